/*
 * Scales a bitmap to fit a box and writes a bitmap to a path as JPEG. A failed write is logged,
 * not thrown.
 */
package com.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

/**
 * Scaling and saving of the profile pictures.
 */
public class BitmapUtils {
	
	// A copy scaled to fit inside w x h, keeping the aspect ratio.
	public static Bitmap fitInSize(Bitmap bmp, float w, float h) {
		// The smaller ratio makes the tighter side fit. For example, 200x100 into 50x50 gives a
		// scale of min(0.25, 0.5) = 0.25 and a result of 50x25.
		float scale = Math.min(w / bmp.getWidth(), h / bmp.getHeight());
		// Each side is clamped to at least one pixel, because createScaledBitmap rejects a zero
		// size.
		int newW = Math.max(1, Math.round(bmp.getWidth() * scale));
		int newH = Math.max(1, Math.round(bmp.getHeight() * scale));
		return Bitmap.createScaledBitmap(bmp, newW, newH, true);
	}
	
	public static void saveBitampAt(Bitmap bmp, String path, int quality) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		} catch(Exception e) {
			Logger.print("ERROR : saving bitmap at " + path);
		}
	}
}
