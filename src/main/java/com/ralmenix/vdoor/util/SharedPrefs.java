/*
 * Wraps one private SharedPreferences file, named by VdConstants.PREFERENCE_NAME, behind static
 * getters and setters. init must run before any other call, because prefs and editor stay null
 * until then. One editor is reused by every put, and each put commits synchronously, so the value
 * is on disk before the call returns.
 */
package com.ralmenix.vdoor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        // Calling init again replaces both prefs and editor, and later puts use the new editor.
        prefs = context.getSharedPreferences(VdConstants.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void putLong(String key, long val) {
        editor.putLong(key, val);
        editor.commit();
    }

    public static long getLong(String key, long defVal) {
        return prefs.getLong(key, defVal);
    }

    public static void putInt(String key, int val) {
        editor.putInt(key, val);
        editor.commit();
    }

    public static int getInt(String key, int defVal) {
        return prefs.getInt(key, defVal);
    }

    public static void putString(String key, String val) {
        editor.putString(key, val);
        editor.commit();
    }

    public static String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public static void putBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }
}
