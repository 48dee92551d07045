/*
 * Stand-in for Google Play services analytics (not served by any registry): a tracker that logs
 * each hit with the current screen name; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.d("Analytics", "hit (screen " + screenName + "): " + hit);
	}
}
