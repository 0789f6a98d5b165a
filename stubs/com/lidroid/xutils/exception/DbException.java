// Stand-in for xUtils 2 (com.lidroid.xutils): the checked exception of its DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
