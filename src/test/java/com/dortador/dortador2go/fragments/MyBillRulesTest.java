/*
 * Checks the rules under the bill jobs. Each test edits the test server's state where it needs to
 * before logging in, then drives the same My Bill, EZPay and statement screens as the job tests.
 * It asserts on the text that hint() reads from fields, on the dialogs shown, and on the payments
 * and statements the server records. A payment form that fails a check leaves billPayments empty.
 * The last tests work on the activity's lifecycle directly, recreating MainActivity or pausing and
 * resuming it, to check what carries over.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;

/**
 * The rules the bill jobs rest on: the payment form's checks and the amount's decimals, duplicate
 * payments, the picked statement's figures, EZPay's other ways to pay, the bill the next user sees,
 * Pay In Person without offices and on turning the phone, and the cycle kept on a statement code
 * with fewer cycles.
 */
public class MyBillRulesTest extends AppTestCase {

	@Test
	public void theCardFormWantsEveryFieldAndAPickedExpiry() throws Exception {
		MainActivity main = loginAsPrimary();
		billTab(openMyBill(main), 1);
		// Submitting the card form empty must mark each of the five fields listed below as
		// Required.
		main.findViewById(R.id.btn_submit).performClick();
		for (int field : new int[] {R.id.et_amount, R.id.et_first_name, R.id.et_last_name, R.id.et_exp_month, R.id.et_exp_year}) {
			assertEquals("Required", hint(main, field));
		}
		// The expiry is still the et_exp_month field, and the exp_date_month choice is not shown.
		assertTrue(main.findViewById(R.id.et_exp_month).isShown() && !main.findViewById(R.id.exp_date_month).isShown());
		assertEquals(0, server.state.getJSONArray("billPayments").length());
	}

	@Test
	public void aCardNumberHas16DigitsOr15ForAmericanExpress() throws Exception {
		MainActivity main = loginAsPrimary();
		billTab(openMyBill(main), 1);
		// Under VISA, the 15-digit American Express number fails the 16-digit check.
		payByCard(main, "20", "VISA", "378282246310005");
		assertEquals("CardNumber 16 digits", hint(main, R.id.et_card_number));

		select(main.findViewById(R.id.frame_container), R.id.card_type, "AMERICAN EXPRESS");
		// After switching to American Express, the lambda gives null while the old 16-digit
		// message remains and true once it has gone.
		waitFor(() -> hint(main, R.id.et_card_number).equals("CardNumber 16 digits") ? null : true);
		type(main, R.id.et_card_number, "378282246310005");
		main.findViewById(R.id.btn_submit).performClick();
		assertEquals(main.getString(R.string.payment_success), text(shownDialog(R.id.dialog_header).findViewById(R.id.dialog_header)));
		// A card payment is recorded as "CC" followed by the card number.
		assertEquals("CC 378282246310005", server.state.getJSONArray("billPayments").getJSONObject(0).getString("instrument"));
	}

	@Test
	public void aBankPaymentWantsANineCharacterRoutingNumberAndTheAccountNumber() throws Exception {
		MainActivity main = loginAsPrimary();
		billTab(openMyBill(main), 1);
		main.findViewById(R.id.btn_bank).performClick();
		type(main, R.id.et_bnk_amount, "10");
		type(main, R.id.et_bnk_first_name, "Jane");
		type(main, R.id.et_bnk_last_name, "Doe");
		// The routing number has eight characters, one short, and the account number is left
		// empty, so both fields get a message and nothing is recorded.
		type(main, R.id.et_routing_number, "11100002");
		main.findViewById(R.id.btn_submit).performClick();
		assertEquals("Field must be 9 characters long", hint(main, R.id.et_routing_number));
		assertEquals("Required", hint(main, R.id.et_account_number));
		assertEquals(0, server.state.getJSONArray("billPayments").length());
	}

	@Test
	public void theCardFormShownIsTheOneSubmittedWhenMyBillOpensAgain() throws Exception {
		MainActivity main = loginAsPrimary();
		billTab(openMyBill(main), 1);
		// The bank form is chosen and the screen is left; when My Bill opens again, the card form
		// shows, and it is the card form that gets submitted.
		main.findViewById(R.id.btn_bank).performClick();
		clickDrawerGroup(main, 0);
		billTab(openMyBill(main), 1);
		assertTrue(main.findViewById(R.id.et_amount).isShown());
		payByCard(main, "20", "VISA", "4111111111111111");
		shownMessage();
		assertEquals("CC 4111111111111111", server.state.getJSONArray("billPayments").getJSONObject(0).getString("instrument"));
	}

	@Test
	public void anAmountTakesAtMostTwoDecimals() {
		MainActivity main = loginAsPrimary();
		billTab(openMyBill(main), 1);
		TextView amount = (TextView) main.findViewById(R.id.et_amount);
		// Appending one key at a time lets the field's checks see each keystroke, so the 7, which
		// would be a third decimal, is dropped and 1234.56 is left.
		for (char key : "1234.567".toCharArray()) {
			amount.append(String.valueOf(key));
		}
		assertEquals("1234.56", amount.getText().toString());
	}

	@Test
	public void theSamePaymentAgainIsADuplicateAndIsNotTaken() throws Exception {
		MainActivity main = loginAsPrimary();
		billTab(openMyBill(main), 1);
		payByCard(main, "42.50", "VISA", "4111111111111111");
		shownMessage();
		tapOk();
		// Submitting the same form again must be turned away as a duplicate.
		main.findViewById(R.id.btn_submit).performClick();
		assertEquals(main.getString(R.string.duplicate_payment), shownMessage());
		// Only one payment is kept, and the total is $142.50 less $42.50, taken once.
		assertEquals(1, server.state.getJSONArray("billPayments").length());
		assertEquals(100.0, billStatement(1).getDouble("totalAmountDue"), 0);
	}

	@Test
	public void theOverviewShowsThePickedStatementsFigures() {
		MainActivity main = loginAsPrimary();
		View overview = billTab(openMyBill(main), 0).getView();
		// This read only waits for the overview to load before the other statement is picked.
		shownText(main, R.id.tv_total_due1);
		((Spinner) overview.findViewById(R.id.sp_stm_code)).setSelection(1);
		// The lambda gives null until statement 2's total shows, and the figures are read after
		// that.
		assertEquals("$64.99", waitFor(() -> text(main.findViewById(R.id.tv_total_due1)).equals("$64.99") ? "$64.99" : null));
		assertEquals("002-0042-123456789", text(main.findViewById(R.id.tv_account_number1)));
		assertEquals("77 Lake Drive \nTyler, TX 75703", text(main.findViewById(R.id.tv_address1)));
		assertEquals("12/20/2026", text(main.findViewById(R.id.tv_due_date1)));
		assertEquals("$0.00", text(main.findViewById(R.id.tv_overdue1)));
		assertEquals("$59.99", text(main.findViewById(R.id.tv_last_payment1)));
		assertEquals("11/18/2026", text(main.findViewById(R.id.tv_last_payment_date1)));
	}

	@Test
	public void ezPayTakesABankAccountOrThePickedStatementsMethodOfPaymentOnFile() throws Exception {
		MainActivity main = loginAsPrimary();
		View ezPay = openEzPay(main);
		// The bank form for EZPay takes no amount, only the name and the bank's numbers.
		main.findViewById(R.id.btn_bank).performClick();
		type(main, R.id.et_bnk_first_name, "Jane");
		type(main, R.id.et_bnk_last_name, "Doe");
		type(main, R.id.et_routing_number, "111000025");
		type(main, R.id.et_account_number, "987654321");
		main.findViewById(R.id.btn_submit).performClick();
		tapOk(); // the terms
		tapOk(); // the outcome
		// A bank account set up for EZPay is recorded on statement 1 with method-of-payment code
		// 2.
		assertEquals(2, billStatement(1).getInt("ezpayMethodOfPaymentCode"));

		((Spinner) ezPay.findViewById(R.id.sp_stm_code)).setSelection(1);
		// Picking statement 2 must bring back the setup layout, because EZPay is still off there.
		waitFor(() -> ezPay.findViewById(R.id.layout_ezpay_setup).isShown());
		// btn_mop takes the method of payment on file for the picked statement, recorded below as
		// sequence number 1.
		main.findViewById(R.id.btn_mop).performClick();
		main.findViewById(R.id.btn_submit).performClick();
		tapOk(); // the terms
		assertEquals(main.getString(R.string.ezpay_setup_done), shownMessage());
		assertTrue(billStatement(2).getBoolean("ezPay"));
		assertEquals(1, billStatement(2).getInt("ezpayMethodOfPaymentSequenceNumber"));
	}

	@Test
	public void theNextUserToLogInSeesTheirOwnBill() throws Exception {
		// The first user is copied through its JSON text, so that changing the id, the username
		// and the account number leaves the original entry as it was.
		JSONObject users = server.state.getJSONArray("users").getJSONObject(0);
		server.state.getJSONArray("users").put(new JSONObject(users.toString()).put("id", 1101).put("username", "rroe")
				.put("accountNumber", "0042987654321"));
		MainActivity main = loginAsPrimary();
		billTab(openMyBill(main), 0);
		assertEquals("$142.50", shownText(main, R.id.tv_total_due1));
		// Drawer group 6 is used to leave the first user's session before logging in as rroe.
		clickDrawerGroup(main, 6);
		logIn(openLogin(main), "rroe", "Dortador1");

		// follow returns the MainActivity that the login opens, and the checks below run on that
		// activity.
		MainActivity next = follow(MainActivity.class);
		billTab(openMyBill(next), 0);
		// The new user's overview shows a different total from the $142.50 seen before.
		assertEquals("$75.25", shownText(next, R.id.tv_total_due1));
	}

	@Test
	public void payInPersonWithoutOfficesSaysSo() throws Exception {
		// Removes the locations from the first billing site, so that Pay In Person has no offices
		// to show.
		server.state.getJSONArray("billingSites").getJSONObject(0).remove("locations");
		MainActivity main = loginAsPrimary();
		View page = billTab(openMyBill(main), 3).getView();
		assertEquals(main.getString(R.string.sorry_locations_unavailable), text(page.findViewById(R.id.tv_pay_phone_line1)));
		// The map area stays in the layout but is invisible.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.layout_map).getVisibility());
	}

	@Test
	public void payInPersonOutlivesTurningThePhone() {
		MainActivity main = loginAsPrimary();
		billTab(openMyBill(main), 3);
		// Recreating the activity stands in for turning the phone; the lambda gives the new
		// resumed MainActivity, which is a different object from main, or null while there is
		// none.
		main.recreate();
		Activity turned = waitFor(() -> ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
				.filter(shown -> shown instanceof MainActivity && shown != main).findFirst().orElse(null));
		assertEquals(main.getString(R.string.full_app_name), title((MainActivity) turned));
	}

	@Test
	public void aStatementCodeWithFewerCyclesShowsItsLatestCycle() throws Exception {
		// Removing index 2 before index 1 keeps the lower index pointing at the same cycle, which
		// leaves statement 2 with only its first cycle.
		JSONArray cycles = billStatement(2).getJSONArray("cycles");
		cycles.remove(2);
		cycles.remove(1);
		MainActivity main = loginAsPrimary();
		openDrawerChild(main, 2, 2);
		File pdf = new File(app.getFilesDir(), "statement.pdf");
		waitFor(() -> pdfText(pdf).contains("(Statement of 12/01/2026)"));
		// 10/01/2026 is the third cycle of statement code 1, and no cycle with that date is left
		// under code 2.
		select(main.findViewById(R.id.frame_container), R.id.spinner_bill_month, "10/01/2026");
		waitFor(() -> pdfText(pdf).contains("(Statement of 10/01/2026)"));

		select(main.findViewById(R.id.frame_container), R.id.sp_stm_code, "2");
		// Switching to code 2 is expected to move to its one remaining cycle, 11/25/2026, rather
		// than keep the cycle picked under code 1.
		waitFor(() -> pdfText(pdf).contains("(Statement of 11/25/2026)"));
		Spinner dates = (Spinner) main.findViewById(R.id.spinner_bill_month);
		assertEquals(1, dates.getCount());
		assertEquals("11/25/2026", dates.getSelectedItem());
	}

	@Test
	public void anAccountWithoutStatementsGetsAPayYourBillThatTakesNoPayment() throws Exception {
		// Gives the first bill an empty statements array before logging in.
		server.state.getJSONArray("bills").getJSONObject(0).put("statements", new JSONArray());
		MainActivity main = loginAsPrimary();
		// Drawer group 2, child 0, opens My Bill.
		openDrawerChild(main, 2, 0);
		// Without statements the overview shows no total, which openMyBill waits for.
		billTab(waitFor(() -> {
			// The lambda gives the My Bill fragment once its view exists, and null before that.
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
			return shown instanceof MyBillFragment && shown.getView() != null ? (MyBillFragment) shown : null;
		}), 1);
		// The app goes to the background and comes back, with the overview loaded.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// Idling the main looper runs the work posted on resume before the submit button is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// With no statement to pay, the submit button must stay disabled.
		assertFalse(main.findViewById(R.id.btn_submit).isEnabled());
	}
}
