/*
 * Stand-in for Google Maps (not served by any registry): a support fragment whose view is a plain
 * grey area in place of the map. Its GoogleMap exists from construction, so getMap() never
 * answers null, and keeps what it is given so it can be read back.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFE0E0E0);
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}

	/** The map is ready from construction, so the callback just runs next on the main thread. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
