/*
 * Starts the game through Phone and draws a frame about every 16 ms for five seconds. It prints
 * each activity the game opens and each new toast's text, then the files left in Globals.imPath.
 * It asserts nothing; the printed lines are its result.
 */
package com.car.race.policechase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalravik.Audio;
import com.utils.Globals;
import com.view.MyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Starts the game under Robolectric as a phone would and draws frames for a few seconds, printing
 * what it opens and shows. Run by the README's start command; plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() throws Exception {
		EntryPoint activity = Phone.start().get();
		MyView view = Phone.view(activity);
		System.out.println("started: content view " + view.getClass().getName() + ", files in " + Globals.imPath);
		System.out.println("music playing: " + Audio.GetInstance().isMusicPlaying());
		long end = System.currentTimeMillis() + 5000;
		Object lastToast = null;
		while (System.currentTimeMillis() < end) {
			Phone.frame(view);
			Intent opened;
			// Drains every intent the frame started, because one frame can queue several.
			while ((opened = shadowOf(activity).getNextStartedActivity()) != null)
				System.out.println("opens: " + opened);
			// Compared by identity, so each toast is printed once, when it first becomes the
			// latest.
			if (ShadowToast.getLatestToast() != lastToast) {
				lastToast = ShadowToast.getLatestToast();
				System.out.println("shows: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(16);
		}
		System.out.println("files: " + Arrays.toString(new File(Globals.imPath).list()));
	}
}
