/*
 * Dialog that lists internet speed upgrades, lets the user pick one and, after a password check
 * for the primary user, hands the choice back to the services overview. newInstance puts the speed
 * list in the arguments and sets the overview as the target fragment, and onCreateView reads both
 * back to build the list adapter. Row check changes come in through checkedValueChanged, which
 * records the selected row and shows its price as the total. Confirm opens the password prompt,
 * and verifyUserPassword sends a login request through LoginFacade. The two verification callbacks
 * then either give the choice to the overview and close the dialog, or count a failed attempt
 * toward the upgrade lockout kept in shared preferences.
 */
package com.dortador.dortador2go.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.UpgradeInternetSpeedAdapter;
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
import org.json.JSONObject;

/**
 * Implementing PrimaryUserVerificationFragment is what lets verifyUserPassword pass this fragment
 * to LoginFacade so the result comes back through the two primaryUserVerification callbacks.
 */
public class UpgradeInternetSpeedsFragment extends DialogFragment implements OnClickListener, PrimaryUserVerificationFragment {

	private ServicesOverviewFragment servicesOverviewFragment;
	private UpgradeInfo selectedSpeed;
	private UpgradeInternetSpeedAdapter upgradeSpeedsAdapter;
	private ArrayList<UpgradeInfo> availableSpeeds = new ArrayList<UpgradeInfo>();
	private DortadorTextView totalTextView;
	/**
	 * -1 means no row has been picked; the confirm button and updateTotalField both test for it
	 * before they use selectedSpeed.
	 */
	private int selectedListRow = -1;
	Fragment mContent;
	/**
	 * Holds the typed password between the confirm click and verifyUserPassword, and is reset to
	 * an empty string once a primary user's request has been built.
	 */
	private String alertConfirmationPassword= "";
	
	/**
	 * The list travels in the arguments bundle as Serializable, so it must be serializable to be
	 * stored there. The overview is kept as the target fragment.
	 */
	public static UpgradeInternetSpeedsFragment newInstance(ServicesOverviewFragment servicesOverviewFragment, ArrayList<UpgradeInfo> availableSpeeds) {

		UpgradeInternetSpeedsFragment upgradeIntSpeedFragment = new UpgradeInternetSpeedsFragment();

		Bundle args = new Bundle();
		// The request code 0 is never read here; onCreateView gets the overview back with
		// getTargetFragment and casts it to ServicesOverviewFragment.
		upgradeIntSpeedFragment.setTargetFragment(servicesOverviewFragment, 0);
		args.putSerializable("AS", availableSpeeds);
		upgradeIntSpeedFragment.setArguments(args);

		return upgradeIntSpeedFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        // Makes the dialog window fill the screen's full width and height instead of wrapping its
        // content.
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // With no arguments, the speed list stays the empty list from its initializer.
        this.servicesOverviewFragment = (ServicesOverviewFragment) getTargetFragment();
        Bundle bundle = getArguments();
		if (bundle != null){
			this.availableSpeeds = (ArrayList<UpgradeInfo>) bundle.getSerializable("AS");
		}

		if(savedInstanceState != null) {
			mContent = getFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		
		View vi = inflater.inflate(R.layout.activity_internet_speed, container,false);

		DortadorButton btnCancel = (DortadorButton)vi.findViewById(R.id.btn_cancel);
		DortadorTextView upgradeInternet = (DortadorTextView) vi.findViewById(R.id.tv_upgrade_internet);
		RelativeLayout multipleSpeedsView = (RelativeLayout) vi.findViewById(R.id.multipleSpeedsView);
		RelativeLayout upgradeSpeedsView = (RelativeLayout) vi.findViewById(R.id.upgradeSpeedsView);
		ListView upgradeSpeedsList = (ListView)vi.findViewById(R.id.lst_internet);
		totalTextView = (DortadorTextView) vi.findViewById(R.id.tv_total_value);
		DortadorButton btnConfirm = (DortadorButton)vi.findViewById(R.id.btn_confirm);
		
		btnCancel.setFont("OpenSans-Regular.ttf");
		upgradeInternet.setFont("OpenSans-Bold.ttf");
		
		// The back key closes the dialog and consumes the event; any other key returns false, so
		// the dialog handles it as usual.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					getDialog().dismiss();
					return true;
				}
				else {
					return false;
				}
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password prompt opens only when a row is picked and no lockout is active.
				// During a lockout a notice shows instead, and with no pick and no lockout the tap
				// does nothing.
				if(selectedSpeed!= null && selectedListRow != -1 && !CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false)) {
					showPasswordDialog(getResources().getString(R.string.confirm_upgrade), getResources().getString(R.string.please_enter_password_confirm));
				}
				else if(CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false)){
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.upgrades_lockout_title), getResources().getString(R.string.upgrades_lockout_message));
				}
			}
		});
		
		// When the stored hasMultipleSpeedCodes flag is set, the multiple-speeds panel shows and
		// the selectable list panel is hidden, but the adapter below is still attached.
		boolean hasMultipleSpeedCodes = CommonUtils.getSharedPrefBooleanValue(getActivity(), "hasMultipleSpeedCodes", false);
		if (hasMultipleSpeedCodes) {
			upgradeSpeedsView.setVisibility(View.GONE);
			multipleSpeedsView.setVisibility(View.VISIBLE);
		}
		else {
			upgradeSpeedsView.setVisibility(View.VISIBLE);
			multipleSpeedsView.setVisibility(View.GONE);
		}
		
		// The adapter receives the current selected row, which is -1 on first creation, and this
		// fragment.
		upgradeSpeedsAdapter = new UpgradeInternetSpeedAdapter(getActivity(), availableSpeeds, selectedListRow, this);
		upgradeSpeedsList.setAdapter(upgradeSpeedsAdapter);
		
		return vi;
	}

	public void setOnBackClick() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Only a true check changes the selection; an uncheck keeps the previous row and speed, and
	 * the adapter is still given the current row and redrawn. For example, checking row 2 sets
	 * selectedListRow to 2 and selectedSpeed to availableSpeeds.get(2), and the total then shows
	 * that price.
	 */
	public void checkedValueChanged(Boolean checkedValue, int listrow) {
		Logger.d("UpgradeSpeedFragment checkedValueChanged", "checked: " + checkedValue + "row: " + listrow);
		if(checkedValue) {
			selectedListRow = listrow;
			selectedSpeed = availableSpeeds.get(selectedListRow);
		}
		
		upgradeSpeedsAdapter.setSelectedListRow(selectedListRow);
		upgradeSpeedsAdapter.notifyDataSetChanged();
		
		updateTotalField();
	}
	
	private void updateTotalField() {
		// The "0.00" pattern always gives two decimals, so a price of 49.5 shows as $49.50 and 20
		// as $20.00. While no row is picked nothing is written, so the total keeps its layout
		// text.
		DecimalFormat precision = new DecimalFormat("0.00");
		if(selectedListRow != -1) {
			totalTextView.setText("$" + precision.format(selectedSpeed.getPrice()));
		}
	}

///////////////////// Password dialog code /////////////////////

	public void showPasswordDialog(String sTitle, String sMessage) {
		// The same prompt serves the first request, the blank-entry retry and the wrong-password
		// retry, each with its own title and message.
		Dialogs.showDialogWithPasswordConfirmCancelButton(getActivity(),sTitle, sMessage,
		new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read from the dialog Dialogs currently holds, so it has to be read
				// before dismissDialog. An empty entry reopens the prompt with the blank-password
				// texts and sends no request.
				DortadorEditText etPassword = (DortadorEditText)Dialogs.getDialog().findViewById(R.id.et_confirm_password);
				//get password entered
				alertConfirmationPassword = etPassword.getText().toString();
				Dialogs.dismissDialog();
				//check if it is blank
				if (alertConfirmationPassword.length() > 0) {
					verifyUserPassword(alertConfirmationPassword);
				} else {
					//prompt again
					showPasswordDialog(getResources().getString(R.string.profile_blank_title),
							getResources().getString(R.string.profile_blank_msg));
				}
			}
		},
		new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialogs.dismissDialog(); //get out of password dialog
			}
		});
	}

	/**
	 * A request is sent only when the is_primary preference is set; for anyone else nothing
	 * happens and no dialog shows. The stored username and the typed password go into the login
	 * JSON, and the answer arrives later through the callbacks below, which close the progress
	 * dialog.
	 */
	private void verifyUserPassword(String confirmationPassword) {
		boolean isPrimary = CommonUtils.getSharedPrefBooleanValue(getActivity(), "is_primary", false);
		if (isPrimary == true) {
			Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.verify_password_dialog));

			LoginFacade loginFacade = new LoginFacade();
			LoginRequest loginRequest = new LoginRequest();
			String userName = CommonUtils.getSharedPrefStringValue(getActivity(), "username", "");
			JSONObject jsonLoginRequest = loginRequest.getJson(userName, confirmationPassword);
			
			loginFacade.verifyPrimaryUserCredentials(getActivity(), this, jsonLoginRequest);
			
			//clear values
			alertConfirmationPassword = "";
		}
	}

	@Override
	public void primaryUserVerificationSucceededWithResponse(final LoginResponse response) {
		// The progress dialog is closed first, so it goes away even when the fragment has already
		// been detached and the response is dropped.
		Dialogs.dismissDialog();
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Primary with a username counts as success: the overview gets the selected speed,
				// onReturnToServicesOverview is called with "INTERNET", and the dialog closes.
				// Primary with no username counts as a wrong password and bumps the lockout
				// counter. The flag is read after that increment, so if it is set by then the
				// lockout notice shows. Any other response shows the incorrect-password message
				// and is not counted.
				if(response.isPrimary() && response.getUsername()!= null) {
					
					servicesOverviewFragment.selectedSpeedUpgrade = selectedSpeed;
					servicesOverviewFragment.onReturnToServicesOverview("INTERNET");
					getDialog().dismiss();
					
				} else if (response.getUsername()== null && response.isPrimary() == true) {
					
					CommonUtils.incrementUpgradesLockoutCounter();
					if(CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false) == false) {
						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.incorrect_password), getResources().getString(R.string.primaryuser_pwdfailed_message));
					} else if(CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false) == true){
						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.upgrades_lockout_title), getResources().getString(R.string.upgrades_lockout_message));
					}
				} else {
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.incorrect_password), getResources().getString(R.string.primaryuser_pwdfailed_message));
				}
			}
		});
	}

	@Override
	public void primaryUserVerificationFailedWithError(final String error) {
		Dialogs.dismissDialog();
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only an error text equal to the login_failed string, ignoring case, counts as a
				// wrong password and a lockout attempt. Unlike the success path, this case reopens
				// the password prompt rather than an OK dialog, and any other text is shown as a
				// server error.
				if(error.equalsIgnoreCase(getResources().getString(R.string.login_failed))) {
					//means that the password is incorrect
					CommonUtils.incrementUpgradesLockoutCounter();
					if(CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false) == false) {
						showPasswordDialog(getResources().getString(R.string.incorrect_password), getResources().getString(R.string.primaryuser_pwdfailed_message));
					} else if (CommonUtils.getSharedPrefBooleanValue(getActivity(), Constants.UPGRADES_LOCKOUT, false) == true) {
						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.upgrades_lockout_title), getResources().getString(R.string.upgrades_lockout_message));
					}
				} else { //failed for other reason
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.server_error_title), getResources().getString(R.string.server_error_msg));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen name through CommonUtils every time the dialog resumes, not only the
		// first time.
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.upgrade_internet_speed));
	}
}
