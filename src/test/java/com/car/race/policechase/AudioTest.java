/*
 * Drives Audio through MyView's static entry points, the calls the engine makes. The results are
 * checked on Robolectric's shadow sound pool and media player. Music is looped and follows play,
 * stop, pause and resume. A sound's loop flag maps to the pool's loop count: 0 plays once and -1
 * plays endlessly.
 */
package com.car.race.policechase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.dalravik.Audio;
import com.view.MyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Music and sounds, as the engine calls them through MyView. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	MyView view;
	ShadowSoundPool pool;

	@Before
	public void startGame() throws Exception {
		view = Phone.view(Phone.start().get());
		// The pool is Audio's private field, read by reflection so that its recorded playbacks can
		// be inspected.
		pool = shadowOf((SoundPool) Phone.field(Audio.class, "_soundPoolHelper").get(Audio.GetInstance()));
	}

	@Test
	public void musicLoopsAndSoundsPlayOnceOrLooped() throws Exception {
		assertTrue(((MediaPlayer) Phone.field(Audio.class, "_mediaPlayer").get(Audio.GetInstance())).isLooping());
		MyView.PlayMusic(false);
		assertFalse(MyView.IsMusicPlaying());
		MyView.PlayMusic(true);
		assertTrue(MyView.IsMusicPlaying());
		MyView.OnAudioPause();
		assertFalse(MyView.IsMusicPlaying());
		MyView.OnAudioResume();
		assertTrue(MyView.IsMusicPlaying());

		MyView.PlaySound(Audio.COIN_PICK, true, false);
		assertEquals(0, pool.getResourcePlaybacks(R.raw.coin_pick).get(0).loop);
		MyView.PlaySound(Audio.POLICE_SIREN, true, true);
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.police_siren).get(0).loop);
		// A call with the second argument false starts no new playback, so the siren still shows
		// exactly one.
		MyView.PlaySound(Audio.POLICE_SIREN, false, false);
		assertEquals(1, pool.getResourcePlaybacks(R.raw.police_siren).size());

		// The engine clicks on a released touch.
		Phone.tapEntry(view, 0);
		assertTrue(pool.wasResourcePlayed(R.raw.button_click));
	}

	@Test
	public void idsOfZeroOrLessAreIgnored() {
		// No id of zero or less reaches the pool, whatever the flags.
		MyView.PlaySound(0, true, false);
		MyView.PlaySound(-1, false, false);
		for (int sound : Phone.SOUNDS)
			assertFalse(pool.wasResourcePlayed(sound));
	}
}
