package com.qihoo360.utils;

public class StringUtils {

    /**
     * True for null or length 0.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
