/*
 * Drives the home screen from launch: its three buttons, then a hidden tap pattern on its corners
 * that adds Settings to the drawer. The drawer's open and close move on only as frames are drawn,
 * so drawFrame draws the window on each poll and waitFor repeats it until the drawer settles. The
 * settings test then makes the server's static lists newer and checks that switching the
 * environment fetches and stores them.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.activitys.WebViewActivity;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.Arrays;

/** The Home jobs, from the app's start: Home's three buttons, and the hidden settings. */
public class HomeJobsTest extends AppTestCase {

	@Before
	public void framesOnTime() {
		drawFramesOnTime();
	}

	/** Draws the screen once, as each frame does: the drawer's slide moves on as it is drawn. */
	private static boolean drawFrame(MainActivity main) {
		// Drawn into a throwaway bitmap; the returned true only lets the call lead an && inside a
		// wait.
		View screen = main.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		return true;
	}

	@Test
	public void homesButtonsOpenTheDrawerTheHelpOverlayAndThePrivacyPolicy() throws Exception {
		MainActivity main = launchToHome();
		View home = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();

		home.findViewById(R.id.primary_button).performClick();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// The drawer opens from the end side.
		waitFor(() -> drawFrame(main) && drawer.isDrawerOpen(Gravity.END));
		main.onBackPressed();
		waitFor(() -> drawFrame(main) && !drawer.isDrawerVisible(Gravity.END));

		home.findViewById(R.id.btn_show_help).performClick();
		// The overlay is added under an empty tag, which is how both it and its removal are found.
		HelpOverlayFragment overlay = waitFor(() -> (HelpOverlayFragment) main.getSupportFragmentManager().findFragmentByTag(""));
		View helpImage = overlay.getView().findViewById(R.id.img_help);
		assertEquals(View.VISIBLE, helpImage.getVisibility());
		// A touch on the help image dismisses the overlay.
		helpImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("") == null);

		home.findViewById(R.id.btn_show_privacy).performClick();
		WebViewActivity privacy = follow(WebViewActivity.class);
		assertEquals(main.getString(R.string.privacy_policy), text(privacy.mCustomView.findViewById(R.id.title_text)));
		String url = shadowOf((WebView) privacy.findViewById(R.id.sdk_webview)).getLastLoadedUrl();
		assertEquals(Constants.PRIVACY_POLICY_HOME_URL, url);
		// Only the constant URL's path is used; it is fetched from the test server's origin to
		// check the page text.
		assertTrue(fetch(server.origin() + new URL(url).getFile()).contains("we never sell your personal information"));
	}

	@Test
	public void tappingHomesCornersInOrderShowsTheSettingsWhichSwitchTheEnvironment() throws Exception {
		MainActivity main = launchToHome();
		View home = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
		// The corner coordinates need the laid-out size.
		waitFor(() -> home.getWidth() > 0);
		// The last pixel inside the view on each side.
		float right = home.getWidth() - 1;
		float bottom = home.getHeight() - 1;
		// The order is top-left, bottom-right, top-right, bottom-left, and the loop below taps it
		// twice.
		float[][] corners = {{1, 1}, {right, bottom}, {right, 1}, {1, bottom}};
		for (int round = 0; round < 2; round++) {
			for (float[] corner : corners) {
				home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, corner[0], corner[1], 0));
			}
		}
		// Settings now appears as the eighth drawer group.
		assertEquals(Arrays.asList("Home", "My Profile", "My Bill", "My Services", "Contact Us", "Help", "Login", "Settings"),
				drawerEntries(main));

		// Index 7 is Settings in the list above.
		clickDrawerGroup(main, 7);
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SettingsFragment);
		assertEquals("Settings", title(main));
		// The lists the server has now are newer than those the app got at its start.
		JSONObject staticData = server.state.getJSONObject("staticData");
		// One past the stored timestamp makes the server's lists newer than the app's.
		int newer = staticData.getInt("timestamp") + 1;
		staticData.put("timestamp", newer).put("tvRatings", new JSONArray().put("TV-G").put("TV-14"));
		ListView items = waitFor(() -> (ListView) main.findViewById(android.R.id.list));
		// The first preference opens the environment choices.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		AlertDialog choices = waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Only a dialog whose window is attached is taken, so a dialog left over from earlier
			// is ignored.
			return dialog != null && dialog.getWindow().getDecorView().isAttachedToWindow() ? dialog : null;
		});
		assertEquals("TST", choices.getListView().getAdapter().getItem(1));
		shadowOf(choices).clickOnItem(1);

		// Switching environment fetches static data again; the stored timestamp reaching newer
		// shows it was saved.
		waitFor(() -> CommonUtils.getSharedPrefIntValue(main, "static_data_timestamp", 0) == newer);
		assertEquals("TST", PreferenceManager.getDefaultSharedPreferences(main).getString("pref_key_environment", null));
		// The TV ratings are replaced by the two the server now sends.
		assertEquals(Arrays.asList("TV-G", "TV-14"), DbManager.getInstance(main).getTvRatingText());
	}
}
