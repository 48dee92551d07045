/*
 * Checks the rules behind appointments, either by changing the server's state before login so the
 * app loads the change, or by acting on the UI and then confirming that the server's records did
 * or did not change. Most tests assert on the screen and on the state together, so a rule holds
 * only if the app both shows it and sends it. headings cuts each appointment row down to its
 * title, so only the list's membership and order are compared.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.utils.Dialogs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the appointment jobs rest on: which appointments show, what may be cancelled, booking and the trouble-call count. */
@Config(qualifiers = "h1600dp")
public class AppointmentRulesTest extends AppTestCase {

	/**
	 * Each row reads "heading | date | window". Everything before the first " | " is kept; a row
	 * without that separator would make indexOf return -1 and substring throw.
	 */
	private static List<String> headings(ListView list) {
		List<String> headings = new ArrayList<String>();
		for (String row : appointmentRows(list)) {
			headings.add(row.substring(0, row.indexOf(" | ")));
		}
		return headings;
	}

	@Test
	public void onlyAppointmentsOfTodayOrLaterAreListed() throws Exception {
		LocalDate today = LocalDate.now();
		// Adds one order for today and one for yesterday to the account before login, so the list
		// is built from them.
		server.state.getJSONObject("appointments").getJSONArray("0042123456789")
				.put(new JSONObject().put("orderNumber", 5200150).put("orderType", "DW").put("lineOfBusiness", "T").put("date", today.toString()).put("timeSlot", "PM"))
				.put(new JSONObject().put("orderNumber", 5200151).put("orderType", "RS").put("lineOfBusiness", "C").put("date", today.minusDays(1).toString()).put("timeSlot", "PM"));
		ListView list = openAppointments(loginAsPrimary());
		// Only one of the two added orders is listed, ahead of the two existing ones; yesterday's
		// is dropped.
		assertEquals(Arrays.asList("Phone Service Call", "Television Upgrade", "Internet Service Call"), headings(list));
	}

	@Test
	public void anOrderOtherThanATroubleCallIsCancelledThroughSupport() throws Exception {
		ListView list = openAppointments(loginAsPrimary());
		// The upgrade is not a trouble call, so cancel shows the contact-support message instead
		// of a confirmation.
		appointmentRow(list, "Television Upgrade").findViewById(R.id.btn_cancel_appointment).performClick();
		Dialog support = shownDialog(R.id.dialog_message);
		assertEquals(list.getContext().getString(R.string.contact_support_msg), text(support.findViewById(R.id.dialog_message)));
		// With no negative button there is nothing to confirm, and the order stays on the server.
		assertNull(support.findViewById(R.id.dialog_negativebutton));
		assertNotNull(order(5200114));
	}

	@Test
	public void theSchedulerBooksOnlyATimeSlotWithAContactPhone() throws Exception {
		MainActivity main = loginAsPrimary();
		appointmentRow(openAppointments(main), "Internet Service Call").findViewById(R.id.btn_schedule_appointment).performClick();
		View scheduler = scheduler(main);
		// The book button stays disabled until a day and slot are picked.
		assertFalse(scheduler.findViewById(R.id.btn_schedule_appointment).isEnabled());

		pickDayAndSlot(scheduler, "12:00 PM - 4:00 PM");
		// This booking attempt has no contact phone entered.
		scheduler.findViewById(R.id.btn_schedule_appointment).performClick();
		DortadorEditText phone = (DortadorEditText) scheduler.findViewById(R.id.et_contact);
		// The phone field flags an error, no progress dialog is open, and the order keeps its old
		// "AM" slot, so no request was sent.
		assertTrue(phone.isShowingErrorMessage);
		assertEquals(main.getString(R.string.hint_contact_phone), String.valueOf(phone.getHint()));
		assertFalse(Dialogs.isProgressDialogShowing());
		assertEquals("AM", order(5200120).getString("timeSlot"));
	}

	@Test
	public void onlyChecksThatCallForATechnicianCountTowardsAVisit() {
		MainActivity main = openTroubleshooting(loginAsPrimary());
		View schedule = main.findViewById(R.id.btn_schedule_appointment);
		checkEquipment(main, R.id.chk_television);
		assertTrue(checkEquipment(main, R.id.chk_television).contains("Unplug the receiver for 30 seconds"));
		assertTrue(checkEquipment(main, R.id.chk_internet, R.id.chk_television).contains("Unplug the modem for 30 seconds"));
		// The first television check, the second one, and the combined check all return steps, yet
		// the schedule button stays hidden.
		assertFalse(schedule.isShown());
		assertEquals(main.getString(R.string.thankyou_for_working) + "\n\n" + main.getString(R.string.you_can_do_this_by_tapping),
				checkEquipment(main, R.id.chk_internet).trim());
		assertTrue(schedule.isShown());
	}

	@Test
	public void aCheckThatFindsNoIssueSaysSo() throws Exception {
		// Marks the account's first equipment item as OK before login, so the check finds nothing
		// wrong.
		server.state.getJSONObject("equipment").getJSONArray("0042123456789").getJSONObject(0).put("condition", "OK");
		MainActivity main = openTroubleshooting(loginAsPrimary());
		assertEquals(main.getString(R.string.no_issues_found), checkEquipment(main, R.id.chk_television));
	}

	@Test
	public void aCheckTheServerRefusesEndsWithTheButtonReady() throws Exception {
		MainActivity main = openTroubleshooting(loginAsPrimary());
		// The account's services are removed after the screen opens, so the next check fails on
		// the server.
		server.state.getJSONObject("services").remove("0042123456789");
		((CheckBox) main.findViewById(R.id.chk_television)).setChecked(true);
		View check = main.findViewById(R.id.btn_check_your_equipment);
		check.performClick();
		// The end state after a refusal is the button re-enabled and the progress dialog closed.
		waitFor(() -> check.isEnabled() && !Dialogs.isProgressDialogShowing());
		assertEquals("", text(main.findViewById(R.id.tv_trouble_shooting_notes)));
	}

	@Test
	public void anOpenTroubleCallStopsANewOne() throws Exception {
		MainActivity main = openTroubleshooting(loginAsPrimary());
		checkEquipment(main, R.id.chk_internet);
		// The existing Internet Service Call order is still open when scheduling is tried.
		checkEquipment(main, R.id.chk_internet);
		main.findViewById(R.id.btn_schedule_appointment).performClick();
		assertEquals(main.getString(R.string.cannot_create_acc), text(shownDialog(R.id.dialog_header).findViewById(R.id.dialog_header)));
		// The account still has exactly three orders, so no new one was created.
		assertEquals(3, server.state.getJSONObject("appointments").getJSONArray("0042123456789").length());
	}

	@Test
	public void leavingTheSchedulerOfANewTroubleCallCancelsIt() throws Exception {
		MainActivity main = openNewTroubleCallScheduler();
		// Cancel asks for confirmation; confirming deletes the new order.
		scheduler(main).findViewById(R.id.btn_cancel).performClick();
		shownDialog(R.id.dialog_negativebutton).findViewById(R.id.dialog_positivebutton).performClick();
		// Polls until order 5200132 is gone and no dialog is showing. The checked exception from
		// order is wrapped because the lambda cannot throw it.
		waitFor(() -> { try { return order(5200132) == null && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing); } catch (Exception e) { throw new AssertionError(e); } });
	}

	@Test
	public void theBackKeyLeavesTheSchedulerOfANewTroubleCallAsCancelDoes() throws Exception {
		openNewTroubleCallScheduler();
		// The scheduler dialog is found by its cancel button.
		Dialog scheduler = shownDialog(R.id.btn_cancel);
		// Down and then up is sent, as a real key press makes; the same confirmation as for Cancel
		// then appears.
		scheduler.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		scheduler.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shownDialog(R.id.dialog_negativebutton).findViewById(R.id.dialog_positivebutton).performClick();
		waitFor(() -> { try { return order(5200132) == null && !scheduler.isShowing(); } catch (Exception e) { throw new AssertionError(e); } });
	}
}
