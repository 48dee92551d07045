/*
 * Drives My Services through the app's own screens against the seeded server state, then checks
 * both what the screens show and what the server recorded. Each test starts from openMyServices
 * and picks rows by position: row 0 is Television, row 1 Internet and row 2 the inactive Phone. An
 * order follows one path: a picker dialog, its confirm button, the password prompt answered with
 * the main user's password, a result dialog, then a read of server.state. Moves to other
 * activities are followed with follow, and a page a WebView loaded is fetched again so its HTML
 * can be checked.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.activitys.ServiceInfoActivity;
import com.dortador.dortador2go.activitys.ServicesOrderFlowActivity;
import com.dortador.dortador2go.utils.Dialogs;

import org.json.JSONObject;
import org.junit.Test;

/** The services jobs, from My Services: view the services, learn more, add premium channels, increase the speed, order a service. */
public class MyServicesJobsTest extends AppTestCase {

	/**
	 * The server's services record for the seeded account, keyed by its 13-digit number; the order
	 * tests read it to see what an order changed.
	 */
	private JSONObject services() throws Exception {
		return server.state.getJSONObject("services").getJSONObject("0042123456789");
	}

	@Test
	public void viewMyServicesShowsTheActiveServicesThenTheInactiveGreyed() {
		MainActivity main = openMyServices();
		assertEquals("Services", title(main));
		// Each pair is a row's name and value, top to bottom: the two active services, then the
		// inactive one, whose value reads Service Not Active.
		String[][] shown = {{"Television", "Digital Preferred"}, {"Internet", "High-Speed Internet 50"}, {"Phone", "Service Not Active"}};
		for (int i = 0; i < shown.length; i++) {
			View row = serviceRow(main, i);
			assertEquals(shown[i][0], text(row.findViewById(R.id.tv_service)));
			assertEquals(shown[i][1], text(row.findViewById(R.id.tv_service_value)));
		}
		// Only the inactive third row is checked for the grey text colour.
		assertEquals(Color.parseColor("#d9d9d9"), ((TextView) serviceRow(main, 2).findViewById(R.id.tv_service)).getCurrentTextColor());
	}

	@Test
	public void learnMoreOpensTheServicesPageAndBackClosesIt() throws Exception {
		MainActivity main = openMyServices();
		// Both the row's image and its learn-more button open the service's page: the image on the
		// first row here, the button on the third row below.
		serviceRow(main, 0).findViewById(R.id.img_service).performClick();
		ServiceInfoActivity info = follow(ServiceInfoActivity.class);
		String url = shadowOf((WebView) info.findViewById(R.id.order_flow_webview)).getLastLoadedUrl();
		assertEquals(server.origin() + "/mobile/com-television-url", url);
		// The loaded address is fetched again, so the page's own content is checked and not only
		// its address.
		assertTrue(fetch(url).contains("<h1>Television</h1>"));
		info.onBackPressed();
		assertTrue(info.isFinishing());

		serviceRow(main, 2).findViewById(R.id.btn_learn_more).performClick();
		info = follow(ServiceInfoActivity.class);
		assertEquals(server.origin() + "/mobile/com-phone-url",
				shadowOf((WebView) info.findViewById(R.id.order_flow_webview)).getLastLoadedUrl());
	}

	@Test
	public void addPremiumChannelsOrdersTheTickedChannelsAfterThePassword() throws Exception {
		MainActivity main = openMyServices();
		View button = serviceRow(main, 0).findViewById(R.id.btn_add_premium_channels);
		assertEquals("Add Premium Channels", text(button));
		button.performClick();
		Dialog premiums = shownDialog(R.id.lst_channel);
		ListView channels = (ListView) premiums.findViewById(R.id.lst_channel);
		// Three channels are offered; ticking the first two gives $24.98, the sum of $14.99 and
		// $9.99 as the premium total rule test works them out.
		assertEquals(3, channels.getAdapter().getCount());
		shownRow(channels, 0).findViewById(R.id.chk_channel).performClick();
		shownRow(channels, 1).findViewById(R.id.chk_channel).performClick();
		assertEquals("$24.98", text(premiums.findViewById(R.id.tv_submit_total)));
		premiums.findViewById(R.id.btn_confirm).performClick();
		answerPassword("Dortador1");

		Dialog result = shownDialog(R.id.dialog_header);
		assertEquals("Premium Channels Added", text(result.findViewById(R.id.dialog_header)));
		assertEquals("Your upgrade has been ordered. 4100001", text(result.findViewById(R.id.dialog_message)));
		// The order is checked where the server stored it, not only in the result dialog.
		assertEquals("[\"SHO\",\"HBO\",\"STZ\"]", services().getJSONObject("cableDetail").getJSONArray("premiums").toString());
		result.findViewById(R.id.dialog_positivebutton).performClick();
		// Waiting until no progress dialog shows keeps the next click from running while the app
		// is still busy.
		waitFor(() -> !Dialogs.isProgressDialogShowing());

		serviceRow(main, 0).findViewById(R.id.btn_add_premium_channels).performClick();
		ListView left = (ListView) shownDialog(R.id.lst_channel).findViewById(R.id.lst_channel);
		// Only the channel left unticked is still offered; its $8.99 is the third row's price in
		// the premium total rule test.
		assertEquals(1, left.getAdapter().getCount());
		assertEquals("Add CINEMAX for $8.99 more per month",
				text(shownRow(left, 0).findViewById(R.id.tv_channel_description)));
	}

	@Test
	public void increaseMySpeedUpgradesTheInternetAfterThePassword() throws Exception {
		MainActivity main = openMyServices();
		// The Internet row uses the same button id as the premium channels; only the label tells
		// the two actions apart.
		View button = serviceRow(main, 1).findViewById(R.id.btn_add_premium_channels);
		assertEquals("Increase My Speed", text(button));
		button.performClick();
		Dialog speeds = shownDialog(R.id.lst_internet);
		ListView list = (ListView) speeds.findViewById(R.id.lst_internet);
		// Row 1 of the speed list is the 200 Mbps tier; ticking it alone gives a $25.00 total.
		View fastest = shownRow(list, 1);
		assertEquals("200 Mbps Internet*", text(fastest.findViewById(R.id.tv_label)));
		fastest.findViewById(R.id.chk_internet).performClick();
		assertEquals("$25.00", text(speeds.findViewById(R.id.tv_total_value)));
		speeds.findViewById(R.id.btn_confirm).performClick();
		answerPassword("Dortador1");

		Dialog result = shownDialog(R.id.dialog_header);
		assertEquals("Internet Speed Upgraded", text(result.findViewById(R.id.dialog_header)));
		assertEquals("Your upgrade has been ordered. 4100001", text(result.findViewById(R.id.dialog_message)));
		assertEquals("HSI-200", services().getJSONObject("hsiDetail").getString("speedCode"));
		result.findViewById(R.id.dialog_positivebutton).performClick();
		// The row is checked after the result dialog is closed, waiting for its value to go from
		// High-Speed Internet 50 to 200.
		waitFor(() -> text(serviceRow(main, 1).findViewById(R.id.tv_service_value)).equals("High-Speed Internet 200"));
	}

	@Test
	public void addServiceOnAnInactiveServiceOpensTheBuyFlowWithTheAddress() throws Exception {
		MainActivity main = openMyServices();
		// Add Service is disabled on an active service and enabled on the inactive one.
		assertFalse(serviceRow(main, 0).findViewById(R.id.btn_add_service).isEnabled());
		View button = serviceRow(main, 2).findViewById(R.id.btn_add_service);
		assertEquals("Add Service", text(button));
		assertTrue(button.isEnabled());
		button.performClick();
		ServicesOrderFlowActivity order = follow(ServicesOrderFlowActivity.class);
		WebView page = (WebView) order.findViewById(R.id.order_flow_webview);
		// waitFor hands back the URL once the WebView has loaded one.
		String url = waitFor(() -> shadowOf(page).getLastLoadedUrl());
		assertTrue(url, url.startsWith(server.origin() + "/mobile/mobile-buyflow-url?"));
		String html = fetch(url);
		// The buy-flow page carries the main user's name, the service address and the one service
		// not yet active.
		assertTrue(html, html.contains("<p>Jane Doe</p><p>80 Court Street Apt 4B, Brooklyn, NY 11201</p><p>Services you can add: Phone</p>"));
		// No progress dialog is left showing once the page is open.
		assertFalse(Dialogs.isProgressDialogShowing());
		order.onBackPressed();
		assertTrue(order.isFinishing());
	}

	@Test
	public void withoutAServiceAddressTheBuyFlowOpensWithoutIt() throws Exception {
		// Removing the account's entry from serviceAddresses is the only change from the test
		// above; the page must then lack the seeded address's street.
		server.state.getJSONObject("serviceAddresses").remove("0042123456789");
		MainActivity main = openMyServices();
		serviceRow(main, 2).findViewById(R.id.btn_add_service).performClick();
		WebView page = (WebView) follow(ServicesOrderFlowActivity.class).findViewById(R.id.order_flow_webview);
		String url = waitFor(() -> shadowOf(page).getLastLoadedUrl());
		assertFalse(url, fetch(url).contains("Court Street"));
	}
}
