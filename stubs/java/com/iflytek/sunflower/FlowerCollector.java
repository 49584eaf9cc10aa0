package com.iflytek.sunflower;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's page tracking: the app reports page resume and pause, and
 * nothing is collected here.
 */
public class FlowerCollector {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
