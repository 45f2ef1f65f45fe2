/*
 * Shows full-screen ads from either the AdMob or the Heyzap SDK, chosen by _currAdID. The
 * constructor starts the chosen SDK and, for AdMob, begins the first load. Callers then use
 * Update() to preload and ShowAd() to display, and both go through CanShowAd() first.
 * _lastAdShowTime is the shared clock: it is set at construction and after each successful show,
 * so the first ad waits the same interval as later ones.
 */
package com.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.VideoAd;
import com.utils.Globals;
import com.utils.Logger;

import java.util.Random;

/**
 * Uses only the ad network selected by _currAdID, here ADMOB. It throttles so that an ad
 * shows at most once every 50 seconds.
 */
public class AdManager {

	Activity _activity = null;
	long 	_lastAdShowTime = 0L;
	boolean	showAds			= true;
	Random	random			= new Random();
	
	private InterstitialAd adMobInterstitial = null;
	private static AdRequest adRequest = null;
	/**
	 * Time of the last AdMob load request; FetchAdmobAd() keeps requests at least 10 seconds
	 * apart.
	 */
	private long _timeCount = 0;
	int _currAdID = ADMOB;	

	public AdManager(Activity activity)
	{
		if(!showAds)
			return;

		_activity = activity;			
		try{
			if(_currAdID == HEY_ZAP)
				HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", _activity);
			else if(_currAdID == ADMOB)
			{				
				// Stored in a static field and reused by every later loadAd() in FetchAdmobAd().
				adRequest = new AdRequest.Builder().build();				
				
				adMobInterstitial = new InterstitialAd(_activity);
				adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
				adMobInterstitial.loadAd(adRequest);
				_timeCount = System.currentTimeMillis();
			}
		}
		catch(Exception e){
			Logger.print("Crash at ShowHeyzapAd() ... ");
		}		
		// Set even when SDK setup threw, so ShowAd() does nothing for the first 50 seconds in
		// either case.
		_lastAdShowTime = System.currentTimeMillis();
	}
	
	public void Update() 
	{
		// Preloading starts only once the show window is open. With construction at t=0, an Update
		// at t=55 s passes CanShowAd, and because 55 s - 0 >= 10 s it reloads AdMob if nothing is
		// loaded.
		if(CanShowAd())
		{
			if(_currAdID == HEY_ZAP)
				FetchHeyzapAd();
			else if(_currAdID == ADMOB)
				FetchAdmobAd();
		}		
	}

	boolean CanShowAd()
	{
		return (showAds && (System.currentTimeMillis() - _lastAdShowTime) > 50000);
	}

	public void ShowAd()
	{
		if(CanShowAd())
		{
			if(_currAdID == HEY_ZAP)
				ShowHeyzapAd();
			else if(_currAdID == ADMOB)
				ShowAdmobAd();
		}
	}

	void ShowAdmobAd()
	{
		((Activity)Globals.context).runOnUiThread(new Runnable() { public void run() {
			// The timer moves only when an ad actually appears, so an unloaded interstitial leaves
			// the next ShowAd() free to try again.
			if( adMobInterstitial.isLoaded())
			{
				adMobInterstitial.show();
				_lastAdShowTime = System.currentTimeMillis();
			}
		}});
	}

	void FetchAdmobAd()
	{
		if(System.currentTimeMillis() - _timeCount >= 10000)
		{
			_timeCount = System.currentTimeMillis();
			((Activity)Globals.context).runOnUiThread(new Runnable() { public void run() {
				try{
					if(!adMobInterstitial.isLoaded())
					{
						adMobInterstitial.loadAd(adRequest);
					}
				}
				catch(Exception e){
					Logger.print("Crash at loadAd...");
				}
			}});
		}		
	}

	void ShowHeyzapAd()
	{
		try{
			// nextInt()%2 is -1, 0 or 1, so its absolute value picks video (0) or interstitial (1)
			// with even odds. If the picked kind is not available, nothing shows and the timer
			// stays as it was.
			int randNum = Math.abs(new Random().nextInt()%2);
			if((randNum) == 0)
			{
				if(VideoAd.isAvailable()) 
				{
					VideoAd.display(_activity);
					_lastAdShowTime = System.currentTimeMillis();
				}
			}
			else
			{
				if(com.heyzap.sdk.ads.InterstitialAd.isAvailable()) 
				{
					com.heyzap.sdk.ads.InterstitialAd.display(_activity);
					_lastAdShowTime = System.currentTimeMillis();
				}
			}
		}
		catch(Exception e){
			Logger.print("Crash at ShowHeyzapAd() ... ");
		}		
	}

	void FetchHeyzapAd()
	{
		try{
			if (!com.heyzap.sdk.ads.InterstitialAd.isAvailable()) {
				com.heyzap.sdk.ads.InterstitialAd.fetch();
			}

			if (!VideoAd.isAvailable()) {
				VideoAd.fetch();
			}
		}
		catch(Exception e){
			Logger.print("Crash at FetchHeyzapAd() ... ");
		}
	}

	/**
	 * NONE matches no branch in this class, so with it no SDK is started and nothing is fetched or
	 * shown.
	 */
	public static final int NONE 	 = 0;
	public static final int HEY_ZAP  = 1;
	public static final int ADMOB	 = 2;
}
