/*
 * Checks the rules behind the local stores search through the screen, using the shared helpers
 * that launch home, open the screen, answer the location request with false and type a zip. Two
 * tests add a position for zip 12601 to the test server's zipPositions before launching, so that
 * the server can place it. The distance test changes the spinner and then waits until the new
 * selection has been laid out before it searches again. The last test uses 59801, a zip with no
 * store near it.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.utils.Dialogs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** The rules finding stores rests on: the zip code's form, the distance chosen, and a search that finds none. */
public class LocalStoresRulesTest extends AppTestCase {

	@Before
	public void framesOnTime() {
		drawFramesOnTime();
	}

	@Test
	public void aZipCodeIsFiveDigitsOptionallyWithFourMore() {
		MainActivity main = launchToHome();
		ListView list = openLocalStores(main);
		answerLocationRequest(false);
		// These are four digits, a letter among five characters, and a suffix of only two digits;
		// each one must leave "Invalid" on the zip field.
		for (String wrong : new String[] {"1000", "1000a", "10001-12"}) {
			searchStores(main, wrong);
			assertEquals("Invalid", hint(main, R.id.et_zipcode));
		}
		// The five-plus-four form is accepted, and the wait ends once rows appear.
		searchStores(main, "10001-2017");
		waitFor(() -> !rows(list).isEmpty());
	}

	@Test
	public void theListKeepsTheStoresWithinTheChosenDistance() {
		MainActivity main = launchToHome();
		ListView list = openLocalStores(main);
		answerLocationRequest(false);
		searchStores(main, "10001");
		// With the default 25 miles, 10001 gets three stores.
		waitFor(() -> rows(list).size() == 3);
		Spinner distance = (Spinner) main.findViewById(R.id.sp_storename);
		// Position 5 of the distance spinner is the 150-mile choice.
		assertEquals("150 miles", distance.getItemAtPosition(5));
		distance.setSelection(5);
		// The spinner tells its listener after its next layout, as on a device.
		waitFor(() -> distance.getSelectedItemPosition() == 5 && !distance.isLayoutRequested());
		// At 150 miles, the Albany store, 131.8 miles from 10001, joins the list as the fourth and
		// farthest row.
		searchStores(main, "10001");
		waitFor(() -> rows(list).size() == 4);
		assertEquals(Arrays.asList("250 West 34th Street", "80 Court Street", "400 Main Street", "12 State Street"),
				storeAddresses(list));
		// The map shows this search's stores alone.
		assertEquals(4, storesMap(main).getMarkers().size());
	}

	@Test
	public void aZipWithNoStoreWithinTheDistanceGetsTheNearestFurtherOutForThatSearchAlone() throws Exception {
		// Puts 12601 at 41.7004, -73.921 in the server's zipPositions, so that a search for it can
		// be placed.
		server.state.getJSONObject("zipPositions").put("12601", new JSONObject().put("lat", 41.7004).put("lng", -73.921));
		MainActivity main = launchToHome();
		ListView list = openLocalStores(main);
		answerLocationRequest(false);
		searchStores(main, "12601");
		// No store lies within 25 miles of 12601, so the one nearest further out is expected, and
		// the wait is on a single marker.
		waitFor(() -> storesMap(main).getMarkers().size() == 1);
		assertEquals(Arrays.asList("400 Main Street"), storeAddresses(list));
		// The next search keeps to the 25 miles chosen: White Plains is 27 miles from 07302.
		searchStores(main, "07302");
		// The marker count is what the wait uses, since it only reaches two once the new search
		// has replaced the single marker.
		waitFor(() -> storesMap(main).getMarkers().size() == 2);
		assertEquals(Arrays.asList("80 Court Street", "250 West 34th Street"), storeAddresses(list));
	}

	@Test
	public void aWiderSearchAnsweredAfterTheScreenIsLeftIsDropped() throws Exception {
		server.state.getJSONObject("zipPositions").put("12601", new JSONObject().put("lat", 41.7004).put("lng", -73.921));
		MainActivity main = launchToHome();
		openLocalStores(main);
		answerLocationRequest(false);
		searchStores(main, "12601");
		// The screen is left only after the progress dialog has closed.
		waitFor(() -> !Dialogs.isProgressDialogShowing());
		clickDrawerGroup(main, 0);
		// Two seconds of wall-clock time are allowed to pass, so that a late answer could arrive,
		// and the home fragment must still be the one in frame_container.
		long answered = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > answered);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
	}

	@Test
	public void aZipWithNoStoresNearGetsTheSorryMessage() {
		MainActivity main = launchToHome();
		openLocalStores(main);
		answerLocationRequest(false);
		searchStores(main, "59801");
		// The message is read from the dialog shown for the search, and it must be the
		// sorry_no_stores string.
		assertEquals(main.getString(R.string.sorry_no_stores), text(shownDialog(R.id.dialog_message).findViewById(R.id.dialog_message)));
	}
}
