/*
 * Stand-in for Google Maps (not served by any registry): nothing is drawn. The map keeps the
 * markers added to it (until clear()), its camera position (moves and animations both apply at
 * once) and whether my-location is on, with getters to read them back. The camera starts at 0,0
 * with zoom and tilt 0.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

	private final List<MarkerOptions> markers = new ArrayList<>();
	private CameraPosition cameraPosition =
			new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).tilt(0).build();
	private boolean myLocationEnabled;

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	/** Removes the markers. */
	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** The markers added so far, oldest first. */
	public List<MarkerOptions> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}
}
