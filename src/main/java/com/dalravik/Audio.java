/*
 * Holds one shared set of players for the game: a looping background track through MediaPlayer at
 * 5% volume and four short effects through SoundPoolHelper. The instance is built on the first
 * GetInstance() call, which reads Globals.context, so that must be set by then. Effect calls take
 * the keys below and ignore keys of zero or less.
 */
package com.dalravik;

import android.content.Context;
import android.media.MediaPlayer;

import com.car.race.policechase.R;
import com.utils.Globals;

public class Audio 
{
	//------------------ Singleton stuffs ------------------
	static private Audio _ref = null;

	static public Audio GetInstance()
	{
		if(_ref == null)
		{
			_ref = new Audio();					
		}	
		return _ref;
	}

	/**
	 * Keys passed to SoundPoolHelper.loadSound(); they are not resource ids.
	 */
	static public int CAR_CRASH		= 1;
	static public int COIN_PICK		= 2;
	static public int POLICE_SIREN	= 3;
	static public int BUTTON_CLICK 	= 4;
	
	private SoundPoolHelper _soundPoolHelper = null;
	private MediaPlayer _mediaPlayer = null;
	private boolean _playingBeforePause = false;
	
	private Audio()
	{
		Context context = Globals.context;
		_mediaPlayer = MediaPlayer.create(context, R.raw.bgm);
		_mediaPlayer.setLooping(true);
		_mediaPlayer.setVolume(0.05f, 0.05f);
		
		// Up to 10 effect streams can play at once.
		_soundPoolHelper = new SoundPoolHelper(10, context);
		_soundPoolHelper.loadSound(context, R.raw.car_crash, 1, CAR_CRASH);
		_soundPoolHelper.loadSound(context, R.raw.coin_pick, 1, COIN_PICK);
		_soundPoolHelper.loadSound(context, R.raw.police_siren, 1, POLICE_SIREN);
		_soundPoolHelper.loadSound(context, R.raw.button_click, 1, BUTTON_CLICK);
	}
	
	public void playMusic()
	{
		_mediaPlayer.start();
	}
	
	public void pauseMusic()
	{
		if(isMusicPlaying())
			_mediaPlayer.pause();
	}
	
	public boolean isMusicPlaying()
	{
		return _mediaPlayer.isPlaying();
	}
	
	public void playSound(int soundId)
	{
		playSound(soundId, false);
	}
	
	public void playSound(int soundId, boolean loop)
	{
		if(soundId > 0)
			_soundPoolHelper.playSound(soundId, loop);
	}
	
	public void pauseSound(int soundId)
	{
		if(soundId > 0)
			_soundPoolHelper.pauseSound(soundId);
	}
	
	public void resumeSound(int soundId)
	{
		if(soundId > 0)
			_soundPoolHelper.resumeSound(soundId);
	}
	
	public void stopSound(int soundId)
	{
		if(soundId > 0)
			_soundPoolHelper.stopSound(soundId);
	}
	
	public void unloadSound(int soundId)
	{
		if(soundId > 0)
			_soundPoolHelper.unloadSound(soundId);
	}
	
	public void onPause()
	{
		// Records whether music was playing so onResume() restarts it only in that case; music
		// paused earlier stays paused.
		_playingBeforePause = _mediaPlayer.isPlaying();
		_mediaPlayer.pause();
	}
	
	public void onResume()
	{
		if (_playingBeforePause) 
			_mediaPlayer.start();
	}
	
	public void release()
	{
		_mediaPlayer.release();
		_soundPoolHelper.release();
	}
}
