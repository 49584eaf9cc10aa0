package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils' LogUtils: writes to Android's log under one tag.
 */
public class LogUtils {

	private static final String TAG = "xUtils";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
