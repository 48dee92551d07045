/*
 * Shows and edits the primary user's profile: name, contact email, secret question and answer, an
 * optional new password, and a PIN change. onCreateView binds the views and fills the question
 * spinner from the local database map. It then either requests the profile through
 * MyProfileFacade, or redisplays the response cached on DortadorApplication if this instance has
 * already loaded one. Saving the profile and changing the PIN both start with a password re-entry
 * dialog and verifyUserPassword; the isChangeReqToSaveUserInfo flag then decides in
 * primaryUserVerificationSucceededWithResponse whether the profile is saved or the PIN dialog
 * opens. Each result handler dismisses the progress dialog and posts its view work through
 * runOnUiThread.
 */
package com.dortador.dortador2go.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.facades.LoginFacade;
import com.dortador.dortador2go.facades.MyProfileFacade;
import com.dortador.dortador2go.requests.ChangePINRequest;
import com.dortador.dortador2go.requests.FindUserRequest;
import com.dortador.dortador2go.requests.LoginRequest;
import com.dortador.dortador2go.requests.SaveUserInfoProfileRequest;
import com.dortador.dortador2go.responses.ChangePINResponse;
import com.dortador.dortador2go.responses.FindUserResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.DortadorValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Serves as click, spinner-selection and touch listener for its own views, and is passed to the
 * facades as the target for verification, profile and PIN results.
 */
public class MyProfileUserInfoFragmentMobile extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, PrimaryUserVerificationFragment {

    private DortadorEditText etUserName, etFirstName, etLastName, etEmailAddress, etSecretAnswer, etPassword, etConfirmPassword, etNewPin, etConfirmPin;
    private DortadorButton btnChangePassword, btnChangePin;
    private Spinner spSecretQuestions;
    /**
     * Maps secret question id to question text, loaded from DbManager in setupControls; it is read
     * by onItemSelected and loadMyProfileUserInfoValues, so it must be set before either runs.
     */
    private HashMap<Integer, String> secretQuestionMap;
    private TableRow passwordTableRow, confirmPasswordTableRow;
    private DbManager dbManager;
    private DortadorApplication application;
    /**
     * changePasswordEnabled shows whether the password rows are visible, and is sent with the save
     * request. isProfileLoaded is set by displayUserProfile and survives view recreation, so a
     * recreated view reuses the cached response instead of fetching again.
     */
    private boolean changePasswordEnabled, isProfileLoaded;
    private ImageView imgCancelChangePassword, imgInfoChangePin;
    /**
     * Id of the question chosen in the spinner, found by text in onItemSelected; it stays 0 until
     * a selection event fires.
     */
    private int questionIDForRequest;
    /**
     * Backing list for the spinner adapter, rebuilt from the map's key iteration order on every
     * setupControls call.
     */
    private ArrayList<String> questionList = new ArrayList<>();
    /**
     * True means a successful password check leads to a profile save; false means it opens the PIN
     * dialog. The PIN button clears it and the save path sets it back.
     */
    private boolean isChangeReqToSaveUserInfo = true;
    /**
     * Kept as a field so the confirm-PIN TextWatcher can enable or disable the OK button of the
     * dialog currently shown.
     */
    private Button changePinOkButton;
    /**
     * Held so ACTION_MOVE in onTouch can dismiss the info dialog opened by the preceding
     * ACTION_DOWN.
     */
    private Dialog pinInfoDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        application = DortadorApplication.getInstance();
        dbManager = DbManager.getInstance(getActivity());
        View rootView = inflater.inflate(R.layout.myprofile_userinfo_mobile, container, false);
        final DortadorButton btnSaveProfile = (DortadorButton) rootView.findViewById(R.id.btn_save_profile);
        btnChangePassword = (DortadorButton) rootView.findViewById(R.id.btn_change_pwd);
        btnChangePin = (DortadorButton) rootView.findViewById(R.id.btn_change_pin);
        etUserName = (DortadorEditText) rootView.findViewById(R.id.et_username);
        etFirstName = (DortadorEditText) rootView.findViewById(R.id.et_firstname);
        etLastName = (DortadorEditText) rootView.findViewById(R.id.et_lastname);
        etEmailAddress = (DortadorEditText) rootView.findViewById(R.id.et_address);
        etSecretAnswer = (DortadorEditText) rootView.findViewById(R.id.et_secret_ans);
        etPassword = (DortadorEditText) rootView.findViewById(R.id.et_password);
        etConfirmPassword = (DortadorEditText) rootView.findViewById(R.id.et_confirmpass);

        // Password fields are masked in code, and the font is set again after the input type
        // change.
        etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etConfirmPassword.setFont("OpenSans-Regular.ttf");
        etPassword.setFont("OpenSans-Regular.ttf");

        // Gaining focus wipes the field and its error, so a password is always typed fresh. Losing
        // focus validates only non-empty text, so leaving the field blank shows no error.
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
        btnChangePassword.setFont("OpenSans-Regular.ttf");
        btnChangePin.setFont("OpenSans-Regular.ttf");
        spSecretQuestions = (Spinner) rootView.findViewById(R.id.sp_sqstn);
        confirmPasswordTableRow = (TableRow) rootView.findViewById(R.id.tr_confirmpass);
        passwordTableRow = (TableRow) rootView.findViewById(R.id.tr_password);
        spSecretQuestions.setOnItemSelectedListener(this);

        btnSaveProfile.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        btnChangePin.setOnClickListener(this);
        imgCancelChangePassword = (ImageView) rootView.findViewById(R.id.image_cancel_password);
        imgInfoChangePin = (ImageView) rootView.findViewById(R.id.image_changepin);
        imgCancelChangePassword.setOnClickListener(this);
        imgInfoChangePin.setOnTouchListener(this);


        // Must run before the profile values load, because loading looks up the saved question id
        // in secretQuestionMap.
        setupControls();
        // Password rows start hidden, so a save does not carry a password change unless the user
        // opens them.
        changePasswordControlsEnabled(false);
        if (!isProfileLoaded)
            refreshCurrentUserProfile();
        else
            loadMyProfileUserInfoValues(application.getFindUserResponse());
        // The username cannot be edited; verifyUserPassword reads it as the login name and the
        // save request sends it.
        etUserName.setEnabled(false);
        etUserName.setKeyListener(null);
        etUserName.setFocusableInTouchMode(false);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_cancel_password:
                changePasswordControlsEnabled(false);
                break;
            case R.id.btn_change_pwd:
                changePasswordControlsEnabled(true);
                break;
            case R.id.btn_change_pin:
                // Routes the coming password verification to the PIN dialog instead of a profile
                // save.
                isChangeReqToSaveUserInfo = false;
                showPasswordDialog(getResources().getString(R.string.enter_password_for_pin_title), getResources().getString(R.string.confirmPasswd_message_for_change_pin));
                break;
            case R.id.btn_save_profile:
                // Hides the keyboard first so the validation errors and the password dialog are
                // not covered.
                CommonUtils.hideDeviceKeyboard(getActivity());
                savePrimaryUserProfile();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the form and, if it passes, asks for the current password; the save request itself
     * is sent only after verification succeeds.
     */
    public void savePrimaryUserProfile() {
        //Track
        CommonUtils.trackEventWithCategory(getActivity(),
                getResources().getString(R.string.user_action),
                getResources().getString(R.string.my_profile),
                "Primary User Profile Updated");

        // Resets the routing flag in case an earlier PIN attempt left it false.
        isChangeReqToSaveUserInfo = true;
        if (userIsValid()) {

            showPasswordDialog(getResources().getString(R.string.confirmPasswd_title), getResources().getString(R.string.confirmPasswd_message));

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Finds the id by matching the selected text case-insensitively against every map value
        // instead of using the position. If two questions differ only in case, the last one in
        // iteration order wins.
        String selectedQuestion = (String) spSecretQuestions.getSelectedItem();
        Set<Integer> secQuesKeySet = secretQuestionMap.keySet();
        for (int key : secQuesKeySet) {
            if (secretQuestionMap.get(key).equalsIgnoreCase(selectedQuestion)) {
                questionIDForRequest = key;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //  DO Nothing
    }

    /**
     * Toggles the password rows and the cancel icon against the change-password button. The
     * tracking event fires whenever the rows are opened, even if no password is saved later.
     */
    public void changePasswordControlsEnabled(boolean enabled) {
        changePasswordEnabled = enabled;
        if (enabled) {

            //Track
            CommonUtils.trackEventWithCategory(getActivity(),
                    getResources().getString(R.string.user_action),
                    getResources().getString(R.string.my_profile),
                    "Primary User Password Changed");

            // INVISIBLE rather than GONE keeps the rows' space, so the layout does not shift when
            // they toggle.
            passwordTableRow.setVisibility(View.VISIBLE);
            confirmPasswordTableRow.setVisibility(View.VISIBLE);
            btnChangePassword.setVisibility(View.INVISIBLE);
            imgCancelChangePassword.setVisibility(View.VISIBLE);
        } else {
            passwordTableRow.setVisibility(View.INVISIBLE);
            confirmPasswordTableRow.setVisibility(View.INVISIBLE);
            btnChangePassword.setVisibility(View.VISIBLE);
            imgCancelChangePassword.setVisibility(View.INVISIBLE);
        }
    }

    public void setupControls() {
        // Only a primary user who is logged in can change the PIN; for anyone else the button and
        // its info icon are disabled and hidden.
        if (!primaryUserIsLoggedIn()) {
            btnChangePin.setClickable(false);
            btnChangePin.setEnabled(false);
            btnChangePin.setVisibility(View.INVISIBLE);
            imgInfoChangePin.setVisibility(View.INVISIBLE);

        }

        secretQuestionMap = dbManager.getSecretQuestionsList();
        questionList.clear();
        for (int key : secretQuestionMap.keySet()) {
            questionList.add(secretQuestionMap.get(key));
        }
        DortadorSpinnerAdapter secQuesAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, questionList, true);
        spSecretQuestions.setAdapter(secQuesAdapter);
    }

    /**
     * Both preferences default to true, so a device where neither key has been written counts as a
     * logged-in primary user.
     */
    public boolean primaryUserIsLoggedIn() {
        boolean isPrimaryUserLoggedIn = false;
        if (CommonUtils.getSharedPrefBooleanValue(getActivity(), "is_primary", true)
                && CommonUtils.getSharedPrefBooleanValue(getActivity(), "logged_in", true)) {
            isPrimaryUserLoggedIn = true;
        }

        return isPrimaryUserLoggedIn;
    }

    public void displayUserProfile(final FindUserResponse profileResponse) {
        // Set before the UI update, so a view recreated later takes the cached path in
        // onCreateView.
        isProfileLoaded = true;

        //Dismiss the dialog if already showing
        if (Dialogs.isProgressDialogShowing()) {
            Dialogs.dismissDialog();
        }

        // Field updates are posted to the UI thread because they touch views; the response is also
        // cached on the application for later reuse.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                application.setFindUserResponse(profileResponse);
                loadMyProfileUserInfoValues(profileResponse);
            }
        });
    }

    /**
     * Fills the form from a profile response and caches it. This is used both after a fetch and
     * when redisplaying the cached response.
     */
    private void loadMyProfileUserInfoValues(FindUserResponse profileResponse) {
        etUserName.setText(profileResponse.getUsername());
        etFirstName.setText(profileResponse.getFirstname());
        etLastName.setText(profileResponse.getLastname());
        etEmailAddress.setText(profileResponse.getAlternateEmailAddress());

        // If the saved question id is not in the local question map, or the answer is empty, the
        // user is asked to pick a security question; the spinner resets to its first entry and the
        // answer is cleared.
        if (!secretQuestionMap.containsKey(profileResponse.getSecretQuestionID())
                || TextUtils.isEmpty(profileResponse.getAnswer())) {
            Dialogs.showDialogWithOkButton(getActivity(),
                    getResources().getString(R.string.ok),
                    getResources().getString(R.string.update_security_ques_title),
                    getResources().getString(R.string.update_security_ques_msg));
            spSecretQuestions.setSelection(0);
            etSecretAnswer.setText("");
            etSecretAnswer.setHint(getResources().getString(R.string.secret_answer));
        } else {
            // Converts the question id to an adapter position through the database, with 0 as the
            // fallback value.
            spSecretQuestions.setSelection(dbManager.getIdFromDbToSetAdapterPosition(String.valueOf(profileResponse.getSecretQuestionID()), 0));
            etSecretAnswer.setText(profileResponse.getAnswer());
        }

        // Password fields are cleared on every load, so text left from an earlier entry is not
        // sent with the next save.
        etPassword.setText("");
        etConfirmPassword.setText("");

        application.setFindUserResponse(profileResponse);
        // Clears the application's progress-dialog flag once the profile is on screen.
        application.setShowProgressDialog(false);
    }

    public void refreshCurrentUserProfile() {
        //Display the refreshing dialog
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_profile));

        // The username comes from shared preferences, with an empty string as the default. A
        // loaded profile is handled by displayUserProfile and a load error by
        // displayUserWithErrorText.
        new MyProfileFacade().makeServiceCallToRefreshProfile(getActivity(), MyProfileUserInfoFragmentMobile.this, new FindUserRequest().getJsonForMyProfileFindUser(CommonUtils.getSharedPrefStringValue(getActivity(), "username", "")));
    }

    public void verifyUserPassword(String password) {
        //Display the verifying dialog
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.verify_password_dialog));

        // Verifies the typed password against the read-only username field; the outcome arrives in
        // one of the two verification callbacks below.
        new LoginFacade().verifyPrimaryUserCredentials(getActivity(), this, new LoginRequest().getJson(etUserName.getText().toString(), password));
    }

    @Override
    public void primaryUserVerificationSucceededWithResponse(final LoginResponse response) {
        // The progress dialog is dismissed before the activity check, so it closes even when the
        // fragment has detached and nothing more is done.
        Dialogs.dismissDialog();

        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The save request combines the form fields with rating values taken from the
                // verification response (unrated flag, movie rating id, title id, TV rating id).
                // The password text is sent together with changePasswordEnabled.
                if (isChangeReqToSaveUserInfo) {
                    Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.save_profile_dialog));
                    new MyProfileFacade().updateUserProfile(getActivity(),
                            MyProfileUserInfoFragmentMobile.this,
                            new SaveUserInfoProfileRequest().getJson(response.isUnrated(),
                                    etEmailAddress.getText().toString(),
                                    questionIDForRequest,
                                    etSecretAnswer.getText().toString(),
                                    etFirstName.getText().toString(),
                                    etLastName.getText().toString(),
                                    response.getMovieRatingid(),
                                    etPassword.getText().toString(),
                                    changePasswordEnabled,
                                    response.getTitleid(),
                                    response.getTvratingid(),
                                    etUserName.getText().toString()));
                } else {
                    // Restores the default route, so the next verification saves the profile
                    // unless the PIN button is pressed again.
                    isChangeReqToSaveUserInfo = true;
                    showDialogForChangePIN(getActivity());
                }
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
                    // A login_failed error (case-insensitive match) reopens the password dialog
                    // for another try. The routing flag is untouched, so the retry still leads to
                    // the same save or PIN action; any other error shows a server error dialog.
                    if (error.equalsIgnoreCase(getResources().getString(R.string.login_failed))) {
                        showPasswordDialog(getResources().getString(R.string.incorrect_password), getResources().getString(R.string.passwd_failed_msg));
                    } else {
                        Dialogs.showDialogWithOkButton(getActivity(),
                                getResources().getString(R.string.ok),
                                getResources().getString(R.string.server_error_title),
                                getResources().getString(R.string.server_error_msg));
                    }
                }
            });
        }
    }

    public void updateUserReceivedResponse(final FindUserResponse updateProfileRes) {
        Dialogs.dismissDialog();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success is decided by the status string UPDATE_SUCCESSFUL; any other status
                // counts as a failed save.
                if (updateProfileRes.getServiceResponse().status.equalsIgnoreCase("UPDATE_SUCCESSFUL")) {
                    application.setFindUserResponse(updateProfileRes);
                    // Redisplaying the response refills the fields, which also empties the
                    // password fields, and then the password rows are hidden again.
                    displayUserProfile(updateProfileRes);
                    changePasswordControlsEnabled(false);
                    // The success dialog has a title only and an empty message.
                    Dialogs.showDialogWithOkButton(getActivity(),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.profile_update_dialog),
                            "");
                } else {
                    Dialogs.showDialogWithOkButton(getActivity(),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.error_saving_profile_title),
                            getResources().getString(R.string.error_saving_profile_msg));
                }
            }
        });

    }

    public void updateUserFailedWithErrorText(final String errorText) {
        Dialogs.dismissDialog();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error text is only logged with an empty tag; the user sees the generic save
                // error message.
                Logger.w("", errorText);
                Dialogs.showDialogWithOkButton(getActivity(),
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.error_saving_profile_title),
                        getResources().getString(R.string.error_saving_profile_msg));
            }
        });

    }

    public void updatePINReceivedResponse(final ChangePINResponse updatePINRes) {
        Dialogs.dismissDialog();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the service response's isSuccess flag. The failure dialog pairs the PIN
                // error title with the profile-save error message.
                if (updatePINRes.getServiceResponse().isSuccess) {
                    Dialogs.showDialogWithOkButton(getActivity(),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.pin_updated),
                            "");
                } else {
                    Dialogs.showDialogWithOkButton(getActivity(),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.error_pin_update_title),
                            getResources().getString(R.string.error_saving_profile_msg));
                }
            }
        });
    }

    public void updatePINFailedWithErrorText(final String errorText) {

        Dialogs.dismissDialog();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Transport failures get the same PIN error dialog as an unsuccessful service
                // response.
                Logger.w("", errorText);
                Dialogs.showDialogWithOkButton(getActivity(),
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.error_pin_update_title),
                        getResources().getString(R.string.error_saving_profile_msg));
            }
        });
    }


    /**
     * Handles a failed profile load; the fields keep whatever they showed before.
     */
    public void displayUserWithErrorText(final String errorText) {

        Dialogs.dismissDialog();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.w("", errorText);
                Dialogs.showDialogWithOkButton(getActivity(),
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.error_refresh_profile_title),
                        getResources().getString(R.string.error_refresh_profile_msg));
            }
        });
    }

    /**
     * Opens the shared password dialog. Confirm sends a non-empty password to verifyUserPassword;
     * an empty one reopens the dialog with the blank-field title, and Cancel only closes it.
     */
    public void showPasswordDialog(String title, String message) {
        Dialogs.showDialogWithPasswordConfirmCancelButton(getActivity(), title, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is looked up through Dialogs.getDialog() before dismissDialog is
                // called, so the reference belongs to this dialog. This local variable hides the
                // etPassword field.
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
     * Builds a new PIN dialog on each call and rebinds etNewPin and etConfirmPin to its inputs.
     * Its OK button starts disabled until the confirm field matches a four-digit PIN.
     */
    public void showDialogForChangePIN(Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog_change_pin);
        dialog.setTitle("");

        DortadorTextView dialogMessage = (DortadorTextView) dialog.findViewById(R.id.change_pin_dialog_message);
        etNewPin = (DortadorEditText) dialog.findViewById(R.id.et_new_pin);
        etConfirmPin = (DortadorEditText) dialog.findViewById(R.id.et_confirm_pin);

        etNewPin.setHint("Enter PIN");
        etConfirmPin.setHint("Confirm PIN");

        etNewPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etConfirmPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        etNewPin.setFont("OpenSans-Regular.ttf");
        etConfirmPin.setFont("OpenSans-Regular.ttf");

        changePinOkButton = (Button) dialog.findViewById(R.id.dialog_confirm);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);

        changePinOkButton.setEnabled(false);
        changePinOkButton.setTextColor(getActivity().getResources().getColor(R.color.dortador_disable_text_color));
        dialogMessage.setText(mContext.getResources().getString(R.string.enter_new_pin));

        dialogMessage.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf"));
        changePinOkButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf"));
        cancelButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf"));

        // Focusing the new-PIN field clears it and restores the normal hint colour and text.
        etNewPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etNewPin.setText("");
                    etNewPin.setHintTextColor(getResources().getColor(R.color.suddenlinkfieldcopy));
                    etNewPin.setHint(R.string.new_pin);
                }
            }
        });


        // onFocusChange validate PIN
        etConfirmPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When the confirm field gets focus, the new PIN is checked for sequences and
                // repeated digits; a bad PIN sends focus back to the new-PIN field.
                if (hasFocus) {

                    boolean isPinSequential = pinIsSequential(etNewPin.getText().toString());
                    boolean isPinRepeats = pinRepeats(etNewPin);

                    if (isPinSequential || isPinRepeats) {
                        etConfirmPin.clearFocus();
                        // The focus request runs the new-PIN listener first, which clears the text
                        // and sets the normal hint. The error colour and hint are set afterwards
                        // so they stay visible.
                        etNewPin.requestFocus();
                        etNewPin.setHintTextColor(getResources().getColor(R.color.altice_error));
                        etNewPin.setHint(getResources().getString(R.string.invaild_pin));
                    }
                }
            }
        });


        etConfirmPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                // Enables OK only when the confirm text equals the new PIN and is exactly four
                // characters. For example, 4821 against 4821 enables it, while 482 or 4822
                // disables it. Only edits to the confirm field run this check.
                if (input.equals(etNewPin.getText().toString()) && input.length() == 4) {
                    changePinOkButton.setEnabled(true);
                    changePinOkButton.setTextColor(getResources().getColor(R.color.altice_button));
                } else {
                    changePinOkButton.setEnabled(false);
                    changePinOkButton.setTextColor(getActivity().getResources().getColor(R.color.dortador_disable_text_color));
                }
            }
        });

        changePinOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Checked again because later edits to the new-PIN field do not update the button
                // state. The dialog is already dismissed, so a mismatch closes it without sending
                // a request.
                if (etNewPin.getText().toString().length() == 4
                        && etConfirmPin.getText().toString().equalsIgnoreCase(etNewPin.getText().toString())) {
                    submitUpdatePinRequest(etConfirmPin.getText().toString());
                }
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Counts runs of steps of exactly +1 or -1 between neighbouring digits, and flags the PIN when
     * a run reaches two steps in one direction. For 1234 the count goes 0,1,2,3, which is true.
     * For 1243 a count of 1 resets at 4 and then ends at -1, which is false. An empty string
     * returns false, and a non-digit character makes Integer.parseInt throw NumberFormatException.
     */
    public boolean pinIsSequential(String pin) {
        int consecutiveCount = 0;
        // No single digit is one away from 100, so the first digit never counts as a step.
        int lastIntVal = 100;

        for (int i = 0; i < pin.length(); i++) {
            String nextStrVal = pin.substring(i, i + 1);
            int nextIntVal = Integer.parseInt(nextStrVal);

            if (nextIntVal == (lastIntVal + 1))
                consecutiveCount++;
            else if (nextIntVal == (lastIntVal - 1))
                consecutiveCount--;
            else if ((consecutiveCount < 0 && consecutiveCount > -2)
                    || (consecutiveCount > 0 && consecutiveCount < 2))
                consecutiveCount = 0;

            lastIntVal = nextIntVal;
        }

        return consecutiveCount >= 2 || consecutiveCount <= -2;
    }

    public boolean pinRepeats(DortadorEditText etPin) {

        // The repeated-digit check is done by DortadorValidator on the field itself, not on a copy
        // of its text.
        return DortadorValidator.isRepeatingDigits(etPin);

    }

    public void submitUpdatePinRequest(String newPin) {
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.update_pin_dialog));
        // The PIN request uses the account number and site id from CommonUtils, not the profile
        // response; the result is handled by updatePINReceivedResponse or
        // updatePINFailedWithErrorText.
        new MyProfileFacade().makeServiceCallToUpdatePin(getActivity(), MyProfileUserInfoFragmentMobile.this, new ChangePINRequest().getJsonForUpdatePINRequest(CommonUtils.getAccountNumber9(getActivity()), newPin, CommonUtils.getSiteID(getActivity())));
    }

    public boolean userIsValid() {
        boolean validPassword = false;
        boolean validRetypePassword = true;
        // Email and secret answer are validated before the result is combined, so both fields show
        // their errors at once instead of stopping at the first failure.
        boolean validContactEmail = DortadorValidator.isEmailAddress(etEmailAddress);
        // Replaces the email field's focus listener on every call. After the first save attempt,
        // leaving a non-empty email field validates it again.
        etEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (!isFocus) {
                    if (!TextUtils.isEmpty(etEmailAddress.getText().toString())) {
                        DortadorValidator.isEmailAddress(etEmailAddress);
                    }
                }

            }
        });


        boolean validSecretAnswer = DortadorValidator.hasText(etSecretAnswer);

        // Password rules apply only while the change-password rows are open. A mismatch is
        // reported only when the new password is itself valid, so only one error shows at a time.
        if (changePasswordEnabled) {
            validPassword = DortadorValidator.isValidPassword(etPassword);
            // check if passwords match
            if (validPassword && !etConfirmPassword.getText().toString().equals(etPassword.getText().toString())) {
                etConfirmPassword.showErrorWithMessage(getResources().getString(R.string.mismatch_passwords));
                validRetypePassword = false;
            }
        }

        // With the password rows closed, validity depends only on the email and the secret answer.
        return validContactEmail && validSecretAnswer && (!changePasswordEnabled || (validPassword && validRetypePassword));
    }

    //Show the dialog
    public void showDialog(View view, Dialog dialog) {
        // Shows the PIN-rule info popup anchored to the touched icon. The window is placed
        // top-start at full width, then offset by setLayoutParams.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lWindowParams = dialog.getWindow().getAttributes();

        lWindowParams.gravity = Gravity.START | Gravity.TOP;
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.setContentView(R.layout.dialog_myprofile_info);
        int height = getActivity().getBaseContext().getResources().getDimensionPixelSize(R.dimen.myprofile_dialog_height);
        int rightOffset = getActivity().getBaseContext().getResources().getDimensionPixelSize(R.dimen.dialog_image_arrow_down_margin_left);
        int topOffset = CommonUtils.dpToPx(getActivity(), 15);
        int width = getActivity().getBaseContext().getResources().getDimensionPixelSize(R.dimen.myprofile_dialog_width);

        DortadorTextView tvAccountRegister = (DortadorTextView) dialog.findViewById(R.id.tv_account_register);
        DortadorTextView tvViewBill = (DortadorTextView) dialog.findViewById(R.id.tv_view_bill);
        DortadorTextView tvManage = (DortadorTextView) dialog.findViewById(R.id.tv_manage);
        DortadorTextView tvWatchTv = (DortadorTextView) dialog.findViewById(R.id.tv_watch_tv);
        DortadorTextView tvWatchTvTm = (DortadorTextView) dialog.findViewById(R.id.tv_watch_tv_tm);
        DortadorTextView tvWatchTvSecondLine = (DortadorTextView) dialog.findViewById(R.id.tv_watch_tv_second_line);
        DortadorTextView tvMore = (DortadorTextView) dialog.findViewById(R.id.tv_more);

        // Fills the layout's text views with the four PIN rule strings, and empties and hides the
        // ones not needed here.
        tvAccountRegister.setText(R.string.pin_rules);
        tvViewBill.setText(R.string.pin_rule_one);
        tvManage.setText(R.string.pin_rule_two);
        tvWatchTv.setText(R.string.pin_rule_three);
        tvWatchTvSecondLine.setText("");
        tvWatchTvSecondLine.setVisibility(View.GONE);
        tvMore.setText(R.string.pin_rule_four);
        tvWatchTvTm.setText("");

        // Transparency is applied before positioning and show().
        Dialogs.addTransparency(dialog);

        setLayoutParams(lWindowParams, view, dialog, width, height, rightOffset, topOffset);
        dialog.show();
    }

    private void setLayoutParams(WindowManager.LayoutParams lWindowParams, View view, Dialog dialog, int width, int height, int rightOffset, int topOffset) {
        // Puts the popup above the touched view: y is the view's top minus the dialog height plus
        // topOffset. x centres the dialog width on the view's left edge, then shifts it by
        // rightOffset and a fixed pixel amount that depends on CommonUtils.getSize. For example,
        // with the view at (300, 800), height 200, topOffset 45, width 400, rightOffset 20 and a
        // size above 4.4, y is 645 and x is 300-200-20+93 = 173.
        Double size = CommonUtils.getSize(getActivity());
        int[] values = new int[2];
        view.getLocationInWindow(values);

        if (size > 4.4) {
            lWindowParams.y = values[1] - height + topOffset;
            lWindowParams.x = (values[0] - (width / 2)) - rightOffset + 93;
        } else {
            lWindowParams.y = values[1] - height + topOffset + 5;
            lWindowParams.x = (values[0] - (width / 2)) - rightOffset + 50;
        }
        dialog.getWindow().setAttributes(lWindowParams);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Press opens a new info popup, a move dismisses the last one created, and release
        // forwards a click. Returning true consumes every touch event on the icon.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pinInfoDialog = new Dialog(getActivity());
                showDialog(view, pinInfoDialog);
                break;
            case MotionEvent.ACTION_UP:
                view.performClick();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinInfoDialog != null)
                    pinInfoDialog.dismiss();
                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Only defers to the superclass; there is no extra cleanup here.
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records the screen name each time the fragment resumes, not just when it is first
        // created.
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.profile_user_info));
    }
}
