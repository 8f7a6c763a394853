/*
 * Checks that FormatFactory turns each sample pattern into a Format and back into the same text,
 * that a number format renders numeric strings and passes other text through, and that null, empty
 * or General patterns give no Format.
 */
package com.rx.swing.spread.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.Format;

import org.junit.Test;

public class FormatFactoryTest {

    @Test
    public void formatGivesBackItsPattern() {
        String[] patterns = {"0", "0.00", "#,##0.0000", "($#,##0.00);($#,##0.00)", "m/d/yyyy", "0%",
            "0.00E+00", "h:mm AM/PM", "[Red]0", "@"};
        for (String p : patterns)
            assertEquals(p, FormatFactory.getPattern((FormatPattern) FormatFactory.getFormat(p)));
        // "1234.5" is given as a string and comes out grouped by thousands and padded to two
        // decimals.
        assertEquals("1,234.50", FormatFactory.getFormat("#,##0.00").format("1234.5"));
        assertEquals("n/a", FormatFactory.getFormat("0.00").format("n/a"));
    }

    @Test
    public void noPatternMeansNoFormat() {
        for (String p : new String[] {null, "", "General"})
            assertNull(FormatFactory.getFormat(p));
        // A null format maps back to General, the reverse of getFormat giving null for General.
        assertEquals("General", FormatFactory.getPattern(null));
        Format unknown = FormatFactory.getFormat("0.00E+00");
        // The exponent pattern is expected to return "12" as given rather than in exponent form.
        assertEquals("12", unknown.format("12"));
    }
}
