/*
 * Thrown when a password does not match; it holds the user ID and password, but getMessage always
 * returns an empty string.
 */
package com.rx.security.exception;

public class IncorrectPwdException extends Exception{

    private String userID;

    private String password;

    public IncorrectPwdException(String userID, String password) {
        this.userID = userID;
        this.password = password;
    }
    
    public String getMessage(){
    	return "";
    }
}
