package com.rx.component.calculate;

/**
 * No row or key matched an expression.
 */
public class NotMatchException extends Exception {

    public NotMatchException(String expression, String detail) {
        super(expression + " " + detail);
    }
}
