/*
 * Weakly held static registry of activities; register adds one, and adding the same activity twice
 * leaves a single entry.
 */
package com.qihoo360.crazyidiom.common.levels;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps track of registered activities without keeping them alive.
 */
public class ActivityHelper {

    /**
     * Weak keys: an activity leaves the set by itself once it has been garbage collected.
     */
    private static final Set<Activity> activities =
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static void register(Activity activity) {
        activities.add(activity);
    }
}
