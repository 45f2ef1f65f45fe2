// Stand-in for the AdMob SDK's InterstitialAd (the ad SDK is not served here): a load makes one ad
// available, show uses it up; nothing is drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded = false;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

	public void loadAd(AdRequest request) {
		// The ad is ready at once here, whereas the real SDK loads it asynchronously over the
		// network.
		loaded = true;
		Log.i("Ads", "interstitial loaded: " + adUnitId);
	}

	public boolean isLoaded() { return loaded; }

	public void show() {
		if(!loaded)
			return;
		loaded = false;
		Log.i("Ads", "interstitial shown: " + adUnitId);
	}
}
