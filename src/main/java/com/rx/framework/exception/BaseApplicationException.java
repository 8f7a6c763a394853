package com.rx.framework.exception;

/**
 * An application error with a message for the user.
 */
public class BaseApplicationException extends Exception {

    public BaseApplicationException(String msg) {
        super(msg);
    }

    public BaseApplicationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
