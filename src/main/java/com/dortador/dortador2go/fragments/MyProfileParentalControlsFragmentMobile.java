/*
 * Android fragment that shows parental controls: an allow-unrated switch and TV and movie rating
 * spinners filled from DbManager maps of rating id to label. Each time the tab becomes visible, it
 * reads the profile cached in DortadorApplication, sets the controls from it, and enables them
 * only for a primary user. Saving happens in steps: the button opens a password prompt,
 * verifyUserPassword checks the password through LoginFacade, and on success a profile update goes
 * out through MyProfileFacade. Its reply is handled by updateUserProfileReceivedResponse. Rating
 * ids are never read from spinner positions; they are found by matching the selected label back to
 * a map key.
 */
package com.dortador.dortador2go.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.Switch;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.facades.LoginFacade;
import com.dortador.dortador2go.facades.MyProfileFacade;
import com.dortador.dortador2go.requests.LoginRequest;
import com.dortador.dortador2go.requests.SaveUserInfoProfileRequest;
import com.dortador.dortador2go.responses.FindUserResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Lint suggests SparseArray for Integer-keyed HashMaps; the suppression covers the two rating
 * maps.
 */
@SuppressLint("UseSparseArrays")
public class MyProfileParentalControlsFragmentMobile extends Fragment implements OnClickListener, OnCheckedChangeListener, OnItemSelectedListener, PrimaryUserVerificationFragment  {

	private Switch allowUnrated;
	private Spinner tvRating;
	private Spinner movieRating;
	private DortadorButton btnSaveControls;
	/**
	 * Replaced in onCreateView by the DbManager map. The selected label is looked up here,
	 * ignoring case, to get back its rating id.
	 */
	private HashMap<Integer, String> tvRatingMap =  new HashMap<Integer, String> ();
	private HashMap<Integer, String> movieRatingMap = new HashMap<Integer, String> ();
	/**
	 * Last rating id that was resolved. If a lookup finds no matching label, it keeps its earlier
	 * value.
	 */
	private int tvRatingID;
	private int movieRatingID;
	private FindUserResponse userResponse;
	/**
	 * Spinner labels in the order the map iterates its keys, so a spinner position is an index
	 * into this list, not a rating id.
	 */
	private ArrayList<String> tvList = new ArrayList<String>();
	private ArrayList<String> movieList = new ArrayList<String>();
	private DortadorApplication application;
	private DbManager dbManager;
	/**
	 * Set in setUserVisibleHint to whether the cached profile is primary. It decides whether the
	 * controls and the save button are enabled.
	 */
	private boolean parentalControlsEnabled;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = DortadorApplication.getInstance();

		View rootView = inflater.inflate(R.layout.fragment_parental_control, container, false);
		btnSaveControls = (DortadorButton) rootView.findViewById(R.id.btn_save_control);
		btnSaveControls.setOnClickListener(this);
		tvRating = (Spinner) rootView.findViewById(R.id.sp_tvrating);
		movieRating = (Spinner) rootView.findViewById(R.id.sp_movierating);


		allowUnrated = (Switch) rootView.findViewById(R.id.sw_allow_unrated);

		allowUnrated.setSwitchTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf"));

		tvRating.setOnItemSelectedListener(this);
		movieRating.setOnItemSelectedListener(this);

		if(allowUnrated != null){

			allowUnrated.setOnCheckedChangeListener(this);

		}
		

		btnSaveControls.setOnClickListener(this);

		dbManager = DbManager.getInstance(getActivity());

		//TV RATING SPINNER ADAPTER
		tvRatingMap = dbManager.getTvRatingsList(); 
		// The fields outlive the view, so clearing stops a second onCreateView from adding every
		// label twice.
		tvList.clear();
		movieList.clear();
		for(Integer i : tvRatingMap.keySet()){

			tvList.add(tvRatingMap.get(i));

		}
		DortadorSpinnerAdapter tvRatingAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, tvList, true);
		tvRatingAdapter.notifyDataSetChanged();
		tvRating.setAdapter(tvRatingAdapter);

		// MOVIE RATING SPINNER ADAPTER
		movieRatingMap = dbManager.getMovieRatingsList();

		for(Integer i : movieRatingMap.keySet()){

			movieList.add(movieRatingMap.get(i));

		}

		DortadorSpinnerAdapter movieRatingAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, movieList, true);
		movieRatingAdapter.notifyDataSetChanged();
		movieRating.setAdapter(movieRatingAdapter);
		
		// A hint that came before the view existed is applied now.
		if (getUserVisibleHint()) {
			// The loading branch in setUserVisibleHint needs the spinners, so a hint set before
			// this point is replayed now that they exist.
			setUserVisibleHint(true);
		}
		return rootView;
		}
	



	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		// Data is loaded when the tab becomes visible, or when the view of a visible tab is created.
		// If no profile is cached yet, the controls are left as they are.
		if(isVisibleToUser && movieRating != null){		 

			userResponse = application.getFindUserResponse();

			if(userResponse != null){
				// Reset first so that a non-primary profile leaves the controls disabled.
				parentalControlsEnabled = false;
				if(userResponse.isPrimary()){

					parentalControlsEnabled = true;

				}
				setupParentalControls(userResponse, parentalControlsEnabled);
			}


		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Turns the source spinner into a case number; any other AdapterView falls to case 0 and
		// is ignored.
		switch (parent == tvRating ? 1 : (parent == movieRating ? 2 : 0)) {

		case 1:

			tvRating.setSelection(position);

			String tvSelectedState = (String) tvRating.getSelectedItem();

			Set<Integer> tvRatingKeySet = tvRatingMap.keySet();

			// Every key is scanned. If two labels match ignoring case, the last one iterated wins.
			// For example, with {1:"TV-Y", 2:"TV-G"}, a selection of "tv-g" gives 2.
			for(Integer key : tvRatingKeySet){

				if(tvRatingMap.get(key).equalsIgnoreCase(tvSelectedState)){


					tvRatingID = key;

				}

			}

			break;

		case 2:

			movieRating.setSelection(position);

			String movieSelectedState = (String) movieRating.getSelectedItem();

			Set<Integer> movieRatingKeySet = movieRatingMap.keySet();

			for(Integer key : movieRatingKeySet){

				if(movieRatingMap.get(key).equalsIgnoreCase(movieSelectedState)){

					movieRatingID = key;

				}

			}

			break;

		default:
			break;
		}

	}



	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}



	/**
	 * @return the tvRatingId after selecting rating from spinner.
	 */
	public int getTvRatingID(){

		// The id is resolved again from the current selection rather than read from the field, so
		// it is right even if onItemSelected never ran.
		String tvSelectedState = (String) tvRating.getSelectedItem();

		Set<Integer> tvRatingKeySet = tvRatingMap.keySet();

		for(Integer key : tvRatingKeySet){

			if(tvRatingMap.get(key).equalsIgnoreCase(tvSelectedState)){


				tvRatingID = key;

			}

		}

		return tvRatingID;

	}

	/**
	 * @return the movieRatingId after selecting rating from spinner.
	 */
	public int getMovieRatingID(){

		String movieSelectedState = (String) movieRating.getSelectedItem();

		Logger.v("movie rating selected state",movieSelectedState);

		Set<Integer> movieRatingKeySet = movieRatingMap.keySet();

		for(Integer key : movieRatingKeySet){

			if(movieRatingMap.get(key).equalsIgnoreCase(movieSelectedState)){

				movieRatingID = key;

			}

		}



		return movieRatingID;

	}


	/**
	 * @param userResponse
	 * This method is used to populate the parental control views from the given user info.
	 */
	public void setupParentalControls(final FindUserResponse userResponse,final boolean parentalControlsEnabled) {

		// Callers include network callbacks, so the view changes are posted to the UI thread;
		// getActivity() must not be null here.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// This fires onCheckedChanged only when the state actually changes.
				allowUnrated.setChecked(userResponse.isAllowUnrated());
				tvRatingID = userResponse.getTvRatingID();
				movieRatingID = userResponse.getMovieRatingID();
				// DbManager turns the stored id into an adapter position; the TV lookup passes 2
				// and the movie lookup passes 1.
				tvRating.setSelection(dbManager.getIdFromDbToSetAdapterPosition(String.valueOf(tvRatingID), 2));
				movieRating.setSelection(dbManager.getIdFromDbToSetAdapterPosition(String.valueOf(movieRatingID), 1));
				allowUnrated.setEnabled(parentalControlsEnabled);
				tvRating.setEnabled(parentalControlsEnabled);
				movieRating.setEnabled(parentalControlsEnabled);
				btnSaveControls.setEnabled(parentalControlsEnabled);
				if(!parentalControlsEnabled){

					// Only the disabled case changes the button colour.
					btnSaveControls.setBackgroundColor(getActivity().getResources().getColor(R.color.dortador_disable_gray));

				}
			}
		});

	}

	@Override
	public void onClick(View view) {

		CommonUtils.trackEventWithCategory(getActivity(), getActivity().getResources().getString(R.string.user_action),
				getActivity().getResources().getString(R.string.my_profile), "Save Controls");
		
		// Saving does not start here; it waits until the password is confirmed.
		showPasswordDialog(getActivity().getResources().getString(R.string.confirmPasswd_title), getActivity().getResources().getString(R.string.confirmPasswd_message));

	}




	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setChecked with the state the switch already has fires no further change event, so this
		// does not recurse.
		allowUnrated.setChecked(isChecked);
	}

	/**
	 * Handles a successful update. It caches the returned profile in the application, so the next
	 * visibility change reads it, then shows the success dialog and refreshes the controls.
	 * parentalControlsEnabled is only ever raised to true here.
	 */
	public void displayUserProfile(final FindUserResponse parentalControlsResponse) {
		Dialogs.dismissDialog();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				application.setFindUserResponse(parentalControlsResponse);
				Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
						getResources().getString(R.string.profile_update_dialog), "");
				if(parentalControlsResponse != null){
					if(parentalControlsResponse.isPrimary()){

						parentalControlsEnabled = true;

					}

					setupParentalControls(parentalControlsResponse, parentalControlsEnabled);
				}

			}
		});
	}

	public void updateUserProfileReceivedResponse(FindUserResponse updateProfileRes) {

		Dialogs.dismissDialog();

		// The status is compared to "UPDATE_SUCCESSFUL" ignoring case. Any other status shows the
		// save-error dialog.
		if(updateProfileRes.getServiceResponse().status.equalsIgnoreCase("UPDATE_SUCCESSFUL")){

			displayUserProfile(updateProfileRes);
			
		} else {

			Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
					getResources().getString(R.string.error_saving_profile_title),
					getResources().getString(R.string.error_saving_profile_msg));

		}



	}

	/**
	 * @param title
	 * @param message
	 * This method is show alert dialog with edit text field asking for the Primary user password.
	 */
	public void showPasswordDialog(String title, String message) {
		Dialogs.showDialogWithPasswordConfirmCancelButton(getActivity(), title, message, new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The field is found through Dialogs.getDialog(), which refers to the dialog on
				// screen, so it is read before dismissDialog runs.
				DortadorEditText etPassword = (DortadorEditText) Dialogs.getDialog().findViewById(R.id.et_confirm_password);
				Dialogs.dismissDialog();
				// An empty password brings the prompt back with the blank-password text. This
				// repeats until a password is entered or the user cancels.
				if (!TextUtils.isEmpty(etPassword.getText().toString())) {
					verifyUserPassword(etPassword.getText().toString());
				} else {
					showPasswordDialog(getResources().getString(R.string.profile_blank_title), 
							getResources().getString(R.string.profile_blank_msg));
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
	 * @param password
	 * This method is used to verify Primary user password for this user is primary user or not.
	 */
	public void verifyUserPassword(String password) {

		// The progress dialog stays up until one of the verification callbacks dismisses it.
		Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.verify_password_dialog));
		LoginFacade loginFacade = new LoginFacade();
		// The username comes from shared preferences and is "" when none is stored.
		String username = CommonUtils.getSharedPrefStringValue(getActivity(), "username", "");
		LoginRequest request = new LoginRequest();
		// This fragment is passed as the PrimaryUserVerificationFragment that receives the success
		// or failure callback.
		loginFacade.verifyPrimaryUserCredentials(getActivity(), this, request.getJson(username, password));

	}

	@Override
	public void primaryUserVerificationSucceededWithResponse(LoginResponse response) {

		Dialogs.dismissDialog();
		// The fragment may have been detached while the request was running. In that case, only
		// the progress dialog is closed.
		if (getActivity() == null) {
			return;
		}
		// Everything except the switch and the two ratings is copied unchanged from this cached
		// profile into the save request.
		userResponse = application.getFindUserResponse();

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.save_controls_dialog));
				MyProfileFacade myProfileFacade = new MyProfileFacade();
				SaveUserInfoProfileRequest saveControlsRequest = new SaveUserInfoProfileRequest();
				// The current switch state and freshly resolved rating ids are combined with the
				// cached profile fields. This fragment is passed to the facade with the request.
				myProfileFacade.updateUserProfile(getActivity(), MyProfileParentalControlsFragmentMobile.this, 
						saveControlsRequest.getJson( 
								allowUnrated.isChecked(),userResponse.getAlternateEmailAddress(),
								userResponse.getSecretQuestionID(),userResponse.getAnswer(),
								userResponse.getFirstname(), userResponse.getLastname(),
								getMovieRatingID(), userResponse.getPassword(), userResponse.getUpdatePassword(),
								userResponse.getTitleID(), getTvRatingID(),userResponse.getUsername()));

			}
		});

	}

	/**
	 * Closes the progress dialog, logs the error text and shows the refresh-profile error dialog
	 * on the UI thread.
	 */
	public void displayUserWithErrorText(final String errorText) {
		Dialogs.dismissDialog();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.w("", errorText);
				Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
						getResources().getString(R.string.error_refresh_profile_title),
						getResources().getString(R.string.error_refresh_profile_msg));
			}
		});
	}

	/**
	 * Logs the error text and shows a generic server-error dialog on the UI thread.
	 */
	public void updateUserFailedWithErrorText(final String errorText) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.w("", errorText);
				Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
						getResources().getString(R.string.server_error_title),
						getResources().getString(R.string.server_error_msg));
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
					// An error equal to the login_failed string, ignoring case, means a wrong
					// password, so the prompt is shown again. Any other error shows a server-error
					// dialog.
					if (error.equalsIgnoreCase(getResources().getString(
							R.string.login_failed))) {

						showPasswordDialog(
								getResources().getString(
										R.string.incorrect_password),
										getResources().getString(
												R.string.passwd_failed_msg));
					} else {

						Dialogs.showDialogWithOkButton(getActivity(),
								getResources().getString(R.string.ok),
								getResources()
								.getString(
										R.string.server_error_title),
										getResources()
										.getString(
												R.string.server_error_msg));

					}

				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a progress dialog is closed here, so it does not outlive the fragment; other
		// dialogs are left to Dialogs.
		if(Dialogs.isProgressDialogShowing()){

			Dialogs.dismissDialog();

		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// The screen name is sent to analytics on every resume, not only on first display.
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.profile_parental_controls));
	}

}
