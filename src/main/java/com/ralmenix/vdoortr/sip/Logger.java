/*
 * Thin wrapper over android.util.Log that prints only while the static debug switch is on. TrKit
 * sets the switch from the host app's debuggable flag; until then it is off and nothing is logged.
 * Every tag gets the prefix "tr069-log ", and the message-only variants use "tr069-log" alone, so
 * all module output can be filtered by one prefix.
 */
package com.ralmenix.vdoortr.sip;

import android.util.Log;

/**
 * 日志类
 */
public class Logger {

    private static boolean debug = false;

    public static void setDebug(boolean isDebug){
        debug = isDebug;
    }

    /**
     * 输出info类型的log
     * @param tag 标签
     * @param message 需要输出的log信息
     */
    public static void logInfo(String tag, String message) {
        if (debug) {
            Log.i("tr069-log " + tag, message);
        }
    }

    /**
     *
     * 输出debug类型的log
     * @param tag 标签
     * @param message 需要输出的log信息
     */
    public static void logDebug(String tag, String message) {
        if (debug) {
            Log.d("tr069-log " + tag, message);
        }
    }

    /**
     *  输出debug状态的log message,不带tag
     * @param message 需要输出的log信息
     */
    public static void logDebugMessage(String message) {
        if (debug) {
            Log.d("tr069-log", message);
        }
    }

    /**
     * 输出error类型的log
     * @param tag 标签
     * @param message 需要输出的log信息
     */
    public static void logError(String tag, String message){
        if (debug){
            Log.e("tr069-log " + tag, message);
        }
    }

    /**
     * 输出error类型的log,不带tag
     * @param message 需要输出的log信息
     */
    public static void logErrorMessage(String message){
        if (debug){
            Log.e("tr069-log", message);
        }
    }
}
