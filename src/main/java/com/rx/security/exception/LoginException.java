package com.rx.security.exception;

/**
 * No user is logged in.
 */
public class LoginException extends Exception {

    public LoginException() {
    }
}
