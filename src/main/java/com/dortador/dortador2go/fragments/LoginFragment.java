/*
 * Builds the login screen, sends the typed credentials through LoginFacade, and reacts to the
 * result by updating a feedback label and then opening MainActivity. onCreateView looks up the
 * button, label and both text fields and keeps them in fields that onClick, the result handlers
 * and onResume use later, so it must run before any of them. A login tap shows a progress dialog
 * and passes this fragment and the JSON built by LoginRequest to the facade. The public result
 * handlers dismiss the dialog and post their view changes to the UI thread.
 */
package com.dortador.dortador2go.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.ForgotPasswordActivity;
import com.dortador.dortador2go.activitys.ForgotUsernameActivity;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.activitys.SingUpActivity;
import com.dortador.dortador2go.activitys.DortadorActivity;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.LoginFacade;
import com.dortador.dortador2go.requests.LoginRequest;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.ConnectivityUtil;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;

/**
 * This Fragment class is helpful to Login into the application
 * We are getting entered details from user as a request and pass them to the server, get response and routed to main page.
 * Got to forgot username, password and singup pages from here.
 */

public class LoginFragment extends Fragment implements
        OnClickListener {
    /**
     * Log tag used by the failure handler, made of a fixed prefix and the fully qualified class
     * name.
     */
    protected static final String CLASS_TAG = "Login: " + LoginFragment.class.getName();

    /**
     * These view and application fields stay null until onCreateView assigns them.
     */
    private DortadorButton btLogin;
    private DortadorTextView tvUserFeedbackLabel;
    private DortadorApplication application;
    private DortadorEditText etUserName;
    private DortadorEditText etPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application singleton is kept so the success handler can store the login response on
        // it.
        application = DortadorApplication.getInstance();
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        RelativeLayout loginLayout = (RelativeLayout) view.findViewById(R.id.layout_main);
        btLogin = (DortadorButton) view.findViewById(R.id.bt_login);

        DortadorTextView tvSignUp = (DortadorTextView) view.findViewById(R.id.bt_signup);
        DortadorTextView tvLForgotUserName = (DortadorTextView) view.findViewById(R.id.bt_forgot_username);
        DortadorTextView tvLForgotPassword = (DortadorTextView) view.findViewById(R.id.bt_forgot_password);
        tvUserFeedbackLabel = (DortadorTextView) view.findViewById(R.id.tv_login_error);
        RelativeLayout layoutLoginMobile = (RelativeLayout) view.findViewById(R.id.layout_login_mobile);

        etUserName = (DortadorEditText) view.findViewById(R.id.et_username);
        etPassword = (DortadorEditText) view.findViewById(R.id.et_password);

        // OR-ing the underline bit into the current flags adds underlining without dropping flags
        // already set on these text links.
        tvSignUp.setPaintFlags(tvSignUp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvLForgotUserName.setPaintFlags(tvLForgotUserName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvLForgotPassword.setPaintFlags(tvLForgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Clearing focus here stops either field from holding focus when the screen first appears.
        etUserName.clearFocus();
        etPassword.clearFocus();

        btLogin.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
        tvLForgotUserName.setOnClickListener(this);
        tvLForgotPassword.setOnClickListener(this);

        // The label starts in the error color; the success handler switches it to black before
        // showing the welcome text.
        tvUserFeedbackLabel.setTextColor(getActivity().getResources().getColor(R.color.altice_error));
        layoutLoginMobile.setVisibility(View.VISIBLE);
        // Combining the text class with the password variation masks the typed characters,
        // whatever the layout declares.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setFont("OpenSans-Regular.ttf");
        // Touching the root layout outside the fields hides the soft keyboard.
        CommonUtils.hideKeyBoardOnTouch(getActivity(), loginLayout);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first for every tap, whichever view was clicked.
        CommonUtils.hideDeviceKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.bt_login:
                // The progress dialog shown here is dismissed only by the success or failure
                // callbacks below. Without a connection, the host activity handles it instead, so
                // the host must be a DortadorActivity.
                if (ConnectivityUtil.hasConnection(getActivity())) {
                    Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.logging_in));
                    // Both fields are read at tap time and sent as typed; nothing is checked here,
                    // so empty fields go out as empty strings.
                    new LoginFacade().login(getActivity(), this, new LoginRequest().getJson(etUserName.getText().toString(), etPassword.getText().toString()));
                } else {
                    ((DortadorActivity) getActivity()).checkConnectivity();
                }
                break;
            // The sign-up and recovery taps each start a separate activity without finishing the
            // host, so Back returns to this screen.
            case R.id.bt_signup:
                Intent intentSingUp = new Intent(getActivity(), SingUpActivity.class);
                startActivity(intentSingUp);
                break;
            case R.id.bt_forgot_username:
                Intent intentForgotUserName = new Intent(getActivity(), ForgotUsernameActivity.class);
                startActivity(intentForgotUserName);
                break;
            case R.id.bt_forgot_password:
                Intent intentForgotPassword = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(intentForgotPassword);
                break;
        }
    }

    /**
     * A successful token lookup is handled exactly like a successful password login.
     */
    public void findUserByTokenDidSucceed(LoginResponse loginResponse) {
        loginDidSucceedWithResponse(loginResponse);
    }

    public void loginDidSucceedWithResponse(final LoginResponse loginResponse) {
        // The dialog is dismissed before the attachment check, so it closes even if the fragment
        // is no longer attached.
        Dialogs.dismissDialog();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Disabling the button keeps a second login from starting during the delay
                    // before navigation.
                    btLogin.setEnabled(false);
                    tvUserFeedbackLabel.setTextColor(getActivity().getResources().getColor(R.color.dortador_black));
                    tvUserFeedbackLabel.setVisibility(View.VISIBLE);
                    tvUserFeedbackLabel.setText(getResources().getString(R.string.welcome) + " " + loginResponse.getUsername());
                    // The response is stored on the application object before MainActivity is
                    // started.
                    application.setLoginUserResponse(loginResponse);
                    // This Handler is created inside the UI-thread runnable, so the delayed task
                    // runs on the main thread after 2000 ms, leaving the welcome text visible that
                    // long.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The activity is checked again because the user may leave the screen
                            // during the two-second delay.
                            if (getActivity() != null)
                                if (CommonUtils.getSharedPrefBooleanValue(getActivity(), "show_ezpay_dialog", false)) {
                                    // The first listener opens MainActivity plainly; the second
                                    // adds the extra "ezpay" with value "setupezpay".
                                    Dialogs.showDialogWithOkCancelButton(getActivity(), getResources().getString(R.string.ezpay_not_now), getResources().getString(R.string.ezpay_setup),
                                            getResources().getString(R.string.ezpay_setup), getResources().getString(R.string.ezpay_dialog_message), new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                                                    // CLEAR_TOP together with finish() removes the login
                                                    // activity, so Back from MainActivity does not
                                                    // return to the login screen.
                                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mainIntent);
                                                    getActivity().finish();
                                                }
                                            }, new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mainIntent.putExtra("ezpay", "setupezpay");
                                                    startActivity(mainIntent);
                                                    getActivity().finish();
                                                }
                                            }
                                    );
                                } else {
                                    Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainIntent);
                                    getActivity().finish();
                                }
                        }
                    }, 2000);
                }
            });
        }
    }

    /**
     * A failed token lookup is reported the same way as a failed password login.
     */
    public void findUserByTokenFailed(String errorString) {
        loginDidFailWithErrorText(errorString);
    }

    public void loginDidFailWithErrorText(final String errorString) {
        if (getActivity() != null) {
            // On this path the dialog is dismissed only while the fragment is attached to an
            // activity.
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Records an analytics event labelled "Failed" under the user-action and login
                    // category strings.
                    CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action), getResources().getString(R.string.login), "Failed");
                    tvUserFeedbackLabel.setVisibility(View.VISIBLE);
                    // The error text is shown in the label's current color, which onCreateView set
                    // to the error color.
                    tvUserFeedbackLabel.setText(errorString);
                    // Only the username is logged; the password is never written to the log.
                    Logger.i(CLASS_TAG, "Login failed for user:" + etUserName.getText().toString());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is tracked on every resume, including when the user returns from the
        // sign-up or recovery screens.
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.login_page));
        // Focus is cleared again so neither field is focused when this screen comes back into
        // view.
        etUserName.clearFocus();
        etPassword.clearFocus();
    }
}
