/*
 * Checks what the profile screens refuse or hold back before anything is sent: form validation,
 * the PIN dialog's rules and the password prompt's answers. Most tests type into My Profile and
 * press save, then read the field hints for the error and use promptShows to confirm the password
 * prompt never opened. openPinDialog reaches the PIN dialog through the password step, so the PIN
 * tests start past it. Two tests change the server record or the screen under the app and check
 * that it copes.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.utils.Dialogs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules the profile jobs rest on: My Profile's form, the PIN dialog and the password prompt. */
public class ProfileRulesTest extends AppTestCase {

	@Test
	public void contactEmailAndSecretAnswerAreCheckedBeforeThePasswordIsAsked() {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		// Both fields are invalid at once, and a single save shows both errors as hints.
		type(main, R.id.et_address, "jane.doe@");
		type(main, R.id.et_secret_ans, " ");
		main.findViewById(R.id.btn_save_profile).performClick();
		assertEquals("Invalid email address", hint(main, R.id.et_address));
		assertEquals("Required", hint(main, R.id.et_secret_ans));
		assertFalse(promptShows());
	}

	@Test
	public void newPasswordMustFollowThePasswordRulesAndBeRetyped() {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		main.findViewById(R.id.btn_change_pwd).performClick();
		// Each pair is a refused password and the hint it gives, one rule broken per password.
		String[][] refused = {{"Short12", "Must be 8-20 characters"}, {"newpass12", "Must have an upper case letter"},
				{"NEWPASS12", "Must have a lower case letter"}, {"Newpassword", "Must have at least one number"},
				{"Newpass1/", "Must not include <, > or / "}};
		for (String[] password : refused) {
			type(main, R.id.et_password, password[0]);
			main.findViewById(R.id.btn_save_profile).performClick();
			// The password is the assertion's message, so a failing case names itself.
			assertEquals(password[0], password[1], hint(main, R.id.et_password));
		}
		type(main, R.id.et_password, "Newpass12");
		// A valid password with a different retype fails only on the match.
		type(main, R.id.et_confirmpass, "Newpass21");
		main.findViewById(R.id.btn_save_profile).performClick();
		assertEquals("Passwords do not match", hint(main, R.id.et_confirmpass));
		assertFalse(promptShows());
	}

	@Test
	public void pinWithARunOrARepeatedDigitIsRefusedOnMovingToTheRetype() {
		Dialog pin = openPinDialog();
		// 1234 is an ascending run, 8762 holds a descending run and 4777 repeats a digit three
		// times; 1357 passes below.
		for (String refused : new String[] {"1234", "8762", "4777"}) {
			typePin(pin, refused, "");
			assertEquals(refused, "Invalid PIN", String.valueOf(((TextView) pin.findViewById(R.id.et_new_pin)).getHint()));
			assertTrue(pin.findViewById(R.id.et_new_pin).hasFocus());
			// A refused PIN is cleared and focus stays on its field.
			assertEquals("", text(pin.findViewById(R.id.et_new_pin)));
		}
		typePin(pin, "1357", "");
		assertEquals("1357", text(pin.findViewById(R.id.et_new_pin)));
		// An accepted PIN is kept and focus moves to the retype.
		assertTrue(pin.findViewById(R.id.et_confirm_pin).hasFocus());
	}

	@Test
	public void pinIsSentOnlyOnceTheRetypeMatchesWithFourDigits() {
		Dialog pin = openPinDialog();
		// Confirm stays disabled for a mismatch and for three digits, and is enabled only when
		// both entries match with four.
		typePin(pin, "2580", "2581");
		assertFalse(pin.findViewById(R.id.dialog_confirm).isEnabled());
		typePin(pin, "258", "258");
		assertFalse(pin.findViewById(R.id.dialog_confirm).isEnabled());
		typePin(pin, "2580", "2580");
		assertTrue(pin.findViewById(R.id.dialog_confirm).isEnabled());
	}

	@Test
	public void blankPasswordIsAskedForAgainAndNothingIsSaved() throws Exception {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		type(main, R.id.et_firstname, "Janet");
		main.findViewById(R.id.btn_save_profile).performClick();
		assertEquals("Confirm Password", promptTitle());
		answerPassword("");
		assertEquals("Password Required", promptTitle());
		// The first user on the server keeps the first name Jane, so the blank answer sent
		// nothing.
		assertEquals("Jane", server.state.getJSONArray("users").getJSONObject(0).getString("firstName"));
	}

	@Test
	public void wrongPasswordIsAskedForAgainAndNothingIsSaved() throws Exception {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		type(main, R.id.et_firstname, "Janet");
		main.findViewById(R.id.btn_save_profile).performClick();
		answerPassword("Dortador2");
		// A wrong current password gets Incorrect Password and also sends nothing.
		assertEquals("Incorrect Password", promptTitle());
		assertEquals("Jane", server.state.getJSONArray("users").getJSONObject(0).getString("firstName"));
	}

	@Test
	public void withoutAProfileTheProviderEmailButtonSendsNothing() throws Exception {
		MainActivity main = loginAsPrimary();
		// Renaming the user on the server leaves the profile lookup with no one to find.
		server.state.getJSONArray("users").getJSONObject(0).put("username", "jdoe.gone");
		openDrawerChild(main, 1, 0);
		// The drawer child opens My Profile, waited on through its tab indicator.
		waitFor(() -> main.findViewById(R.id.indicator_myprofile) != null && !Dialogs.isProgressDialogShowing());
		showTab(main, R.id.indicator_myprofile, 2);
		type(main, R.id.et_email, "jane.d");
		main.findViewById(R.id.btn_Create_Email).performClick();
		// With no profile the check sends nothing, and the status stays empty.
		assertEquals("", text(main.findViewById(R.id.tv_email_status)));
	}

	@Test
	public void aProviderEmailCheckAnsweredAfterTheScreenIsGoneIsDropped() {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		showTab(main, R.id.indicator_myprofile, 2);
		type(main, R.id.et_email, "jane.d");
		main.findViewById(R.id.btn_Create_Email).performClick();
		// The device turns before the reply comes, and the screen is built anew.
		main.recreate();
		// There is no assertion: the test passes if the reply, given two seconds to come back to a
		// screen that is gone, raises nothing.
		long answered = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > answered);
	}

	/** My Profile's PIN dialog, as the Change PIN button opens it after the password. */
	private Dialog openPinDialog() {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		main.findViewById(R.id.btn_change_pin).performClick();
		answerPassword("Dortador1");
		return shownDialog(R.id.et_new_pin);
	}

	private static boolean promptShows() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// The prompt counts as shown only when the latest dialog is showing and holds the password
		// field.
		return latest != null && latest.isShowing() && latest.findViewById(R.id.et_confirm_password) != null;
	}
}
