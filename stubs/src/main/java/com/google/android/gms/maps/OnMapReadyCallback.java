/*
 * Stand-in for Google Maps (not served by any registry): told when a map fragment's map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
