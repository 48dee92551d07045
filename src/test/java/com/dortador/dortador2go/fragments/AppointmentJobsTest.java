/*
 * Walks a logged-in user through the appointment screens and checks each result both on screen and
 * in the server's state. Two helpers recompute expected values from that state. shownDate formats
 * an order's date the way the list shows it. arc turns an order's booked time slot into the start
 * and sweep the clock view should draw. clockArc captures what the view actually draws, so the two
 * can be compared exactly. Orders are looked up by number through order, which returns null once
 * an order has been removed.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/**
 * The appointment jobs, logged in as the seeded main user: the appointments, cancelling and
 * rescheduling one, checking the equipment, booking a technician, and Where's My Tech. The screen
 * is tall enough to show every appointment row.
 */
@Config(qualifiers = "h1600dp")
public class AppointmentJobsTest extends AppTestCase {

	/** The date the app shows for the order: its booked day, MM/dd/yyyy. */
	private String shownDate(int order) throws Exception {
		// The order's date is ISO (LocalDate.parse) and is reordered into month/day/year with
		// slashes.
		return LocalDate.parse(order(order).getString("date")).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
	}

	/**
	 * The arc the clock should draw for the order's booked slot, from its start to its end on a
	 * 12-hour face in this device's time, as {start, sweep} in degrees from 3 o'clock.
	 */
	private float[] arc(int order) throws Exception {
		// The calendar maps each slot code to its start and end times, which are kept in the
		// calendar's own time zone.
		JSONObject calendar = server.state.getJSONObject("appointmentCalendar");
		JSONArray slots = calendar.getJSONArray("timeSlots");
		float[] arc = new float[2];
		for (int i = 0; i < slots.length(); i++) {
			// Only the slot whose code matches the order's timeSlot sets the arc; if none matches,
			// the result stays {0, 0}.
			if (slots.getJSONObject(i).getString("code").equals(order(order).getString("timeSlot"))) {
				// end 0 computes the start angle and end 1 the sweep, so one pass fills arc[0] and
				// then arc[1].
				for (int end = 0; end < 2; end++) {
					// Each time is placed on the booked day in the calendar's zone, then moved to
					// the device's zone, because the clock draws local time.
					ZonedDateTime time = LocalDate.parse(order(order).getString("date")).atTime(LocalTime.parse(slots.getJSONObject(i).getString(end == 0 ? "start" : "end")))
							.atZone(ZoneId.of(calendar.getString("timezone"))).withZoneSameInstant(ZoneId.systemDefault());
					// Minutes on a 12-hour face, halved into degrees (720 minutes = 360), minus 90
					// to count from 3 o'clock. For the end, subtracting arc[0] turns the end angle
					// into a sweep. Example for 12:00 to 16:00 local: start = 0/2 - 90 = -90,
					// sweep = 240/2 - 90 - (-90) = 120.
					arc[end] = (time.getHour() % 12 * 60 + time.getMinute()) / 2f - 90 - arc[0];
				}
			}
		}
		return arc;
	}

	/** The arc the clock draws for the scheduled window, as {start, sweep}. */
	private static float[] clockArc(View clock) {
		// Filled by the drawArc override below. It stays {0, 0} if the view draws no arc, and the
		// last arc wins if the view draws several.
		float[] arc = new float[2];
		// The Canvas subclass intercepts drawArc so the angles come straight from the view's own
		// drawing; the bitmap only gives the canvas the view's size.
		clock.draw(new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
				arc[0] = startAngle;
				arc[1] = sweepAngle;
			}
		});
		return arc;
	}

	@Test
	public void appointmentsShowTheComingVisitsEachWithItsWindowAndClock() throws Exception {
		MainActivity main = loginAsPrimary();
		ListView list = openAppointments(main);
		// Rows read "heading | date | window" in list order. The dates come from server state, so
		// the expectation follows whatever days the orders carry.
		assertEquals(Arrays.asList("Television Upgrade | " + shownDate(5200114) + " | 12:00 PM - 04:00 PM",
				"Internet Service Call | " + shownDate(5200120) + " | 08:00 AM - 12:00 PM"), appointmentRows(list));
		// A delta of 0 means the drawn angles must equal the computed ones exactly.
		assertArrayEquals(arc(5200120), clockArc(appointmentRow(list, "Internet Service Call").findViewById(R.id.wmt_view)), 0);
		// The no-appointment layout must stay hidden while rows exist.
		assertEquals(View.GONE, main.findViewById(R.id.layout_no_appoinment).getVisibility());
	}

	@Test
	public void cancellingATroubleCallTakesItOffTheList() throws Exception {
		ListView list = openAppointments(loginAsPrimary());
		appointmentRow(list, "Internet Service Call").findViewById(R.id.btn_cancel_appointment).performClick();
		// The confirmation is found by its negative button; clicking its positive button confirms
		// the cancel.
		shownDialog(R.id.dialog_negativebutton).findViewById(R.id.dialog_positivebutton).performClick();
		// Cancelling is asynchronous, so the list is polled until it drops to one row.
		waitFor(() -> appointmentRows(list).size() == 1);
		assertEquals("Television Upgrade | " + shownDate(5200114) + " | 12:00 PM - 04:00 PM", appointmentRows(list).get(0));
		// The order is also gone from the server's state, not just from the screen.
		assertNull(order(5200120));
	}

	@Test
	public void reschedulingATroubleCallBooksTheDayAndSlotPickedInTheCalendar() throws Exception {
		MainActivity main = loginAsPrimary();
		ListView list = openAppointments(main);
		appointmentRow(list, "Internet Service Call").findViewById(R.id.btn_schedule_appointment).performClick();
		View scheduler = scheduler(main);
		// pickDayAndSlot returns the day with '-' separators, while the list shows '/', hence the
		// replace below.
		String day = pickDayAndSlot(scheduler, "12:00 PM - 4:00 PM");
		// book returns the confirmation's title, which differs for a reschedule and a new booking.
		assertEquals(main.getString(R.string.appt_rescheduled_title), book(scheduler, "516-555-0123"));
		waitFor(() -> appointmentRows(list).contains("Internet Service Call | " + day.replace('-', '/') + " | 12:00 PM - 04:00 PM"));
		// Picking the "12:00 PM - 4:00 PM" window stores slot code "PM" on the order.
		assertEquals("PM", order(5200120).getString("timeSlot"));
		assertEquals("516-555-0123", order(5200120).getString("telephoneNumber"));
	}

	@Test
	public void checkingEquipmentShowsTheStepsForTheTickedServicesThatHaveIssues() {
		MainActivity main = openTroubleshooting(loginAsPrimary());
		// Both services must be enabled so that they can be ticked.
		assertTrue(main.findViewById(R.id.chk_television).isEnabled() && main.findViewById(R.id.chk_internet).isEnabled());
		main.findViewById(R.id.btn_check_your_equipment).performClick();
		// With nothing ticked, the check only shows a prompt dialog, which is dismissed before the
		// real checks.
		Dialog nothingTicked = shownDialog(R.id.dialog_message);
		assertEquals(main.getString(R.string.equipment_check), text(nothingTicked.findViewById(R.id.dialog_message)));
		nothingTicked.findViewById(R.id.dialog_positivebutton).performClick();

		assertTrue(checkEquipment(main, R.id.chk_television).contains("Unplug the receiver for 30 seconds"));
		String internet = checkEquipment(main, R.id.chk_internet);
		assertTrue(internet.contains("Unplug the modem for 30 seconds"));
		// Only the ticked service's steps appear; nothing from the television steps leaks in.
		assertFalse(internet.contains("receiver"));
		// After a check, the button's text switches to the run-again label.
		assertEquals(main.getString(R.string.run_chk_again), text(main.findViewById(R.id.btn_check_your_equipment)));
	}

	@Test
	public void bookingATechnicianAfterTwoChecksThatCallForOnePutsTheVisitInAppointments() throws Exception {
		MainActivity main = openNewTroubleCallScheduler();
		View scheduler = scheduler(main);
		String day = pickDayAndSlot(scheduler, "8:00 AM - 12:00 PM");
		assertEquals(main.getString(R.string.appt_scheduled_title), book(scheduler, "516-555-0123"));
		// The new order is found by its number in the server state, carrying exactly the one
		// problem code stored.
		assertEquals("[\"HS03\"]", order(5200132).getJSONArray("problemCodes").toString());

		ListView list = openAppointments(main);
		// The new visit appears once the appointments list has reloaded.
		waitFor(() -> appointmentRows(list).contains("Internet Service Call | " + day.replace('-', '/') + " | 08:00 AM - 12:00 PM"));
	}

	@Test
	public void wheresMyTechShowsTheClockOfTheNextVisitAndRefreshes() throws Exception {
		MainActivity main = loginAsPrimary();
		// Drawer group 4, child 0 opens the screen whose tab strip is indicator_contactus; the
		// third tab is clicked next.
		openDrawerChild(main, 4, 0);
		((ViewGroup) waitFor(() -> main.findViewById(R.id.indicator_contactus))).getChildAt(2).performClick();
		// Polls until the clock layout is shown, then returns the clock view itself.
		View clock = waitFor(() -> main.findViewById(R.id.layout_appointment_clock).isShown() ? main.findViewById(R.id.wmt_view) : null);
		// Order 5200114 is the next visit, so its slot is the one drawn.
		assertArrayEquals(arc(5200114), clockArc(clock), 0);

		// With the past order gone too, the server finds no appointment at all.
		removeOrder(5200101);
		removeOrder(5200114);
		removeOrder(5200120);
		// Refresh asks the server again; with no orders left it shows the no-appointment label and
		// hides the clock.
		main.findViewById(R.id.img_refresh_icon).performClick();
		assertEquals(main.getString(R.string.no_appointment_found), shownText(main, R.id.no_appt_label));
		assertFalse(clock.isShown());
	}
}
