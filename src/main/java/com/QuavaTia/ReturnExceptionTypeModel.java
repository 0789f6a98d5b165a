/*
 * Lists alarm types: each has a numeric Type, a Name and IsCheck, the user's choice to show it.
 */
package com.QuavaTia;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ExceptionMessage/ExceptionType (ExceptionTypeDAL): the alarm types, each with the
 * user's choice whether to show it. Also kept in the preferences as JSON.
 */
public class ReturnExceptionTypeModel {
    /**
     * Starts empty rather than null, so a model built in code can be iterated without a null
     * check.
     */
    public List<ExceptionTypeModel> Items = new ArrayList<ExceptionTypeModel>();

    public static class ExceptionTypeModel {
        public int Type;
        public String Name;
        public boolean IsCheck;
    }
}
