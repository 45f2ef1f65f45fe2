/*
 * Writes each message at info level under one fixed log tag.
 */
package com.utils;

import android.util.Log;

/**
 * One log line a message, under the game's tag.
 */
public class Logger {
	public static void print(String str) {
		Log.i("PoliceChase", str);
	}
}
