/*
 * Shows a full-screen dialog where the user ticks premium channel upgrades, keeps a running dollar
 * total, and asks for the account password before passing the chosen service codes back to the
 * services overview. newInstance stores the upgrade list in the arguments and the overview as
 * target fragment, and onCreateView reads both back before wiring the buttons and the list
 * adapter. The adapter calls checkedValueChanged on each toggle, which updates
 * selectedUpgradeCodes and the total. Confirm opens the password dialog unless the upgrades
 * lockout preference is set; a non-empty password goes to LoginFacade, whose two callbacks either
 * hand the codes to the overview or count a failed attempt toward the lockout.
 */
package com.dortador.dortador2go.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.PremiumChannelsAdapter;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.LoginFacade;
import com.dortador.dortador2go.requests.LoginRequest;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.responses.UpgradeInfo;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The Class AddPremiumChannelsFragment.
 */
public class AddPremiumChannelsFragment extends DialogFragment  implements View.OnClickListener, PrimaryUserVerificationFragment {

	/** The selected upgrade codes. */
	private ArrayList<String> selectedUpgradeCodes = new ArrayList<>();

	/** The services overview fragment. */
	private ServicesOverviewFragment servicesOverviewFragment;

	/** The total text view. */
	private DortadorTextView totalTextView;

	/** The available premiums. */
	private ArrayList<UpgradeInfo> availablePremiums;
	
	/** The alert confirmation password. */
	private String alertConfirmationPassword = "";
	
	/**
	 * New instance.
	 *
	 * @param servicesOverviewFragment the services overview fragment
	 * @param availablePremiums the available premiums
	 * @return the premium channels fragment
	 */
	public static AddPremiumChannelsFragment newInstance(ServicesOverviewFragment servicesOverviewFragment, ArrayList<UpgradeInfo> availablePremiums) {
		AddPremiumChannelsFragment addPremiumChannelsFragment = new AddPremiumChannelsFragment();
		Bundle bundle = new Bundle();
		// The premium list travels in the arguments bundle, so it must be Serializable;
		// onCreateView reads it back. The overview is kept as the target fragment.
		addPremiumChannelsFragment.setTargetFragment(servicesOverviewFragment, 0);
		bundle.putSerializable("APF", availablePremiums);
		addPremiumChannelsFragment.setArguments(bundle);

		return addPremiumChannelsFragment;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Both fields come from what newInstance stored; if there are no arguments,
		// availablePremiums stays null and the adapter below receives null.
		servicesOverviewFragment = (ServicesOverviewFragment) getTargetFragment();
		Bundle bundle = getArguments();
		if (bundle != null) {
			availablePremiums = (ArrayList<UpgradeInfo>) bundle.getSerializable("APF");
		}

		getDialog().requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		// MATCH_PARENT in both directions makes the dialog window fill the screen.
		getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		View addPremiumChanView = inflater.inflate(R.layout.activity_add_premium_channel, container, false);
		DortadorButton cancelButton = (DortadorButton) addPremiumChanView.findViewById(R.id.btn_cancel);
		ListView premiumChannelsList = (ListView) addPremiumChanView.findViewById(R.id.lst_channel);
		totalTextView = (DortadorTextView) addPremiumChanView.findViewById(R.id.tv_submit_total);
		DortadorTextView txtPremiumChannels = (DortadorTextView) addPremiumChanView.findViewById(R.id.tv_premium_channel);
		DortadorButton confirmButton = (DortadorButton) addPremiumChanView.findViewById(R.id.btn_confirm);

		txtPremiumChannels.setFont("OpenSans-Bold.ttf");
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getDialog().dismiss();
				
			}
		});

		getDialog().setOnKeyListener( new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;

				// Only the back key is consumed and closes the dialog; other keys return false so
				// their default handling continues.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					getDialog().dismiss();
					result = true;
				}
				return result;
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The lockout flag is reread from shared preferences on every click. If nothing is
				// selected and there is no lockout, the click does nothing.
				if (selectedUpgradeCodes.size() > 0 && 
						!CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false)) {
					showPasswordDialog(getResources().getString(R.string.confirm_upgrade),
							getResources().getString(R.string.please_enter_password_confirm));
				}
				else if(CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false)) {
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), 
							getResources().getString(R.string.upgrades_lockout_title), getResources().getString(R.string.upgrades_lockout_message));
				}
			}
		});

		// Passing this lets the adapter report row toggles through checkedValueChanged, using the
		// row position as the index.
		PremiumChannelsAdapter premiumChannelsAdapter = new PremiumChannelsAdapter(getActivity(), availablePremiums, this);
		premiumChannelsList.setAdapter(premiumChannelsAdapter);

		return addPremiumChanView;
	}


	/**
	 * Checked value changed.
	 *
	 * @param listRow the list row
	 */
	public void checkedValueChanged(int listRow) {

		// listRow indexes availablePremiums, so the adapter rows must keep the list's order. The
		// code list acts as a toggle set: a present code is removed, an absent one added. Two rows
		// sharing a service code therefore toggle the same entry.
		UpgradeInfo selectedUpgrade = availablePremiums.get(listRow);
		String serviceCode = selectedUpgrade.getServiceCode();

		if(selectedUpgradeCodes.contains(serviceCode)) {
			selectedUpgradeCodes.remove(serviceCode);
		}
		else if(!selectedUpgradeCodes.contains(serviceCode)) {
			selectedUpgradeCodes.add(serviceCode);
		}

		updateTotalField();
	}

	/**
	 * Update total field.
	 */
	private void updateTotalField() {

		// The total is rebuilt from scratch on each toggle by matching every selected code against
		// every premium. For example, with selected codes A at 5.99 and B at 3.50 the text becomes
		// "$9.49"; with no selection it shows "$0.00".
		double total = 0.00;

		DecimalFormat precision = new DecimalFormat("0.00");

		for(int codeIndex = 0; codeIndex < selectedUpgradeCodes.size(); codeIndex++) {

			for(int upgradeDtoIndex = 0; upgradeDtoIndex < availablePremiums.size(); upgradeDtoIndex++) {

				if(selectedUpgradeCodes.get(codeIndex).equals(availablePremiums.get(upgradeDtoIndex).getServiceCode())) {
					total = total + availablePremiums.get(upgradeDtoIndex).getPrice();
				}
			}
		}
		totalTextView.setText("$" + precision.format(total));
	}

	/**
	 * Comma separated service codes from selected upgrades.
	 *
	 * @return the string
	 */
	public String commaSeparatedServiceCodesFromSelectedUpgrades() {

		// Each code is followed by a comma and the last comma is cut off: ["A","B"] gives "A,B,"
		// and then "A,B". With no codes the end index is -1 and substring throws; the confirm
		// button opens the password flow only when at least one code is selected.
		StringBuilder codeString = new StringBuilder();

		for (int i = 0; i < selectedUpgradeCodes.size(); i++) {

			String code = selectedUpgradeCodes.get(i);

			codeString.append(code);
			codeString.append(",");
		}
		return codeString.substring(0, codeString.length() - 1);
	}
	
	/**
	 * Show password dialog.
	 *
	 * @param alertTitle the alert title
	 * @param alertMessage the alert message
	 */
	public void showPasswordDialog(String alertTitle, String alertMessage) {

		// The first listener handles confirm and the second handles cancel.
		Dialogs.showDialogWithPasswordConfirmCancelButton(getActivity(), alertTitle, alertMessage,
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The password is read from the shared dialog before dismissDialog is called,
				// because that dialog is the one being dismissed.
				DortadorEditText etPassword = (DortadorEditText) Dialogs.getDialog().findViewById(R.id.et_confirm_password);

				alertConfirmationPassword = etPassword.getText().toString();

				Dialogs.dismissDialog();

				// An empty password reopens this dialog with the blank-password title and message,
				// so the user can retry as often as needed.
				if (alertConfirmationPassword.length() > 0) {
					verifyUserPassword(alertConfirmationPassword);
				} else {
					showPasswordDialog(getResources().getString(R.string.profile_blank_title), 
							getResources().getString(R.string.profile_blank_msg));
				}
			}
		},
		new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Dialogs.dismissDialog();
			}
		});
	}
	
	/**
	 * Verify user password.
	 * @param confirmationPassword the password entered for confirmation
	 */
	private void verifyUserPassword(String confirmationPassword) {

		// Verification runs only when the "is_primary" preference is true; otherwise nothing is
		// shown and no request is sent. The progress dialog opened here is closed by
		// Dialogs.dismissDialog in either callback.
		if (CommonUtils.getSharedPrefBooleanValue(getActivity(), "is_primary", false)) {
			Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.verify_password_dialog));
			LoginFacade loginFacade = new LoginFacade();
			loginFacade.verifyPrimaryUserCredentials(getActivity(), this, new LoginRequest().getJson(
							CommonUtils.getSharedPrefStringValue(getActivity(), "username", ""), confirmationPassword));				
			
			//clear the confirmation password
			alertConfirmationPassword = "";
		}
	}
	
	/**
	 * Primary user verification succeeded with response.
	 *
	 * @param response the response
	 */
	@Override
	public void primaryUserVerificationSucceededWithResponse(final LoginResponse response) {

		// The progress dialog is dismissed first. The UI work is skipped if the fragment is no
		// longer attached, since it needs the activity. It is posted with runOnUiThread because it
		// touches views.
		Dialogs.dismissDialog();

		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// There are three outcomes. A primary response with a username passes the codes to
				// the overview, returns it to "VIDEO" and closes this dialog. A non-primary
				// response with a username shows the incorrect-password message without counting
				// an attempt.
				if (response.isPrimary() && response.getUsername() != null) {
					String selectedPremiumCodes = commaSeparatedServiceCodesFromSelectedUpgrades();
					servicesOverviewFragment.setPremiumChannelsUpgrades(selectedPremiumCodes);
					servicesOverviewFragment.onReturnToServicesOverview("VIDEO");
					getDialog().dismiss();	
				} else if (!response.isPrimary() && response.getUsername() != null) {
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), 
							getResources().getString(R.string.incorrect_password),
							getResources().getString(R.string.primaryuser_pwdfailed_message));
				} else {
					
					// A response without a username counts toward the lockout. The counter is
					// incremented before the flag is read, so the attempt that sets the lockout
					// already gets the lockout message instead of the incorrect-password one.
					CommonUtils.incrementUpgradesLockoutCounter();

					if (!CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false)) {

						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), 
								getResources().getString(R.string.incorrect_password),
								getResources().getString(R.string.primaryuser_pwdfailed_message));
					} else if (CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false)) {
						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), 
								getResources().getString(R.string.upgrades_lockout_title), 
								getResources().getString(R.string.upgrades_lockout_message));
					}
				}
			}
		});
	}

	/**
	 * Primary user verification failed with error.
	 *
	 * @param error the error
	 */
	@Override
	public void primaryUserVerificationFailedWithError(final String error) {
		
		// The error is logged with an empty tag.
		Logger.v("", error);

		Dialogs.dismissDialog();

		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// An error matching the login_failed string, ignoring case, counts as a wrong
				// password. It reopens the password prompt unless that attempt set the lockout.
				// Any other error shows the server error dialog and is not counted.
				if (error.equalsIgnoreCase(getResources().getString(R.string.login_failed))) {

					CommonUtils.incrementUpgradesLockoutCounter();

					if (!CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false)) {
						showPasswordDialog(getResources().getString(R.string.incorrect_password),
								getResources().getString(R.string.primaryuser_pwdfailed_message));
					} else if (CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false)) {

						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), 
								getResources().getString(R.string.upgrades_lockout_title), 
								getResources().getString(R.string.upgrades_lockout_message));
					}
				} else {
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), 
							getResources().getString(R.string.server_error_title),
							getResources().getString(R.string.server_error_msg));
				}
			}
		});
	}


	/**
	 * View.OnClickListener requires this method; the buttons use their own anonymous listeners, so
	 * the body does nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onResume() {

		super.onResume();
		// The add_premium_channel string is sent as the screen name each time the fragment
		// resumes.
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.add_premium_channel));
	}


	public void setOnBackClick() {
		
	}
}
