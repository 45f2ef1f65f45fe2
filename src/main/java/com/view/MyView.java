/*
 * Drives a native game from a continuously rendering GL surface: lifecycle, touch, back-key, tilt
 * and frame-timing events are passed to the glCode library, and the int state each native frame
 * returns chooses an Android action such as opening an activity, showing an ad or quitting. Back
 * and tilt events arrive on the UI thread, are stored in volatile fields, and are forwarded and
 * cleared on the next frame on the render thread. Static methods wrap audio playback, clocks,
 * toast messages and sleeping.
 */
package com.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ad.AdManager;
import com.dalravik.Audio;
import com.car.race.policechase.SubmitDetailsFrame;
import com.google.android.gms.plus.PlusShare;
import com.utils.Globals;
import com.utils.Logger;
import com.utils.UserInfo;
import com.utils.UtilFuncs;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyView extends GLSurfaceView implements GLSurfaceView.Renderer { 
	
	static {
		System.loadLibrary("glCode");
	}
 	
	Activity _activity = null;	
	AdManager _adManager = null;
	public native void jniOnCreate();
	public native void jniOnSurfaceCreated();
	public native void jniOnSurfaceChanged(int screenWidth, int screenHeight);
	public native int  jniOnDrawFrame(int deltaTimeInMillis);
	public native void jniOnTouchEvent(int x, int y, int actionId);
	public native void jniOnPause();
	public native void jniOnResume();	
	public native void jniOnDestroy();	
	public native void jniOnStop();
	public native void jniSetBackKeyPressed();
	public native void jniSetAssetManager(AssetManager assetManager);	
	public native void jniSetSaveFolderPath(String folderPath);
	public native void jniSetLanguageID(int langID);
	public native void jniSetAccMeterMoved(int dir);
	
	int deltaTimeInMillis = 0;
	long startTime = 0;
	boolean askOnce = true;
	volatile boolean _backPressed = false;
	/**
	 * Last language ID sent to native code; starting at 1 means a user language of 1 is never
	 * sent.
	 */
	int languageID = 1;
	
	String packageName = "com.car.race.policechase";
	
	Class submitClsObj = null;
	
	/**
	 * The native side is created and given the asset manager and save folder here, on the
	 * constructing thread, before surface callbacks start; if Globals.imPath is not set by then,
	 * an empty path is passed.
	 */
	public MyView(Activity activity, AdManager adManager) {		
		super(activity);
		_activity = activity;
		_adManager = adManager;
		// Red, green and blue bits of 5, 6 and 5, with no alpha, depth or stencil bits.
		setEGLConfigChooser(5, 6, 5, 0, 0, 0); // for RGB_565, no depth
					
		setRenderer(this);
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);	
		
		
        jniOnCreate();
        jniSetAssetManager(getResources().getAssets());
        jniSetSaveFolderPath(Globals.imPath);
        submitClsObj = SubmitDetailsFrame.class;
	} 

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		jniOnSurfaceCreated();			
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {		
		Logger.print("onSurfaceChanged : ScreenWidth = " + width + " ScreenHeight " + height);		
		jniOnSurfaceChanged(width, height);        
        // Restarting the clock here keeps the first frame's delta small instead of the whole epoch
        // time held in startTime's initial 0.
        startTime = System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		super.onPause();
		Audio.GetInstance().onPause();
		jniOnPause();			
	}

	@Override
	public void onResume() {
		super.onResume();
		Audio.GetInstance().onResume();
		jniOnResume();		
	}
	
	
	@Override
	public boolean onTouchEvent(final MotionEvent e) {		
		// Uses getAction, not getActionMasked, so pointer-index bits are included for secondary
		// pointers; coordinates are truncated to whole pixels.
		jniOnTouchEvent((int)e.getX(), (int)e.getY(), e.getAction()) ;
        return true; 
	}
	
	public void onBackPressed() {
		_backPressed = true;		
	} 
	
	volatile int _accMeterDir = 0;
	
	/**
	 * LEFT, RIGHT, UP and DOWN map to 1 to 4; any other string leaves the pending value, and only
	 * the latest move before a frame is forwarded.
	 */
	public void onAccMeterMove(String d) {		
		if(d.equals("LEFT"))
			_accMeterDir = 1;
		else if(d.equals("RIGHT"))
			_accMeterDir = 2;
		else if(d.equals("UP"))
			_accMeterDir = 3;
		else if(d.equals("DOWN"))
			_accMeterDir = 4;
	}	
	
	@Override
	public void onDrawFrame(GL10 gl) {    	
        // Milliseconds since the previous frame: a previous stamp of 1000 and a current time of
        // 1016 give 16.
        deltaTimeInMillis = (int) (System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();        
        if(_backPressed)
        {
        	jniSetBackKeyPressed();
        	_backPressed = false;
        }
        if(_accMeterDir != 0) {
        	jniSetAccMeterMoved(_accMeterDir);
        	_accMeterDir = 0;
        }
        // Native state codes 3, 4, 5, 8 and 9 are acted on below; any other value is ignored.
        int state = jniOnDrawFrame(deltaTimeInMillis);       
        _adManager.Update();
        
        // On the first frame only, the name entry screen opens if the stored name is still
        // unnamed.
        if(askOnce) {
        	if(UserInfo.GetInstance().GetName().equals("unnamed")) { // no user name entered yet
    			Intent i = new Intent(Globals.context, submitClsObj);        	
    			_activity.startActivity(i);
        	}
        	askOnce = false;
        }
        
        int lanID = UserInfo.GetInstance().GetLanguageID();   // pass a changed language ID on to the native code
        if(lanID != languageID) {
        	jniSetLanguageID(lanID);
        	languageID = lanID;
        }
                
        if(state == 3) { // submit personal data
			Intent i = new Intent(Globals.context, submitClsObj);        	
			_activity.startActivity(i);
		} else if(state == 4) { // rate this app
			String myUrl = "market://details?id=" + packageName;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
			_activity.startActivity(i);
		} else if(state == 5) { // share this app
			Intent shareIntent = new PlusShare.Builder(_activity).setType("text/plain").setText(" ")
					.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
					.getIntent();
			_activity.startActivityForResult(shareIntent, 0);				
		} else if(state == 8) { // show ad
			_adManager.ShowAd();
		} else if(state == 9) { // quit app
			_activity.finish();
        	// System.exit ends the whole process right after finish.
        	System.exit(0);
		}
	}
	
	public static void PlayMusic(boolean bPlay) {
 		if(bPlay)
			Audio.GetInstance().playMusic();	
		else
			Audio.GetInstance().pauseMusic();
	}
	
	public static boolean IsMusicPlaying() {
		return Audio.GetInstance().isMusicPlaying();
	}
	
	public static void PlaySound(int id, boolean bPlay, boolean bLoop) {
		if(bPlay)		
			Audio.GetInstance().playSound(id, bLoop);
		else		
			Audio.GetInstance().stopSound(id);	
	}
	
	public static void OnAudioPause() {
		Audio.GetInstance().onPause();			
	}

	public static void OnAudioResume() {
		Audio.GetInstance().onResume();
	}
	
	// A float holds epoch seconds only to about 128 s, so the seconds count from this class's load.
	static final long timeBase = System.currentTimeMillis();
	
	/**
	 * Seconds since class load: 1500 ms later gives 1.5f.
	 */
	public static float GetTimeInSeconds() {
		double i = System.currentTimeMillis() - timeBase;
		i /= 1000.0;				// in seconds
		return (float)i;
	}
	
	/**
	 * Keeps only the low 32 bits of the epoch time, so the value wraps and may be negative;
	 * differences between two calls stay right while they are under about 24.8 days, which is 2^31
	 * ms.
	 */
	public static int GetTimeInMillis() {
		long l = System.currentTimeMillis();
		return (int)l;	
	}
	
	/**
	 * Messages are short by default; the level-30 unlock message is long, and any other message is
	 * replaced by the long no-internet notice when the network is unavailable.
	 */
	public static void ShowMsg(String str) {
		Globals.toastStr = str;
		Globals.toastLen = Toast.LENGTH_SHORT;
		if(Globals.toastStr.equals("Will be unlocked after completion of 30th level in Progress Mode."))
			Globals.toastLen = Toast.LENGTH_LONG;
		else if(!UtilFuncs.isNetworkAvailable()) {
			Globals.toastLen = Toast.LENGTH_LONG;
			Globals.toastStr = "No internet connection to display updated Rank";
		}
		Globals.Toast_Text();
	}

	/**
	 * An interrupt ends the sleep early and is swallowed.
	 */
	public static void SleepThread(int milliSeconds) {
		try {
			Thread.sleep(milliSeconds);
		} catch(Exception e) {}
	}
}
