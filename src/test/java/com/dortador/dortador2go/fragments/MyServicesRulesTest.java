/*
 * Checks the rules under My Services' orders, through the premium dialog and through the two order
 * parsers directly. openPremiums and tick are the shared steps: the first opens My Services and
 * the Television row's premium dialog, the second clicks one row's checkbox by position. The
 * lockout test advances the main looper's clock instead of waiting in real time, then checks on
 * the server that no order went through.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.parsers.AddPremiumChannelsParser;
import com.dortador.dortador2go.parsers.UpgradeInternetSpeedParser;
import com.dortador.dortador2go.responses.AddPremiumChannelsResponse;
import com.dortador.dortador2go.responses.UpgradeInternetSpeedResponse;
import com.dortador.dortador2go.utils.Constants;

import org.junit.Test;

import java.time.Duration;

/** The rules My Services' orders rest on: the premium total, the password step and its lockout, the orders' status mapping. */
public class MyServicesRulesTest extends AppTestCase {

	/** Opens My Services and its premium channel dialog. */
	private Dialog openPremiums() {
		MainActivity main = openMyServices();
		serviceRow(main, 0).findViewById(R.id.btn_add_premium_channels).performClick();
		return shownDialog(R.id.lst_channel);
	}

	/**
	 * A second click on the same row unticks it, as the total test shows.
	 */
	private static void tick(Dialog premiums, int row) {
		shownRow((ListView) premiums.findViewById(R.id.lst_channel), row).findViewById(R.id.chk_channel).performClick();
	}

	@Test
	public void thePremiumTotalAddsThePricesOfTheTickedChannels() {
		Dialog premiums = openPremiums();
		// Traced: row 2 alone is $8.99; adding row 0 gives $23.98, so row 0 costs $14.99;
		// unticking row 2 again leaves $14.99.
		tick(premiums, 2);
		assertEquals("$8.99", text(premiums.findViewById(R.id.tv_submit_total)));
		tick(premiums, 0);
		assertEquals("$23.98", text(premiums.findViewById(R.id.tv_submit_total)));
		tick(premiums, 2);
		assertEquals("$14.99", text(premiums.findViewById(R.id.tv_submit_total)));
	}

	@Test
	public void aBlankPasswordIsAskedAgainAndMoreThanThreeWrongOnesLockUpgradesForAWhile() throws Exception {
		// A lock that an earlier run of the app left, its timer gone with that run, does not hold at a new start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Constants.UPGRADES_LOCKOUT, true).commit();
		// Runs the application's start again with the stored lock flag set, so the flag is read as
		// it would be at a fresh start.
		app.onCreate();
		Dialog premiums = openPremiums();
		tick(premiums, 0);
		premiums.findViewById(R.id.btn_confirm).performClick();
		// A blank answer asks again with Password Required and does not lock: the three wrong
		// answers after it still only ask again.
		answerPassword("");
		assertEquals("Password Required", text(shownDialog(R.id.et_confirm_password).findViewById(R.id.title)));
		for (int wrong = 1; wrong <= 3; wrong++) {
			answerPassword("wrong" + wrong);
			Dialog again = waitFor(() -> {
				Dialog prompt = shownDialog(R.id.et_confirm_password);
				return text(prompt.findViewById(R.id.title)).equals("Incorrect Password") ? prompt : null;
			});
			assertEquals("The main user password is incorrect. Please try again.", text(again.findViewById(R.id.profile_dialog_message)));
		}
		// The fourth wrong answer locks upgrades.
		answerPassword("wrong4");
		assertEquals("Upgrades Locked", text(shownDialog(R.id.dialog_header).findViewById(R.id.dialog_header)));

		shownDialog(R.id.dialog_header).findViewById(R.id.dialog_positivebutton).performClick();
		// While locked, confirming again shows the lock instead of the password prompt.
		premiums.findViewById(R.id.btn_confirm).performClick();
		assertEquals("Upgrades Locked", text(shownDialog(R.id.dialog_header).findViewById(R.id.dialog_header)));
		shownDialog(R.id.dialog_header).findViewById(R.id.dialog_positivebutton).performClick();

		// Thirty seconds on the main looper's clock lift the lock, and confirming asks for the
		// password again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		premiums.findViewById(R.id.btn_confirm).performClick();
		assertEquals("Confirm Upgrade", text(shownDialog(R.id.et_confirm_password).findViewById(R.id.title)));
		// None of the refused attempts reached the server as an order.
		assertEquals(0, server.state.getJSONArray("serviceOrders").length());
	}

	@Test
	public void bothOrderParsersMapTheReplysStatusToSuccessCallOrFail() {
		// Each row: the reply's success flag and status, then the expected getStatus and order
		// message. SUCCESS with success true adds the work order number, ORDER_SUBMITTED is a
		// success without it, SENT_MESSAGE_TO_ATG asks for a call, and ORDER_FAILED or any other
		// status fails.
		String[][] replies = {
			{"true", "SUCCESS", "success", "Your upgrade has been ordered. 4100001"},
			{"false", "ORDER_SUBMITTED", "success", "Your upgrade has been ordered."},
			{"false", "SENT_MESSAGE_TO_ATG", "call", "Please call us to complete your order."},
			{"false", "ORDER_FAILED", "fail", "Your order could not be completed. Please call us to place it."},
			{"false", "SOMETHING_ELSE", "fail", "Your order could not be completed. Please call us to place it."},
		};
		for (String[] reply : replies) {
			// The same reply body goes to both parsers, each wrapped under its own root key.
			String content = "{\"success\":" + reply[0] + ",\"status\":\"" + reply[1] + "\",\"workOrderNumber\":\"4100001\"}";
			AddPremiumChannelsResponse premiums = (AddPremiumChannelsResponse) new AddPremiumChannelsParser()
					.parse(app, "{\"addPremiumChannelsRes\":" + content + "}");
			UpgradeInternetSpeedResponse speed = (UpgradeInternetSpeedResponse) new UpgradeInternetSpeedParser()
					.parse(app, "{\"upgradeInternetSpeedRes\":" + content + "}");
			// The status is the assertion's message, so a failing row names itself.
			assertEquals(reply[1], reply[2] + " " + reply[3], premiums.getStatus() + " " + premiums.getOrderStatusMessage());
			assertEquals(reply[1], reply[2] + " " + reply[3], speed.getStatus() + " " + speed.getOrderStatusMessage());
		}
	}
}
