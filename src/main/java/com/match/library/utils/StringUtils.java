package com.match.library.utils;

public class StringUtils {
    /**
     * @return true for null and for ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
