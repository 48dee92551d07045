/*
 * Runs the My Profile screen. On phones it hosts a tabbed ViewPager. On tablets it inflates the
 * portrait and landscape layouts together, shows the one that matches the orientation and binds
 * every field to it. Profiles are fetched through MyProfileFacade, cached in DortadorApplication
 * and written into the user-info, parental-control and email sections; facade and login callbacks
 * come back into the public response and failure methods, which post UI work to the main thread.
 * Saving the profile and changing the PIN both confirm the account password through LoginFacade
 * first, and isChangeReqToSaveUserInfo decides which of the two follows. On rotation the form is
 * copied into MyProfileUserInfoValues and replayed after the other layout is bound.
 */
package com.dortador.dortador2go.fragments;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.HelpWebViewActvity;
import com.dortador.dortador2go.adapters.MyProfileTabsPagerAdapter;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorSpinner;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.custom.tabbar.TabPageIndicator;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.facades.LoginFacade;
import com.dortador.dortador2go.facades.MyProfileFacade;
import com.dortador.dortador2go.requests.ChangePINRequest;
import com.dortador.dortador2go.requests.CheckEmailRequest;
import com.dortador.dortador2go.requests.CreatePrimaryEmailRequest;
import com.dortador.dortador2go.requests.FindUserRequest;
import com.dortador.dortador2go.requests.LoginRequest;
import com.dortador.dortador2go.requests.SaveUserInfoProfileRequest;
import com.dortador.dortador2go.responses.ChangePINResponse;
import com.dortador.dortador2go.responses.CheckEmailResponse;
import com.dortador.dortador2go.responses.CreateEmailResponse;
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
 * This class is the listener for its own tabs, clicks, spinners, info-icon touches and switch, and
 * it is also the PrimaryUserVerificationFragment callback that receives the result of password
 * checks.
 */
public class MyProfileFragment extends Fragment implements
	ActionBar.TabListener, 
	View.OnClickListener, 
	AdapterView.OnItemSelectedListener, 
	View.OnTouchListener,
	CompoundButton.OnCheckedChangeListener,
	PrimaryUserVerificationFragment {
	
	/**
	 * onTouch creates a new instance on every touch event; iconDialog keeps the one actually
	 * shown, so a rotation or a drag can close it.
	 */
	Dialog dialog;
	Dialog iconDialog;
	private DortadorApplication application;
	private ViewPager viewPager;
	private DortadorEditText etuserName, etSecretAnswer, etConfirmPassword;
	private DortadorEditText etPassword, etFirstname, etLastname, etEmailAddressUserinfo, etEmailAddress;
	private DortadorEditText etNewPin, etConfirmPin;
	private DortadorTextView emailHeaderLabel;
	private DortadorTextView emailStatusLabel;
	private Button btnEmail;
	private Button changepinOkButton;
	private DortadorSpinner spTVRating ;
	private TableRow passwdTableRow;
	private TableRow confirmPasswdTableRow;
	private DortadorButton btnChangePwd, btnChangePin;
	private ImageView imgCancelChangePasswd;
	private ImageView imgInfoChangePin;
	private Spinner spMovieRating, spSecretQuestions;
	private Switch allowUnrated;
	private boolean changePasswordEnabled;
	/**
	 * True means a successful password check saves the profile; false means it opens the PIN
	 * dialog instead. Only the Change PIN button sets it to false, and it is set back to true once
	 * that dialog opens or a save starts.
	 */
	private boolean isChangeReqToSaveUserInfo = true;
	private ArrayList<String> questionList = new ArrayList<String>();
	/**
	 * Key of the selected secret question, found by reverse lookup in onItemSelected and sent in
	 * the save request.
	 */
	private int questionIDForRequest;
	private String firstName = "", lastName = "", contactEmail = "", etValue = "", etConfirmValue = "";
	private String dortadorEmail = "";
	/**
	 * Maps question ID to question text as loaded from DbManager. setupControls rebuilds it, and
	 * it is searched in both directions.
	 */
	private HashMap<Integer, String> secretQuestionMap;
	private DbManager dbManager;
	private ArrayList<String> tvList = new ArrayList<String>();
	private ArrayList<String> movieList = new ArrayList<String>();
	private DortadorSpinnerAdapter tvAdapter, movieAdapter;
	private HashMap<Integer, String> tvRatingMap;
	/**
	 * Start as the rating IDs from the loaded profile. getTvRatingID and getMovieRatingID
	 * overwrite them with the key of the current selection, and they are returned unchanged when
	 * no key matches.
	 */
	private int tvRatingID ;
	private HashMap<Integer, String> movieRatingMap;
	private int movieRatingID ;
	/**
	 * Copy of the tablet form, taken in onConfigurationChanged and replayed by initTabletViews.
	 */
	private MyProfileUserInfoValues myUserValues = new MyProfileUserInfoValues();
	/**
	 * Reused for the coloured square of each of the three tablet sections; after binding it points
	 * only at the last one looked up.
	 */
	private TextView square;
	/**
	 * Text of the provider email that last passed an availability check. When it is non-empty,
	 * Create Email creates the address instead of checking it, and any later edit of the field
	 * empties it.
	 */
	private String availableDortadorEmail = "";
	/**
	 * Set once a profile arrives, so later bindings reuse the cached response instead of fetching
	 * again.
	 */
	private boolean isProfileLoaded;
	/**
	 * Password typed into the confirm dialog. verifyUserPassword empties it once the request JSON
	 * has been built, so the typed password is not kept between prompts.
	 */
	private String alertConfirmationPassword = "";
	private FindUserResponse userResponse;
	/**
	 * Both tablet layouts stay attached to one RelativeLayout, and only the one for the current
	 * orientation is visible.
	 */
	private View rootViewPort, rootViewLand;
	/**
	 * Last profile written into the fields; it is replayed into the email section after a
	 * rotation.
	 */
	private FindUserResponse handleProfileResponse;

	/**
	 * Plain holder for the tablet form across a rotation. Each text value holds the field's last
	 * text taken while it showed no error, and the matching isInvalid flag records whether the
	 * field was showing an error at capture time.
	 */
	public class MyProfileUserInfoValues {
		private String userName;
		private String firstName;
		private String lastname;
		private String email;
		private int secretQuestion;
		private String secretAnswer;
		private String etValue;
		private String etConfirmValue;
		private int tvRating;
		private int movieRating;
		private boolean selectedSwitch;
		private String dortadorEmail;
		private boolean isInvalidFirstName;
		private boolean isInvalidLastName;
		private boolean isInvalidEmail;
		private boolean isInvalidSecretAnswer;
		private boolean isInvalidPassword;
		private boolean isInvalidConfirmPassword;
		private boolean isInvalidDortadorEmail;
		private String dortadorEmailHint;
		private boolean isConfigurationChanged;
		private boolean isDortadorEmailAvailable;
		private String tvEmailStatus; 
		
		/**
		 * A rating of -1 means no copy has been taken yet; initTabletViews then leaves the rating
		 * spinners as they are.
		 */
		public MyProfileUserInfoValues(){
			tvEmailStatus = "";
			tvRating = -1;
			movieRating = -1;
			dortadorEmailHint = "";
		}

		public boolean isInvalidFirstName() {
			return isInvalidFirstName;
		}
		public void setInvalidFirstName(boolean isInvalidfirstname) {
			this.isInvalidFirstName = isInvalidfirstname;
		}

		public boolean isInvalidLastName() {
			return isInvalidLastName;
		}

		public void setInvalidLastName(boolean isInvalidLastName) {
			this.isInvalidLastName = isInvalidLastName;
		}

		public boolean isInvalidEmail() {
			return isInvalidEmail;
		}

		public void setInvalidEmail(boolean isInvalidEmail) {
			this.isInvalidEmail = isInvalidEmail;
		}

		public boolean isInvalidSecretAnswer() {
			return isInvalidSecretAnswer;
		}

		public void setInvalidSecretAnswer(boolean isInvalidSecretAnswer) {
			this.isInvalidSecretAnswer = isInvalidSecretAnswer;
		}

		public boolean isInvalidPassword() {
			return isInvalidPassword;
		}

		public void setInvalidPassword(boolean isInvalidPassword) {
			this.isInvalidPassword = isInvalidPassword;
		}

		public boolean isInvalidConfirmPassword() {
			return isInvalidConfirmPassword;
		}

		public void setInvalidConfirmPassword(boolean isInvalidConfirmPassword) {
			this.isInvalidConfirmPassword = isInvalidConfirmPassword;
		}

		public boolean isInvalidDortadorEmail() {
			return isInvalidDortadorEmail;
		}

		public void setInvalidDortadorEmail(boolean isInvalidDortadorEmail) {
			this.isInvalidDortadorEmail = isInvalidDortadorEmail;
		}

		public String getDortadorEmailHint() {
			return dortadorEmailHint;
		}

		public void setDortadorEmailHint(String dortadorEmailHint) {
			this.dortadorEmailHint = dortadorEmailHint;
		}

		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getFirstName() {
			return firstName;
		}
		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}
		public String getLastname() {
			return lastname;
		}
		public void setLastname(String lastNmae) {
			this.lastname = lastNmae;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		public int getSecretQuestion() {
			return secretQuestion;
		}
		public void setSecretQuestion(int secretQuestion) {
			this.secretQuestion = secretQuestion;
		}
		public String getSecretAnswer() {
			return secretAnswer;
		}
		public void setSecretAnswer(String secretAnswer) {
			this.secretAnswer = secretAnswer;
		}
		public Boolean getSelectedSwitch() {
			return selectedSwitch;
		}
		public void setSelectedSwitch(boolean selectedSwitch) {
			this.selectedSwitch = selectedSwitch;
		}
		public int getTvRating() {
			return tvRating;
		}
		public void setTvRating(int tvRating) {
			this.tvRating = tvRating;
		}

		public int getMovieRating() {
			return movieRating;
		}
		public void setMovieRating(int movieRating) {
			this.movieRating = movieRating;
		}
		public String getDortadorEmail() {
			return dortadorEmail;
		}
		public void setDortadorEmail(String dortadorEmail) {
			this.dortadorEmail = dortadorEmail;
		}

		public String getEtConfirmValue() {
			return etConfirmValue;
		}

		public void setEtConfirmValue(String etConfirmValue) {
			this.etConfirmValue = etConfirmValue;
		}

		public String getEtValue() {
			return etValue;
		}

		public void setEtValue(String etValue) {
			this.etValue = etValue;
		}

		/**
		 * True from onConfigurationChanged until initTabletViews has replayed the copy. While it
		 * is true the profile is not reloaded.
		 */
		public Boolean isConfigurationchanged() {
			return isConfigurationChanged;
		}

		public void setConfigurationchanged(Boolean isconfigurationchanged) {
			this.isConfigurationChanged = isconfigurationchanged;
		}
		public String getTvEmailStatus() {
			return tvEmailStatus;
		}

		public void setTvEmailStatus(String tvEmailStatus) {
			this.tvEmailStatus = tvEmailStatus;
		}

		public boolean isDortadorEmailAvailable() {
			return isDortadorEmailAvailable;
		}

		public void setDortadorEmailAvailable(boolean isDortadorEmailAvailable) {
			this.isDortadorEmailAvailable = isDortadorEmailAvailable;
		}


	}

	

	/**
	 * Tablets get both orientations inflated into one RelativeLayout and bound immediately. Phones
	 * get the tabbed pager, and none of the tablet fields are bound here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		dbManager = DbManager.getInstance(getActivity());
		application = DortadorApplication.getInstance();	

		// Fallback for callers that pass no inflater.
		if(inflater == null)
			inflater = getActivity().getLayoutInflater();

		View rootView;

		if(CommonUtils.isTablet(getActivity())){
			rootView = new RelativeLayout(getActivity());
			rootViewPort= inflater.inflate(R.layout.fragment_myprofile_portrait, container, false);
			rootViewLand = inflater.inflate(R.layout.fragment_myprofile_land, container, false);
			((RelativeLayout) rootView).addView(rootViewLand);
			((RelativeLayout) rootView).addView(rootViewPort);

			// Binds the fields to the visible layout and then starts or replays the profile load.
			handleScreenOrientation();
		}

		else{
			rootView = inflater.inflate(R.layout.activity_myprofile, container, false);
			viewPager = (ViewPager) rootView.findViewById(R.id.pagerProfile);
			MyProfileTabsPagerAdapter mAdapter = new MyProfileTabsPagerAdapter(getActivity().getSupportFragmentManager());
			viewPager.setAdapter(mAdapter);
			TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator_myprofile);
			indicator.setViewPager(viewPager);
			// Keeps up to three pages on each side of the current one alive, so the profile tabs
			// are not rebuilt while swiping.
			viewPager.setOffscreenPageLimit(3);
		}
		return rootView;
	}

	/**
	 * Runs on first creation and after every rotation. The loaders must run in this order: the
	 * parental loader attaches a listener to spSecretQuestions, which only the user-info loader
	 * looks up. The spinners are then filled and the password mode is reapplied. Finally the
	 * profile is fetched, taken from the application cache, or left alone while a load is running
	 * or a rotation copy waits to be replayed.
	 */
	private void initTabletViews(View rootView) {
		loadUserInformationTabletViews(rootView);
		loadParentalControlsTabletViews(rootView);
		loadDortadorEmailTabletViews(rootView);

		if(allowUnrated != null)
			allowUnrated.setOnCheckedChangeListener(this);
		setupControls();
		changePasswordControlsEnabled(changePasswordEnabled);

		// After a rotation the flag is still set at this point, so a reload does not overwrite
		// what the user typed. It is cleared just below.
		if(!application.isShowProgressDialog() && !myUserValues.isConfigurationchanged()){
			if(!isProfileLoaded)
				refreshCurrentUserProfile();
			else
				updateMyProfileUserInfoFields(application.getFindUserResponse());
		}

		// Replays the saved copy onto the newly bound views. The rating selections are applied
		// only when both were captured, that is, when neither is -1.
		if(CommonUtils.isTablet(getActivity()) && myUserValues != null ){
			myUserValues.setConfigurationchanged(false);
			etuserName.setText(myUserValues.getUserName());
			retainRequired(etFirstname, myUserValues.getFirstName(), myUserValues.isInvalidFirstName());
			retainRequired(etLastname, myUserValues.getLastname(), myUserValues.isInvalidLastName());
			retainValues(etEmailAddressUserinfo, myUserValues.getEmail(), 2, myUserValues.isInvalidEmail());
			retainRequired(etSecretAnswer, myUserValues.getSecretAnswer(), myUserValues.isInvalidSecretAnswer());
			retainValues(etConfirmPassword, myUserValues.getEtConfirmValue(), 4, myUserValues.isInvalidConfirmPassword());
			spSecretQuestions.setSelection(myUserValues.getSecretQuestion());

			if(myUserValues.getMovieRating() != -1 && myUserValues.getTvRating() != -1){
				spTVRating.setSelection(myUserValues.getTvRating());
				spMovieRating.setSelection(myUserValues.getMovieRating());
			}

			allowUnrated.setChecked(myUserValues.getSelectedSwitch());
			if(handleProfileResponse !=null )
				setupDortadorEmailControlsForUser(handleProfileResponse);

			// When the hint captured at rotation is the not-available message, the text is put
			// back together with that message directly instead of going through retainValues.
			if(myUserValues.getDortadorEmailHint().equalsIgnoreCase(getResources().getString(R.string.email_not_available))){
				etEmailAddress.clearErrors();
				etEmailAddress.setText(myUserValues.getDortadorEmail());
				etEmailAddress.showErrorWithMessage(getResources().getString(R.string.email_not_available));
			}
			else
				retainValues(etEmailAddress, myUserValues.getDortadorEmail(), 5, myUserValues.isInvalidDortadorEmail());

			// availableDortadorEmail is rebuilt from the saved copy. The edit watcher is added
			// after the text has been restored, so the restore itself does not cancel the
			// availability result.
			if(myUserValues.isDortadorEmailAvailable()){
				etEmailAddress.showAvailabilitySuccessView();
				availableDortadorEmail = myUserValues.getDortadorEmail();
				clearAvailabilityOnEdit();
			}else if(!myUserValues.isInvalidDortadorEmail){
				etEmailAddress.hideAvailabilitySuccessView();
				availableDortadorEmail = "";
			}
		}

		emailStatusLabel.setText(myUserValues.getTvEmailStatus());
		// The username is shown but can never be edited.
		etuserName.setEnabled(false);
		etuserName.setKeyListener(null);
		etuserName.setFocusableInTouchMode(false);
	}

	/**
	 * Restores a required field after rotation. A field saved as invalid gets the Required error
	 * unless it already shows one, and its text is not restored. A valid field has its errors
	 * cleared and its text refilled.
	 */
	public void retainRequired(DortadorEditText editText, String retainValue, boolean isInValidValue){
		if(isInValidValue &&  !editText.isShowingErrorMessage){
			editText.showErrorWithMessage("Required");
		}
		else if(!isInValidValue){
			editText.clearErrors();
			editText.setText(retainValue);
		}
	}

	/**
	 * validator selects the rule to re-apply: 2 for contact email, 4 for confirm password, 5 for
	 * the provider email. Any other value only restores the text. contactEmail, etConfirmValue and
	 * dortadorEmail remember the value last re-validated, so the same value is not cleared and
	 * validated again on every pass.
	 */
	public void retainValues(DortadorEditText editText, String retainValue, int validator, boolean isInValidValue){

		// A field already showing an error keeps its current text here; the branches below decide
		// whether to refill it.
		if(!editText.isShowingErrorMessage)
			editText.setText(retainValue);

		switch (validator) {

		case 2 : // contact email
			// The field is not in error yet, so the check runs again to bring the error back and
			// the value is remembered. Example: a copy holding bob@ marked invalid is validated
			// once, and bob@ is stored in contactEmail.
			if(isInValidValue && !editText.isShowingErrorMessage){
				DortadorValidator.isEmailAddress(editText);
				contactEmail = retainValue;
			}
			else if(isInValidValue && !retainValue.equalsIgnoreCase(contactEmail)){
				// Reached when the field is already in error but holds a value other than the one
				// last validated: the field is cleared, refilled and validated again.
				editText.clearErrors();
				editText.setText(retainValue);
				DortadorValidator.isEmailAddress(editText);
			}
			break;
		case 4 : // confirm password
			if(isInValidValue && !editText.isShowingErrorMessage){
				// The mismatch error is raised only when the password field itself was valid, and
				// it compares the live text of both password fields.
				if(!myUserValues.isInvalidPassword() && !etConfirmPassword.getText().toString().equals(etPassword.getText().toString()))
					etConfirmPassword.showErrorWithMessage(getResources().getString(R.string.mismatch_passwords));
				etConfirmValue = retainValue;
			}
			else if(isInValidValue && !retainValue.equalsIgnoreCase(etConfirmValue)){
				editText.clearErrors();
				editText.setText(retainValue);
				if(!myUserValues.isInvalidPassword() && !etConfirmPassword.getText().toString().equals(etPassword.getText().toString()))
					etConfirmPassword.showErrorWithMessage(getResources().getString(R.string.mismatch_passwords));
			}
			break;

		case 5 : // dortador email
			if(isInValidValue && !editText.isShowingErrorMessage){
				DortadorValidator.isDortadorEmailAddress(editText);
				dortadorEmail = retainValue;
			}
			else if(isInValidValue && !retainValue.equalsIgnoreCase(dortadorEmail)){
				editText.clearErrors();
				editText.setText(retainValue);
				DortadorValidator.isDortadorEmailAddress(editText);
			}
			break;
		default : 
			break;
		}

		// A copy saved as valid always ends up cleared and refilled, whichever branch ran.
		if(!isInValidValue){
			editText.clearErrors();
			editText.setText(retainValue);		
		}		
	}

	/**
	 * Binds the provider-email section; the button and the focus listener feed the Create Email
	 * branch of onClick.
	 */
	private void loadDortadorEmailTabletViews(View rootView) {
		emailHeaderLabel = (DortadorTextView) rootView.findViewById(R.id.email_header_label);
		emailStatusLabel = (DortadorTextView) rootView.findViewById(R.id.tv_email_status);
		btnEmail = (DortadorButton) rootView.findViewById(R.id.btn_Create_Email);
		etEmailAddress = (DortadorEditText) rootView.findViewById(R.id.et_email_profile);
		square = (TextView)rootView.findViewById(R.id.square_email);
		square.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
		emailStatusLabel.setFont("OpenSans-Regular.ttf");
		btnEmail.setOnClickListener(this);
		// switch the email button text with the focus
		etEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean isFocused) {
				// Only the button label changes here; onClick decides whether to check or create
				// by looking at availableDortadorEmail.
				if(isFocused){
					if(TextUtils.isEmpty(availableDortadorEmail)){
						emailStatusLabel.setText("");
						btnEmail.setText("Check Availability");
					}
				}
				else 
					btnEmail.setText("Create Email");
			}
		});
	}

	/**
	 * Must run after loadUserInformationTabletViews, because it attaches this fragment as listener
	 * to the spSecretQuestions found there. All three spinners share onItemSelected.
	 */
	private void loadParentalControlsTabletViews(View rootView) {
		spTVRating = (DortadorSpinner) rootView.findViewById(R.id.sp_tvrating);
		spMovieRating = (Spinner) rootView.findViewById(R.id.sp_movierating);
		allowUnrated = (Switch) rootView.findViewById(R.id.sw_allow_unrated);
		DortadorButton btnSaveProfile = (DortadorButton) rootView.findViewById(R.id.btn_save_profile);
		ImageView imgParentalInfo = (ImageView) rootView.findViewById(R.id.img_parental_info);
		square = (TextView)rootView.findViewById(R.id.square_controls);
		square.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
		allowUnrated.setSwitchTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf"));
		btnSaveProfile.setOnClickListener(this);
		// The info icons react to touch rather than click; see onTouch.
		imgParentalInfo.setOnTouchListener(this);
		spSecretQuestions.setOnItemSelectedListener(this);
		spTVRating.setOnItemSelectedListener(this);
		spMovieRating.setOnItemSelectedListener(this);
	}

	private void loadUserInformationTabletViews(View rootView) {
		etuserName = (DortadorEditText) rootView.findViewById(R.id.et_username);
		etFirstname = (DortadorEditText) rootView.findViewById(R.id.et_firstname);
		etLastname = (DortadorEditText) rootView.findViewById(R.id.et_lastname);
		etEmailAddressUserinfo = (DortadorEditText) rootView.findViewById(R.id.et_emailaddress);
		etSecretAnswer = (DortadorEditText) rootView.findViewById(R.id.et_secret_ans);
		spSecretQuestions = (Spinner) rootView.findViewById(R.id.sp_sqstn);
		etPassword = (DortadorEditText) rootView.findViewById(R.id.et_password);
		etConfirmPassword = (DortadorEditText) rootView.findViewById(R.id.et_confirmpassword);
		confirmPasswdTableRow = (TableRow) rootView.findViewById(R.id.tr_confirmpass);
		passwdTableRow = (TableRow) rootView.findViewById(R.id.tr_password);
		btnChangePwd = (DortadorButton) rootView.findViewById(R.id.btn_change_pwd);
		btnChangePin = (DortadorButton) rootView.findViewById(R.id.btn_change_pin);
		imgCancelChangePasswd = (ImageView) rootView.findViewById(R.id.image_cancel_password);
		imgInfoChangePin = (ImageView) rootView.findViewById(R.id.image_changepin);
		square = (TextView)rootView.findViewById(R.id.square_userinfo);
		square.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
		btnChangePwd.setFont("OpenSans-Bold.ttf");
		btnChangePin.setFont("OpenSans-Bold.ttf");
		btnChangePwd.setOnClickListener(this);
		btnChangePin.setOnClickListener(this);
		imgCancelChangePasswd.setOnClickListener(this);
		imgInfoChangePin.setOnTouchListener(this);
		// Both password fields mask their input.
		etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etConfirmPassword.setFont("OpenSans-Regular.ttf");
		etPassword.setFont("OpenSans-Regular.ttf");
		
		// clear fields on focus
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) 
				{
					// Focusing the password field removes its error and wipes its text, so the
					// password is always retyped from scratch.
					etPassword.setError(null);
					etPassword.setText("");
				}
				else
				{
					// On blur only non-empty text is validated; an empty field gets no check.
					if (!etPassword.getText().toString().equals(""))
					{
						DortadorValidator.isValidPassword(etPassword);
					}
				}
			}
		});
	}

	/**
	 * Refills the three spinners from DbManager each time the views are bound. Adapter positions
	 * follow the iteration order of each returned map, so selecting an entry by position must use
	 * the same order.
	 */
	public void setupControls() {
		// A user who is not a logged-in primary user cannot change the PIN or the parental
		// ratings. The PIN button and its info icon are hidden, and the rating spinners are
		// disabled and dimmed to 0.4 alpha.
		if(!primaryUserIsLoggedIn()){
			btnChangePin.setClickable(false);
			btnChangePin.setEnabled(false);
			btnChangePin.setVisibility(View.INVISIBLE);
			spTVRating.setEnabled(false);
			spTVRating.setAlpha(0.4f);
			spMovieRating.setEnabled(false);
			spMovieRating.setAlpha(0.4f);
			allowUnrated.setEnabled(false);
			imgInfoChangePin.setVisibility(View.INVISIBLE);
		}

		// The list is cleared first because it is reused across bindings; without this, entries
		// would repeat after each rotation.
		questionList.clear();
		secretQuestionMap = dbManager.getSecretQuestionsList();
		for (int key : secretQuestionMap.keySet()) {
			Logger.v("secret question key", key + " = " + secretQuestionMap.get(key));
			questionList.add(secretQuestionMap.get(key));
		}

		DortadorSpinnerAdapter secQuesAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, questionList, true);
		spSecretQuestions.setAdapter(secQuesAdapter);
		secQuesAdapter.notifyDataSetChanged();

		tvList.clear();
		tvRatingMap = dbManager.getTvRatingsList();
		for (int key : tvRatingMap.keySet()) {
			Logger.v("tv rating key", key + " = "
					+ tvRatingMap.get(key));
			tvList.add(tvRatingMap.get(key));
		}
		tvAdapter = new DortadorSpinnerAdapter(getActivity(),
				R.layout.view_spinner_item, tvList, true);

		spTVRating.setAdapter(tvAdapter);
		tvAdapter.notifyDataSetChanged();

		movieList.clear();
		movieRatingMap = dbManager.getMovieRatingsList();
		for (int key : movieRatingMap.keySet()) {
			Logger.v("movie rating key", key + " = "
					+ movieRatingMap.get(key));
			movieList.add(movieRatingMap.get(key));
		}
		movieAdapter = new DortadorSpinnerAdapter(getActivity(),
				R.layout.view_spinner_item, movieList, true);

		spMovieRating.setAdapter(movieAdapter);
		movieAdapter.notifyDataSetChanged();
	}

	/**
	 * Swaps the visibility of the two tablet layouts and rebinds every field to the visible one.
	 * Views in the hidden layout are no longer referenced afterwards.
	 */
	private void handleScreenOrientation() {
		if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			rootViewPort.setVisibility(View.GONE);
			rootViewLand.setVisibility(View.VISIBLE);
			initTabletViews(rootViewLand);
		}else{
			rootViewLand.setVisibility(View.GONE);
			rootViewPort.setVisibility(View.VISIBLE);
			initTabletViews(rootViewPort);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {		
	}

	/**
	 * Moves the pager to the page at the tab's position.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	/**
	 * Android calls this only when the hosting activity handles configuration changes itself, so
	 * the fragment survives the rotation. It closes any open info popup, copies each field into
	 * myUserValues, and then rebinds to the other layout, which reads that copy back.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (iconDialog != null && iconDialog.isShowing()) {
			iconDialog.cancel();
		}

		// Set before rebinding so that initTabletViews skips the profile reload and replays this
		// copy instead.
		myUserValues.setConfigurationchanged(true);

		// Text is captured only from fields that are not in error, and the isInvalid flag beside
		// each records the error state. An invalid entry therefore keeps the last valid text in
		// the copy.
		if(!etuserName.isShowingErrorMessage)
			myUserValues.setUserName(etuserName.getText().toString());
		if (!etFirstname.isShowingErrorMessage)
			myUserValues.setFirstName(etFirstname.getText().toString());
		myUserValues.setInvalidFirstName(etFirstname.isShowingErrorMessage);
		if (!etLastname.isShowingErrorMessage)
			myUserValues.setLastname(etLastname.getText().toString());
		myUserValues.setInvalidLastName(etLastname.isShowingErrorMessage);
		myUserValues.setSecretQuestion(spSecretQuestions.getSelectedItemPosition());
		if(!etEmailAddressUserinfo.isShowingErrorMessage)
			myUserValues.setEmail(etEmailAddressUserinfo.getText().toString());
		myUserValues.setInvalidEmail(etEmailAddressUserinfo.isShowingErrorMessage);
		if (!etSecretAnswer.isShowingErrorMessage)
			myUserValues.setSecretAnswer(etSecretAnswer.getText().toString());
		myUserValues.setInvalidSecretAnswer(etSecretAnswer.isShowingErrorMessage);
		if(!etPassword.isShowingErrorMessage)
			myUserValues.setEtValue(etPassword.getText().toString());
		myUserValues.setInvalidPassword(etPassword.isShowingErrorMessage);
		if(!etConfirmPassword.isShowingErrorMessage)
			myUserValues.setEtConfirmValue(etConfirmPassword.getText().toString());
		myUserValues.setInvalidConfirmPassword(etConfirmPassword.isShowingErrorMessage);
		myUserValues.setTvRating(spTVRating.getSelectedItemPosition());
		myUserValues.setMovieRating(spMovieRating.getSelectedItemPosition());
		spTVRating.onDetachedFromWindow();
		myUserValues.setSelectedSwitch(allowUnrated.isChecked());
		if(!etEmailAddress.isShowingErrorMessage)
			myUserValues.setDortadorEmail(etEmailAddress.getText().toString());
		// The hint is kept so that a not-available result from the server can be told apart from a
		// format error when the field is restored.
		myUserValues.setDortadorEmailHint(etEmailAddress.getHint().toString());
		myUserValues.setInvalidDortadorEmail(etEmailAddress.isShowingErrorMessage);
		// Availability is read from the field's success view, so an address already confirmed as
		// available stays confirmed after rotation.
		myUserValues.setDortadorEmailAvailable(etEmailAddress.isShowingAvailability);
		myUserValues.setTvEmailStatus(emailStatusLabel.getText().toString());
		
		handleScreenOrientation();
	}
	
	/**
	 * Clears the application-wide cached profile so that it does not outlive this screen.
	 */
	@Override
	public void onDestroy() {
		application.setFindUserResponse(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The cached profile is read fresh on every click; the Create Email branch depends on it.
		userResponse = application.getFindUserResponse();
		switch (v.getId()) {
		case R.id.image_cancel_password:
			changePasswordControlsEnabled(false);
			break;
		case R.id.btn_change_pwd:
			changePasswordControlsEnabled(true);
			break;
		case R.id.btn_change_pin:
			// Routes the next successful password check to the PIN dialog instead of the profile
			// save.
			isChangeReqToSaveUserInfo = false;
			showPasswordDialog(getResources().getString(R.string.enter_password_for_pin_title), 
					getResources().getString(R.string.confirmPasswd_message_for_change_pin));
			break;
		case R.id.btn_save_profile:
			savePrimaryUserProfile();
			break;
		// A non-empty availableDortadorEmail means the text already passed an availability
		// check, so it goes straight to creation. Otherwise a check runs only when the
		// provisioning status is neither ACTIVE nor PENDING. If no profile has been cached,
		// nothing happens.
		case R.id.btn_Create_Email:
			CommonUtils.hideDeviceKeyboard(getActivity());
			if(!TextUtils.isEmpty(availableDortadorEmail)){
				btnEmail.setEnabled(false);
				btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
				emailStatusLabel.setEnabled(false);
				createEmail();
			}
			else{
				if (userResponse != null && (!userResponse.getProvisioningStatus().equalsIgnoreCase("ACTIVE") && !userResponse.getProvisioningStatus().equalsIgnoreCase("PENDING"))){
					// Empty input only shows a prompt, and no request is sent.
					if(TextUtils.isEmpty(etEmailAddress.getText().toString())){
						etEmailAddress.setText("");
						emailStatusLabel.setText(getResources().getString(R.string.enter_email_address));
					}
					else
						checkSDLEmailAvailability();	
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * First step of the save chain: validate the form, then ask for the password. The save request
	 * itself is sent from primaryUserVerificationSucceededWithResponse.
	 */
	public void savePrimaryUserProfile(){	

		CommonUtils.hideDeviceKeyboard(getActivity());
		CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action), 
				getResources().getString(R.string.my_profile), "Primary User Profile Updated"); 

		// Ensures that a PIN routing flag left over from earlier cannot divert this password
		// check.
		isChangeReqToSaveUserInfo = true;
		if(checkIfUserIsValid())
			showPasswordDialog(getResources().getString(R.string.confirmPasswd_title), 
					getResources().getString(R.string.confirmPasswd_message));
	}

	/**
	 * Returns true only when the contact email validates, the secret answer is non-empty and,
	 * in change-password mode, the two password entries match.
	 */
	public boolean checkIfUserIsValid(){
		
		// Copies error-free field text into the saved copy so that a rotation during the save
		// keeps it.
		if(!etFirstname.isShowingErrorMessage)
			myUserValues.setFirstName(etFirstname.getText().toString());
		if(!etLastname.isShowingErrorMessage)
			myUserValues.setLastname(etLastname.getText().toString());
		if(!etEmailAddressUserinfo.isShowingErrorMessage)
			myUserValues.setEmail(etEmailAddressUserinfo.getText().toString());
		if(!etuserName.isShowingErrorMessage)
			myUserValues.setUserName(etuserName.getText().toString());
		myUserValues.setSecretAnswer(etSecretAnswer.getText().toString());


		// The contact email is validated once here, and the listener then re-validates it on every
		// later blur that leaves text in the field. Each call replaces the listener set by the
		// previous one.
		final boolean validContactEmail = DortadorValidator.isEmailAddress(etEmailAddressUserinfo);
		etEmailAddressUserinfo.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			@Override
			public void onFocusChange(View view, boolean isFocus) { 
				if(!isFocus && !TextUtils.isEmpty(etEmailAddressUserinfo.getText().toString())){
					DortadorValidator.isEmailAddress(etEmailAddressUserinfo);
				}
			}
		});


		final boolean validSecretAnswer = DortadorValidator.hasText(etSecretAnswer);
		boolean validPasswords = true;
		if(changePasswordEnabled){

			// A password field that is in error is cleared and refilled with its last error-free
			// value before the comparison, so an old error alone does not block a matching pair.
			if(!etPassword.isShowingErrorMessage)
				myUserValues.setEtValue(etPassword.getText().toString());
			else{
				etPassword.clearErrors();
				etPassword.setText(myUserValues.getEtValue());
			}

			if(!etConfirmPassword.isShowingErrorMessage)
				myUserValues.setEtConfirmValue(etConfirmPassword.getText().toString());
			else{
				etConfirmPassword.clearErrors();
				etConfirmPassword.setText(myUserValues.getEtConfirmValue());
			}

			// The comparison is exact and case-sensitive; a mismatch marks the confirm field.
			validPasswords = etConfirmPassword.getText().toString().equals(etPassword.getText().toString());
			if(!validPasswords)
				etConfirmPassword.showErrorWithMessage(getResources().getString(R.string.mismatch_passwords));
		}


		return (validContactEmail && validSecretAnswer && validPasswords);
	}

	/**
	 * Password prompt shared by the profile save and the PIN change. Confirming with text calls
	 * verifyUserPassword. Confirming with nothing reopens the prompt with the blank-password
	 * title, and this repeats until the user types something or cancels.
	 */
	public void showPasswordDialog(String title, String msg){

		Dialogs.showDialogWithPasswordConfirmCancelButton(getActivity(), 
				title, msg, 
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DortadorEditText etPassword = (DortadorEditText) Dialogs.getDialog().findViewById(R.id.et_confirm_password);
				etPassword.setHint("Password");
				alertConfirmationPassword = etPassword.getText().toString();
				Dialogs.dismissDialog();

				if (!TextUtils.isEmpty(alertConfirmationPassword))
					verifyUserPassword(alertConfirmationPassword);
				else 
					showPasswordDialog(getResources().getString(R.string.profile_blank_title), 
							getResources().getString(R.string.profile_blank_msg));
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
	 * Sends the username shown in the form together with the typed password. The result comes back
	 * through primaryUserVerificationSucceededWithResponse or
	 * primaryUserVerificationFailedWithError.
	 */
	public void verifyUserPassword(String password){
		Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.verify_password_dialog));	
		LoginFacade loginfacade = new LoginFacade();
		loginfacade.verifyPrimaryUserCredentials(getActivity(), this, new LoginRequest().getJson(etuserName.getText().toString(), password));
		alertConfirmationPassword = "";
	}

	/**
	 * The flag set here decides whether checkIfUserIsValid compares the passwords and whether the
	 * save request carries a new password. Every enable also logs an analytics event. INVISIBLE
	 * keeps the rows' space in the layout.
	 */
	public void changePasswordControlsEnabled(boolean enabled){

		changePasswordEnabled = enabled;

		// Phones toggle both password rows and the cancel icon; tablets toggle only the password
		// row and the change button.
		if(!CommonUtils.isTablet(getActivity()))
		{
			if(enabled){
				CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action), 
						getResources().getString(R.string.my_profile), "Primary User Password Changed"); 

				passwdTableRow.setVisibility(View.VISIBLE);
				confirmPasswdTableRow.setVisibility(View.VISIBLE);
				btnChangePwd.setVisibility(View.INVISIBLE);
				imgCancelChangePasswd.setVisibility(View.VISIBLE);
			} 
			else {
				passwdTableRow.setVisibility(View.INVISIBLE);
				confirmPasswdTableRow.setVisibility(View.INVISIBLE);
				btnChangePwd.setVisibility(View.VISIBLE);
				imgCancelChangePasswd.setVisibility(View.INVISIBLE);
			}
		} else{

			if(enabled){
				CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action), 
						getResources().getString(R.string.my_profile), "Primary User Password Changed"); 

				passwdTableRow.setVisibility(View.VISIBLE);
				btnChangePwd.setVisibility(View.INVISIBLE);
			} 
			else {
				passwdTableRow.setVisibility(View.INVISIBLE);
				btnChangePwd.setVisibility(View.VISIBLE);
			}
		}
	}

	public boolean primaryUserIsLoggedIn(){
		boolean isPrimaryUserLoggedIn = false;

		// Both preferences default to true, so a device with neither value stored counts as a
		// logged-in primary user.
		if (CommonUtils.getSharedPrefBooleanValue(getActivity(), "is_primary", true) && CommonUtils.getSharedPrefBooleanValue(getActivity(), "logged_in", true))
			isPrimaryUserLoggedIn = true;

		return isPrimaryUserLoggedIn;
	}

	//update UI on UI thread
	public void displayUserProfile(final FindUserResponse profileResponse){

		// Set before the activity check, so a profile that arrives after the activity has gone
		// still counts as loaded. The field updates are posted because this callback may arrive
		// off the UI thread.
		isProfileLoaded = true;
		if (getActivity() != null) {
			
			if(Dialogs.isProgressDialogShowing())
				Dialogs.dismissDialog();
			
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					application.setFindUserResponse(profileResponse);
					updateMyProfileUserInfoFields(profileResponse);
				}
			});
		}
	}

	/**
	 * Writes a profile into every tablet field and caches it; it must run on the UI thread.
	 */
	private void updateMyProfileUserInfoFields(FindUserResponse profileResponse) {
		
		handleProfileResponse = profileResponse;
		etuserName.setText(profileResponse.getUsername());
		etFirstname.setText(profileResponse.getFirstname());
		etLastname.setText(profileResponse.getLastname());
		etEmailAddressUserinfo.setText(profileResponse.getAlternateEmailAddress());
		
		// The saved question is selected only when its ID is still in the local list and an answer
		// exists. Otherwise a dialog asks the user to update the security question, and the first
		// entry is selected with an empty answer.
		if(secretQuestionMap.containsKey(profileResponse.getSecretQuestionID()) && !TextUtils.isEmpty(profileResponse.getAnswer())){
			// The second argument chooses the lookup list: callers here pass 0 for questions, 1
			// for movie ratings and 2 for TV ratings.
			spSecretQuestions.setSelection(dbManager.getIdFromDbToSetAdapterPosition(String.valueOf(profileResponse.getSecretQuestionID()), 0));
			etSecretAnswer.setText(profileResponse.getAnswer());
		}else {
			Dialogs.showDialogWithOkButton(getActivity(), 
					getResources().getString(R.string.ok), 
					getResources().getString(R.string.update_security_ques_title), 
					getResources().getString(R.string.update_security_ques_msg));
				
			spSecretQuestions.setSelection(0);
			etSecretAnswer.setText("");
			etSecretAnswer.setHint("Enter Secret Answer");
		}
		// Password fields are never filled from the server.
		etPassword.setText("");
		etConfirmPassword.setText("");
		
		application.setFindUserResponse(profileResponse);
		setupParentalControls(profileResponse);
		setupDortadorEmailControlsForUser(profileResponse);
		// Ends the in-progress state set by refreshCurrentUserProfile, which lets the next binding
		// load again.
		application.setShowProgressDialog(false);
	}

	/**
	 * Takes the username from shared preferences rather than from the form.
	 */
	public void refreshCurrentUserProfile(){

		Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_profile));

		MyProfileFacade facade = new MyProfileFacade();
		facade.makeServiceCallToRefreshProfile(getActivity(), this, 
				new FindUserRequest().getJsonForMyProfileFindUser(CommonUtils.getSharedPrefStringValue(getActivity(), "username", "")));

		// While this flag is set, initTabletViews does not start a second request.
		application.setShowProgressDialog(true);
	}

	public void updateUserReceivedResponse(final FindUserResponse updateProfileRes){
		Dialogs.dismissDialog();

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only the status UPDATE_SUCCESSFUL counts as success. On success the response
					// becomes the new cache, the fields are rewritten and password mode is closed.
					if(updateProfileRes.getServiceResponse().status.equalsIgnoreCase("UPDATE_SUCCESSFUL")){
						application.setFindUserResponse(updateProfileRes);
						displayUserProfile(updateProfileRes);
						changePasswordControlsEnabled(false);
						Dialogs.showDialogWithOkButton(getActivity(), 
								getResources().getString(R.string.ok), 
								getResources().getString(R.string.profile_update_dialog), "");
					}
					else {
						Dialogs.showDialogWithOkButton(getActivity(), 
								getResources().getString(R.string.ok), 
								getResources().getString(R.string.error_saving_profile_title), 
								getResources().getString(R.string.error_saving_profile_msg));
					}}

			});
		}
	}

	/**
	 * Any transport failure shows the same save-error dialog; the text is only logged.
	 */
	public void updateUserFailedWithErrorText(String errText){
		Logger.v("updateUserFailedWithErrorText: " , errText);
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialogs.showDialogWithOkButton(getActivity(), 
							getResources().getString(R.string.ok), 
							getResources().getString(R.string.error_saving_profile_title), 
							getResources().getString(R.string.error_saving_profile_msg));
				}
			});
		}
	}

	public void updatePINReceivedResponse(final ChangePINResponse updatePINRes){
		Dialogs.dismissDialog();

		Logger.v("" , "update pin response recieved " + updatePINRes);
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Relies only on the isSuccess flag, unlike the profile update, which checks a
					// status string.
					if(updatePINRes.getServiceResponse().isSuccess){
						Dialogs.showDialogWithOkButton(getActivity(), 
								getResources().getString(R.string.ok), 
								getResources().getString(R.string.pin_updated), "");
					}
					else {			
						Dialogs.showDialogWithOkButton(getActivity(), 
								getResources().getString(R.string.ok), 
								getResources().getString(R.string.error_pin_update_title), 
								getResources().getString(R.string.error_saving_profile_msg));
					}}

			});
		}
	}

	/**
	 * Failure during the PIN update shows the PIN error dialog; the text is only logged.
	 */
	public void updatePINFailedWithErrorText(String errText){
		Dialogs.dismissDialog();
		Logger.v("" , "update pin response failed " + errText);

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialogs.showDialogWithOkButton(getActivity(), 
							getResources().getString(R.string.ok), 
							getResources().getString(R.string.error_pin_update_title), 
							getResources().getString(R.string.error_saving_profile_msg));
				}
			});
		}
	}

	/**
	 * Shared completion of the password check. The profile save sends every form value, the title
	 * ID from the login response, and the rating IDs looked up from the current spinner text.
	 */
	@Override
	public void primaryUserVerificationSucceededWithResponse(final LoginResponse response) {
		Dialogs.dismissDialog();
		userResponse = application.getFindUserResponse();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if(isChangeReqToSaveUserInfo){
						Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.save_profile_dialog));
						MyProfileFacade profFacade = new MyProfileFacade();
						profFacade.updateUserProfile(getActivity(), MyProfileFragment.this, 
								new SaveUserInfoProfileRequest().getJson(allowUnrated.isChecked(), etEmailAddressUserinfo.getText().toString(), 
										questionIDForRequest, etSecretAnswer.getText().toString(), etFirstname.getText().toString(), etLastname.getText().toString(), 
										getMovieRatingID(), etPassword.getText().toString(), changePasswordEnabled, 
										response.getTitleid(), getTvRatingID(), etuserName.getText().toString()));
					}
					else{
						// Reset before the PIN dialog opens so that the next password check
						// defaults to saving.
						isChangeReqToSaveUserInfo = true;
						showDialogForChangePIN(getActivity());		
					}

				}
			});
		}

	}

	/**
	 * PIN entry dialog. OK stays disabled until the confirmation equals the new PIN and is exactly
	 * 4 characters long: 4821 twice enables it, 482 twice does not. Moving focus to the
	 * confirmation runs the sequential and repeating checks on the new PIN.
	 */
	public void showDialogForChangePIN(Context mContext){

		// This local dialog hides the field of the same name, and the listeners below close this
		// local one.
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog_change_pin);
		dialog.setTitle("");

		DortadorTextView dialogMessage = (DortadorTextView) dialog.findViewById(R.id.change_pin_dialog_message);
		etNewPin = (DortadorEditText) dialog.findViewById(R.id.et_new_pin);
		etConfirmPin = (DortadorEditText) dialog.findViewById(R.id.et_confirm_pin);
		changepinOkButton = (Button) dialog.findViewById(R.id.dialog_confirm);
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		changepinOkButton.setEnabled(false);
		changepinOkButton.setTextColor(getActivity().getResources().getColor(R.color.dortador_disable_text_color));

		dialogMessage.setText(mContext.getResources().getString(R.string.enter_new_pin));

		dialogMessage.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf"));
		changepinOkButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf"));
		cancelButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf"));
		etNewPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		etConfirmPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		etNewPin.setFont("OpenSans-Regular.ttf");
		etConfirmPin.setFont("OpenSans-Regular.ttf");

		etNewPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean isFocus) {
				// Focusing the new PIN wipes it and restores the normal hint, undoing any
				// invalid-PIN hint.
				if(isFocus){
					etNewPin.setText("");
					etNewPin.setHintTextColor(getResources().getColor(R.color.suddenlinkfieldcopy));
					etNewPin.setHint(R.string.new_pin);
				}
			}
		});

		etConfirmPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean isFocus) {
				if(isFocus){
					boolean isPinSequential =  pinIsSequential(etNewPin.getText()
							.toString());
					boolean isPinRepeats = pinRepeats(etNewPin);

					// A rejected PIN sends focus back to the new-PIN field, whose own focus
					// listener then clears it.
					if(isPinSequential || isPinRepeats){
						etConfirmPin.clearFocus();
						etNewPin.requestFocus();
						etNewPin.setHintTextColor(getResources().getColor(R.color.altice_error));
						etNewPin.setHint(getResources().getString(R.string.invaild_pin));
					}
				}
			}
		});

		etConfirmPin.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();

				if(input.equals(etNewPin.getText().toString()) && input.length()==4)
				{
					changepinOkButton.setEnabled(true);
					changepinOkButton.setTextColor(getResources().getColor(R.color.altice_button));
				}
				else
				{
					changepinOkButton.setEnabled(false);
					changepinOkButton.setTextColor(getActivity().getResources().getColor(R.color.dortador_disable_text_color));
				}

			}
		});

		changepinOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Whenever OK is enabled, both fields are non-empty here; the dialog closes either
				// way.
				if(etNewPin.getText().toString().length() > 0 && etConfirmPin.getText().toString().length() >0){

					submitUpdatePinRequest(etNewPin.getText().toString());
				}
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		dialog.show();

	}

	/**
	 * The request carries the account number and site ID from CommonUtils rather than the
	 * username, and the facade reports back to this fragment.
	 */
	public void submitUpdatePinRequest(String newPin){
		Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.update_pin_dialog));	
		MyProfileFacade profFacade = new MyProfileFacade();
		profFacade.makeServiceCallToUpdatePin(getActivity(), this, 
				new ChangePINRequest().getJsonForUpdatePINRequest(
						CommonUtils.getAccountNumber9(getActivity()),
						newPin, CommonUtils.getSiteID(getActivity())));
	}

	/**
	 * Builds the popup for the touched info icon and stores it in iconDialog, so a drag or a
	 * rotation can close it.
	 */
	public void showDialog(View view, Dialog dialog){

		iconDialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// Gravity TOP and START make the x and y set in setlayoutParams offsets from the window's
		// top-left corner.
		layoutParams.gravity = Gravity.TOP | Gravity.START;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		switch (view.getId()) {

		// The PIN rules reuse the generic info layout, overwriting its text views and hiding the
		// unused second line.
		case R.id.image_changepin:

			dialog.setContentView(R.layout.dialog_myprofile_info);
			DortadorTextView tvAccountRegister = (DortadorTextView) dialog.findViewById(R.id.tv_account_register);
			DortadorTextView tvViewBill = (DortadorTextView) dialog.findViewById(R.id.tv_view_bill);
			DortadorTextView tvManage = (DortadorTextView) dialog.findViewById(R.id.tv_manage);
			DortadorTextView tvWatchTv = (DortadorTextView) dialog.findViewById(R.id.tv_watch_tv);
			DortadorTextView tvWatchTvTm = (DortadorTextView) dialog.findViewById(R.id.tv_watch_tv_tm);
			DortadorTextView tvWatchTvSecondLine = (DortadorTextView) dialog.findViewById(R.id.tv_watch_tv_second_line);
			DortadorTextView tvRatingsHelpHeaderLabel =(DortadorTextView) dialog.findViewById(R.id.tv_more);
			tvAccountRegister.setText(R.string.pin_rules);
			tvViewBill.setText(R.string.pin_rule_one);
			tvManage.setText(R.string.pin_rule_two);
			tvWatchTv.setText(R.string.pin_rule_three);
			tvWatchTvSecondLine.setText("");
			tvWatchTvSecondLine.setVisibility(View.GONE);
			tvRatingsHelpHeaderLabel.setText(R.string.pin_rule_four);
			tvWatchTvTm.setText("");
			setlayoutParams(layoutParams, view, dialog, R.dimen.myprofile_dialog_width, R.dimen.myprofile_dialog_height, R.dimen.dialog_image_arrow_down_margin_left, 20, 0);
			break;

		case R.id.img_parental_info:

			dialog.setContentView(R.layout.dialog_parental_info);

			DortadorTextView tvMovieRatingsHelp = (DortadorTextView) dialog.findViewById(R.id.tv_movie);
			// Each link opens its help page inside HelpWebViewActvity.
			tvMovieRatingsHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openWebView("http://www.mpaa.org/ratings");
				}
			});

			DortadorTextView tvTelevisionRatingsHelp = (DortadorTextView) dialog.findViewById(R.id.tv_guidlenes);
			tvTelevisionRatingsHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openWebView("http://www.tvguidelines.org/ratings.htm");
				}
			});

			DortadorTextView tvSettingRatingsHelp = (DortadorTextView) dialog.findViewById(R.id.tv_set);
			tvSettingRatingsHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openWebView("http://help.cable-provider.example/television/Pages/SaraGuideParentalControls.aspx");
				}
			});

			// Type 1 selects the parental offsets in setlayoutParams; the PIN popup passes 0.
			setlayoutParams(layoutParams, view, dialog, R.dimen.parental_dialog_width, R.dimen.parental_dialog_height, R.dimen.dialog_image_arrow_down_margin_parental, 28,1);
			break;

		default:
			break;
		}
		Dialogs.addTransparency(dialog);
		dialog.show();		
	}

	/**
	 * The URL travels in the helpurl extra.
	 */
	private void openWebView(String url) {
		Intent intent = new Intent(getActivity(), HelpWebViewActvity.class);
		intent.putExtra("helpurl", url);
		startActivity(intent);
	}

	/**
	 * Places the popup above the icon. The three dimension resources give height, width and right
	 * offset in pixels, and the values from CommonUtils.getSize add extra offsets; type 0 is the
	 * PIN popup and type 1 the parental one. Example: icon at x 800, width 400, rightOffset 30,
	 * size 10 and type 0 give 30 + 35 = 65, so x = 800 - 200 - 65 = 535.
	 */
	private void setlayoutParams(WindowManager.LayoutParams layoutParams, View view,
			Dialog dialog, int layoutWidth, int layoutHeight, int layoutRightOffset,
			int layoutTopOffset, int type) {

		int height = getActivity().getBaseContext().getResources().getDimensionPixelSize(layoutHeight);
		int rightOffset = getActivity().getBaseContext().getResources().getDimensionPixelSize(layoutRightOffset);
		// layoutTopOffset is a plain number converted with CommonUtils.dpToPx, unlike the other
		// three, which are dimension resources.
		int topOffset = CommonUtils.dpToPx(getActivity(), layoutTopOffset);
		int width = getActivity().getBaseContext().getResources().getDimensionPixelSize(layoutWidth);
		double size = CommonUtils.getSize(getActivity());
		int location[] = new int[2];
		view.getLocationOnScreen(location);

		// A value of exactly 9.5 falls into this first branch, so the next branch covers 9.0 up to
		// just below 9.5. Values of 6.9 or less get no adjustment.
		if(size >= 9.5){
			if(type == 0){
				rightOffset += 35;
			}
			else
				rightOffset += 60;
		}
		else if(size >= 9.0 && size <= 9.5){
			topOffset -= 2;
			if(type == 0){
				rightOffset += 17;
			}
			else
				rightOffset += 30;
		}
		else if(size > 6.9 && size < 9.0){
			if(type == 0){
				rightOffset += 20;
				topOffset -= 9;
			}
			else{
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					topOffset -= 8;
					rightOffset += 45;
				}
				else{
					topOffset -= 20;
					rightOffset += 50;
				}
			}
		}

		// The top offset is added to y while the right offset is subtracted from x, so a larger
		// rightOffset moves the popup further left.
		layoutParams.y = location[1] - height + topOffset;
		layoutParams.x = location[0] - width/2 - rightOffset;
		dialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Returning true consumes every event, so the icons need no click listener.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// A new Dialog is created for every event, but only ACTION_DOWN shows it; a move closes
		// the one shown, and the release forwards a click.
		dialog = new Dialog(getActivity());

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			showDialog(view, dialog);
			break;

		case MotionEvent.ACTION_MOVE:
			if (iconDialog != null)
				iconDialog.dismiss();
			break;

		case MotionEvent.ACTION_UP:
			view.performClick();
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Counts ascending steps upward and descending steps downward between adjacent digits; a run
	 * of three digits (two steps) returns true. Traces: 1234 reaches 3, so true; 4321 reaches -3,
	 * so true; 1290 goes to 1 and resets to 0 at the 9, so false. The start value 100 can never
	 * neighbour a digit. Empty input returns false, and a non-digit makes Integer.parseInt throw.
	 */
	public boolean pinIsSequential(String pin) {
		int consecutiveCount = 0;
		int lastIntVal = 100;

		for (int i = 0; i < pin.length(); i++) {
			String nextStrVal = pin.substring(i, i + 1);
			int nextIntVal = Integer.parseInt(nextStrVal);
			// A single step (a count of 1 or -1) is dropped when the run breaks, but a count of 2
			// or more is kept. So 1235 reaches 2 and stays there at the 5, and returns true.
			if (nextIntVal == lastIntVal + 1)
				consecutiveCount++;
			else if (nextIntVal == lastIntVal - 1)
				consecutiveCount--;
			else if ((consecutiveCount < 0 && consecutiveCount > -2)
					|| (consecutiveCount > 0 && consecutiveCount < 2))
				consecutiveCount = 0;

			lastIntVal = nextIntVal;
		}

		if (consecutiveCount >= 2 || consecutiveCount <= -2)
			return true;

		else
			return false;
	}

	public boolean pinRepeats(DortadorEditText etPin) {
		return DortadorValidator.isRepeatingDigits(etPin);
	}

	/**
	 * Fires for all three spinners but always reads the secret question spinner and looks its text
	 * up in secretQuestionMap. The last key with matching text wins, and no match leaves
	 * questionIDForRequest unchanged.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String selectedQuestion  = (String) spSecretQuestions.getSelectedItem();
		Logger.v("selected state", selectedQuestion);
		for (int key : secretQuestionMap.keySet()) {
			if(secretQuestionMap.get(key).equalsIgnoreCase(selectedQuestion)) {
				questionIDForRequest= key;
				Logger.v("question key", String.valueOf(questionIDForRequest));
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * Rebuilds both rating adapters and selects the profile's ratings; it is posted to the UI
	 * thread because it may be reached from a network callback.
	 */
	public void setupParentalControls(final FindUserResponse profileResponse){
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					tvList.clear();
					movieList.clear();
					tvRatingMap = dbManager.getTvRatingsList();
					for (int key : tvRatingMap.keySet()) {
						Logger.v("tv rating key", key + " = " + tvRatingMap.get(key));
						tvList.add(tvRatingMap.get(key));
					}

					tvAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, tvList, true);
					spTVRating.setAdapter(tvAdapter);
					tvAdapter.notifyDataSetChanged();

					movieRatingMap = dbManager.getMovieRatingsList();
					for (int key : movieRatingMap.keySet()) {
						Logger.v("movie rating key", key + " = " + movieRatingMap.get(key));
						movieList.add(movieRatingMap.get(key));
					}

					movieAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, movieList, true);
					spMovieRating.setAdapter(movieAdapter);
					movieAdapter.notifyDataSetChanged();
					allowUnrated.setChecked(profileResponse.isAllowUnrated());
					tvRatingID = profileResponse.getTvRatingID();
					movieRatingID = profileResponse.getMovieRatingID();
					// Stores the profile's rating IDs, which the ID getters fall back to when the
					// spinner text matches no key.
					spTVRating.setSelection(dbManager.getIdFromDbToSetAdapterPosition(String.valueOf(tvRatingID), 2));
					spMovieRating.setSelection(dbManager.getIdFromDbToSetAdapterPosition(String.valueOf(movieRatingID), 1));	
				}
			});
		}
	}

	/**
	 * Only an error equal to the login_failed string opens the password prompt again; anything
	 * else shows a server error.
	 */
	@Override
	public void primaryUserVerificationFailedWithError(final String error) {
		if (getActivity() != null) {
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error.equalsIgnoreCase(getResources().getString(R.string.login_failed))) 
						showPasswordDialog(getResources().getString(R.string.incorrect_password), getResources().getString(R.string.passwd_failed_msg));
					else 
						Dialogs.showDialogWithOkButton(getActivity(), 
								getResources().getString(R.string.ok), 
								getResources().getString(R.string.server_error_title), 
								getResources().getString(R.string.server_error_msg));
				}
			});
		}
	}

	/**
	 * Four states. A secondary user, and a primary user whose status is ACTIVE or PENDING, see the
	 * existing address read-only; only the latter also sees that status. A primary user for whom
	 * hasHSD() is false gets the internet-required header and disabled controls. Any other primary
	 * user gets an enabled field and button for a new address.
	 */
	public void setupDortadorEmailControlsForUser(FindUserResponse profileResponse){

		if(!profileResponse.isPrimary()){
			emailHeaderLabel.setText("");
			// The fixed mail domain is stripped so that only the local part shows, matching the
			// part createEmail appends.
			etEmailAddress.setText(profileResponse.getDortadorEmail().replace("@provider-mail.example", "").trim());
			etEmailAddress.setEnabled(false);
			btnEmail.setEnabled(false);
			btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
			emailStatusLabel.setText("");
		}
		else{
			if(profileResponse.getProvisioningStatus().equalsIgnoreCase("ACTIVE") || profileResponse.getProvisioningStatus().equalsIgnoreCase("PENDING")){
				emailHeaderLabel.setText("");
				etEmailAddress.setText(profileResponse.getDortadorEmail().replace("@provider-mail.example", "").trim());
				etEmailAddress.setEnabled(false);
				btnEmail.setEnabled(false);
				btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
				emailStatusLabel.setText(profileResponse.getProvisioningStatus());
			}
			else{
				if(!profileResponse.hasHSD()){
					emailHeaderLabel.setText(getResources().getString(R.string.internet_required));
					etEmailAddress.setText("");
					etEmailAddress.setEnabled(false);
					btnEmail.setText(getResources().getString(R.string.btn_create_email));
					btnEmail.setEnabled(false);
					btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
					emailStatusLabel.setText("");
				}
				else{
					emailHeaderLabel.setText(getResources().getString(R.string.valid_address_dortador_email));
					etEmailAddress.setText("");
					etEmailAddress.setEnabled(true);
					btnEmail.setText(getResources().getString(R.string.btn_create_email));
					btnEmail.setEnabled(true);
					emailStatusLabel.setText("");
				}
			}
		}
	}

	/**
	 * Sends the username from preferences and the typed local part with the fixed mail domain
	 * appended. All email controls stay disabled until a response arrives.
	 */
	public void createEmail(){

		Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.create_email_dialog));
		btnEmail.setEnabled(false);
		btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
		etEmailAddress.setEnabled(false);
		emailStatusLabel.setText("");
		MyProfileFacade createEmailFacade = new MyProfileFacade();
		createEmailFacade.makeServiceCallToCreateEmail(getActivity(), this, 
				new CreatePrimaryEmailRequest().getJson(CommonUtils.
						getSharedPrefStringValue(getActivity(), "username", ""), 
						etEmailAddress.getText().toString().concat("@provider-mail.example")));
	}

	/**
	 * Records the text in the saved copy, then sends the check only when the format validator
	 * accepts it. The controls stay disabled until checkEmailReceivedResponse or
	 * checkEmailFailedWithErrorText enables them again.
	 */
	public void checkSDLEmailAvailability(){
		
		if(!etEmailAddress.isShowingErrorMessage)
			myUserValues.setDortadorEmail(etEmailAddress.getText().toString());
		
		if (DortadorValidator.isDortadorEmailAddress(etEmailAddress)){
			btnEmail.setEnabled(false);
			etEmailAddress.setEnabled(false);
			emailStatusLabel.setEnabled(false);
			emailStatusLabel.setTextColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
			emailStatusLabel.setText(getResources().getString(R.string.checking));
			MyProfileFacade checkEmailFacade = new MyProfileFacade();
			checkEmailFacade.makeServiceCallToCheckEmailAvailability(getActivity(), this, 
					new CheckEmailRequest().getJson(etEmailAddress.getText().toString().concat("@provider-mail.example")));
		}
	}

	public void createEmailReceivedResponse(final CreateEmailResponse createEmailRes){
		Dialogs.dismissDialog();

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only EMAIL_PROVISION_EVENT_ADDED counts as success. HSD_REQUIRED gets its
					// own message, and every other status gets the generic one.
					if(createEmailRes.getServiceResponse().getStatus().equalsIgnoreCase("EMAIL_PROVISION_EVENT_ADDED")){
						Dialogs.showDialogWithOkButton(getActivity(), 
								getResources().getString(R.string.ok), 
								getResources().getString(R.string.email_created_title), 
								getResources().getString(R.string.email_created_msg));
						etEmailAddress.setEnabled(false);
						btnEmail.setEnabled(false);
						btnEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));

						// refresh the profile to pick up the new email status
						new MyProfileFacade().makeServiceCallToRefreshProfile(getActivity(), MyProfileFragment.this, 
								new FindUserRequest().getJsonForMyProfileFindUser(CommonUtils.getSharedPrefStringValue(getActivity(), "username", "")));


					}
					else{
						if(createEmailRes.getServiceResponse().getStatus().equalsIgnoreCase("HSD_REQUIRED")){
							Dialogs.showDialogWithOkButton(getActivity(), 
									getResources().getString(R.string.ok), 
									getResources().getString(R.string.error_email_created_title), 
									getResources().getString(R.string.error_email_created_msg));
						}
						else {			
							Dialogs.showDialogWithOkButton(getActivity(), 
									getResources().getString(R.string.ok), 
									getResources().getString(R.string.error_email_created_title), 
									getResources().getString(R.string.error_email_created_generic_msg));	
						}}
				}

			});
		}
	}

	public void createEmailFailedWithErrorText(final String errorText){
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.v("createEmailFailedWithErrorText", errorText);
					Dialogs.showDialogWithOkButton(getActivity(), 
							getResources().getString(R.string.ok), 
							getResources().getString(R.string.error_email_created_title), 
							getResources().getString(R.string.error_email_created_generic_msg));	
				}
			});
		}
	}

	/**
	 * Success stores the current text as availableDortadorEmail, so the next Create Email click
	 * creates the address. Failure empties it and marks the field with the not-available message.
	 */
	public void checkEmailReceivedResponse(final CheckEmailResponse checkEmailRes){
		Dialogs.dismissDialog();

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					etEmailAddress.setEnabled(true);
					if(checkEmailRes.getServiceResponse().isSuccess){
						availableDortadorEmail = etEmailAddress.getText().toString();
						btnEmail.setEnabled(true);
						btnEmail.setText(getResources().getString(R.string.btn_create_email));
						emailStatusLabel.setTextColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
						emailStatusLabel.setText(getResources().getString(R.string.available));
						etEmailAddress.showAvailabilitySuccessView();

						clearAvailabilityOnEdit();

					}
					else{
						availableDortadorEmail = "";
						emailStatusLabel.setTextColor(getResources().getColor(R.color.dortador_blue));
						emailStatusLabel.setText("Not Available");
						btnEmail.setEnabled(true);
						etEmailAddress.showErrorWithMessage(getResources().getString(R.string.email_not_available));
					}
				}
			});
		}
	}

	/**
	 * Any later text change, whether typed or set in code, cancels the availability result and
	 * relabels the button according to focus. Each call adds another watcher to the field.
	 */
	private void clearAvailabilityOnEdit() {
		etEmailAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				etEmailAddress.hideAvailabilitySuccessView();
				availableDortadorEmail = "";
				if(etEmailAddress.hasFocus())
					btnEmail.setText(getResources().getString(R.string.btn_check_availability));
				else{
					btnEmail.setText(getResources().getString(R.string.btn_create_email));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Enables the email controls again and empties the status, so the user can retry the check.
	 */
	public void checkEmailFailedWithErrorText(final String errorText){
		Logger.v("checkEmailFailedWithErrorText : " , errorText);
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					etEmailAddress.setEnabled(true);
					btnEmail.setEnabled(true);
					emailStatusLabel.setEnabled(true);
					emailStatusLabel.setText("");
					Dialogs.showDialogWithOkButton(getActivity(), 
							getResources().getString(R.string.ok), 
							getResources().getString(R.string.server_error_title), 
							getResources().getString(R.string.server_error_msg));
				}
			});
		}
	}

	/**
	 * Looks up the selected text in tvRatingMap. Without a match it returns the ID stored last,
	 * which starts as the profile's value.
	 */
	public int getTvRatingID(){
		String tvSelectedState  = (String) spTVRating.getSelectedItem();
		Logger.v("tv rating selected state", tvSelectedState);
		Set<Integer> tvRatingKeySet = tvRatingMap.keySet();
		for (int key : tvRatingKeySet) {
			if(tvRatingMap.get(key).equalsIgnoreCase(tvSelectedState)) {
				tvRatingID = key;
			}
		}
		return tvRatingID;
	}

	/**
	 * Same lookup as getTvRatingID, using the movie spinner and movieRatingMap.
	 */
	public int getMovieRatingID(){
		String movieSelectedState  = (String) spMovieRating.getSelectedItem();
		Logger.v("movie rating selected state", movieSelectedState);
		Set<Integer> movieRatingKeySet = movieRatingMap.keySet();
		for (int key : movieRatingKeySet) {
			if(movieRatingMap.get(key).equalsIgnoreCase(movieSelectedState)){
				movieRatingID = key;
			}
		}
		return movieRatingID;
	}

	/**
	 * Reports the screen name for analytics on each resume.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();

		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.my_profile));
	}
}
