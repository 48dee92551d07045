/*
 * Hosts the main screen: a right-side drawer with an expandable menu, one content frame whose
 * fragment is swapped as menu items are picked, and a chat feature shown as a floating overlay on
 * tablets or a full-screen dialog on phones. onCreate builds the menu groups from string and icon
 * arrays, wires the action bar buttons and drawer listeners, and shows either the home screen or
 * EZPayFragment. Menu clicks pass login and primary-user checks read from shared preferences, then
 * go through startChildFragment into replacingFragment. The field fragment and the title text act
 * as shared state: instanceof checks on fragment avoid reloading the current screen, and a title
 * equal to the app name marks the home screen for back handling and menu highlighting.
 */
package com.dortador.dortador2go.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.MapsInitializer;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.NavigationMenuListAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.ChatSessionManager;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.custom.listener.DrawerListOnGroupExpandListener;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.fragments.AppointmentsFragment;
import com.dortador.dortador2go.fragments.ContactUsFragment;
import com.dortador.dortador2go.fragments.EZPayFragment;
import com.dortador.dortador2go.fragments.HelpFragment;
import com.dortador.dortador2go.fragments.HomeFragment;
import com.dortador.dortador2go.fragments.LocalStoresFragment;
import com.dortador.dortador2go.fragments.MyBillFragment;
import com.dortador.dortador2go.fragments.MyProfileFragment;
import com.dortador.dortador2go.fragments.MyUsersFragment;
import com.dortador.dortador2go.fragments.ServicesOverviewFragment;
import com.dortador.dortador2go.fragments.SettingsFragment;
import com.dortador.dortador2go.fragments.StatementsFragment;
import com.dortador.dortador2go.fragments.TroubleshootingFragment;
import com.dortador.dortador2go.responses.NavDrawerItem;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;

/**
 * Implements DrawerListener so that opening or closing the drawer by swipe recolours the hamburger
 * button; the slide and state callbacks are empty.
 */
public class MainActivity extends DortadorActivity implements
		DrawerListener {

	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerList;
	private NavigationMenuListAdapter adapter;
	private DortadorTextView mTitleTextView;
	private FragmentManager fragmentManager;
	/**
	 * Currently shown content fragment, set by replacingFragment and compared with instanceof so
	 * that picking the screen already shown only closes the drawer.
	 */
	private Fragment fragment;
	private Dialog chatSessionDialogMobile;
	private Dialog chatStagingDialogTablet;
	private LinearLayout chatSessionLayoutTablet;
	private LinearLayout chatSessionLayoutMobile;
	private ProgressDialog pDialog;
	private WindowManager mWindowManager;
	protected TextView ivBackText;
	private boolean isChatWindowOpen; // Checks whether chat sesion window is
										// already opened or not
	private ChatSessionManager chatSessionManager;
	private ImageView chatIcon;
	private String CLASS_TAG = MainActivity.class.getName();
	/**
	 * Date list shared with fragments through getClockDateList and setClockDateList; it starts
	 * empty.
	 */
	private ArrayList<Date> dateList = new ArrayList<Date>();
	private FrameLayout frameMain;
	private Timer chatTimer;
	/**
	 * Height lost to the keyboard and system bars, recomputed on each getHeightOfFrameLayout call.
	 */
	int heightDifference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The milliseconds elapsed since this point are logged after super.onCreate and again at
		// the end of onCreate.
		long start = System.currentTimeMillis();// No I18N
		super.onCreate(savedInstanceState);
		Logger.d("MainActivity","onCreate site 1: " +(System.currentTimeMillis() - start));   // No I18N

		// With readAgain false, defaults from the preferences XML are written only the first time,
		// so values the user has changed are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		setContentView(R.layout.activity_main);
		// mCustomView is inherited from the parent activity and is the view these action bar
		// controls are found in; it is read right after super.onCreate.
		chatIcon = (ImageView) mCustomView.findViewById(R.id.imageButtonChat);
		View lineView = mCustomView.findViewById(R.id.view_actionbar);
		chatIcon.setTag(R.drawable.ic_chat);

		//Initialize the map services of google
		MapsInitializer.initialize(getApplicationContext());
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading..."); // No I18N

		// Tablets show the chat icon and its divider and may rotate; phones are held in portrait
		// and hide chat from the action bar.
		if (CommonUtils.isTablet(getApplicationContext())) {
			chatIcon.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			CommonUtils.unlockOrientation(this);
		} else {
			CommonUtils.lockOrientationPortrait(this);
			chatIcon.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		ivBackText = (TextView) mCustomView.findViewById(R.id.back_text);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerListener(this);
		mDrawerList = (ExpandableListView) findViewById(R.id.list_slidermenu);
		final ImageButton imageButton = (ImageButton) mCustomView
				.findViewById(R.id.imageButton);
		((GradientDrawable) imageButton.getBackground()).setColor(getResources().getColor(R.color.white));
		// The button itself is not clickable, so taps fall through to its parent layout, whose
		// listener below toggles the drawer.
		imageButton.setClickable(false);
		mTitleTextView = (DortadorTextView) mCustomView
				.findViewById(R.id.title_text);
		mTitleTextView.setText(R.string.full_app_name);
		mTitleTextView.setFont("OpenSans-Bold.ttf");
		LinearLayout layoutActionBarLogo = (LinearLayout) mCustomView
				.findViewById(R.id.layout_actionbar_logo);
		imageButton.setVisibility(View.VISIBLE);
		frameMain = (FrameLayout)findViewById(R.id.frame_container);
		fragmentManager = getSupportFragmentManager();

		// Click listener for chat
		chatIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				closeMenuDrawer();
				showChatStagingDialog();

			}

		});

		// Tapping the logo area acts as back only while the back label is visible; otherwise the
		// tap is ignored.
		layoutActionBarLogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ivBackText.getVisibility() == View.VISIBLE) {
					MainActivity.this.onBackPressed();
				}
			}

		});

		/*
		 * imageButton click listener.
		 */
		((LinearLayout) imageButton.getParent())
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						CommonUtils.hideDeviceKeyboard(MainActivity.this);
						// Closes the drawer if it is open; otherwise, when the home title is
						// showing, the home row is highlighted again before the drawer opens so
						// the menu matches the screen.
						if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
							closeMenuDrawer();
						} else {
							if (mTitleTextView
									.getText()
									.toString()
									.equals(getResources().getString(
											R.string.full_app_name))) {
								showHomeActive();
							}
							openMenuDrawer();
						}
					}
				});

		String[] navMenuTitles = getResources().getStringArray(
				R.array.nav_drawer_items);

		TypedArray navMenuIcons = getResources().obtainTypedArray(
				R.array.nav_drawer_icons);

		String[] navMenuSubTitles = getResources().getStringArray(
				R.array.nav_drawer_sub_items);

		// Groups are added in a fixed order that other code relies on by position: 0 home, 1
		// profile, 2 bill, 3 services, 4 contact us, 5 help, then two groups with no children.
		// Index 1 of the title, icon and subtitle arrays is skipped, so group n above 0 uses array
		// index n + 1.
		ArrayList<NavDrawerItem> navDrawerGroupItems = new ArrayList<NavDrawerItem>();
		ArrayList<String> childItems = new ArrayList<String>();
		navDrawerGroupItems
				.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
						.getResourceId(0, -1), navMenuSubTitles[0], childItems));

		ArrayList<String> childItems1 = new ArrayList<String>();
		childItems1.addAll(Arrays.asList(getResources().getStringArray(
				R.array.profile_subitems)));
		navDrawerGroupItems.add(new NavDrawerItem(navMenuTitles[2],
				navMenuIcons.getResourceId(2, -1), navMenuSubTitles[2],
				childItems1));

		ArrayList<String> childItems2 = new ArrayList<String>();
		childItems2.addAll(Arrays.asList(getResources().getStringArray(
				R.array.bill_subitems)));
		navDrawerGroupItems.add(new NavDrawerItem(navMenuTitles[3],
				navMenuIcons.getResourceId(3, -1), navMenuSubTitles[3],
				childItems2));

		ArrayList<String> childItems3 = new ArrayList<String>();

		// The services children come from one of two string arrays, chosen by the user-type check.
		if(CommonUtils.isLaboxUser(getApplicationContext())){
			childItems3.addAll(Arrays.asList(getResources().getStringArray(
					R.array.services_subitems_labox)));
		}
		else{
			childItems3.addAll(Arrays.asList(getResources().getStringArray(
					R.array.services_subitems)));
		}


		navDrawerGroupItems.add(new NavDrawerItem(navMenuTitles[4],
				navMenuIcons.getResourceId(4, -1), navMenuSubTitles[4],
				childItems3));

		ArrayList<String> childItems4 = new ArrayList<String>();

		childItems4.addAll(Arrays.asList(getResources().getStringArray(
				R.array.contactus_subitems)));
		navDrawerGroupItems.add(new NavDrawerItem(navMenuTitles[5],
				navMenuIcons.getResourceId(5, -1), navMenuSubTitles[5],
				childItems4));

		ArrayList<String> childItems5 = new ArrayList<String>();

		childItems5.addAll(Arrays.asList(getResources().getStringArray(
				R.array.help_subitems)));

		navDrawerGroupItems.add(new NavDrawerItem(navMenuTitles[6],
				navMenuIcons.getResourceId(6, -1), navMenuSubTitles[6],
				childItems5));

		ArrayList<String> childItems6 = new ArrayList<String>();

		navDrawerGroupItems.add(new NavDrawerItem(navMenuTitles[7],
				navMenuIcons.getResourceId(7, -1), navMenuSubTitles[7],
				childItems6));

		ArrayList<String> childItems7 = new ArrayList<String>();

		navDrawerGroupItems.add(new NavDrawerItem(navMenuTitles[8],
				navMenuIcons.getResourceId(8, -1), navMenuSubTitles[8],
				childItems7));

		// Recycled only after every getResourceId call above, since a TypedArray must not be read
		// once recycled.
		navMenuIcons.recycle();

		adapter = new NavigationMenuListAdapter(getApplicationContext(),
				navDrawerGroupItems);

		mDrawerList.setAdapter(adapter);
		// Null removes the default expand arrow from the group rows.
		mDrawerList.setGroupIndicator(null);

		/*
		 * Show calling Home screen by default
		 */
		if (getIntent().getExtras() != null
				&& "setupezpay".equals(getIntent().getExtras().getString("ezpay"))) {
			// Reached when the launching intent carries the extra "ezpay" equal to "setupezpay";
			// calling equals on the literal keeps a missing extra from throwing. The screen is
			// titled with bill_subitems[1], the same entry startChildFragment uses for EZPay.
			fragment = new EZPayFragment();
			replacingFragment(
					getResources().getStringArray(R.array.bill_subitems)[1],
					fragment);
		} else {
			// Any other launch, including one without extras, lands on the home screen.
			callingHomeScreen();
		}

		/*
		 * Setting the listeners for expandable listview
		 */

		/*
		 * Group expand listener
		 */
		mDrawerList.setOnGroupExpandListener(new DrawerListOnGroupExpandListener(
				mDrawerList, adapter));

		/*
		 * Child click listener
		 */
		mDrawerList.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				/*
				 * Only primary users can open the My Users item; every other
				 * child item starts its fragment
				 */
				if (CommonUtils.getSharedPrefBooleanValue(
						MainActivity.this, "is_primary", false)
						|| groupPosition != Constants.PROFILE || childPosition != 1) {
					// Returning false after starting the fragment leaves the list's own click
					// handling in place.
					startChildFragment(groupPosition, childPosition);
					return false;
				}
				// Returning true consumes the click, so a blocked My Users tap does nothing.
				return true;

			}

		});

		mDrawerList.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				/*
				 * Logged out users cannot open the profile, billing and service
				 * groups. Logged in users who are not primary cannot open the
				 * billing and service groups
				 */
				if ((!CommonUtils.getSharedPrefBooleanValue(
						getApplicationContext(), "logged_in", false) && (groupPosition == Constants.PROFILE
						|| groupPosition == Constants.BILL || groupPosition == Constants.SERVICES))
						|| (CommonUtils.getSharedPrefBooleanValue(
								getApplicationContext(), "logged_in", false) && !CommonUtils
								.getSharedPrefBooleanValue(
										getApplicationContext(), "is_primary",
										false) && (groupPosition == Constants.BILL || groupPosition == Constants.SERVICES))) {
					// Returning true consumes the click, so the blocked group neither expands nor
					// changes the highlighted row.
					return true;
				} else if (groupPosition != Constants.LIST_LOGIN_BUTTON) {
					// Every group except login/logout is highlighted; the login row only runs an
					// action.
					adapter.setIndexSelected(groupPosition);
				}
				switch (groupPosition) {
				case Constants.LIST_HOME_BUTTON:
					callingHomeScreen();
					closeMenuDrawer();
					break;

				case Constants.LIST_LOGIN_BUTTON:

					if (CommonUtils.getSharedPrefBooleanValue(
							getApplicationContext(), "logged_in", false)) {
						// The appinstalled flag is read before the preferences are cleared and
						// written back afterwards, so logging out keeps it while wiping every
						// other saved value.
						boolean appInstalled = CommonUtils
								.getSharedPrefBooleanValue(
										getApplicationContext(),
										"appinstalled", false);
						CommonUtils
								.clearSharedPreference(getApplicationContext());
						// The logged-in user tables and the cached login and bill responses are
						// dropped as well, then the menu highlight and the title reset to home.
						DbManager.getInstance(MainActivity.this).dropLoginUserDataTables();
						DortadorApplication.getInstance()
								.setLoginUserResponse(null);
						DortadorApplication.getInstance().setBillOverviewResponse(null);
						CommonUtils.saveBooleanPreferences(
								getApplicationContext(), "appinstalled",
								appInstalled);
						adapter.setIndexSelected(0);
						mTitleTextView.setText(R.string.full_app_name);
						closeMenuDrawer();
						callingHomeScreen();
					} else {
						Intent loginIntent = new Intent(MainActivity.this,
								LoginActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and
						// finishes the activities above it, instead of stacking another.
						loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(loginIntent);
						closeMenuDrawer();
					}
					break;
				case Constants.SETTINGS_BUTTON:
					// The settings group has no children, so its screen opens directly as child 0.
					startChildFragment(groupPosition, 0);
					break;
				}
				// Returning false lets the list expand or collapse groups that have children.
				return false;
			}

		});
		Logger.d("MainActivity","onCreate site 2: " +(System.currentTimeMillis() - start));   // No I18N

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/*
	 * show settings
	 */
	public void showSettings() {
		// Asks the adapter to show settings, then invalidateOptionsMenu makes the framework
		// rebuild the options menu.
		adapter.turnOnSettings();
		invalidateOptionsMenu();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onResume() {
		/*
		 * Show Home as default
		 */
		if (mTitleTextView.getText().toString()
				.equals(getResources().getString(R.string.full_app_name))) {
			// Runs before super.onResume. A title equal to the app name is how home is recognised
			// throughout this class, so the home row is highlighted again whenever it shows.
			showHomeActive();
		}

		super.onResume();

	}





	/*
	 * Open menu drawer
	 */
	public void openMenu() {
		// Guarded so that a call while the drawer is already open does nothing.
		if (!mDrawerLayout.isDrawerOpen(Gravity.END)) {
			openMenuDrawer();
		}
	}



	/**
	 * Always highlights home, but builds a new HomeFragment only when another screen is current,
	 * so going home from home keeps the existing fragment.
	 */
	private void callingHomeScreen() {
		showHomeActive();
		if (!(fragment instanceof HomeFragment)) {
			fragment = new HomeFragment();
			replacingFragment(getResources().getString(R.string.full_app_name), fragment);
		}
	}

	/*
	 * function to start the fragment on child item click
	 */
	public void startChildFragment(int groupPosition, int childPosition) {

		/*
		 * Show Profile fragments
		 */
		if (groupPosition == Constants.PROFILE) {
			// Every branch follows one pattern: if the current fragment is already of the target
			// type, the drawer is only closed; otherwise a new one is built, titled and passed to
			// replacingFragment, which also closes the drawer. A child position with no case does
			// nothing and leaves the drawer open.
			switch (childPosition) {
			case 0:
				if (!(fragment instanceof MyProfileFragment)) {
					fragment = new MyProfileFragment();
					mTitleTextView.setText(getResources().getStringArray(
							R.array.profile_subitems)[0]);
					replacingFragment(getResources().getStringArray(
							R.array.profile_subitems)[0], fragment);
				} else {
					closeMenuDrawer();
				}
				break;
			/*
			 * Show My Users fragment to logged in primary users
			 */
			case 1:
				if (!(fragment instanceof MyUsersFragment)) {
					// A logged-out or non-primary user falls through with nothing changed and the
					// drawer left open.
					if (CommonUtils.getSharedPrefBooleanValue(
							MainActivity.this, "logged_in", false)
							&& CommonUtils.getSharedPrefBooleanValue(
									MainActivity.this, "is_primary", false)) {
						fragment = new MyUsersFragment();
						mTitleTextView.setText(getResources().getStringArray(
								R.array.profile_subitems)[1]);
						replacingFragment(getResources().getStringArray(
								R.array.profile_subitems)[1], fragment);
					}
				} else {
					closeMenuDrawer();
				}
				break;
			}
 		}
		/*
		 * Show Billing Fragments
		 */
		else if (groupPosition == Constants.BILL) {
			switch (childPosition) {
			case 0:
				if (!(fragment instanceof MyBillFragment)) {
					fragment = new MyBillFragment();
					mTitleTextView.setText(getResources().getStringArray(
							R.array.bill_subitems)[0]);
					replacingFragment(getResources().getStringArray(
							R.array.bill_subitems)[0], fragment);

				} else {
					closeMenuDrawer();
				}
				break;

			case 1:
				if (!(fragment instanceof EZPayFragment)) {
					fragment = new EZPayFragment();
					mTitleTextView.setText(getResources().getStringArray(
							R.array.bill_subitems)[1]);
					replacingFragment(getResources().getStringArray(
							R.array.bill_subitems)[1], fragment);
				} else {
					closeMenuDrawer();
				}
				break;
			case 2:
				if (!(fragment instanceof StatementsFragment)) {
					fragment = new StatementsFragment();
					mTitleTextView.setText(getResources().getStringArray(
							R.array.bill_subitems)[2]);
					replacingFragment(getResources().getStringArray(
							R.array.bill_subitems)[2], fragment);
				} else {
					closeMenuDrawer();
				}
				break;

			}
		}
		/*
		 * Show Service Orders
		 */
		else if (groupPosition == Constants.SERVICES) {
			switch (childPosition) {
			case 0:
				if (!(fragment instanceof ServicesOverviewFragment)) {
					fragment = new ServicesOverviewFragment();
					mTitleTextView.setText(getResources().getStringArray(
							R.array.services_subitems)[0]);
					replacingFragment(getResources().getStringArray(
							R.array.services_subitems)[0], fragment);
				} else {
					closeMenuDrawer();
				}

				break;

			case 1:
				if (!(fragment instanceof AppointmentsFragment)) {
					fragment = new AppointmentsFragment();
					mTitleTextView.setText(getResources().getStringArray(
							R.array.services_subitems)[1]);
					replacingFragment(getResources().getStringArray(
							R.array.services_subitems)[1], fragment);
				} else {
					closeMenuDrawer();
				}

				break;
			case 2:
				if (!(fragment instanceof TroubleshootingFragment)) {
					fragment = new TroubleshootingFragment();
					mTitleTextView.setText(getResources().getStringArray(
							R.array.services_subitems)[2]);
					replacingFragment(getResources().getStringArray(
							R.array.services_subitems)[2], fragment);
				} else {
					closeMenuDrawer();
				}

				break;

			}
		}
		/*
		 * Show contact us fragments
		 */
		else if (groupPosition == Constants.CONTACT_US) {
			switch (childPosition) {

			case 0:
				if (!(fragment instanceof ContactUsFragment)) {
					fragment = new ContactUsFragment();
					// replacingFragment then overwrites this title with contactus_header[0], so
					// the header entry is what shows.
					mTitleTextView.setText(getResources().getStringArray(
							R.array.contactus_subitems)[0]);
					replacingFragment(getResources().getStringArray(
							R.array.contactus_header)[0], fragment);
				} else {
					closeMenuDrawer();
				}
				break;

			case 1:
				if (!(fragment instanceof LocalStoresFragment)) {
					fragment = new LocalStoresFragment();
					mTitleTextView.setText(getResources().getStringArray(
							R.array.contactus_subitems)[1]);
					replacingFragment(getResources().getStringArray(
							R.array.contactus_subitems)[1], fragment);
				} else {
					closeMenuDrawer();
				}
				break;

			}
		}
		/*
		 * Show Help Fragments
		 */
		else if (groupPosition == Constants.HELP) {
			switch (childPosition) {
			case 0:
				// Help screens skip the instanceof check, so every pick builds a new HelpFragment,
				// even for the page already shown; the child position is passed to newInstance.
				fragment = HelpFragment.newInstance(childPosition);
				mTitleTextView.setText(getResources().getStringArray(
						R.array.help_subitems)[0]);
				replacingFragment(
						getResources().getStringArray(R.array.help_subitems)[0],
						fragment);
				break;
			case 1:
				fragment = HelpFragment.newInstance(childPosition);
				mTitleTextView.setText(getResources().getStringArray(
						R.array.help_subitems)[1]);
				replacingFragment(
						getResources().getStringArray(R.array.help_subitems)[1],
						fragment);
				break;
			case 2:
				fragment = HelpFragment.newInstance(childPosition);
				mTitleTextView.setText(getResources().getStringArray(
						R.array.help_subitems)[2]);
				replacingFragment(
						getResources().getStringArray(R.array.help_subitems)[2],
						fragment);
				break;

			case 3:
				fragment = HelpFragment.newInstance(childPosition);
				mTitleTextView.setText(getResources().getStringArray(
						R.array.help_subitems)[3]);
				replacingFragment(
						getResources().getStringArray(R.array.help_subitems)[3],
						fragment);
				break;
			}
		}

		/*
		 * Show Settings fragment
		 */
		else if (groupPosition == Constants.SETTINGS_BUTTON) {

			// Takes nav_drawer_items[8], the same title index used for the last drawer group in
			// onCreate.
			fragment = new SettingsFragment();
			mTitleTextView.setText(getResources()
					.getStringArray(R.array.nav_drawer_items)[8]);
			replacingFragment(
					getResources().getStringArray(R.array.nav_drawer_items)[8],
					fragment);
		}
	}

	/*
	 * function to replace the fragment on click of the menu item
	 */
	public void replacingFragment(String mTitleText, Fragment fragment) {
		// The field is updated and the title set even when null is passed; only the transaction,
		// chat icon and drawer handling need a fragment.
		this.fragment = fragment;

		mTitleTextView.setText(mTitleText);

		if (fragment != null) {
			// Chat is disabled while the contact us page is shown
			if (fragment instanceof ContactUsFragment) {
				chatIcon.setEnabled(false);
			} else {
				chatIcon.setEnabled(true);
			}

			// commitAllowingStateLoss lets the swap go ahead even after the activity state was
			// saved, accepting that the change may be lost if the activity is restored; no back
			// stack entry is added.
			fragmentManager
					.beginTransaction()
					.replace(R.id.frame_container, fragment)
					.commitAllowingStateLoss(); /*
												 * Replacing fragment in main
												 * activity.
												 */
			/*
			 * Group selection of fragment menu drawer table
			 */
			if (fragment instanceof ContactUsFragment) {
				// Positions 4 and 5 are the contact us and help groups built in onCreate;
				// selecting and expanding them keeps the drawer showing the group for the screen
				// just opened.
				adapter.setIndexSelected(4);
				adapter.notifyDataSetChanged();
				mDrawerList.expandGroup(4);
			} else if (fragment instanceof HelpFragment) {
				adapter.setIndexSelected(5);
				adapter.notifyDataSetChanged();
				mDrawerList.expandGroup(5);
			}
			closeMenuDrawer();

		}
	}

	/*
	 * Refresh the menu list
	 */
	public void resetOptionsMenu() {
		// Only redraws the drawer list from the adapter's current data.
		adapter.notifyDataSetChanged();

	}

	/*
	 * Show Home active
	 */
	public void showHomeActive() {
		// Row 0 is the home group.
		adapter.setIndexSelected(0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; on the home title it finishes the activity; from any
		// other screen it returns home, since fragments are replaced without back stack entries.
		if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
			closeMenuDrawer();
		} else {
			if (mTitleTextView.getText().toString()
					.equals(getResources().getString(R.string.full_app_name))) {
				finish();
			} else {
				callingHomeScreen();
			}
		}
	}

	/*
	 * Shows the chat session staging view Dialog
	 */
	public void showChatStagingDialog() {

		// While no chat is open, each call builds a fresh staging dialog that taps outside do not
		// close. Once a tablet chat window exists, a hidden one is made visible again and nothing
		// new is created.
		if (!isChatWindowOpen) {
			chatStagingDialogTablet = new Dialog(this);
			chatStagingDialogTablet.requestWindowFeature(Window.FEATURE_NO_TITLE);
			chatStagingDialogTablet.setContentView(R.layout.fragment_chat_dailog);
			chatStagingDialogTablet.setCanceledOnTouchOutside(false);
			chatStagingDialogTablet.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			chatStagingDialogTablet.show();
		} else if (chatSessionLayoutTablet != null
				&& chatSessionLayoutTablet.getVisibility() == View.GONE) {
			chatSessionLayoutTablet.setVisibility(View.VISIBLE);

		}
	}

	/*
	 * Creates and shows the chat session window for Tablet
	 */
	@SuppressLint("InflateParams")
	public void startChatSessionForTablet(ChatSessionManager chatSession) {

		// The staging dialog is dismissed first, so the session window replaces it instead of
		// stacking over it.
		dismissChatStagingDialogForTablet();//Remove the chat staging window
		chatSessionManager = chatSession;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		params.type = WindowManager.LayoutParams.TYPE_PHONE;// View goes above
															// all the
															// applications
															// except system bar
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL// To enable touch beyond the window
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH//Listen the outer touches
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

		// With END gravity, x is measured in from the right edge and y down from the top; both
		// come from dimension resources.
		params.gravity = Gravity.END | Gravity.TOP;
		int viewLocation[] = new int[2];
		chatIcon.getLocationOnScreen(viewLocation);
		final int popupWidth = (int) getResources().getDimension(
				R.dimen.popupwidth);
		final int popupHeight = (int) getResources().getDimension(
				R.dimen.popupwidth);
		final int popupXcodinate = (int) getResources().getDimension(
				R.dimen.popupXcodinate);
		final int popupYcodinate = (int) getResources().getDimension(
				R.dimen.popupYcordinate);
		params.width = popupWidth;
		params.height = popupHeight;
		params.y = popupYcodinate;
		params.x = popupXcodinate;
		params.format = PixelFormat.RGBA_8888;
		chatSessionLayoutTablet = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.fragment_pop, null);
		mWindowManager.addView(chatSessionLayoutTablet, params);//Add the chat session layout to the window manager with defined parameters

		chatSessionLayoutTablet.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Marks the window as open, so the chat icon reveals this window instead of building a new
		// staging dialog until dismissChatWindowForTablet clears the flag.
		isChatWindowOpen = true;
	}

	/*
	 * Creates and shows the chat session (chat dialog) for Mobile
	 */
	public void startChatSessionForMobile(ChatSessionManager chatSession) {
		chatSessionManager = chatSession;
		chatSessionDialogMobile = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar);
		// Not cancelable, so Back does not close it; it ends through dismissChatWindowForMobile.
		chatSessionDialogMobile.setCancelable(false);
		chatSessionDialogMobile.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chatSessionDialogMobile.setContentView(R.layout.fragment_pop);
		/*
		 * Not showing the agent profile image
		 */
		((LinearLayout) chatSessionDialogMobile
				.findViewById(R.id.image_layout)).setVisibility(View.GONE);

		// ADJUST_RESIZE shrinks the dialog's layout when the keyboard appears, so the input stays
		// in view.
		chatSessionDialogMobile.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		chatSessionDialogMobile.show();
	}

	/*
	 * Dismiss the chat staging dialog for tablet.
	 */
	public void dismissChatStagingDialogForTablet() {
		// Checked and then nulled, so repeated calls do nothing.
		if (chatStagingDialogTablet != null) {
			chatStagingDialogTablet.dismiss();
			chatStagingDialogTablet = null;
		}
	}

	/*
	 * Dismiss the chat window for tablet.
	 */
	public void dismissChatWindowForTablet() {
		if (chatSessionLayoutTablet != null) {
			// removeView throws IllegalArgumentException if the view is no longer attached; onStop
			// and onDestroy catch that.
			mWindowManager.removeView(chatSessionLayoutTablet);
			chatSessionLayoutTablet = null;
			// The window's fragment was added to this activity by the inflated layout; a next chat inflates it anew.
			fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.chat_window_fragment)).commitAllowingStateLoss();
		}
		// The flag is cleared even when no window existed.
		isChatWindowOpen = false;
	}



	/*
	 * Dismiss the chat window for Mobile.
	 */
	public void dismissChatWindowForMobile() {
		if (chatSessionDialogMobile != null) {
			chatSessionDialogMobile.dismiss();
			chatSessionDialogMobile = null;
			// The window's fragment was added to this activity by the dialog's layout; a next chat inflates it anew.
			fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.chat_window_fragment)).commitAllowingStateLoss();
		}
		// As on tablet, the flag is cleared whether or not a dialog was showing.
		isChatWindowOpen = false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Only IllegalArgumentException is caught; it is logged and reported, and teardown
			// carries on.
			dismissChatWindowForTablet();
		} catch (IllegalArgumentException exception) {
			Logger.i(CLASS_TAG,
					"Exception while trying to dismiss the chat window for tablet:"
							+ exception);
			CommonUtils
					.trackExceptionWithDescription(this, exception, false);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			dismissChatWindowForTablet();
		} catch (IllegalArgumentException exception) {
			Logger.i(CLASS_TAG,
					"Exception while trying to dismiss the chat window for tablet:"
							+ exception);
			CommonUtils
					.trackExceptionWithDescription(this, exception, false);
		} finally {
			// In finally, so the stop report pairs with onStart even if the dismissal throws.
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
	/*
	 * Set the date in the places where the calendar is shown in the appointmetns page.
	 */
	public void setTheDate(String selectedDateString) {
		// Passes the chosen date string to the current fragment only if it is an appointments or
		// troubleshooting screen; for any other screen the call is ignored.
		if (fragment instanceof AppointmentsFragment) {
			((AppointmentsFragment) fragment).setCalenderDate(selectedDateString);
		}
		else if (fragment instanceof TroubleshootingFragment)
		{
			((TroubleshootingFragment) fragment).setCalenderDate(selectedDateString);
		}

	}

	//To access in Fragments
	public ArrayList<Date> getClockDateList()
	{
		// Returns the shared list itself, so a fragment's changes to it are seen by every other
		// reader.
		return dateList;
	}
	//To set from fragments
	public void setClockDateList(ArrayList<Date> dateListForClock)
	{
		// Stores the caller's list itself, not a copy, so later changes by either side are shared.
		dateList = dateListForClock;
	}

	public void setTitleBarText(String text){
		// Text set here also drives home detection: if it equals the app name, back finishes the
		// activity and onResume highlights home.
		mTitleTextView.setText(text);
	}

	/*
	 * Calculate the height of the devices frame layout.
	 */
	public int getHeightOfFrameLayout()
	{
		//r will be populated with the coordinates of your view that area still visible.
			Rect r = new Rect();
		    // The visible display frame excludes the area covered by the keyboard and the system
		    // bars.
		    frameMain.getWindowVisibleDisplayFrame(r);

		    // Example: a root height of 1920 and a visible frame from 72 to 1200 give a difference
		    // of 1920 - 1128 = 792; removing a 72 status bar leaves 720, and a measured frame of
		    // 1700 returns 980.
		    int heightView = frameMain.getRootView().getHeight();//Height of the root view of the frame.
		    //Calculate the exact height difference
		    //between the visible area and the drawing area.
		    heightDifference = heightView - (r.bottom - r.top);
		    //Subtract the statusbar height.
		    int id = getResources().getIdentifier("status_bar_height", "dimen", "android"); // No I18N
		    // The status bar height is subtracted only when the platform defines that dimension;
		    // otherwise the whole difference is removed.
		    if (id > 0) {
		    	heightDifference -= getResources().getDimensionPixelSize(id);
		    }

			// Uses the measured height, so the result reflects the last layout pass of the frame.
			return frameMain.getMeasuredHeight() - heightDifference;
	}

	/*
	 * Close the soft key board of the chat staging dialog.
	 */
	public void hideKeyBoard() {
		// Requires the staging dialog to exist; the field is null before the first
		// showChatStagingDialog and after dismissChatStagingDialogForTablet.
		CommonUtils.hideKeyboardOnDialog(MainActivity.this, chatStagingDialogTablet.getCurrentFocus());

	}

	/*
	 * returns the chat session manager
	 */
	public ChatSessionManager getChatSessionManager(){
		return chatSessionManager;
	}
	
	/*
	 * Close the menu drawer
	 */
	private void closeMenuDrawer(){
		// The hamburger button's background must be a GradientDrawable for this cast; it turns
		// white while the drawer is closed.
		final ImageButton imageButton = (ImageButton) mCustomView
				.findViewById(R.id.imageButton);
		((GradientDrawable) imageButton.getBackground()).setColor(getResources().getColor(R.color.white));
		mDrawerLayout.closeDrawer(Gravity.END);
	}
	
	/*
	 * Open the menu drawer
	 */
	private void openMenuDrawer(){
		// The button takes the open colour before the drawer animates, so the change shows right
		// away on tap.
		final ImageButton imageButton = (ImageButton) mCustomView
				.findViewById(R.id.imageButton);
		((GradientDrawable) imageButton.getBackground()).setColor(getResources().getColor(R.color.altice_hamburger_open));
		mDrawerLayout.openDrawer(Gravity.END);
		
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// A drawer opened by swipe gets the same colour as one opened through the button.
		final ImageButton imageButton = (ImageButton) mCustomView
				.findViewById(R.id.imageButton);
		((GradientDrawable) imageButton.getBackground()).setColor(getResources().getColor(R.color.altice_hamburger_open));
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// Likewise, a drawer closed by swipe or by a tap outside returns the button to white.
		final ImageButton imageButton = (ImageButton) mCustomView
				.findViewById(R.id.imageButton);
		((GradientDrawable) imageButton.getBackground()).setColor(getResources().getColor(R.color.white));
	}
	
	
}
