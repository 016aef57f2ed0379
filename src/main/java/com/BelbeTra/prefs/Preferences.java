/*
 * Static helpers that read and write strings in one private SharedPreferences file. apply updates
 * memory at once and writes to disk in the background.
 */
package com.BelbeTra.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string settings, kept in one SharedPreferences file.
 */
public class Preferences {
    private static final String FILE = "BelbeTra";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
