/*
 * Plain holder for one package's label, name, version and icon. prettyPrint logs the text fields
 * tab-separated on one line.
 */
package com.utils;

import android.graphics.drawable.Drawable;

/**
 * One installed package, as Globals.getInstalledApps lists it.
 */
public class PInfo {
	public String appname = "";
	public String pname = "";
	public String versionName = "";
	public int versionCode = 0;
	public Drawable icon;

	public void prettyPrint() {
		Logger.print(appname + "\t" + pname + "\t" + versionName + "\t" + versionCode);
	}
}
