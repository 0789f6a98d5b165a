/*
 * Identifies the alarm record by the same numeric Id that ExcdeptionListModel carries.
 */
package com.QuavaTia;

/**
 * Request body of ExceptionMessage/DelExceptionMessage (DeleteAlarmMsgDAL).
 */
public class DeleteAlarmMsgModel {
    public int Id;
}
