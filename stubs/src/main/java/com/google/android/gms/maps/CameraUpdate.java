/*
 * Stand-in for Google Maps (not served by any registry): a camera change made by
 * CameraUpdateFactory. A whole position replaces the camera's; a target or a zoom changes only
 * that part of it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final CameraPosition position;
	private final LatLng target;
	private final Float zoom;

	CameraUpdate(CameraPosition position, LatLng target, Float zoom) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		if (position != null) {
			return position;
		}
		return new CameraPosition.Builder()
				.target(target != null ? target : current.target)
				.zoom(zoom != null ? zoom : current.zoom)
				.tilt(current.tilt)
				.build();
	}
}
