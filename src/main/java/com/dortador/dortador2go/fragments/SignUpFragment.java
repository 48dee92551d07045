/*
 * Runs a two-stage sign-up screen: first the account number and access code are checked with a
 * verification service call, then a registration form is shown and submitted. Each service call
 * goes through SignUpFacade, and the results come back through this fragment's public callback
 * methods, which post their UI updates to the main thread. The verification callback stores
 * registrationStatus, the hyphen-free accountNumber and, for partially registered accounts, the
 * name and email used to prefill the form. The create-user click depends on that state, so
 * verification must succeed before registration is submitted. The secret-question spinner is
 * filled from DbManager, and each selection is mapped back to a numeric id for the request.
 */
package com.dortador.dortador2go.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.DortadorActivity;
import com.dortador.dortador2go.activitys.WebViewActivity;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorCheckBox;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.facades.SignUpFacade;
import com.dortador.dortador2go.requests.CompleteRegistrationRequest;
import com.dortador.dortador2go.requests.RegistrationRequest;
import com.dortador.dortador2go.requests.UsernameCheckRequest;
import com.dortador.dortador2go.requests.VerifyAccountRequest;
import com.dortador.dortador2go.responses.CompleteRegistrationResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.RegistrationResponse;
import com.dortador.dortador2go.responses.VerifyAccountResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.ConnectivityUtil;
import com.dortador.dortador2go.utils.Constants;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.DortadorValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 
 * SignUpFragment - This class is used to provide user an interface to create
 * a user for their account. User needs to enter account number and access code
 * to go with registration.
 * 
 */
public class SignUpFragment extends Fragment implements OnClickListener, OnTouchListener, OnItemSelectedListener {

	/**
	 * tvTitle is not part of this fragment's layout; it belongs to the hosting activity and is
	 * resolved in onCreateView from the id stored in the arguments.
	 */
	private DortadorTextView tvSignUpFeedbackLabel, tvAgreeTerms, tvTitle;
	private LinearLayout layoutVerifyAccount;
	private RelativeLayout layoutRegistration;
	private DortadorEditText etAccountNumber, etAccountPin;
	private DortadorEditText etFirstName, etLastName, etContactEmail, etUserName, etPassword, etReTypePassword, etSecretQuestions,
			etAnswer;
	private ProgressBar pbCheckUser;
	/**
	 * registrationStatus holds the matched status string resource after verification, or an empty
	 * string for other statuses; the three partial fields are filled only for a partially
	 * registered account.
	 */
	private String registrationStatus, partialUserFirstName, partialUserLastName, partialUserEmail;
	/**
	 * Digits only, with hyphens removed; set by the Next click and set again by the plain
	 * registration branch of the create-user click.
	 */
	private String accountNumber;
	/**
	 * Written only by the create-user click; the Next click declares local variables with the same
	 * names, so it leaves these fields unchanged.
	 */
	boolean validAccountNumber, validAccountPin;
	private Spinner spinnerSecretQuestions;
	/**
	 * Spinner display strings, filled in the iteration order of secretQuestionMap; cleared before
	 * each fill so recreating the view does not duplicate entries.
	 */
	private ArrayList<String> questionList = new ArrayList<String>();
	/**
	 * Maps question id to question text; the spinner shows the texts, and onItemSelected maps a
	 * chosen text back to its id.
	 */
	private HashMap<Integer, String> secretQuestionMap;
	/**
	 * Stays 0, the int default, until onItemSelected matches a selection; it is sent as a string
	 * in both registration requests.
	 */
	private int questionIDForRequest;
	private DortadorCheckBox cbTos;
	/**
	 * Holds the most recent help dialog created by onTouch, so a later move event can dismiss it.
	 */
	private Dialog helpDialog;

	/**
	 * The title view must have an id and must sit in the hosting activity's view tree, because
	 * only its id is stored and onCreateView looks it up with getActivity().findViewById.
	 */
	public static SignUpFragment newInstance(Activity act, ViewGroup container, DortadorTextView tvTitle) {
		SignUpFragment fragment = new SignUpFragment();
		Bundle bundle = new Bundle();
		// The title view's id travels in the argument bundle; onCreateView looks the view up in the
		// activity.
		bundle.putInt("STV", tvTitle.getId());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.d("onAttach", "start!");
	}

	/**
	 * called when the fragment is created
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("onCreate", "start!");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.d("onViewCreated", "start!");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.d("onStart", "start!");
	}

	/**
	 * To create the view
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return the inflated sign up view
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		Logger.d("onCreateView", "start!");

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_signup, container, false);

		Bundle bundle = getArguments();
		// Needs the bundle built by newInstance; if the fragment is created without arguments,
		// getArguments returns null here.
		tvTitle = (DortadorTextView) getActivity().findViewById(bundle.getInt("STV"));

		DortadorTextView tvMyAccountNumber = (DortadorTextView) view.findViewById(R.id.tv_my_account_number);
		DortadorTextView tvMyAccessCode = (DortadorTextView) view.findViewById(R.id.tv_my_access_code);
		RelativeLayout layoutSignUp = (RelativeLayout) view.findViewById(R.id.rlayout_main);
		layoutVerifyAccount = (LinearLayout) view.findViewById(R.id.layout_verify_account);
		layoutRegistration = (RelativeLayout) view.findViewById(R.id.layout_registration);
		tvSignUpFeedbackLabel = (DortadorTextView) view.findViewById(R.id.tv_signup_feedbacklabel);
		tvAgreeTerms = (DortadorTextView) view.findViewById(R.id.tv_error_agree_terms);
		pbCheckUser = (ProgressBar) view.findViewById(R.id.progress_user_check);

		etAccountNumber = (DortadorEditText) view.findViewById(R.id.et_my_account_number);
		etAccountPin = (DortadorEditText) view.findViewById(R.id.et_my_access_code);
		etFirstName = (DortadorEditText) view.findViewById(R.id.et_firstname);
		etLastName = (DortadorEditText) view.findViewById(R.id.et_lastname);
		etContactEmail = (DortadorEditText) view.findViewById(R.id.et_cntct_email);
		etUserName = (DortadorEditText) view.findViewById(R.id.et_username);
		etPassword = (DortadorEditText) view.findViewById(R.id.et_password);
		// The password input type masks what is typed; both password fields use the same type.
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etReTypePassword = (DortadorEditText) view.findViewById(R.id.et_re_passwd);
		etReTypePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus wipes both the text and its error, so the user always retypes the
				// whole password. Losing focus validates only non-empty text; an empty password is
				// caught later by the create-user click.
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
		etAnswer = (DortadorEditText) view.findViewById(R.id.et_answer);
		DortadorButton btNext = (DortadorButton) view.findViewById(R.id.btn_next);
		DortadorButton btRegister = (DortadorButton) view.findViewById(R.id.btn_create_user);
		DortadorTextView tvTermsAndConditionsAndPrivacy = (DortadorTextView) view.findViewById(R.id.tv_tos);
		spinnerSecretQuestions = (Spinner) view.findViewById(R.id.sp_sqstn);
		etSecretQuestions = (DortadorEditText) view.findViewById(R.id.et_sqstn);
		cbTos = (DortadorCheckBox) view.findViewById(R.id.cb_tos);

		// Focus is cleared from the account fields so neither field opens focused with the
		// keyboard up.
		etAccountNumber.clearFocus();
		etAccountPin.clearFocus();

		// Every message this label shows is an error, and empty text is used to clear it.
		tvSignUpFeedbackLabel.setTextColor(getActivity().getResources().getColor(R.color.altice_error));

		// OnClick Listener
		btNext.setOnClickListener(this);
		btRegister.setOnClickListener(this);
		tvMyAccountNumber.setOnClickListener(this);
		tvMyAccessCode.setOnClickListener(this);

		CommonUtils.hideKeyBoardOnTouch(getActivity(), layoutSignUp);

		etContactEmail.setOnFocusChangeListener(new OnFocusChangeListener() {

			// Validate contact email address
			@Override
			public void onFocusChange(View arg0, boolean isFocus) {
				// The email is checked only when the field loses focus with text in it; the
				// create-user click validates it again whether or not it is empty.
				if (isFocus == false) {
					if (!TextUtils.isEmpty(etContactEmail.getText().toString())) {
						DortadorValidator.isEmailAddress(etContactEmail);
					}
				}

			}
		});

		// Builds the terms line from three styled spans. The terms span opens WebViewActivity with
		// webviewcontent 0, and the privacy span opens it with 1.
		SpannableString termsAndServices = new SpannableString(getResources().getString(R.string.terms_services));
		SpannableString dortadorUser = new SpannableString(getResources().getString(R.string.tc2));
		SpannableString privacyPolicy = new SpannableString(getResources().getString(R.string.privacy_policy));

		dortadorUser.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.altice_hint_color)), 0, dortadorUser.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsAndServices.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dortador_blue)), 0,
				termsAndServices.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacyPolicy.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dortador_blue)), 0, privacyPolicy.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		termsAndServices.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("webviewcontent", 0));
			}
		}, 0, termsAndServices.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacyPolicy.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("webviewcontent", 1);
				startActivity(intent);
			}
		}, 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the TextView does not send taps to the ClickableSpan onClick
		// handlers.
		tvTermsAndConditionsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

		// TextUtils.concat keeps the spans of its parts, giving a line of the form "<tc2> <terms>
		// & <privacy>" in which only the last two parts are links.
		tvTermsAndConditionsAndPrivacy.setText(TextUtils.concat(dortadorUser, " ", termsAndServices, " & ", privacyPolicy));

		// Focus listener for checking the User name availability
		etUserName.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean isFocus) {
				// On blur with a name entered, this shows the progress bar, hides any earlier
				// success mark and asks the facade to check the name. The result arrives later in
				// usernameAvailableReceivedResponse, usernameUnavailableReceivedResponse or
				// usernameCheckFailedWithErrorText. Regaining focus hides the success mark,
				// because the name may be about to change.
				if (isFocus == false) {

					if (!TextUtils.isEmpty(etUserName.getText().toString())) {

						pbCheckUser.setVisibility(View.VISIBLE);
						etUserName.hideAvailabilitySuccessView();
						SignUpFacade signUpFacade = new SignUpFacade();
						signUpFacade.makeServiceCallForCheckUser(getActivity(), SignUpFragment.this, new UsernameCheckRequest()
								.getJson(etUserName.getText().toString()));

					}

				} else {
					etUserName.hideAvailabilitySuccessView();
				}
			}
		});

		etSecretQuestions.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean newValue) {

				// The edit text only stands in for the spinner; on first focus it is swapped out
				// for the spinner. clearCreateUserFields performs the same swap.
				if (newValue) {
					etSecretQuestions.setVisibility(View.GONE);
					spinnerSecretQuestions.setVisibility(View.VISIBLE);
				}

			}
		});
		// The database is opened before the question queries that follow.
		DbManager.getInstance(getActivity()).open();
		ArrayList<String> nameList = (ArrayList<String>) DbManager.getInstance(getActivity()).getSecretQuestionsText();

		questionList.clear();
		// Each map entry's text is added to questionList, so the spinner order follows the map's
		// key iteration order.
		secretQuestionMap = DbManager.getInstance(getActivity()).getSecretQuestionsList();

		for (int key : secretQuestionMap.keySet()) {

			Logger.v("secret question key", key + " = " + secretQuestionMap.get(key));
			questionList.add(secretQuestionMap.get(key));
		}
		DortadorSpinnerAdapter secQuesAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, questionList,
				true);
		spinnerSecretQuestions.setAdapter(secQuesAdapter);
		secQuesAdapter.notifyDataSetChanged();
		Logger.d("spinnerSecretQuestions", "setOnItemSelectedListener");
		// Android spinners report their initial selection after layout, so this listener can set
		// questionIDForRequest for the first question before the user picks one.
		spinnerSecretQuestions.setOnItemSelectedListener(this);

		// The screen starts on the verification stage; showRegistrationScreen and setOnBackClick
		// switch between the two stages later.
		layoutVerifyAccount.setVisibility(View.VISIBLE);
		tvTitle.setText(getResources().getString(R.string.sign_up));
		layoutRegistration.setVisibility(View.GONE);
		etAccountNumber.setFocusableInTouchMode(true);

		// On Touch Listener
		tvMyAccountNumber.setOnTouchListener(this);
		tvMyAccessCode.setOnTouchListener(this);

		etAccountNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// nothing to do here
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// nothing to do here
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Empty text is skipped, so clearing the field does not trigger a reformat.
				if (editable.length() > 0) {
					// Text that already matches CODE_PATTERN is left alone, which stops the
					// reformat from repeating on its own output.
					if (!Constants.CODE_PATTERN.matcher(editable).matches()) {
						String input = editable.toString();
						// Every non-digit is dropped before formatting; for example, "12a-3"
						// becomes "123", and then formatNumbersAsCode lays it out.
						String numbersOnly = keepNumbersOnly(input);
						String code = CommonUtils.formatNumbersAsCode(numbersOnly);

						// The watcher is removed while the text is replaced, or setText would call
						// afterTextChanged again from inside itself; the cursor is then moved to
						// the end of the new text.
						etAccountNumber.removeTextChangedListener(this);
						etAccountNumber.setText(code);
						etAccountNumber.setSelection(code.length());
						etAccountNumber.addTextChangedListener(this);
					}
				}
			}

			private String keepNumbersOnly(CharSequence s) {
				return s.toString().replaceAll("[^0-9]", "");
			}
		});

		return view;

	}

	/**
	 * called when activity is created
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * On click method
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Runs for every click, including the help labels, before the switch on the view id.
		CommonUtils.hideDeviceKeyboard(getActivity());
		switch (v.getId()) {
		case R.id.btn_next:
			if (ConnectivityUtil.hasConnection(getActivity())) {
				// Both validators are called before the result is combined, so errors for the
				// number and the PIN can show at the same time.
				boolean validAccountNumber = DortadorValidator.isAccountNumer(etAccountNumber);
				boolean validAccountPin = DortadorValidator.isAccountPIN(etAccountPin);

				if (validAccountNumber && validAccountPin && !TextUtils.isEmpty(etAccountNumber.getText().toString())
						&& !TextUtils.isEmpty(etAccountPin.getText().toString())) {
					// The hyphen-free number is kept in the field so that a later completion
					// request uses the same value that was verified.
					accountNumber = CommonUtils.getAccountNumberWithoutHyphen(etAccountNumber.getText().toString());

					// This progress dialog is dismissed by accountVerificationReceivedResponse or
					// accountVerificationFailedWithErrorText.
					Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.verifying));
					SignUpFacade signUpFacade = new SignUpFacade();
					signUpFacade.makeServiceCallForVerifyAccount(getActivity(), SignUpFragment.this,
							new VerifyAccountRequest().getJson(accountNumber, etAccountPin.getText().toString()));
				}
			} else
				((DortadorActivity) getActivity()).checkConnectivity();
			break;

		case R.id.btn_create_user:
			if (ConnectivityUtil.hasConnection(getActivity())) {
				// Every check runs before the combined test, so one tap shows all invalid fields
				// at once. The mismatch check on the retyped password runs only when the password
				// itself is valid.
				validAccountNumber = DortadorValidator.isAccountNumer(etAccountNumber);
				validAccountPin = DortadorValidator.isAccountPIN(etAccountPin);
				boolean validContactEmail = DortadorValidator.isEmailAddress(etContactEmail);
				boolean validUserName = DortadorValidator.isUserName(etUserName);
				boolean validRetypePassword = true;
				boolean validAnswer = !TextUtils.isEmpty(etAnswer.getText().toString());
				// The required message is shown only if the answer field is not already showing an
				// error, so an existing message is not replaced.
				if (!validAnswer && !etAnswer.isShowingErrorMessage) {
					etAnswer.showErrorWithMessage(getResources().getString(R.string.required));
				}
				boolean validPassword = DortadorValidator.isValidPassword(etPassword);
				if (validPassword) {
					if (!etReTypePassword.getText().toString().equals(etPassword.getText().toString())) {
						etReTypePassword.showErrorWithMessage(getResources().getString(R.string.mismatch_passwords));
						validRetypePassword = false;
					}
				}

				if (validAccountNumber && validAccountPin && validContactEmail && validUserName && validPassword && validRetypePassword
						&& validAnswer) {
					// The terms checkbox is checked last; its error appears only when every field
					// is valid.
					if (cbTos.isChecked()) {
						Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.creating_user));
						tvAgreeTerms.setText("");
						// A partially registered account is completed with the accountNumber
						// stored by the Next click; any other status starts a new registration
						// with the current field text minus hyphens. The two requests take
						// username and email in opposite argument order.
						if (registrationStatus.equalsIgnoreCase(getResources().getString(R.string.account_partially_registered))) {
							new SignUpFacade().completePrimaryRegistration(
									getActivity(),
									SignUpFragment.this,
									new CompleteRegistrationRequest().getJson(accountNumber, etFirstName.getText().toString(), etLastName
											.getText().toString(), etUserName.getText().toString(), etPassword.getText().toString(),
											etContactEmail.getText().toString(), String.valueOf(questionIDForRequest), etAnswer.getText()
													.toString()));
						} else {
							accountNumber = etAccountNumber.getText().toString().replaceAll("-", "");
							new SignUpFacade().registerPrimaryUser(
									getActivity(),
									SignUpFragment.this,
									new RegistrationRequest().getJson(accountNumber, etFirstName.getText().toString(), etLastName
											.getText().toString(), etContactEmail.getText().toString(), etUserName.getText().toString(),
											etPassword.getText().toString(), String.valueOf(questionIDForRequest), etAnswer.getText()
													.toString()));
						}
					} else {
						tvAgreeTerms.setText(getResources().getString(R.string.error_tos));
					}
				}
			} else
				((DortadorActivity) getActivity()).checkConnectivity();
			break;
		default:
			break;
		}
	}

	// Network response listeners: webservice call backs

	/**
	 * Verify account response
	 * 
	 * @param verifyAccountResponse
	 */
	public void accountVerificationReceivedResponse(final VerifyAccountResponse verifyAccountResponse) {
		// Skipped when the fragment is no longer attached; the UI work is posted to the main
		// thread with runOnUiThread.
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tvSignUpFeedbackLabel.setText("");
					// Cleared first so an earlier status cannot carry over. Statuses are matched
					// case-insensitively against string resources; an unmatched status leaves the
					// label empty and the form hidden.
					registrationStatus = "";
					String status = verifyAccountResponse.getServiceResponse().getStatus();

					if (status.equalsIgnoreCase(getResources().getString(R.string.account_partially_registered))) {
						registrationStatus = getResources().getString(R.string.account_partially_registered);

						// Only this status supplies a name and email, which showRegistrationScreen
						// uses to prefill the form.
						partialUserFirstName = verifyAccountResponse.getFirstName();
						partialUserLastName = verifyAccountResponse.getLastName();
						partialUserEmail = verifyAccountResponse.getAlternateEmail();
						showRegistrationScreen();
					} else if (status.equalsIgnoreCase(getResources().getString(R.string.account_not_registered))) {
						registrationStatus = getResources().getString(R.string.account_not_registered);
						showRegistrationScreen();
					} else if (status.equalsIgnoreCase(getResources().getString(R.string.account_already_registered))) {
						showExistingUserVerificationError();
					} else if (status.equalsIgnoreCase(getResources().getString(R.string.account_not_verified))) {
						tvSignUpFeedbackLabel.setText(getResources().getString(R.string.could_not_verify_account_pin));
					} else if (status.equalsIgnoreCase(getResources().getString(R.string.service_exception))) {
						tvSignUpFeedbackLabel.setText(getResources().getString(R.string.verify_account_error));
					}
				}

			});
		}

	}

	/**
	 * Prefills from the stored partial data only for a partially registered account, then hides
	 * the verification stage and shows the form under the create-user title.
	 */
	private void showRegistrationScreen() {
		if (registrationStatus.equalsIgnoreCase(getResources().getString(R.string.account_partially_registered))) {
			etFirstName.setText(partialUserFirstName);
			etLastName.setText(partialUserLastName);
			etContactEmail.setText(partialUserEmail);
		}
		layoutVerifyAccount.setVisibility(View.GONE);
		tvTitle.setText(R.string.create_main_user);
		layoutRegistration.setVisibility(View.VISIBLE);

	}

	private void showExistingUserVerificationError() {
		Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
				getResources().getString(R.string.existing_user_found), getResources().getString(R.string.account_already_registered_desc));
	}

	/**
	 * A failed call shows the same label text as a not-verified status, so the user sees one
	 * message for both.
	 */
	public void accountVerificationFailedWithErrorText(final String errorString) {
		if (getActivity() != null) {
			Logger.w("accountVerificationFailedWithErrorText", errorString);
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tvSignUpFeedbackLabel.setText(getResources().getString(R.string.could_not_verify_account_pin));
				}
			});

		}

	}

	/**
	 * Both registration success callbacks pass their status to handleRegistrationResponseStatus,
	 * so the completion and new-registration paths end the same way.
	 */
	public void completeRegistrationSucceededWithResponse(final CompleteRegistrationResponse createUserResponse) {
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleRegistrationResponseStatus(createUserResponse.getServiceResponse().status);
				}
			});
		}

	}

	/**
	 * Only the registered status counts as success; already registered gets its own dialog, and
	 * any other status, including an unknown one, gets the generic failure dialog.
	 */
	private void handleRegistrationResponseStatus(String status) {
		if (status.equalsIgnoreCase(getResources().getString(R.string.account_registered))) {
			handleSuccessfulRegistration();
		} else if (status.equalsIgnoreCase(getResources().getString(R.string.account_already_registered))) {
			showExistingUserRegistrationError();
		} else {
			showGenericUserRegistrationError();
		}
	}

	private void handleSuccessfulRegistration() {
		// Saves the boolean preference show_ezpay_dialog as true before finishing the hosting
		// activity.
		CommonUtils.saveBooleanPreferences(getActivity(), "show_ezpay_dialog", true);

		getActivity().finish();
	}

	private void showExistingUserRegistrationError() {
		Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
				getResources().getString(R.string.user_creation_failed), getResources().getString(R.string.account_already_registered_desc));
	}

	private void showGenericUserRegistrationError() {
		Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
				getResources().getString(R.string.user_creation_failed), getResources().getString(R.string.account_problem));
	}

	public void registrationSucceededWithResponse(final RegistrationResponse registerResponse) {
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					handleRegistrationResponseStatus(registerResponse.getServiceResponse().status);
				}
			});
		}

	}

	/**
	 * The failure text goes to the terms error label under the checkbox, which the next successful
	 * submit clears.
	 */
	public void registrationFailedWithErrorText(final String errorString) {
		if (getActivity() != null) {
			Logger.w("registrationFailedWithErrorText", errorString);
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tvAgreeTerms.setText(getResources().getString(R.string.user_creation_failed));
				}
			});
		}

	}

	/**
	 * Hides the progress bar started by the username focus listener and marks the name as
	 * available.
	 */
	public void usernameAvailableReceivedResponse(GlobalResponse globalResponse) {
		if (getActivity() != null) {
			Logger.w("usernameAvailableReceivedResponse", globalResponse.toString());
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pbCheckUser.setVisibility(View.GONE);
					etUserName.showAvailabilitySuccessView();
				}
			});
		}
	}

	/**
	 * Hides the progress bar and shows the username_not_found message as an error on the username
	 * field.
	 */
	public void usernameUnavailableReceivedResponse(GlobalResponse globalResponse) {
		if (getActivity() != null) {
			Logger.w("usernameUnavailableReceivedResponse", globalResponse.toString());
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pbCheckUser.setVisibility(View.GONE);
					etUserName.showErrorWithMessage(getResources().getString(R.string.username_not_found));
				}
			});
		}
	}

	/**
	 * Only logs; the posted runnable has an empty body, so the UI stays as it was.
	 */
	public void usernameCheckFailedWithErrorText(final String errorString) {
		Logger.w("usernameCheckFailedWithErrorText", errorString);

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * From the registration stage this returns to verification and clears field errors, but the
	 * typed text is kept; from the verification stage it finishes the activity.
	 */
	public void setOnBackClick() {
		if (layoutRegistration.getVisibility() == View.VISIBLE) {
			layoutRegistration.setVisibility(View.GONE);
			tvTitle.setText(R.string.sign_up);
			layoutVerifyAccount.setVisibility(View.VISIBLE);
			clearCreateUserFields();
		} else if (layoutVerifyAccount.getVisibility() == View.VISIBLE) {
			getActivity().finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press builds a new help dialog and shows it, a release performs the click, and
		// movement dismisses the most recent dialog. The event is always consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			helpDialog = new Dialog(getActivity());
			showDialog(v, helpDialog);
			break;
		case MotionEvent.ACTION_UP:
			v.performClick();
			break;
		case MotionEvent.ACTION_MOVE:
			if (helpDialog != null) {
				helpDialog.dismiss();
			}
			break;

		}
		return true;
	}

	/**
	 * The dialog is placed at the top of the screen at the tapped view's vertical position; the
	 * help picture depends on which label was touched.
	 */
	public void showDialog(View v, Dialog dialog) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature is requested before setContentView, as Dialog requires.
		dialog.setContentView(R.layout.dialog_inforamtion);
		RelativeLayout layoutAccountAccess = (RelativeLayout) dialog.findViewById(R.id.layout_account_accs);
		RelativeLayout layoutAccountInfo = (RelativeLayout) dialog.findViewById(R.id.layout_account_info);
		ImageView imgArrowDown = (ImageView) dialog.findViewById(R.id.image_arrow_down);
		imgArrowDown.setVisibility(View.INVISIBLE);

		ImageView imageDialog = (ImageView) dialog.findViewById(R.id.img_dialog);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		Dialogs.addTransparency(dialog);
		wmlp.gravity = Gravity.TOP;
		switch (v.getId()) {
		case R.id.imageButton:
			setLayoutParams(wmlp,v,"info");
			layoutAccountAccess.setVisibility(View.GONE);
			imageDialog.setVisibility(View.GONE);
			layoutAccountInfo.setVisibility(View.VISIBLE);
			imgArrowDown.setVisibility(View.GONE);
			break;

		case R.id.tv_my_account_number:
			setLayoutParams(wmlp,v,"accountnumber");
			layoutAccountAccess.setVisibility(View.VISIBLE);
			layoutAccountInfo.setVisibility(View.GONE);
			imgArrowDown.setVisibility(View.GONE);
			imageDialog.setVisibility(View.VISIBLE);
			imageDialog.setImageResource(R.drawable.account_number_help);
			break;
		case R.id.tv_my_access_code:
			setLayoutParams(wmlp,v,"access");

			layoutAccountAccess.setVisibility(View.VISIBLE);
			layoutAccountInfo.setVisibility(View.GONE);
			imgArrowDown.setVisibility(View.GONE);
			imageDialog.setVisibility(View.VISIBLE);
			imageDialog.setImageResource(R.drawable.access_code_help);
			break;

		}

		dialog.show();
	}

	private void setLayoutParams(android.view.WindowManager.LayoutParams wmlp, View v, String pos) {
		int[] location = new int[2];
		// location[0] is the view's screen x and location[1] its screen y. For a label at (40,
		// 600), the dialog gets y = 600; only the "info" case also copies x = 40.
		v.getLocationOnScreen(location);
		
		if(pos.equals("info")){
			wmlp.y = location[1];
			wmlp.x = location[0];
		} else {
			wmlp.y = location[1];
		}
	}

	/**
	 * Resets the registration form's error state, both the shown errors and the
	 * isShowingErrorMessage flags, shows the spinner again and unticks the terms box. Field text
	 * is not cleared.
	 */
	public void clearCreateUserFields() {
		etUserName.clearErrors();
		etUserName.isShowingErrorMessage = false;
		etFirstName.clearErrors();
		etFirstName.isShowingErrorMessage = false;
		etLastName.clearErrors();
		etLastName.isShowingErrorMessage = false;
		etContactEmail.clearErrors();
		etContactEmail.isShowingErrorMessage = false;
		etUserName.clearErrors();
		etUserName.isShowingErrorMessage = false;
		etPassword.clearErrors();
		etPassword.isShowingErrorMessage = false;
		etReTypePassword.clearErrors();
		etReTypePassword.isShowingErrorMessage = false;
		etSecretQuestions.setVisibility(View.GONE);
		spinnerSecretQuestions.setVisibility(View.VISIBLE);
		etAnswer.isShowingErrorMessage = false;
		etAnswer.clearErrors();
		cbTos.setChecked(false);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Logger.d("SignUpFragment", "onItemSelected() position: " + position + ", id: " + id + ", view: " + view
				+ ", parent: " + parent);
		// A null view is ignored. For the question spinner, the selected text is looked up in
		// secretQuestionMap to find its id.
		if (view != null) {
			Logger.d("SignUpFragment", "onItemSelected() position: " + position + ", id: " + id + ", view: "
					+ view.getId() + ", parent: " + parent);
			switch (parent.getId()) {

			case R.id.sp_sqstn:
				Logger.d("SignUpFragment", "onItemSelected position: " + position);

				// Get selected question
				String selectedQuestion = (String) spinnerSecretQuestions.getSelectedItem();
				Logger.d("selected state", selectedQuestion);

				// Get question key set
				Set<Integer> secQuesKeySet = secretQuestionMap.keySet();
				for (int key : secQuesKeySet) {
					Logger.d("current key", String.valueOf(key));

					// Matching ignores case; if two ids share the same text, the last one found in
					// key iteration order wins.
					if (secretQuestionMap.get(key).equalsIgnoreCase(selectedQuestion)) {
						// Get question ID
						questionIDForRequest = key;
						Logger.d("question key", String.valueOf(questionIDForRequest));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On each resume, reports the screen using the login_page string as its name.
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.login_page));
	}

}
