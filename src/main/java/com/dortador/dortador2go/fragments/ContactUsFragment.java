/*
 * Runs a contact-us screen. On phones it hosts a tabbed ViewPager. On tablets it builds one layout
 * with three panels: a chat-or-email form, an appointment clock, and an activity log that shows a
 * client id. On tablets, onCreateView picks chat as the contact type, requests the chat and email
 * question lists, and inflates a landscape or portrait layout. initTabletViews then binds the
 * views, restores form state saved before a rotation, and on the first build only, asks for chat
 * operating hours and scheduled appointments. The fragment passes itself to the facades and to
 * ChatSessionManager. Its public result methods change views through runOnUiThread, except
 * chatSessionTerminated. Fields such as selectedContactType, chatNotAvailable, the two question
 * responses, chatEmailValues and the two loading flags carry state between these steps.
 */
package com.dortador.dortador2go.fragments;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.adapters.ContactUsTabsPagerAdapter;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.ChatSessionManager;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.custom.DortadorWheresMyTechView;
import com.dortador.dortador2go.custom.listener.IgnoreParentOnTouchListener;
import com.dortador.dortador2go.custom.tabbar.ContactUsTabPageIndicator;
import com.dortador.dortador2go.facades.AppointmentsFacade;
import com.dortador.dortador2go.facades.ContactUsFacade;
import com.dortador.dortador2go.facades.LiveChatStagingFacade;
import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.requests.ChatOperatingHoursRequest;
import com.dortador.dortador2go.requests.ContactUsQuestionsRequest;
import com.dortador.dortador2go.requests.GetScheduledAppointmentsRequest;
import com.dortador.dortador2go.requests.SendEmailRequest;
import com.dortador.dortador2go.responses.ChatOperatingHoursResponse;
import com.dortador.dortador2go.responses.ContactUsQuestion;
import com.dortador.dortador2go.responses.ContactUsQuestionsResponse;
import com.dortador.dortador2go.responses.ContactusResponse;
import com.dortador.dortador2go.responses.GetScheduledAppointmentsResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.responses.SendEmailResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.DateUtil;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.DortadorValidator;
import com.dortador.dortador2go.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The TabListener methods only drive the phone ViewPager; onTabSelected needs the phone layout,
 * because viewPager is assigned only on that path.
 */
public class ContactUsFragment extends Fragment implements ActionBar.TabListener, OnClickListener {

	private DortadorApplication application;
	private ViewPager viewPager;
	private RelativeLayout wmtClockLayout;
	private DortadorWheresMyTechView wmtClockView;
	private DortadorTextView square;

	/**
	 * Holds appointments dated today or later; refreshUI replaces it with the list stored on the
	 * application object.
	 */
	private ArrayList<AppointmentDto> futureAppointments;
	private LoginResponse loginResponse;

	private DortadorButton submitButtonChatEmail;
	private DortadorEditText etEmail, etFirstName, etLastName, etPin, etFillText;
	private Spinner spinnerQuestion;
	private DortadorTextView appointmentDate;
	/**
	 * Set to true only in onConfigurationChanged. When true, initTabletViews redraws from cached
	 * data instead of making network calls.
	 */
	private boolean orientationChanged;
	/**
	 * The tablet content view. handleScreenOrientation replaces it on every rotation and rebinds
	 * every view field to the new copy.
	 */
	private View rootViewPort;
	private RelativeLayout noAppointmentsLabel;
	private ImageView refresh;
	private DortadorTextView tvNoAppointmentsText;
	/**
	 * Null until the first rotation or submit. Once set, initTabletViews restores the form from it
	 * instead of from the login data.
	 */
	private ChatEmailValues chatEmailValues;
	private DortadorEditText etSecretQuestions;
	/**
	 * Either CONTACT_TYPE_CHAT or CONTACT_TYPE_EMAIL. It decides whether submit starts a chat or
	 * sends an email, and which question list the spinner shows.
	 */
	private int selectedContactType;
	/**
	 * These three hold the last saved value that retainValues re-validated as invalid. A later
	 * restore re-validates only when the saved value differs from them.
	 */
	private String firstName = "";
	private String lastName = "";
	private String contactEmail = "";
	private ContactUsQuestionsResponse chatQuestionsResponse;
	private ContactUsQuestionsResponse emailQuestionsResponse;
	/**
	 * Maps array index to day name from R.array.week_days; rebuilt on every operating-hours check.
	 */
	private SparseArray<String> daysMap;
	/**
	 * Starts true, so the chat button stays disabled until an operating-hours reply puts the
	 * current time inside today's interval.
	 */
	private boolean chatNotAvailable = true;

	private static final String CLASS_TAG = "Chat :" + ContactUsFragment.class.getName();
	/**
	 * Set by both appointment callbacks, so a later tablet view build does not fetch again.
	 */
	private boolean appointmentsLoaded;

	public ContactUsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The tablet path wraps the content in a RelativeLayout with a fixed id, so that
		// onConfigurationChanged can find it through the activity and swap its child.
		View rootView = null;
		// creating all the instance variables
		application = DortadorApplication.getInstance();
		loginResponse = application.getLoginUserResponse();

		if (CommonUtils.isTablet(getActivity())) {
			// Set before the question requests go out, because the chat-questions callback
			// rebuilds the spinner only while chat is the selected type.
			selectedContactType = Constants.CONTACT_TYPE_CHAT;
			fetchContactUsQuestions();

			RelativeLayout layout = new RelativeLayout(getActivity());
			rootView = layout;
			layout.setId(R.id.contact_table_layout_view);
			// handleScreenOrientation inflates without attaching, so the result must be added here
			// by hand.
			handleScreenOrientation(inflater, layout);
			layout.addView(rootViewPort);
		} else {
			rootView = inflater.inflate(R.layout.activity_contact_us, container, false);
			viewPager = (ViewPager) rootView.findViewById(R.id.pager);
			// Phone path: the pages come from the adapter using the activity's support fragment
			// manager. An offscreen limit of 3 keeps up to three pages on each side of the current
			// one alive.
			ContactUsTabsPagerAdapter mAdapter = new ContactUsTabsPagerAdapter(getActivity().getSupportFragmentManager());
			viewPager.setAdapter(mAdapter);
			viewPager.setOffscreenPageLimit(3);
			ContactUsTabPageIndicator indicator = (ContactUsTabPageIndicator) rootView.findViewById(R.id.indicator_contactus);
			indicator.setViewPager(viewPager);
		}

		return rootView;

	}

	@Override
	public void onTabReselected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Chooses the layout from the current orientation and binds views into it. The caller must add
	 * rootViewPort to a parent and remove any older copy.
	 */
	private void handleScreenOrientation(LayoutInflater inflater, ViewGroup container) {

		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			rootViewPort = inflater.inflate(R.layout.fragment_contactus_land, container, false);
		else
			rootViewPort = inflater.inflate(R.layout.fragment_contactus_portrait, container, false);

		initTabletViews(rootViewPort);
	}

	public void initTabletViews(View rootView) {

		// The order matters. The three load methods assign the view fields that setEventListeners
		// and the rest of this method use, and the chat loader builds the spinner adapter for
		// selectedContactType.
		loadChatOrEmailTabletViews(rootView);
		loadWheresMyTechTabletViews(rootView);
		loadActivityLogTabletViews(rootView);
		setEventListeners();

		// The button starts disabled. It is enabled only by clickChatButton or clickEmailButton,
		// or by an operating-hours reply that finds chat open.
		submitButtonChatEmail.setEnabled(false);
		submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));

		// Shows the device's current time, in the default time zone and with US month names, at
		// the moment the views are built.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US);
		Calendar cal = Calendar.getInstance();
		appointmentDate.setText(dateFormat.format(cal.getTime()));

		// Restore order: names and email through retainValues, then spinner, message and pin, then
		// the reason error. Last comes the contact type, whose click method rebuilds the spinner
		// adapter.
		if (CommonUtils.isTablet(getActivity()) && chatEmailValues != null) {
			retainValues(etFirstName, chatEmailValues.getFirstName(), 0, chatEmailValues.isInvalidFirstName());
			retainValues(etLastName, chatEmailValues.getLastName(), 1, chatEmailValues.isInvalidLastName());
			retainValues(etEmail, chatEmailValues.getEmail(), 2, chatEmailValues.isInvalidEmail());
			spinnerQuestion.setSelection(chatEmailValues.getHelp());
			etFillText.setText(chatEmailValues.getMessage());
			etPin.setText(chatEmailValues.getPinNumber());

			
			// A missing reason is shown by hiding the spinner and showing etSecretQuestions with
			// an error in its place.
			if (chatEmailValues.isInvalidReason()) {
				
				etSecretQuestions.setVisibility(View.VISIBLE);
				etSecretQuestions.showErrorWithMessage(getResources().getString(R.string.reason_required));
				spinnerQuestion.setVisibility(View.GONE);
				
			} else {
				etSecretQuestions.clearErrors();
				etSecretQuestions.setVisibility(View.GONE);
				spinnerQuestion.setVisibility(View.VISIBLE);
				spinnerQuestion.setSelection(chatEmailValues.getHelp());

			}

			// Unboxed from a primitive getter, so it cannot be null here.
			Boolean statusChatEmail = chatEmailValues.getIsChatActive();
			if (statusChatEmail) {

				clickChatButton();
				
			} else {
				
				clickEmailButton();

			}
			// Needed again because clickChatButton and clickEmailButton set a new spinner adapter,
			// which resets the selection to the "Choose Response" placeholder.
			spinnerQuestion.setSelection(chatEmailValues.getHelp());
			
		} else if (loginResponse != null) {

			// With no saved form values, a logged-in user's name and email are filled from the
			// login response.
			setChatOrEmailFields();
			
		}

		// On the first build the fragment checks chat hours and fetches appointments. After a
		// rotation it only redraws.
		if (!orientationChanged) {
			
			checkIfChatIsAvailable();
			
			//Fetch appointments only if it is not already loaded
			if (!appointmentsLoaded) {
				getScheduledAppointments();
			}
			
		} else {
			
			// Without a login response the appointment panel shows the main-user notice and hides
			// refresh, the same result as getScheduledAppointments gives a non-primary user.
			if (loginResponse == null) {
				
				noAppointmentsLabel.setVisibility(View.VISIBLE);
				tvNoAppointmentsText.setText(getResources().getString(R.string.main_user_appointment_info));
				refresh.setVisibility(View.GONE);

			} else if (!Dialogs.isProgressDialogShowing()) {
				
				refreshUI();

			}

		}

	}
	
	/**
	 * The validator argument picks the field kind: 0 for first name, 1 for last name, 2 for email.
	 * A field flagged invalid gets the saved text back and is re-validated, so its error reappears
	 * on the new view. For example, with validator 0, notValidValue true, and a field not showing
	 * an error, the text is set, isFirstname runs, and firstName stores the value. A field flagged
	 * valid just has its errors cleared and its text set. For an invalid field the saved text is
	 * the one from before the error, since only fields without errors have their text copied.
	 */
	public void retainValues(DortadorEditText editText, String retainValue, int validator, boolean notValidValue) {

		if (!editText.isShowingErrorMessage) {
			
			editText.setText(retainValue);
			
		}

		switch (validator) {
		
		case 0:

			if (notValidValue && !editText.isShowingErrorMessage) {
				DortadorValidator.isFirstname(editText);
				firstName = retainValue;
			} else if (notValidValue && !retainValue.equalsIgnoreCase(firstName)) {
				editText.clearErrors();
				editText.setText(retainValue);
				DortadorValidator.isFirstname(editText);
			}
			break;

		case 1:
			if (notValidValue && !editText.isShowingErrorMessage) {
				DortadorValidator.isLastname(editText);
				lastName = retainValue;
			} else if (notValidValue && !retainValue.equalsIgnoreCase(lastName)) {
				editText.clearErrors();
				editText.setText(retainValue);
				DortadorValidator.isLastname(editText);
			}
			break;
			
		case 2:
			if (notValidValue && !editText.isShowingErrorMessage) {
				DortadorValidator.isEmailAddress(editText);
				contactEmail = retainValue;

			} else if (notValidValue && !retainValue.equalsIgnoreCase(contactEmail)) {
				editText.clearErrors();
				editText.setText(retainValue);
				DortadorValidator.isEmailAddress(editText);
			}
			break;
			
		}
		
		if (!notValidValue) {
			
			editText.clearErrors();
			editText.setText(retainValue);
			
		}
		
	}

	/**
	 * Submit and refresh share onClick, which tells them apart by view id.
	 */
	private void setEventListeners() {

		submitButtonChatEmail.setOnClickListener(this);
		refresh.setOnClickListener(this);
		etSecretQuestions.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Focusing the reason field clears its error and swaps the spinner back in, so the
				// user can pick a reason.
				if(hasFocus){
					
					etSecretQuestions.clearErrors();
					etSecretQuestions.setVisibility(View.GONE);
					spinnerQuestion.setVisibility(View.VISIBLE);

				}

			}
		});

	}
	
	/**
	 * Assigns square again after the other two loaders, so after initTabletViews square refers to
	 * the activity-log square.
	 */
	private void loadActivityLogTabletViews(View rootView) {
		
		square = (DortadorTextView) rootView.findViewById(R.id.square_log);
		square.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));

		DortadorTextView squarePhoneNumbers = (DortadorTextView) rootView.findViewById(R.id.square_phone);
		squarePhoneNumbers.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
		
		DortadorTextView clientId = (DortadorTextView) rootView.findViewById(R.id.tv_client_id_label);
		clientId.setText(CommonUtils.getShortIdForVendor());
		
	}

	private void loadWheresMyTechTabletViews(View rootView) {

		square = (DortadorTextView) rootView.findViewById(R.id.square_tech);
		square.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
		appointmentDate = (DortadorTextView) rootView.findViewById(R.id.appointment_date);
		wmtClockLayout = (RelativeLayout) rootView.findViewById(R.id.layout_appointment_clock);
		wmtClockView = (DortadorWheresMyTechView) rootView.findViewById(R.id.wmt_view);
		refresh = (ImageView) rootView.findViewById(R.id.img_refresh_icon);
		noAppointmentsLabel = (RelativeLayout) rootView.findViewById(R.id.layout_no_appt_label);
		tvNoAppointmentsText = (DortadorTextView) rootView.findViewById(R.id.no_appt_label);
		// The reason field belongs to the chat form but is bound here. setEventListeners and
		// onClick rely on it being set before they run.
		etSecretQuestions = (DortadorEditText) rootView.findViewById(R.id.et_reason);

	}

	private void loadChatOrEmailTabletViews(View rootView) {

		square = (DortadorTextView) rootView.findViewById(R.id.square_chat);
		square.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
		submitButtonChatEmail = (DortadorButton) rootView.findViewById(R.id.btn_chat_email);
		etFillText = (DortadorEditText) rootView.findViewById(R.id.fill_text);

		etFirstName = (DortadorEditText) rootView.findViewById(R.id.et_first_name);
		etLastName = (DortadorEditText) rootView.findViewById(R.id.et_last_name);
		etEmail = (DortadorEditText) rootView.findViewById(R.id.et_email_now);
		etPin = (DortadorEditText) rootView.findViewById(R.id.et_pin);
		spinnerQuestion = (Spinner) rootView.findViewById(R.id.sp_help);
		// Uses whatever question responses have already arrived, or the bundled list if none have.
		setupQuestionsAdapterForContactType(selectedContactType);

		etFillText.setBackgroundResource(R.drawable.rectangle);
		etFillText.setOnTouchListener(new IgnoreParentOnTouchListener());

	}

	private void setChatOrEmailFields() {

		// The fields are filled only when the "logged_in" preference is true and a login response
		// exists. Otherwise the names and email are left as they are.
		if (CommonUtils.getSharedPrefBooleanValue(getActivity(), "logged_in", false) && loginResponse != null) {
			
			etFirstName.setText(loginResponse.getFirstname());
			etLastName.setText(loginResponse.getLastname());
			etEmail.setText(loginResponse.getAlternateemail());
			
		}

		// Message, pin and reason are always cleared, and the spinner adapter is rebuilt, which
		// resets it to the placeholder. This is used after a successful email and when a chat
		// session ends.
		etFillText.setText("");
		etPin.setText("");
		etSecretQuestions.setText("");
		setupQuestionsAdapterForContactType(selectedContactType);

	}

	/**
	 * Android calls this only when the activity handles the configuration change itself. So the
	 * fragment rebuilds its tablet layout in place and must carry the form state across by hand.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (chatEmailValues == null) {
			chatEmailValues = new ChatEmailValues();
		}

		// Text is saved only from fields not showing an error, while the invalid flags are always
		// saved. retainValues relies on this split.
		if (!etFirstName.isShowingErrorMessage) {
			chatEmailValues.setFirstName(etFirstName.getText().toString());
		}

		chatEmailValues.setInvalidFirstName(etFirstName.isShowingErrorMessage);

		if (!etLastName.isShowingErrorMessage) {
			chatEmailValues.setLastName(etLastName.getText().toString());
		}
		chatEmailValues.setInvalidLastName(etLastName.isShowingErrorMessage);

		if (!etEmail.isShowingErrorMessage) {
			chatEmailValues.setEmail(etEmail.getText().toString());
		}
		chatEmailValues.setInvalidEmail(etEmail.isShowingErrorMessage);
		// The spinner position is saved, not its text. initTabletViews restores it after the
		// adapter is rebuilt.
		chatEmailValues.setHelp(spinnerQuestion.getSelectedItemPosition());

		chatEmailValues.setMessage(etFillText.getText().toString());
		chatEmailValues.setPinNumber(etPin.getText().toString());
		chatEmailValues.setIsChatActive((selectedContactType == Constants.CONTACT_TYPE_CHAT) ? true : false);
		
		chatEmailValues.setInvalidReason(etSecretQuestions.isShowingErrorMessage);
				
		// Must be set before handleScreenOrientation, because initTabletViews reads it to skip the
		// network calls.
		orientationChanged = true;

		RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.contact_table_layout_view);
		// The new layout is inflated and all view fields are rebound before the old child is
		// removed. The old views are no longer referenced once layout.removeAllViews runs.
		handleScreenOrientation(getActivity().getLayoutInflater(), layout);
		layout.removeAllViews();
		layout.addView(rootViewPort);
		layout.invalidate();

	}

	@Override
	public void onClick(View v) {

		// The two submit branches validate the same way; they differ only in calling
		// startNewChatSession or sendEmail.
		switch (v.getId()) {
		
		case R.id.btn_chat_email:

			CommonUtils.hideDeviceKeyboard(getActivity());

			if (selectedContactType == Constants.CONTACT_TYPE_CHAT) {
				
				
				if (chatEmailValues == null) {
					chatEmailValues = new ChatEmailValues();
				}

				if (!etFirstName.isShowingErrorMessage) {
					chatEmailValues.setFirstName(etFirstName.getText().toString());
				}
				if (!etLastName.isShowingErrorMessage) {
					chatEmailValues.setLastName(etLastName.getText().toString());
				}
				if (!etEmail.isShowingErrorMessage) {
					chatEmailValues.setEmail(etEmail.getText().toString());
				}
				
				
				// All three validators run before the combined check, so every invalid field shows
				// its own error on a single tap.
				Boolean isValidFirstName =  DortadorValidator.isFirstname(etFirstName);
				Boolean isValidLastName = DortadorValidator.isLastname(etLastName);
				Boolean isValidEmail = DortadorValidator.isEmailAddress(etEmail);
				Boolean choosespinnerquestion = true;
				// Position 0 is the "Choose Response" placeholder that
				// setupQuestionsAdapterForContactType always puts first, so it counts as no reason
				// chosen.
				if(spinnerQuestion.getSelectedItemPosition() == 0){
					
					spinnerQuestion.setVisibility(View.GONE);
					etSecretQuestions.setVisibility(View.VISIBLE);
					etSecretQuestions.showErrorWithMessage(getResources().getString(R.string.reason_required));
					choosespinnerquestion = false;
					
				}
				
				if (isValidFirstName && isValidLastName && isValidEmail && choosespinnerquestion) {
					startNewChatSession();
				}
				

			}

			else {

				if (chatEmailValues == null) {
					chatEmailValues = new ChatEmailValues();
				}

				if (!etFirstName.isShowingErrorMessage) {
					chatEmailValues.setFirstName(etFirstName.getText().toString());
				}
				if (!etLastName.isShowingErrorMessage) {
					chatEmailValues.setLastName(etLastName.getText().toString());
				}
				if (!etEmail.isShowingErrorMessage) {
					chatEmailValues.setEmail(etEmail.getText().toString());
				}
				
				
				Boolean isValidFirstName =  DortadorValidator.isFirstname(etFirstName);
				Boolean isValidLastName = DortadorValidator.isLastname(etLastName);
				Boolean isValidEmail = DortadorValidator.isEmailAddress(etEmail);
				Boolean choosespinnerquestion = true;
				if(spinnerQuestion.getSelectedItemPosition() == 0){
					
					spinnerQuestion.setVisibility(View.GONE);
					etSecretQuestions.setVisibility(View.VISIBLE);
					etSecretQuestions.showErrorWithMessage(getResources().getString(R.string.reason_required));
					choosespinnerquestion = false;
					
				}
				
				if (isValidFirstName && isValidLastName && isValidEmail && choosespinnerquestion) {
					sendEmail();
				}

			}
			
			break;
			
		case R.id.img_refresh_icon:
			// Refresh hides the no-appointments label and fetches again, whatever
			// appointmentsLoaded says.
			noAppointmentsLabel.setVisibility(View.GONE);
			getScheduledAppointments();
			break;
			
		}
		
		
	}

	/**
	 * Chat keeps the button disabled while chatNotAvailable is true. Email below is always
	 * enabled.
	 */
	private void clickChatButton() {

		selectedContactType = Constants.CONTACT_TYPE_CHAT;
		setupQuestionsAdapterForContactType(selectedContactType);
		submitButtonChatEmail.setText(getResources().getString(R.string.btn_chat));

		if (chatNotAvailable) {
			submitButtonChatEmail.setEnabled(false);
			submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
		} else {
			submitButtonChatEmail.setEnabled(true);
			submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
		}

	}

	private void clickEmailButton() {

		selectedContactType = Constants.CONTACT_TYPE_EMAIL;
		setupQuestionsAdapterForContactType(selectedContactType);
		submitButtonChatEmail.setText(getResources().getString(R.string.btn_email));
		submitButtonChatEmail.setEnabled(true);
		submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));

	}

	protected void sendEmail() {
		// The progress dialog is dismissed by whichever of the three email result methods is
		// called.
		Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.send_email));
		
		// The question is found by its displayed text in the email map. A bundled reason, shown
		// when the server sent none, has no entry and is sent without ids. Without a login the
		// account number is sent as an empty string.
		String spinnerSelection = (spinnerQuestion.getSelectedItem().toString());
		
		ContactUsQuestion question = (emailQuestionsResponse != null) ? emailQuestionsResponse.getEmailQuestionMap().get(spinnerSelection) : null;
		String s = (loginResponse != null) ? loginResponse.getAccountnumber() : "";
		// The request is built from the current field text, the chosen question's text and ids,
		// and the account number s.
		new ContactUsFacade().makeServiceCallToContactusEmail(getActivity(), this,
				new SendEmailRequest().getJsonForContactusMail(etEmail.getText().toString(), etFirstName.getText().toString(),
						etLastName.getText().toString(), etFillText.getText().toString(), etPin.getText().toString(),
						spinnerSelection, question != null ? question.getCategoryId() : "", question != null ? question.getProductId() : "", s));
		CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action), getResources().getString(R.string.contact_us),	"Email Sent From Contact Us");  
		Logger.v("EMAIL_Request", "EMAIL_Request");

	}

	/**
	 * One of two overloads for email results: this one checks getIsSuccess, the other compares the
	 * status message with "success" ignoring case. On success the form is reset. On failure a
	 * dialog offers OK, or "chat now", which casts the host to MainActivity and opens its chat
	 * staging dialog.
	 */
	public void sendEmailDidSucceedWithResponse(SendEmailResponse emailRes) {

		if (getActivity() != null) {

			Dialogs.dismissDialog();

			if (emailRes.getIsSuccess()) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.email_sent_successfully),	"");
						setChatOrEmailFields();
						Logger.v("EMAIL_SENT", "EMAIL_SENT");

					}
				});

			} else {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Dialogs.showDialogWithOkCancelButton(getActivity(), getResources().getString(R.string.ok),
								getResources().getString(R.string.chat_now), getResources().getString(R.string.email_not_send), getResources()
										.getString(R.string.message_unable_to_send_call_chat), new OnClickListener() {
									@Override
									public void onClick(View v) {
										Dialogs.dismissDialog();

									}
								}, new OnClickListener() {

									@Override
									public void onClick(View v) {
										Dialogs.dismissDialog();
										((MainActivity) getActivity()).showChatStagingDialog();

									}
								});
						Logger.v("EMAIL_NOT_SENT", "EMAIL_NOT_SENT");

					}
				});

			}

		}

	}

	/**
	 * Same flow as the SendEmailResponse overload; success here means a status message equal to
	 * "success" ignoring case.
	 */
	public void sendEmailDidSucceedWithResponse(ContactusResponse emailRes) {

		if (getActivity() != null) {
			Dialogs.dismissDialog();

			if ("success".equalsIgnoreCase(emailRes.getStatus().getMessage())) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.email_sent_successfully),	"");
						setChatOrEmailFields();
						Logger.v("EMAIL_SENT", "EMAIL_SENT");

					}
				});

			} else {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Dialogs.showDialogWithOkCancelButton(getActivity(), getResources().getString(R.string.ok),
								getResources().getString(R.string.chat_now), getResources().getString(R.string.email_not_send), getResources()
										.getString(R.string.message_unable_to_send_call_chat), new OnClickListener() {
									@Override
									public void onClick(View v) {
										Dialogs.dismissDialog();
									}
								}, new OnClickListener() {

									@Override
									public void onClick(View v) {
										Dialogs.dismissDialog();

										((MainActivity) getActivity()).showChatStagingDialog();

									}
								});
						Logger.v("EMAIL_NOT_SENT", "EMAIL_NOT_SENT");

					}
				});

			}

		}

	}

	/**
	 * Dismisses the dialog before the activity check, so the progress dialog is closed even when
	 * the fragment is detached.
	 */
	public void sendEmailRequestFailedWithError() {

		Dialogs.dismissDialog();

		if (getActivity() == null) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.email_failed_send), "");
				Logger.v("EMAIL_STATUS", "FAILED");

			}
		});

	}

	// Chat_Workflow starts
	private void checkIfChatIsAvailable() {

		// Builds the request body and the SOAP action each from a new ChatOperatingHoursRequest
		// and passes this fragment along for the result.
		new LiveChatStagingFacade().makeServiceCallForGetChatOperatingHours(getActivity(), this, new ChatOperatingHoursRequest()
				.getChatOperatingHour(), new ChatOperatingHoursRequest().getSoapAction());
	}

	private void startNewChatSession() {

		// The text of the selected question is sent as the reason, together with the form fields.
		String spinnerSelection = (spinnerQuestion.getSelectedItem().toString());
		// The question is found by its displayed text in the chat map, the same way sendEmail does
		// it for email.
		// A bundled reason, shown when the server sent none, has no entry and is sent without ids.
		ContactUsQuestion question = (chatQuestionsResponse != null) ? chatQuestionsResponse.getChatQuestionMap().get(spinnerSelection) : null;
		new ChatSessionManager().startNewChatSession(getActivity(), this, etEmail.getText().toString(), etFirstName.getText().toString(),
				etLastName.getText().toString(), spinnerSelection, etFillText.getText().toString(), etPin.getText().toString(),
				question != null ? question.getCategoryId() : "", question != null ? question.getProductId() : "");

	}

	/**
	 * Dismisses any dialog first. A null response or a null interval list leaves chatNotAvailable
	 * and the button unchanged.
	 */
	public void receivedDailyHoursArray(final ChatOperatingHoursResponse chatOperatingHoursResponse) {

		Dialogs.dismissDialog();

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (chatOperatingHoursResponse != null && chatOperatingHoursResponse.getInterval() != null) {

						checkTheOperatingHours(chatOperatingHoursResponse);
					}

				}
			});

		}

	}

	protected void checkTheOperatingHours(ChatOperatingHoursResponse chatOperatingHoursResponse) {

		// Today's name is looked up with Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7
		// for Saturday, used directly as the index into week_days. On a Monday, value 2, the entry
		// at index 2 is compared. Every interval whose day matches sets the state, so with several
		// matches the last one decides, and each closed one shows a dialog. If none matches,
		// nothing changes.
		insertDaysToMap();
		for (int i = 0; i < chatOperatingHoursResponse.getInterval().size(); i++) {
			final ChatOperatingHoursResponse.Interval interval = chatOperatingHoursResponse.getInterval().get(i);
			if (interval.getDayOfWeek()
					.equalsIgnoreCase(daysMap.get((Calendar.getInstance().get(Calendar.DAY_OF_WEEK))))) {
				if (findTheTimeInterval(interval)) {
					chatNotAvailable = false;
					submitButtonChatEmail.setEnabled(true);
					submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
				} else {
					chatNotAvailable = true;
					submitButtonChatEmail.setEnabled(false);
					submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getActivity().getResources()
							.getString(R.string.live_chat_uavailable), getActivity().getResources().getString(R.string.live_chat_currently_unavailable));

				}
			}
		}
	}

	private void insertDaysToMap() {

		daysMap = new SparseArray<String>();
		String[] weekDays = getResources().getStringArray(R.array.week_days);
		for (int i = 0; i < weekDays.length; i++) {
			daysMap.put(i, weekDays[i]);
		}

	}

	/**
	 * Returns true only when the current time lies strictly between the interval's start and end.
	 * Start and end are parsed as GMT. The current time of day, in the device's zone, is joined to
	 * the start's date part and parsed in the device's zone.
	 */
	private boolean findTheTimeInterval(final ChatOperatingHoursResponse.Interval interval) {

		String startTime = interval.getStartTime();
		String endTime = interval.getEndTime();

		SimpleDateFormat incomingDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'", Locale.US);
		incomingDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		SimpleDateFormat currentIncomingTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

		Date startTimeDate = null;
		Date endTimeDate = null;
		Date currentTimeDate = null;

		// Any parse failure is logged and reported, and leaves currentTimeDate null. Both
		// comparisons then stay 0, and the method returns false.
		try {
			startTimeDate = incomingDateFormat.parse(startTime);
			endTimeDate = incomingDateFormat.parse(endTime);

			String currentTime = currentIncomingTimeFormat.format(new Date());

			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

			// The date part before "T" comes from the start time, so the current moment is placed
			// on the same date as the start. With start 13:00:00.000 GMT, end 17:00:00.000 GMT,
			// and a device in GMT at 14:30:00, the start comparison is positive and the end
			// comparison negative, so the result is true.
			String[] date = startTime.split("T");
			String currentDateTime = date[0] + " " + currentTime;
			currentTimeDate = sf.parse(currentDateTime);

		} catch (ParseException exception) {
			Logger.i("", "Time interval for chat cannot be parsed" + exception.toString());
			CommonUtils.trackExceptionWithDescription(getActivity(), exception, false);
		}

		int result = 0;
		int endTimeResult = 0;
		if (currentTimeDate != null) {
			result = currentTimeDate.compareTo(startTimeDate);
			endTimeResult = currentTimeDate.compareTo(endTimeDate);
		}

		// This equals result > 0 && endTimeResult < 0, so a time exactly at the start or the end
		// counts as closed.
		if (result >= 0 && result != 0 && endTimeResult <= 0 && endTimeResult != 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Runs on the calling thread, not through runOnUiThread like the other result methods.
	 */
	public void chatSessionTerminated() {
		Dialogs.dismissDialog();
		setChatOrEmailFields();
	}

	// where's my tech starts

	private void getScheduledAppointments() {
		// Only users with the "is_primary" preference fetch appointments. Others see the main-user
		// notice with refresh hidden.
		if (CommonUtils.getSharedPrefBooleanValue(getActivity(), "is_primary", false)) {
			Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.searching_schedule_address));
			new AppointmentsFacade().makeServiceCallToGetScheduledAppointments(getActivity(), this,
					new GetScheduledAppointmentsRequest().getJSONForScheduledAppointments(CommonUtils.getAccountNumber9(getActivity()),
							CommonUtils.getSiteID(getActivity()), false));
		} else {
			noAppointmentsLabel.setVisibility(View.VISIBLE);
			tvNoAppointmentsText.setText(getResources().getString(R.string.main_user_appointment_info));
			refresh.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads the list kept on the application object and shows its first entry on the clock, in the
	 * order it is stored. An empty or null list shows the no-appointment text.
	 */
	private void refreshUI() {
		futureAppointments = application.getAppointmentList();
		if (null != futureAppointments && futureAppointments.size() > 0) {
			wmtClockLayout.setVisibility(View.VISIBLE);
			wmtClockView.setAppointment(futureAppointments.get(0));
			noAppointmentsLabel.setVisibility(View.GONE);
		} else {
			wmtClockLayout.setVisibility(View.GONE);
			noAppointmentsLabel.setVisibility(View.VISIBLE);
			tvNoAppointmentsText.setText(getResources().getString(R.string.no_appointment_found));
		}
	}

	public void getScheduledAppointmentsDidSucceedWithResponse(final GetScheduledAppointmentsResponse apptResponse) {
		// Dismisses the progress dialog from getScheduledAppointments before checking whether the
		// fragment is still attached.
		Dialogs.dismissDialog();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					//Appointment are loaded set the flag
					appointmentsLoaded = true;
					futureAppointments = new ArrayList<AppointmentDto>();
					// Only appointments dated today or later are kept. NO_APPOINTMENTS_FOUND empties
					// the application's stored list; any other status leaves it as it was, and
					// refreshUI shows that list.
					if (apptResponse.getServiceResponse().status.equalsIgnoreCase("APPOINTMENTS_FOUND")
							&& apptResponse.getAppointmentList().size() > 0) {
						for (AppointmentDto appt : apptResponse.getAppointmentList()) {
							// Each appointment is kept only if DateUtil says its scheduled start
							// is today or later.
							if (DateUtil.dateIsTodayOrLater(appt.getScheduledStart())) {
								futureAppointments.add(appt);
							}
						}
						application.setAppointmentList(futureAppointments);
					} else if (apptResponse.getServiceResponse().status.equalsIgnoreCase("NO_APPOINTMENTS_FOUND")) {
						application.setAppointmentList(futureAppointments);
					}

					refreshUI();
				}
			});
		}
	}

	/**
	 * The flag is set even on failure, so a rebuilt view does not fetch again.
	 */
	public void getScheduledAppointmentsDidFailWithErrorText(final String errorText) {
		Logger.v("", errorText);
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//Appointment are loaded set the flag
					appointmentsLoaded = true;
					Dialogs.dismissDialog();
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.get_appts_failed_title),
							getResources().getString(R.string.try_contact_support_msg));
					// These two lines are overridden by refreshUI when the application still holds
					// appointments from an earlier load, which then show on the clock.
					wmtClockLayout.setVisibility(View.GONE);
					noAppointmentsLabel.setVisibility(View.VISIBLE);
					refreshUI();
				}
			});
		}
	}

	// get questions starts

	public void fetchContactUsQuestions() {

		// Both requests go out at once, and their replies arrive independently. Each success
		// callback stores its response and rebuilds the spinner only if its type is the current
		// one.
		ContactUsFacade contactUsFacade;
			contactUsFacade = new ContactUsFacade();
			contactUsFacade.fetchContactUsChatQuestions(getActivity(), this, new ContactUsQuestionsRequest().getJsonForChatQuestions());
			contactUsFacade.fetchContactUsEmailQuestions(getActivity(), this, new ContactUsQuestionsRequest().getJsonForEmailQuestions());

	}

	public void fetchContactUsChatQuestionsDidSucceedWithResponse(final ContactUsQuestionsResponse questionsResponse) {

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					Logger.v(CLASS_TAG, "fetchContactUsEmailQuestionsDidSucceedWithResponse");
					// Stored even when email is the current type, so switching to chat later
					// builds the spinner from it.
					chatQuestionsResponse = questionsResponse;
					if(selectedContactType == Constants.CONTACT_TYPE_CHAT){
						setupQuestionsAdapterForContactType(selectedContactType);
					}
				}
			});
		}
	}

	/**
	 * A failure only logs, so the spinner keeps the bundled query_type_list for chat.
	 */
	public void fetchContactUsChatQuestionsDidFailWithError(String errorText) {
		
			Logger.v(CLASS_TAG, "fetchContactUsChatQuestionsDidFailWithError: " +errorText);
			
	}

	public void fetchContactUsEmailQuestionsDidSucceedWithResponse(final ContactUsQuestionsResponse questionsResponse) {

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					Logger.v(CLASS_TAG, "fetchContactUsEmailQuestionsDidSucceedWithResponse");
					// Stored even when chat is the current type, so switching to email later
					// builds the spinner from it.
					emailQuestionsResponse = questionsResponse;
					if(selectedContactType == Constants.CONTACT_TYPE_EMAIL){
						setupQuestionsAdapterForContactType(selectedContactType);
					}
				}
			});
		}

	}

	/**
	 * A failure only logs, so the email spinner keeps the bundled list.
	 */
	public void fetchContactUsEmailQuestionsDidFailWithError(String errorText) {
			
		Logger.v(CLASS_TAG, "fetchContactUsEmailQuestionsDidFailWithError: " +errorText);

	}
	
	// fetch questions ends

	private void setupQuestionsAdapterForContactType(int type){
		// The placeholder is always at position 0, so real questions start at 1. With three server
		// chat questions, for example, the spinner holds four items. Setting a new adapter resets
		// the selection, so callers restoring a choice must set it afterwards.
		List<String> questions = new ArrayList<String>();
		questions.add("Choose Response"); 
		
				
		if(type == Constants.CONTACT_TYPE_CHAT && chatQuestionsResponse != null && chatQuestionsResponse.getChatQuestionStrings().size() > 0) {			
			questions.addAll(chatQuestionsResponse.getChatQuestionStrings());			
		} else if(type == Constants.CONTACT_TYPE_EMAIL && emailQuestionsResponse != null && emailQuestionsResponse.getEmailQuestionStrings().size() > 0){			
			questions.addAll(emailQuestionsResponse.getEmailQuestionStrings());			
		} else {				
			// Used when the response for the type has not arrived or has no questions. These
			// strings have no map entry, so submits send empty category and product ids.
			questions.addAll(Arrays.asList(getActivity().getResources().getStringArray(
					R.array.query_type_list)));			
		}

		DortadorSpinnerAdapter chatQuestionAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item,questions, false);		
		spinnerQuestion.setAdapter(chatQuestionAdapter);
		
	}
	
	@Override
	public void onResume() {
		// Logs the milliseconds spent in super.onResume and in screen tracking, measured from the
		// start of this method.
		long time = System.currentTimeMillis();
		super.onResume();
		Logger.d("Contact Us", "onResume Step 1: " +(System.currentTimeMillis() - time));
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.contact_us));
		Logger.d("Contact Us", "onResume Step 2: " +(System.currentTimeMillis() - time));
	}
	
	/**
	 * Holds the tablet form state across a rotation or a submit, as raw text, the spinner position
	 * and invalid flags. initTabletViews reads it back whenever it is non-null. Text fields stay
	 * null until a setter runs.
	 */
	public class ChatEmailValues {

		private boolean isInvalidFirstName;
		private boolean isInvalidLastName;
		private boolean isInvalidEmail;
		/**
		 * Defaults to true. onClick creates the holder without setting it, so chat is restored
		 * until a rotation stores the real type.
		 */
		private boolean isChatActive = true;
		private String email;
		private String firstName;
		private String lastName;
		private String pinNumber;
		/**
		 * A spinner position, not the question text.
		 */
		private int help;
		private String message;
		private boolean isInvalidReason;

		
		
		public boolean isInvalidReason() {
			return isInvalidReason;
		}

		public void setInvalidReason(boolean isInvalidReason) {
			this.isInvalidReason = isInvalidReason;
		}

		public boolean isInvalidFirstName() {
			return isInvalidFirstName;
		}

		public void setInvalidFirstName(boolean isInvalidFirstName) {
			this.isInvalidFirstName = isInvalidFirstName;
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

		public boolean getIsChatActive() {
			return isChatActive;
		}

		public void setIsChatActive(boolean isChatActive) {
			this.isChatActive = isChatActive;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getFirstName() {
			return firstName;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public String getPinNumber() {
			return pinNumber;
		}

		public void setPinNumber(String pinNumber) {
			this.pinNumber = pinNumber;
		}

		public int getHelp() {
			return help;
		}

		public void setHelp(int help) {
			this.help = help;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

	}

}
