/*
 * Single shared SharedPreferences file opened once by init. put and get use the static fields
 * directly, so init must run first, which TrKit does. put writes synchronously with commit.
 */
package com.ralmenix.vdoortr.sip;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("com.ralmenix.vdoortr", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void put(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
