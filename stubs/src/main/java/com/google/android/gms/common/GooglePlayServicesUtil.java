/*
 * Stand-in for Google Play services common (not served by any registry): the services here are the
 * stand-ins in stubs/, which are always present.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
