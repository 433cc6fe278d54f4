package com.solvomex.sycz.util;

/**
 * Null-safe string helpers.
 */
public class StringUtil {

    /** The text itself, or "" for null. */
    public static String getString(String str) {
        return str == null ? "" : str;
    }

    /** True when the text is null, empty or only white space. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
