/*
 * Lets a signed-in primary user create, edit and delete secondary users, driving each action
 * through a facade call whose reply comes back to one of this fragment's callback methods.
 * createLayoutFragment wires the views, fills the secret-question spinner from DbManager and
 * starts in creation mode via enableUserCreation. The save button's label chooses the path. "New
 * User" registers a user and reloads it, then reloads the primary user. "Update Profile" first
 * asks for the primary user's password, verifies it through LoginFacade, and only then sends the
 * update. Callbacks may run off the UI thread, so they post UI work with runOnUiThread, and most
 * of them first check that getActivity() is not null; they share the mode flags, the chosen
 * question ID and the "secondary_users" preference list.
 */
package com.dortador.dortador2go.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.SingleListAdapter;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.facades.LoginFacade;
import com.dortador.dortador2go.facades.MyProfileFacade;
import com.dortador.dortador2go.facades.SignUpFacade;
import com.dortador.dortador2go.requests.DeleteSecondaryUserRequest;
import com.dortador.dortador2go.requests.FindUserRequest;
import com.dortador.dortador2go.requests.LoginRequest;
import com.dortador.dortador2go.requests.SaveUserInfoProfileRequest;
import com.dortador.dortador2go.requests.SecondaryUserRegistrationRequest;
import com.dortador.dortador2go.requests.UsernameCheckRequest;
import com.dortador.dortador2go.responses.DeleteSecondaryUserResponse;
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
import java.util.Set;

/**
 * Implementing PrimaryUserVerificationFragment lets LoginFacade report the primary-password check
 * back to this fragment; the lint suppression covers the Integer-keyed HashMap used for secret
 * questions.
 */
@SuppressLint("UseSparseArrays")
/**
 * 
 * 	Fragment class for User info creation,it implements
 *	onClickListener for same,spinner adapter for security question and spinner 
 * 	item select listener, to get selected security question list id. 
 *
 *         
 */
public class MyUsersUserInfoFragmentMobile extends Fragment implements
		OnClickListener, OnItemSelectedListener,
		PrimaryUserVerificationFragment {

	private DortadorApplication application;
	private DortadorEditText etUserName, etPassword, etFirstName,
			etConfirmPassword, etLastName, etEmail, etSecretAnswer;

	private Spinner spSecretQuestion;
	private TableRow trMobileUserName, trTabletUserName, trFirstName,
			trLastName;
	/**
	 * Maps secret-question ID to question text; replaced with the DbManager result each time the
	 * view is created.
	 */
	private HashMap<Integer, String> secretQuestionMap = new HashMap<Integer, String>();
	/**
	 * Backing list of the spinner, filled from secretQuestionMap in its key iteration order, so a
	 * spinner position is not a question ID.
	 */
	private ArrayList<String> questionList = new ArrayList<String>();
	/**
	 * ID of the chosen secret question, set by onItemSelected and displayUserProfile and sent with
	 * both the registration and the update requests.
	 */
	private int questionID;
	private ListView listview;
	private DbManager dbManager;
	private ProgressBar pbCheckUser;
	/**
	 * Rows of the user picker dialog: row 0 is "New User", and stored name i appears at row i + 1.
	 */
	private ArrayList<String> secondaryUsersList = new ArrayList<String>();
	/**
	 * Read from the "username" shared preference, defaulting to empty; used as owner on
	 * registration, for the password check and for reloading the primary user.
	 */
	private String primaryUserName;
	private DortadorButton btnSelectUser, btnDeleteUser, btnChangePassword,
			btnAddOrUpdateUser;
	private ImageView btnCancelChangePassword;
	/**
	 * Row the picker dialog marks as selected; 0 means the "New User" row.
	 */
	private int secondaryUserSelectPosition;
	private Dialog dialog;
	private DortadorTextView tvPassword, tvConfirmPassword;
	/**
	 * isExistingUser is true while a loaded user is shown, which turns off the username
	 * availability check and username validation; changePasswordEnabled decides whether the
	 * password fields are shown, validated and sent.
	 */
	private boolean isExistingUser, changePasswordEnabled;
	/**
	 * currentSecondaryUser is the user being edited, or a blank FindUserResponse in creation mode;
	 * primaryUser holds the last primary-user reload.
	 */
	private FindUserResponse currentSecondaryUser, primaryUser;
	/**
	 * Holds the password typed into the confirm dialog until verifyUserPassword has sent it, after
	 * which it is reset to empty.
	 */
	private String alertConfirmationPassword = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built fresh on each call, so every field reference and list below is
		// re-bound whenever the fragment's view is recreated.
		return createLayoutFragment(inflater, container);
	}

	/**
	 * Creating layout for fragment,assigning xml resources and adding click
	 * listener
	 * 
	 * @param inflater
	 * @param container
	 * @return layout file/view
	 */
	private View createLayoutFragment(LayoutInflater inflater,
			ViewGroup container) {
		application = DortadorApplication.getInstance();
		View rootView = inflater.inflate(R.layout.fragment_myuser_user_info,
				container, false);
		// The primary user's name comes from preferences rather than from the login response, and
		// is an empty string if nothing was saved.
		primaryUserName = CommonUtils.getSharedPrefStringValue(getActivity(),
				"username", "");
		tvPassword = (DortadorTextView) rootView
				.findViewById(R.id.tv_password);
		tvConfirmPassword = (DortadorTextView) rootView
				.findViewById(R.id.tv_confirmpass);
		trMobileUserName = (TableRow) rootView.findViewById(R.id.tr_username);
		trTabletUserName = (TableRow) rootView.findViewById(R.id.tr_name_tab);
		trFirstName = (TableRow) rootView.findViewById(R.id.tr_firstname);
		trLastName = (TableRow) rootView.findViewById(R.id.tr_lastname);
		pbCheckUser = (ProgressBar) rootView
				.findViewById(R.id.progress_user_check);
		tvPassword = (DortadorTextView) rootView
				.findViewById(R.id.tv_password);
		btnChangePassword = (DortadorButton) rootView
				.findViewById(R.id.btn_change_pwd);
		btnAddOrUpdateUser = (DortadorButton) rootView
				.findViewById(R.id.btn_save_profile);
		btnDeleteUser = (DortadorButton) rootView
				.findViewById(R.id.btn_delete_user);
		btnCancelChangePassword = (ImageView) rootView
				.findViewById(R.id.btn_cancel_password);
		btnSelectUser = (DortadorButton) rootView
				.findViewById(R.id.btn_select_user);
		etUserName = (DortadorEditText) rootView
				.findViewById(R.id.et_username);
		etEmail = (DortadorEditText) rootView.findViewById(R.id.et_address);
		etSecretAnswer = (DortadorEditText) rootView
				.findViewById(R.id.et_secret_ans);
		spSecretQuestion = (Spinner) rootView.findViewById(R.id.sp_sqstn);
		etPassword = (DortadorEditText) rootView
				.findViewById(R.id.et_password);
		etConfirmPassword = (DortadorEditText) rootView
				.findViewById(R.id.et_confirmpass);
		etPassword = (DortadorEditText) rootView
				.findViewById(R.id.et_password);
		etConfirmPassword = (DortadorEditText) rootView
				.findViewById(R.id.et_confirmpass);
		// Marks both password fields as password input so the typed characters are masked.
		etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword.setFont("OpenSans-Regular.ttf");
		etConfirmPassword.setFont("OpenSans-Regular.ttf");
		// Gaining focus wipes the field and its error so a password is always retyped in full;
		// losing focus with text present runs the password validator, which marks the field when
		// the rule fails.
		etPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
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
		btnSelectUser.setFont("OpenSans-Bold.ttf");
		trMobileUserName.setVisibility(View.VISIBLE);
		trTabletUserName.setVisibility(View.GONE);
		trFirstName.setVisibility(View.VISIBLE);
		trLastName.setVisibility(View.VISIBLE);
		btnAddOrUpdateUser.setVisibility(View.VISIBLE);
		// The picker button is visible when no login response is held, or when the held secondary
		// list is non-empty and its first entry is not empty text; otherwise it is INVISIBLE and
		// keeps its layout space.
		if (application.getLoginUserResponse() == null
				|| application.getLoginUserResponse().getSecondaryUserList().size() != 0
				&& !TextUtils.isEmpty(application.getLoginUserResponse()
						.getSecondaryUserList().get(0))) {
			btnSelectUser.setVisibility(View.VISIBLE);
		} else {
			btnSelectUser.setVisibility(View.INVISIBLE);
		}
		etFirstName = (DortadorEditText) rootView
				.findViewById(R.id.et_firstname);
		etLastName = (DortadorEditText) rootView
				.findViewById(R.id.et_lastname);
		dbManager = DbManager.getInstance(getActivity());
		btnSelectUser.setOnClickListener(this);
		btnDeleteUser.setOnClickListener(this);
		btnChangePassword.setOnClickListener(this);
		btnAddOrUpdateUser.setOnClickListener(this);
		btnCancelChangePassword.setOnClickListener(this);
		btnChangePassword.setFont("OpenSans-Bold.ttf");

		secretQuestionMap = dbManager.getSecretQuestionsList();

		// questionList is a field that outlives the view, so clearing it stops a recreated view
		// from listing each question twice.
		questionList.clear();
		for (int key : secretQuestionMap.keySet()) {
			Logger.v("secret question key", key + " = "
					+ secretQuestionMap.get(key));
			questionList.add(secretQuestionMap.get(key));
		}
		DortadorSpinnerAdapter secretQuestionsAdapter = new DortadorSpinnerAdapter(
				getActivity(), R.layout.view_spinner_item, questionList, true);
		spSecretQuestion.setAdapter(secretQuestionsAdapter);
		// Selecting a spinner item sets questionID through onItemSelected.
		spSecretQuestion.setOnItemSelectedListener(this);
		// Must run after every view above has been found, because it clears errors, sets margins
		// and sets button states on them.
		enableUserCreation();
		// Only in creation mode: leaving a non-empty username field shows the progress bar, hides
		// the tick and starts a server check whose reply arrives in
		// usernameAvailableReceivedResponse or usernameUnavailableReceivedResponse; re-entering
		// the field just hides the tick.
		etUserName.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean isFocus) {
				if (!isExistingUser) {
					if (!isFocus
							&& !TextUtils.isEmpty(etUserName.getText()
									.toString())) {
						pbCheckUser.setVisibility(View.VISIBLE);
						etUserName.hideAvailabilitySuccessView();
						SignUpFacade facade = new SignUpFacade();
						facade.makeServiceCallForCheckUser(
								getActivity(),
								MyUsersUserInfoFragmentMobile.this,
								new UsernameCheckRequest().getJson(etUserName
										.getText().toString()));
					} else if (isFocus) {
						etUserName.hideAvailabilitySuccessView();
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view ID; all five buttons share this listener, which was registered in
		// createLayoutFragment.
		switch (view.getId()) {
		case R.id.btn_change_pwd:
			changePasswordControlsEnabled(true);
			break;
		case R.id.btn_save_profile:
			CommonUtils.hideDeviceKeyboard(getActivity());
			saveUserProfile();
			break;
		case R.id.btn_select_user:
			usersListDialog();
			break;
		case R.id.btn_cancel_password:
			changePasswordControlsEnabled(false);
			break;
		case R.id.btn_delete_user:
			deleteSecondaryUser();
			break;
		default:
			break;
		}
	}

	/**
	 * The label set by enableUserCreation or enableUserMaintenance picks the path. Creation
	 * validates inside createNewSecondaryUserServiceCall, while update validates here and then
	 * needs the primary password before anything is sent.
	 */
	public void saveUserProfile() {
		if (btnAddOrUpdateUser.getText().toString()
				.equalsIgnoreCase("New User")) {
			createNewSecondaryUserServiceCall();
		} else if (btnAddOrUpdateUser.getText().toString()
				.equalsIgnoreCase("Update Profile")) {
			if (isUserValid()) {
				showPasswordDialog(getResources().getString(
						R.string.confirm_user_update_title), getResources()
						.getString(R.string.confirmPasswd_message_user));

			}
		}
	}

	/**
	 * A new Dialog is built on each call and kept in the field so callBackFromAdapter can dismiss
	 * it.
	 */
	public void usersListDialog() {
		dialog = new Dialog(getActivity());
		/* Removing Title bar */
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		// Setting the content of the layout xml to dialog

		dialog.setContentView(R.layout.custom_dialog_user);
		listview = (ListView) dialog.findViewById(R.id.listView);

		// Rebuilds the rows from preferences each time, so the dialog reflects the last list saved
		// by primaryUserRefreshed or by a deletion.
		secondaryUsersList.clear();
		secondaryUsersList.add("New User");
		secondaryUsersList.addAll(CommonUtils.getStringArrayListPreferences(
				getActivity(), "secondary_users", null));

		SingleListAdapter secondaryUsersAdapter = new SingleListAdapter(
				getActivity(), secondaryUsersList, secondaryUserSelectPosition);

		secondaryUsersAdapter.notifyDataSetChanged();
		listview.setAdapter(secondaryUsersAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped row's text, not its position, so the handler works by name.
				callBackFromAdapter(secondaryUsersList.get(position));
			}
		});
		Button dialogButton = (Button) dialog.findViewById(R.id.button_cancel);
		dialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.setBackgroundDrawableResource(R.color.dortador_white);
		dialog.show();
	}

	/**
	 * A row matching the new_user string resource returns to creation mode. Any other name loads
	 * that user, unless it already equals the username in the form (ignoring case), in which case
	 * only the dialog closes.
	 */
	public void callBackFromAdapter(String userName) {
		dialog.dismiss();
		if (userName.equalsIgnoreCase(getResources().getString(R.string.new_user))) {
			isExistingUser = false;
			enableUserCreation();
		} else {
			if (!userName.equalsIgnoreCase(etUserName.getText().toString())) {
				makeServiceCallToRefreshProfile(userName);
			}
		}
	}

	/**
	 * Width 0 with weight 1 lets the field fill its row. Left and right are converted from dp,
	 * while top and bottom are used as raw pixels.
	 */
	private void etPasswordSetMargin(int left, int top, int right, int bottom) {
		TableRow.LayoutParams params = new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(dpToPx(left), top, dpToPx(right), bottom);
		etPassword.setLayoutParams(params);
	}

	/**
	 * isExistingUser is set before the request so the username focus listener stops checking
	 * availability once the loaded name is filled in; the reply is handled by the refresh
	 * callbacks below.
	 */
	public void makeServiceCallToRefreshProfile(String userName) {
		isExistingUser = true;
		Dialogs.showProgresDialog(getActivity(), getActivity().getResources()
				.getString(R.string.loading_user));
		MyProfileFacade facade = new MyProfileFacade();
		facade.makeServiceCallToRefreshProfile(getActivity(), this,
				new FindUserRequest()
						.getJsonForMyProfileFindUser(userName));
	}

	/**
	 * Storing the user on the application is what primaryUserVerificationSucceededWithResponse
	 * later reads back to build the update request.
	 */
	public void displayUserProfile(FindUserResponse selectedUser) {
		application.setFindUserResponse(selectedUser);
		clearForm();
		// Edit mode uses a 23 dp right margin, where creation mode uses 0.
		etPasswordSetMargin(12, 0, 23, 0);
		currentSecondaryUser = selectedUser;
		etUserName.setEnabled(false);
		etUserName.hideAvailabilitySuccessView();
		etUserName.setText(selectedUser.getUsername());
		etFirstName.setText(selectedUser.getFirstname());
		etLastName.setText(selectedUser.getLastname());
		etEmail.setText(selectedUser.getAlternateEmailAddress());
		etPassword.setText("");
		etConfirmPassword.setText("");
		questionID = selectedUser.getSecretQuestionID();
		// A known question ID selects the spinner row returned by DbManager for that ID. An
		// unknown ID falls back to the first row, clears the answer and asks the user to choose a
		// new question.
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
		// Runs last so the password controls end up hidden and the buttons are in update mode.
		enableUserMaintenance();
	}

	/**
	 * Enables Button Visibility for the existing user
	 **/
	public void enableUserMaintenance() {
		// The "Update Profile" label is the exact text saveUserProfile compares against, and
		// hiding the password controls means an update carries no new password until Change
		// Password is pressed.
		etUserName.setEnabled(false);
		btnAddOrUpdateUser.setText("Update Profile");
		btnAddOrUpdateUser.setVisibility(View.VISIBLE);
		btnDeleteUser.setVisibility(View.VISIBLE);
		btnDeleteUser.setText("Delete User");
		changePasswordControlsEnabled(false);
		btnAddOrUpdateUser.setEnabled(true);
	}

	/**
	 * The confirm listener looks up the dialog's own password field, which shadows the fragment's
	 * etPassword. Empty input reopens this dialog with the blank-password message, so it repeats
	 * until text is entered or Cancel is pressed.
	 */
	public void showPasswordDialog(String title, String description) {
		Dialogs.showDialogWithPasswordConfirmCancelButton(getActivity(),
				title, description, new OnClickListener() {
					@Override
					public void onClick(View v) {
						DortadorEditText etPassword = (DortadorEditText) Dialogs
								.getDialog().findViewById(
										R.id.et_confirm_password);
						alertConfirmationPassword = etPassword.getText()
								.toString();
						Dialogs.dismissDialog();
						if (alertConfirmationPassword.length() > 0) {
							verifyUserPassword(alertConfirmationPassword);
						} else {
							showPasswordDialog(
									getResources().getString(
											R.string.profile_blank_title),
									getResources().getString(
											R.string.profile_blank_msg));
						}
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						Dialogs.dismissDialog();
					}
				});
	}

	/**
	 * Checks the primary user's credentials, not the secondary user's. The result arrives in
	 * primaryUserVerificationSucceededWithResponse or primaryUserVerificationFailedWithError.
	 */
	public void verifyUserPassword(String password) {
		Dialogs.showProgresDialog(getActivity(), getResources().getString(
				R.string.verify_password_dialog));
		Logger.v("user name from CommonUtils", CommonUtils
				.getSharedPrefStringValue(getActivity(), "username", ""));
		LoginFacade facade = new LoginFacade();
		facade.verifyPrimaryUserCredentials(getActivity(), this, new LoginRequest()
				.getJson(primaryUserName, password));
		// Clears the held password once the request JSON has been built from it.
		alertConfirmationPassword = "";
	}

	/**
	 * Called when primary user name is verified successfully
	 * */
	@Override
	public void primaryUserVerificationSucceededWithResponse(
			LoginResponse response) {
		// The progress dialog is dismissed before the activity check, so it closes even when the
		// fragment is detached.
		Dialogs.dismissDialog();
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Validates again because the form may have changed while the password dialog was
				// open.
				if (isUserValid()) {
					Dialogs.showProgresDialog(getActivity(),
							getResources().getString(R.string.save_profile_dialog));
					currentSecondaryUser = application.getFindUserResponse();
					MyProfileFacade facade = new MyProfileFacade();
					// Rating and title IDs and the unrated flag are copied unchanged from the
					// loaded user. The confirm-password text is sent with changePasswordEnabled,
					// and isUserValid has already checked that it matches when that flag is set.
					facade.updateUserProfile(
							getActivity(),
							MyUsersUserInfoFragmentMobile.this,
							new SaveUserInfoProfileRequest().getJson(
									currentSecondaryUser.isAllowUnrated(),
									etEmail.getText().toString(),
									questionID,
									etSecretAnswer.getText().toString(),
									etFirstName.getText().toString(),
									etLastName.getText().toString(),
									currentSecondaryUser.getMovieRatingID(),
									etConfirmPassword.getText().toString(),
									changePasswordEnabled,
									currentSecondaryUser.getTitleID(),
									currentSecondaryUser.getTvRatingID(),
									etUserName.getText().toString()));
				}

			}
		});
	}

	/**
	 * Called when server response is received for a profile update
	 * */
	public void updateUserRequestFinishedWithResponse(
			final FindUserResponse updateProfileRes) {
		// Success is only a status equal to "UPDATE_SUCCESSFUL", ignoring case. Redisplaying the
		// returned user also hides the password controls again; any other status shows the
		// save-error dialog.
		Dialogs.dismissDialog();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (updateProfileRes.getServiceResponse().status
						.equalsIgnoreCase("UPDATE_SUCCESSFUL")) {
					application.setFindUserResponse(updateProfileRes);
					displayUserProfile(updateProfileRes);
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(
									R.string.ok),
							getResources().getString(
									R.string.profile_update_dialog), "");
				} else {
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(
									R.string.ok),
							getResources().getString(
									R.string.error_saving_profile_title),
							getResources().getString(
									R.string.error_saving_profile_msg));
				}

			}
		});
	}

	public void updateUserFailedWithErrorText(final String errorText) {
		// Shows a generic server-error dialog; the error text is only logged.
		Dialogs.dismissDialog();
		Logger.w("updateUserFailedWithErrorText", errorText);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialogs.showDialogWithOkButton(
						getActivity(),
						getResources().getString(
								R.string.ok),
						getResources()
								.getString(R.string.server_error_title),
						getResources().getString(R.string.server_error_msg));

			}
		});
	}

	/**
	 * Called when user is available to add
	 * */
	public void usernameAvailableReceivedResponse(GlobalResponse values) {
		// A free username hides the progress bar, shows the success tick and enables the save
		// button.
		Logger.w("usernameAvailableReceivedResponse", values.toString());
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pbCheckUser.setVisibility(View.GONE);
					etUserName.showAvailabilitySuccessView();
					btnAddOrUpdateUser.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Called when user is not available to add
	 * */
	public void usernameUnavailableReceivedResponse(GlobalResponse values) {
		// A taken username shows an error on the field; the save button's enabled state is left as
		// it was.
		Logger.w("usernameUnavailableReceivedResponse", values.toString());
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pbCheckUser.setVisibility(View.GONE);
					etUserName.showErrorWithMessage(getResources().getString(
							R.string.username_not_found));
				}
			});
		}
	}

	/**
	 * Called when service call failed
	 * */
	public void usernameCheckFailedWithErrorText(String errorString) {
		// Only logs the failure; the posted runnable does nothing.
		if (getActivity() != null) {
			Logger.w("usernameCheckFailedWithErrorText", errorString);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * Method to make Service call to register a new secondary user
	 * */
	public void createNewSecondaryUserServiceCall() {
		// Builds the registration with the primary user as owner, questionID as a string and
		// etPassword's text. The three true flags and the "7" and "5" values are fixed arguments
		// passed as they stand.
		if (isUserValid()) {
			Dialogs.showProgresDialog(getActivity(), getActivity()
					.getResources().getString(R.string.creating_user));
			MyProfileFacade facade = new MyProfileFacade();
			facade.addSecondaryUser(
					getActivity(),
					MyUsersUserInfoFragmentMobile.this,
					new SecondaryUserRegistrationRequest().getJson(
							primaryUserName, etFirstName.getText().toString(),
							etLastName.getText().toString(), etEmail.getText()
									.toString(), etUserName.getText()
									.toString(), etPassword.getText()
									.toString(), String.valueOf(questionID),
							etSecretAnswer.getText().toString(), true, true,
							true, String.valueOf("7"), String.valueOf("5")));

		}
	}

	/**
	 * Called when new Secondary User Registered on Server
	 * */
	public void addSecondaryUserReceivedResponse(
			final RegistrationResponse secRegistrationResponse) {
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On success the new user is reloaded by the name still in etUserName, and a
					// progress dialog stays up while that runs.
					if (secRegistrationResponse.getServiceResponse().isSuccess) {
						Dialogs.showProgresDialog(
								getActivity(),
								getActivity().getResources().getString(
										R.string.updating));
						// Gives a provisional picker row equal to the count of stored names;
						// primaryUserRefreshed later recomputes it by name.
						secondaryUserSelectPosition = CommonUtils
								.getStringArrayListPreferences(getActivity(),
										"secondary_users", null).size();
						MyProfileFacade facade = new MyProfileFacade();
						facade.makeServiceCallToRefreshProfile(
								getActivity(),
								MyUsersUserInfoFragmentMobile.this,
								new FindUserRequest()
										.getJsonForMyProfileFindUser(etUserName
												.getText().toString()));
					} else {
						Dialogs.dismissDialog();
						Dialogs.showDialogWithOkButton(
								getActivity(),
								getResources().getString(
										R.string.ok),
								getResources().getString(
										R.string.error_saving_profile_title),
								getResources().getString(
										R.string.error_saving_profile_msg));
					}
				}
			});

		}
	}

	/**
	 * Called when failed to get Response from server
	 * */
	public void addSecondaryUserFailedWithErrorText(String errText) {
		// The registration-failed dialog is shown whatever the error text; that text is only
		// logged.
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			Logger.w("addSecondaryUserFailedWithErrorText", errText);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(
									R.string.ok),
							getResources().getString(
									R.string.registration_failed_title),
							getResources().getString(
									R.string.registration_failed_msg));
				}
			});
		}
	}

	/**
	 * Called when Refreshed Secondary User from server successfully
	 * */
	public void currentSecondaryUserRefreshed(
			final FindUserResponse secUserRefreshedRes) {
		// Shows the reloaded user, then reloads the primary user so the stored list of secondary
		// users picks up changes. This method leaves the progress dialog open; the dismiss calls
		// are in the primary refresh callbacks.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					displayUserProfile(secUserRefreshedRes);
					MyProfileFacade facade = new MyProfileFacade();
					facade.makeServiceCallToRefreshProfile(
							getActivity(),
							MyUsersUserInfoFragmentMobile.this,
							new FindUserRequest()
									.getJsonForMyProfileFindUser(primaryUserName));
				}
			});
		}
	}

	/**
	 * Called when failed to get Response from server
	 * */
	public void currentSecondaryUserRefreshFailedWithErrorText(
			String errorText) {
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			Logger.w("currentSecondaryUserRefreshFailedWithErrorText",
					errorText);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(
									R.string.ok),
							getResources().getString(
									R.string.error_refresh_profile_title),
							getResources().getString(
									R.string.error_refresh_profile_msg));
				}
			});
		}
	}

	/**
	 * Called when Refreshed primary User from server successfully
	 * */
	public void primaryUserRefreshed(final FindUserResponse primaryUserRefreshedRes) {
		// The login response's secondary list is replaced before the UI work is posted, so code
		// reading the application sees the new list at once.
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			application.getLoginUserResponse().setSecondaryUserList(primaryUserRefreshedRes.getSecondaryUserList());
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					primaryUser = primaryUserRefreshedRes;
					// A non-empty list whose first entry is not empty text is written to the
					// database under the primary user's ID, and the picker button is shown;
					// otherwise the button is made INVISIBLE.
					if (primaryUser.getSecondaryUserList().size() != 0
							&& !TextUtils.isEmpty(primaryUser
									.getSecondaryUserList().get(0))
							|| primaryUser.getSecondaryUserList() == null) {
						DbManager.getInstance(getActivity())
								.updateSecondaryUsers(
										primaryUserRefreshedRes.getId(),
										primaryUserRefreshedRes
												.getSecondaryUserList());
						btnSelectUser.setVisibility(View.VISIBLE);
					} else {
						btnSelectUser.setVisibility(View.INVISIBLE);
					}
					// Saved to preferences through a HashSet, so duplicate names collapse and the
					// response order is not kept.
					Set<String> secondaryUsers = new HashSet<String>();
					secondaryUsers.addAll(primaryUserRefreshedRes
							.getSecondaryUserList());
					CommonUtils.saveStringArrayPreferences(getActivity(),
							"secondary_users", secondaryUsers);
					// Recomputes the highlighted row by name, offset by one for the "New User"
					// row. Example: stored [a, b] with "B" in the form gives 2. If the name is not
					// found, the old value stays; an empty form gives 0.
					if (!TextUtils.isEmpty(etUserName.getText().toString())) {
						ArrayList<String> secondaryUsersList = CommonUtils
								.getStringArrayListPreferences(getActivity(),
										"secondary_users", null);
						for (int i = 0; i < secondaryUsersList.size(); i++) {
							if (secondaryUsersList.get(i).equalsIgnoreCase(
									etUserName.getText().toString())) {
								secondaryUserSelectPosition = i + 1;
							}
						}
					} else {
						secondaryUserSelectPosition = 0;
					}
				}
			});
		}
	}

	/**
	 * Called when failed to get Response from server
	 * */
	public void primaryUserRefreshFailedWithErrorText(String errText) {
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			Logger.w("primaryUserRefreshFailedWithErrorText", errText);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(
									R.string.ok),
							getResources().getString(
									R.string.error_refresh_profile_title),
							getResources().getString(
									R.string.error_refresh_profile_msg));
				}
			});
		}
	}

	/**
	 * Asks for confirmation first. The first listener only closes the dialog. The second closes
	 * it, shows progress and sends a delete for the name currently in etUserName.
	 */
	private void deleteSecondaryUser() {
		Dialogs.showDialogWithOkCancelButton(getActivity(), getActivity()
				.getResources().getString(R.string.cancel), getActivity()
				.getResources().getString(R.string.confirm), getActivity()
				.getResources().getString(R.string.confirm_user_deletion_title),
				getActivity().getResources().getString(
						R.string.confirm_user_deletion_msg),
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Dialogs.dismissDialog();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Dialogs.dismissDialog();
						Dialogs.showProgresDialog(
								getActivity(),
								getActivity().getResources().getString(
										R.string.delete_user_please));
						MyProfileFacade facade = new MyProfileFacade();
						facade.makeServiceCallToDeleteSecondaryUser(
								getActivity(),
								MyUsersUserInfoFragmentMobile.this,
								new DeleteSecondaryUserRequest()
										.getJsonForMyProfileFindUser(etUserName
												.getText().toString()));

					}
				});
	}

	public void deleteSecondaryUserReceivedResponse(
			final DeleteSecondaryUserResponse delSecondaryUserResponse) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialogs.dismissDialog();
					// On success the deleted name is removed from the stored list by
					// case-insensitive match, and that list is written to both the database, under
					// the login user's ID, and preferences.
					if (delSecondaryUserResponse.getServiceResponse().isSuccess) {
						ArrayList<String> updatedSecondaryUsers = CommonUtils
								.getStringArrayListPreferences(getActivity(),
										"secondary_users", null);
						// When no names are stored, the local update is skipped but the form still
						// resets and the primary user is still reloaded.
						if (updatedSecondaryUsers != null
								&& updatedSecondaryUsers.size() > 0) {
							for (int i = 0; i < updatedSecondaryUsers.size(); i++) {
								if (updatedSecondaryUsers
										.get(i)
										.equalsIgnoreCase(
												etUserName.getText().toString())) {
									// delete at current item
									updatedSecondaryUsers.remove(i);
								}
							}
							DbManager
									.getInstance(getActivity())
									.updateSecondaryUsers(
											application
													.getLoginUserResponse()
													.getUserid(),
											updatedSecondaryUsers);
							Set<String> secondaryUsers = new HashSet<String>();
							secondaryUsers.addAll(updatedSecondaryUsers);
							CommonUtils.saveStringArrayPreferences(
									getActivity(), "secondary_users",
									secondaryUsers);
						}
						etUserName.hideAvailabilitySuccessView();
						// Returning to creation mode re-arms the username availability check and
						// clears the held user.
						isExistingUser = false;
						enableUserCreation();
						Dialogs.showProgresDialog(
								getActivity(),
								getActivity().getResources().getString(
										R.string.update_users));
						// Reloads the primary user so the server's list replaces the locally
						// edited one in primaryUserRefreshed.
						MyProfileFacade facade = new MyProfileFacade();
						facade.makeServiceCallToRefreshProfile(
								getActivity(),
								MyUsersUserInfoFragmentMobile.this,
								new FindUserRequest()
										.getJsonForMyProfileFindUser(primaryUserName));
						Dialogs.showDialogWithOkButton(
								getActivity(),
								getResources().getString(
										R.string.ok),
								getResources().getString(
										R.string.sec_user_deleted), "");
						Dialogs.dismissDialog();
					} else {
						Dialogs.dismissDialog();
						Dialogs.showDialogWithOkButton(
								getActivity(),
								getResources().getString(
										R.string.ok),
								getResources().getString(
										R.string.err_user_deletion_title),
								getResources().getString(
										R.string.err_user_deletion_msg));
					}
				}
			});
		}
	}

	/**
	 * Called when failed to get Response from server
	 * */
	public void deleteSecondaryUserFailedWithErrorText(String errorText) {
		// Closes the progress dialog and shows the deletion-error dialog; the error text is only
		// logged.
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			Logger.w("deleteSecondaryUserFailedWithErrorText", errorText);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(
									R.string.ok),
							getResources().getString(
									R.string.err_user_deletion_title),
							getResources().getString(
									R.string.err_user_deletion_msg));
				}
			});
		}
	}

	/**
	 * Returns the list from the most recently built picker dialog, or null before the first one is
	 * opened.
	 */
	public ListView getListView() {
		return listview;
	}

	/**
	 * Every relevant validator runs rather than stopping at the first failure, so each bad field
	 * shows its own error.
	 */
	public boolean isUserValid() {
		boolean validContactEmail = false;
		boolean validUserName = true;
		boolean validSecretAnswer = false;
		boolean validPassword = false;
		boolean validRetypePassword = true;

		validContactEmail = DortadorValidator.isEmailAddress(etEmail);
		// The username is only validated for a new user, because a loaded user's name is locked.
		if (!isExistingUser) {
			validUserName = DortadorValidator.isUserName(etUserName);
		}

		validSecretAnswer = DortadorValidator.hasText(etSecretAnswer);
		// The password pair is checked only while the password controls are on, and the match is
		// only compared once the password itself passes. Example: editing with Change Password off
		// checks just email and answer.
		if (changePasswordEnabled) {
			validPassword = DortadorValidator.isValidPassword(etPassword);
			if (validPassword) {
				if (!etConfirmPassword.getText().toString()
						.equals(etPassword.getText().toString())) {
					etConfirmPassword
							.showErrorWithMessage(getResources().getString(
									R.string.mismatch_passwords));
					validRetypePassword = false;
				}
			}
		}
		
		return validContactEmail
				&& validUserName
				&& (validSecretAnswer)
				&& (!changePasswordEnabled || (changePasswordEnabled
						&& validPassword && validRetypePassword));
	}

	/**
	 * INVISIBLE rather than GONE keeps the row's layout space. The tracking event fires on every
	 * call with true, including the one from enableUserCreation.
	 */
	public void changePasswordControlsEnabled(boolean areEnabled) {
		if (areEnabled) {
			CommonUtils.trackEventWithCategory(getActivity(), getResources()
					.getString(R.string.user_action), getResources()
					.getString(R.string.my_users), "Secondary User Password Changed");
			changePasswordEnabled = true;
			btnChangePassword.setVisibility(View.INVISIBLE);
			tvPassword.setVisibility(View.VISIBLE);
			tvConfirmPassword.setVisibility(View.VISIBLE);
			etPassword.setVisibility(View.VISIBLE);
			etConfirmPassword.setVisibility(View.VISIBLE);
			btnCancelChangePassword.setVisibility(View.VISIBLE);
		} else {
			changePasswordEnabled = false;
			btnChangePassword.setVisibility(View.VISIBLE);
			tvPassword.setVisibility(View.INVISIBLE);
			tvConfirmPassword.setVisibility(View.INVISIBLE);
			etPassword.setVisibility(View.INVISIBLE);
			etConfirmPassword.setVisibility(View.INVISIBLE);
			btnCancelChangePassword.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Initialization for user creation /enabling visibility for Create User
	 * Button
	 **/
	public void enableUserCreation() {
		// Drops the stored user so an update cannot reuse it, and clearForm removes only error
		// marks, leaving typed text in place.
		application.setFindUserResponse(null);
		clearForm();
		etPasswordSetMargin(12, 0, 0, 0);
		currentSecondaryUser = new FindUserResponse();
		etUserName.setEnabled(true);
		btnAddOrUpdateUser.setVisibility(View.VISIBLE);
		btnDeleteUser.setVisibility(View.GONE);
		// Turns the password fields on and then hides their cancel icon, so a new user must always
		// set a password.
		changePasswordControlsEnabled(true);
		btnCancelChangePassword.setVisibility(View.GONE);
		btnAddOrUpdateUser.setText("New User");
		btnAddOrUpdateUser.setEnabled(true);
	}

	/**
	 * Scales by the display's density. Example: a density of 2 makes 12 dp 24 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getActivity().getApplicationContext()
				.getResources().getDisplayMetrics();
		// Math.round rounds half up: 23 dp at density 1.5 is 34.5, giving 35 px.
		int px = Math.round(dp * displayMetrics.density);
		return px;
	}

	private void clearForm() {
		// Only error markers are removed; field contents are not touched.
		etUserName.clearErrors();
		etFirstName.clearErrors();
		etLastName.clearErrors();
		etEmail.clearErrors();
		etSecretAnswer.clearErrors();
		etPassword.clearErrors();
		etConfirmPassword.clearErrors();

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the selected text back to its ID by scanning the map. If two questions have the
		// same text ignoring case, the one iterated last wins.
		String selectedItem = (String) spSecretQuestion.getSelectedItem();
		Set<Integer> secretQuestionSet = secretQuestionMap.keySet();
		for (int key : secretQuestionSet) {
			if (secretQuestionMap.get(key).equalsIgnoreCase(selectedItem)) {
				questionID = key;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog left open by a pending request when the fragment is destroyed.
		if (Dialogs.isProgressDialogShowing()) {
			Dialogs.dismissDialog();
		}
	}

	/**
	 * Called when primary user password fails to verify.
	 * @param error 
	 * */
	@Override
	public void primaryUserVerificationFailedWithError(final String error) {
		// An error equal to the login_failed string reopens the password dialog with an
		// incorrect-password message; any other error shows the generic server-error dialog.
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(error.equalsIgnoreCase(getResources().getString(R.string.login_failed))){
						showPasswordDialog(getResources().getString(R.string.incorrect_password),
								getResources().getString(R.string.passwd_failed_msg));
					}else{
						Dialogs.showDialogWithOkButton(
								getActivity(),
								getResources().getString(
										R.string.ok),
								getResources().getString(R.string.server_error_title),
								getResources().getString(R.string.server_error_msg));
					}
				}
			});
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Records a screen view each time the fragment resumes, not only on first display.
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.users_userinfo));
	}

}
