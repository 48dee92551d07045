/*
 * Shows a contact form that either starts a live chat or sends an e-mail, with one submit button
 * serving both modes. onCreateView wires the views, prefills the signed-in user's name and e-mail,
 * and starts three asynchronous requests: chat questions, e-mail questions and chat operating
 * hours. Their results come back through the public callback methods, which switch to the UI
 * thread before touching fields or views. The operating-hours result decides whether chat is open,
 * and if it is not, the form moves to e-mail mode. On submit, the button's label picks the mode,
 * the fields are validated, and the chosen reason text is mapped back to category and product ids
 * from the loaded question responses.
 */
package com.dortador.dortador2go.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.ChatSessionManager;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.facades.ContactUsFacade;
import com.dortador.dortador2go.facades.LiveChatStagingFacade;
import com.dortador.dortador2go.requests.ChatOperatingHoursRequest;
import com.dortador.dortador2go.requests.ContactUsQuestionsRequest;
import com.dortador.dortador2go.requests.SendEmailRequest;
import com.dortador.dortador2go.responses.ChatOperatingHoursResponse;
import com.dortador.dortador2go.responses.ContactUsQuestion;
import com.dortador.dortador2go.responses.ContactUsQuestionsResponse;
import com.dortador.dortador2go.responses.ContactusResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.responses.SendEmailResponse;
import com.dortador.dortador2go.utils.CommonUtils;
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
import org.json.JSONObject;

public class ChatOrEmailFragmentMobile extends Fragment implements View.OnClickListener {

    /**
     * Log tag used by the question-fetch callbacks.
     */
    private static final String CLASS_TAG = "Chat :" + ChatOrEmailFragmentMobile.class.getName();

    /**
     * Read from the application once, at view creation. It is null when nobody is signed in, in
     * which case the fields are not prefilled and the e-mail goes out with an empty account
     * number.
     */
    private LoginResponse loginResponse;
    /**
     * The single submit button for both modes. Its label, set by initChatForm or initEmailForm, is
     * what onClick checks to choose chat or e-mail.
     */
    private DortadorButton submitButtonChatEmail;

    //UIView Elements

    private DortadorEditText etFillText;
    private DortadorEditText etFirstName;
    private DortadorEditText etLastName;
    private DortadorEditText etEmail;
    private DortadorEditText etPin;
    /**
     * Text field swapped into the spinner's place to show the reason-required error. Gaining focus
     * swaps the spinner back in.
     */
    private DortadorEditText etSecretQuestions;
    private Spinner spinnerQuestion;

    /**
     * Maps an array index to a day name from R.array.week_days. It is rebuilt on each
     * operating-hours check.
     */
    private SparseArray<String> daysMap;

    /**
     * Holds Constants.CONTACT_TYPE_CHAT or CONTACT_TYPE_EMAIL. It decides which question list the
     * spinner shows and whether an arriving question response refreshes it.
     */
    private int selectedContactType;

    /**
     * Starts true, so the chat button stays disabled until an interval for today says chat is
     * open. Only checkTheOperatingHours sets it, and initChatForm reads it.
     */
    private boolean chatNotAvailable = true;

    private DortadorApplication application;


    /**
     * Both stay null until their fetch succeeds. After a failed fetch the spinner uses the bundled
     * list, and sends go out with empty category and product ids.
     */
    private ContactUsQuestionsResponse chatQuestionsResponse;
    private ContactUsQuestionsResponse emailQuestionsResponse;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        // The tablet and phone layouts must both define every view id looked up below, since the
        // same findViewById calls follow either branch.
        if (CommonUtils.isTablet(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_chat_email_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_chat_email, container, false);
        }

        application = DortadorApplication.getInstance();
        loginResponse = application.getLoginUserResponse();
        selectedContactType = Constants.CONTACT_TYPE_CHAT;
        // The fetches are only started here. Their responses arrive later and may land after the
        // spinner is first filled below.
        fetchContactUsQuestions();

        submitButtonChatEmail = (DortadorButton) rootView.findViewById(R.id.btn_chat_email);
        // Stays disabled until checkTheOperatingHours finds an open interval for today.
        submitButtonChatEmail.setEnabled(false);
        submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));

        etFillText = (DortadorEditText) rootView.findViewById(R.id.fill_text);
        etFirstName = (DortadorEditText) rootView.findViewById(R.id.et_first_name);
        etLastName = (DortadorEditText) rootView.findViewById(R.id.et_last_name);
        etEmail = (DortadorEditText) rootView.findViewById(R.id.et_email_now);
        etPin = (DortadorEditText) rootView.findViewById(R.id.et_pin);
        spinnerQuestion = (Spinner) rootView.findViewById(R.id.sp_help);
        etSecretQuestions = (DortadorEditText)rootView.findViewById(R.id.et_reason);

        etFillText.setBackgroundResource(R.drawable.rectangle);

        // Prefills from the login response. loadTheUIViews below repeats this only when the
        // logged_in preference is also set.
        if (loginResponse != null) {
            etFirstName.setText(loginResponse.getFirstname());
            etLastName.setText(loginResponse.getLastname());
            etEmail.setText(loginResponse.getAlternateemail());
        }
        submitButtonChatEmail.setOnClickListener(this);
        // Fills the spinner with the bundled list unless questions for the current mode are
        // already loaded.
        setupQuestionsAdapterForContactType(selectedContactType);

        loadTheUIViews();
        // Asynchronous. The reply goes to receivedDailyHoursArray, which may switch the form to
        // e-mail.
        checkIfChatIsAvailable();

        etSecretQuestions.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Undoes the swap onClick makes when no reason is picked, so focusing the error
                // field brings the spinner back for a new choice.
                if (hasFocus) {
                    etSecretQuestions.setVisibility(View.GONE);
                    spinnerQuestion.setVisibility(View.VISIBLE);
                }
            }
        });


        return rootView;
    }

    /**
     * Resets the form after a send or a chat session. It refills the identity fields only for a
     * signed-in user, clears the free text, PIN and reason text, and rebuilds the spinner for the
     * current mode.
     */
    private void loadTheUIViews() {

        if (CommonUtils.getSharedPrefBooleanValue(getActivity(), "logged_in", false) && loginResponse != null) {
            etFirstName.setText(loginResponse.getFirstname());
            etLastName.setText(loginResponse.getLastname());
            etEmail.setText(loginResponse.getAlternateemail());
        }

        etFillText.setText("");
        etPin.setText("");
        etSecretQuestions.setText("");
        setupQuestionsAdapterForContactType(selectedContactType);
    }

    /**
     * Builds and sends the e-mail request. onClick calls it only after validation passes, so a
     * reason other than the placeholder is selected. The progress dialog shown here is dismissed
     * in the result callbacks.
     */
    protected void SendEmail() {

        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.send_email));

        // The shown reason text is sent as is and is also the key into the e-mail question map.
        String spinnerSelection = spinnerQuestion.getSelectedItem().toString();
        // A bundled reason, shown when the server sent none, has no entry and is sent without ids.
        ContactUsQuestion question = emailQuestionsResponse != null ? emailQuestionsResponse.getEmailQuestionMap().get(spinnerSelection) : null;
        String categoryId = question != null ? question.getCategoryId() : "";
        String productId = question != null ? question.getProductId() : "";

        // Account number of the signed-in user, or empty when there is no login response.
        String s = "";

        if (loginResponse != null) {
            s = loginResponse.getAccountnumber();
        }

        final SendEmailRequest sendEmailRequest = new SendEmailRequest();
        JSONObject emailRequest = sendEmailRequest.getJsonForContactusMail(etEmail.getText().toString(), etFirstName.getText().toString(), etLastName.getText().toString(), etFillText.getText().toString(), etPin.getText().toString(), spinnerSelection, categoryId, productId, s);

        ContactUsFacade facade = new ContactUsFacade();
        // Passes this fragment along with the request; the public e-mail callbacks below take the
        // outcome.
        facade.makeServiceCallToContactusEmail(getActivity(), this, emailRequest);

        Logger.v("EMAIL_Request", "EMAIL_Request");
    }

    /**
     * Handles a SendEmailResponse, reading success from getIsSuccess. On success it confirms and
     * resets the form. On failure it offers a Chat Now choice that calls initChatForm. Nothing is
     * shown once the fragment is detached.
     */
    public void sendEmailDidSucceedWithResponse(final SendEmailResponse emailRes) {
        // getActivity returns null after detachment, and the dialogs and resources below need an
        // attached activity.
        if (getActivity() != null) {
            Dialogs.dismissDialog();

            if (emailRes.getIsSuccess()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.email_sent_successfully), "");
                        ChatOrEmailFragmentMobile.this.loadTheUIViews();
                        Logger.v("EMAIL_SENT", "EMAIL_SENT");
                    }
                });

            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first listener only closes the dialog. The second also switches the
                        // form to chat mode, where the button stays disabled if chat is closed.
                        Dialogs.showDialogWithOkCancelButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.chat_now), getResources().getString(R.string.email_not_send), getResources().getString(R.string.message_unable_to_send_call_chat), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Dialogs.dismissDialog();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Dialogs.dismissDialog();
                                initChatForm();
                            }
                        });
                        Logger.v("EMAIL_NOT_SENT", "EMAIL_NOT_SENT");
                    }
                });

            }
        }

    }

    /**
     * Same flow as the overload above, but for a ContactusResponse. Success means the status
     * message equals success with case ignored, so SUCCESS passes and succeeded does not.
     */
    public void sendEmailDidSucceedWithResponse(final ContactusResponse emailRes) {
        if (getActivity() != null) {
            Dialogs.dismissDialog();

            // Putting the constant first makes a null message count as failure instead of
            // throwing.
            if ("success".equalsIgnoreCase(emailRes.getStatus().getMessage())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.email_sent_successfully), "");
                        ChatOrEmailFragmentMobile.this.loadTheUIViews();
                        Logger.v("EMAIL_SENT", "EMAIL_SENT");
                    }
                });

            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialogs.showDialogWithOkCancelButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.chat_now), getResources().getString(R.string.email_not_send), getResources().getString(R.string.message_unable_to_send_call_chat), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Dialogs.dismissDialog();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Dialogs.dismissDialog();
                                initChatForm();
                            }
                        });
                        Logger.v("EMAIL_NOT_SENT", "EMAIL_NOT_SENT");
                    }
                });

            }
        }

    }

    /**
     * Shows a plain failure dialog. Unlike the success path, it does not reset the form, so the
     * typed text stays for a retry.
     */
    public void sendEmailRequestFailedWithError() {
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.email_failed_send), "");
                    Logger.v("EMAIL_STATUS", "EMAIL_FAILED");
                }
            });

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_chat_email: {

                CommonUtils.hideDeviceKeyboard(getActivity());

                // The mode is read from the button's current label, not from selectedContactType.
                // A label that matches neither string does nothing.
                if (submitButtonChatEmail.getText().toString().equalsIgnoreCase(getResources().getString(R.string.btn_email))) {

                    // Each validator runs before the combined check below, so every invalid field
                    // shows its own error at once.
                    boolean isValidFirstName = DortadorValidator.isFirstname(etFirstName);
                    boolean isValidLastName = DortadorValidator.isLastname(etLastName);
                    boolean isValidEmail = DortadorValidator.isEmailAddress(etEmail);
                    boolean chooseSpinnerQuestion = true;

                    // Position 0 is the placeholder added by setupQuestionsAdapterForContactType.
                    // The spinner is hidden and the error field shown in its place until that
                    // field gains focus.
                    if (spinnerQuestion.getSelectedItemPosition() == 0) {
                        spinnerQuestion.setVisibility(View.GONE);
                        etSecretQuestions.setVisibility(View.VISIBLE);
                        etSecretQuestions.showErrorWithMessage(getResources().getString(R.string.reason_required));
                        chooseSpinnerQuestion = false;
                    }

                    if (isValidFirstName && isValidLastName && isValidEmail && chooseSpinnerQuestion) {
                        SendEmail();
                    }
                } else if (submitButtonChatEmail.getText().toString().equalsIgnoreCase(getResources().getString(R.string.btn_chat))) {
                    Logger.v("Start Chat","Start Chat");
                    // Chat mode checks names against a pattern of ASCII letters, digits and
                    // spaces, with fixed English error text, instead of using the e-mail-mode
                    // validators.
                    boolean isValidFirstName = DortadorValidator.isValid(etFirstName, "[A-Z0-9a-z ]+", "First name required");
                    boolean isValidLastName = DortadorValidator.isValid(etLastName, "[A-Z0-9a-z ]+",  "Last name required");
                    boolean isValidEmail = DortadorValidator.isEmailAddress(etEmail);
                    boolean chooseSpinnerQuestion = true;

                    if (spinnerQuestion.getSelectedItemPosition() == 0) {
                        spinnerQuestion.setVisibility(View.GONE);
                        etSecretQuestions.setVisibility(View.VISIBLE);
                        etSecretQuestions.showErrorWithMessage(getResources().getString(R.string.reason_required));
                        chooseSpinnerQuestion = false;
                    }

                    if (isValidFirstName && isValidLastName && isValidEmail && chooseSpinnerQuestion) {
                        startNewChatSession();
                    }

                }


            }
            break;

            default:
                break;

        }
    }


    /**
     * Switches to chat mode, rebuilds the spinner with chat questions and sets the chat label. The
     * button is enabled only if the last operating-hours check found chat open, so before any
     * check it stays disabled.
     */
    public void initChatForm() {

        selectedContactType = Constants.CONTACT_TYPE_CHAT;
        setupQuestionsAdapterForContactType(selectedContactType);
        submitButtonChatEmail.setText(getResources().getString(R.string.btn_chat));

        if (chatNotAvailable) {
            submitButtonChatEmail.setEnabled(false);
            submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
        } else {
            submitButtonChatEmail.setEnabled(true);
            // setBackground exists only from API level 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < 16)
                submitButtonChatEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_altice));
            else
                submitButtonChatEmail.setBackground(getResources().getDrawable(R.drawable.btn_altice));
        }

    }

    /**
     * Switches to e-mail mode. Unlike chat, the button is enabled unconditionally here because
     * e-mail has no hours check.
     */
    public void initEmailForm() {
        selectedContactType = Constants.CONTACT_TYPE_EMAIL;
        setupQuestionsAdapterForContactType(selectedContactType);
        submitButtonChatEmail.setText(getResources().getString(R.string.btn_email));
        submitButtonChatEmail.setEnabled(true);
        if (android.os.Build.VERSION.SDK_INT < 16)
            submitButtonChatEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_altice));
        else
            submitButtonChatEmail.setBackground(getResources().getDrawable(R.drawable.btn_altice));
    }

    //Check if Chat is available / not
    private void checkIfChatIsAvailable() {
        LiveChatStagingFacade chatStagingFacade = new LiveChatStagingFacade();
        // Two separate request objects supply the body and the SOAP action. This fragment is
        // passed along, and receivedDailyHoursArray is the public entry that takes the result.
        chatStagingFacade.makeServiceCallForGetChatOperatingHours(getActivity(), this, new ChatOperatingHoursRequest().getChatOperatingHour(), new ChatOperatingHoursRequest().getSoapAction());
    }


    /**
     * Starts a chat with the typed details and the chosen reason. onClick calls it only after the
     * chat validation passes.
     */
    private void startNewChatSession() {
        String spinnerSelection = spinnerQuestion.getSelectedItem().toString();
        // The ids come from the selected text's entry in the loaded chat question map. A bundled
        // reason, shown when the server sent none, has no entry and is sent without ids.
        ContactUsQuestion question = chatQuestionsResponse != null ? chatQuestionsResponse.getChatQuestionMap().get(spinnerSelection) : null;
        String categoryId = question != null ? question.getCategoryId() : "";
        String productId = question != null ? question.getProductId() : "";

        ChatSessionManager manager = new ChatSessionManager();

        // The argument order differs from the e-mail request: e-mail, first and last name, reason,
        // free text, PIN, then the ids.
        manager.startNewChatSession(getActivity(), this, etEmail.getText().toString(), etFirstName.getText().toString(), etLastName.getText().toString(), spinnerSelection, etFillText.getText().toString(), etPin.getText().toString(), categoryId, productId);
    }

    /**
     * Runs the hours check on the UI thread because it changes the button and may show dialogs. A
     * null response or a missing interval list changes nothing, leaving the button and mode as
     * they were.
     */
    public void receivedDailyHoursArray(final ChatOperatingHoursResponse chatOperatingHoursResponse) {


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


    /**
     * Only intervals whose day name matches today change the button. If none match, the button and
     * chatNotAvailable keep their previous state. If several match, the last one decides, and each
     * closed one shows the unavailable dialog. When chat is then not available, the form switches
     * to email.
     */
    protected void checkTheOperatingHours(ChatOperatingHoursResponse chatOperatingHoursResponse) {
        // Day names are reloaded from resources on each check.
        insertDaysToMap();
        for (int i = 0; i < chatOperatingHoursResponse.getInterval().size(); i++) {

            ChatOperatingHoursResponse.Interval interval = chatOperatingHoursResponse.getInterval().get(i);
            // Keys in daysMap are array indexes from 0, while Calendar.DAY_OF_WEEK runs from 1 for
            // Sunday to 7 for Saturday. On a Monday (2), the name at index 2 of week_days is
            // compared, with case ignored.
            if (interval.getDayOfWeek().equalsIgnoreCase(daysMap.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)))) {

                if (findTimeInterval(interval)) {
                    chatNotAvailable = false;
                    submitButtonChatEmail.setEnabled(true);
                    if (android.os.Build.VERSION.SDK_INT < 16)
                        submitButtonChatEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_altice));
                    else
                        submitButtonChatEmail.setBackground(getResources().getDrawable(R.drawable.btn_altice));
                } else {
                    chatNotAvailable = true;
                    submitButtonChatEmail.setEnabled(false);
                    submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.live_chat_uavailable), getResources().getString(R.string.live_chat_currently_unavailable));
                }


            }

        }
        // With no interval for today on the first check, the starting value true sends the form to
        // e-mail.
        if (chatNotAvailable)
            initEmailForm();

    }

    /**
     * Returns true only when the current moment lies strictly between the interval's start and
     * end, so a time equal to either bound counts as closed. Any parse failure leaves currentDate
     * null and both results 0, so the method returns false.
     */
    private boolean findTimeInterval(ChatOperatingHoursResponse.Interval interval) {

        String startTime = interval.getStartTime();
        String endTime = interval.getEndTime();


        //2014-05-14T04:00:00.000Z
        SimpleDateFormat incomingDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'", Locale.US);
        // Start and end are read as GMT instants.
        incomingDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // No time zone is set here or on sf, so the current time of day is formatted, and later
        // parsed back, in the device's default zone.
        SimpleDateFormat currentIncomingTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date currentDate = null;
        Date startDateInFomatedTime = null;
        Date endDateInFomatedTime = null;

        try {

            startDateInFomatedTime = incomingDateFormat.parse(startTime);
            endDateInFomatedTime = incomingDateFormat.parse(endTime);

            // Current time of day placed on the date of the interval start
            String currentTime = currentIncomingTimeFormat.format(new Date());
            // Takes the date part before the T of the start string. For 2014-05-14T04:00:00.000Z
            // that is 2014-05-14.
            String[] date = startTime.split("T");

            // At 10:30:00 device time this gives 2014-05-14 10:30:00. In a zone four hours behind
            // GMT that parses to 14:30 GMT, which falls inside an interval from 04:00 to
            // 2014-05-14T20:00:00.000Z.
            String currentDateTime = date[0] + " " + currentTime;
            currentDate = sf.parse(currentDateTime);

        } catch (ParseException exception) {
            Logger.i("", "Time interval for chat cannot be parsed" + exception.toString());
            CommonUtils.trackExceptionWithDescription(getActivity(),exception,false);
        }

        int startResult = 0;
        if (currentDate != null) {
            startResult = currentDate.compareTo(startDateInFomatedTime);
        }
        int endResult = 0;
        if (currentDate != null) {
            endResult = currentDate.compareTo(endDateInFomatedTime);
        }

        // compareTo is positive when the current moment is after the start and negative when it is
        // before the end.
        return startResult > 0 && endResult < 0;

    }

    /**
     * Each call replaces the map with a fresh one, using key i for element i of the week_days
     * array.
     */
    private void insertDaysToMap() {
        daysMap = new SparseArray<String>();
        String[] weekDays = getResources().getStringArray(R.array.week_days);

        for (int i = 0; i < weekDays.length; i++) {
            daysMap.put(i, weekDays[i]);
        }
    }

    /*When chat session is terminated*/

    public void chatSessionTerminated() {
        // Closes any open dialog and resets the form for the next request.
        Dialogs.dismissDialog();
        loadTheUIViews();
    }

    /**
     * Starts both question fetches at once. They complete independently, and each response
     * refreshes the spinner only if the form is in that response's mode at the time.
     */
    public void fetchContactUsQuestions() {

       final ContactUsFacade questionsFacade = new ContactUsFacade();
       final ContactUsQuestionsRequest chatQuestionsRequest = new ContactUsQuestionsRequest();
       questionsFacade.fetchContactUsChatQuestions(getActivity(), ChatOrEmailFragmentMobile.this, chatQuestionsRequest.getJsonForChatQuestions());
       questionsFacade.fetchContactUsEmailQuestions(getActivity(), ChatOrEmailFragmentMobile.this, new ContactUsQuestionsRequest().getJsonForEmailQuestions());

    }

    /**
     * Stores the chat questions on the UI thread. In e-mail mode the spinner is left alone, and
     * the list is used the next time chat mode rebuilds it.
     */
    public void fetchContactUsChatQuestionsDidSucceedWithResponse(final ContactUsQuestionsResponse questionsResponse) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.v(CLASS_TAG, "fetchContactUsEmailQuestionsDidSucceedWithResponse");
                    ChatOrEmailFragmentMobile.this.chatQuestionsResponse = questionsResponse;
                    if (selectedContactType == Constants.CONTACT_TYPE_CHAT) {
                        setupQuestionsAdapterForContactType(selectedContactType);
                    }
                }
            });

        }
    }

    /**
     * Only logs. chatQuestionsResponse stays null, so chat mode keeps showing the bundled list.
     */
    public void fetchContactUsChatQuestionsDidFailWithError(String errorText) {
        Logger.v(CLASS_TAG, "fetchContactUsChatQuestionsDidFailWithError: " + errorText);
    }

    /**
     * Mirror of the chat callback for e-mail questions. The stored response is what SendEmail uses
     * to look up ids.
     */
    public void fetchContactUsEmailQuestionsDidSucceedWithResponse(final ContactUsQuestionsResponse questionsResponse) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.v(CLASS_TAG, "fetchContactUsEmailQuestionsDidSucceedWithResponse");
                    ChatOrEmailFragmentMobile.this.emailQuestionsResponse = questionsResponse;
                    if (selectedContactType == Constants.CONTACT_TYPE_EMAIL) {
                        setupQuestionsAdapterForContactType(selectedContactType);
                    }
                }
            });

        }
    }

    /**
     * Only logs. E-mail mode keeps the bundled list and sends empty ids.
     */
    public void fetchContactUsEmailQuestionsDidFailWithError(String errorText) {
        Logger.v(CLASS_TAG, "fetchContactUsEmailQuestionsDidFailWithError: " + errorText);
    }

    /**
     * Index 0 is always the placeholder. The rest come from the loaded questions for the type.
     * They fall back to the bundled query_type_list when that response is missing or empty, or
     * when the type is neither chat nor e-mail.
     */
    private void setupQuestionsAdapterForContactType(int type) {
        List<String> questions = new ArrayList<>();
        // onClick treats position 0 as no reason chosen, so this entry must stay first.
        questions.add("Choose Response");

        if (type == Constants.CONTACT_TYPE_CHAT && chatQuestionsResponse != null && chatQuestionsResponse.getChatQuestionStrings().size() > 0) {
            questions.addAll(chatQuestionsResponse.getChatQuestionStrings());
        } else if (type == Constants.CONTACT_TYPE_EMAIL && emailQuestionsResponse != null && emailQuestionsResponse.getEmailQuestionStrings().size() > 0) {
            questions.addAll(emailQuestionsResponse.getEmailQuestionStrings());
        } else {
            questions.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.query_type_list)));
        }

        DortadorSpinnerAdapter chatQuestionAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, questions, false);
        // Replacing the adapter resets the selection to position 0, so a reason picked before a
        // mode switch or a late refresh must be chosen again.
        spinnerQuestion.setAdapter(chatQuestionAdapter);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reports the screen name each time the fragment resumes.
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.chat_email));
    }
}
