/*
 * Starts EntryPoint through Phone and checks what the start leaves behind. That is the Globals
 * paths under the app's files folder, an "unnamed" user, a live database parser, an ad manager and
 * playing music. The rest are a MyView, and the asset manager and save folder handed to the
 * engine.
 */
package com.car.race.policechase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalravik.Audio;
import com.database.DataBaseParse;
import com.telvonor.SaveDataReader;
import com.utils.Globals;
import com.utils.UserInfo;
import com.view.MyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, as the launcher makes it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startSetsUpTheGameAndHandsTheEngineItsFolders() throws Exception {
		EntryPoint activity = Phone.start().get();

		String files = activity.getFilesDir().getAbsolutePath();
		assertEquals(files, Globals.imPath);
		assertEquals(files + "/profilepic.jpg", Globals.profilePicPath);
		assertEquals(files + "/lbpic.jpg", Globals.lbPicPath);
		assertTrue(new java.io.File(Globals.lbPicsDirPath).isDirectory());
		assertEquals("unnamed", UserInfo.GetInstance().GetName());
		assertTrue(DataBaseParse.GetInstance().isAlive());
		assertNotNull(activity.adManager);
		assertTrue(Audio.GetInstance().isMusicPlaying());
		assertTrue(Phone.view(activity) instanceof MyView);
		assertTrue(Phone.engine.contains("engine: asset manager set"));
		assertTrue(Phone.engine.contains("engine: save folder " + files));
		// The leaderboard thread loads the save data once Parse is set up.
		Object saveData = null;
		// Polls up to 100 times, 100 ms apart (about ten seconds), reading the static
		// "_saveDataReader" field until the thread has set it.
		for (int i = 0; i < 100 && saveData == null; i++, Thread.sleep(100))
			saveData = Phone.field(SaveDataReader.class, "_saveDataReader").get(null);
		assertNotNull(saveData);
	}
}
