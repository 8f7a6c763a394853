/*
 * Parses and formats dates with one SimpleDateFormat pattern per instance, building a new
 * formatter on every call. matchFormat picks a pattern from the shape of a string, and add does
 * calendar arithmetic.
 */
package com.rx.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Parses and formats dates with one SimpleDateFormat pattern.
 */
public class DateHelper {

    public static final int DAY_OF_YEAR = Calendar.DAY_OF_YEAR;

    /**
     * Rows are tried in order, and String.matches must match the whole string. Four digits, a
     * dash, one digit, a dash and one digit fail the first row and reach "yyyy-M-d".
     */
    private static final String[][] FORMATS = {
        {"\\d{4}-\\d{2}-\\d{2}", "yyyy-MM-dd"},
        {"\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}", "yyyy-MM-dd HH:mm:ss"},
        {"\\d{8}", "yyyyMMdd"},
        {"\\d{4}/\\d{2}/\\d{2}", "yyyy/MM/dd"},
        {"\\d{4}\\.\\d{2}\\.\\d{2}", "yyyy.MM.dd"},
        {"\\d{4}-\\d{1,2}-\\d{1,2}", "yyyy-M-d"},
        {"\\d{4}-\\d{2}", "yyyy-MM"},
        {"\\d{6}", "yyyyMM"},
        {"\\d{4}", "yyyy"}
    };

    /**
     * Pattern used by parse and format until setDateFormat replaces it.
     */
    private String pattern = "yyyy-MM-dd";

    public DateHelper() {
    }

    /**
     * The pattern that fits s.
     */
    public static String matchFormat(String s) throws Exception {
        String t = s == null ? "" : s.trim();
        for (int i = 0; i < FORMATS.length; i++) {
            if (t.matches(FORMATS[i][0])) {
                return FORMATS[i][1];
            }
        }
        throw new Exception("unknown date format: " + s);
    }

    public void setDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public Date parse(String s) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        // Non-lenient parsing makes out-of-range fields such as month 13 throw instead of rolling
        // over. DateFormat.parse still ignores text left over after a full match.
        f.setLenient(false);
        return f.parse(s.trim());
    }

    public String format(Date d) {
        // A fresh formatter per call means instances share no formatter state.
        return new SimpleDateFormat(pattern).format(d);
    }

    public static Date add(Date d, int field, int amount) {
        // Uses the default time zone and locale. Larger fields carry, so add(d, DAY_OF_YEAR, -1)
        // steps back one day across month and year ends.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(field, amount);
        return c.getTime();
    }
}
