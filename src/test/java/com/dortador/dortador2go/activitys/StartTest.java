/*
 * Checks that launch goes from the launcher activity to Home in the logged-out state. It also
 * checks the offline path: the splash hands off to a no-connection screen and carries on once the
 * network is back. `assertHome` holds the Home checks both tests share.
 */
package com.dortador.dortador2go.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

/** The start: from the launcher activity to Home, online and after a lost connection. */
public class StartTest extends AppTestCase {

	private void assertHome(MainActivity main) {
		// Home means the frame holds `HomeFragment`, the title is the full app name and the drawer
		// shows the seven logged-out entries, ending in "Login".
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
		assertEquals(main.getString(R.string.full_app_name), title(main));
		assertEquals(Arrays.asList("Home", "My Profile", "My Bill", "My Services", "Contact Us", "Help", "Login"),
				drawerEntries(main));
	}

	@Test
	public void launchReachesHomeWithTheLoggedOutDrawer() {
		assertHome(launchToHome());
	}

	@Test
	public void withoutAConnectionTheAppWaitsAndGoesOnOnceItIsBack() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The app sees a disconnected Wi-Fi network as the active one.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// `setup` runs the splash through create, start and resume, which is where it checks the
		// network.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		CheckInternetConnectionActivity noConnection = follow(CheckInternetConnectionActivity.class);

		// The network must be connected again before try again is tapped.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		noConnection.findViewById(R.id.try_again).performClick();
		waitFor(noConnection::isFinishing);
		// Robolectric doesn't pass activity results back on its own, so the test hands the
		// no-connection screen's result code and intent to the splash for the intent it started
		// for a result.
		shadowOf(splash.get()).receiveResult(shadowOf(splash.get()).getNextStartedActivityForResult().intent,
				shadowOf(noConnection).getResultCode(), shadowOf(noConnection).getResultIntent());

		assertHome(follow(MainActivity.class));
	}
}
