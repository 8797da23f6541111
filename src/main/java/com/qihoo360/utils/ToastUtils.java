/*
 * Shows short toasts by string resource from any thread by handing the toast to ThreadUtils for
 * the main thread.
 */
package com.qihoo360.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a short toast with the given string resource, on the main thread from any thread.
     */
    public static void show(Context context, int resId) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(context, resId, Toast.LENGTH_SHORT).show());
    }
}
