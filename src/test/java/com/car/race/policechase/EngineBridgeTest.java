/*
 * Checks what MyView and EntryPoint pass to the engine, and what the engine's state codes make the
 * activity do. The engine's calls are seen as the "engine: " lines that Phone collects from
 * standard output. A state is chosen by tapping a menu entry and drawing a frame. Tilt, the back
 * key and a language change are queued and handed over once, on the next frame. stopExit blocks
 * System.exit, so a test can read the exit status and carry on.
 */
package com.car.race.policechase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.dalravik.Audio;
import com.utils.UserInfo;
import com.view.MyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;

import java.security.Permission;

/** What reaches the engine and what its state codes open. */
@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {
	EntryPoint activity;
	MyView view;
	ShadowActivity shadow;
	SensorManager sensors;

	@Before
	public void startGame() throws Exception {
		activity = Phone.start().get();
		view = Phone.view(activity);
		shadow = shadowOf(activity);
		sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// One frame runs the start, so its opened activity can be taken off the queue and its
		// lines cleared. Each test then begins with nothing pending.
		Phone.frame(view);
		shadow.getNextStartedActivity(); // the first-run details form
		Phone.engine.clear();
	}

	/**
	 * Sends one accelerometer reading and returns the lines the next frame prints, joined by "|".
	 * It then checks that a second frame prints nothing, so a tilt reaches the engine exactly
	 * once.
	 */
	private String tilt(float x, float y) {
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		android.hardware.SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, 9.8f }).build();
		Phone.engine.clear();
		shadowOf(sensors).sendSensorEventToListeners(event);
		Phone.frame(view);
		String said = String.join("|", Phone.engine);
		Phone.engine.clear();
		Phone.frame(view);
		assertTrue(Phone.engine.isEmpty());
		return said;
	}

	@Test
	public void tiltReachesTheEngineOnTheNextFrameOnce() {
		// x of 1.2 and -1.0 give directions 4 and 3, and y of 0.65 and -0.65 give 2 and 1. x of
		// 0.69 or y of 0.59 gives nothing.
		assertEquals("engine: tilt 4", tilt(1.2f, 0.3f));
		assertEquals("engine: tilt 3", tilt(-1.0f, 0.2f));
		assertEquals("engine: tilt 2", tilt(0.1f, 0.65f));
		assertEquals("engine: tilt 1", tilt(0.1f, -0.65f));
		assertEquals("", tilt(0.5f, 0.4f));
		assertEquals("", tilt(0.69f, 0.1f));
		assertEquals("", tilt(0.1f, 0.59f));
	}

	@Test
	public void touchHandsPositionAndActionToTheEngine() {
		// The raw position and action reach the engine at once, with no frame needed.
		assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
		assertEquals("engine: touch 10 20 action 0", Phone.engine.get(0));
	}

	@Test
	public void backKeyTellsTheEngineOnTheNextFrameAndKeepsTheActivity() {
		// Back is swallowed: the activity keeps running, and the engine hears of it only on the
		// next frame.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(Phone.engine.isEmpty());
		stopExit(() -> Phone.frame(view));
		assertEquals("engine: back key", Phone.engine.get(0));
	}

	@Test
	public void pauseDropsTiltAndMusicAndResumeBringsThemBack() {
		assertTrue(Audio.GetInstance().isMusicPlaying());
		activity.onPause();
		assertFalse(shadowOf(sensors).hasListener(activity));
		assertFalse(Audio.GetInstance().isMusicPlaying());
		assertTrue(Phone.engine.contains("engine: pause"));
		activity.onResume();
		assertTrue(shadowOf(sensors).hasListener(activity));
		assertTrue(Audio.GetInstance().isMusicPlaying());
		assertTrue(Phone.engine.contains("engine: resume"));

		// Music stopped by the game stays stopped across a pause and resume.
		MyView.PlayMusic(false);
		activity.onPause();
		activity.onResume();
		assertFalse(Audio.GetInstance().isMusicPlaying());
	}

	@Test
	public void stateCodesOpenTheFormStoreShareAndAd() throws Exception {
		Phone.tapEntry(view, 3);
		Phone.frame(view);
		assertEquals(SubmitDetailsFrame.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		Phone.tapEntry(view, 4);
		Phone.frame(view);
		Intent store = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.car.race.policechase", store.getDataString());

		Phone.tapEntry(view, 5);
		Phone.frame(view);
		ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertTrue(share.intent.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.car.race.policechase"));

		// Backdating the last show to 0 lets the ad show at once. A show time above 0 afterwards
		// proves that state 8 showed it.
		Phone.field(com.ad.AdManager.class, "_lastAdShowTime").set(activity.adManager, 0L);
		Phone.tapEntry(view, 8);
		Phone.frame(view);
		assertTrue((long) Phone.field(com.ad.AdManager.class, "_lastAdShowTime").get(activity.adManager) > 0);

		shadow.clearNextStartedActivities();
		Phone.tapEntry(view, 6);
		Phone.frame(view);
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void stateNineFinishesAndExits() {
		Phone.tapEntry(view, 9);
		// State 9 asks for exit status 0 during the frame and finishes the activity.
		assertEquals(Integer.valueOf(0), stopExit(() -> Phone.frame(view)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changedLanguageReachesTheEngineOnce() {
		// A language set in UserInfo is noticed on a frame and passed on once, not on every frame.
		UserInfo.GetInstance().SetLanguageID(2);
		Phone.frame(view);
		Phone.frame(view);
		assertEquals(1, Phone.engine.stream().filter(l -> l.equals("engine: language 2")).count());
	}

	/**
	 * Thrown from checkExit to carry the requested status out of System.exit as a
	 * SecurityException.
	 */
	static class ExitStopped extends SecurityException {
		final int status;
		ExitStopped(int status) { this.status = status; }
	}

	/** Runs the frame with System.exit stopped; gives the exit status asked for, or null. */
	@SuppressWarnings("removal")
	static Integer stopExit(Runnable frame) {
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only the exit is blocked. The previous manager is
		// restored in finally. The JVM must still permit setting a security manager.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new ExitStopped(status); }
		});
		try {
			frame.run();
			return null;
		} catch (ExitStopped e) {
			return e.status;
		} finally {
			System.setSecurityManager(before);
		}
	}
}
