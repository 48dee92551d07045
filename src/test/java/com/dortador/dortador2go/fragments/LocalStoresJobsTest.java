/*
 * Drives the main activity from home into the local stores screen in three ways and checks the
 * listed rows and the map's markers: after a zip search, after logging in as the primary user, and
 * from a device position that the shadow geocoder turns into a postal code. Each test waits for
 * the list to have rows before asserting, since the rows arrive after the search is answered. The
 * geocoder test fills the shadow's static place and address before launching, because any geocoder
 * call made without them set would read null fields.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The local stores job, each way from the app's start: by zip code, for the account, by the device's location. */
public class LocalStoresJobsTest extends AppTestCase {

	@Before
	public void framesOnTime() {
		drawFramesOnTime();
	}

	@Test
	public void storesNearAZipAreListedNearestFirstWithinTheDistanceAndOneShowsOnTheMap() {
		MainActivity main = launchToHome();
		ListView list = openLocalStores(main);
		// The location request is answered with false before typing a zip, while the
		// device-location test answers it with true.
		answerLocationRequest(false);
		searchStores(main, "10001");
		waitFor(() -> !rows(list).isEmpty());
		// The list is then expected to be visible, and picking a row below is expected to hide it
		// again.
		main.findViewById(R.id.bt_address).performClick();

		assertEquals(View.VISIBLE, list.getVisibility());
		// The server also sends the store in Albany, 131.8 miles away: more than the 25 miles chosen.
		assertEquals(Arrays.asList(
				"250 West 34th Street | New York, NY | 212-555-0134 | 0.2 miles Away | Mon-Fri 9am-7pm, Sat 10am-4pm",
				"80 Court Street | Brooklyn, NY | 718-555-0162 | 4.1 miles Away | Mon-Sat 9am-6pm",
				"400 Main Street | White Plains, NY | 914-555-0177 | 23.1 miles Away | Mon-Fri 10am-6pm"), rows(list));
		// Albany is left off the map as well as the list, so there is one marker for each of the
		// three rows.
		assertEquals(3, storesMap(main).getMarkers().size());

		// Position 1 is the second row, 80 Court Street in Brooklyn, and the camera is expected to
		// move to its coordinates at zoom 17.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(View.GONE, list.getVisibility());
		CameraPosition camera = storesMap(main).getCameraPosition();
		// The tolerance of 1e-9 means the store's coordinates must come through unchanged.
		assertEquals(40.6920, camera.target.latitude, 1e-9);
		assertEquals(-73.9910, camera.target.longitude, 1e-9);
		assertEquals(17, camera.zoom, 0);
	}

	@Test
	public void loggedInTheAccountsStoresAreListed() {
		// No zip is typed and no location request is answered here, so the two rows come from the
		// logged-in account alone.
		MainActivity main = loginAsPrimary();
		ListView list = openLocalStores(main);
		waitFor(() -> !rows(list).isEmpty());
		assertEquals(Arrays.asList("80 Court Street", "250 West 34th Street"), storeAddresses(list));
		assertEquals(2, storesMap(main).getMarkers().size());
	}

	/** The device's geocoder, which knows the address of one place. */
	@Implements(Geocoder.class)
	public static class OnePlaceGeocoder {
		/**
		 * Static, because Robolectric creates the shadow instance itself and the test can hand it
		 * data only this way.
		 */
		static Location place;
		static Address address;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The comparison is exact, so it matches when the app asks with the coordinates of
			// place itself, which is the very object set as the last known location; any other
			// position gets an empty list and so no postal code.
			return latitude == place.getLatitude() && longitude == place.getLongitude()
					? Collections.singletonList(address) : Collections.<Address>emptyList();
		}
	}

	@Test
	@Config(shadows = OnePlaceGeocoder.class)
	public void allowedTheDeviceLocationFindsTheStoresNearIt() {
		OnePlaceGeocoder.place = new Location(LocationManager.GPS_PROVIDER);
		OnePlaceGeocoder.place.setLatitude(40.7178);
		OnePlaceGeocoder.place.setLongitude(-74.0431);
		OnePlaceGeocoder.address = new Address(Locale.US);
		// The position 40.7178, -74.0431 maps to zip 07302, and the stores near it within the
		// default 25 miles are the same two that the account lists.
		OnePlaceGeocoder.address.setPostalCode("07302");
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is turned on and given a last known location, so a position can be read without
		// waiting for a fix.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, OnePlaceGeocoder.place);

		MainActivity main = launchToHome();
		ListView list = openLocalStores(main);
		answerLocationRequest(true);
		waitFor(() -> !rows(list).isEmpty());
		assertEquals(Arrays.asList("80 Court Street", "250 West 34th Street"), storeAddresses(list));
	}
}
