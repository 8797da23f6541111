package com.qihoo360.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a short toast with the given string resource.
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
