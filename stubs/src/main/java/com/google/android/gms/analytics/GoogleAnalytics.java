/*
 * Stand-in for Google Play services analytics (not served by any registry): only the members the
 * app calls. Hits are written to the log; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** The configuration resource is not read: the stand-in has nothing to configure. */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
		Log.d("Analytics", "activity start: " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		Log.d("Analytics", "activity stop: " + activity.getClass().getSimpleName());
	}

	/** Hits are logged as they are sent, so there is nothing left to dispatch. */
	public void dispatchLocalHits() {
	}
}
