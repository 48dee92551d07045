/*
 * Lets the account holder pick a name under the dortador.net domain, check that it is free and
 * then create it, or shows an existing address read-only. When the fragment becomes visible, the
 * profile held by the application drives setupDortadorEmailControlsForUser, which decides whether
 * the field and button are usable. A click either starts an availability check or, once a name has
 * passed the check, creates the email through MyProfileFacade. The facade reports back through the
 * public callback methods, which switch to the UI thread and update the controls. The field
 * availableDortadorEmail links the steps: it is non-empty only after a successful check, and any
 * edit clears it again.
 */
package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.MyProfileFacade;
import com.dortador.dortador2go.requests.CheckEmailRequest;
import com.dortador.dortador2go.requests.CreatePrimaryEmailRequest;
import com.dortador.dortador2go.requests.FindUserRequest;
import com.dortador.dortador2go.responses.CheckEmailResponse;
import com.dortador.dortador2go.responses.CreateEmailResponse;
import com.dortador.dortador2go.responses.FindUserResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.DortadorValidator;

/**
 * The fragment is both the click listener for its one button and the callback target handed to
 * every MyProfileFacade call, so the facade calls the public response and failure methods below.
 */
public class MyProfileDortadorEmailFragmentMobile extends Fragment implements View.OnClickListener {

    private DortadorTextView emailHeaderLabel;
    private DortadorTextView emailStatusLabel;
    private Button btnEmail;
    private DortadorEditText etEmailAddress;
    /**
     * Cached profile that decides which of the control layouts applies; it stays null until a
     * profile has been loaded, and onClick then ignores clicks.
     */
    private FindUserResponse userResponse;
    private DortadorApplication application;
    /**
     * Holds the local part that last passed the availability check, or is empty when no check is
     * valid. onClick branches on this value, not on the button's label.
     */
    private String availableDortadorEmail = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        application = DortadorApplication.getInstance();
        View mView = inflater.inflate(R.layout.fragment_dortador_email, container, false);

        //defining ui components
        emailHeaderLabel = (DortadorTextView) mView.findViewById(R.id.tv_email_header);
        emailStatusLabel = (DortadorTextView) mView.findViewById(R.id.tv_email_status);
        btnEmail = (DortadorButton) mView.findViewById(R.id.btn_Create_Email);
        etEmailAddress = (DortadorEditText) mView.findViewById(R.id.et_email);
        etEmailAddress.setHint("Dortador Email");
        emailStatusLabel.setFont("OpenSans-Bold.ttf");

        //setting button click listener
        btnEmail.setOnClickListener(this);

        // Only changes the button label. Losing focus always shows "Create Email", even when
        // nothing has been checked, but a click still starts a check because onClick tests
        // availableDortadorEmail.
        etEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    if(TextUtils.isEmpty(availableDortadorEmail)) {
                        emailStatusLabel.setText("");
                        btnEmail.setText("Check Availability");
                    }
                } else {
                    btnEmail.setText("Create Email");
                }
            }
        });
        // A hint that came before the view existed is applied now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return mView;
    }

    /**
     * Call the setting up UI components when screen is set visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework can call this before onCreateView, when the view fields are still null.
        // That case is skipped here and replayed by the call at the end of onCreateView.
        if (isVisibleToUser && etEmailAddress != null) {

            // The profile is read again on each show, so a profile stored by displayUserProfile or
            // elsewhere is picked up the next time the screen appears.
            userResponse = application.getFindUserResponse();

            if(userResponse != null){
                setupDortadorEmailControlsForUser();
            }
        }
    }

    /**
     * Description: Set up the email controls according to the user's profile
     *
     */
    public void setupDortadorEmailControlsForUser() {

        //If the user is dependent and not primary
       if(!userResponse.isPrimary()) {
           emailHeaderLabel.setText("");
           etEmailAddress.setText(userResponse.getDortadorEmail().replace("@dortador.net", "").trim());
           etEmailAddress.setEnabled(false);
           btnEmail.setEnabled(false);
           btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
           emailStatusLabel.setText("");
       } else if(userResponse.getProvisioningStatus().equalsIgnoreCase("ACTIVE") || userResponse.getProvisioningStatus().equalsIgnoreCase("PENDING")){
           emailHeaderLabel.setText("");
           etEmailAddress.setText(userResponse.getDortadorEmail().replace("@dortador.net", "").trim());
           etEmailAddress.setEnabled(false);
           btnEmail.setEnabled(false);
           btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
           emailStatusLabel.setText(userResponse.getProvisioningStatus());
       } else {
           // A primary account without the HSD service cannot create an email, so the header
           // explains why and every control is disabled.
           if(!userResponse.hasHSD()) {
               emailHeaderLabel.setText(getActivity().getResources().getString(R.string.internet_required));
               etEmailAddress.setText("");
               etEmailAddress.setEnabled(false);
               btnEmail.setText("Create Email");
               btnEmail.setEnabled(false);
               btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
               emailStatusLabel.setText("");
           } else {
               // Only this branch enables the field and the button, letting an eligible primary
               // account type a name.
               emailHeaderLabel.setText(getActivity().getResources().getString(R.string.valid_address_dortador_email));
               etEmailAddress.setText("");
               etEmailAddress.setHint("Dortador Email");
               etEmailAddress.setEnabled(true);
               btnEmail.setText("Create Email");
               btnEmail.setEnabled(true);
               emailStatusLabel.setText("");
           }
       }
    }

    /**
     * Handle the profile refreshed from server as callback
     * @param profileResponse
     */
    public void displayUserProfile(final FindUserResponse profileResponse) {
        // The callback can arrive after the fragment has left its activity; the result is then
        // dropped rather than touching views with no host.
        if (getActivity() == null) {
            return;
        }
        // UI work is posted to the main thread because the facade may call back from another
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The profile is stored in the application as well, so a later setUserVisibleHint
                // reads this fresh copy instead of the old one.
                application.setFindUserResponse(profileResponse);
                userResponse = profileResponse;
                setupDortadorEmailControlsForUser();
            }
        });
    }

    /**
     * Function to make a service call to create the primary SDL email
     */
    public void createEmail() {
        // The progress dialog stays up until createEmailReceivedResponse or
        // createEmailFailedWithErrorText dismisses it.
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.create_email_dialog));
        btnEmail.setEnabled(false);
        btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
        // The field is locked before its text is read below, so the submitted name matches what
        // passed the check.
        etEmailAddress.setEnabled(false);
        emailStatusLabel.setText("");

        //Call the API for creating the email
        new MyProfileFacade().makeServiceCallToCreateEmail(getActivity(), this, new CreatePrimaryEmailRequest().getJson(CommonUtils.getSharedPrefStringValue(getActivity(), "username", ""), etEmailAddress.getText().toString().concat("@dortador.net")));
        // The analytics event is logged as soon as the request is sent, before its outcome is
        // known.
        CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action), getResources().getString(R.string.my_profile), "Primary Dortador Email Created");
    }

    /**
     * Description: Handle the click event
     */
    @Override
    public void onClick(View view) {

        // A non-empty value means the last check succeeded and the text has not changed since,
        // because the text watcher clears it on any edit. The click therefore goes straight to
        // creation.
        if(!TextUtils.isEmpty(availableDortadorEmail)) {
            btnEmail.setEnabled(false);
            btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
            emailStatusLabel.setEnabled(false);
            createEmail();
        }  else {

            // Provisioned accounts need no check or create, and without a loaded profile neither is
            // known to apply, so the click is ignored.
            if(userResponse == null || userResponse.getProvisioningStatus().equalsIgnoreCase("ACTIVE") || userResponse.getProvisioningStatus().equalsIgnoreCase("PENDING")){
                //No need to check/create email
            } else {
                // An empty field gets a prompt instead of a service call.
                if(TextUtils.isEmpty(etEmailAddress.getText().toString())) {
                    etEmailAddress.setText("");
                    emailStatusLabel.setText(getActivity().getResources().getString(R.string.enter_email_address));
                } else {
                    checkSDLEmailAvailability();
                }
            }
        }
    }

    /**
     * Function to make a service call to check the SDL email availability
     */
    public void checkSDLEmailAvailability() {

        //If all the input fields are valid
        if (DortadorValidator.isDortadorEmailAddress(etEmailAddress)) {

            // The controls stay disabled while the request is outstanding;
            // checkEmailReceivedResponse or checkEmailFailedWithErrorText enables them again.
            btnEmail.setEnabled(false);
            etEmailAddress.setEnabled(false);
            emailStatusLabel.setEnabled(false);
            emailStatusLabel.setTextColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
            emailStatusLabel.setText("Checking...");

            //Call the API for checking the availability
            new MyProfileFacade().makeServiceCallToCheckEmailAvailability(getActivity(), this, new CheckEmailRequest().getJson(etEmailAddress.getText().toString().concat("@dortador.net")));
        }
    }

    /**
     * Handle the response received from server as callback
     * @param createEmailRes
     */
    public void createEmailReceivedResponse(final CreateEmailResponse createEmailRes) {
        // The dialog is dismissed before the activity check, so it is closed even when the rest of
        // the callback is skipped.
        Dialogs.dismissDialog();
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //Handle Success
                if (createEmailRes.getServiceResponse().getStatus().equalsIgnoreCase("EMAIL_PROVISION_EVENT_ADDED")) {
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.email_created_title), getResources().getString(R.string.email_created_msg));
                    etEmailAddress.setEnabled(false);
                    btnEmail.setEnabled(false);
                    btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
                    // After success the profile is fetched again, so the controls can be rebuilt
                    // from the server's new provisioning state rather than left in this temporary
                    // locked state.
                    new MyProfileFacade().makeServiceCallToRefreshProfile(getActivity(), MyProfileDortadorEmailFragmentMobile.this, new FindUserRequest().getJsonForMyProfileFindUser(CommonUtils.getSharedPrefStringValue(getActivity(), "username", "")));

                } else if (createEmailRes.getServiceResponse().getStatus().equalsIgnoreCase("HSD_REQUIRED")) {
                    resetSDLEmailView();
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.error_email_created_title), getResources().getString(R.string.error_email_created_msg));
                } else {
                    resetSDLEmailView();
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.error_email_created_title), getResources().getString(R.string.error_email_created_generic_msg));
                }
            }
        });

    }

    /**
     * Failure in case of create email request
     * @param errorText
     */
    public void createEmailFailedWithErrorText(final String errorText) {
        Dialogs.dismissDialog();
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The server's error text is only logged, with an empty tag; the user sees a
                // generic message.
                Logger.w("", errorText);
                resetSDLEmailView();
                Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.error_email_created_title), getResources().getString(R.string.error_email_created_generic_msg));
            }
        });
    }

    /**
     * Reset the email available status
     */
    public void resetSDLEmailView() {
        // Clearing the stored name makes the next click run a new availability check instead of
        // creating an email.
        availableDortadorEmail = "";
        emailStatusLabel.setText("");
        etEmailAddress.setEnabled(true);
        etEmailAddress.setText("");
        btnEmail.setEnabled(true);
        btnEmail.setText("Create Email");
    }

    /**
     * Handle the response received from server as callback
     * @param checkEmailRes
     */
    public void checkEmailReceivedResponse(final CheckEmailResponse checkEmailRes) {
        Dialogs.dismissDialog();
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The field is enabled again whatever the outcome, so the user can change the
                // name.
                etEmailAddress.setEnabled(true);
                //Handle Success
                if (checkEmailRes.getServiceResponse().isSuccess) {
                    // The exact text that was checked is recorded, and onClick's next press will
                    // create it.
                    availableDortadorEmail = etEmailAddress.getText().toString();
                    btnEmail.setEnabled(true);
                    btnEmail.setText("Create Email");
                    emailStatusLabel.setTextColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
                    emailStatusLabel.setText("Available");
                    etEmailAddress.showAvailabilitySuccessView();
                    // Any later edit hides the success mark and cancels the check. The label then
                    // shows the check action while the field has focus, and the create action
                    // otherwise.
                    etEmailAddress.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            etEmailAddress.hideAvailabilitySuccessView();
                            availableDortadorEmail = "";
                            if(etEmailAddress.hasFocus())   btnEmail.setText(getResources().getString(R.string.btn_check_availability));
                            else btnEmail.setText(getResources().getString(R.string.btn_create_email));
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                } else {
                    // A taken name clears any earlier success and shows an error on the field. The
                    // button is enabled again so that an edited name can be checked.
                    availableDortadorEmail = "";
                    emailStatusLabel.setTextColor(getResources().getColor(R.color.dortador_blue));
                    btnEmail.setEnabled(true);
                    emailStatusLabel.setText("Not available");
                    etEmailAddress.showErrorWithMessage(getResources().getString(R.string.email_not_available));

                }
            }
        });
    }

    /**
     * Failure in case of check email availability request
     * @param errorText
     */
    public void checkEmailFailedWithErrorText(final String errorText) {
        Dialogs.dismissDialog();
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed check clears the typed name as well as the status, and the user sees a
                // server error rather than the raw text.
                resetSDLEmailView();
                Logger.w("", errorText);
                Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.server_error_title), getResources().getString(R.string.server_error_msg));

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The screen view is logged on every resume, not only the first.
        super.onResume();
        // Track this screen
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.profile_dortador_email));

    }

}
