/*
 * Shows and edits one sub-user's parental controls: whether unrated content is allowed, plus a TV
 * rating and a movie rating, each picked from a spinner filled from rating maps in the local
 * database. The user being edited is the FindUserResponse held by the application object. It is
 * read when the view is created and whenever the tab becomes visible, and it is replaced after a
 * successful save. Saving runs as a fixed chain: Save click, password dialog, a primary-user
 * credential check through LoginFacade, then a profile update through MyProfileFacade whose result
 * arrives in updateUserRequestFinishedWithResponse. When no user is held, the controls and the
 * Save button are disabled.
 */
package com.dortador.dortador2go.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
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
 * Parental controls of the selected user are displayed and updated from this fragment
 */
@SuppressLint("UseSparseArrays")
public class MyUsersParentalControlsFragmentMobile extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, PrimaryUserVerificationFragment
{
	/**** VIEWS ****/	
	private Switch allowUnrated;
	private Spinner spTVRating, spMovieRating;
	private DortadorButton btnSaveControl;
	
	/**** OTHER VARIABLES ****/
	private DortadorApplication application;
	private DbManager dbManager;
	private FindUserResponse userResponse;
	/**
	 * Last resolved rating keys; the lookups that set them leave the previous value in place when
	 * no label matches.
	 */
	private int tvRatingID, movieRatingID;
	/**
	 * Username of the signed-in primary account, read from shared preferences; the password typed
	 * in the confirm dialog is checked against this name, not against the edited user's name.
	 */
	private String primaryUserName;
	
	/**** LISTS & MAPS ****/
	private HashMap<Integer, String> tvRatingMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> movieRatingMap = new HashMap<Integer, String>();
	private ArrayList<String> tvList = new ArrayList<String>();
	private ArrayList<String> movieList = new ArrayList<String>();
	
	/***** FOR ALERT VIEW *******/
	private String alertConfirmationPassword = "";
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Read before the views are built so verifyUserPassword has the account name; it is empty
		// when the preference is absent.
		primaryUserName = CommonUtils.getSharedPrefStringValue(getActivity(), "username", "");
		application = DortadorApplication.getInstance();
		View rootView = inflater.inflate(R.layout.fragment_myuser_parental_control, container, false);
		btnSaveControl = (DortadorButton) rootView.findViewById(R.id.btn_save_control);
		btnSaveControl.setOnClickListener(this);

		spTVRating = (Spinner) rootView.findViewById(R.id.sp_tvrating);
		spMovieRating = (Spinner) rootView.findViewById(R.id.sp_movierating);
		allowUnrated = (Switch) rootView.findViewById(R.id.sw_allow_unrated);
		allowUnrated.setSwitchTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf"));
		
		dbManager = DbManager.getInstance(getActivity());
		tvRatingMap = dbManager.getTvRatingsList();
		movieRatingMap = dbManager.getMovieRatingsList();
		
		// The lists are fields that outlive the view, so they are cleared before refilling;
		// otherwise every run of onCreateView would append the labels again.
		tvList.clear();
		movieList.clear();
		// A HashMap's keySet has no defined order, so spinner positions follow whatever order it
		// yields; the ID getters therefore map back by matching labels, not by position.
		for (int i : tvRatingMap.keySet())
			tvList.add(tvRatingMap.get(i));
		for (int i : movieRatingMap.keySet())
			movieList.add(movieRatingMap.get(i));
		
		DortadorSpinnerAdapter tvAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, tvList, true);
		spTVRating.setAdapter(tvAdapter);
		spMovieRating.setOnItemSelectedListener(this);
		
		DortadorSpinnerAdapter movieAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, movieList, true);
		spMovieRating.setAdapter(movieAdapter);
		
		// Must come after both adapters are set, because it selects spinner positions.
		showSelectedUser();
		
		return rootView;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#setUserVisibleHint(boolean)
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{	
		super.setUserVisibleHint(isVisibleToUser);
		// getView() is null until onCreateView has returned, so a visibility change before then is
		// ignored and the first fill happens inside onCreateView.
		if(isVisibleToUser && getView() != null)
		{
			showSelectedUser();
		}
	}

	/** Shows the user selected on the My Users tabs, or the creation state when there is none. */
	private void showSelectedUser()
	{
		// Re-read on every call rather than cached, so the screen follows whatever response the
		// application holds at that moment.
		userResponse = application.getFindUserResponse();
		if(userResponse != null)
		{	
			enableUserMaintenance();
			allowUnrated.setChecked(userResponse.isAllowUnrated());
			
			tvRatingID = userResponse.getTvRatingID();
			// DbManager turns the stored rating id into an adapter position; the second argument
			// is 2 for the TV lookup and 1 for the movie lookup.
			spTVRating.setSelection(dbManager.getIdFromDbToSetAdapterPosition(String.valueOf(tvRatingID), 2));

			movieRatingID = userResponse.getMovieRatingID();
			spMovieRating.setSelection(dbManager.getIdFromDbToSetAdapterPosition(String.valueOf(movieRatingID), 1));
		}
		else
		{
			enableUserCreation();
		}
	}
	
	/*
	 * return tvRating ID
	 */
	public int getTvRatingID()
	{
		// Scans the whole map with a case-insensitive label match. If two labels match, the last
		// key visited wins. If none matches, or nothing is selected and the item is null, the
		// previous tvRatingID is returned unchanged. Example: with {3:"TV-PG", 5:"TV-14"} and
		// "tv-14" selected, the result is 5.
		String tvSelectedState = (String) spTVRating.getSelectedItem();
		Set<Integer> tvRatingKeySet = tvRatingMap.keySet();
		for (int key : tvRatingKeySet)
		{
			if(tvRatingMap.get(key).equalsIgnoreCase(tvSelectedState))
				tvRatingID = key;
		}
		return tvRatingID;
	}
	
	/*
	 * return movieRating ID
	 */
	public int getMovieRatingID()
	{
		// Same scan as getTvRatingID, over the movie map and spinner.
		String movieSelectedState = (String) spMovieRating.getSelectedItem();
		Set<Integer> movieRatingKeySet = movieRatingMap.keySet();
		for (int key : movieRatingKeySet)
		{
			if(movieRatingMap.get(key).equalsIgnoreCase(movieSelectedState))
				movieRatingID = key;
		}
		return movieRatingID;
	}
	
	/*
	 * Enabling user creation
	 */
	public void enableUserCreation()
	{
		// Clearing the shared response means a later visibility refresh lands in this disabled
		// state again until a profile is delivered.
		application.setFindUserResponse(null);
		spMovieRating.setEnabled(false);
		spTVRating.setEnabled(false);
		
		// Fixed adapter positions shown while the controls are disabled; what they display depends
		// on the map order built in onCreateView.
		spTVRating.setSelection(6);
		spMovieRating.setSelection(4);
		allowUnrated.setChecked(true);
		allowUnrated.setEnabled(false);
		// With the button disabled, onClick cannot fire, so the save chain needs a held user.
		btnSaveControl.setEnabled(false);
		btnSaveControl.setBackgroundColor(getActivity().getResources().getColor(R.color.dortador_disable_gray));
	}
	
	/*
	 * Enabling user maintenance
	 */
	public void enableUserMaintenance()
	{
		spMovieRating.setEnabled(true);
		spTVRating.setEnabled(true);
		allowUnrated.setEnabled(true);
		btnSaveControl.setEnabled(true);
		// This color is immediately replaced by the drawable set below.
		btnSaveControl.setBackgroundColor(getActivity().getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
		// View.setBackground exists only from API 16; older devices must use the deprecated
		// setBackgroundDrawable, or the call would fail at runtime.
		if (android.os.Build.VERSION.SDK_INT < 16)
		{
		    btnSaveControl.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_altice));
		}
		else
		{
		    btnSaveControl.setBackground(getResources().getDrawable(R.drawable.btn_altice));
		}
	}
	
	/**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View view)
	{	
		/** checking for authorization **/
		showPasswordDialog(getResources().getString(R.string.confirm_user_update_title), getResources().getString(R.string.confirmPasswd_message_user));
	}
	
	// PARENT CONTROLS RESPONSE CALLBACK
	/**
	 * FindUser Success
	 * @param parentalControlsResponse
	 */
	public void displayUserProfile(final FindUserResponse parentalControlsResponse)
	{	
		// Guarded so that a call with no progress dialog open does not dismiss some other dialog.
		if(Dialogs.isProgressDialogShowing())
			Dialogs.dismissDialog();
		// runOnUiThread makes the view changes happen on the main thread, and runs the block at
		// once if already there.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Stored as the held user, so it becomes the source for showSelectedUser and for
				// the next save request.
				application.setFindUserResponse(parentalControlsResponse);
				// we got the profile so can update user maintenance
				enableUserMaintenance();
				allowUnrated.setChecked(parentalControlsResponse.isAllowUnrated());
				
				spTVRating.setSelection(dbManager.getIdFromDbToSetAdapterPosition(String.valueOf(parentalControlsResponse.getTvRatingID()), 2));
				spMovieRating.setSelection(dbManager.getIdFromDbToSetAdapterPosition(String.valueOf(parentalControlsResponse.getMovieRatingID()), 1));
			}
		});
	}
	
	/*
	 * On changing the unrated check button state
	 */
	/**
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		Logger.v("on changing the unrated check button", String.valueOf(isChecked));
		// Writes the reported state back into the switch; CompoundButton fires the listener only
		// on an actual change, so this does not recurse.
		allowUnrated.setChecked(isChecked);
	}
	
	public void updateUserRequestFinishedWithResponse(final FindUserResponse updateProfileRes)
	{
		// Closes the "save profile" progress dialog opened in
		// primaryUserVerificationSucceededWithResponse.
		Dialogs.dismissDialog();
		getActivity().runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				Logger.v("updateProfileRes.getServiceResponse().status", updateProfileRes.getServiceResponse().status);
				// Only the status UPDATE_SUCCESSFUL, compared ignoring case, counts as success;
				// any other status shows the save-error dialog. A non-null service response is
				// expected.
				if (updateProfileRes.getServiceResponse().status.equalsIgnoreCase("UPDATE_SUCCESSFUL"))
				{
					application.setFindUserResponse(updateProfileRes);
					// Refreshes the switch and spinners from the returned profile, so the screen
					// shows what the server now stores.
					displayUserProfile(updateProfileRes);
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.profile_update_dialog), "");
				}
				else
				{
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
							getResources().getString(R.string.error_saving_profile_title),
							getResources().getString(R.string.error_saving_profile_msg));
				}
			}
		});
	}
	
	/*
     * Showing the password dialog on save profile click
     */
    public void showPasswordDialog(String title, String message)
	{
		Dialogs.showDialogWithPasswordConfirmCancelButton(getActivity(), title, message,
				// on click of verify button
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Dialogs.getDialog() must still be the password dialog here, so the field
						// is read before dismissDialog runs.
						DortadorEditText etPassword = (DortadorEditText) Dialogs.getDialog().findViewById(R.id.et_confirm_password);
						alertConfirmationPassword = etPassword.getText().toString();
						Dialogs.dismissDialog();
						// An empty entry reopens the dialog with the blank-password title instead
						// of calling the server, so the dialog repeats until a non-empty password
						// is given or Cancel is pressed.
						if(alertConfirmationPassword.length() > 0)
						{
							verifyUserPassword(alertConfirmationPassword);
						}
						else
						{
							showPasswordDialog(getResources().getString(R.string.profile_blank_title), getResources().getString(R.string.profile_blank_msg));
						}
					}
				},
				// on click of cancel button
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Dialogs.dismissDialog();
						// CANCEL BUTTON CLICKED
					}
				});
	}
    
    /*
     * User password verification method
     */
    public void verifyUserPassword(String password)
    {
    	// This progress dialog stays up until one of the verification callbacks dismisses it.
    	Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.verify_password_dialog));
		Logger.v("user name from CommonUtils", CommonUtils.getSharedPrefStringValue(getActivity(), "username", ""));
    	
		// Passes this fragment as the PrimaryUserVerificationFragment target; the outcome arrives
		// in primaryUserVerificationSucceededWithResponse or
		// primaryUserVerificationFailedWithError.
		new LoginFacade().verifyPrimaryUserCredentials(getActivity(), this, new LoginRequest().getJson(primaryUserName, password));
		// Cleared right after hand-off so the typed password is not kept in the field.
		alertConfirmationPassword = "";
    }
    
    /*
     * User password verification status method
     */
    @Override
    public void primaryUserVerificationSucceededWithResponse(LoginResponse response)
    {
    	Dialogs.dismissDialog();
    	// Returns without saving when the fragment is no longer attached to an activity.
    	if(getActivity() == null)
    		return;
    	// To save user profile
    	getActivity().runOnUiThread(new Runnable()
    	{
    	    @Override
    	    public void run()
    	    {
    	    	// Re-read so that the request is built from the current held user.
    	    	userResponse = application.getFindUserResponse();
    	    	Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.save_profile_dialog));
    			
    			// Only allow-unrated and the two rating ids come from the screen, with ratings
    			// resolved from the current spinner labels. Names, email, security question and
    			// answer, title, username and password are copied from the held response.
    			new MyProfileFacade().updateUserProfile(getActivity(), MyUsersParentalControlsFragmentMobile.this,
    					new SaveUserInfoProfileRequest().getJson(allowUnrated.isChecked(), userResponse.getAlternateEmailAddress(),
    							userResponse.getSecretQuestionID(), userResponse.getAnswer(), userResponse.getFirstname(), userResponse.getLastname(),
    							getMovieRatingID(), userResponse.getPassword(), false, userResponse.getTitleID(), getTvRatingID(), userResponse.getUsername()));
    	    }
    	});
    }
    
    @Override
    public void primaryUserVerificationFailedWithError(final String error)
    {
    	// Skips all handling when the fragment is detached, including the dialog dismissal.
    	if(getActivity() != null)
    	{
	    	Dialogs.dismissDialog();
	    	// Login Failed Callback
	    	getActivity().runOnUiThread(new Runnable()
	    	{
	    	    @Override
	    	    public void run()
	    	    {
	    	    	// A match with the login_failed resource text means a wrong password, and the
	    	    	// password dialog reopens with the incorrect-password title; any other text is
	    	    	// shown as a server error.
	    	    	if(error.equalsIgnoreCase(getResources().getString(R.string.login_failed)))
					{	// if password failed
						showPasswordDialog(getResources().getString(R.string.incorrect_password), getResources().getString(R.string.passwd_failed_msg));
					}
					else
					{	// if other failure
						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
								getResources().getString(R.string.server_error_title),
								getResources().getString(R.string.server_error_msg));
					}
	    	    }
	    	});
    	}
    }
    
    /**
	 * Display user with error Callback
	 */
	public void displayUserWithErrorText(final String errorText)
	{
		Logger.w("displayUserWithErrorText", errorText);
		getActivity().runOnUiThread(new Runnable()
		{
			// turn off dialog spinner
			@Override
			public void run()
			{
				Dialogs.dismissDialog();
				// Reopens the password dialog with the incorrect-password title after the progress
				// dialog is closed.
				showPasswordDialog(getActivity().getResources().getString(R.string.incorrect_password), getActivity().getResources().getString(R.string.please_check_your_password));
			}
		});
	}
	
	/**
	 * Update user failed callback
	 * @param errorText
	 */
	public void updateUserFailedWithErrorText(final String errorText)
	{
		Logger.w("updateUserFailedWithErrorText", errorText);
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Shows the generic server error; unlike the other failure callbacks, no dialog is
				// dismissed first.
				Dialogs.showDialogWithOkButton(getActivity(), getActivity().getResources().getString(R.string.ok),
						getActivity().getResources().getString(R.string.server_error_title),
						getActivity().getResources().getString(R.string.server_error_msg));
			}
		});
	}
    
	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// the spinner that fired the selection decides which rating is updated
		switch (parent.getId())
		{
			// Repeats the label-to-key scan of getTvRatingID, so tvRatingID follows the spinner as
			// soon as an item is picked.
			case R.id.sp_tvrating:
				// Re-applies the position the spinner has just reported, before reading its
				// selected label.
				spTVRating.setSelection(position);
				String tvSelectedState = (String) spTVRating.getSelectedItem();
				Logger.v("tv rating selected state", tvSelectedState);
				Set<Integer> tvRatingKeySet = tvRatingMap.keySet();
				for (int key : tvRatingKeySet)
				{
					if(tvRatingMap.get(key).equalsIgnoreCase(tvSelectedState))
					{
						tvRatingID = key;
					}
				}	
				break;
				
			// Same handling for the movie spinner, updating movieRatingID.
			case R.id.sp_movierating:
				spMovieRating.setSelection(position);
				String movieSelectedState = (String) spMovieRating.getSelectedItem();
				Logger.v("movie rating selected state", movieSelectedState);
				Set<Integer> movieRatingKeySet = movieRatingMap.keySet();
				for (int key : movieRatingKeySet)
				{
					if(movieRatingMap.get(key).equalsIgnoreCase(movieSelectedState))
					{
						movieRatingID = key;
					}
				}	
				break;
		}
	}
	
	/**
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}
	
	/**
     * @see android.support.v4.app.Fragment#onDestroy()
     */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Reports this screen under the users_parental_controls name each time the fragment
		// resumes.
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.users_parental_controls));
	}
	
}
