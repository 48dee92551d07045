package com.dortador.dortador2go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortador.dortador2go.activitys.LoginActivity;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.activitys.SingUpActivity;
import com.dortador.dortador2go.activitys.SplashActivity;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.fragments.AppointmentSchedulerFragment;
import com.dortador.dortador2go.fragments.MyBillFragment;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.StandInServer;

/**
 * Runs the app as its launcher starts it, under Robolectric, against the stand-in server: each
 * test gets a fresh server and a fresh app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StandInServer server;
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// DbManager keeps its first context in a static field; each test's app has its own.
		Field singleton = DbManager.class.getDeclaredField("dbmanager");
		singleton.setAccessible(true);
		singleton.set(null, null);
		// CommonUtils counts wrong upgrade passwords in static fields, which outlive a test's app.
		for (String counter : new String[] {"upgradeLockoutCounter", "isUserLockedOutFromUpgrades"}) {
			Field field = CommonUtils.class.getDeclaredField(counter);
			field.setAccessible(true);
			field.set(null, field.getType() == int.class ? (Object) 0 : (Object) false);
		}
		// Dialogs keeps the last dialog it built in a static field, which would reach the next app.
		Field lastDialog = Dialogs.class.getDeclaredField("dialog");
		lastDialog.setAccessible(true);
		lastDialog.set(null, null);
		server = StandInServer.start(0);
		System.setProperty("dortador.server", server.origin());
	}

	@After
	public void stopServer() {
		System.clearProperty("dortador.server");
		server.stop();
	}

	/** Launches SplashActivity, as the launcher does, and follows the app to Home. */
	protected MainActivity launchToHome() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return follow(MainActivity.class);
	}

	/**
	 * Starts the app as the launcher does, logs in as the seeded primary user (jdoe) through the
	 * drawer's Login group, and returns the MainActivity the app opens afterwards.
	 */
	protected MainActivity loginAsPrimary() {
		logIn(openLogin(launchToHome()), "jdoe", "Dortador1");
		return follow(MainActivity.class);
	}

	/** Taps the drawer's Login (or, logged in, Log Out) group and, logged out, follows to Login. */
	protected LoginActivity openLogin(MainActivity main) {
		clickDrawerGroup(main, 6);
		return follow(LoginActivity.class);
	}

	/** Types the username and password into the login screen and taps its Login button. */
	protected static void logIn(LoginActivity login, String username, String password) {
		type(login, R.id.et_username, username);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.bt_login).performClick();
	}

	/** Taps the screen's button or link and follows to the activity of the type it opens. */
	protected <T extends Activity> T tapAndFollow(Activity screen, int button, Class<T> type) {
		screen.findViewById(button).performClick();
		return follow(type);
	}

	/** Sign-up's first step: types the account number and PIN and taps Next. */
	protected static void verifyAccount(SingUpActivity signUp, String accountNumber, String pin) {
		type(signUp, R.id.et_my_account_number, accountNumber);
		type(signUp, R.id.et_my_access_code, pin);
		signUp.findViewById(R.id.btn_next).performClick();
	}

	/** Waits until sign-up shows its second step, the registration form. */
	protected static void waitForRegistrationForm(SingUpActivity signUp) {
		waitFor(() -> signUp.findViewById(R.id.layout_registration).getVisibility() == View.VISIBLE);
	}

	/**
	 * Sign-up's registration form, as the user fills it: the username (its availability is checked
	 * when it loses focus), the secret question at the position in its list and its answer, the
	 * password twice and the terms.
	 */
	protected static void fillRegistration(SingUpActivity signUp, String username, String password, int question) {
		signUp.findViewById(R.id.et_username).requestFocus();
		type(signUp, R.id.et_username, username);
		signUp.findViewById(R.id.et_sqstn).requestFocus();
		((Spinner) signUp.findViewById(R.id.sp_sqstn)).setSelection(question);
		type(signUp, R.id.et_answer, "Paris");
		type(signUp, R.id.et_password, password);
		type(signUp, R.id.et_re_passwd, password);
		((CheckBox) signUp.findViewById(R.id.cb_tos)).setChecked(true);
		waitFor(() -> ((DortadorEditText) signUp.findViewById(R.id.et_username)).isShowingAvailability);
	}

	/**
	 * Types into the field: a touch first (pressed and let go without a tap, so focus stays), which
	 * takes back an error the field shows in place of its text.
	 */
	protected static void type(Activity activity, int field, String text) {
		TextView view = (TextView) activity.findViewById(field);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		view.setText(text);
	}

	/** The field's hint, where DortadorEditText shows its error. */
	protected static String hint(Activity activity, int field) {
		return String.valueOf(((TextView) activity.findViewById(field)).getHint());
	}

	/** The text of the view, once it shows some. */
	protected static String shownText(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return waitFor(() -> view.getText().length() > 0 ? view.getText().toString() : null);
	}

	/** Taps the drawer's group at the position (0 Home ... 6 Login/Log Out), as the user does. */
	protected static void clickDrawerGroup(MainActivity main, int group) {
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.list_slidermenu);
		View row = drawer.getExpandableListAdapter().getGroupView(group, false, null, drawer);
		drawer.performItemClick(row, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
	}

	/**
	 * Taps the drawer's group, which opens it (unless it is open already), and then its child at the
	 * position, as the user does.
	 */
	protected static void openDrawerChild(MainActivity main, int group, int child) {
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.list_slidermenu);
		if (!drawer.isGroupExpanded(group)) {
			clickDrawerGroup(main, group);
		}
		View row = drawer.getExpandableListAdapter().getChildView(group, child, false, null, drawer);
		drawer.performItemClick(row, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	/**
	 * Fetches the page a WebView was given, as a browser does (spaces sent as %20), from the
	 * stand-in server: a Robolectric WebView fetches nothing.
	 */
	protected static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Waits until the app starts an activity of the type, then creates and shows it. */
	protected <T extends Activity> T follow(Class<T> type) {
		Intent intent = startedIntent(type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the app asks to start an activity of the type; other requests are passed over. */
	protected Intent startedIntent(final Class<? extends Activity> type) {
		return waitFor(() -> {
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (type.getName().equals(next.getComponent().getClassName())) {
					return next;
				}
			}
			return null;
		});
	}

	/** Lets the app's main thread and its background requests run until the value is there. */
	protected static <T> T waitFor(Supplier<T> value) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T result = value.get();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** The drawer's group titles as they show, the hidden ones left out. */
	protected static List<String> drawerEntries(MainActivity main) {
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.list_slidermenu);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
			View group = drawer.getExpandableListAdapter().getGroupView(i, false, null, drawer);
			if (group.getVisibility() == View.VISIBLE) {
				entries.add(((TextView) group.findViewById(R.id.drawer_itemName)).getText().toString());
			}
		}
		return entries;
	}

	/** Logs in as the main user and opens My Services, the drawer's services group's first child. */
	protected MainActivity openMyServices() {
		MainActivity main = loginAsPrimary();
		drawFramesOnTime();
		openDrawerChild(main, 3, 0);
		return main;
	}

	/** My Services' row at the position, once the list has it, scrolled to as the user does. */
	protected static View serviceRow(MainActivity main, int position) {
		ListView list = waitFor(() -> {
			ListView shown = (ListView) main.findViewById(R.id.lst_service_overview);
			return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > position ? shown : null;
		});
		// A reload's reply sets the adapter again, which scrolls the list back to the top: select until shown.
		return waitFor(() -> {
			list.setSelection(position);
			return rowIfShown(list, position);
		});
	}

	/** The row the list shows for the position, once it is laid out. */
	protected static View shownRow(ListView list, int position) {
		return waitFor(() -> rowIfShown(list, position));
	}

	/** The row the list shows for the position, or null while it shows none. */
	private static View rowIfShown(ListView list, int position) {
		int child = position - list.getFirstVisiblePosition();
		return child >= 0 && child < list.getChildCount() ? list.getChildAt(child) : null;
	}

	/** The dialog shown last, once one that holds a view with the id shows. */
	protected static Dialog shownDialog(int id) {
		return waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
		});
	}

	/** Types the password into the password prompt, once it shows, and confirms it. */
	protected static void answerPassword(String password) {
		Dialog prompt = shownDialog(R.id.et_confirm_password);
		((TextView) prompt.findViewById(R.id.et_confirm_password)).setText(password);
		prompt.findViewById(R.id.dialog_confirm).performClick();
	}

	/** The text the view shows. */
	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * From now on the main looper draws a frame only when its clock reaches the frame's time, as a
	 * device does, so an animation that never settles (at times the drawer list's smooth scroll to
	 * the group just opened) can't keep waitFor's idling going for ever.
	 */
	protected static void drawFramesOnTime() {
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Opens Contact Us from the drawer and returns its form's button once the chat hours have
	 * enabled it: Chat, or Email while live chat is closed.
	 */
	protected static View openContactForm(MainActivity main) {
		openDrawerChild(main, 4, 0);
		return waitFor(() -> {
			View button = main.findViewById(R.id.btn_chat_email);
			return button != null && button.isEnabled() ? button : null;
		});
	}

	/** Fills in the contact form. */
	protected static void fillContactForm(MainActivity main, String firstName, String lastName, String email, String pin,
			String reason, String message) {
		type(main, R.id.et_first_name, firstName);
		type(main, R.id.et_last_name, lastName);
		type(main, R.id.et_email_now, email);
		type(main, R.id.et_pin, pin);
		type(main, R.id.fill_text, message);
		chooseReason(main, reason);
	}

	/** Picks the contact form's reason with the text, once the list offers it. */
	protected static void chooseReason(MainActivity main, String reason) {
		Spinner reasons = (Spinner) main.findViewById(R.id.sp_help);
		reasons.setSelection(waitFor(() -> {
			for (int i = 0; i < reasons.getCount(); i++) {
				if (reasons.getItemAtPosition(i).toString().equals(reason)) {
					return i;
				}
			}
			return null;
		}));
	}

	/** Each row of the list, as its adapter binds it: the texts of its visible text views, joined with " | ". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			visibleTexts(list.getAdapter().getView(i, null, list), texts);
			rows.add(String.join(" | ", texts));
		}
		return rows;
	}

	private static void visibleTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(text(view).trim());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			visibleTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** Opens Local Stores from the drawer and returns its store list. */
	protected static ListView openLocalStores(MainActivity main) {
		openDrawerChild(main, 4, 1);
		return waitFor(() -> (ListView) main.findViewById(R.id.listView));
	}

	/** Answers Local Stores' request for the device's location, once it shows: Allow or Don't Allow. */
	protected static void answerLocationRequest(boolean allow) {
		shownDialog(R.id.dialog_negativebutton).findViewById(allow ? R.id.dialog_positivebutton : R.id.dialog_negativebutton).performClick();
	}

	/** Types the zip code into Local Stores' search field and taps Search. */
	protected static void searchStores(MainActivity main, String zipCode) {
		type(main, R.id.et_zipcode, zipCode);
		main.findViewById(R.id.bt_submit).performClick();
	}

	/** The address, each row's first line, of the stores the list shows. */
	protected static List<String> storeAddresses(ListView list) {
		List<String> addresses = new ArrayList<String>();
		for (String row : rows(list)) {
			addresses.add(row.substring(0, row.indexOf(" | ")));
		}
		return addresses;
	}

	/** Local Stores' map (the maps stand-in's), which keeps its markers and camera position. */
	protected static GoogleMap storesMap(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof SupportMapFragment) {
				return ((SupportMapFragment) fragment).getMap();
			}
		}
		return null;
	}

	/** The seeded account's work order with the number, as the server keeps it, or null. */
	protected JSONObject order(int number) throws Exception {
		JSONArray orders = server.state.getJSONObject("appointments").getJSONArray("0042123456789");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getInt("orderNumber") == number) {
				return orders.getJSONObject(i);
			}
		}
		return null;
	}

	/** Takes the seeded account's work order off the server, as if it had been dealt with elsewhere. */
	protected void removeOrder(int number) throws Exception {
		JSONArray orders = server.state.getJSONObject("appointments").getJSONArray("0042123456789");
		for (int i = orders.length() - 1; i >= 0; i--) {
			if (orders.getJSONObject(i).getInt("orderNumber") == number) {
				orders.remove(i);
			}
		}
	}

	/** Opens Appointments (the drawer's My Services, second child) and returns its list, once filled. */
	protected static ListView openAppointments(MainActivity main) {
		openDrawerChild(main, 3, 1);
		return waitFor(() -> {
			ListView list = (ListView) main.findViewById(R.id.list_appointment);
			return list != null && list.getAdapter() != null && list.getChildCount() > 0 ? list : null;
		});
	}

	/** The rows the appointment list shows, each as "heading | date | time window". */
	protected static List<String> appointmentRows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row.findViewById(R.id.tv_service_installation)) + " | " + text(row.findViewById(R.id.tv_date_label))
					+ " | " + text(row.findViewById(R.id.tv_time_window_label)));
		}
		return rows;
	}

	/** The row the appointment list shows with the heading. */
	protected static View appointmentRow(ListView list, String heading) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i).findViewById(R.id.tv_service_installation)).equals(heading)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + heading + " in " + appointmentRows(list));
	}

	/** The appointment scheduler's dialog, once it has open slots to offer (its date field is enabled). */
	protected static View scheduler(MainActivity main) {
		return waitFor(() -> {
			Fragment scheduler = main.getSupportFragmentManager().findFragmentByTag("");
			View view = scheduler instanceof AppointmentSchedulerFragment ? scheduler.getView() : null;
			return view != null && view.findViewById(R.id.et_date).isEnabled() ? view : null;
		});
	}

	/**
	 * In the scheduler, taps the date, picks the calendar's first day that has slots and then the
	 * time slot with the description; returns the day as the date field shows it (MM-dd-yyyy).
	 */
	protected static String pickDayAndSlot(View scheduler, String slot) {
		scheduler.findViewById(R.id.et_date).performClick();
		View day = firstTagged(shownDialog(R.id.calendar_view).findViewById(R.id.calendar_view));
		day.performClick();
		Spinner slots = (Spinner) scheduler.findViewById(R.id.et_time_slot);
		for (int i = 0; i < slots.getCount(); i++) {
			if (slots.getItemAtPosition(i).equals(slot)) {
				slots.setSelection(i);
			}
		}
		waitFor(() -> slot.equals(slots.getSelectedItem()) && scheduler.findViewById(R.id.btn_schedule_appointment).isEnabled());
		return text(scheduler.findViewById(R.id.et_date));
	}

	/** The first view in the tree that has a tag. */
	private static View firstTagged(View view) {
		if (view.getTag() != null) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View tagged = firstTagged(((ViewGroup) view).getChildAt(i));
			if (tagged != null) {
				return tagged;
			}
		}
		return null;
	}

	/** Types the contact phone, taps the scheduler's book button and returns the title of the alert that answers, which it closes. */
	protected static String book(View scheduler, String phone) {
		((TextView) scheduler.findViewById(R.id.et_contact)).setText(phone);
		scheduler.findViewById(R.id.btn_schedule_appointment).performClick();
		Dialog alert = shownDialog(R.id.dialog_positivebutton);
		alert.findViewById(R.id.dialog_positivebutton).performClick();
		return text(alert.findViewById(R.id.dialog_header));
	}

	/**
	 * Opens Troubleshooting (the drawer's My Services, third child), once it has greyed the services
	 * the seeded account lacks (Phone).
	 */
	protected static MainActivity openTroubleshooting(MainActivity main) {
		openDrawerChild(main, 3, 2);
		waitFor(() -> main.findViewById(R.id.chk_telephone) != null && !main.findViewById(R.id.chk_telephone).isEnabled());
		return main;
	}

	/** Ticks just the boxes of Troubleshooting, taps its check button and returns the notes it then shows. */
	protected static String checkEquipment(MainActivity main, int... boxes) {
		for (int box : new int[] {R.id.chk_television, R.id.chk_internet, R.id.chk_telephone}) {
			((CheckBox) main.findViewById(box)).setChecked(false);
		}
		for (int box : boxes) {
			((CheckBox) main.findViewById(box)).setChecked(true);
		}
		main.findViewById(R.id.btn_check_your_equipment).performClick();
		return shownText(main, R.id.tv_trouble_shooting_notes);
	}

	/**
	 * Opens the scheduler of a new trouble call, once the seeded open one is gone: two checks of the
	 * Internet call for a technician, and Schedule Appointment creates the work order.
	 */
	protected MainActivity openNewTroubleCallScheduler() throws Exception {
		removeOrder(5200120);
		MainActivity main = openTroubleshooting(loginAsPrimary());
		checkEquipment(main, R.id.chk_internet);
		checkEquipment(main, R.id.chk_internet);
		main.findViewById(R.id.btn_schedule_appointment).performClick();
		return main;
	}

	/**
	 * Opens My Bill (the drawer's bill group, first child) and returns it once it shows the bill, as
	 * the user waits for it (its loading dialog takes the screen until then).
	 */
	protected static MyBillFragment openMyBill(MainActivity main) {
		openDrawerChild(main, 2, 0);
		MyBillFragment bill = waitFor(() -> {
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
			return shown instanceof MyBillFragment && shown.getView() != null ? (MyBillFragment) shown : null;
		});
		shownText(main, R.id.tv_total_due1);
		return bill;
	}

	/**
	 * Taps My Bill's tab at the position (0 Bill Overview, 1 Pay Your Bill, 2 Pay By Phone/Mail,
	 * 3 Pay In Person) and returns its page, once it shows.
	 */
	protected static Fragment billTab(MyBillFragment bill, int tab) {
		((ViewGroup) bill.getView().findViewById(R.id.indicator_mybill)).getChildAt(tab).performClick();
		ViewPager pager = (ViewPager) bill.getView().findViewById(R.id.pagerBill);
		Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
		return waitFor(() -> page.getView() != null ? page : null);
	}

	/** Opens EZPay (the drawer's bill group, second child) and returns its screen, once it shows the statement. */
	protected static View openEzPay(MainActivity main) {
		openDrawerChild(main, 2, 1);
		View ezPay = waitFor(() -> main.findViewById(R.id.tv_ezpay_status) != null ? main.findViewById(R.id.frame_container) : null);
		shownText(main, R.id.tv_ezpay_status);
		return ezPay;
	}

	/** Picks the spinner's item with the text, as the user does from its list. */
	protected static void select(View screen, int spinner, String item) {
		Spinner view = (Spinner) screen.findViewById(spinner);
		for (int i = 0; i < view.getCount(); i++) {
			if (item.equals(view.getItemAtPosition(i))) {
				view.setSelection(i);
			}
		}
	}

	/**
	 * Fills the card form the screen shows (Pay Your Bill's or EZPay's): Jane Doe's card of the type
	 * with the number, expiring in December next year.
	 */
	protected static void fillCard(MainActivity main, String cardType, String number) {
		View screen = main.findViewById(R.id.frame_container);
		type(main, R.id.et_first_name, "Jane");
		type(main, R.id.et_last_name, "Doe");
		select(screen, R.id.card_type, cardType);
		type(main, R.id.et_card_number, number);
		select(screen, R.id.exp_date_month, "12");
		select(screen, R.id.exp_date_year, String.valueOf(Year.now().getValue() + 1));
	}

	/** Types the amount into Pay Your Bill's card form, fills the rest with fillCard and taps Submit. */
	protected static void payByCard(MainActivity main, String amount, String cardType, String number) {
		type(main, R.id.et_amount, amount);
		fillCard(main, cardType, number);
		main.findViewById(R.id.btn_submit).performClick();
	}

	/** The message of the dialog shown last, once one with a message shows. */
	protected static String shownMessage() {
		return text(shownDialog(R.id.dialog_message).findViewById(R.id.dialog_message));
	}

	/** Taps OK on the dialog shown last, once one shows, and waits while the app loads what OK asks for. */
	protected static void tapOk() {
		shownDialog(R.id.dialog_positivebutton).findViewById(R.id.dialog_positivebutton).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress) == null);
	}

	/** The stand-in server's statement with the code of the seeded account (123456789 at site 42), as it stands. */
	protected JSONObject billStatement(int code) throws Exception {
		JSONArray statements = server.state.getJSONArray("bills").getJSONObject(0).getJSONArray("statements");
		for (int i = 0; i < statements.length(); i++) {
			if (statements.getJSONObject(i).getInt("statementCode") == code) {
				return statements.getJSONObject(i);
			}
		}
		throw new AssertionError("no statement " + code);
	}

	/** The statement PDF's text as it stands, "" before there is one. */
	protected static String pdfText(File pdf) {
		try {
			return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
		} catch (java.io.IOException e) {
			return "";
		}
	}

	/** Opens the help topic (0 billing, 1 television, 2 phone, 3 internet) from the drawer and returns its article list. */
	protected static ListView openHelp(MainActivity main, int topic) {
		openDrawerChild(main, 5, topic);
		return waitFor(() -> (ListView) main.findViewById(R.id.list_view_main));
	}

	/** Types the text into help's search field and presses the keyboard's search key; returns the list of results. */
	protected static ListView searchHelp(MainActivity main, String text) {
		type(main, R.id.inputSearch, text);
		((TextView) main.findViewById(R.id.inputSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return (ListView) main.findViewById(R.id.list_view_search);
	}

	/**
	 * Opens My Profile from the drawer (the profile group's first child) and waits until the new
	 * screen's first tab shows the user it loaded.
	 */
	protected static void showMyProfile(MainActivity main) {
		showProfileScreen(main, 0, R.id.pagerProfile);
		waitFor(() -> text(main.findViewById(R.id.et_username)).length() > 0 && !Dialogs.isProgressDialogShowing());
	}

	/** Opens My Users from the drawer (the profile group's second child), its first tab ready to add a user. */
	protected static void showMyUsers(MainActivity main) {
		showProfileScreen(main, 1, R.id.pagerUser);
	}

	private static void showProfileScreen(MainActivity main, int child, int pager) {
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		openDrawerChild(main, 1, child);
		waitFor(() -> {
			Fragment now = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
			return now != shown && now.getView() != null && now.getView().findViewById(pager) != null;
		});
	}

	/** Taps the tab at the position in the row of tabs with the id. */
	protected static void showTab(MainActivity main, int tabs, int position) {
		((ViewGroup) main.findViewById(tabs)).getChildAt(position).performClick();
	}

	/** Picks the spinner's item with the text, as select does, and lets the spinner tell its listener. */
	protected static void pick(Activity activity, int spinner, String item) {
		select(activity.getWindow().getDecorView(), spinner, item);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * The title of the alert (a dialog with just an OK button) shown last, once one shows, which is
	 * then closed with its OK as the user does. A progress dialog shown after it doesn't hide it.
	 */
	protected static String shownAlertTitle() {
		Dialog alert = waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				Dialog dialog = shown.get(i);
				if (dialog.isShowing() && dialog.findViewById(R.id.dialog_header) != null
						&& dialog.findViewById(R.id.dialog_negativebutton) == null) {
					return dialog;
				}
			}
			return null;
		});
		alert.findViewById(R.id.dialog_positivebutton).performClick();
		return text(alert.findViewById(R.id.dialog_header));
	}

	/** The title of the password prompt, once it shows. */
	protected static String promptTitle() {
		return text(shownDialog(R.id.et_confirm_password).findViewById(R.id.title));
	}

	/** In the PIN dialog, as the user does: the new PIN, then the retype's field (which checks the PIN) and the retype. */
	protected static void typePin(Dialog dialog, String pin, String retype) {
		TextView newPin = (TextView) dialog.findViewById(R.id.et_new_pin);
		TextView retyped = (TextView) dialog.findViewById(R.id.et_confirm_pin);
		newPin.requestFocus();
		newPin.setText(pin);
		retyped.requestFocus();
		retyped.setText(retype);
	}

	/** The title the custom action bar shows. */
	protected static String title(MainActivity main) {
		return ((TextView) main.mCustomView.findViewById(R.id.title_text)).getText().toString();
	}
}
