/*
 * Forwards log calls to android.util.Log at four levels and drops all of them until init or
 * setIsDebug turns debugging on. The one-argument forms use the HoriLxj tag.
 */
package com.ralmenix.lxj.biz.utils.log;

import android.util.Log;

/**
 * 日志工具，isDebug为false时不打印
 */
public class LogKit {
    private static final String TAG = "HoriLxj";
    /**
     * Defaults to false, so nothing is logged before init.
     */
    private static boolean isDebug;

    /**
     * @param methodCount 保留参数，日志只打印一行
     */
    public static void init(boolean isDebug, int methodCount) {
        setIsDebug(isDebug, methodCount);
    }

    public static void setIsDebug(boolean isDebug, int methodCount) {
        LogKit.isDebug = isDebug;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects null messages.
        if (isDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    /**
     * A call with two Strings binds to i(String, String) rather than this varargs form, so it is
     * read as a tag and a message, not as a format.
     */
    public static void i(String format, Object... args) {
        // The format is applied even when logging is off, and a bad format throws
        // IllegalFormatException.
        i(TAG, String.format(format, args));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String format, Object... args) {
        e(TAG, String.format(format, args));
    }
}
