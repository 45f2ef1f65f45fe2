/*
 * Starts the game so SaveDataReader points at s1.sda in the app's files folder, checks that the
 * totals are zero before any file exists, then writes a file and reads it.
 */
package com.car.race.policechase;

import static org.junit.Assert.assertEquals;

import com.telvonor.SaveDataReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The engine's save file and its totals. */
@RunWith(RobolectricTestRunner.class)
public class SaveDataReaderTest {
	@Test
	public void totalsCountOnlyTheLevelsInTheFile() throws Exception {
		EntryPoint activity = Phone.start().get();
		SaveDataReader save = SaveDataReader.GetInstance();
		assertEquals(new File(activity.getFilesDir(), "s1.sda").getPath(), save.GetFilePath());
		assertEquals(0, save.GetTotalLevelsPlayed());
		assertEquals(0, save.GetTotalStars());

		// Three levels are declared but four entries are given, so the totals use only the first
		// three: stars 3+2+1=6 and times 30+40+50=120, while the fourth entry (3 stars, 99) is
		// ignored.
		Phone.writeSaveData(activity.getFilesDir(), 3, new int[] { 3, 2, 1, 3 }, new int[] { 30, 40, 50, 99 }, 4, 1500);
		save.Read();
		assertEquals(3, save.GetNumTotalLevels());
		assertEquals(6, save.GetTotalStars());
		assertEquals(120, save.GetTotalTime());
		assertEquals(3, save.GetTotalLevelsPlayed());
		assertEquals(1500, save.GetScore());
	}
}
