/*
 * Shows, checks, creates and deletes the mailbox address of the user currently selected in the
 * shared application state, using one text field and one multi-purpose button. onCreateView and
 * setUserVisibleHint read the selected user and the login from DortadorApplication, and
 * setupDortadorEmailControlsForSecondaryUser sets the controls according to that user's
 * provisioning status. Clicks start an availability check, a create, or a password-verified
 * delete. Each facade reports back through the matching Received or Failed method, which moves UI
 * work onto the UI thread. After a create or delete, the profile is refreshed, and the refresh
 * callback applies the controls again. The field availableDortadorEmail is shared between the
 * callbacks and decides whether the next click creates the address or checks it.
 */
package com.dortador.dortador2go.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.LoginFacade;
import com.dortador.dortador2go.facades.MyProfileFacade;
import com.dortador.dortador2go.requests.CheckEmailRequest;
import com.dortador.dortador2go.requests.CreateSecondaryEmailRequest;
import com.dortador.dortador2go.requests.DeleteUserEmailRequest;
import com.dortador.dortador2go.requests.FindUserRequest;
import com.dortador.dortador2go.requests.LoginRequest;
import com.dortador.dortador2go.responses.CheckEmailResponse;
import com.dortador.dortador2go.responses.CreateEmailResponse;
import com.dortador.dortador2go.responses.DeleteUserEmailResponse;
import com.dortador.dortador2go.responses.FindUserResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.DortadorValidator;

/**
 * Implements PrimaryUserVerificationFragment so that LoginFacade can report the password check of
 * the delete flow back to this instance.
 */
public class MyUsersDortadorEmailFragmentMobile extends Fragment implements View.OnClickListener, PrimaryUserVerificationFragment {

	/**
	 * The selected user. It is reloaded from the application when the page becomes visible and is
	 * replaced by the profile-refresh callback.
	 */
	private FindUserResponse secondaryUserResponse;
	private DortadorTextView tvEmailHeader;
	private DortadorTextView tvEmailStatus;
	private DortadorEditText etEmailAddress;
	private DortadorButton btnDortadorEmail;
	private ProgressBar pbChecker;
	/**
	 * Holds the name part the server last reported as available. A non-empty value switches
	 * onClick from checking to creating.
	 */
	private String availableDortadorEmail;
	/**
	 * Read only in onCreateView. Unlike secondaryUserResponse, it is not reloaded when the page
	 * becomes visible again.
	 */
	private LoginResponse loginResponse;
	private DortadorApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Both responses come from the application singleton rather than from fragment arguments,
		// so they reflect whatever another screen stored last.
		application = DortadorApplication.getInstance();
		secondaryUserResponse = application.getFindUserResponse();
		loginResponse = application.getLoginUserResponse();

		View rootView = inflater.inflate(R.layout.fragment_myuser_suddenemail, container, false);
		this.tvEmailHeader = (DortadorTextView) rootView.findViewById(R.id.email_header_label);
		this.tvEmailStatus = (DortadorTextView) rootView.findViewById(R.id.email_status_label);
		this.btnDortadorEmail = (DortadorButton) rootView.findViewById(R.id.btn_Create_Email);
		// setBackground exists only from API 16, so older devices fall back to
		// setBackgroundDrawable. The same choice is repeated in the setup method.
		if (android.os.Build.VERSION.SDK_INT < 16)
			btnDortadorEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_altice));
		else
			btnDortadorEmail.setBackground(getResources().getDrawable(R.drawable.btn_altice));
		this.btnDortadorEmail.setOnClickListener(this);
		this.etEmailAddress = (DortadorEditText) rootView.findViewById(R.id.et_email);
		// Focus only changes the button label. The action a click takes is decided in onClick from
		// availableDortadorEmail and the provisioning status, not from this text.
		this.etEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					btnDortadorEmail.setText(getResources().getString(R.string.btn_check_availability));
				} else {
					btnDortadorEmail.setText(getResources().getString(R.string.btn_create_email));
				}
			}
		});

		// Both responses must be present: setupDortadorEmailControlsForSecondaryUser reads
		// loginResponse whenever the selected user's status is neither Active nor Pending.
		if (this.secondaryUserResponse != null && loginResponse != null) {
			this.setupDortadorEmailControlsForSecondaryUser(this.secondaryUserResponse);
		} else {
			this.etEmailAddress.setText("");
			this.tvEmailStatus.setText("");
			this.btnDortadorEmail.setEnabled(false);
			this.etEmailAddress.setEnabled(false);
			this.btnDortadorEmail.setText(getResources().getString(R.string.btn_create_email));
		}

		// The setup above never touches pbChecker, so looking it up after setup is harmless. It is
		// first shown by checkSDLEmailAvailability.
		pbChecker = (ProgressBar) rootView.findViewById(R.id.progress_email_check);

		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The view fields are only assigned in onCreateView. A visibility change that arrives
		// before the view exists is ignored, which avoids null views.
		if (isVisibleToUser && getView() != null) {

			// Picks up a user selected elsewhere since the view was built. The else branch also
			// clears the header and greys the button, which onCreateView does not do.
			secondaryUserResponse = application.getFindUserResponse();
			if (secondaryUserResponse != null && loginResponse != null) {

				this.setupDortadorEmailControlsForSecondaryUser(this.secondaryUserResponse);

			} else {

				this.etEmailAddress.setText("");
				this.btnDortadorEmail.setEnabled(false);
				this.etEmailAddress.setEnabled(false);
				this.tvEmailStatus.setText("");
				this.btnDortadorEmail.setText(getResources().getString(R.string.btn_create_email));
				this.tvEmailHeader.setText("");
				this.btnDortadorEmail.setBackgroundColor(getActivity().getResources().getColor(R.color.dortador_disable_gray));
			}
		}
	}

	/**
	 * The single button has three roles. If a name was confirmed available it creates the email.
	 * Otherwise, an Active user gets the delete flow behind a password check, and any status other
	 * than Active or Pending runs an availability check. Pending does nothing.
	 * availableDortadorEmail starts as null, which TextUtils.isEmpty treats as empty.
	 */
	@Override
	public void onClick(View v) {

		if (!TextUtils.isEmpty(availableDortadorEmail)) {
			this.createSDLEmail();
			CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action), getResources().getString(R.string.my_users), "Secondary Dortador Email Created");
		} else {
			if (this.secondaryUserResponse.getProvisioningStatus().equalsIgnoreCase("Active")) {
				this.showPasswordDialog(getResources().getString(R.string.confirm_email_deletion_title), getResources().getString(R.string.confirm_email_deletion_msg));
			} else {
				if (!this.secondaryUserResponse.getProvisioningStatus().equalsIgnoreCase("Active") && !this.secondaryUserResponse.getProvisioningStatus().equalsIgnoreCase("Pending")) {

					// An empty field only shows a prompt; no request is sent.
					if (TextUtils.isEmpty(this.etEmailAddress.getText().toString())) {
						this.tvEmailStatus.setText(getResources().getString(R.string.enter_email_address));
					} else {
						this.checkSDLEmailAvailability();
					}
				}
			}
		}

	}

	/**
	 * Both buttons dismiss the current dialog first. An empty password reopens the dialog with the
	 * blank-password title and message, so the prompt repeats until a value is entered or Cancel
	 * is pressed.
	 */
	public void showPasswordDialog(final String title, final String message) {

		Dialogs.showDialogWithPasswordConfirmCancelButton(this.getActivity(), title, message, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The password field is looked up on the dialog that Dialogs currently holds,
				// before dismissDialog is called.
				DortadorEditText etPassword = (DortadorEditText) Dialogs.getDialog().findViewById(R.id.et_confirm_password);
				etPassword.setHint("Password");
				Dialogs.dismissDialog();

				if (!TextUtils.isEmpty(etPassword.getText().toString())) {
					verifyUserPassword(etPassword.getText().toString());
				} else {
					showPasswordDialog(getResources().getString(R.string.profile_blank_title), getResources().getString(R.string.profile_blank_msg));
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialogs.dismissDialog();
			}
		});
	}

	/**
	 * The login is rebuilt from the username stored in shared preferences under "username", which
	 * defaults to an empty string, and the typed password. The outcome arrives in
	 * primaryUserVerificationSucceededWithResponse or primaryUserVerificationFailedWithError.
	 */
	public void verifyUserPassword(String password) {

		Dialogs.showProgresDialog(this.getActivity(), this.getResources().getString(R.string.verify_password_dialog));
		new LoginFacade().verifyPrimaryUserCredentials(this.getActivity(), this, new LoginRequest().getJson(CommonUtils.getSharedPrefStringValue(this.getActivity(), "username", ""), password));
	}

	/**
	 * The verify progress dialog is closed before the delete progress dialog opens. The parameter
	 * shadows the loginResponse field, and the field is not changed here.
	 */
	@Override
	public void primaryUserVerificationSucceededWithResponse(final LoginResponse loginResponse) {

		Dialogs.dismissDialog();
		// A fragment that has been detached has no activity for dialogs or resources, so the
		// delete is not sent.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The delete targets the selected user's username. Its result arrives in
				// deleteSecondaryUserEmailReceivedResponse or
				// deleteSecondaryUserEmailFailedWithErrorText.
				Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.delete_dortador));
				tvEmailStatus.setText("");
				new MyProfileFacade().makeServiceCallToDeleteSecondaryUserEmail(getActivity(), MyUsersDortadorEmailFragmentMobile.this, new DeleteUserEmailRequest().getJsonForDeleteEmailRequest(secondaryUserResponse.getUsername()));
			}
		});
	}

	@Override
	public void primaryUserVerificationFailedWithError(final String error) {

		if (getActivity() != null) {

			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// The error text is compared with the login_failed string resource. On a match
					// the user is asked for the password again, and any other text counts as a
					// server error.
					if (error.equalsIgnoreCase(getResources().getString(R.string.login_failed))) {
						showPasswordDialog(getResources().getString(R.string.incorrect_password), getResources().getString(R.string.passwd_failed_msg));
					} else {
						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.server_error_title), getResources().getString(R.string.server_error_msg));
					}
				}
			});
		}
	}

	/**
	 * Reaching this callback counts as success: the response is only logged and not inspected. The
	 * button stays disabled until the refresh sets up the controls from the new provisioning
	 * status.
	 */
	public void deleteSecondaryUserEmailReceivedResponse(final DeleteUserEmailResponse deleteEmailResponse) {

		Logger.w("deleteSecondaryUserEmailReceivedResponse", deleteEmailResponse.toString());
		Dialogs.dismissDialog();
		// Unlike the check and refresh callbacks, this does not test getActivity() for null before
		// using it.
		this.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				btnDortadorEmail.setEnabled(false);
				refreshSecondaryUserProfile();
				Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.email_deleted), getResources().getString(R.string.email_deleted_success));
			}
		});
	}

	/**
	 * The controls are left as they were, so the delete button stays available for another try.
	 */
	public void deleteSecondaryUserEmailFailedWithErrorText(final String errorText) {

		Dialogs.dismissDialog();
		Logger.w("deleteSecondaryUserEmailFailedWithErrorText", errorText);
		this.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Dialogs.showDialogWithOkButton(getActivity(), getActivity().getResources().getString(R.string.ok), getActivity().getResources().getString(R.string.error_deleting), getActivity().getResources().getString(R.string.issue_deleting_email_address));
			}
		});
	}

	/**
	 * Disables the controls so the request cannot be sent twice. The full address is the field
	 * text plus the fixed domain suffix, so a field holding "jane" becomes "jane" followed by "@"
	 * and the domain. The stored username is passed as the third argument.
	 */
	public void createSDLEmail() {

		Dialogs.showProgresDialog(getActivity(), getActivity().getResources().getString(R.string.creating_dortador_email));
		this.btnDortadorEmail.setEnabled(false);
		this.etEmailAddress.setEnabled(false);
		this.tvEmailStatus.setText("");
		new MyProfileFacade().makeServiceCallToCreateSecondaryEmail(getActivity(), this, new CreateSecondaryEmailRequest().getJson(this.secondaryUserResponse.getUsername(), this.etEmailAddress.getText().toString().concat("@dortador.net"), CommonUtils.getSharedPrefStringValue(this.getActivity(), "username", "")));
	}

	public void checkSDLEmailAvailability() {

		// The request is only sent when DortadorValidator accepts the field. Otherwise nothing
		// here changes.
		if (DortadorValidator.isDortadorEmailAddress(this.etEmailAddress)) {
			this.btnDortadorEmail.setEnabled(false);
			this.etEmailAddress.setEnabled(false);
			// The spinner and the disabled controls stay until checkEmailReceivedResponse or
			// checkEmailFailedWithErrorText hides and re-enables them.
			this.pbChecker.setVisibility(View.VISIBLE);
			this.tvEmailStatus.setTextColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
			this.tvEmailStatus.setText("Checking...");
			new MyProfileFacade().makeServiceCallToCheckEmailAvailability(this.getActivity(), this, new CheckEmailRequest().getJson(this.etEmailAddress.getText().toString().concat("@dortador.net")));
		}
	}

	/**
	 * Only the isSuccess flag is read. On success the button is relabelled for delete but kept
	 * disabled, and the refresh that follows sets its final state.
	 */
	public void createSecondaryUserEmailReceivedResponse(final CreateEmailResponse createSecondaryEmailResponse) {

		Dialogs.dismissDialog();
		this.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (createSecondaryEmailResponse.getServiceResponse().isSuccess) {

					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.email_created_title), getResources().getString(R.string.email_created_msg));
					etEmailAddress.setEnabled(false);
					etEmailAddress.hideAvailabilitySuccessView();
					btnDortadorEmail.setEnabled(false);
					btnDortadorEmail.setText(getResources().getString(R.string.btn_delete_email));
					refreshSecondaryUserProfile();

				} else {

					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.error_email_created_title), getResources().getString(R.string.error_email_created_generic_msg));
					// A rejected create clears the field and the availability gate, so the user
					// must check a name again.
					resetUserViews();
				}
			}
		});
	}

	/**
	 * Looks up the selected user again by username. The result goes to
	 * currentSecondaryUserRefreshed or currentSecondaryUserRefreshFailedWithErrorText.
	 */
	public void refreshSecondaryUserProfile() {

		Dialogs.showProgresDialog(this.getActivity(), this.getActivity().getResources().getString(R.string.refreshing_profile));
		new MyProfileFacade().makeServiceCallToRefreshProfile(getActivity(), this, new FindUserRequest().getJsonForMyProfileFindUser(this.secondaryUserResponse.getUsername()));
	}

	/**
	 * The field is cleared by resetUserViews, and the success marker shown by the availability
	 * check is hidden.
	 */
	public void createSecondaryUserEmailFailedWithErrorText(final String errorText) {

		Logger.w("createSecondaryUserEmailFailedWithErrorText", errorText);
		Dialogs.dismissDialog();
		this.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				resetUserViews();
				Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.error_email_created_title), getResources().getString(R.string.error_email_created_generic_msg));
				etEmailAddress.hideAvailabilitySuccessView();
			}
		});
	}

	/**
	 * availableDortadorEmail is non-empty only while the field still holds the name the server
	 * reported as available. createSDLEmail sends the field text, not this copy, and relies on
	 * that match.
	 */
	public void checkEmailReceivedResponse(final CheckEmailResponse checkEmailRes) {

		// The field is enabled again in both outcomes, and the spinner is hidden.
		this.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pbChecker.setVisibility(View.GONE);
				etEmailAddress.setEnabled(true);
				if (checkEmailRes.getServiceResponse().isSuccess) {

					availableDortadorEmail = etEmailAddress.getText().toString();
					btnDortadorEmail.setEnabled(true);
					tvEmailStatus.setText("Available");
					tvEmailStatus.setTextColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
					btnDortadorEmail.setText(getResources().getString(R.string.btn_create_email));
					etEmailAddress.showAvailabilitySuccessView();
					// Any edit invalidates the availability result
					etEmailAddress.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

							etEmailAddress.hideAvailabilitySuccessView();
							availableDortadorEmail = "";
							tvEmailStatus.setText("");
							// This matches the focus listener, so the label stays consistent with
							// where the cursor is.
							if (etEmailAddress.hasFocus()) {
								btnDortadorEmail.setText(getResources().getString(R.string.btn_check_availability));
							} else {
								btnDortadorEmail.setText(getResources().getString(R.string.btn_create_email));
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});

				} else {

					// With availableDortadorEmail empty, the re-enabled button runs another
					// availability check rather than a create.
					availableDortadorEmail = "";
					btnDortadorEmail.setEnabled(true);
					tvEmailStatus.setTextColor(getResources().getColor(R.color.dortador_blue));
					tvEmailStatus.setText("Not available");
					etEmailAddress.showErrorWithMessage(getResources().getString(R.string.email_not_available));
				}
			}
		});
	}

	/**
	 * The reset clears the field, so after a server error the user starts again from an empty
	 * entry.
	 */
	public void checkEmailFailedWithErrorText(final String errorText) {

		if (this.getActivity() != null) {

			Logger.w("checkEmailFailedWithErrorText", errorText);
			this.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.server_error_title), getResources().getString(R.string.server_error_msg));
					pbChecker.setVisibility(View.GONE);
					resetUserViews();
				}
			});
		}
	}

	/**
	 * Returns to the empty entry state. availableDortadorEmail is cleared so the next click
	 * checks availability instead of creating.
	 */
	private void resetUserViews() {
		availableDortadorEmail = "";
		tvEmailStatus.setText("");
		etEmailAddress.setEnabled(true);
		etEmailAddress.setText("");
		btnDortadorEmail.setEnabled(true);
		btnDortadorEmail.setText(getResources().getString(R.string.btn_create_email));
	}

	/**
	 * Active shows the existing address as a locked field with an enabled delete button. Pending
	 * shows the same but greys out the button. Any other status leads to entry of a new name,
	 * unless the login rules below block it.
	 */
	public void setupDortadorEmailControlsForSecondaryUser(FindUserResponse secondaryUserResponse) {

		if (secondaryUserResponse.getProvisioningStatus().equalsIgnoreCase("Active")) {

			this.tvEmailHeader.setText("");
			// Removes the domain suffix so the field shows only the name part. For example, "jane"
			// plus the suffix becomes "jane".
			this.etEmailAddress.setText(secondaryUserResponse.getDortadorEmail().replace("@dortador.net", "").trim());
			this.etEmailAddress.setEnabled(false);
			this.btnDortadorEmail.setEnabled(true);
			this.btnDortadorEmail.setText(getResources().getString(R.string.btn_delete_email));
			this.tvEmailStatus.setText(secondaryUserResponse.getProvisioningStatus());

		} else if (secondaryUserResponse.getProvisioningStatus().equalsIgnoreCase("Pending")) {

			this.tvEmailHeader.setText("");
			this.etEmailAddress.setText(secondaryUserResponse.getDortadorEmail().replace("@dortador.net", "").trim());
			this.etEmailAddress.setEnabled(false);
			this.btnDortadorEmail.setEnabled(false);
			this.btnDortadorEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
			this.btnDortadorEmail.setText(getResources().getString(R.string.btn_delete_email));
			this.tvEmailStatus.setText(secondaryUserResponse.getProvisioningStatus());
		} else {
			// These two checks read the login, not the selected user. A primary login without
			// isHashsd gets the internet_required header, and a non-primary login whose own status
			// is ACTIVE gets header_content. In both cases the entry is locked and marked
			// "Unavailable".
			if (this.loginResponse.isPrimary() && !this.loginResponse.isHashsd()) {

				this.tvEmailHeader.setText(getActivity().getResources().getString(R.string.internet_required));
				this.etEmailAddress.setText("");
				this.etEmailAddress.setEnabled(false);
				this.btnDortadorEmail.setEnabled(false);
				this.btnDortadorEmail.setText(getResources().getString(R.string.btn_create_email));
				this.tvEmailStatus.setText("Unavailable");
				this.btnDortadorEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
			}
			else if (!this.loginResponse.isPrimary() && this.loginResponse.getProvisioningStatus().equalsIgnoreCase("ACTIVE")) {

				this.tvEmailHeader.setText(getActivity().getResources().getString(R.string.header_content));
				this.etEmailAddress.setText("");
				this.etEmailAddress.setEnabled(false);
				this.btnDortadorEmail.setEnabled(false);
				this.btnDortadorEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
				this.btnDortadorEmail.setText(getResources().getString(R.string.btn_create_email));
				this.tvEmailStatus.setText("Unavailable");
			}

			else {

				this.etEmailAddress.setEnabled(true);
				this.etEmailAddress.setText("");
				this.btnDortadorEmail.setEnabled(true);
				this.btnDortadorEmail.setText(getResources().getString(R.string.btn_create_email));
				this.tvEmailStatus.setText("");
				// Restores the normal button drawable after a grey background set by an earlier
				// call.
				if (android.os.Build.VERSION.SDK_INT < 16)
					btnDortadorEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_altice));
				else
					btnDortadorEmail.setBackground(getResources().getDrawable(R.drawable.btn_altice));

				// This tests the field, not the parameter. Every call shown here passes the field,
				// so both refer to the same object. An empty username locks the entry, because
				// there is no user to attach an address to.
				if (this.secondaryUserResponse.getUsername().isEmpty()) {
					this.tvEmailHeader.setText("");
					this.btnDortadorEmail.setEnabled(false);
					this.etEmailAddress.setEnabled(false);
					this.btnDortadorEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
				} else {
					this.tvEmailHeader.setText(getActivity().getResources().getString(R.string.valid_address_dortador_email));
					this.btnDortadorEmail.setEnabled(true);
					this.etEmailAddress.setEnabled(true);
					if (android.os.Build.VERSION.SDK_INT < 16)
						btnDortadorEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_altice));
					else
						btnDortadorEmail.setBackground(getResources().getDrawable(R.drawable.btn_altice));
				}
			}
		}
	}

	/**
	 * Closes any progress dialog left by an unfinished request, so it does not stay on screen
	 * after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Dialogs.isProgressDialogShowing()) {
			Dialogs.dismissDialog();
		}
	}

	/**
	 * Replaces only this fragment's copy of the selected user. The application's stored
	 * FindUserResponse is unchanged, so setUserVisibleHint will load that stored copy again.
	 */
	public void currentSecondaryUserRefreshed(final FindUserResponse profileResponse) {

		if (this.getActivity() != null) {

			Dialogs.dismissDialog();
			this.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					secondaryUserResponse = profileResponse;
					setupDortadorEmailControlsForSecondaryUser(secondaryUserResponse);
				}
			});
		}
	}

	/**
	 * The controls keep their state from before the refresh. Only an error dialog is shown.
	 */
	public void currentSecondaryUserRefreshFailedWithErrorText(final String errorText) {

		Dialogs.dismissDialog();
		Logger.w("currentSecondaryUserRefreshFailedWithErrorText", errorText);
		this.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.error_refresh_profile_title), getResources().getString(R.string.error_refresh_profile_msg));
			}
		});
	}

	/**
	 * Records the screen name each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.trackScreenName(this.getActivity(), this.getResources().getString(R.string.users_dortador_email));
	}
}
