// Stand-in for the Heyzap SDK (not served here): start only records the publisher id.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class HeyzapAds {
	public static void start(String publisherId, Activity activity) {
		// Only logs here, whereas the real start initialises the Heyzap SDK.
		Log.i("Ads", "Heyzap started: " + publisherId);
	}
}
