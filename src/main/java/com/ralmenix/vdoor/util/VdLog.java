/*
 * Gates android.util.Log output behind a static isDebug flag that stays false until
 * setIsDebug(true) is called, so nothing is logged by default. The overloads without a tag take
 * the caller's simple class name from the stack.
 */
package com.ralmenix.vdoor.util;

import android.util.Log;

/**
 * 项目定制的日志工具, 可选择是否打印
 */
public class VdLog {

	private static boolean isDebug;

	public static void setIsDebug(boolean isDebug) {
		VdLog.isDebug = isDebug;
	}
	private static String getClassName() {
		StackTraceElement[] stacks = new Exception().getStackTrace();
        // Index 2 skips getClassName itself and the VdLog method that called it, so the result
        // names that method's caller. An inner class keeps its suffix, so com.x.Foo$1 gives Foo$1.
        String className = stacks[2].getClassName();
		return className.substring(className.lastIndexOf(".") + 1, className.length());
    }

	public static void v(final String msg) {
		VdLog.v(getClassName(), msg);
	}

	public static void v(final String tag, final String msg) {
		if (isDebug) {
			Log.v(tag, msg);
		}
	}

    /**
     * A one-argument call such as i("text") resolves to this overload. The text then goes through
     * String.format, so a % in it is read as a format specifier. The message is logged at verbose
     * level, and it is formatted even when logging is off.
     */
    public static void i(final String format, final Object... args) {
        VdLog.v(getClassName(), String.format(format, args));
    }
	public static void i(final String tag, final String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

    public static void e(final String format, final Object... args) {
        VdLog.e(getClassName(), String.format(format, args));
    }
	public static void e(final String tag, final String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void w(final String msg) {
		VdLog.w(getClassName(), msg);
	}

	public static void w(final String tag, final String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}

	public static void d(final String msg) {
		VdLog.d(getClassName(), msg);
	}

	public static void d(final String tag, final String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

}
