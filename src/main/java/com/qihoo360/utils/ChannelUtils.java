/*
 * Static channel lookup delegating to PushUtils; the result does not depend on the context passed.
 */
package com.qihoo360.utils;

import android.content.Context;

public class ChannelUtils {

    /**
     * Same as PushUtils.getChannel().
     */
    public static String getChannel(Context context) {
        return PushUtils.getChannel();
    }
}
