/*
 * Holds one shared key string as a static field.
 */
package com.qihoo360.crazyidiom.common.keys;

public class NewspaperKeys {
    public static String NEWSPAPER_GUIDE_RE_TYPE_KEY = "KEY_NEWSPAPER_GUIDE_RE_TYPE";
}
