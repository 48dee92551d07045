/*
 * Runs each bill job end to end against the test server's state. Each test logs in as the primary
 * user, opens My Bill, the EZPay screen or the statements item in the drawer, and acts through the
 * views. It then checks both the screen and the records the server keeps: the bill statements and
 * the billPayments array. billTab picks My Bill's tabs by index: 0 is the overview, 1 is paying by
 * card or bank, 2 is paying by phone or mail, and 3 is paying in person. Statement 1 starts with
 * $142.50 due, of which $20.00 is overdue, and the worked totals below follow from those two
 * figures.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bill jobs: My Bill's four tabs, EZPay and paperless billing, and statements. */
public class MyBillJobsTest extends AppTestCase {

	@Test
	public void billOverviewShowsTheFirstStatementAndOffersTheOthers() {
		MainActivity main = loginAsPrimary();
		View overview = billTab(openMyBill(main), 0).getView();
		// shownText is read first, because the plain text reads that follow expect the overview to
		// have loaded already.
		assertEquals("$142.50", shownText(main, R.id.tv_total_due1));
		assertEquals("001-0042-123456789", text(main.findViewById(R.id.tv_account_number1)));
		// The lines of the address are joined by a space and then a newline.
		assertEquals("12 Main St \nApt 4 \nTyler, TX 75701", text(main.findViewById(R.id.tv_address1)));
		assertEquals("12/28/2026", text(main.findViewById(R.id.tv_due_date1)));
		assertEquals("$20.00", text(main.findViewById(R.id.tv_overdue1)));
		assertEquals("$98.20", text(main.findViewById(R.id.tv_last_payment1)));
		assertEquals("11/25/2026", text(main.findViewById(R.id.tv_last_payment_date1)));
		Spinner statements = (Spinner) overview.findViewById(R.id.sp_stm_code);
		assertTrue(statements.isShown());
		// The statement code spinner offers the account's two codes.
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(statements.getItemAtPosition(0), statements.getItemAtPosition(1)));
	}

	@Test
	public void payingByCardConfirmsAndTheOverviewThenShowsTheLowerBalance() throws Exception {
		MainActivity main = loginAsPrimary();
		billTab(openMyBill(main), 1);
		payByCard(main, "42.50", "VISA", "4111111111111111");
		// The confirmation ends with the payment's id, which is PAY00000001 for the first payment
		// taken.
		assertEquals(main.getString(R.string.payment_successful) + ": PAY00000001", shownMessage());
		tapOk();
		// $142.50 less the $42.50 paid leaves 100.0 on statement 1 in the server's state.
		assertEquals(100.0, billStatement(1).getDouble("totalAmountDue"), 0);

		// Going home through drawer group 0 and opening My Bill again makes the overview show the
		// updated figures.
		clickDrawerGroup(main, 0);
		billTab(openMyBill(main), 0);
		assertEquals("$100.00", shownText(main, R.id.tv_total_due1));
		// The $42.50 paid covers the $20.00 overdue first, so the overdue amount drops to $0.00.
		assertEquals("$0.00", text(main.findViewById(R.id.tv_overdue1)));
		assertEquals("$42.50", text(main.findViewById(R.id.tv_last_payment1)));
	}

	@Test
	public void payingByBankConfirmsAndLowersTheBalance() throws Exception {
		MainActivity main = loginAsPrimary();
		billTab(openMyBill(main), 1);
		// Switches the payment tab from the card form to the bank form.
		main.findViewById(R.id.btn_bank).performClick();
		type(main, R.id.et_bnk_amount, "10");
		type(main, R.id.et_bnk_first_name, "Jane");
		type(main, R.id.et_bnk_last_name, "Doe");
		type(main, R.id.et_routing_number, "111000025");
		type(main, R.id.et_account_number, "987654321");
		main.findViewById(R.id.btn_submit).performClick();
		assertEquals(main.getString(R.string.payment_successful) + ": PAY00000001", shownMessage());
		// A bank payment is recorded as "EFT" followed by the routing number and then the account
		// number.
		assertEquals("EFT 111000025 987654321", server.state.getJSONArray("billPayments").getJSONObject(0).getString("instrument"));
		// $142.50 less $10 leaves 132.5, and the $10 comes off the overdue amount: $20.00 less $10
		// leaves 10.0.
		assertEquals(132.5, billStatement(1).getDouble("totalAmountDue"), 0);
		assertEquals(10.0, billStatement(1).getDouble("overdueAmount"), 0);
	}

	@Test
	public void payByPhoneOrMailShowsTheBillsPhoneAndMailTexts() {
		MainActivity main = loginAsPrimary();
		View page = billTab(openMyBill(main), 2).getView();
		assertEquals("Pay by phone any time at 1-888-555-0142.", text(page.findViewById(R.id.tv_pay_phone_line1)));
		assertEquals("Have your account number and your card or bank account ready.", text(page.findViewById(R.id.tv_pay_phone_line2)));
		assertEquals("Dortador Payment Center", text(page.findViewById(R.id.tv_pay_mail_line2)));
		assertEquals("PO Box 4200", text(page.findViewById(R.id.tv_pay_mail_line3)));
		assertEquals("Tyler, TX 75711-4200", text(page.findViewById(R.id.tv_pay_mail_line4)));
	}

	@Test
	public void payInPersonShowsAnOfficeCardAndAMarkerForEachOfficeAndFollowsThePickedOne() {
		MainActivity main = loginAsPrimary();
		MyBillFragment bill = openMyBill(main);
		PayInPersonFragmentMobile inPerson = (PayInPersonFragmentMobile) billTab(bill, 3);
		View page = inPerson.getView();
		// The in-person tab's heading line shows the make_payments_local_stores string.
		assertEquals(main.getString(R.string.make_payments_local_stores), text(page.findViewById(R.id.tv_pay_phone_line1)));
		ViewPager offices = (ViewPager) page.findViewById(R.id.pager);
		// The lambda gives a new list only once the pager holds both office cards, and null before
		// that, so the list it returns is then filled with the cards' text.
		List<String> cards = waitFor(() -> offices.getChildCount() == 2 ? new ArrayList<String>() : null);
		for (int i = 0; i < offices.getChildCount(); i++) {
			// Each card is read as its address, then a comma, then its city text, which already
			// holds the state and the zip.
			cards.add(text(offices.getChildAt(i).findViewById(R.id.txt_address)) + ", " + text(offices.getChildAt(i).findViewById(R.id.txt_city)));
		}
		assertEquals(Arrays.asList("1010 Main Street, Tyler,TX - 75701", "42 Oak Avenue, Longview,TX - 75601"), cards);
		GoogleMap map = ((SupportMapFragment) inPerson.getChildFragmentManager().findFragmentById(R.id.layout_map)).getMap();
		// The map opens on the first office's latitude, 32.3513.
		assertEquals(32.3513, map.getCameraPosition().target.latitude, 0);

		((ViewGroup) page.findViewById(R.id.image_count)).getChildAt(1).performClick();
		// Tapping the second indicator dot is expected to move the pager to office 1 and the
		// camera to that office's latitude, 32.5007.
		assertEquals(1, offices.getCurrentItem());
		assertEquals(32.5007, map.getCameraPosition().target.latitude, 0);
		// Leaving for the overview tab and coming back must still leave exactly two markers, one
		// for each office.
		billTab(bill, 0);
		billTab(bill, 3);
		assertEquals(2, map.getMarkers().size());
		assertEquals(-94.7405, map.getMarkers().get(1).getPosition().longitude, 0);
	}

	@Test
	public void enrollingInEzPayByCardAfterTheTermsTurnsItOn() throws Exception {
		MainActivity main = loginAsPrimary();
		View ezPay = openEzPay(main);
		// EZPay starts off for statement 1.
		assertEquals(main.getString(R.string.ezpay_off), text(ezPay.findViewById(R.id.tv_ezpay_status)));
		fillCard(main, "MASTERCARD", "5555555555554444");
		ezPay.findViewById(R.id.btn_submit).performClick();
		// Submitting first shows the terms in a dialog with a web view, and the OK accepts them;
		// the outcome message comes after that.
		shownDialog(R.id.webview);
		tapOk();
		assertEquals(main.getString(R.string.ezpay_setup_done), shownMessage());
		tapOk();
		assertEquals(main.getString(R.string.ezpay_on), text(ezPay.findViewById(R.id.tv_ezpay_status)));
		assertTrue(billStatement(1).getBoolean("ezPay"));
		// Statement 1 then records method-of-payment sequence number 2 for EZPay.
		assertEquals(2, billStatement(1).getInt("ezpayMethodOfPaymentSequenceNumber"));
	}

	@Test
	public void cancellingEzPayTurnsItOff() throws Exception {
		// Turning EZPay on in the server's state before logging in makes the screen open with it
		// on.
		billStatement(1).put("ezPay", true);
		MainActivity main = loginAsPrimary();
		View ezPay = openEzPay(main);
		assertEquals(main.getString(R.string.ezpay_on), text(ezPay.findViewById(R.id.tv_ezpay_status)));
		// Cancelling shows no terms dialog and goes straight to the outcome message.
		ezPay.findViewById(R.id.btn_cancel_ezpay).performClick();
		assertEquals(main.getString(R.string.ezpay_cancel_done), shownMessage());
		tapOk();
		assertEquals(main.getString(R.string.ezpay_off), text(ezPay.findViewById(R.id.tv_ezpay_status)));
		assertEquals(false, billStatement(1).getBoolean("ezPay"));
	}

	@Test
	public void paperlessBillingTurnsOnAndOffForTheAccount() throws Exception {
		MainActivity main = loginAsPrimary();
		View ezPay = openEzPay(main);
		// The one paperless button sets the flag on both of the account's statements, and pressing
		// it again clears both.
		ezPay.findViewById(R.id.btn_paperless).performClick();
		assertEquals(main.getString(R.string.paperless_on_done), shownMessage());
		tapOk();
		assertEquals(main.getString(R.string.paperless_on), text(ezPay.findViewById(R.id.tv_paperless_status)));
		assertTrue(billStatement(1).getBoolean("paperless") && billStatement(2).getBoolean("paperless"));

		ezPay.findViewById(R.id.btn_paperless).performClick();
		assertEquals(main.getString(R.string.paperless_off_done), shownMessage());
		tapOk();
		assertEquals(main.getString(R.string.paperless_off), text(ezPay.findViewById(R.id.tv_paperless_status)));
		assertEquals(false, billStatement(1).getBoolean("paperless") || billStatement(2).getBoolean("paperless"));
	}

	@Test
	public void statementsShowThePickedCyclesPdfPageByPageAndOpenItInAnotherApp() throws Exception {
		MainActivity main = loginAsPrimary();
		// Drawer group 2, child 2, opens the statements screen.
		openDrawerChild(main, 2, 2);
		WebView page = waitFor(() -> (WebView) main.findViewById(R.id.webview_pdf));
		File index = new File(app.getFilesDir(), "index.html");
		// The web view loads index.html from the app's files directory as a file URL.
		assertEquals("file://" + index, waitFor(() -> shadowOf(page).getLastLoadedUrl()));
		File pdf = new File(app.getFilesDir(), "statement.pdf");
		// The page names the PDF by its full path in double quotes.
		assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("\"" + pdf + "\""));
		Spinner codes = (Spinner) main.findViewById(R.id.sp_stm_code);
		assertTrue(codes.isShown());
		assertEquals(2, codes.getCount());
		Spinner cycles = (Spinner) main.findViewById(R.id.spinner_bill_month);
		// The billing cycles are listed newest first.
		assertEquals(Arrays.asList("12/01/2026", "11/01/2026", "10/01/2026"),
				Arrays.asList(cycles.getItemAtPosition(0), cycles.getItemAtPosition(1), cycles.getItemAtPosition(2)));
		// pdfText is polled until the newest cycle's statement has been written, and its amount
		// due must match the overview's $142.50.
		assertTrue(waitFor(() -> pdfText(pdf).contains("(Statement of 12/01/2026)") ? pdfText(pdf) : null).contains("(Amount due: $142.50)"));

		// Picking another cycle rewrites the same statement.pdf, this time with that cycle's
		// amount of $118.20.
		select(main.findViewById(R.id.frame_container), R.id.spinner_bill_month, "11/01/2026");
		assertTrue(waitFor(() -> pdfText(pdf).contains("(Statement of 11/01/2026)") ? pdfText(pdf) : null).contains("(Amount due: $118.20)"));
		main.findViewById(R.id.img_next).performClick();
		// Page turns are sent to the loaded page as javascript URLs, not done by the app itself.
		assertEquals("javascript:onNextPage()", shadowOf(page).getLastLoadedUrl());
		main.findViewById(R.id.img_prvs).performClick();
		assertEquals("javascript:onPrevPage()", shadowOf(page).getLastLoadedUrl());

		// The open-in action is expected to start a view intent for the PDF file, typed as
		// application/pdf.
		main.findViewById(R.id.tv_openin).performClick();
		Intent openIn = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, openIn.getAction());
		assertEquals(Uri.fromFile(pdf), openIn.getData());
		assertEquals("application/pdf", openIn.getType());
	}
}
