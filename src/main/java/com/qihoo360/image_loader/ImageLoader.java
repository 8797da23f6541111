/*
 * Single static helper that warms Glide's cache for a drawable resource without showing it
 * anywhere.
 */
package com.qihoo360.image_loader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Thin wrapper over Glide for image loading.
 */
public class ImageLoader {

    /**
     * Loads the drawable resource into Glide's cache at its original size, so a later load shows
     * it at once.
     */
    public static void preload(Context context, int resId) {
        Glide.with(context).load(resId).preload();
    }
}
