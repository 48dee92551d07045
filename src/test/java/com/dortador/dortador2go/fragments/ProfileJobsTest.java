/*
 * Logs in as the seeded main user and runs the My Profile and My Users jobs end to end. Each job
 * fills a form, saves, answers the password prompt, then reopens the screen and checks the form
 * and the server's user record. The private helpers work on the Select User dialog: openSelectUser
 * opens it, names reads its rows, selectUserNames reads them and cancels, and selectUser picks one
 * and waits for the form to load it. user reads server.state directly, so every save is checked
 * where it is stored and not only on screen.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.utils.Dialogs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The profile jobs: My Profile and My Users, logged in as the seeded main user (jdoe). */
public class ProfileJobsTest extends AppTestCase {

	@Test
	public void myInformationShowsTheUserFromFindUser() {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		assertEquals("My Profile", title(main));
		assertEquals("jdoe", text(main.findViewById(R.id.et_username)));
		assertEquals("Jane", text(main.findViewById(R.id.et_firstname)));
		assertEquals("Doe", text(main.findViewById(R.id.et_lastname)));
		// The et_address field holds the user's contact email.
		assertEquals("jane.doe@example.com", text(main.findViewById(R.id.et_address)));
		assertEquals("What was the name of your first pet?", ((Spinner) main.findViewById(R.id.sp_sqstn)).getSelectedItem());
		assertEquals("Rex", text(main.findViewById(R.id.et_secret_ans)));
	}

	@Test
	public void savedProfileAndNewPasswordShowWhenMyProfileOpensAgain() {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		type(main, R.id.et_firstname, "Janet");
		pick(main, R.id.sp_sqstn, "What city were you born in?");
		type(main, R.id.et_secret_ans, "Lyon");
		// The password fields are filled only after Change Password is pressed.
		main.findViewById(R.id.btn_change_pwd).performClick();
		type(main, R.id.et_password, "Newpass12");
		type(main, R.id.et_confirmpass, "Newpass12");
		main.findViewById(R.id.btn_save_profile).performClick();
		// Saving asks for the current password before the update is sent.
		answerPassword("Dortador1");
		assertEquals("Your profile has been updated.", shownAlertTitle());

		// Leaving through the drawer's first group and opening My Profile again means the values
		// checked below come from a fresh open of the screen.
		clickDrawerGroup(main, 0);
		showMyProfile(main);
		assertEquals("Janet", text(main.findViewById(R.id.et_firstname)));
		assertEquals("What city were you born in?", ((Spinner) main.findViewById(R.id.sp_sqstn)).getSelectedItem());
		assertEquals("Lyon", text(main.findViewById(R.id.et_secret_ans)));
		JSONObject jdoe = user("jdoe");
		// The new password and the unchanged title ID, 3, are read from the server's record.
		assertEquals("Newpass12", jdoe.optString("password"));
		assertEquals(3, jdoe.optInt("titleID"));
	}

	@Test
	public void changePinAfterThePasswordSetsTheAccountsPin() throws Exception {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		// Change PIN asks for the password before its dialog opens.
		main.findViewById(R.id.btn_change_pin).performClick();
		answerPassword("Dortador1");
		Dialog pin = shownDialog(R.id.et_new_pin);
		typePin(pin, "2580", "2580");
		pin.findViewById(R.id.dialog_confirm).performClick();
		assertEquals("Your PIN has been updated.", shownAlertTitle());
		// The PIN is stored on the account, the first entry of accounts, not on the user.
		assertEquals("2580", server.state.getJSONArray("accounts").getJSONObject(0).getString("pin"));
	}

	@Test
	public void savedParentalControlsShowWhenMyProfileOpensAgain() {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		// Tab 1 of My Profile holds the parental controls, which open on TV-PG for the seeded
		// user.
		showTab(main, R.id.indicator_myprofile, 1);
		assertEquals("TV-PG", ((Spinner) main.findViewById(R.id.sp_tvrating)).getSelectedItem());
		pick(main, R.id.sp_tvrating, "TV-Y7");
		pick(main, R.id.sp_movierating, "G");
		((CompoundButton) main.findViewById(R.id.sw_allow_unrated)).setChecked(true);
		main.findViewById(R.id.btn_save_control).performClick();
		answerPassword("Dortador1");
		assertEquals("Your profile has been updated.", shownAlertTitle());

		clickDrawerGroup(main, 0);
		showMyProfile(main);
		showTab(main, R.id.indicator_myprofile, 1);
		assertEquals("TV-Y7", ((Spinner) main.findViewById(R.id.sp_tvrating)).getSelectedItem());
		assertEquals("G", ((Spinner) main.findViewById(R.id.sp_movierating)).getSelectedItem());
		assertTrue(((CompoundButton) main.findViewById(R.id.sw_allow_unrated)).isChecked());
		// Saving the controls leaves the title ID at 3.
		assertEquals(3, user("jdoe").optInt("titleID"));
	}

	@Test
	public void providerEmailCheckedThenCreatedShowsItsStatus() {
		MainActivity main = loginAsPrimary();
		showMyProfile(main);
		showTab(main, R.id.indicator_myprofile, 2);
		// The provider email is typed without a domain.
		type(main, R.id.et_email, "jane.d");
		// The first press checks the name; the second, once the status reads Available, creates
		// the email.
		main.findViewById(R.id.btn_Create_Email).performClick();
		waitFor(() -> text(main.findViewById(R.id.tv_email_status)).equals("Available"));
		main.findViewById(R.id.btn_Create_Email).performClick();
		assertEquals("Email Created", shownAlertTitle());
		// emptyToNull keeps the wait going while the status is empty; the main user's new email
		// then reads PENDING.
		assertEquals("PENDING", waitFor(() -> emptyToNull(text(main.findViewById(R.id.tv_email_status)))));
		assertEquals("jane.d", text(main.findViewById(R.id.et_email)));
		// The server stores the name with the provider's domain added.
		assertEquals("jane.d@dortador.net", user("jdoe").optString("dortadorEmail"));
	}

	@Test
	public void addedSecondaryUserAppearsInSelectUser() {
		MainActivity main = loginAsPrimary();
		showMyUsers(main);
		// Moving focus from the username field to the first name starts the username check, and
		// the test waits until the field shows its availability.
		main.findViewById(R.id.et_username).requestFocus();
		type(main, R.id.et_username, "jdoe.teen");
		main.findViewById(R.id.et_firstname).requestFocus();
		waitFor(() -> ((DortadorEditText) main.findViewById(R.id.et_username)).isShowingAvailability);
		type(main, R.id.et_firstname, "Jill");
		type(main, R.id.et_lastname, "Doe");
		type(main, R.id.et_address, "jill.doe@example.com");
		pick(main, R.id.sp_sqstn, "What is your mother's maiden name?");
		type(main, R.id.et_secret_ans, "Smith");
		type(main, R.id.et_password, "Teenpass1");
		type(main, R.id.et_confirmpass, "Teenpass1");
		main.findViewById(R.id.btn_save_profile).performClick();
		// The save counts as done once the button reads Update Profile and no progress dialog
		// shows.
		waitFor(() -> text(main.findViewById(R.id.btn_save_profile)).equals("Update Profile") && !Dialogs.isProgressDialogShowing());

		assertTrue(selectUserNames(main).contains("jdoe.teen"));
		JSONObject teen = user("jdoe.teen");
		// The new user gets the main user's account number, and the third question in the picker
		// is stored as questionID 3.
		assertEquals("0042123456789", teen.optString("accountNumber"));
		assertEquals(3, teen.optInt("questionID"));
	}

	@Test
	public void secondaryUserSelectedUpdatedThenDeletedLeavesTheList() {
		MainActivity main = loginAsPrimary();
		showMyUsers(main);
		selectUser(main, "jdoe.kid");
		assertEquals("Jimmy", text(main.findViewById(R.id.et_firstname)));
		type(main, R.id.et_firstname, "Jim");
		main.findViewById(R.id.btn_save_profile).performClick();
		answerPassword("Dortador1");
		assertEquals("Your profile has been updated.", shownAlertTitle());
		assertEquals("Jim", user("jdoe.kid").optString("firstName"));
		// The kid's title ID stays 1 after the update.
		assertEquals(1, user("jdoe.kid").optInt("titleID"));

		main.findViewById(R.id.btn_delete_user).performClick();
		// The delete confirmation is accepted through the dialog's negative button.
		shownDialog(R.id.dialog_negativebutton).findViewById(R.id.dialog_negativebutton).performClick();
		assertEquals("The user has been deleted.", shownAlertTitle());
		// The only secondary user gone, there is none left to select.
		waitFor(() -> main.findViewById(R.id.btn_select_user).getVisibility() == View.INVISIBLE);
		// With the user gone, the form is emptied.
		assertEquals("", text(main.findViewById(R.id.et_username)));
		assertNull(user("jdoe.kid"));
	}

	@Test
	public void secondaryUsersParentalControlsAreSaved() {
		MainActivity main = loginAsPrimary();
		showMyUsers(main);
		selectUser(main, "jdoe.kid");
		// My Users' tabs sit under R.id.indicator where My Profile's use indicator_myprofile.
		showTab(main, R.id.indicator, 1);
		assertEquals("TV-Y7-FV", ((Spinner) main.findViewById(R.id.sp_tvrating)).getSelectedItem());
		pick(main, R.id.sp_tvrating, "TV-Y");
		((CompoundButton) main.findViewById(R.id.sw_allow_unrated)).setChecked(true);
		main.findViewById(R.id.btn_save_control).performClick();
		answerPassword("Dortador1");
		assertEquals("Your profile has been updated.", shownAlertTitle());
		JSONObject kid = user("jdoe.kid");
		// TV-Y is stored as rating ID 1.
		assertEquals(1, kid.optInt("tvRatingID"));
		assertTrue(kid.optBoolean("allowUnrated"));
		assertEquals(1, kid.optInt("titleID"));
	}

	@Test
	public void secondaryUsersEmailIsCreatedThenDeleted() {
		MainActivity main = loginAsPrimary();
		showMyUsers(main);
		selectUser(main, "jdoe.kid");
		showTab(main, R.id.indicator, 2);
		type(main, R.id.et_email, "jimmy");
		main.findViewById(R.id.btn_Create_Email).performClick();
		// Here the status shows in email_status_label, and a secondary user's new email reads
		// ACTIVE rather than PENDING.
		waitFor(() -> text(main.findViewById(R.id.email_status_label)).equals("Available"));
		main.findViewById(R.id.btn_Create_Email).performClick();
		assertEquals("Email Created", shownAlertTitle());
		assertEquals("ACTIVE", waitFor(() -> emptyToNull(text(main.findViewById(R.id.email_status_label)))));
		assertEquals("jimmy@dortador.net", user("jdoe.kid").optString("dortadorEmail"));

		// With an email in place the same button deletes it, asking for the password first.
		main.findViewById(R.id.btn_Create_Email).performClick();
		answerPassword("Dortador1");
		assertEquals("Email Deleted", shownAlertTitle());
		waitFor(() -> text(main.findViewById(R.id.btn_Create_Email)).equals("Create Email") && !Dialogs.isProgressDialogShowing());
		assertEquals("", text(main.findViewById(R.id.email_status_label)));
		// The server marks the user's email provisioning as NONE.
		assertEquals("NONE", user("jdoe.kid").optString("emailProvisionStatus"));
	}

	/**
	 * Empty text becomes null so that a wait built on it, like the password loop's null, keeps
	 * going until text appears.
	 */
	private static String emptyToNull(String text) {
		return text.isEmpty() ? null : text;
	}

	/** Picks the user in My Users' Select User list and waits until its form shows the user. */
	private static void selectUser(MainActivity main, String username) {
		ListView list = (ListView) openSelectUser(main).findViewById(R.id.listView);
		// The click goes to the row where names found the username; a name not in the list gives
		// -1.
		list.performItemClick(null, names(list).indexOf(username), 0);
		// Waits until the form shows the picked username and no progress dialog shows, so reads
		// that follow see the loaded user.
		waitFor(() -> text(main.findViewById(R.id.et_username)).equals(username) && !Dialogs.isProgressDialogShowing());
	}

	/** The names Select User lists, the list closed again. */
	private static List<String> selectUserNames(MainActivity main) {
		Dialog dialog = openSelectUser(main);
		List<String> names = names((ListView) dialog.findViewById(R.id.listView));
		// Cancel closes the dialog so that later clicks reach the screen.
		dialog.findViewById(R.id.button_cancel).performClick();
		return names;
	}

	private static Dialog openSelectUser(MainActivity main) {
		main.findViewById(R.id.btn_select_user).performClick();
		return shownDialog(R.id.listView);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter with no view to reuse, and its single text item
			// is read.
			names.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.singleitemId)));
		}
		return names;
	}

	/** The server's record of the user, or null. */
	private JSONObject user(String username) {
		// A linear scan with an exact, case-sensitive match; the first match is returned.
		JSONArray users = server.state.optJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.optJSONObject(i).optString("username").equals(username)) {
				return users.optJSONObject(i);
			}
		}
		return null;
	}
}
