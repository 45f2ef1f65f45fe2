/*
 * Reads the engine's little-endian ints, sleeps without throwing, and checks the active network
 * through Globals.context.
 */
package com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Helpers for the save files and the network.
 */
public class UtilFuncs {
	
	// The engine writes its ints little-endian; DataInputStream reads big-endian.
	public static int readIntReverse(DataInputStream dis) throws IOException {
		// For example, the bytes 01 00 00 00 read as 0x01000000, and reversing them gives 1.
		return Integer.reverseBytes(dis.readInt());
	}
	
	public static void Sleep(long milliSeconds) {
		try {
			// An interrupt ends the sleep early and is swallowed.
			Thread.sleep(milliSeconds);
		} catch(Exception e) {}
	}
	
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) Globals.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}
	
	// Blocks until a network is connected, checking once a second.
	public static void CheckNetwork() {
		while(!isNetworkAvailable())
			Sleep(1000);
	}
}
