/*
 * Runs a three-step password recovery screen: enter a user name, answer the secret question, then
 * set a new password. Each step has its own layout, and every transition sets all three layouts so
 * that one is visible at a time. onClick checks connectivity and input, shows a progress dialog
 * and sends the step's request through ForgotPasswordFacade, passing this fragment along. The
 * public DidSucceed/DidFail methods dismiss the dialog and move the screen on the UI thread. The
 * user name typed in step one is reused by the later requests, and setOnBackClick walks the steps
 * backwards.
 */
package com.dortador.dortador2go.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.DortadorActivity;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.ForgotPasswordFacade;
import com.dortador.dortador2go.requests.ForgotPasswordRequest;
import com.dortador.dortador2go.responses.ForgotPasswordSecretQuestionResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.ConnectivityUtil;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.DortadorValidator;
import com.dortador.dortador2go.utils.Constants;

public class ForgotPasswordFragment extends Fragment implements OnClickListener{
    private DortadorButton btResetPassword, btSignIn;
    /**
     * etUserName keeps its text through all three steps because the secret-answer and
     * change-password requests read it again; only a failed question lookup clears it.
     */
    private DortadorEditText etUserName, etSecreteQuestions, etChangePassword, etRetypeChangePassword;
    /**
     * tvTitle belongs to the host activity, not to this fragment's layout, so retitling it changes
     * the screen header outside the fragment.
     */
    private DortadorTextView tvTitle, tvUserNameError, tvSecretQuestionError, tvResetPasswordError, tvSecretQuestion;
    /**
     * setOnBackClick tells the current step only by which of these three layouts is VISIBLE, so
     * each step change must set all three, as every method here does.
     */
    private LinearLayout layoutUserName, layoutSecretLQuestions, layoutChangePassword;

    /**
     * Passes the id of the caller's title view through the arguments under the key "TV".
     * onCreateView looks it up in the activity into tvTitle, which the step changes then retitle.
     */
    public static ForgotPasswordFragment newInstance(DortadorTextView mTitleTextView) {
        ForgotPasswordFragment forgot = new ForgotPasswordFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("TV", mTitleTextView.getId());
        forgot.setArguments(bundle);
        return forgot;
    }

    /*
     * This overridden method is to instantiate views contains in this fragment
     * and set appropriate listener to them. Also, initialize global variables.
     * @Param: inflater Type: LayoutInflater
     * @Param: container Type: ViewGroup
     * @Param: savedInstanceState Type: Bundle
     * @Return View.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        Bundle bun = getArguments();
        if (bun != null) {
            // The lookup goes through the activity's view hierarchy because the title view lives
            // outside this fragment's inflated layout; the id is the one stored by newInstance.
            tvTitle = (DortadorTextView) getActivity().findViewById(bun.getInt("TV"));
        }
        RelativeLayout layoutForgotPassword = (RelativeLayout) view.findViewById(R.id.layout_main_forgotusername);

        layoutUserName = (LinearLayout) view.findViewById(R.id.layout_forgot_password_username);
        layoutSecretLQuestions = (LinearLayout) view.findViewById(R.id.layout_secret_questions);
        layoutChangePassword = (LinearLayout) view.findViewById(R.id.layout_reset_password);

        tvSecretQuestion = (DortadorTextView) view.findViewById(R.id.tv_secret_quest);
        tvSecretQuestionError = (DortadorTextView) view.findViewById(R.id.tv_secret_question_error);
        tvUserNameError = (DortadorTextView) view.findViewById(R.id.tv_username_error);
        tvResetPasswordError = (DortadorTextView) view.findViewById(R.id.tv_reset_password_error);

        DortadorButton btNext = (DortadorButton) view.findViewById(R.id.btn_next);
        DortadorButton btSecretQuestion = (DortadorButton) view.findViewById(R.id.btn_secret_question_next);
        btResetPassword = (DortadorButton) view.findViewById(R.id.btn_reset);

        etUserName = (DortadorEditText) view.findViewById(R.id.et_username);
        etSecreteQuestions = (DortadorEditText) view.findViewById(R.id.et_secret_question);
        etChangePassword = (DortadorEditText) view.findViewById(R.id.et_newpassword);
        etRetypeChangePassword = (DortadorEditText) view.findViewById(R.id.et_retypepassword);
        btSignIn = (DortadorButton) view.findViewById(R.id.btn_sign_in);

        // The typeface is applied after the input type because switching an EditText to a password
        // input type can replace its typeface.
        etChangePassword.setInputType(Constants.PASSWORD_EDITTEXT_TYPE);
        etRetypeChangePassword.setInputType(Constants.PASSWORD_EDITTEXT_TYPE);
        etChangePassword.setFont("OpenSans-Regular.ttf");
        etRetypeChangePassword.setFont("OpenSans-Regular.ttf");

        // Only the new-password field gets this listener; the retype field is checked only against
        // it in onClick.
        etChangePassword.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (b) {
                    // Clear the field and any previous error when it gains focus
                    etChangePassword.setError(null);
                    etChangePassword.setText("");
                } else {
                    // Validate the entered password when focus is lost
                    if (!etChangePassword.getText().toString().equals("")) {
                        // The boolean result is not used here; on focus loss the check runs only
                        // when the field is non-empty, so an empty field is left alone until the
                        // reset button is pressed.
                        DortadorValidator.isValidPassword(etChangePassword);
                    }
                }
            }
        });

        // Touching the outer layout hides the soft keyboard, so the user can dismiss it without a
        // button press.
        CommonUtils.hideKeyBoardOnTouch(getActivity(), layoutForgotPassword);

        btNext.setOnClickListener(this);
        btSecretQuestion.setOnClickListener(this);
        btResetPassword.setOnClickListener(this);
        btSignIn.setOnClickListener(this);
        // The fragment always starts on the user name step, whatever layout state the XML
        // declares.
        layoutUserName.setVisibility(LinearLayout.VISIBLE);
        layoutSecretLQuestions.setVisibility(LinearLayout.GONE);
        layoutChangePassword.setVisibility(LinearLayout.GONE);
        // INVISIBLE rather than GONE keeps the error line's space reserved, so showing an error
        // later does not shift the fields below it.
        tvUserNameError.setVisibility(TextView.INVISIBLE);

        return view;
    }

    /*
     * This overridden method tracking screen name on resume of fragment
     */
    @Override
    public void onResume() {
        super.onResume();

        CommonUtils.trackScreenName(getActivity(), getString(R.string.forgot_password_view));

    }

    /*
     * This is onClick(View v) method. responsible to handle click events of Views/Widgets in fragment.
     * @Param: View type.
     * @Return: void
     *
     */
    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, including sign-in, before the button is
        // identified.
        CommonUtils.hideDeviceKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.btn_next:
                // Each network step checks connectivity first; when offline, nothing is sent and
                // the host activity, which must be a DortadorActivity for the cast to work,
                // handles the message.
                if (ConnectivityUtil.hasConnection(getActivity())) {
                    // TextUtils.isEmpty only tests for zero length, so a name of "  " (two spaces)
                    // passes and is sent as typed.
                    if (!TextUtils.isEmpty(etUserName.getText().toString())) {
                        tvUserNameError.setVisibility(TextView.INVISIBLE);
                        // The progress dialog shown here stays up until one of the callbacks below
                        // dismisses it.
                        Dialogs.showProgresDialog(getActivity(), this.getResources().getString(R.string.retrieving));
                        ForgotPasswordFacade facade = new ForgotPasswordFacade();
                        // Passing this lets the facade report back through
                        // retrieveSecretQuestionDidSucceedWithResponse or
                        // retrieveSecretQuestionDidFailWithErrorText.
                        facade.makeServiceCallForSecretQuestionByUsername(getActivity(), this, new ForgotPasswordRequest().getJsonForSecretQuestionByUsername(etUserName.getText().toString()));

                    } else {
                        tvUserNameError.setVisibility(TextView.VISIBLE);
                        tvUserNameError.setText(this.getResources().getString(R.string.forgot_password_username_empty));
                    }
                }else {
                    ((DortadorActivity)getActivity()).checkConnectivity();
                }
                break;

            case R.id.btn_secret_question_next:
                if (ConnectivityUtil.hasConnection(getActivity())) {
                    if (!TextUtils.isEmpty(etSecreteQuestions.getText().toString())) {
                        Dialogs.showProgresDialog(getActivity(), this.getResources().getString(R.string.verifying));

                        ForgotPasswordFacade facade = new ForgotPasswordFacade();
                        // The answer is sent together with the user name from step one, so that
                        // field must still hold the name that fetched this question.
                        facade.makeServiceCallForValidateSecretAnswer(getActivity(), this, new ForgotPasswordRequest().getJsonForSecretAnswer(etUserName.getText().toString(), etSecreteQuestions.getText().toString()));

                    } else {
                        tvSecretQuestionError.setVisibility(TextView.VISIBLE);
                        tvSecretQuestionError.setText(this.getResources().getString(R.string.forgot_password_secretquestion_answer_empty));
                    }
                }else {
                    ((DortadorActivity)getActivity()).checkConnectivity();
                }

                break;

            case R.id.btn_reset:
                if (ConnectivityUtil.hasConnection(getActivity())) {
                    // The password rules are checked before the two fields are compared; when the
                    // rules fail, this branch shows nothing itself and sends no request.
                    if (DortadorValidator.isValidPassword(etChangePassword)) {
                        // Plain case-sensitive equality: "Secret1" and "secret1" count as a
                        // mismatch and show the mismatch error.
                        if ((etChangePassword.getText().toString()).equals(etRetypeChangePassword.getText().toString())) {
                            Dialogs.showProgresDialog(getActivity(), this.getResources().getString(R.string.resetting));

                            ForgotPasswordFacade facade = new ForgotPasswordFacade();
                            // Only the first field's text is sent, since at this point it equals
                            // the retype field.
                            facade.changePassword(getActivity(), this, new ForgotPasswordRequest().getJsonForChangePassword(etUserName.getText().toString(), etChangePassword.getText().toString()));
                        } else {
                            tvResetPasswordError.setVisibility(TextView.VISIBLE);
                            tvResetPasswordError.setText(this.getResources().getString(R.string.mismatch_passwords));
                        }
                    }
                }
                else{
                    ((DortadorActivity)getActivity()).checkConnectivity();
                }
                break;
            // The sign-in button only becomes visible after a successful reset, and it leaves by
            // finishing the whole activity.
            case R.id.btn_sign_in:
                getActivity().finish();
                break;

            default:
                break;
        }

    }

    /*
     * This is validateSecretAnswerDidSucceedWithResponse() method. responsible to handle event of
     * on validate secret answer did success. The UI is updated on the UI thread.
     * @Return: void
     *
     */
    public void validateSecretAnswerDidSucceedWithResponse() {
        // If the fragment has been detached when the response arrives, the callback does nothing
        // at all, including leaving the dialog undismissed.
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            // runOnUiThread lets the response arrive on any thread; views are only touched on the
            // main thread, and the runnable runs at once if already there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutUserName.setVisibility(LinearLayout.GONE);
                    layoutSecretLQuestions.setVisibility(LinearLayout.GONE);
                    layoutChangePassword.setVisibility(LinearLayout.VISIBLE);
                    tvTitle.setText(R.string.reset_password);
                    tvResetPasswordError.setVisibility(TextView.INVISIBLE);
                    // Both password fields are emptied so each visit to the reset step starts
                    // blank.
                    etChangePassword.setText("");
                    etRetypeChangePassword.setText("");
                }
            });
        }
    }

    /*
     * This is validateSecretAnswerDidFailWithErrorText(String errorString) method. responsible to handle event of
     * on validate secret answer fail. The UI is updated on the UI thread.
     * @Param: errorString Type: String
     * @Return: void
     */
    public void validateSecretAnswerDidFailWithErrorText(final String errorString) {
        Logger.v("validateSecretAnswerDidFailWithErrorText", errorString);
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On a wrong answer the screen stays on the secret question step with the
                    // answer cleared; errorString is only logged and the user sees a fixed
                    // message.
                    etSecreteQuestions.setText("");
                    tvSecretQuestionError.setVisibility(TextView.VISIBLE);
                    tvSecretQuestionError.setText(getResources().getString(R.string.could_not_valid_answer));
                }
            });
        }
    }

    /*
     * This is retrieveSecretQuestionDidSucceedWithResponse(final ForgotPasswordSecretQuestionResponse values) method. responsible to handle event of
     * on retrieve secret question did success. The UI is updated on the UI thread.
     * @Param: values Type: ForgotPasswordSecretQuestionResponse
     * @Return: void
     */
    public void retrieveSecretQuestionDidSucceedWithResponse(final ForgotPasswordSecretQuestionResponse values) {
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutUserName.setVisibility(LinearLayout.GONE);
                    layoutSecretLQuestions.setVisibility(LinearLayout.VISIBLE);
                    tvTitle.setText(R.string.secret_question);
                    layoutChangePassword.setVisibility(LinearLayout.GONE);
                    // The question text stays in tvSecretQuestion afterwards, which lets
                    // setOnBackClick return to this step without another request.
                    tvSecretQuestion.setText(values.getQuestion());
                    tvSecretQuestionError.setVisibility(TextView.INVISIBLE);
                    etSecreteQuestions.setText("");
                }
            });
        }
    }

    /*
     * This is retrieveSecretQuestionDidFailWithErrorText(String errorString) method. responsible to handle event of
     * on retrieve secret question fail. The UI is updated on the UI thread.
     * @Param: errorString Type: String
     * @Return: void
     */
    public void retrieveSecretQuestionDidFailWithErrorText(final String errorString) {
        Logger.v("retrieveSecretQuestionDidFailWithErrorText:", errorString);

        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the user name forces the user to retype it, which also keeps a
                    // rejected name out of the later requests.
                    etUserName.setText("");
                    tvUserNameError.setVisibility(TextView.VISIBLE);
                    tvUserNameError.setText(getResources().getString(R.string.could_not_retrieve_secret_q_error));
                }
            });
        }
    }

    /*
     * This is changePasswordDidSucceedWithResponse() method. responsible to handle event of
     * on change password did success. The UI is updated on the UI thread.
     * @Return: void
     */
    public void changePasswordDidSucceedWithResponse() {
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same error line is reused to show the success message.
                    tvResetPasswordError.setVisibility(TextView.VISIBLE);
                    tvResetPasswordError.setText(getResources().getString(R.string.password_reset));
                    // Swapping the reset button for sign-in and disabling both password fields
                    // stops the same password being submitted again; the layouts stay on the reset
                    // step.
                    btResetPassword.setVisibility(View.GONE);
                    btSignIn.setVisibility(View.VISIBLE);
                    etRetypeChangePassword.setEnabled(false);
                    etChangePassword.setEnabled(false);
                }
            });

        }
    }

    /*
     * This is changePasswordDidFailWithErrorText(String errorString) method. responsible to handle event of
     * on change password did fail. The UI is updated on the UI thread.
     * @Param: errorString Type: String
     * @Return: void
     */
    public void changePasswordDidFailWithErrorText(final String errorString) {
        Logger.v("changePasswordDidFailWithErrorText", errorString);
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvResetPasswordError.setVisibility(TextView.VISIBLE);
                    tvResetPasswordError.setText(getResources().getString(R.string.could_not_change_password_error));
                }
            });

        }
    }

    /**
     * Only delegates to the superclass; no host interface is captured here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /*
     * This is setOnBackClick() method. responsible to handle event of back press click.
     * @Return: void
     */
    public void setOnBackClick() {
        // Back steps down one level: reset step to secret question, secret question to user name,
        // user name closes the activity. The entered user name and answer text are kept when going
        // back.
        if (layoutUserName.getVisibility() == LinearLayout.VISIBLE) {
            getActivity().finish();
        } else if (layoutSecretLQuestions.getVisibility() == LinearLayout.VISIBLE) {
            tvTitle.setText(R.string.forgot_password);
            layoutUserName.setVisibility(LinearLayout.VISIBLE);
            layoutSecretLQuestions.setVisibility(LinearLayout.GONE);
            layoutChangePassword.setVisibility(LinearLayout.GONE);
            tvUserNameError.setVisibility(TextView.INVISIBLE);
        } else if (layoutChangePassword.getVisibility() == LinearLayout.VISIBLE) {
            // No request is made on going back here, because the question fetched earlier is still
            // displayed.
            tvTitle.setText(R.string.secret_question);
            layoutUserName.setVisibility(LinearLayout.GONE);
            layoutSecretLQuestions.setVisibility(LinearLayout.VISIBLE);
            layoutChangePassword.setVisibility(LinearLayout.GONE);
            tvSecretQuestionError.setVisibility(TextView.INVISIBLE);
        }
    }
}
