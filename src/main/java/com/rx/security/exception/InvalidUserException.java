/*
 * Thrown when no user is found for an ID; getMessage returns the ID followed by a fixed text
 * suffix.
 */
package com.rx.security.exception;

public class InvalidUserException extends Exception{

    private String userID;

    public InvalidUserException(String userID) {
        this.userID = userID;
    }
    
    public String getMessage(){
    	return new StringBuffer("").
    		append(userID).
    		append("]\ufffd\ufffd\ufffd\ufffd\ufffd\u06a3\ufffd").
    		toString();
    }
}
