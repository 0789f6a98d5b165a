/*
 * Only the Username whose password is to be recovered is sent.
 */
package com.QuavaTia;

/**
 * Request body of User/FindPassword (FindPasswordDAL).
 */
public class FindPasswordModel {
    public String Username;
}
