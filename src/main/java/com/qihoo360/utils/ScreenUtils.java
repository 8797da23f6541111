/*
 * Gives callers the dp-to-pixel conversion under a second class name.
 */
package com.qihoo360.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * Same as DensityUtils.dp2px.
     */
    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
