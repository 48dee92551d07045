/*
 * Drives each sign-in job through the real screens, from launch to Home and on to Login, and then
 * checks two things: what the screen shows and what the server recorded in `server.state`.
 * `server.state` is a JSON object holding the `users` array, the static security questions and the
 * `usernameEmails` sent. Tests that change a user read it back through `serverUser`. Sign-up and
 * forgot-password leave the login activity open underneath, so the test later logs in on that same
 * `login` object once the pushed activity has finished.
 */
package com.dortador.dortador2go.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.db.DatabaseSqliteHelper;
import com.dortador.dortador2go.fragments.EZPayFragment;
import com.dortador.dortador2go.fragments.HomeFragment;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/** The sign-in jobs, each from the app's start: log in, log out, sign up, forgot password and username. */
public class SignInJobsTest extends AppTestCase {

	/** The server's user with the username, or null. */
	private JSONObject serverUser(String username) throws Exception {
		// A linear search that returns the first user whose username matches exactly. Callers
		// chain `getString` on the result, so a user who was never created fails as a
		// `NullPointerException` rather than as an assertion.
		JSONArray users = server.state.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("username").equals(username)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void logInWelcomesTheUserAndOpensHomeLoggedIn() {
		LoginActivity login = openLogin(launchToHome());
		logIn(login, "jdoe", "Dortador1");
		// The welcome line appears in the error text view of the login screen itself, before the
		// app moves on to Main.
		assertEquals("Welcome jdoe", shownText(login, R.id.tv_login_error));

		MainActivity main = follow(MainActivity.class);
		assertTrue(login.isFinishing());
		// Index 6 is the last drawer entry. Logged out it reads "Login"; once logged in it carries
		// the username.
		assertEquals("jdoe", drawerEntries(main).get(6));
		clickDrawerGroup(main, 2);
		// Group 2 expands once the user is logged in.
		assertTrue(((ExpandableListView) main.findViewById(R.id.list_slidermenu)).isGroupExpanded(2));
		// The saved login keeps no password or secret answer.
		Cursor saved = new DatabaseSqliteHelper(main).getReadableDatabase().rawQuery("SELECT password, secret_answer FROM usertable", null);
		// `moveToFirst` must succeed, so a row was saved, and both sensitive columns in it are
		// null.
		assertTrue(saved.moveToFirst() && saved.isNull(0) && saved.isNull(1));
		saved.close();
	}

	@Test
	public void logOutForgetsTheLoginAndOffersLoginAgainAtHome() {
		MainActivity main = loginAsPrimary();
		// Group 6 is the entry that shows the username while logged in, and tapping it logs the
		// user out.
		clickDrawerGroup(main, 6);
		// Home returns to the frame only after the logout is handled, so the test waits for it
		// rather than checking at once.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
		assertEquals(Arrays.asList("Home", "My Profile", "My Bill", "My Services", "Contact Us", "Help", "Login"),
				drawerEntries(main));
		// The defaults equal the logged-out values, so these checks also pass if the keys were
		// removed instead of reset.
		assertFalse(CommonUtils.getSharedPrefBooleanValue(main, "logged_in", false));
		assertEquals("", CommonUtils.getSharedPrefStringValue(main, "username", ""));
	}

	@Test
	public void signUpCreatesTheMainUserWhoseFirstLoginOffersEzPay() throws Exception {
		LoginActivity login = openLogin(launchToHome());
		SingUpActivity signUp = tapAndFollow(login, R.id.bt_signup, SingUpActivity.class);
		// A 16-digit number and its PIN. The server stores the number without its first three
		// digits: 8260042987654321 becomes 0042987654321 (checked below).
		verifyAccount(signUp, "8260042987654321", "4321");
		waitForRegistrationForm(signUp);
		type(signUp, R.id.et_firstname, "John");
		type(signUp, R.id.et_lastname, "Roe");
		type(signUp, R.id.et_cntct_email, "john.roe@example.com");
		fillRegistration(signUp, "jroe", "Welcome22", 1);
		// The chosen question is kept so it can be matched against the question ID the server
		// stored.
		Object question = ((Spinner) signUp.findViewById(R.id.sp_sqstn)).getSelectedItem();
		// Without the secret answer nothing is sent.
		type(signUp, R.id.et_answer, "");
		signUp.findViewById(R.id.btn_create_user).performClick();
		assertEquals("Required", hint(signUp, R.id.et_answer));
		// No progress dialog means no request went out.
		assertFalse(Dialogs.isProgressDialogShowing());
		type(signUp, R.id.et_answer, "Paris");
		signUp.findViewById(R.id.btn_create_user).performClick();
		// The sign-up screen finishing is the sign that the server accepted the user.
		waitFor(signUp::isFinishing);
		JSONObject user = serverUser("jroe");
		assertEquals("0042987654321", user.getString("accountNumber"));
		// `questionID` is 1-based: ID 1 maps to index 0 of `securityQuestions`.
		assertEquals(question, server.state.getJSONObject("staticData").getJSONArray("securityQuestions")
				.getString(user.getInt("questionID") - 1));

		logIn(login, "jroe", "Welcome22");
		// A new user's first login brings up a dialog whose negative button offers EZPay setup.
		View setUp = shownDialog(R.id.dialog_negativebutton).findViewById(R.id.dialog_negativebutton);
		assertEquals(login.getString(R.string.ezpay_setup), text(setUp));
		setUp.performClick();
		MainActivity main = follow(MainActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof EZPayFragment);
	}

	@Test
	public void forgotPasswordSetsANewPasswordTheUserLogsInWith() throws Exception {
		LoginActivity login = openLogin(launchToHome());
		ForgotPasswordActivity forgot = tapAndFollow(login, R.id.bt_forgot_password, ForgotPasswordActivity.class);
		type(forgot, R.id.et_username, "jdoe");
		forgot.findViewById(R.id.btn_next).performClick();
		// This is jdoe's stored question, fetched after the username step.
		assertEquals("What was the name of your first pet?", shownText(forgot, R.id.tv_secret_quest));
		type(forgot, R.id.et_secret_question, "rex");
		forgot.findViewById(R.id.btn_secret_question_next).performClick();
		// The reset section appears only after the answer has been checked, so the test waits for
		// it to become visible.
		waitFor(() -> forgot.findViewById(R.id.layout_reset_password).getVisibility() == View.VISIBLE);
		type(forgot, R.id.et_newpassword, "Changed99");
		type(forgot, R.id.et_retypepassword, "Changed99");
		forgot.findViewById(R.id.btn_reset).performClick();
		assertEquals(forgot.getString(R.string.password_reset), shownText(forgot, R.id.tv_reset_password_error));
		// The server holds the new password as plain text, so it can be compared directly.
		assertEquals("Changed99", serverUser("jdoe").getString("password"));

		forgot.findViewById(R.id.btn_sign_in).performClick();
		// Sign in closes the forgot screen, which returns to the login activity still open
		// underneath.
		assertTrue(forgot.isFinishing());
		logIn(login, "jdoe", "Changed99");
		assertEquals("Welcome jdoe", shownText(login, R.id.tv_login_error));
	}

	@Test
	public void forgotUsernameByEmailSendsItToTheAddress() throws Exception {
		ForgotUsernameActivity forgot = tapAndFollow(openLogin(launchToHome()), R.id.bt_forgot_username,
				ForgotUsernameActivity.class);
		type(forgot, R.id.et_contact_email, "jane.doe@example.com");
		forgot.findViewById(R.id.btn_get_username).performClick();
		assertEquals(forgot.getString(R.string.email_success_for_username), shownText(forgot, R.id.tv_forgotusername_email_error));
		// Index 0 is the first username email the server recorded.
		JSONObject sent = server.state.getJSONArray("usernameEmails").getJSONObject(0);
		assertEquals("jane.doe@example.com", sent.getString("emailAddress"));
		assertEquals("[\"jdoe\"]", sent.getJSONArray("usernames").toString());
	}

	@Test
	public void forgotUsernameByAccountAndPinShowsIt() {
		ForgotUsernameActivity forgot = tapAndFollow(openLogin(launchToHome()), R.id.bt_forgot_username,
				ForgotUsernameActivity.class);
		// This account and PIN belong to jdoe.
		type(forgot, R.id.et_my_account_number, "8260042123456789");
		type(forgot, R.id.et_my_access_code, "1234");
		forgot.findViewById(R.id.btn_get_username).performClick();
		assertEquals("Your username is jdoe", shownText(forgot, R.id.tv_forgotusername_email_error));
	}
}
