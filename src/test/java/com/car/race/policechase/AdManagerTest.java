/*
 * Checks AdManager's interstitial timing under Robolectric by reading and backdating its private
 * time fields through reflection. Each test starts the game fresh and takes the manager's ad
 * object. Before a call, it moves _lastAdShowTime or _timeCount a set number of milliseconds into
 * the past. An ad being shown appears as isLoaded turning false.
 */
package com.car.race.policechase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ad.AdManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ads load at start, reload at most every 10 s, show at most once per 50 s. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	AdManager ads;
	InterstitialAd ad;

	@Before
	public void startGame() throws Exception {
		ads = Phone.start().get().adManager;
		ad = (InterstitialAd) Phone.field(AdManager.class, "adMobInterstitial").get(ads);
	}

	private void set(String field, long millisAgo) throws Exception {
		// Stores now minus millisAgo, so the manager sees that much time as passed.
		Phone.field(AdManager.class, field).set(ads, System.currentTimeMillis() - millisAgo);
	}

	private long lastShown() throws Exception {
		return (long) Phone.field(AdManager.class, "_lastAdShowTime").get(ads);
	}

	@Test
	public void loadedAdShowsOnlyAfterFiftySeconds() throws Exception {
		// Right after start the first ShowAd leaves the ad loaded, because 50 seconds have not
		// passed.
		assertTrue(ad.isLoaded());
		ads.ShowAd();
		assertTrue(ad.isLoaded());

		set("_lastAdShowTime", 51000);
		ads.ShowAd();
		assertFalse(ad.isLoaded());
		assertTrue(System.currentTimeMillis() - lastShown() < 5000);
	}

	@Test
	public void adIsNotShownWhenNothingIsLoaded() throws Exception {
		// Showing the ad directly leaves nothing loaded for ShowAd to show.
		ad.show();
		set("_lastAdShowTime", 51000);
		long before = lastShown();
		ads.ShowAd();
		assertEquals(before, lastShown());
	}

	@Test
	public void reloadWaitsTenSecondsAndFiftySinceTheLastAd() throws Exception {
		// Twenty seconds since the last reload is not enough while the last ad still counts as
		// recent.
		ad.show();
		set("_timeCount", 20000);
		ads.Update();
		assertFalse(ad.isLoaded());

		set("_lastAdShowTime", 51000);
		set("_timeCount", 9000);
		ads.Update();
		assertFalse(ad.isLoaded());

		set("_timeCount", 10000);
		ads.Update();
		assertTrue(ad.isLoaded());
	}
}
