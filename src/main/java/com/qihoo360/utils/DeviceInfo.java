package com.qihoo360.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device ids used by stat and the web pages.
 */
public class DeviceInfo {

    /**
     * The ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    /**
     * @param hashed true for the MD5 form (getM), false for the plain device id
     */
    public static String getStatDeviceId(Context context, boolean hashed) {
        return hashed ? getM(context) : getDeviceId(context);
    }

    /**
     * Lower-case MD5 hex of the device id.
     */
    public static String getM(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(getDeviceId(context).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stat SDK's m2 for the application context.
     */
    public static String getM2() {
        return DeviceUtils.getM2(ContextHolder.getContext());
    }
}
