/*
 * Runs the Contact Us screens from launch, driving the form, the chat dialog and the Call Us tab,
 * then checks what the server recorded. The chat test covers a whole session: the form opens a
 * chat dialog, the activity is paused and resumed mid-chat, a message goes both ways, and ending
 * the chat marks the server session ended and readies the form for a second session. The e-mail
 * test first removes today's chat hours, so the same form button sends an e-mail instead.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

/** The Contact Us jobs, each from the app's start: live chat, an e-mail, call us. */
public class ContactUsJobsTest extends AppTestCase {

	@Before
	public void framesOnTime() {
		drawFramesOnTime();
	}

	@Test
	public void liveChatTalksWithTheAgentUntilTheCustomerEndsIt() throws Exception {
		MainActivity main = launchToHome();
		View chatButton = openContactForm(main);
		// With chat hours open, the form's main button carries the chat label.
		assertEquals(main.getString(R.string.btn_chat), text(chatButton));
		// The arguments are first name, last name, e-mail, PIN, reason and message, in that order.
		fillContactForm(main, "Jane", "Doe", "jane.doe@example.com", "1234", "My service isn't working.", "My picture is frozen");
		chatButton.performClick();

		Dialog chat = shownDialog(R.id.chat_list);
		ListView messages = (ListView) chat.findViewById(R.id.chat_list);
		// The agent's greeting arrives first, before the customer sends anything.
		waitFor(() -> !rows(messages).isEmpty());
		// The app goes to the background and comes back; the chat goes on.
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// The lifecycle is run in Android's order (pause, stop, restart, start, resume), and the
		// chat dialog must survive it.
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnStop(main);
		instrumentation.callActivityOnRestart(main);
		instrumentation.callActivityOnStart(main);
		instrumentation.callActivityOnResume(main);
		((TextView) chat.findViewById(R.id.et_chat)).setText("Channel 5 is frozen");
		chat.findViewById(R.id.button_send_chat).performClick();
		// Three rows: the greeting, the sent text and the agent's reply.
		waitFor(() -> rows(messages).size() == 3);
		assertEquals(Arrays.asList("Hi Jane, I'm Sam. How can I help you today?", "Channel 5 is frozen",
				"Thanks, Jane. Let me look into \"Channel 5 is frozen\" for you."), rows(messages));
		JSONObject session = server.state.getJSONObject("chatSessions").getJSONObject("S1");
		// The server receives the reason, PIN and message joined into one question string.
		assertEquals("My service isn't working. PIN:1234 User-Message:My picture is frozen",
				session.getJSONObject("customer").getString("question"));
		assertEquals("Channel 5 is frozen", session.getJSONArray("transcript").getJSONObject(0).getString("customer"));

		// Ending the chat asks for confirmation, then shows the chat-ended header.
		chat.findViewById(R.id.button_cancel_chat).performClick();
		shownDialog(R.id.dialog_negativebutton).findViewById(R.id.dialog_positivebutton).performClick();
		assertEquals(main.getString(R.string.live_chat_end), text(shownDialog(R.id.dialog_header).findViewById(R.id.dialog_header)));
		assertFalse(chat.isShowing());
		// The server's ended flag is set asynchronously, hence the poll.
		waitFor(() -> session.optBoolean("ended"));

		// The form is ready for another chat, which opens a window of its own.
		fillContactForm(main, "Jane", "Doe", "jane.doe@example.com", "1234", "My service isn't working.", "Still frozen");
		chatButton.performClick();
		// Session ids count up, so the second chat is S2.
		waitFor(() -> server.state.optJSONObject("chatSessions").has("S2"));
		// Reference comparison: the second chat gets a new dialog, not the old one shown again.
		assertTrue(shownDialog(R.id.chat_list) != chat);
	}

	@Test
	public void withLiveChatClosedTheFormSendsAnEmailFilledInForTheLoggedInUser() throws Exception {
		// Today, in GMT as the server keeps the hours, has no chat hours.
		server.state.getJSONObject("chatHours").remove(LocalDate.now(ZoneOffset.UTC).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
		MainActivity main = loginAsPrimary();
		View emailButton = openContactForm(main);
		// With no hours today, the button carries the e-mail label.
		assertEquals(main.getString(R.string.btn_email), text(emailButton));
		// When logged in, the names and address are filled in from the user's profile.
		assertEquals(Arrays.asList("Jane", "Doe", "jane.doe@example.com"), Arrays.asList(text(main.findViewById(R.id.et_first_name)),
				text(main.findViewById(R.id.et_last_name)), text(main.findViewById(R.id.et_email_now))));
		type(main, R.id.et_pin, "1234");
		type(main, R.id.fill_text, "Why is my bill higher?");
		// The chosen reason becomes the e-mail's subject.
		chooseReason(main, "I have a billing question.");
		emailButton.performClick();

		assertEquals(main.getString(R.string.email_sent_successfully),
				text(shownDialog(R.id.dialog_positivebutton).findViewById(R.id.dialog_header)));
		// After sending, the message, the PIN and the reason spinner are all reset.
		assertEquals("", text(main.findViewById(R.id.fill_text)));
		assertEquals("", text(main.findViewById(R.id.et_pin)));
		assertEquals(0, ((Spinner) main.findViewById(R.id.sp_help)).getSelectedItemPosition());
		JSONArray received = server.state.getJSONArray("contactEmails");
		assertEquals(1, received.length());
		JSONObject email = received.getJSONObject(0);
		assertEquals("Jane", email.getJSONObject("emailData").getString("custFirstName"));
		assertEquals("jane.doe@example.com", email.getJSONObject("emailData").getString("emailAddress"));
		assertEquals("I have a billing question.", email.getJSONObject("emailData").getString("subject"));
		assertEquals("Why is my bill higher?", email.getJSONObject("emailData").getString("body"));
		assertEquals("1234", email.getJSONObject("kvpUserData").getString("pin"));
		// The customer id comes from the logged-in account, not from the form.
		assertEquals("0042123456789", email.getJSONObject("kvpUserData").getString("customerID"));
	}

	@Test
	public void callUsShowsThePhoneNumbersAndTheClientId() {
		MainActivity main = launchToHome();
		openContactForm(main);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.indicator_contactus);
		// The tab labels carry surrounding spaces; the second tab is Call Us.
		assertEquals(" Call Us ", text(tabs.getChildAt(1)));
		tabs.getChildAt(1).performClick();

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Clicking the tab moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
		View callUs = pager.findViewById(R.id.tv_client_id_label);
		assertEquals(CommonUtils.getShortIdForVendor(), text(callUs));
		// The phone numbers sit in the second child of the id label's parent.
		assertTrue(text(((ViewGroup) callUs.getParent()).getChildAt(1)).contains("1-800-555-0100"));
	}
}
