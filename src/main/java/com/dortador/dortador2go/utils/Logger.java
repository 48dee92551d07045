package com.dortador.dortador2go.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null message is logged as the text "null", so no call here
 * throws because of a missing message.
 */
public class Logger {

	private Logger() {
	}

	/**
	 * d - logs a debug message
	 *
	 * @param tag tag
	 * @param msg msg
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, safeMsg(msg));
	}

	/**
	 * i - logs an info message
	 *
	 * @param tag tag
	 * @param msg msg
	 */
	public static void i(String tag, String msg) {
		Log.i(tag, safeMsg(msg));
	}

	/**
	 * v - logs a verbose message
	 *
	 * @param tag tag
	 * @param msg msg
	 */
	public static void v(String tag, String msg) {
		Log.v(tag, safeMsg(msg));
	}

	/**
	 * w - logs a warning message
	 *
	 * @param tag tag
	 * @param msg msg
	 */
	public static void w(String tag, String msg) {
		Log.w(tag, safeMsg(msg));
	}

	/**
	 * e - logs an error message with its throwable, which may be null
	 *
	 * @param tag tag
	 * @param msg msg
	 * @param throwable throwable
	 */
	public static void e(String tag, String msg, Throwable throwable) {
		Log.e(tag, safeMsg(msg), throwable);
	}

	/**
	 * doLog - logs a message at debug level
	 *
	 * @param tag tag
	 * @param msg msg
	 */
	public static void doLog(String tag, String msg) {
		Log.d(tag, safeMsg(msg));
	}

	private static String safeMsg(String msg) {
		// android.util.Log rejects a null message, so it is written as text instead.
		return msg == null ? "null" : msg;
	}
}
