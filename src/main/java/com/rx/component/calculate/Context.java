package com.rx.component.calculate;

import java.util.HashMap;

/**
 * Named values a data source is queried with.
 */
public class Context extends HashMap {

    private static final long serialVersionUID = 1L;

    public Context() {
    }
}
