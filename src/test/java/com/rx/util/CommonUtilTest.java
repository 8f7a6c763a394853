/*
 * Pins down CommonUtil.replace and getParam on quote doubling, an empty search string and input
 * that lacks a delimiter pair.
 */
package com.rx.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilTest {

    @Test
    public void replaceDoesNotRescanInsertedText() {
        // Inserted quotes are not replaced again, so 'a' becomes ''a''.
        assertEquals("it''s ''a''", CommonUtil.replace("it's 'a'", "'", "''"));
        assertEquals("a/b", CommonUtil.replace("a/b", "", "x"));
    }

    @Test
    public void getParamTakesFirstPair() {
        assertEquals("a", CommonUtil.getParam("[a]/[b]", "[", "]"));
        assertEquals("", CommonUtil.getParam("GetDate", "(", ")"));
        // The only "%>" overlaps the "<%", and the expected result is "".
        assertEquals("", CommonUtil.getParam("<%>x", "<%", "%>"));
    }
}
