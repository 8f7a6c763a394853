/*
 * Checks that Shell.eval handles spreadsheet-style functions, percent and doubled signs, and
 * returns each result as a string.
 */
package com.rx.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShellTest {

    @Test
    public void evalRewritesFunctionsAndPercent() throws Exception {
        Shell shell = new Shell();
        assertEquals(7.0, Double.parseDouble(shell.eval("MAX(3,4)+MIN(5,3)")), 1e-9);
        assertEquals(5.0, Double.parseDouble(shell.eval("ABS(-2.5)*2")), 1e-9);
        // INT cuts 3.9 down to 3, and the result parses as an integer, so it has no decimal point.
        assertEquals(3, Integer.parseInt(shell.eval("INT(3.9)")));
        assertEquals(4.0, Double.parseDouble(shell.eval("IIF(1>2,3,4)")), 1e-9);
        assertEquals(0.5, Double.parseDouble(shell.eval("50%")), 1e-9);
        // Reads as 3 - (-2) + (-4) = 1.
        assertEquals(1.0, Double.parseDouble(shell.eval("3--2+-4")), 1e-9);
    }

    @Test
    public void divisionByZeroGivesZero() throws Exception {
        Shell shell = new Shell();
        // Division by zero, whether integer or decimal, is expected to give "0" rather than an
        // error or Infinity.
        assertEquals("0", shell.eval("1/0"));
        assertEquals("0", shell.eval("1.0/0"));
    }
}
