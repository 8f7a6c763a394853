/*
 * Static string, number and path helpers, plus capitalised arithmetic functions (Max, Min, Abs,
 * Int, If) meant for formulas. The conversions never throw: null or unparsable input becomes 0 or
 * "". The web root path is cached only when set explicitly; otherwise every call derives it again.
 */
package com.rx.util;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Random;

/**
 * Static helpers shared by the engine; BeanShell formulas call the arithmetic ones.
 */
public class CommonUtil {

    /**
     * Null until setWebRootPath is called; getWebRootPath never fills it in.
     */
    private static String webRootPath = null;

    /**
     * One generator shared by all calls of getRandomID.
     */
    private static final Random random = new Random();

    private static final String ID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Replaces every occurrence of find, left to right, without rescanning the inserted text.
     */
    public static String replace(String src, String find, String with) {
        // An empty find would match at every index, so src is returned unchanged.
        if (src == null || find == null || find.length() == 0) {
            return src;
        }
        if (with == null) {
            with = "";
        }
        StringBuffer sb = new StringBuffer();
        int from = 0;
        int i = src.indexOf(find);
        while (i >= 0) {
            sb.append(src.substring(from, i)).append(with);
            // Searching resumes after the whole match. For example, "aa" in "aaaa" is replaced
            // twice, and inserted text is never searched.
            from = i + find.length();
            i = src.indexOf(find, from);
        }
        sb.append(src.substring(from));
        return sb.toString();
    }

    /**
     * Text between the first left and the first right after it, or "" if either is missing.
     */
    public static String getParam(String src, String left, String right) {
        if (src == null) {
            return "";
        }
        int i = src.indexOf(left);
        if (i < 0) {
            return "";
        }
        // right is searched only after the end of left. For example, getParam("a[b]c[d]", "[",
        // "]") gives "b".
        int j = src.indexOf(right, i + left.length());
        if (j < 0) {
            return "";
        }
        return src.substring(i + left.length(), j);
    }

    public static double getDoubleValue(Object o) {
        if (o == null) {
            return 0d;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            // Other objects go through toString and trim. For example, " 3.5 " gives 3.5 and "abc"
            // gives 0.
            return Double.parseDouble(o.toString().trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    public static String getStringValue(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * A random string of length characters from [0-9A-Za-z].
     */
    public static String getRandomID(int length) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each of the length characters is drawn independently, with nextInt over the 62
            // characters.
            sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The web application root; when never set, derived from the class-loader root
     * (.../WEB-INF/classes/), else the working folder.
     */
    public static String getWebRootPath() {
        if (webRootPath == null) {
            String path = null;
            try {
                // getResource("") returns the URL of the class loader's root directory.
                URL url = CommonUtil.class.getClassLoader().getResource("");
                if (url != null && "file".equals(url.getProtocol())) {
                    // URL paths percent-encode spaces and similar characters, so the path is
                    // decoded before use as a file name.
                    File dir = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
                    if (dir.getName().equals("classes") && dir.getParentFile() != null
                            && dir.getParentFile().getName().equals("WEB-INF")) {
                        // The folder two levels above WEB-INF/classes is the application root.
                        path = dir.getParentFile().getParentFile().getAbsolutePath();
                    }
                }
            } catch (Exception e) {
            }
            // Falls back to the JVM working directory. The derived value is not stored, so later
            // calls derive it again.
            return path != null ? path : System.getProperty("user.dir");
        }
        return webRootPath;
    }

    public static void setWebRootPath(String p) {
        webRootPath = p;
    }

    public static double Max(double d1, double d2) {
        // On a tie Max returns d1. Comparisons with NaN are false, so Max(NaN, x) and Min(NaN, x)
        // both return x.
        return d1 >= d2 ? d1 : d2;
    }

    public static double Min(double d1, double d2) {
        return d1 < d2 ? d1 : d2;
    }

    public static double Abs(double d) {
        return Math.abs(d);
    }

    public static int Int(double d) {
        // The cast truncates toward zero, so Int(-2.7) is -2. Out-of-range values clamp to the int
        // limits, and NaN gives 0.
        return (int) d;
    }

    public static double If(boolean b, double d1, double d2) {
        return b ? d1 : d2;
    }

    public static String If(boolean b, String s1, String s2) {
        return b ? s1 : s2;
    }
}
