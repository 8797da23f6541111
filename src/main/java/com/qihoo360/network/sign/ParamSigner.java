/*
 * Builds a deterministic signature over a parameter map by sorting and joining its entries, then
 * hashing the result with StringUtils.md5.
 */
package com.qihoo360.network.sign;

import com.qihoo360.utils.StringUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters for the etk query parameter.
 */
public class ParamSigner {

    /**
     * Lower-case MD5 hex of the parameters sorted by key and joined as key=value with '&'.
     * Example: {b=2, a=1} signs "a=1&b=2".
     */
    public static String sign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy orders keys by natural String order, whatever the input map's order. A
        // null key makes the copy throw NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // A null value is appended as the text "null".
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return StringUtils.md5(builder.toString());
    }
}
