/*
 * Reads and writes SharedPreferences, choosing the typed getter or putter from the runtime class
 * of the default or the value. The forms without a context use the application context from
 * ContextHolder. getInt and putInt take an explicit file name instead of the default file.
 */
package com.qihoo360.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences in one default file. get returns the stored value typed as its default: Boolean,
 * Integer, Long, Float or String.
 */
public class PrefUtils {

    public static Object get(String key, Object def) {
        return get(ContextHolder.getContext(), key, def);
    }

    public static void put(String key, Object value) {
        put(ContextHolder.getContext(), key, value);
    }

    /**
     * The default decides the type: passing 0 reads an int and 0L reads a long. If the key holds a
     * value of another type, the typed getter throws ClassCastException.
     */
    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = prefs(context);
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // Any other default, including null, reaches getString, so it must be a String or null.
        return sp.getString(key, (String) def);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A value that is not Boolean, Integer, Long or Float must be a String or null. The
            // editor treats a null String as removing the key.
            editor.putString(key, (String) value);
        }
        // apply returns at once and writes to disk in the background, but readers of the same
        // preferences see the new value immediately.
        editor.apply();
    }

    public static int getInt(String file, Context context, String key, int def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static void putInt(String file, Context context, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * The file PreferenceManager.getDefaultSharedPreferences uses.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }
}
