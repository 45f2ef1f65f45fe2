/*
 * Replaces Robolectric's Toast.makeText in every test with a version that also attaches the
 * platform's text toast view, so tests can read the TextView inside.
 */
package com.car.race.policechase;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toast builds no view. A device builds the legacy text view (a LinearLayout whose
 * child 0 is the TextView) for apps that target SDK below 30, as this one does; this gives
 * Toast.makeText that view. Registered for every test in robolectric.properties.
 */
@Implements(Toast.class)
public class LegacyTextToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// The shadow's toast keeps its text and duration; only the view is added.
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
