/*
 * Extends SoundPool so callers can use their own integer keys. loadSound maps a key to the sample
 * id from load(), and the load-complete listener records finished samples. playSound plays a key
 * only once its sample is ready and remembers the stream id for pause, resume and stop.
 */
package com.dalravik;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SoundPoolHelper extends SoundPool
{
	private Context 	mContext;
	private Set<Integer> mLoaded;
	private Map<Integer, Integer> mMap;
	// Stream id of each key's latest play(): pause, resume and stop take it, not the sample id.
	private Map<Integer, Integer> mStreams = new HashMap<Integer, Integer>();

	public SoundPoolHelper(int maxStreams, int streamType, int srcQuality, Context context)
	{
		super(maxStreams, streamType, srcQuality);
		mMap = new HashMap<Integer, Integer>();		
		mContext = context;
		mLoaded = new HashSet<Integer>();
		setOnLoadCompleteListener(new OnLoadCompleteListener() 
		{			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) 
			{
				// Added whatever the status is; a play requested before this callback fires is
				// silently skipped.
				mLoaded.add(sampleId);
			}
		});
	}

	public SoundPoolHelper(int maxStreams, Context context)
	{
		this(maxStreams, AudioManager.STREAM_MUSIC, 0, context);
	}	

	public void loadSound(Context context, int soundResId, int priority, int soundKey) 
	{
		mMap.put(soundKey, load(context, soundResId, priority));		
	}

	public void playSound(int soundKey) 
	{
		playSound(soundKey, false);
	}
	
	public void playSound(int soundKey, boolean loop) 
	{
		AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		float actualVolume 		  = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume 		  = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Effects follow the music stream's level scaled to 5%: at level 10 of 15, volume is 0.667
		// and each channel plays at about 0.033.
		float volume 			  = actualVolume / maxVolume;
		// For a key that was never loaded, get returns null and unboxing throws
		// NullPointerException.
		int soundVal 			  = mMap.get(soundKey);
		// A loop value of -1 repeats until stopped and 0 plays once; priority is 1 and rate is 1.
		if (mLoaded.contains(soundVal)) 
			mStreams.put(soundKey, play(soundVal, volume * 0.05f, 0.05f * volume, 1, (loop) ? -1 : 0, 1f));
	}
	
	public void pauseSound(int soundKey)
	{
		// A key that was never played passes stream id 0.
		pause(mStreams.getOrDefault(soundKey, 0));
	}
	
	public void resumeSound(int soundKey)
	{
		resume(mStreams.getOrDefault(soundKey, 0));
	}
	
	public void stopSound(int soundKey)
	{
		stop(mStreams.getOrDefault(soundKey, 0));
	}
	
	public void unloadSound(int soundKey)
	{
		unload(mMap.get(soundKey));
	}
}
