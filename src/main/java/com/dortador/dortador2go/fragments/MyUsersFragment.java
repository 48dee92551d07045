package com.dortador.dortador2go.fragments;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.HelpWebViewActvity;
import com.dortador.dortador2go.adapters.MyUsersTabsPagerAdapter;
import com.dortador.dortador2go.adapters.SingleListAdapter;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.custom.tabbar.TabPageIndicator;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.facades.LoginFacade;
import com.dortador.dortador2go.facades.MyProfileFacade;
import com.dortador.dortador2go.facades.SignUpFacade;
import com.dortador.dortador2go.requests.CheckEmailRequest;
import com.dortador.dortador2go.requests.CreateSecondaryEmailRequest;
import com.dortador.dortador2go.requests.DeleteSecondaryUserRequest;
import com.dortador.dortador2go.requests.DeleteUserEmailRequest;
import com.dortador.dortador2go.requests.FindUserRequest;
import com.dortador.dortador2go.requests.LoginRequest;
import com.dortador.dortador2go.requests.SaveUserInfoProfileRequest;
import com.dortador.dortador2go.requests.SecondaryUserRegistrationRequest;
import com.dortador.dortador2go.requests.UsernameCheckRequest;
import com.dortador.dortador2go.responses.CheckEmailResponse;
import com.dortador.dortador2go.responses.CreateEmailResponse;
import com.dortador.dortador2go.responses.DeleteSecondaryUserResponse;
import com.dortador.dortador2go.responses.DeleteUserEmailResponse;
import com.dortador.dortador2go.responses.FindUserResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.responses.RegistrationResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.DortadorValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The fragment is its own listener for button clicks, spinner selections, the parental info icon
 * touch and the primary password verification callbacks, so each handler tells its sources apart
 * by view id or by the state flags below.
 */
public class MyUsersFragment extends Fragment implements ActionBar.TabListener,
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener,
		PrimaryUserVerificationFragment {

	/**
	 * When true, the password row is shown, isUserValid checks both password fields, and the
	 * update request carries the new password; displayUserProfile sets it to false so a loaded
	 * user's password stays untouched until the change-password button is tapped.
	 */
	private boolean changePasswordEnabled = true;
	/**
	 * Application singleton; it holds the login response and the currently selected secondary user
	 * shared with other screens.
	 */
	private DortadorApplication application;
	/**
	 * Only set on phones; onTabSelected uses it, so the tab callbacks only make sense in the phone
	 * layout.
	 */
	private ViewPager viewPager;
	private DortadorEditText etUserName, etFirstName, etLastName, etEmail,
			etSecretAnswer, etPassword, etConfirmPassword;
	private ImageView btncancelChangePassword;
	private DortadorButton btnDeleteUser, btnAddOrUpdateUser, btnSelectUser,
			btnchangePassword;
	/**
	 * A new dialog is built on every tap of the select-user button; callBackFromAdapter dismisses
	 * it, so it must exist before an item can be chosen.
	 */
	private Dialog userListDialog;
	private ArrayList<String> questionList = new ArrayList<String>();
	/**
	 * Backing list of the user picker: "New User" is always at index 0 and the stored names
	 * follow, so a picker position is one more than the same name's index in the stored preference
	 * list.
	 */
	private ArrayList<String> secondaryUsersList = new ArrayList<String>();
	private SingleListAdapter secondaryUsersAdapter;
	/**
	 * Snapshot of the tablet form filled by onConfigurationChanged and isUserValid and read back
	 * by initTabletViews; it outlives the views that are rebound on each rotation.
	 */
	private MyUserInfoValues myUserValues = new MyUserInfoValues();
	/**
	 * Row highlighted in the user picker; 0 is the "New User" row, so a stored name at index i is
	 * row i + 1.
	 */
	private int secondaryUserposition = 0;
	/**
	 * Question id to text, loaded from DbManager; the spinner shows the texts in key iteration
	 * order and ids are recovered later by matching the selected text back to a key.
	 */
	private HashMap<Integer, String> secretQuestionMap;
	private ArrayList<String> tvList = new ArrayList<String>();
	private ArrayList<String> movieList = new ArrayList<String>();
	private HashMap<Integer, String> tvRatingMap;
	private HashMap<Integer, String> movieRatingMap;
	private Spinner spTVRating, spMovieRating, spSecretQuestion;
	private Switch allowUnrated;
	/**
	 * Password typed into the confirmation dialog; it is cleared again right after the
	 * verification request is sent.
	 */
	private String alertConfirmationPassword = "";
	/**
	 * On tablets both layouts stay in the view tree and only their visibility changes; every
	 * control field points into whichever one handleScreenOrientation last passed to
	 * initTabletViews.
	 */
	private View rootViewPort, rootViewLand;
	/**
	 * True once an existing user is being loaded or shown; it suppresses the username availability
	 * check and username validation, since that name cannot be edited.
	 */
	private boolean isExistingUser;
	private TableRow passwdTableRowtab;
	/**
	 * userName and contactEmail (like etValue, etConfirmValue and dortadorEmailStr below) remember
	 * the last invalid value that retainValues validated, so the same invalid value coming back is
	 * not validated a second time.
	 */
	private String primaryUserName, firstName = "", lastName = "",
			contactEmail = "", userName = "";
	private DbManager dbManager;
	/**
	 * The secondary user currently shown; null while a new user is being entered. The email button
	 * handlers and createSDLEmail read its username and provisioning status.
	 */
	private FindUserResponse secondaryUserResponse;
	private LoginResponse loginResponse;
	private DortadorEditText etEmailAddress;
	private DortadorButton btnDortadorEmail;
	private DortadorTextView tvEmailHeader, tvEmailStatus;
	/**
	 * Last resolved ids; the getters and onItemSelected overwrite them only when a map entry
	 * matches the selected text, so an unmatched selection leaves the previous id in place.
	 */
	private int questionID, tvRatingID, movieRatingID;
	private String etConfirmValue = "", etValue = "", dortadorEmailStr = "";
	/**
	 * Non-empty only after a successful availability check for the text now in the email field;
	 * btnEmailClick treats a non-empty value as "create", and the text watcher clears it on every
	 * edit.
	 */
	private String availableDortadorEmail;
	private ProgressBar pbChecker, pbCheckuser;
	private TextView square;
	/**
	 * Chooses what runs after the primary password is accepted: true updates the profile, false
	 * deletes the user's email. onClick sets it before either path can open the password dialog.
	 */
	private boolean saveProfileInTablet;
	/**
	 * The parental info popup currently shown, if any; it is dismissed on a touch move and
	 * cancelled on rotation because its position was computed for the old layout.
	 */
	Dialog iconDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These are read before any view is built because initTabletViews, reached from
		// handleScreenOrientation below, already needs dbManager and loginResponse.
		application = DortadorApplication.getInstance();
		dbManager = DbManager.getInstance(getActivity());
		loginResponse = application.getLoginUserResponse();
		primaryUserName = CommonUtils.getSharedPrefStringValue(getActivity(),
				"username", "");
		saveProfileInTablet = false;
		View rootView;
		// Tablets stack both orientation layouts in one RelativeLayout so a rotation only swaps
		// visibility; the landscape layout is added first and the portrait one sits above it.
		if (CommonUtils.isTablet(getActivity())) {
			RelativeLayout layout = new RelativeLayout(getActivity());
			rootView = layout;
			rootViewPort = inflater.inflate(R.layout.fragment_myusers_portrait,
					container, false);
			rootViewLand = inflater.inflate(
					R.layout.fragment_myusers_landscape, container, false);
			layout.addView(rootViewLand);
			layout.addView(rootViewPort);
			// Shows the layout for the current orientation and binds all controls to it.
			handleScreenOrientation();
		} else {
			rootView = inflater.inflate(R.layout.activity_myuser, container,
					false);
			viewPager = (ViewPager) rootView.findViewById(R.id.pagerUser);
			MyUsersTabsPagerAdapter mAdapter = new MyUsersTabsPagerAdapter(
					getActivity().getSupportFragmentManager());
			// Keeps up to three pages on each side of the current tab alive, so switching tabs
			// does not recreate their fragments.
			viewPager.setOffscreenPageLimit(3);
			viewPager.setAdapter(mAdapter);
			final TabPageIndicator indicator = (TabPageIndicator) rootView
					.findViewById(R.id.indicator);
			indicator.setViewPager(viewPager);
		}
		return rootView;
	}

	/**
	 * Binds every control under rootView, fills the secret question spinner, attaches the field
	 * listeners and, on tablets, restores the snapshot in myUserValues. It runs on creation and
	 * again on each rotation, so the lists it fills are cleared first and the sub-loaders must run
	 * before any control is used.
	 */
	public void initTabletViews(View rootView) {

		loadUserInfoTabletViews(rootView);
		loadParentalControlTabletViews(rootView);
		loadDortadorEmailTabletViews(rootView);

		application = DortadorApplication.getInstance();
		secretQuestionMap = dbManager.getSecretQuestionsList();
		// Without the clear, each rotation would append a second copy of every question to the
		// spinner list.
		questionList.clear();

		// Spinner order follows the map's key iteration; if two questions had the same text,
		// getQuestionID would resolve to whichever matching key it met last.
		for (int key : secretQuestionMap.keySet()) {
			Logger.v("secret question key", "" + key + " = "
					+ secretQuestionMap.get(key));
			questionList.add(secretQuestionMap.get(key));
		}

		DortadorSpinnerAdapter secretQuestionsAdapter = new DortadorSpinnerAdapter(
				getActivity(), R.layout.view_spinner_item, questionList, true);
		spSecretQuestion.setAdapter(secretQuestionsAdapter);
		spSecretQuestion.setOnItemSelectedListener(this);

		// The select-user button is hidden when the primary account lists no secondary users or
		// the first entry is blank, and shown for any other list.
		if (application.getLoginUserResponse().getSecondaryUserList().size() == 0) {
			btnSelectUser.setVisibility(View.INVISIBLE);
		} else if (TextUtils.isEmpty(application.getLoginUserResponse()
				.getSecondaryUserList().get(0))) {
			btnSelectUser.setVisibility(View.INVISIBLE);
		} else {
			btnSelectUser.setVisibility(View.VISIBLE);
		}

		// On leaving the username field with text that is not flagged as an error, starts a server
		// availability check for a new user; the answer comes back through the usernameAvailable,
		// usernameUnavailable or usernameCheckFailed callbacks. The isOrientation test stops focus
		// changes made while a rotation is being restored from starting a check.
		etUserName
				.setOnFocusChangeListener(new DortadorEditText.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View view, boolean isFocus) {

						if (!isExistingUser) {
							if (!isFocus
									&& !TextUtils.isEmpty(etUserName.getText()
											.toString())
									&& !etUserName.isShowingErrorMessage
									&& !myUserValues.isOrientation()) {

								// Stored before the request so the typed name survives a rotation
								// that happens while the check is running.
								myUserValues.setUserName(etUserName.getText()
										.toString());
								// The spinner is hidden again by each of the three username
								// callbacks.
								pbCheckuser.setVisibility(View.VISIBLE);
								etUserName.hideAvailabilitySuccessView();
								SignUpFacade signUpFacade = new SignUpFacade();
								signUpFacade.makeServiceCallForCheckUser(
										getActivity(), MyUsersFragment.this,
										new UsernameCheckRequest()
												.getJson(etUserName.getText()
														.toString()));
							} else {
								if (isFocus) {
									etUserName.hideAvailabilitySuccessView();
								}
							}
						}
					}
				});

		// Any edit makes an earlier availability result stale, so availableDortadorEmail is
		// cleared and the button returns to its check or create label depending on focus; a new
		// check is needed before Create can run.
		etEmailAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				etEmailAddress.hideAvailabilitySuccessView();
				availableDortadorEmail = "";
				if (etEmailAddress.hasFocus()) {
					btnDortadorEmail.setText("Check Availability");
				} else {
					btnDortadorEmail.setText("Create Email");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Gaining focus clears the status text so an old "Available" or "Not Available" does not
		// sit next to text being edited.
		etEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					btnDortadorEmail
							.setText("Check Availbility");
					tvEmailStatus.setText("");
				} else {
					btnDortadorEmail.setText("Create Email");
				}
			}
		});

		// Used by checkSDLEmailAvailability and the email check callbacks to show the check is
		// running.
		pbChecker = (ProgressBar) rootView
				.findViewById(R.id.progress_email_check);

		// Replays the snapshot taken by onConfigurationChanged. On first creation the snapshot
		// still holds its defaults, for example ratings of -1, so the rating spinners keep their
		// adapter defaults and the hint comparisons below fail.
		if (CommonUtils.isTablet(getActivity())) {
			if (myUserValues != null) {
				retainValues(etEmail, myUserValues.getEmail(), 2,
						myUserValues.isInvalidEmail());
				retainRequired(etSecretAnswer, myUserValues.getSecretAnswer(),
						myUserValues.isInvalidSecretAnswer());
				// The saved hint equals the not-found message only when the server rejected the
				// name; that case is replayed by showing the message again with the saved text,
				// because local validation would not reproduce a server-side rejection.
				if (myUserValues.getUserNameHint()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.username_not_found))) {
					etUserName.clearErrors();
					etUserName.setText(myUserValues.getUserName());
					etUserName.showErrorWithMessage(getResources().getString(
							R.string.username_not_found));
				} else {
					retainValues(etUserName, myUserValues.getUserName(), 3,
							myUserValues.isInvalidUserName());
				}
				// A name that was shown as available before rotation is shown as available again
				// without a new server check; the success view is hidden only when no error is
				// being shown for the name.
				if (myUserValues.isAvailableDortadorUser()) {
					etUserName.showAvailabilitySuccessView();
				} else {
					if (!myUserValues.isInvalidUserName())
						etUserName.hideAvailabilitySuccessView();
				}
				retainValues(etPassword, myUserValues.getEtValue(), 4,
						myUserValues.isInvalidPassword());
				retainValues(etConfirmPassword,
						myUserValues.getEtConfirmValue(), 5,
						myUserValues.isInvalidConfirmPassword());

				spSecretQuestion.setSelection(myUserValues.getSecretQuestion());
				// -1 is the snapshot's initial value, so a selection is restored only after a
				// rotation has actually captured both ratings.
				if (myUserValues.getMovieRating() != -1
						&& myUserValues.getTvRating() != -1) {
					spTVRating.setSelection(myUserValues.getTvRating());
					spMovieRating.setSelection(myUserValues.getMovieRating());
				}
				// The shared response decides the mode: a selected user gets maintenance controls
				// and its email controls, no user gets new-user controls.
				secondaryUserResponse = application.getFindUserResponse();
				if (secondaryUserResponse != null) {
					enableUserMaintenance();
					if (!TextUtils.isEmpty(secondaryUserResponse
							.getDortadorEmail())) {
						setupDortadorEmailControlsForSecondaryUser(secondaryUserResponse);
					}
				} else {
					handleUserCreation();
				}
				allowUnrated.setChecked(myUserValues.getSelectedSwitch());

				// Same as the username case: a server "not available" answer is replayed with the
				// saved address and message instead of running local validation.
				if (myUserValues
						.getDortadorEmailHint()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.email_not_available))) {
					etEmailAddress.clearErrors();
					etEmailAddress.setText(myUserValues.getDortadorEmail());
					etEmailAddress.showErrorWithMessage(getResources()
							.getString(R.string.email_not_available));
				} else {
					retainValues(etEmailAddress,
							myUserValues.getDortadorEmail(), 6,
							myUserValues.isInvalidDortadorEmail());
				}

				// Assigned after the field text is restored, because the text watcher clears
				// availableDortadorEmail on every setText. This lets Create work after a
				// rotation without a new check.
				if (myUserValues.isDortadorEmailAvailable()) {
					etEmailAddress.showAvailabilitySuccessView();
					availableDortadorEmail = myUserValues
							.getTvEmailStatus();
				} else {
					if (!myUserValues.isInvalidDortadorEmail()) {
						etEmailAddress.hideAvailabilitySuccessView();
						availableDortadorEmail = "";
					}
				}
				// Cleared last so that from now on leaving the username field can start an
				// availability check again.
				myUserValues.setOrientation(false);
				// Restores whatever status text was shown before rotation, such as "Available".
				tvEmailStatus.setText(myUserValues.getTvEmailStatus());
			}
		}
	}

	/**
	 * Restores a required field: invalid and not yet showing an error gets the "Required" message;
	 * valid gets its saved text with errors cleared; invalid while already showing an error is
	 * left as it is.
	 */
	public void retainRequired(DortadorEditText editText,
			String retainValue, boolean isInValidValue) {

		if (isInValidValue && !editText.isShowingErrorMessage) {
			editText.showErrorWithMessage("Required");
		} else if (!isInValidValue) {
			editText.clearErrors();
			editText.setText(retainValue);
		}

	}

	// validator: 2 contact email, 3 user name, 4 password, 5 confirm password, 6 Dortador email
	public void retainValues(DortadorEditText editText, String retainValue,
			int validator, boolean notValidValue) {

		// The saved text is written only while no error is shown, so an error state is not
		// replaced by the text.
		if (!editText.isShowingErrorMessage) {
			editText.setText(retainValue);
		}
		// Each case follows the same rule: the first invalid restore runs that field's validator
		// and remembers the value; a later restore with a different invalid value clears the
		// error, sets the text and validates again; the same invalid value is left alone. For
		// example, restoring "ab" as contact email validates it once and stores "ab" in
		// contactEmail; restoring "ab" again while the error shows changes nothing.
		switch (validator) {
		case 2:
			if (notValidValue && !editText.isShowingErrorMessage) {
				DortadorValidator.isEmailAddress(editText);
				contactEmail = retainValue;
			} else if (notValidValue
					&& !retainValue.equalsIgnoreCase(contactEmail)) {
				editText.clearErrors();
				editText.setText(retainValue);
				DortadorValidator.isEmailAddress(editText);
			}
			break;
		// Existing users cannot change their username, so no username error is reproduced for
		// them.
		case 3:
			if (!isExistingUser && notValidValue
					&& !editText.isShowingErrorMessage) {
				DortadorValidator.isUserName(editText);
				userName = retainValue;
			} else if (!isExistingUser && notValidValue
					&& !retainValue.equalsIgnoreCase(userName)) {
				editText.clearErrors();
				editText.setText(retainValue);
				DortadorValidator.isUserName(editText);
			}
			break;
		case 4:
			// The password validator is run on etPassword itself; the callers pass that same
			// field.
			if (notValidValue && !editText.isShowingErrorMessage) {
				DortadorValidator.isValidPassword(etPassword);
				etValue = retainValue;
			} else if (notValidValue && !retainValue.equalsIgnoreCase(etValue)) {
				editText.clearErrors();
				editText.setText(retainValue);
				DortadorValidator.isValidPassword(etPassword);
			}
			break;
		// A mismatch is reported on the confirm field only when the password field is not itself
		// invalid, so one error is shown at a time.
		case 5:
			if (notValidValue && !editText.isShowingErrorMessage) {
				if (!myUserValues.isInvalidPassword()) {
					if (!etConfirmPassword.getText().toString()
							.equals(etPassword.getText().toString())) {
						etConfirmPassword.showErrorWithMessage(getResources()
								.getString(R.string.mismatch_passwords));
					}
				}
				etConfirmValue = retainValue;
			} else if (notValidValue
					&& !retainValue.equalsIgnoreCase(etConfirmValue)) {
				editText.clearErrors();
				editText.setText(retainValue);
				if (!myUserValues.isInvalidPassword()) {
					if (!etConfirmPassword.getText().toString()
							.equals(etPassword.getText().toString())) {
						etConfirmPassword.showErrorWithMessage(getResources()
								.getString(R.string.mismatch_passwords));
					}
				}
			}
			break;
		case 6:
			if (notValidValue && !editText.isShowingErrorMessage) {
				DortadorValidator.isDortadorEmailAddress(editText);
				dortadorEmailStr = retainValue;
			} else if (notValidValue
					&& !retainValue.equalsIgnoreCase(dortadorEmailStr)) {
				editText.clearErrors();
				editText.setText(retainValue);
				DortadorValidator.isDortadorEmailAddress(editText);
			}
			break;

		default:
			break;
		}

		// A valid value always ends with errors cleared and its saved text set, whatever the
		// switch did above.
		if (!notValidValue) {
			editText.clearErrors();
			editText.setText(retainValue);
		}

	}

	/**
	 * Binds the email section controls; the button's clicks go to onClick under btn_Create_Email.
	 */
	private void loadDortadorEmailTabletViews(View rootView) {

		tvEmailHeader = (DortadorTextView) rootView
				.findViewById(R.id.email_header_label);
		tvEmailStatus = (DortadorTextView) rootView
				.findViewById(R.id.email_status_label);
		btnDortadorEmail = (DortadorButton) rootView
				.findViewById(R.id.btn_Create_Email);
		btnDortadorEmail.setOnClickListener(this);
		etEmailAddress = (DortadorEditText) rootView
				.findViewById(R.id.et_email);
		// square is reassigned by each of the three loaders and is only used to colour the section
		// marker.
		square = (TextView) rootView.findViewById(R.id.square_email);
		square.setBackgroundColor(getResources().getColor(
				R.color.altice_primary_blue_was_dortador_green));
	}

	/**
	 * Binds the parental control section and fills both rating spinners from the database maps;
	 * the lists are cleared first because this runs again on every rotation, and spinner positions
	 * follow the maps' key iteration order.
	 */
	private void loadParentalControlTabletViews(View rootView) {

		ImageView imgParentalInfo = (ImageView) rootView
				.findViewById(R.id.img_parental_info);
		// Touches on the info icon go to onTouch, which opens the parental info popup.
		imgParentalInfo.setOnTouchListener(this);
		square = (TextView) rootView.findViewById(R.id.square_controls);
		square.setBackgroundColor(getResources().getColor(
				R.color.altice_primary_blue_was_dortador_green));
		spTVRating = (Spinner) rootView.findViewById(R.id.sp_tvrating);
		spMovieRating = (Spinner) rootView.findViewById(R.id.sp_movierating);
		allowUnrated = (Switch) rootView.findViewById(R.id.sw_allow_unrated);
		allowUnrated.setSwitchTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), "OpenSans-Regular.ttf"));
		tvRatingMap = dbManager.getTvRatingsList();
		tvList.clear();
		movieList.clear();
		for (int key : tvRatingMap.keySet()) {
			Logger.v("tv rating key", "" + key + " = " + tvRatingMap.get(key));
			tvList.add(tvRatingMap.get(key));
		}

		movieRatingMap = dbManager.getMovieRatingsList();
		for (int key : movieRatingMap.keySet()) {
			Logger.v("movie rating key", "" + key + " = "
					+ movieRatingMap.get(key));
			movieList.add(movieRatingMap.get(key));
		}

		DortadorSpinnerAdapter tvAdapter = new DortadorSpinnerAdapter(
				getActivity(), R.layout.view_spinner_item, tvList, true);
		spTVRating.setAdapter(tvAdapter);
		// Movie rating selections reach onItemSelected; the TV rating id is also resolved from the
		// spinner text by getTvRatingID when a request is built.
		spMovieRating.setOnItemSelectedListener(this);
		DortadorSpinnerAdapter movieAdapter = new DortadorSpinnerAdapter(
				getActivity(), R.layout.view_spinner_item, movieList, true);
		spMovieRating.setAdapter(movieAdapter);
	}

	/**
	 * Binds the user info section and hooks every button to onClick; the password fields are
	 * forced to password input type and given a font in code.
	 */
	private void loadUserInfoTabletViews(View rootView) {

		square = (TextView) rootView.findViewById(R.id.square_userinfo);
		square.setBackgroundColor(getResources().getColor(
				R.color.altice_primary_blue_was_dortador_green));
		pbCheckuser = (ProgressBar) (rootView
				.findViewById(R.id.progress_user_check));
		passwdTableRowtab = (TableRow) rootView
				.findViewById(R.id.tr_password_tab);
		btncancelChangePassword = (ImageView) rootView
				.findViewById(R.id.image_cancel_password);
		btnchangePassword = (DortadorButton) rootView
				.findViewById(R.id.btn_change_pasword);

		btnAddOrUpdateUser = (DortadorButton) rootView
				.findViewById(R.id.btn_new_user);
		btnDeleteUser = (DortadorButton) rootView
				.findViewById(R.id.btn_delete_user);
		btnSelectUser = (DortadorButton) rootView
				.findViewById(R.id.btn_select_user);

		btnchangePassword.setOnClickListener(this);
		btnAddOrUpdateUser.setOnClickListener(this);
		btnDeleteUser.setOnClickListener(this);
		btnSelectUser.setOnClickListener(this);
		btncancelChangePassword.setOnClickListener(this);

		etUserName = (DortadorEditText) rootView
				.findViewById(R.id.et_username);
		etFirstName = (DortadorEditText) rootView
				.findViewById(R.id.et_firstname);
		etLastName = (DortadorEditText) rootView
				.findViewById(R.id.et_lastname);
		etEmail = (DortadorEditText) rootView.findViewById(R.id.et_address);
		spSecretQuestion = (Spinner) rootView.findViewById(R.id.sp_sqstn);
		etSecretAnswer = (DortadorEditText) rootView
				.findViewById(R.id.et_secret_ans);
		etPassword = (DortadorEditText) rootView
				.findViewById(R.id.et_password);
		etConfirmPassword = (DortadorEditText) rootView
				.findViewById(R.id.et_confirmpass);
		etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword.setFont("OpenSans-Regular.ttf");
		etConfirmPassword.setFont("OpenSans-Regular.ttf");

		// Gaining focus wipes the password and its error so it is always retyped in full; losing
		// focus with text runs the password validator, and an empty field is left unflagged.
		etPassword
				.setOnFocusChangeListener(new DortadorEditText.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							etPassword.setError(null);
							etPassword.setText("");
						} else {
							if (!etPassword.getText().toString().equals("")) {
								DortadorValidator.isValidPassword(etPassword);
							}
						}
					}
				});

		btnchangePassword.setFont("OpenSans-Regular.ttf");
		btnSelectUser.setFont("OpenSans-Regular.ttf");

	}

	/**
	 * Puts the controls in new-user mode without clearing the form, so values just restored after
	 * a rotation survive; enableUserCreation does the same but also clears the form and the shared
	 * user. The password fields get weight 0.39 here against 0.365 in maintenance mode.
	 */
	private void handleUserCreation() {

		btnAddOrUpdateUser.setVisibility(View.VISIBLE);
		btnAddOrUpdateUser.setText("New User");
		btnDeleteUser.setVisibility(View.GONE);
		btnDortadorEmail.setEnabled(false);
		btnDortadorEmail.setText("Create Email");
		btnDortadorEmail.setBackgroundColor(getActivity().getResources()
				.getColor(R.color.dortador_disable_gray));
		etEmailAddress.setEnabled(false);
		// Uses the current flag rather than forcing true, so a rotation keeps the password row as
		// it was.
		changePasswordControlsEnabled(changePasswordEnabled);
		btncancelChangePassword.setVisibility(View.GONE);
		btnAddOrUpdateUser.setEnabled(true);
		tvEmailHeader.setText("");
		tvEmailStatus.setText("");
		setWeight(etPassword, 0.39);
		setWeight(etConfirmPassword, 0.39);

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1) {

	}

	/**
	 * Maps the action bar tab index straight to a pager page; viewPager exists only in the phone
	 * layout.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	/**
	 * Copies every field into myUserValues before the layouts swap. Text is saved only while a
	 * field shows no error, so an invalid entry leaves the last good text in the snapshot, while
	 * the error flag and the hint are saved separately so initTabletViews can reproduce the error.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The popup's position was computed from the icon's old screen location, so it is closed
		// instead of being left misplaced.
		if (iconDialog != null && iconDialog.isShowing()) {
			iconDialog.cancel();
		}

		if (!etUserName.isShowingErrorMessage) {
			myUserValues.setUserName(etUserName.getText().toString());
		}
		myUserValues.setInvalidUserName(etUserName.isShowingErrorMessage);
		myUserValues.setUserNameHint(etUserName.getHint().toString());
		myUserValues
				.setAvailableDortadorUser(etUserName.isShowingAvailability);

		if (!etFirstName.isShowingErrorMessage) {
			myUserValues.setFirstName(etFirstName.getText().toString());
		}
		myUserValues.setInvalidfirstname(etFirstName.isShowingErrorMessage);
		if (!etLastName.isShowingErrorMessage) {
			myUserValues.setLastName(etLastName.getText().toString());
		}
		myUserValues.setInvalidLastName(etLastName.isShowingErrorMessage);
		if (!etEmail.isShowingErrorMessage) {
			myUserValues.setEmail(etEmail.getText().toString());
		}
		myUserValues.setInvalidEmail(etEmail.isShowingErrorMessage);
		if (!etSecretAnswer.isShowingErrorMessage) {
			myUserValues.setSecretAnswer(etSecretAnswer.getText().toString());
		}

		myUserValues
				.setInvalidSecretAnswer(etSecretAnswer.isShowingErrorMessage);
		if (!etPassword.isShowingErrorMessage) {
			myUserValues.setEtValue(etPassword.getText().toString());
		}
		myUserValues.setInvalidPassword(etPassword.isShowingErrorMessage);
		if (!etConfirmPassword.isShowingErrorMessage) {
			myUserValues.setEtConfirmValue(etConfirmPassword.getText()
					.toString());
		}

		myUserValues
				.setInvalidConfirmPassword(etConfirmPassword.isShowingErrorMessage);

		myUserValues.setSecretQuestion(spSecretQuestion
				.getSelectedItemPosition());
		myUserValues.setTvRating(spTVRating.getSelectedItemPosition());
		myUserValues.setMovieRating(spMovieRating.getSelectedItemPosition());
		myUserValues.setSelectedSwitch(allowUnrated.isChecked());

		if (!etEmailAddress.isShowingErrorMessage) {
			myUserValues.setDortadorEmail(etEmailAddress.getText().toString());
		}
		myUserValues.setDortadorEmailHint(etEmailAddress.getHint().toString());
		myUserValues
				.setInvalidDortadorEmail(etEmailAddress.isShowingErrorMessage);
		myUserValues.setDortadorEmailAvailable(etEmailAddress.isShowingAvailability);
		myUserValues.setTvEmailStatus(tvEmailStatus.getText().toString());
		// Set before rebinding so focus changes during the restore do not start a username
		// availability check.
		myUserValues.setOrientation(true);

		handleScreenOrientation();
	}

	/**
	 * Shows the layout matching the current orientation, hides the other, and rebinds all controls
	 * to the visible one.
	 */
	private void handleScreenOrientation() {
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rootViewPort.setVisibility(View.GONE);
			rootViewLand.setVisibility(View.VISIBLE);
			initTabletViews(rootViewLand);
		} else {
			rootViewLand.setVisibility(View.GONE);
			rootViewPort.setVisibility(View.VISIBLE);
			initTabletViews(rootViewPort);
		}
	}

	/**
	 * Clearing the shared user makes the next creation of this screen start in new-user mode,
	 * because initTabletViews chooses the mode from it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		application.setFindUserResponse(null);
	}

	/**
	 * saveProfileInTablet is set before the two actions that can end in password verification,
	 * since primaryUserVerificationSucceededWithResponse uses it to pick what follows.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_select_user:
			usersListDialog();
			break;

		case R.id.btn_new_user:
			saveProfileInTablet = true;
			saveUserProfile();
			break;

		case R.id.btn_delete_user:
			deleteSecondaryUser();
			break;

		case R.id.btn_change_pasword:
			changePasswordEnabled = true;
			changePasswordControlsEnabled(true);
			break;

		case R.id.image_cancel_password:
			changePasswordEnabled = false;
			changePasswordControlsEnabled(false);
			break;

		case R.id.btn_Create_Email:
			saveProfileInTablet = false;
			btnEmailClick();
			break;
		}

	}

	/**
	 * The button label decides the path: "New User" creates the user straight away with the
	 * password fields enabled; any other label validates the form and then asks for the primary
	 * password, and the update itself is sent from primaryUserVerificationSucceededWithResponse.
	 */
	public void saveUserProfile() {

		CommonUtils.hideDeviceKeyboard(getActivity());

		if (btnAddOrUpdateUser.getText().toString()
				.equalsIgnoreCase("New User")) {
			changePasswordEnabled = true;
			createNewSecondryUserServieCall();
		} else {

			if (isUserValid()) {
				showPasswordDialog(getResources().getString(
						R.string.confirm_user_update_title), getResources()
						.getString(R.string.confirmPasswd_message_user));
			}

		}

	}

	/**
	 * Builds the user picker from the stored "secondary_users" preference list with "New User"
	 * prepended. For example, stored [anna, ben] gives rows [New User, anna, ben], and tapping ben
	 * reports position 2.
	 */
	public void usersListDialog() {
		userListDialog = new Dialog(getActivity());
		userListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = userListDialog.getWindow();
		userListDialog.setContentView(R.layout.custom_dialog_user);
		ListView listView = (ListView) userListDialog
				.findViewById(R.id.listView);
		secondaryUsersList.clear();
		secondaryUsersList.add("New User");
		secondaryUsersList.addAll(CommonUtils.getStringArrayListPreferences(
				getActivity(), "secondary_users", null));

		secondaryUsersAdapter = new SingleListAdapter(getActivity(),
				secondaryUsersList, secondaryUserposition);
		listView.setAdapter(secondaryUsersAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// callBackFromAdapter dismisses the dialog before the position and highlight are
				// stored.
				callBackFromAdapter(secondaryUsersList.get(position));
				secondaryUserposition = position;
				secondaryUsersAdapter.setIndexSelected(position);

			}
		});

		Button dialogButton = (Button) userListDialog
				.findViewById(R.id.button_cancel);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				userListDialog.dismiss();

			}
		});

		window.setBackgroundDrawableResource(R.color.dortador_white);

		userListDialog.show();

	}

	/**
	 * Called by the username check when the name can be used; it marks the field as available and
	 * re-enables the add button.
	 */
	public void usernameAvailableReceivedResponse(final GlobalResponse values) {

		if (getActivity() != null) {
			Logger.w("usernameAvailableReceivedResponse", values.toString());
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					pbCheckuser.setVisibility(View.GONE);
					etUserName.showAvailabilitySuccessView();
					btnAddOrUpdateUser.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Called when the server rejects the username; the not-found message shown here is the one
	 * initTabletViews replays after a rotation.
	 */
	public void usernameUnavailableReceivedResponse(final GlobalResponse values) {
		Logger.w("usernameUnavailableReceivedResponse", values.toString());
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					pbCheckuser.setVisibility(View.GONE);
					etUserName.showErrorWithMessage(getResources().getString(
							R.string.username_not_found));
					btnAddOrUpdateUser.setEnabled(true);

				}
			});
		}
	}

	/**
	 * A failed check is not treated as a rejection: the field is left unmarked and only a server
	 * error dialog is shown.
	 */
	public void usernameCheckFailedWithErrorText(final String errorString) {
		Logger.w("usernameCheckFailedWithErrorText", errorString);
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					pbCheckuser.setVisibility(View.GONE);
					btnAddOrUpdateUser.setEnabled(true);
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(R.string.ok),
							getResources().getString(
									R.string.server_error_title),
							getResources()
									.getString(R.string.server_error_msg));
				}
			});
		}

	}

	/**
	 * Sends the registration only if isUserValid passes; the rating and question ids are resolved
	 * from the spinner texts at call time. The reply arrives at addSecondaryUserReceivedResponse
	 * or addSecondaryUserFailedWithErrorText, which dismiss the progress dialog opened here.
	 */
	public void createNewSecondryUserServieCall() {
		if (isUserValid()) {
			Dialogs.showProgresDialog(getActivity(),
					getResources().getString(R.string.creating_user));
			MyProfileFacade myProfileFacade = new MyProfileFacade();
			myProfileFacade.addSecondaryUser(
					getActivity(),
					MyUsersFragment.this,
					new SecondaryUserRegistrationRequest().getJson(
							primaryUserName, etFirstName.getText().toString(),
							etLastName.getText().toString(), etEmail.getText()
									.toString(), etUserName.getText()
									.toString(), etPassword.getText()
									.toString(), String.valueOf(getQuestionID()),
							etSecretAnswer.getText().toString(),
							allowUnrated.isChecked(), true, true,
							String.valueOf(getTvRatingID()),
							String.valueOf(getMovieRatingID())));

		}
	}

	/**
	 * Scans every map entry and keeps the last key whose text equals the selection ignoring case;
	 * with no match the previous questionID, initially 0, is returned. For example, with {1:
	 * "Pet?", 2: "City?"} and "city?" selected it returns 2.
	 */
	public int getQuestionID() {

		String selectedItem = (String) spSecretQuestion.getSelectedItem();
		Logger.v("secretQuestion selected state", selectedItem);
		Set set = secretQuestionMap.keySet();

		for (Iterator i = set.iterator(); i.hasNext();) {

			int key = (Integer) i.next();
			if (secretQuestionMap.get(key).equalsIgnoreCase(selectedItem)) {
				questionID = key;
			}
		}
		return questionID;
	}

	/**
	 * Same lookup as getQuestionID, over the TV rating map.
	 */
	public int getTvRatingID() {
		String tvSelectedState = (String) spTVRating.getSelectedItem();
		Logger.v("tv rating selected state", tvSelectedState);
		Set keySet = tvRatingMap.keySet();
		for (Iterator i = keySet.iterator(); i.hasNext();) {

			int key = (Integer) i.next();
			if (tvRatingMap.get(key).equalsIgnoreCase(tvSelectedState)) {
				tvRatingID = key;
			}
		}

		return tvRatingID;
	}

	/**
	 * Same lookup as getQuestionID, over the movie rating map.
	 */
	public int getMovieRatingID() {
		String movieSelectedState = (String) spMovieRating.getSelectedItem();
		Logger.v("movie rating selected state", movieSelectedState);
		Set keySet = movieRatingMap.keySet();
		for (Iterator i = keySet.iterator(); i.hasNext();) {
			int key = (Integer) i.next();
			if (movieRatingMap.get(key).equalsIgnoreCase(movieSelectedState)) {
				movieRatingID = key;
			}
		}
		return movieRatingID;
	}

	/**
	 * Enabling records a tracking event, shows the password row and swaps the change button for
	 * the cancel icon; disabling hides the row and shows the change button, while the cancel icon
	 * is left to the callers. INVISIBLE keeps the row's space, so the rest of the form does not
	 * move.
	 */
	public void changePasswordControlsEnabled(boolean enabled) {
		if (enabled == true) {
			CommonUtils.trackEventWithCategory(getActivity(),
					getResources().getString(R.string.user_action),
					getResources().getString(R.string.my_users),
					"Secondary User Password Changed");
			passwdTableRowtab.setVisibility(View.VISIBLE);
			btnchangePassword.setVisibility(View.INVISIBLE);
			btncancelChangePassword.setVisibility(View.VISIBLE);
		} else {
			passwdTableRowtab.setVisibility(View.INVISIBLE);
			btnchangePassword.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks for confirmation first; only the confirm button sends the delete request for the name
	 * in the username field, with the reply going to deleteSecondaryUserReceivedResponse.
	 */
	private void deleteSecondaryUser() {
		CommonUtils.trackEventWithCategory(getActivity(),
				getResources().getString(R.string.user_action),
				getResources().getString(R.string.my_users),
				"Secondary User Deleted");
		// The first listener belongs to the cancel-labelled button and only closes the dialog.
		Dialogs.showDialogWithOkCancelButton(getActivity(), getResources()
				.getString(R.string.cancel), getResources().getString(
				R.string.confirm), getResources().getString(
				R.string.confirm_user_deletion_title), getResources()
				.getString(R.string.confirm_user_deletion_msg),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Dialogs.dismissDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Dialogs.dismissDialog();
						Dialogs.showProgresDialog(getActivity(), getResources()
								.getString(R.string.delete_user_please));
						MyProfileFacade myProfileFacade = new MyProfileFacade();
						myProfileFacade.makeServiceCallToDeleteSecondaryUser(
								getActivity(),
								MyUsersFragment.this,
								new DeleteSecondaryUserRequest()
										.getJsonForMyProfileFindUser(etUserName
												.getText().toString()));

					}
				});
	}

	/**
	 * On success, removes the deleted name from the stored list (ignoring case), writes the list
	 * to the database for the primary user id, resets the form to new-user mode, and shows a
	 * notice whose OK refreshes the primary profile so the picker and select button match the
	 * server.
	 */
	public void deleteSecondaryUserReceivedResponse(
			final DeleteSecondaryUserResponse delSecondaryUserResponse) {
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (delSecondaryUserResponse.getServiceResponse().isSuccess) {

						ArrayList<String> updatedSecondaryusers = CommonUtils
								.getStringArrayListPreferences(getActivity(),
										"secondary_users",
										null);

						// A missing or empty stored list skips the database update; the form is
						// still reset below.
						if (updatedSecondaryusers != null
								&& updatedSecondaryusers.size() > 0) {
							for (int i = 0; i < updatedSecondaryusers.size(); i++) {
								if (updatedSecondaryusers.get(i)
										.equalsIgnoreCase(
												etUserName.getText().toString())) {
									updatedSecondaryusers.remove(i);
								}
							}
							DbManager dbManager = DbManager
									.getInstance(getActivity());
							dbManager.updateSecondaryUsers(application
									.getLoginUserResponse().getUserid(),
									updatedSecondaryusers);
						}

						etUserName.hideAvailabilitySuccessView();
						Dialogs.showDialogWithOkButtonEvent(
								getActivity(),
								getActivity()
										.getResources()
										.getString(R.string.ok),
								getActivity()
										.getResources()
										.getString(
												R.string.sec_user_deleted),
								"", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Dialogs.dismissDialog();

										Dialogs.showProgresDialog(getActivity(),
												getResources().getString(
														R.string.update_users));
										MyProfileFacade myProfileFacade = new MyProfileFacade();
										myProfileFacade
												.makeServiceCallToRefreshProfile(
														getActivity(),
														MyUsersFragment.this,
														new FindUserRequest()
																.getJsonForMyProfileFindUser(primaryUserName));
									}
								});
						changePasswordEnabled = true;
						isExistingUser = false;
						enableUserCreation();
					} else {
						Dialogs.dismissDialog();
						Dialogs.showDialogWithOkButton(
								getActivity(),
								getResources().getString(R.string.ok),
								getResources().getString(
										R.string.err_user_deletion_title),
								getResources().getString(
										R.string.err_user_deletion_msg));
					}

				}
			});
		}
	}

	public void deleteSecondaryUserFailedWithErrorText(final String errorText) {
		Logger.w("deleteSecondaryUserFailedWithErrorText", errorText);
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources()
									.getString(R.string.ok),
							getResources().getString(
									R.string.err_user_deletion_title),
							getResources().getString(
									R.string.err_user_deletion_msg));

				}
			});

		}

	}

	/**
	 * The confirm listener reads the password from the dialog before dismissing it; an empty entry
	 * reopens the same dialog with the blank-password message, and a non-empty one is sent for
	 * verification.
	 */
	public void showPasswordDialog(String title, String message) {
		Dialogs.showDialogWithPasswordConfirmCancelButton(getActivity(),
				title, message, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						DortadorEditText etPassword = (DortadorEditText) Dialogs
								.getDialog()
								.findViewById(R.id.et_confirm_password);
						alertConfirmationPassword = etPassword.getText()
								.toString();
						Dialogs.dismissDialog();
						if (alertConfirmationPassword.length() > 0) {
							verifyUserPassword(alertConfirmationPassword);
						} else {
							showPasswordDialog(getResources().getString(
									R.string.profile_blank_title), getResources()
									.getString(R.string.profile_blank_msg));
						}
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Dialogs.dismissDialog();
					}
				});
	}

	/**
	 * The verification result arrives at primaryUserVerificationSucceededWithResponse or
	 * primaryUserVerificationFailedWithError, which dismiss the progress dialog shown here.
	 */
	public void verifyUserPassword(String password) {
		Dialogs.showProgresDialog(getActivity(), getResources()
				.getString(R.string.verify_password_dialog));
		LoginFacade loginFacade = new LoginFacade();
		loginFacade.verifyPrimaryUserCredentials(getActivity(),
				MyUsersFragment.this,
				new LoginRequest().getJson(primaryUserName, password));
		alertConfirmationPassword = "";
	}

	/**
	 * Runs every validator even after one fails, so all field errors show at once. The username is
	 * checked only for new users, and the password fields only while changePasswordEnabled is set;
	 * with it off only email, username and secret answer count.
	 */
	public boolean isUserValid() {

		boolean validcontactemail = false, validusername = true;
		boolean validSectetAnswer = false, validpassword = false, validretypepassword = true;

		// Valid text is copied into the snapshot so a later rotation or restore has it.
		if (!etFirstName.isShowingErrorMessage) {
			myUserValues.setFirstName(etFirstName.getText().toString());
		}
		if (!etLastName.isShowingErrorMessage) {
			myUserValues.setLastName(etLastName.getText().toString());
		}
		if (!etEmail.isShowingErrorMessage) {
			myUserValues.setEmail(etEmail.getText().toString());
		}
		if (!etUserName.isShowingErrorMessage) {
			myUserValues.setUserName(etUserName.getText().toString());
		}

		myUserValues.setSecretAnswer(etSecretAnswer.getText().toString());

		validcontactemail = DortadorValidator.isEmailAddress(etEmail);
		if (!isExistingUser) {
			validusername = DortadorValidator.isUserName(etUserName);
		}
		validSectetAnswer = DortadorValidator.hasText(etSecretAnswer);

		if (changePasswordEnabled) {
			// A password field already showing an error is reset to the last good saved value and
			// validated again. For example, if "Secret123" was saved and the field now shows an
			// error, "Secret123" is put back and checked.
			if (!etPassword.isShowingErrorMessage) {
				myUserValues.setEtValue(etPassword.getText().toString());
			} else {
				etPassword.clearErrors();
				etPassword.setText(myUserValues.getEtValue());
			}

			if (!etConfirmPassword.isShowingErrorMessage) {
				myUserValues.setEtConfirmValue(etConfirmPassword.getText()
						.toString());
			} else {
				etConfirmPassword.clearErrors();
				etConfirmPassword.setText(myUserValues.getEtConfirmValue());
			}

			validpassword = DortadorValidator.isValidPassword(etPassword);
			if (validpassword) {

				// The confirm field is compared only once the password itself passes, so a
				// mismatch is never reported on top of a password error.
				if (!etConfirmPassword.getText().toString()
						.equals(etPassword.getText().toString())) {
					etConfirmPassword.showErrorWithMessage(getResources()
							.getString(R.string.mismatch_passwords));
					validretypepassword = false;
				}

			}

		} else
			return validcontactemail && validusername
					&& validSectetAnswer;

		return validcontactemail && validusername && validSectetAnswer
				&& validpassword && validretypepassword;
	}

	/**
	 * Closes the picker, then either switches to an empty new-user form or loads the chosen user;
	 * picking the user already shown does nothing.
	 */
	public void callBackFromAdapter(String userName) {
		userListDialog.dismiss();
		if (userName.equalsIgnoreCase(getResources().getString(
				R.string.new_user))) {
			changePasswordEnabled = true;
			isExistingUser = false;
			enableUserCreation();
		} else {
			if (!userName.equalsIgnoreCase(etUserName.getText().toString())) {
				makeServiceCallToRefresh(userName);
			}
		}
	}

	/**
	 * Clears the form and the shared user, unlocks the username field and puts every button in
	 * new-user mode; the picker highlight goes back to the "New User" row.
	 */
	public void enableUserCreation() {
		clearForm();
		application.setFindUserResponse(null);
		etUserName.setEnabled(true);
		btnAddOrUpdateUser.setVisibility(View.VISIBLE);
		btnAddOrUpdateUser.setText(getResources()
				.getString(R.string.new_user));
		btnDeleteUser.setVisibility(View.GONE);
		btnDortadorEmail.setEnabled(false);
		btnDortadorEmail.setText(getResources().getString(
				R.string.btn_create_email));
		btnDortadorEmail.setBackgroundColor(getActivity().getResources()
				.getColor(R.color.dortador_disable_gray));
		etEmailAddress.setEnabled(false);
		changePasswordControlsEnabled(changePasswordEnabled);
		btncancelChangePassword.setVisibility(View.GONE);
		btnAddOrUpdateUser.setEnabled(true);
		tvEmailHeader.setText("");
		tvEmailStatus.setText("");
		secondaryUserposition = 0;
		setWeight(etPassword, 0.39);
		setWeight(etConfirmPassword, 0.39);

	}

	/**
	 * Marks the screen as showing an existing user before the request goes out, so the username
	 * field's focus listener does not start an availability check meanwhile. The reply arrives
	 * through the refresh callbacks.
	 */
	public void makeServiceCallToRefresh(String userName) {
		Dialogs.showProgresDialog(getActivity(), getResources()
				.getString(R.string.loading));
		isExistingUser = true;
		MyProfileFacade myProfileFacade = new MyProfileFacade();
		myProfileFacade.makeServiceCallToRefreshProfile(getActivity(),
				MyUsersFragment.this,
				new FindUserRequest().getJsonForMyProfileFindUser(userName));
	}

	/**
	 * Clears errors on every field and disables the email controls; the rating spinners return to
	 * fixed default positions, and availableDortadorEmail is emptied so Create needs a fresh
	 * availability check.
	 */
	private void clearForm() {
		etUserName.clearErrors();
		etFirstName.clearErrors();
		etLastName.clearErrors();
		etEmail.clearErrors();
		spSecretQuestion.setSelection(0);
		etSecretAnswer.clearErrors();
		etPassword.clearErrors();
		etConfirmPassword.clearErrors();
		allowUnrated.setChecked(false);
		spTVRating.setSelection(6);
		spMovieRating.setSelection(4);
		btnDeleteUser.setEnabled(false);
		btnDeleteUser.setVisibility(View.GONE);
		etEmailAddress.clearErrors();
		etEmailAddress.setEnabled(false);
		etEmailAddress.setEnabled(false);
		tvEmailStatus.setText("");
		btnDortadorEmail.setEnabled(false);
		etEmailAddress.setEnabled(false);
		tvEmailHeader.setText("");
		availableDortadorEmail = "";

	}

	/**
	 * Shows the loaded user, then refreshes the primary profile so the picker list and highlight
	 * match the server; the progress dialog stays up until primaryUserRefreshed or its failure
	 * callback dismisses it.
	 */
	public void currentSecondaryUserRefreshed(
			final FindUserResponse secUserRefreshedRes) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					displayUserProfile(secUserRefreshedRes);
					MyProfileFacade myProfileFacade = new MyProfileFacade();
					myProfileFacade.makeServiceCallToRefreshProfile(
							getActivity(),
							MyUsersFragment.this,
							new FindUserRequest()
									.getJsonForMyProfileFindUser(primaryUserName));
				}
			});
		}
	}

	public void currentSecondaryUserRefreshFailedWithErrorText(
			final String errorText) {
		Logger.w("currentSecondaryUserRefreshFailedWithErrorText", errorText);

		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(R.string.ok),
							getResources().getString(
									R.string.error_refresh_profile_title),
							getResources().getString(
									R.string.error_refresh_profile_msg));

				}
			});
		}
	}

	/**
	 * Copies the fresh secondary user list into the login response, shows or hides the select
	 * button by the same rule as initTabletViews, and stores the list as a string set before
	 * reading it back. The highlight is the stored index plus one for the "New User" row, e.g.
	 * stored [anna, ben, cara] with "ben" displayed gives 2; an empty username field gives 0.
	 */
	public void primaryUserRefreshed(final FindUserResponse primaryUserRefreshedRes) {
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					application.getLoginUserResponse().setSecondaryUserList(
							primaryUserRefreshedRes.getSecondaryUserList());

					if (application.getLoginUserResponse()
							.getSecondaryUserList().size() == 0) {
						btnSelectUser.setVisibility(View.INVISIBLE);
					} else if (TextUtils.isEmpty(application
							.getLoginUserResponse().getSecondaryUserList()
							.get(0))) {
						btnSelectUser.setVisibility(View.INVISIBLE);
					} else {
						btnSelectUser.setVisibility(View.VISIBLE);
					}
					// Going through a HashSet removes duplicate names, and the stored order is
					// whatever the set yields, so the highlight is computed from the list read
					// back rather than from the response.
					Set<String> secondaryUsers = new HashSet<String>();
					secondaryUsers.addAll(primaryUserRefreshedRes
							.getSecondaryUserList());
					CommonUtils.saveStringArrayPreferences(getActivity(),
							"secondary_users",
							secondaryUsers);
					ArrayList<String> secondaryUserslist = CommonUtils
							.getStringArrayListPreferences(getActivity(),
									"secondary_users",
									null);

					if (!TextUtils.isEmpty(etUserName.getText().toString())) {
						for (int i = 0; i < secondaryUserslist.size(); i++) {
							if (secondaryUserslist.get(i).equalsIgnoreCase(
									etUserName.getText().toString())) {
								secondaryUserposition = i + 1;
							}
						}
					} else {
						secondaryUserposition = 0;
					}
				}
			});
		}
	}

	public void primaryUserRefreshFailedWithErrorText(final String errText) {
		Logger.w("primaryUserRefreshFailedWithErrorText", errText);
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(R.string.ok),
							getResources().getString(
									R.string.error_refresh_profile_title),
							getResources().getString(
									R.string.error_refresh_profile_msg));
				}
			});
		}

	}

	/**
	 * Fills the form from a server user record: the username is locked, the password fields
	 * emptied, and spinner positions found through DbManager, whose second argument selects the
	 * list (0 questions, 1 movie ratings, 2 TV ratings, as used here). The record is also stored
	 * as the shared user, which enableUserMaintenance reads back.
	 */
	public void displayUserProfile(FindUserResponse selectedUser) {
		clearForm();

		secondaryUserResponse = selectedUser;
		application.setFindUserResponse(secondaryUserResponse);
		etUserName.clearFocus();
		etUserName.setEnabled(false);
		etUserName.hideAvailabilitySuccessView();
		etUserName.setText(selectedUser.getUsername());
		etFirstName.setText(selectedUser.getFirstname());
		etLastName.setText(selectedUser.getLastname());
		etEmail.setText(selectedUser.getAlternateEmailAddress());
		allowUnrated.setChecked(selectedUser.isAllowUnrated());

		tvRatingID = selectedUser.getTvRatingID();
		movieRatingID = selectedUser.getMovieRatingID();

		spMovieRating.setSelection(dbManager.getIdFromDbToSetAdapterPosition(
				String.valueOf(movieRatingID), 1));
		spTVRating.setSelection(dbManager.getIdFromDbToSetAdapterPosition(
				String.valueOf(tvRatingID), 2));

		etPassword.setText("");
		etConfirmPassword.setText("");
		questionID = selectedUser.getSecretQuestionID();

		// A question id missing from the local map cannot be shown, so the first question is
		// selected, the answer emptied, and the user is asked to choose a new security question.
		if (secretQuestionMap.containsKey(questionID)) {
			spSecretQuestion.setSelection(dbManager
					.getIdFromDbToSetAdapterPosition(
							String.valueOf(selectedUser.getSecretQuestionID()),
							0));
			etSecretAnswer.setText(selectedUser.getAnswer());
		} else {
			spSecretQuestion.setSelection(0);
			etSecretAnswer.setText("");
			Dialogs.showDialogWithOkButton(getActivity(), getResources()
					.getString(R.string.ok), getResources().getString(
					R.string.update_security_ques_title), getResources()
					.getString(R.string.update_security_ques_msg));
		}
		// A loaded user starts with the password row hidden, so an update leaves the password
		// alone unless the change-password button is tapped.
		changePasswordEnabled = false;

		if (secondaryUserResponse != null) {
			enableUserMaintenance();
		} else {
			enableUserCreation();
		}

	}

	/**
	 * Switches the buttons to update and delete mode and sets up the email controls; it re-reads
	 * the shared user from the application object, so callers must store the selected user there
	 * first, as displayUserProfile does.
	 */
	public void enableUserMaintenance() {

		etUserName.setEnabled(false);
		btnAddOrUpdateUser.setText(getResources().getString(
				R.string.update_profile));
		btnAddOrUpdateUser.setVisibility(View.VISIBLE);
		btnDeleteUser.setVisibility(View.VISIBLE);
		btnDeleteUser.setEnabled(true);
		btnDeleteUser.setText(getResources().getString(R.string.delete_user));
		changePasswordControlsEnabled(changePasswordEnabled);
		btnAddOrUpdateUser.setEnabled(true);
		secondaryUserResponse = application.getFindUserResponse();
		// The narrower weight leaves room in the row for the cancel icon shown in maintenance
		// mode.
		setWeight(etPassword, 0.365);
		setWeight(etConfirmPassword, 0.365);

		if (secondaryUserResponse != null) {
			setupDortadorEmailControlsForSecondaryUser(secondaryUserResponse);
		}

	}

	/**
	 * Resolves the selected text back to its database id the same way the getters do, keeping the
	 * last matching key and leaving the old id when none matches.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.sp_sqstn:
			spSecretQuestion.setSelection(position);
			String selectedItem = (String) spSecretQuestion.getSelectedItem();
			Logger.v("secretQuestion selected state", selectedItem);
			Set set = secretQuestionMap.keySet();

			for (Iterator i = set.iterator(); i.hasNext();) {

				int key = (Integer) i.next();
				if (secretQuestionMap.get(key).equalsIgnoreCase(selectedItem)) {
					questionID = key;
				}
			}
			break;
		case R.id.sp_tvrating:
			spTVRating.setSelection(position);
			String tvSelectedState = (String) spTVRating.getSelectedItem();
			Logger.v("tv rating selected state", tvSelectedState);
			Set keySet = tvRatingMap.keySet();
			for (Iterator i = keySet.iterator(); i.hasNext();) {

				int key = (Integer) i.next();
				if (tvRatingMap.get(key).equalsIgnoreCase(tvSelectedState)) {
					tvRatingID = key;
				}
			}
			break;

		case R.id.sp_movierating:
			spMovieRating.setSelection(position);
			String movieSelectedState = (String) spMovieRating
					.getSelectedItem();

			Logger.v("movie rating selected state", movieSelectedState);
			Set movieKeySet = movieRatingMap.keySet();
			for (Iterator i = movieKeySet.iterator(); i.hasNext();) {

				int key = (Integer) i.next();
				if (movieRatingMap.get(key)
						.equalsIgnoreCase(movieSelectedState)) {
					movieRatingID = key;
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * A non-empty availableDortadorEmail means the current text passed a check, so the tap creates
	 * it. Otherwise an ACTIVE user's button acts as delete, behind the primary password dialog; a
	 * user neither ACTIVE nor PENDING gets an availability check, or a prompt when the field is
	 * empty. PENDING does nothing.
	 */
	public void btnEmailClick() {

		if (!TextUtils.isEmpty(availableDortadorEmail)) {
			createSDLEmail();
			CommonUtils.trackEventWithCategory(getActivity(),
					getResources().getString(R.string.user_action),
					getResources().getString(R.string.my_users),
					"Secondary Dortador Email Created");
		} else if (secondaryUserResponse.getProvisioningStatus()
				.equalsIgnoreCase("ACTIVE")) {
			showPasswordDialog(getActivity().getResources().getString(
					R.string.confirm_email_deletion_title), getActivity()
					.getResources().getString(R.string.confirm_email_deletion_msg));
		}

		else if (!secondaryUserResponse.getProvisioningStatus()
				.equalsIgnoreCase("ACTIVE")
				&& !secondaryUserResponse.getProvisioningStatus()
						.equalsIgnoreCase("PENDING")) {

			if (TextUtils.isEmpty(etEmailAddress.getText().toString())) {
				tvEmailStatus.setText(getResources().getString(
						R.string.enter_email_address));
			} else {
				checkSDLEmailAvailability();
			}

		}

	}

	/**
	 * Returns the email section to an editable, unchecked state; clearing the text also fires the
	 * watcher, which clears availableDortadorEmail again.
	 */
	private void resetSDLEmailViews() {
		availableDortadorEmail = "";
		tvEmailStatus.setText("");
		etEmailAddress.setEnabled(true);
		etEmailAddress.setText("");
		btnDortadorEmail.setEnabled(true);
		btnDortadorEmail.setText("Create Email");

	}

	/**
	 * Chooses the email controls from the user's provisioning status first, then from the
	 * signed-in account's own state, and otherwise offers creation. The stored address is shown
	 * without its fixed mail domain suffix, which checkSDLEmailAvailability and createSDLEmail
	 * append again.
	 */
	public void setupDortadorEmailControlsForSecondaryUser(
			FindUserResponse secondaryUserResponse) {
		if (secondaryUserResponse.getProvisioningStatus().equalsIgnoreCase(
				"ACTIVE")) {

			tvEmailHeader.setText("");
			etEmailAddress.setText(secondaryUserResponse.getDortadorEmail()
					.replace("@mail.example", "").trim());
			etEmailAddress.setEnabled(false);
			btnDortadorEmail.setEnabled(true);
			btnDortadorEmail.setText(getResources().getString(
					R.string.btn_delete_email));
			tvEmailStatus.setText(secondaryUserResponse.getProvisioningStatus());
			// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				btnDortadorEmail.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_altice));
			} else {
				btnDortadorEmail.setBackground(getResources().getDrawable(
						R.drawable.btn_altice));
			}
		} else if (secondaryUserResponse.getProvisioningStatus()
				.equalsIgnoreCase("PENDING")) {

			tvEmailHeader.setText("");
			etEmailAddress.setText(secondaryUserResponse.getDortadorEmail()
					.replace("@mail.example", "").trim());
			etEmailAddress.setEnabled(false);
			btnDortadorEmail.setEnabled(false);
			btnDortadorEmail.setBackgroundColor(getResources().getColor(
					R.color.dortador_disable_gray));
			btnDortadorEmail.setText(getResources().getString(
					R.string.btn_delete_email));
			tvEmailStatus.setText(secondaryUserResponse.getProvisioningStatus());

		} else if (loginResponse.isPrimary() && !loginResponse.isHashsd()) {

			tvEmailHeader.setText(getResources().getString(
					R.string.internet_required));
			etEmailAddress.setText("");
			etEmailAddress.setEnabled(false);
			btnDortadorEmail.setEnabled(false);
			btnDortadorEmail.setText(getResources().getString(
					R.string.btn_create_email));
			tvEmailStatus.setText(getResources().getString(
					R.string.unavailable));
			btnDortadorEmail.setBackgroundColor(getResources().getColor(
					R.color.dortador_disable_gray));
		} else if (!loginResponse.isPrimary()
				&& loginResponse.getProvisioningStatus().equalsIgnoreCase(
						"ACTIVE")) {

			tvEmailHeader.setText(getResources().getString(
					R.string.header_content));
			etEmailAddress.setText("");
			etEmailAddress.setEnabled(false);
			btnDortadorEmail.setEnabled(false);
			btnDortadorEmail.setText(getResources().getString(
					R.string.btn_create_email));
			tvEmailStatus.setText(getResources().getString(
					R.string.unavailable));
			btnDortadorEmail.setBackgroundColor(getResources().getColor(
					R.color.dortador_disable_gray));
		} else {
			etEmailAddress.setText("");

			btnDortadorEmail.setText(getResources().getString(
					R.string.btn_create_email));
			tvEmailStatus.setText("");
			if (Build.VERSION.SDK_INT < 16) {
				btnDortadorEmail.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_altice));
			} else {
				btnDortadorEmail.setBackground(getResources().getDrawable(
						R.drawable.btn_altice));
			}

			// Creation is offered only for a user that has a username, since createSDLEmail sends
			// that username with the request.
			if (secondaryUserResponse.getUsername().isEmpty()) {
				tvEmailHeader.setText("");
				btnDortadorEmail.setEnabled(false);
				etEmailAddress.setEnabled(false);
				btnDortadorEmail.setBackgroundColor(getResources().getColor(
						R.color.dortador_disable_gray));
			} else {
				tvEmailHeader.setText(getResources().getString(
						R.string.valid_address_dortador_email));
				btnDortadorEmail.setEnabled(true);
				etEmailAddress.setEnabled(true);
			}
		}
	}

	/**
	 * Saves the typed name for rotation, then runs local validation; only a valid name locks the
	 * controls, shows "checking" and sends the full address with the domain suffix appended. The
	 * reply goes to checkEmailReceivedResponse or checkEmailFailedWithErrorText.
	 */
	public void checkSDLEmailAvailability() {
		if (!etEmailAddress.isShowingErrorMessage) {
			myUserValues.setDortadorEmail(etEmailAddress.getText().toString());
		}
		if (DortadorValidator.isDortadorEmailAddress(etEmailAddress)) {
			btnDortadorEmail.setEnabled(false);
			etEmailAddress.setEnabled(false);
			pbChecker.setVisibility(View.VISIBLE);
			tvEmailStatus
					.setTextColor(getResources()
							.getColor(
									R.color.altice_primary_blue_was_dortador_green));
			tvEmailStatus.setText(getResources()
					.getString(R.string.checking));
			tvEmailStatus.getTextColors();
			MyProfileFacade myProfileFacade = new MyProfileFacade();
			myProfileFacade
					.makeServiceCallToCheckEmailAvailability(
							getActivity(),
							MyUsersFragment.this,
							new CheckEmailRequest().getJson(etEmailAddress
									.getText().toString()
									.concat("@mail.example")));
		}
	}

	/**
	 * Unlocks the field and button either way. On success the current text becomes
	 * availableDortadorEmail, so the next button tap creates it; on failure the stored value is
	 * emptied and the field shows the not-available message that initTabletViews replays after a
	 * rotation.
	 */
	public void checkEmailReceivedResponse(
			final CheckEmailResponse checkEmailRes) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pbChecker.setVisibility(View.GONE);
					etEmailAddress.setEnabled(true);

					if (checkEmailRes.getServiceResponse().isSuccess) {
						availableDortadorEmail = etEmailAddress.getText()
								.toString();
						btnDortadorEmail.setEnabled(true);
						tvEmailStatus.setText(getResources().getString(
								R.string.available));
						tvEmailStatus
								.setTextColor(getResources()
										.getColor(
												R.color.altice_primary_blue_was_dortador_green));
						btnDortadorEmail.setText(getResources().getString(
								R.string.btn_create_email));
						etEmailAddress.showAvailabilitySuccessView();
					} else {
						availableDortadorEmail = "";
						tvEmailStatus.setTextColor(getResources().getColor(
								R.color.dortador_blue));
						btnDortadorEmail.setEnabled(true);
						tvEmailStatus.setText("Not Available");
						etEmailAddress.showErrorWithMessage(getResources()
								.getString(R.string.email_not_available));
					}

				}
			});
		}

	}

	/**
	 * A failed check is not shown as "not available": the field is unmarked, an error dialog
	 * appears and the section is reset for a new attempt.
	 */
	public void checkEmailFailedWithErrorText(final String errorText) {
		Logger.w("checkEmailFailedWithErrorText", errorText);
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					etEmailAddress.hideAvailabilitySuccessView();
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(R.string.ok),
							getResources().getString(
									R.string.server_error_title),
							getResources()
									.getString(R.string.server_error_msg));

					pbChecker.setVisibility(View.GONE);
					resetSDLEmailViews();

				}
			});
		}
	}

	/**
	 * Locks the email controls and sends the secondary username, the full address with the domain
	 * suffix, and the primary username from preferences; the reply goes to
	 * createSecondaryUserEmailReceivedResponse or createSecondaryUserEmailFailedWithErrorText.
	 */
	public void createSDLEmail() {
		Dialogs.showProgresDialog(getActivity(), getResources()
				.getString(R.string.create_dortador));

		btnDortadorEmail.setEnabled(false);
		etEmailAddress.setEnabled(false);
		tvEmailStatus.setText("");
		MyProfileFacade myProfileFacade = new MyProfileFacade();
		myProfileFacade.makeServiceCallToCreateSecondaryEmail(
				getActivity(),
				MyUsersFragment.this,
				new CreateSecondaryEmailRequest().getJson(
						secondaryUserResponse.getUsername(), etEmailAddress
								.getText().toString()
								.concat("@mail.example"), CommonUtils
								.getSharedPrefStringValue(getActivity(),
										"username", "")));
	}

	public void createSecondaryUserEmailReceivedResponse(
			final CreateEmailResponse createSecondaryEmailResponse) {

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On success the user is reloaded so
					// setupDortadorEmailControlsForSecondaryUser can redraw the controls from the
					// new provisioning status; on rejection the section is reset and an error
					// dialog shown.
					if (createSecondaryEmailResponse.getServiceResponse().isSuccess) {
						Dialogs.dismissDialog();
						// This opens a new loading dialog right after the creation progress is
						// dismissed.
						makeServiceCallToRefresh(secondaryUserResponse
								.getUsername());

						etEmailAddress.setEnabled(false);
						etEmailAddress.hideAvailabilitySuccessView();
						btnDortadorEmail.setEnabled(false);
						btnDortadorEmail.setText(getResources().getString(
								R.string.btn_delete_email));
						Dialogs.showDialogWithOkButton(
								getActivity(),
								getResources().getString(R.string.ok),
								getResources().getString(
										R.string.email_created_title),
								getResources().getString(
										R.string.email_created_msg));
					} else {
						resetSDLEmailViews();
						Dialogs.showDialogWithOkButton(
								getActivity(),
								getResources().getString(R.string.ok),
								getResources().getString(
										R.string.error_email_created_title),
								getResources().getString(
										R.string.error_email_created_generic_msg));
					}
				}
			});
		}

	}

	public void createSecondaryUserEmailFailedWithErrorText(
			final String errorText) {
		Logger.w("createSecondaryUserEmailFailedWithErrorText", errorText);
		Dialogs.dismissDialog();

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					etEmailAddress.hideAvailabilitySuccessView();
					resetSDLEmailViews();

					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(R.string.ok),
							getResources().getString(
									R.string.error_email_created_title),
							getResources().getString(
									R.string.error_email_created_generic_msg));
				}
			});
		}
	}

	/**
	 * Reached only from the verification success callback, so the UI work is posted to the main
	 * thread; the reply goes to deleteSecondaryUserEmailReceivedResponse or
	 * deleteSecondaryUserEmailFailedWithErrorText.
	 */
	public void deleteEmailWithRequest() {

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Dialogs.showProgresDialog(getActivity(), getResources()
							.getString(R.string.delete_dortador));
					btnDortadorEmail.setEnabled(false);
					tvEmailStatus.setText("");
					MyProfileFacade myProfileFacade = new MyProfileFacade();
					myProfileFacade.makeServiceCallToDeleteSecondaryUserEmail(
							getActivity(), MyUsersFragment.this,
							new DeleteUserEmailRequest()
									.getJsonForDeleteEmailRequest(secondaryUserResponse
											.getUsername()));

				}
			});
		}
	}

	/**
	 * After a confirmed deletion the user is reloaded so the email controls follow the new
	 * provisioning status.
	 */
	public void deleteSecondaryUserEmailReceivedResponse(
			final DeleteUserEmailResponse deleteEmailResponse) {

		Logger.w("deleteSecondaryUserEmailReceivedResponse",
				deleteEmailResponse.toString());
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(R.string.ok),
							getResources().getString(
									R.string.email_deleted),
							getResources().getString(
									R.string.email_deleted_success));
					MyProfileFacade myProfileFacade = new MyProfileFacade();
					myProfileFacade.makeServiceCallToRefreshProfile(
							getActivity(), MyUsersFragment.this,
							new FindUserRequest()
									.getJsonForMyProfileFindUser(secondaryUserResponse
											.getUsername()));

				}
			});
		}

	}

	public void deleteSecondaryUserEmailFailedWithErrorText(
			final String errorText) {
		Logger.w("deleteSecondaryUserEmailFailedWithErrorText", errorText);
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					etEmailAddress.hideAvailabilitySuccessView();
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(
									R.string.ok),
							getResources().getString(
									R.string.error_deleting),
							getResources().getString(
									R.string.issue_deleting_email_address));

				}
			});
		}
	}

	/**
	 * On success a progress dialog replaces the one dismissed above and the new user is loaded by
	 * the name still in the username field. The highlight is first set to the count of stored
	 * names, e.g. 2 when two names are stored; primaryUserRefreshed recalculates it from the
	 * username when it runs.
	 */
	public void addSecondaryUserReceivedResponse(
			final RegistrationResponse secRegistrationResponse) {
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (secRegistrationResponse.getServiceResponse().isSuccess) {
						Dialogs.showProgresDialog(getActivity(), getResources()
								.getString(R.string.updating));

						secondaryUserposition = CommonUtils
								.getStringArrayListPreferences(getActivity(),
										"secondary_users",
										null).size();

						MyProfileFacade myProfileFacade = new MyProfileFacade();
						myProfileFacade.makeServiceCallToRefreshProfile(
								getActivity(), MyUsersFragment.this,
								new FindUserRequest()
										.getJsonForMyProfileFindUser(etUserName
												.getText().toString()));

					} else {
						Dialogs.dismissDialog();
						Dialogs.showDialogWithOkButton(
								getActivity(),
								getResources().getString(R.string.ok),
								getResources().getString(
										R.string.error_saving_profile_title),
								getResources().getString(
										R.string.error_saving_profile_msg));
					}
				}
			});

		}
	}

	public void addSecondaryUserFailedWithErrorText(final String errText) {
		Logger.w("addSecondaryUserFailedWithErrorText", errText);
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources()
									.getString(R.string.ok),
							getResources().getString(
									R.string.registration_failed_title),
							getResources().getString(
									R.string.registration_failed_msg));
				}
			});
		}
	}

	/**
	 * Mirrors the switch state and logs it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		Logger.v("on changing the unrated check button",
				String.valueOf(isChecked));

		allowUnrated.setChecked(isChecked);
	}

	/**
	 * A failure whose text matches the login-failed string is treated as a wrong password and the
	 * password dialog is shown again; any other error is reported as a server error and the flow
	 * ends.
	 */
	@Override
	public void primaryUserVerificationFailedWithError(final String error) {
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error.equalsIgnoreCase(getResources().getString(
							R.string.login_failed))) {
						showPasswordDialog(getResources().getString(
								R.string.incorrect_password), getResources()
								.getString(R.string.passwd_failed_msg));
					} else {
						Dialogs.showDialogWithOkButton(getActivity(),
								getResources().getString(R.string.ok),
								getResources().getString(
										R.string.server_error_title),
								getResources().getString(
										R.string.server_error_msg));

					}
				}
			});
		}
	}

	/**
	 * saveProfileInTablet picks the follow-up: true revalidates the form and sends the update,
	 * false deletes the user's email. The update carries the confirm field as the new password
	 * together with changePasswordEnabled, and the user's title id from the shared record.
	 */
	@Override
	public void primaryUserVerificationSucceededWithResponse(
			LoginResponse response) {
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (saveProfileInTablet) {
						// The form is validated again because it may have changed while the
						// password dialog was open; a failing form ends the flow with the field
						// errors shown.
						if (isUserValid()) {
							Dialogs.showProgresDialog(getActivity(),
									getResources().getString(
											R.string.save_profile_dialog));
							MyProfileFacade myProfileFacade = new MyProfileFacade();
							myProfileFacade
									.updateUserProfile(
											getActivity(),
											MyUsersFragment.this,
											new SaveUserInfoProfileRequest()
													.getJson(
															allowUnrated
																	.isChecked(),
															etEmail.getText()
																	.toString(),
															getQuestionID(),
															etSecretAnswer
																	.getText()
																	.toString(),
															etFirstName
																	.getText()
																	.toString(),
															etLastName
																	.getText()
																	.toString(),
															getMovieRatingID(),
															etConfirmPassword
																	.getText()
																	.toString(),
															changePasswordEnabled,
															secondaryUserResponse
																	.getTitleID(),
															getTvRatingID(),
															etUserName
																	.getText()
																	.toString()));

						}
					} else {
						deleteEmailWithRequest();
					}
				}
			});
		}

	}

	/**
	 * Success is judged by the status text "UPDATE_SUCCESSFUL" rather than the success flag; the
	 * returned record becomes the shared user and is redisplayed, which also hides the password
	 * row again.
	 */
	public void updateUserRequestFinishedWithResponse(
			final FindUserResponse updateProfileRes) {

		Dialogs.dismissDialog();
		if (getActivity() != null) {

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (updateProfileRes.getServiceResponse().status
							.equalsIgnoreCase("UPDATE_SUCCESSFUL")) {
						application.setFindUserResponse(updateProfileRes);
						displayUserProfile(updateProfileRes);
						Dialogs.showDialogWithOkButton(
								getActivity(),
								getResources().getString(R.string.ok),
								getResources().getString(
										R.string.profile_update_dialog), "");
					} else {
						Dialogs.showDialogWithOkButton(
								getActivity(),
								getResources().getString(R.string.ok),
								getResources().getString(
										R.string.error_saving_profile_title),
								getResources().getString(
										R.string.error_saving_profile_msg));
					}
				}
			});
		}
	}

	public void updateUserFailedWithErrorText(final String errorText) {
		Logger.w("updateUserFailedWithErrorText", errorText);
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(R.string.ok),
							getResources().getString(
									R.string.server_error_title),
							getResources()
									.getString(R.string.server_error_msg));

				}
			});
		}
	}

	/**
	 * Clears the shared user as soon as the view is gone, so a rebuilt view starts in new-user
	 * mode.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		application.setFindUserResponse(null);

	}

	/**
	 * A width of 0 with a weight makes the field take its share of the table row; only the
	 * password field gets a left margin to separate it from its label.
	 */
	private void setWeight(View view, double weight) {

		ViewGroup.LayoutParams params = new TableRow.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				(float) weight);

		if (view.getId() == R.id.et_password) {
			((ViewGroup.MarginLayoutParams) params).setMargins(getActivity().getApplicationContext()
					.getResources().getDimensionPixelSize(R.dimen.margin_btwn_labels),
					0, 0, 0);
		}
		view.setLayoutParams(params);

	}

	/**
	 * Records this screen for tracking each time it becomes visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.trackScreenName(getActivity(),
				getResources().getString(R.string.my_users));
	}

	/**
	 * Press shows the parental info popup, release forwards to performClick so the view's click
	 * handling still runs, and a move dismisses the popup. Returning true consumes every event on
	 * the icon.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showdialog(v, new Dialog(getActivity()));
			break;
		case MotionEvent.ACTION_UP:
			v.performClick();
			break;
		case MotionEvent.ACTION_MOVE:
			if (iconDialog != null) {
				iconDialog.dismiss();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Builds the parental info popup anchored to the touched icon; start and top gravity make the
	 * window's x and y offsets count from the screen's top left. Each help link opens its page in
	 * HelpWebViewActvity, and 28 is the top offset in dp passed to setlayoutParams.
	 */
	public void showdialog(View view, Dialog dialog) {

		this.iconDialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		layoutParams.gravity = Gravity.START | Gravity.TOP;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.setContentView(R.layout.dialog_parental_info);
		DortadorTextView tvMovieRatingsHelp = (DortadorTextView) dialog
				.findViewById(R.id.tv_movie);
		tvMovieRatingsHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openWebView("http://www.mpaa.org/ratings");
			}
		});
		DortadorTextView tvTelevisionRatingsHelp = (DortadorTextView) dialog
				.findViewById(R.id.tv_guidlenes);
		tvTelevisionRatingsHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openWebView("http://www.tvguidelines.org/ratings.htm");
			}
		});
		DortadorTextView tvSettingRatingsHelp = (DortadorTextView) dialog
				.findViewById(R.id.tv_set);
		tvSettingRatingsHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openWebView("http://help.example/television/parental-controls");
			}
		});
		setlayoutParams(layoutParams, view, dialog,
				R.dimen.parental_dialog_width, R.dimen.parental_dialog_height,
				R.dimen.dialog_image_arrow_down_margin_parental, 28);
		Dialogs.addTransparency(dialog);
		dialog.show();
	}

	/**
	 * Places the popup above its anchor: y = anchorY - height + topOffset and x = anchorX - width
	 * / 2 - rightOffset, with offsets nudged by the size value from CommonUtils.getSize and
	 * orientation. For example, anchor (800, 600), height 300, width 400, rightOffset 20,
	 * topOffset 56 and size 10 give rightOffset 80, y = 356 and x = 520.
	 */
	private void setlayoutParams(WindowManager.LayoutParams layoutParams,
			View view, Dialog dialog, int layoutWidth, int layoutHeight,
			int layoutRightOffset, int layoutTopOffset) {
		int height = getActivity().getBaseContext().getResources()
				.getDimensionPixelSize(layoutHeight);
		int rightOffset = getActivity().getBaseContext().getResources()
				.getDimensionPixelSize(layoutRightOffset);
		int topOffset = CommonUtils.dpToPx(getActivity(), layoutTopOffset);
		int width = getActivity().getBaseContext().getResources()
				.getDimensionPixelSize(layoutWidth);

		double size = CommonUtils.getSize(getActivity());
		int[] values = new int[2];

		view.getLocationOnScreen(values);
		// The branches are tried in order, so 9.5 falls in the first one; sizes of 6.9 or less,
		// and values between 7 and 9 that are not caught, keep the unadjusted offsets.
		if (size >= 9.5) {
			rightOffset = rightOffset + 60;
		} else if (size >= 9 && size <= 9.5) {
			topOffset = topOffset - 2;
			rightOffset = rightOffset + 30;
		} else if (size > 6.9 && size <= 7) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				topOffset = topOffset - 8;
				rightOffset = rightOffset + 45;
			} else {
				topOffset = topOffset - 20;
				rightOffset = rightOffset + 50;
			}
		} else if (size > 7 && size < 9) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				topOffset = topOffset - 8;
				rightOffset = rightOffset + 40;
			} else {
				topOffset = topOffset - 20;
				rightOffset = rightOffset + 39;
			}
		}

		layoutParams.y = values[1] - height + topOffset;
		layoutParams.x = values[0] - width / 2 - rightOffset;
		dialog.getWindow().setAttributes(layoutParams);

	}

	/**
	 * The page address is handed over in the "helpurl" extra.
	 */
	private void openWebView(String url) {

		Intent intent = new Intent(getActivity(), HelpWebViewActvity.class);
		intent.putExtra("helpurl", url);
		startActivity(intent);

	}

	/**
	 * Plain holder for the tablet form state across rotations; an invalid flag marks a field that
	 * was showing an error, and its text field then keeps the last good value.
	 */
	public class MyUserInfoValues {

		private String userName;
		private boolean isInvalidUserName;
		private boolean isAvailableDortadorUser;
		private String firstName;
		private boolean isInvalidfirstname;
		private String lastName;
		private boolean isInvalidLastName;
		private String email;
		private boolean isInvalidEmail;
		private int secretQuestion;
		private String secretAnswer;
		private boolean isInvalidSecretAnswer;
		private String etValue;
		private String etConfirmValue;
		private boolean selectedSwitch;
		/**
		 * -1 means no rotation has captured the ratings yet; initTabletViews restores the rating
		 * spinners only when both differ from -1.
		 */
		private int tvRating = -1;
		private int movieRating = -1;
		private String dortadorEmail;
		private String tvEmailStatus = "";
		/**
		 * Empty until a rotation saves the field hints, so the not-found and not-available
		 * comparisons in initTabletViews fail on first creation.
		 */
		private String userNameHint = "";
		private String dortadorEmailHint = "";
		private boolean isInvalidPassword;
		private boolean isInvalidConfirmPassword;
		private boolean isDortadorEmailAvailable;
		private boolean isInvalidDortadorEmail;
		/**
		 * True only between onConfigurationChanged and the end of initTabletViews, so the username
		 * focus listener can ignore focus changes caused by the restore.
		 */
		private boolean isOrientation;

		public boolean isInvalidfirstname() {
			return isInvalidfirstname;
		}

		public void setInvalidfirstname(boolean isInvalidfirstname) {
			this.isInvalidfirstname = isInvalidfirstname;
		}

		public boolean isInvalidLastName() {
			return isInvalidLastName;
		}

		public void setInvalidLastName(boolean isInvalidLastName) {
			this.isInvalidLastName = isInvalidLastName;
		}

		public boolean isInvalidEmail() {
			return isInvalidEmail;
		}

		public void setInvalidEmail(boolean isInvalidEmail) {
			this.isInvalidEmail = isInvalidEmail;
		}

		public boolean isInvalidSecretAnswer() {
			return isInvalidSecretAnswer;
		}

		public void setInvalidSecretAnswer(boolean isInvalidSecretAnswer) {
			this.isInvalidSecretAnswer = isInvalidSecretAnswer;
		}

		public boolean isInvalidUserName() {
			return isInvalidUserName;
		}

		public void setInvalidUserName(boolean isInvalidUserName) {
			this.isInvalidUserName = isInvalidUserName;
		}

		public boolean isInvalidPassword() {
			return isInvalidPassword;
		}

		public void setInvalidPassword(boolean isInvalidPassword) {
			this.isInvalidPassword = isInvalidPassword;
		}

		public boolean isInvalidConfirmPassword() {
			return isInvalidConfirmPassword;
		}

		public void setInvalidConfirmPassword(boolean isInvalidConfirmPassword) {
			this.isInvalidConfirmPassword = isInvalidConfirmPassword;
		}

		public boolean isInvalidDortadorEmail() {
			return isInvalidDortadorEmail;
		}

		public void setInvalidDortadorEmail(boolean isInvalidDortadorEmail) {
			this.isInvalidDortadorEmail = isInvalidDortadorEmail;
		}

		public boolean isAvailableDortadorUser() {
			return isAvailableDortadorUser;
		}

		public void setAvailableDortadorUser(
				boolean isAvailableDortadorUser) {
			this.isAvailableDortadorUser = isAvailableDortadorUser;
		}

		public boolean isDortadorEmailAvailable() {
			return isDortadorEmailAvailable;
		}

		public void setDortadorEmailAvailable(
				boolean isDortadorEmailAvailable) {
			this.isDortadorEmailAvailable = isDortadorEmailAvailable;
		}

		public boolean isOrientation() {
			return isOrientation;
		}

		public void setOrientation(boolean isOrientation) {
			this.isOrientation = isOrientation;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getFirstName() {
			return firstName;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastNmae) {
			this.lastName = lastNmae;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public int getSecretQuestion() {
			return secretQuestion;
		}

		public void setSecretQuestion(int secretQuestion) {
			this.secretQuestion = secretQuestion;
		}

		public String getSecretAnswer() {
			return secretAnswer;
		}

		public void setSecretAnswer(String secretAnswer) {
			this.secretAnswer = secretAnswer;
		}

		public Boolean getSelectedSwitch() {
			return selectedSwitch;
		}

		public void setSelectedSwitch(Boolean selectedSwitch) {
			this.selectedSwitch = selectedSwitch;
		}

		public int getTvRating() {
			return tvRating;
		}

		public void setTvRating(int tvRating) {
			this.tvRating = tvRating;
		}

		public int getMovieRating() {
			return movieRating;
		}

		public void setMovieRating(int movieRating) {
			this.movieRating = movieRating;
		}

		public String getDortadorEmail() {
			return dortadorEmail;
		}

		public void setDortadorEmail(String dortadorEmail) {
			this.dortadorEmail = dortadorEmail;
		}

		public String getEtConfirmValue() {
			return etConfirmValue;
		}

		public void setEtConfirmValue(String etConfirmValue) {
			this.etConfirmValue = etConfirmValue;
		}

		public String getEtValue() {
			return etValue;
		}

		public void setEtValue(String etValue) {
			this.etValue = etValue;
		}

		public String getTvEmailStatus() {
			return tvEmailStatus;
		}

		public void setTvEmailStatus(String tvEmailStatus) {
			this.tvEmailStatus = tvEmailStatus;
		}

		public String getDortadorEmailHint() {
			return dortadorEmailHint;
		}

		public void setDortadorEmailHint(String dortadorEmailHint) {
			this.dortadorEmailHint = dortadorEmailHint;
		}

		public String getUserNameHint() {
			return userNameHint;
		}

		public void setUserNameHint(String userNameHint) {
			this.userNameHint = userNameHint;
		}

	}
}
