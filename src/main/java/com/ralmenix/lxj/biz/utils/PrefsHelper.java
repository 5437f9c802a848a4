/*
 * Static access to the app's private SharedPreferences file, which is named after the package. The
 * file and a single shared editor are created once in the static initializer from
 * HoriLxjClient.client(), so that context must be available before any method here is first
 * touched. Every put commits synchronously at once. remove batches all of its keys into one
 * commit, and the getters read straight from the preferences with a caller-supplied default.
 */
package com.ralmenix.lxj.biz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmenix.lxj.biz.HoriLxjClient;

public class PrefsHelper {
    /**
     * Shared by all getters and by containKey.
     */
    private static SharedPreferences mPref;
    /**
     * One editor reused by every write, so pending edits from any caller go out together in the
     * next commit.
     */
    private static SharedPreferences.Editor mPrefEditor;

    static {
        // Runs on the first use of the class. A null client here would fail class initialization.
        Context context = HoriLxjClient.client();
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        mPrefEditor = mPref.edit();
    }

    public static void putLong(String key, long value) {
        mPrefEditor.putLong(key, value);
        // commit writes synchronously and returns a success flag, which the put methods discard.
        mPrefEditor.commit();
    }

    public static long getLong(String key, long defaultValue) {
        return mPref.getLong(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        mPrefEditor.putInt(key, value);
        mPrefEditor.commit();
    }

    public static int getInt(String key, int defaultValue) {
        return mPref.getInt(key, defaultValue);
    }

    public static void putString(String key, String value) {
        mPrefEditor.putString(key, value);
        mPrefEditor.commit();
    }

    public static String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        mPrefEditor.putBoolean(key, value);
        mPrefEditor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }


    /**
     * remove  the key of list sharedpreferenced
     * @param array the key of collection
     * @return succ return true
     */
    public static boolean remove(String ...array){
        // An empty argument list still commits, with no changes.
        for (int i = 0; i < array.length; i++) {
            mPrefEditor.remove(array[i]);
        }
        return mPrefEditor.commit();
    }

    /**
     * whether to include specified key
     * @param key 
     * @return
     */
    public static boolean containKey(String key){
        // Checks only whether the key is present, whatever type it holds.
        return mPref.contains(key);
    }
}
