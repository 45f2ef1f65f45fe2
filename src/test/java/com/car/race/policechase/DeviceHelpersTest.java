/*
 * Checks the toasts that MyView.ShowMsg raises, the engine's clock calls, and the Globals helpers
 * for installed packages and the country. Toasts are read through ShadowToast. Their text view
 * exists only because LegacyTextToast gives makeText one. Packages are added through the shadow
 * package manager, so the list holds only what a test installs on top of Robolectric's own.
 */
package com.car.race.policechase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.Globals;
import com.view.MyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** Messages to the player, the engine's clock and the device's details. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
	EntryPoint activity;

	@Before
	public void startGame() throws Exception {
		activity = Phone.start().get();
	}

	private void assertToast(String text, int duration, int y) {
		// Every message toast sits at the top with 22-pixel text. Only its text, length and
		// vertical offset vary.
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertEquals(duration, toast.getDuration());
		assertEquals(Gravity.TOP, toast.getGravity());
		assertEquals(y, toast.getYOffset());
		TextView textView = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
		assertEquals(22f, textView.getTextSize(), 0.01f);
	}

	@Test
	public void messagesShowAtTheTopAndLevelThirtyStaysLong() {
		MyView.ShowMsg("Rank 7");
		assertToast("Rank 7", Toast.LENGTH_SHORT, 80);
		// This message is the one that gets a long toast; an ordinary message stays short.
		String level30 = "Will be unlocked after completion of 30th level in Progress Mode.";
		MyView.ShowMsg(level30);
		assertToast(level30, Toast.LENGTH_LONG, 80);
	}

	@Test
	public void offlineMessagesBecomeTheNoInternetNotice() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, any message is replaced by the no-internet notice. The notice is
		// shown long and lower, at offset 205 instead of 80.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyView.ShowMsg("Rank 7");
		assertToast("No internet connection to display updated Rank", Toast.LENGTH_LONG, 205);
	}

	@Test
	public void engineClockFollowsTheSystemAndSleeps() {
		long now = System.currentTimeMillis();
		float seconds = MyView.GetTimeInSeconds();
		// GetTimeInMillis is compared with the system time cast to int, so it must match the
		// wrapped low 32 bits, not the full count.
		assertTrue(Math.abs(MyView.GetTimeInMillis() - (int) System.currentTimeMillis()) < 1000);
		MyView.SleepThread(200);
		assertTrue(System.currentTimeMillis() - now >= 200);
		// The seconds clock must move by about 0.2 across the 200 ms sleep, within 0.1.
		assertEquals(0.2, MyView.GetTimeInSeconds() - seconds, 0.1);
	}

	private void install(String name, String versionName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void installedAppsCountSkipsSystemAndUnversionedApps() {
		assertEquals(0, Globals.GetAppsCountFromFile());
		install("com.example.game", "2.0", 0);
		// A system app and an app with no version name must both be left out of the list.
		install("com.example.system", "1.0", ApplicationInfo.FLAG_SYSTEM);
		install("com.example.unversioned", null, 0);
		List<String> names = Globals.getPackages().stream().map(p -> p.pname).collect(Collectors.toList());
		assertTrue(names.contains("com.example.game"));
		assertFalse(names.contains("com.example.system"));
		assertFalse(names.contains("com.example.unversioned"));
		assertEquals(names.size(), Globals.GetAppsCount());

		// The count is written to a file and must read back equal to the listed size.
		Globals.UpdateInstalledAppsCount();
		assertEquals(names.size(), Globals.GetAppsCountFromFile());
	}

	@Test
	public void countryComesFromTheLocale() {
		Locale before = Locale.getDefault();
		// The default locale is restored in finally, so other tests keep their own.
		Locale.setDefault(Locale.JAPAN);
		try {
			assertEquals(Locale.JAPAN.getDisplayCountry(), Globals.GetCountryName());
		} finally {
			Locale.setDefault(before);
		}
	}
}
