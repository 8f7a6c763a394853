package com.rx.swing.spread.format;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Makes cell formats from Excel format strings. Number patterns show numeric cell text through a
 * DecimalFormat; any other pattern is kept and shows the text unchanged.
 */
public class FormatFactory {

    /** null for null, "" and "General" (no format). Never throws. */
    public static Format getFormat(String pattern) {
        if (pattern == null || pattern.length() == 0 || pattern.equals("General"))
            return null;
        return new PatternFormat(pattern);
    }

    public static String getPattern(FormatPattern format) {
        return format == null ? "General" : format.getPattern();
    }

    static class PatternFormat extends Format implements FormatPattern {
        private final String pattern;
        private DecimalFormat number;

        PatternFormat(String pattern) {
            this.pattern = pattern;
            String p = pattern.replaceAll("_.", " "); // Excel "_x": a space as wide as x
            if (p.matches("[0#,.%$() ;+-]+")) {
                try {
                    number = new DecimalFormat(p);
                } catch (IllegalArgumentException e) {
                    number = null;
                }
            }
        }

        public String getPattern() {
            return pattern;
        }

        public StringBuffer format(Object value, StringBuffer to, FieldPosition pos) {
            if (number != null && value != null) {
                try {
                    return number.format(value instanceof Number ? value : Double.valueOf(value.toString().trim()), to, pos);
                } catch (NumberFormatException e) {
                    // not a number: shown as it is
                }
            }
            return to.append(value);
        }

        public Object parseObject(String source, ParsePosition pos) {
            pos.setIndex(source.length());
            return source;
        }
    }
}
