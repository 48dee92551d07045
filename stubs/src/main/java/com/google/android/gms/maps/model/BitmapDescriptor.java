/*
 * Stand-in for Google Maps (not served by any registry): a marker icon, here only the hue of the
 * default marker it stands for.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}

	public float getHue() {
		return hue;
	}
}
