/*
 * Stand-in for Google Maps (not served by any registry): only the listener the app implements.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
