/*
 * Converts density-independent units to pixels using the context's display metrics.
 */
package com.qihoo360.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        // Example: 5 dp at density 1.5 is 7.5; adding 0.5 gives 8.0, which the cast turns into 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
