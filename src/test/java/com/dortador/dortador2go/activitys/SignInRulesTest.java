/*
 * Checks the refusals that sign-in rests on: a wrong login, bad account and PIN formats, accounts
 * that can't register, password rules and an empty forgot-username form. Most checks read the
 * error hint left on the offending field. A progress dialog that never appears is taken as proof
 * that no request was sent. `openSignUp` holds the shared path from launch through Login to Sign
 * Up.
 */
package com.dortador.dortador2go.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;

import org.json.JSONArray;
import org.junit.Test;

import java.time.Duration;

/** The rules log in, sign up and forgot username rest on. */
public class SignInRulesTest extends AppTestCase {

	private SingUpActivity openSignUp() {
		return tapAndFollow(openLogin(launchToHome()), R.id.bt_signup, SingUpActivity.class);
	}

	@Test
	public void aFailedLoginSaysSoAndStaysOnLogin() {
		LoginActivity login = openLogin(launchToHome());
		// The password differs from jdoe's real "Dortador1" by a single digit.
		logIn(login, "jdoe", "Dortador2");
		assertEquals(login.getString(R.string.login_failed), shownText(login, R.id.tv_login_error));
		// Advancing the main looper three seconds lets any delayed navigation run before the test
		// checks that none happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(login.isFinishing());
		// A null next-started activity means the failed login launched nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(CommonUtils.getSharedPrefBooleanValue(login, "logged_in", false));
	}

	@Test
	public void signUpChecksTheAccountNumberAndPinFormatsBeforeAsking() {
		SingUpActivity signUp = openSignUp();
		verifyAccount(signUp, "", "");
		assertEquals("Required", hint(signUp, R.id.et_my_account_number));
		assertEquals("Required", hint(signUp, R.id.et_my_access_code));
		// 15 digits and a 3-digit PIN are one short of the accepted lengths.
		verifyAccount(signUp, "826004298765432", "432");
		assertEquals("Invalid account number", hint(signUp, R.id.et_my_account_number));
		assertEquals("Invalid PIN", hint(signUp, R.id.et_my_access_code));
		verifyAccount(signUp, "8260042987654321", "43a1");
		// A valid 16-digit number is reformatted as 3-4-9 digits even though the PIN "43a1" is
		// rejected for its letter.
		assertEquals("826-0042-987654321", text(signUp.findViewById(R.id.et_my_account_number)));
		assertEquals("Invalid PIN", hint(signUp, R.id.et_my_access_code));
		assertFalse(Dialogs.isProgressDialogShowing());
	}

	@Test
	public void signUpGoesOnlyWithAnAccountThatIsVerifiedAndNotRegistered() {
		SingUpActivity signUp = openSignUp();
		// The formats are valid, but this account's PIN is 4321, so the server can't verify it.
		verifyAccount(signUp, "8260042987654321", "1234");
		assertEquals(signUp.getString(R.string.could_not_verify_account_pin), shownText(signUp, R.id.tv_signup_feedbacklabel));
		// This is jdoe's account, already registered. The existing-user dialog shows and the
		// verify section stays up.
		verifyAccount(signUp, "8260042123456789", "1234");
		assertEquals(signUp.getString(R.string.existing_user_found),
				text(shownDialog(R.id.dialog_header).findViewById(R.id.dialog_header)));
		assertEquals(View.VISIBLE, signUp.findViewById(R.id.layout_verify_account).getVisibility());
	}

	@Test
	public void aPartlyRegisteredAccountGetsItsFormPrefilledAndCompletesIt() throws Exception {
		SingUpActivity signUp = openSignUp();
		// This account exists on the server with a name and email but no login, so the form comes
		// back filled in.
		verifyAccount(signUp, "8260042555000111", "5511");
		waitForRegistrationForm(signUp);
		assertEquals("Sam", text(signUp.findViewById(R.id.et_firstname)));
		assertEquals("Roe", text(signUp.findViewById(R.id.et_lastname)));
		assertEquals("sam.roe@example.com", text(signUp.findViewById(R.id.et_cntct_email)));
		fillRegistration(signUp, "sroe", "Complete3", 2);
		signUp.findViewById(R.id.btn_create_user).performClick();
		waitFor(signUp::isFinishing);
		JSONArray users = server.state.getJSONArray("users");
		// The completed user is appended as the last entry of `users`.
		assertEquals("sroe", users.getJSONObject(users.length() - 1).getString("username"));
		assertEquals("0042555000111", users.getJSONObject(users.length() - 1).getString("accountNumber"));
	}

	@Test
	public void signUpHoldsThePasswordToItsRules() throws Exception {
		SingUpActivity signUp = openSignUp();
		verifyAccount(signUp, "8260042987654321", "4321");
		waitForRegistrationForm(signUp);
		// Each password breaks exactly one rule. For example, "Short1A" has an upper case letter,
		// a lower case letter and a digit, but only 7 characters. The last expected hint ends in a
		// space.
		String[][] rules = {{"Short1A", "Must be 8-20 characters"}, {"nocapital1", "Must have an upper case letter"},
				{"NOLOWER1", "Must have a lower case letter"}, {"NoNumberAtAll", "Must have at least one number"},
				{"Slash/ed1", "Must not include <, > or / "}};
		for (String[] rule : rules) {
			type(signUp, R.id.et_password, rule[0]);
			signUp.findViewById(R.id.btn_create_user).performClick();
			// The password is the assertion message, so a failure names the case.
			assertEquals(rule[0], rule[1], hint(signUp, R.id.et_password));
		}
		type(signUp, R.id.et_password, "Welcome22");
		// A valid password whose retype differs in its last digit fails only the match check.
		type(signUp, R.id.et_re_passwd, "Welcome23");
		signUp.findViewById(R.id.btn_create_user).performClick();
		assertEquals(signUp.getString(R.string.mismatch_passwords), hint(signUp, R.id.et_re_passwd));
		assertFalse(Dialogs.isProgressDialogShowing());
	}

	@Test
	public void forgotUsernameWithNothingEnteredSaysWhatToEnter() {
		ForgotUsernameActivity forgot = tapAndFollow(openLogin(launchToHome()), R.id.bt_forgot_username,
				ForgotUsernameActivity.class);
		forgot.findViewById(R.id.btn_get_username).performClick();
		assertEquals(forgot.getString(R.string.forgot_username_emptyemail_emptyaccountnumber_error),
				text(forgot.findViewById(R.id.tv_forgotusername_email_error)));
	}
}
