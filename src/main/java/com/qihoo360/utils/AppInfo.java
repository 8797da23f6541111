/*
 * Plain static fields with no getters. Strings start as "" and ints as 0, so reads made before the
 * host sets them see those values, never null.
 */
package com.qihoo360.utils;

/**
 * Build values of the app. The host sets debug, packageName, versionCode, versionName and appName
 * in Application.onCreate; the product fields keep their defaults unless someone sets them.
 */
public class AppInfo {
    public static boolean debug;
    public static String packageName = "";
    public static int versionCode;
    public static String versionName = "";
    public static String appName = "";

    public static int productVersionCode;
    public static String productVersionName = "";
    public static String productName = "";
}
