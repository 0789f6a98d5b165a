/*
 * Sends only the Token when asking for the alarm types.
 */
package com.QuavaTia;

/**
 * Request body of ExceptionMessage/ExceptionType (ExceptionTypeDAL).
 */
public class ExcdeptionTypeModel {
    public String Token;
}
