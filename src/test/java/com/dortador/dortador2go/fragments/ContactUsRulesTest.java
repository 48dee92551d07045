/*
 * Checks the contact form's validation and the chat-hours switch. Where hours matter, the server's
 * hours for today's weekday in UTC are rewritten before launch. Validation failures appear as
 * field hints, and each failing test also confirms that the server received no chat or e-mail. The
 * hours tests build a window around now or away from now, kept within the one day.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * The rules Contact Us rests on: the contact form's checks, which keep a form that fails them from
 * being sent, and the chat hours, which decide between chat and e-mail.
 */
public class ContactUsRulesTest extends AppTestCase {

	@Before
	public void framesOnTime() {
		drawFramesOnTime();
	}

	/** Today's chat hours on the server, in GMT, as it keeps them. */
	private void setTodaysChatHours(LocalTime start, LocalTime end) throws Exception {
		// The English weekday name in UTC is the key under which the server keeps the hours.
		String today = LocalDate.now(ZoneOffset.UTC).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
		server.state.getJSONObject("chatHours").put(today, new JSONObject().put("start", start.toString()).put("end", end.toString()));
	}

	@Test
	public void aChatNeedsBothNamesAnEmailAndAReason() throws Exception {
		MainActivity main = launchToHome();
		// The empty form is submitted.
		openContactForm(main).performClick();

		assertEquals("Required", hint(main, R.id.et_first_name));
		assertEquals("Required", hint(main, R.id.et_last_name));
		assertEquals("Required", hint(main, R.id.et_email_now));
		// The reason is asked for through et_reason while the spinner stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.sp_help).getVisibility());
		assertEquals(main.getString(R.string.reason_required), hint(main, R.id.et_reason));
		assertEquals(0, server.state.getJSONObject("chatSessions").length());
	}

	@Test
	public void chatNamesTakeLettersDigitsAndSpacesAndTheEmailAnAddressInAnyCase() throws Exception {
		MainActivity main = launchToHome();
		View chat = openContactForm(main);
		fillContactForm(main, "Jane-Marie", "O'Neil", "Jane.Doe@Example.com", "", "My service isn't working.", "Hello");
		chat.performClick();

		// A hyphen and an apostrophe fail the name rules, while the mixed-case address passes and
		// keeps its plain hint.
		assertEquals("First name required", hint(main, R.id.et_first_name));
		assertEquals("Last name required", hint(main, R.id.et_last_name));
		assertEquals("E-mail Address", hint(main, R.id.et_email_now));
		assertEquals(View.GONE, main.findViewById(R.id.et_reason).getVisibility());
		assertEquals(0, server.state.getJSONObject("chatSessions").length());
	}

	@Test
	public void anEmailIsCheckedAsAChatIs() throws Exception {
		// Start and end are both midnight, an empty window, so the form offers e-mail.
		setTodaysChatHours(LocalTime.MIDNIGHT, LocalTime.MIDNIGHT);
		MainActivity main = launchToHome();
		View email = openContactForm(main);
		// A "!" in the first name and an address with no dot after the '@' both fail.
		fillContactForm(main, "Jane!", "Doe", "jane.doe@example", "", "I have a billing question.", "Hello");
		email.performClick();

		assertEquals("Invalid firstname", hint(main, R.id.et_first_name));
		assertEquals("Invalid email address", hint(main, R.id.et_email_now));
		assertEquals(0, server.state.getJSONArray("contactEmails").length());
	}

	@Test
	public void insideTodaysChatHoursTheFormOffersChat() throws Exception {
		LocalTime now = LocalTime.now(ZoneOffset.UTC).withNano(0);
		// One hour either side of now, clamped at midnight and 23:59:59 so that minusHours or
		// plusHours cannot wrap into another day. For example, at 00:30 the window starts at
		// midnight, and at 23:30 it ends at 23:59:59.
		setTodaysChatHours(now.getHour() > 0 ? now.minusHours(1) : LocalTime.MIDNIGHT,
				now.getHour() < 23 ? now.plusHours(1) : LocalTime.of(23, 59, 59));
		MainActivity main = launchToHome();
		assertEquals(main.getString(R.string.btn_chat), text(openContactForm(main)));
	}

	@Test
	public void outsideTodaysChatHoursChatIsClosedAndTheFormOffersEmail() throws Exception {
		LocalTime now = LocalTime.now(ZoneOffset.UTC).withNano(0);
		// Before 22:00 the window starts an hour ahead; from 22:00 on it ends an hour ago. Either
		// way, now falls outside the window.
		if (now.getHour() < 22) {
			setTodaysChatHours(now.plusHours(1), LocalTime.of(23, 59, 59));
		} else {
			setTodaysChatHours(LocalTime.MIDNIGHT, now.minusHours(1));
		}
		MainActivity main = launchToHome();
		assertEquals(main.getString(R.string.btn_email), text(openContactForm(main)));
		// A notice that live chat is unavailable is shown too.
		assertEquals(main.getString(R.string.live_chat_uavailable), text(shownDialog(R.id.dialog_header).findViewById(R.id.dialog_header)));
	}

	@Test
	public void aBundledReasonStartsAChatWhenTheServerSentNone() throws Exception {
		// With an empty question list from the server, the reason "Billing" comes from the app's
		// bundled list, and the chat still starts.
		server.state.put("contactQuestions", new JSONArray());
		MainActivity main = launchToHome();
		View chat = openContactForm(main);
		fillContactForm(main, "Jane", "Doe", "jane.doe@example.com", "1234", "Billing", "Hello");
		chat.performClick();
		waitFor(() -> server.state.optJSONObject("chatSessions").has("S1"));
	}
}
