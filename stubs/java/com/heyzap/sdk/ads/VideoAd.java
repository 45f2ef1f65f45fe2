// Stand-in for the Heyzap SDK's VideoAd (not served here): a fetch makes one ad available, display
// uses it up; nothing is drawn.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class VideoAd {
	private static boolean available = false;

	public static boolean isAvailable() { return available; }

	/**
	 * Ready at once here, whereas the real fetch loads asynchronously.
	 */
	public static void fetch() { available = true; }

	public static void display(Activity activity) {
		if(!available)
			return;
		available = false;
		Log.i("Ads", "VideoAd displayed");
	}
}
