/*
 * Looks up string resources through the application instance, so callers need no Context.
 */
package com.Thinkrace_Car_Machine_Util;

public class StringUtil {

    /** A string resource of the app, for callers that hold no Context. */
    public static String getString(int resId) {
        return SysApplication.getInstance().getString(resId);
    }
}
