/*
 * Static build switches read by other classes: two return constants and the third reads a JVM
 * system property.
 */
package com.qihoo360.utils;

/**
 * Build switches. All are off in the shipped app.
 */
public class FeatureFlags {

    public static boolean isDebug() {
        return false;
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    /**
     * True only when the JVM system property "crazyanswer.test_env" is "true", so a test run can
     * point UrlConfig at the test hosts.
     */
    public static boolean isTestEnv() {
        // Boolean.getBoolean returns false when the property is missing, and ignores case, so
        // "TRUE" also counts.
        return Boolean.getBoolean("crazyanswer.test_env");
    }
}
