/*
 * Keeps app-wide static state: the Context given to SetUp, file paths derived from its internal
 * files directory, and the text and length of a pending toast. SetUp has to run first, because the
 * other methods read context or imPath. Callers set toastStr and toastLen, then call Toast_Text,
 * which posts the toast to the UI thread. It also counts installed non-system apps, stores that
 * count as one int in appscount.txt and reads it back.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Globals {
	public static Context context = null;
	
	public static String toastStr = "";
	public static int toastLen = Toast.LENGTH_LONG;
	
	public static String imPath = "";
	public static String profilePicName = "";
	public static String profilePicPath = "";
	public static String lbPicsDirPath = "";
	public static String lbPicName = "";
	public static String lbPicPath = "";
	
	public static void SetUp(Context context) {
		Globals.context = context;
		// context must be an Activity, because Toast_Text and the ad manager cast it.
		imPath = context.getFilesDir().getAbsolutePath();
		profilePicName = "profilepic.jpg";
		profilePicPath = imPath + "/" + profilePicName;
		lbPicsDirPath = imPath + "/" + "lbpics";
		lbPicName = "lbpic.jpg";
		lbPicPath = imPath + "/" + lbPicName;
		
		File f = new File(lbPicsDirPath);
		if(!f.exists())
			f.mkdir();
	}
	
	/**
	 * Does nothing while toastStr is empty. The posted Runnable reads toastStr and toastLen when
	 * it runs, not when it is posted, so a change made in between is what gets shown; afterwards
	 * the length is reset to long for the next caller.
	 */
	public static void Toast_Text() {
		if(toastStr.length() != 0) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(Globals.context, toastStr, toastLen);
					// The no-internet notice is placed lower, 205 pixels from the top instead of
					// 80.
					if(toastStr.equals("No internet connection to display updated Rank")) {
						toast.setGravity(Gravity.TOP, 0, 205);
						
					}
					else
						toast.setGravity(Gravity.TOP, 0, 80);
					 
					// Relies on the default toast view being a LinearLayout whose first child is
					// the TextView, so that the text can be enlarged to 22.
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(22);
					toast.show();
					Globals.toastLen = Toast.LENGTH_LONG;
				}
			});
		}
	}
	
	/**
	 * Writes the count as a 4-byte big-endian int, replacing the file; any failure is silently
	 * ignored.
	 */
	public static void UpdateInstalledAppsCount() {
		int appsCount = getInstalledApps(false).size();
		File f = new File(imPath + "/appscount.txt");
		try {
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeInt(appsCount);
			dos.flush();
			dos.close();
		} catch(Exception e) {}
	}
	
	/**
	 * Returns 0 when the file is missing or cannot be read.
	 */
	public static int GetAppsCountFromFile() {
		int appsCount = 0;
		try {
			DataInputStream dis = new DataInputStream(new FileInputStream(imPath + "/appscount.txt"));
			appsCount = dis.readInt();
			dis.close();
		} catch(Exception e) {}
		return appsCount;
	}
	
	/**
	 * Counts the same packages as getInstalledApps(false), with prettyPrint run on each along the
	 * way.
	 */
	public static int GetAppsCount() { return getPackages().size(); }
	
	public static ArrayList<PInfo> getPackages() {
         ArrayList<PInfo> apps = getInstalledApps(false);
         int max = apps.size();
         for (int i=0; i<max; i++)
        	apps.get(i).prettyPrint();
         
         return apps;
	}
	
	public static ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
		ArrayList<PInfo> res = new ArrayList<PInfo>(); 
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
		for(int i=0;i<packs.size();i++) {
			PackageInfo p = packs.get(i);
			// With getSysPackages false, packages with no versionName are skipped as well.
			if ((!getSysPackages) && (p.versionName == null)) {
				continue ;
			}
			// System apps are always skipped, whatever getSysPackages is.
			if((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
				continue ;
			}
			PInfo newInfo = new PInfo();
			newInfo.appname = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
			newInfo.pname = p.packageName;
			newInfo.versionName = p.versionName;
			newInfo.versionCode = p.versionCode;
			newInfo.icon = p.applicationInfo.loadIcon(context.getPackageManager());
			res.add(newInfo);
		}
		return res; 
	}
	
	public static String GetCountryName() {
		Locale loc = Locale.getDefault();
		return loc.getDisplayCountry();
	}
	
}
