/*
 * Lets a user recover a username in one of two ways: by contact email, or by account number plus
 * access code. onClick checks connectivity, decides from which fields are filled which path to
 * validate, shows a progress dialog and hands a JSON request to ForgotUserNameFacade along with
 * this fragment. The four public callback methods each dismiss that dialog and write the outcome
 * into the shared message view on the UI thread. On success they swap the Get Username button for
 * a Sign In button, which closes the host activity. Touching the account number or access code
 * labels pops up a help dialog placed level with the touched label.
 */
package com.dortador.dortador2go.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.DortadorActivity;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.ForgotUserNameFacade;
import com.dortador.dortador2go.requests.ForgotUserNameRequest;
import com.dortador.dortador2go.responses.ForgotUsernameByAccountResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.ConnectivityUtil;
import com.dortador.dortador2go.utils.Constants;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.DortadorValidator;

public class ForgotUserNameFragment extends Fragment implements android.view.View.OnClickListener, View.OnTouchListener{
	private DortadorEditText etContactEmail;
	private DortadorEditText etAccountNumber;
	private DortadorEditText etAccountCode;
	/**
	 * Shared message line that shows validation errors, failure texts and success results,
	 * including the retrieved username.
	 */
	private DortadorTextView tvEmptyEmailError;
	private DortadorButton btGetSignIn;
	private DortadorButton btGetUserName;
	private ImageView imgArrowUp;
	private ImageView imgArrowDown;
	/**
	 * Most recent help dialog created on ACTION_DOWN, kept so that a later ACTION_MOVE can dismiss
	 * it.
	 */
	private Dialog infoDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_forgot_username, container, false); 
		RelativeLayout layoutForgotUsername = (RelativeLayout) view.findViewById(R.id.layout_main);
		btGetUserName = (DortadorButton) view.findViewById(R.id.btn_get_username);
		etContactEmail = (DortadorEditText) view.findViewById(R.id.et_contact_email) ;
		etAccountNumber =(DortadorEditText) view.findViewById(R.id.et_my_account_number);
		etAccountCode = (DortadorEditText) view.findViewById(R.id.et_my_access_code);
		tvEmptyEmailError = (DortadorTextView) view.findViewById(R.id.tv_forgotusername_email_error);
		btGetSignIn = (DortadorButton) view.findViewById(R.id.btn_get_signIn);

		final DortadorTextView tvMyAccountNumber = (DortadorTextView) view.findViewById(R.id.tv_my_account_number);
		final DortadorTextView tvMyAccessCode = (DortadorTextView) view.findViewById(R.id.tv_my_access_code);

		CommonUtils.hideKeyBoardOnTouch(getActivity(), layoutForgotUsername);
		btGetUserName.setOnClickListener(this);
		btGetSignIn.setOnClickListener(this);

		// Reformats the typed account number into the code format, keeping digits only
		etAccountNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only text that does not already match CODE_PATTERN is rewritten, so text that is
                // already well formed is left alone. keepNumbersOnly strips every non-digit, so
                // "12-3a4" becomes "1234" before it is formatted.
                if (s.length() > 0 && !Constants.CODE_PATTERN.matcher(s).matches()) {

                    String input = s.toString();
                    String numbersOnly = keepNumbersOnly(input);
                    String code = CommonUtils.formatNumbersAsCode(numbersOnly);

                    // The listener is detached while setText runs so that afterTextChanged is not
                    // re-entered by its own edit, then reattached for later typing.
                    etAccountNumber.removeTextChangedListener(this);
                    etAccountNumber.setText(code);
                    // setText would otherwise leave the cursor away from the end; placing it after
                    // the last character lets typing continue naturally.
                    etAccountNumber.setSelection(code.length());
                    etAccountNumber.addTextChangedListener(this);
                }
            }

            private String keepNumbersOnly(CharSequence s) {

                return s.toString().replaceAll("[^0-9]", "");
            }
        });

		tvMyAccountNumber.setOnTouchListener(this);
		tvMyAccessCode.setOnTouchListener(this);
		return view;
	}


	@Override
	public void onClick(View v) {

		CommonUtils.hideDeviceKeyboard(getActivity());
		switch (v.getId()) {
		case R.id.btn_get_username:
			// All three flags start false, so when validation fails or the all-empty branch runs,
			// neither service call is made.
			boolean isAccountNumberValid=false;
			boolean isAccessCodeValid=false;
			boolean isEmailValid=false;

			if(ConnectivityUtil.hasConnection(getActivity()))
			{
				if(TextUtils.isEmpty(etContactEmail.getText().toString()) &&
						TextUtils.isEmpty(etAccountNumber.getText().toString())&& TextUtils.isEmpty(etAccountCode.getText().toString()))
				{
					tvEmptyEmailError.setVisibility(View.VISIBLE);
					tvEmptyEmailError.setText(R.string.forgot_username_emptyemail_emptyaccountnumber_error);
				}
				else if(TextUtils.isEmpty(etAccountNumber.getText().toString()) &&
						TextUtils.isEmpty(etAccountCode.getText().toString()) && !TextUtils.isEmpty(etContactEmail.getText().toString()))
				{
					isEmailValid=DortadorValidator.isEmailAddress(etContactEmail);
				}
				else
				{
					isAccountNumberValid=DortadorValidator.isAccountNumer(etAccountNumber);
					isAccessCodeValid=DortadorValidator.isAccountPIN(etAccountCode);

				}

				// The branches above are exclusive, so at most one request is sent. The account
				// number is sent with hyphens removed, while the access code is sent as typed. The
				// message line is hidden once the request is started.
				if(isAccountNumberValid && isAccessCodeValid)
				{

					Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.retrieving_username));
					new ForgotUserNameFacade().makeServiceCallForUsernameByAccountAndPin(getActivity(),this,new ForgotUserNameRequest().getJsonForUsernameByAccountAndPin(CommonUtils.getAccountNumberWithoutHyphen(etAccountNumber.getText().toString()), etAccountCode.getText().toString()));
					tvEmptyEmailError.setVisibility(View.INVISIBLE);
				}
				else if(isEmailValid)
				{
					Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.verifying));
					new ForgotUserNameFacade().makeServiceCallForUsernameToEmail(getActivity(),this,new ForgotUserNameRequest().getJsonForUsernameToEmailReq(etContactEmail.getText().toString()));
					tvEmptyEmailError.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				((DortadorActivity)getActivity()).checkConnectivity();

			}

			break;

		case R.id.btn_get_signIn:
			getActivity().finish();
			break;

		}
	}

	/**
	 * If the fragment is no longer attached, nothing happens, not even dismissing the dialog. The
	 * view changes are posted through runOnUiThread so they run on the UI thread whatever thread
	 * calls this. The response must be a ForgotUsernameByAccountResponse, or the cast inside run
	 * throws.
	 */
	public void retrieveUsernameDidSucceedWithResponse(final GlobalResponse response)
	{
		if(getActivity()!=null){
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					tvEmptyEmailError.setVisibility(View.VISIBLE);
					tvEmptyEmailError.setText(getResources().getString(R.string.your_username) +" "+ ((ForgotUsernameByAccountResponse)response).getUsername());
					btGetUserName.setVisibility(View.GONE);
					btGetSignIn.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Leaves the Get Username button visible so the user can correct the input and retry. The
	 * error text is only logged, and a fixed message is shown instead.
	 */
	public void retrieveUsernameDidFailWithErrorText(String errorString)
	{
		Logger.v("retrieveUsernameDidFailWithErrorText", errorString);
		if(getActivity()!=null){
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					tvEmptyEmailError.setVisibility(View.VISIBLE);
					tvEmptyEmailError.setText(getActivity().getResources().getString(R.string.couldnot_retrieve_username));
				}
			});
		}
	}

	/**
	 * Email path success: only a confirmation text is shown, since the username itself is not
	 * returned to this screen.
	 */
	public void sendUsernameToEmailSucceedWithResponse()
	{
		if(getActivity()!=null){
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					tvEmptyEmailError.setVisibility(View.VISIBLE);
					tvEmptyEmailError.setText(getResources().getString(R.string.email_success_for_username));
					btGetUserName.setVisibility(View.GONE);
					btGetSignIn.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Like the account-path failure, the button stays visible so that another attempt is possible.
	 */
	public void sendUsernameToEmailDidFailWithErrorText(String errorString)
	{
		Logger.v("sendUsernameToEmailDidFailWithErrorText", errorString);
		if(getActivity()!=null){
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					tvEmptyEmailError.setVisibility(View.VISIBLE);
					tvEmptyEmailError.setText(getActivity().getResources().getString(R.string.couldnot_send_username));
				}
			});
		}
	}

	/**
	 * Every ACTION_DOWN builds a fresh Dialog, and ACTION_MOVE dismisses the latest one. ACTION_UP
	 * is not handled, so the dialog stays open after the finger lifts. Returning true consumes
	 * every touch event on the label.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			infoDialog = new Dialog(getActivity());
			showInfoDialogPopup(v,infoDialog);
			break;
		case MotionEvent.ACTION_MOVE:
			if (infoDialog != null) {
				infoDialog.dismiss();
			}
			break;


		}
		return true;
	}

	/**
	 * requestWindowFeature is called before setContentView, because Android rejects window
	 * features once content has been added. The arrow fields are assigned here before
	 * setLayoutParams reads them. Both labels use the same section of the layout and differ only
	 * in the help image; a view with any other id shows the layout as inflated.
	 */
	@SuppressWarnings("deprecation")
	public void showInfoDialogPopup(View v,Dialog dialog)
	{
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_inforamtion);
		RelativeLayout layoutAccountAccs=(RelativeLayout) dialog.findViewById(R.id.layout_account_accs);
		RelativeLayout layoutAccountInfo=(RelativeLayout) dialog.findViewById(R.id.layout_account_info);
		imgArrowUp=(ImageView) dialog.findViewById(R.id.image_arrow);
		imgArrowDown=(ImageView) dialog.findViewById(R.id.image_arrow_down);
		ImageView imgDialog=(ImageView) dialog.findViewById(R.id.img_dialog);

		// The window attributes are edited in place by setLayoutParams before show() is called.
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		Dialogs.addTransparency(dialog);
		switch (v.getId()) {
		case R.id.tv_my_account_number:

			setLayoutParams(wmlp,v,"accountnumber");
			layoutAccountAccs.setVisibility(View.VISIBLE);
			imgDialog.setVisibility(View.VISIBLE);
			imgDialog.setImageResource(R.drawable.account_number_help);
			layoutAccountInfo.setVisibility(View.GONE);
			imgArrowDown.setVisibility(View.GONE);


			break;

		case R.id.tv_my_access_code:

			setLayoutParams(wmlp,v,"access");
			layoutAccountAccs.setVisibility(View.VISIBLE);
			imgDialog.setVisibility(View.VISIBLE);
			imgDialog.setImageResource(R.drawable.access_code_help);
			layoutAccountInfo.setVisibility(View.GONE);
			imgArrowDown.setVisibility(View.GONE);

			break;

		}
		dialog.show();
	}

	// Places the dialog at the top, level with the touched view
	private void setLayoutParams(WindowManager.LayoutParams wmlp,View v,String pos)
	{
		// getLocationOnScreen fills the array with x and y, and only y is used. With gravity TOP,
		// a label at screen y 640 gives wmlp.y 640, so the dialog starts level with the label. The
		// down arrow set INVISIBLE here is then made GONE by the caller.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		wmlp.y = location[1];
		imgArrowUp.setVisibility(View.VISIBLE);
		imgArrowDown.setVisibility(View.INVISIBLE);
		wmlp.gravity = Gravity.TOP;

	}

	/**
	 * The screen name is reported on every resume, using the login_page string rather than a
	 * forgot-username one.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		CommonUtils.trackScreenName(getActivity(),getResources().getString(R.string.login_page));
	}
}
