/*
 * Test harness shared by every test. start builds the activity through create, start and resume,
 * reports the sounds as loaded, and gives the GL view a 480 by 800 surface. frame, tapEntry and
 * writeSaveData drive the game afterwards. Engine output is captured by wrapping System.out once
 * into the shared engine list, which start clears. The app's singletons are cleared before each
 * start, so they rebuild with the test's own files and context.
 */
package com.car.race.policechase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalravik.Audio;
import com.view.MyView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the phone's part for the start and the tests: an accelerometer, media the host knows,
 * sound loads completed, the launcher's create, start and resume, and the GL thread's calls.
 */
public class Phone {
	public static final int[] SOUNDS = { R.raw.car_crash, R.raw.coin_pick, R.raw.police_siren, R.raw.button_click };

	/** The lines that the engine stand-in prints, one for each call but the frames. */
	public static final List<String> engine = new CopyOnWriteArrayList<>();
	/**
	 * Static, so the wrap happens once per JVM even though start runs for every test.
	 */
	private static boolean listening = false;

	public static ActivityController<EntryPoint> start() throws Exception {
		if (!listening)
			System.setOut(new PrintStream(System.out, true) {
				@Override
				public void println(String line) {
					if (line.startsWith("engine: "))
						engine.add(line);
					super.println(line);
				}
			});
		listening = true;
		engine.clear();
		// Each test has its own files and context: the app's singletons start anew with them.
		clearStatic(Audio.class, "_ref");
		clearStatic(com.utils.UserInfo.class, "_ref");
		clearStatic(com.telvonor.SaveDataReader.class, "_saveDataReader");
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Added so that getDefaultSensor finds an accelerometer for the activity and the tilt
		// tests.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every data source is reported as 1000 ms long with no preparation delay, so the media
		// player can prepare any file.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<EntryPoint> controller = Robolectric.buildActivity(EntryPoint.class).create().start().resume();
		SoundPool pool = (SoundPool) field(Audio.class, "_soundPoolHelper").get(Audio.GetInstance());
		// Reports a successful load for each sound, as a device does when loading finishes.
		for (int sound : SOUNDS)
			shadowOf(pool).notifyResourceLoaded(sound, true);
		MyView view = view(controller.get());
		// The GL thread's surface callbacks are called by hand. The 480 width is the one
		// tapEntry's positions assume.
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 480, 800);
		return controller;
	}

	public static MyView view(EntryPoint activity) {
		// The game's MyView is the only child of the activity's content view.
		return (MyView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** One frame of the GL thread, then the main looper's posted work. */
	public static void frame(MyView view) {
		view.onDrawFrame(null);
		// Idling the main looper runs what the frame posted, such as started activities or toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap released at menu entry n of the engine stand-in's row of ten on a 480 wide screen. */
	public static void tapEntry(MyView view, int n) {
		// x is the centre of the nth 48-pixel slot; for example, n = 3 gives 168. y is fixed at
		// 400.
		view.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, n * 48 + 24, 400, 0));
	}

	/**
	 * Writes the engine's save file s1.sda in dir: little-endian ints, the level count, 100 stars,
	 * 100 times, last unlocked level, current level, survival score, time and money.
	 */
	public static File writeSaveData(File dir, int levels, int[] stars, int[] times, int lastUnlocked, int score) throws Exception {
		// 206 ints: 1 + 100 + 100 + 5.
		ByteBuffer data = ByteBuffer.allocate(4 * 206).order(ByteOrder.LITTLE_ENDIAN);
		data.putInt(levels);
		for (int i = 0; i < 100; i++)
			data.putInt(i < stars.length ? stars[i] : 0);
		for (int i = 0; i < 100; i++)
			data.putInt(i < times.length ? times[i] : 0);
		// The current level is fixed at 1, the time at 60 and the money at 70.
		data.putInt(lastUnlocked).putInt(1).putInt(score).putInt(60).putInt(70);
		File file = new File(dir, "s1.sda");
		Files.write(file.toPath(), data.array());
		return file;
	}

	public static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static void clearStatic(Class<?> cls, String name) throws Exception {
		field(cls, name).set(null, null);
	}
}
