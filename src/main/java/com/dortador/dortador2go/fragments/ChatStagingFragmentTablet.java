/*
 * A tablet form for starting a live chat. It pre-fills name and email from the stored login
 * response, fills a question spinner from a questions service (or a resource list until one
 * arrives) and asks a service for chat operating hours. The submit button starts disabled, and
 * only checkOperatingHours enables it, when the current time falls strictly inside today's
 * interval. On submit, the name, email and spinner choice are validated, and the form values go to
 * ChatSessionManager. The public callback methods post their work to the UI thread because they
 * update views.
 */
package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.ChatSessionManager;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.ContactUsFacade;
import com.dortador.dortador2go.facades.LiveChatStagingFacade;
import com.dortador.dortador2go.requests.ChatOperatingHoursRequest;
import com.dortador.dortador2go.requests.ContactUsQuestionsRequest;
import com.dortador.dortador2go.responses.ChatOperatingHoursResponse;
import com.dortador.dortador2go.responses.ContactUsQuestion;
import com.dortador.dortador2go.responses.ContactUsQuestionsResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.DortadorValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ChatStagingFragmentTablet extends Fragment implements View.OnClickListener {
    /**
     * Log tag passed to Logger in the callbacks and the parse-failure path.
     */
    private static final String CLASS_TAG = "Chat" + " :" + ChatStagingFragmentTablet.class.getName();
    
    /**
     * Held as a field so checkOperatingHours can enable or disable it and swap its colour after
     * the hours response arrives.
     */
    private DortadorButton submitButtonChatEmail;

    private DortadorApplication application;
    private DortadorEditText etFirstName, etLastName, etEmail, etFillText, etSecretQuestions;
    private Spinner spinnerQuestion;
    private LoginResponse loginResponse = null;

    /**
     * Rebuilt by insertDaysToMap: key k holds week_days[k], starting at 0.
     */
    private SparseArray<String> daysMap;
    /**
     * Written by checkOperatingHours: false once an interval for today covers the current time,
     * true otherwise.
     */
    private boolean chatNotAvailable = true;
    /**
     * Null until fetchContactUsChatQuestionsDidSucceedWithResponse stores it, so
     * setupQuestionsAdapter and startNewChatSession both check for null.
     */
    private ContactUsQuestionsResponse chatQuestionsResponse;
    private DortadorEditText etPin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_tablet, container, false);
        application = DortadorApplication.getInstance();
        loginResponse = application.getLoginUserResponse();

        // Fetch Chat questions
        fetchContactUsQuestions();

        DortadorTextView tvChatHeader = (DortadorTextView) rootView.findViewById(R.id.tv_talk_to_agent);
        submitButtonChatEmail = (DortadorButton) rootView.findViewById(R.id.btn_chat_email);

        // Disable Button for Now
        submitButtonChatEmail.setEnabled(false);
        // Stays disabled until an operating-hours response shows chat is open now.
        submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));

        etFillText = (DortadorEditText) rootView.findViewById(R.id.fill_text);
        etFirstName = (DortadorEditText) rootView.findViewById(R.id.et_first_name);
        etLastName = (DortadorEditText) rootView.findViewById(R.id.et_last_name);
        etEmail = (DortadorEditText) rootView.findViewById(R.id.et_email_now);
        etPin = (DortadorEditText) rootView.findViewById(R.id.et_pin);

        // Adapter for questions dropdown
        spinnerQuestion = (Spinner) rootView.findViewById(R.id.sp_help);
        // While no questions response is stored, the spinner gets the placeholder plus the
        // query_type_list resource entries.
        setupQuestionsAdapter();

        etSecretQuestions = (DortadorEditText) rootView.findViewById(R.id.et_reason);

        DortadorButton chatCancelButton = (DortadorButton) rootView.findViewById(R.id.chat_cancel_button);

        etFillText.setBackgroundResource(R.drawable.rectangle);
        tvChatHeader.setFont("OpenSans-Bold.ttf");

        // Pre-fills whenever a login response exists; loadTheUIViews repeats this only when the
        // logged_in preference is true.
        if (loginResponse != null) {
            etFirstName.setText(loginResponse.getFirstname());
            etLastName.setText(loginResponse.getLastname());
            etEmail.setText(loginResponse.getAlternateemail());
        }

        chatCancelButton.setOnClickListener(this);
        submitButtonChatEmail.setOnClickListener(this);

        // Clears free text, PIN and reason, and rebuilds the adapter so the spinner shows the
        // placeholder again.
        loadTheUIViews();

        // Sends the operating-hours request with this fragment; receivedDailyHoursArray is the
        // public handler for the hours response.
        checkIfChatIsAvailable();

        etSecretQuestions.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Undoes the swap onClick makes for a missing question: focusing the reason field
                // hides it and shows the spinner again.
                if(hasFocus) {
                    etSecretQuestions.setVisibility(View.GONE);
                    spinnerQuestion.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    /**
     * Called at creation and from chatSessionTerminated to reset the form for a new session.
     */
    private void loadTheUIViews() {
        if (CommonUtils.getSharedPrefBooleanValue(getActivity(), "logged_in", false)) {
            if (loginResponse != null) {
                etFirstName.setText(loginResponse.getFirstname());
                etLastName.setText(loginResponse.getLastname());
                etEmail.setText(loginResponse.getAlternateemail());
            }
        }

        etFillText.setText("");
        etPin.setText("");
        etSecretQuestions.setText("");

        setupQuestionsAdapter();
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) getActivity()).hideKeyBoard();

        switch (v.getId()) {
            case R.id.chat_cancel_button:
                ((MainActivity) getActivity()).dismissChatStagingDialogForTablet();
                break;

            case R.id.btn_chat_email:

                // Each check is stored in its own variable before combining, so no validator is
                // skipped by short-circuit evaluation.
                boolean isValidFirstName = DortadorValidator.isFirstname(etFirstName);
                boolean isValidLastName = DortadorValidator.isLastname(etLastName);
                boolean isValidEmail = DortadorValidator.isEmailAddress(etEmail);
                boolean chooseSpinnerQuestion = true;

                // Position 0 is the "Choose Response" placeholder, so no real question is
                // selected; the spinner is hidden and the reason field shows the required-reason
                // error in its place.
                if (spinnerQuestion.getSelectedItemPosition() == 0) {
                    chooseSpinnerQuestion = false;
                    spinnerQuestion.setVisibility(View.GONE);
                    etSecretQuestions.setVisibility(View.VISIBLE);
                    etSecretQuestions.showErrorWithMessage(getResources().getString(R.string.reason_required));
                }

                // A chat starts only when all four checks pass.
                if (isValidFirstName && isValidLastName && isValidEmail && chooseSpinnerQuestion) {
                    startNewChatSession();
                }
                break;
        }
    }

    private void checkIfChatIsAvailable() {
        LiveChatStagingFacade liveChatStagingFacade = new LiveChatStagingFacade();
        liveChatStagingFacade.makeServiceCallForGetChatOperatingHours(getActivity(), this, new ChatOperatingHoursRequest().getChatOperatingHour(),
                new ChatOperatingHoursRequest().getSoapAction());
    }

    /**
     * Public entry for ending a session: dismisses the shown dialog and resets the form through
     * loadTheUIViews.
     */
    public void chatSessionTerminated() {
        Dialogs.dismissDialog();
        loadTheUIViews();
    }

    // Start the chat Session
    private void startNewChatSession() {
        // The displayed question text is also the key into getChatQuestionMap.
        String spinnerSelection = spinnerQuestion.getSelectedItem().toString();
        // With no stored response, or a text from the fallback list with no map entry, category
        // and product ids are sent as empty strings.
        ContactUsQuestion question = chatQuestionsResponse != null ? chatQuestionsResponse.getChatQuestionMap().get(spinnerSelection) : null;

        ChatSessionManager chatSessionManager = new ChatSessionManager();
        chatSessionManager.startNewChatSession(getActivity(), this, etEmail.getText().toString(), etFirstName.getText().toString(),
                etLastName.getText().toString(), spinnerSelection, etFillText.getText().toString(), etPin.getText().toString(),
                question != null ? question.getCategoryId() : "", question != null ? question.getProductId() : "");
    }

    // Service Response
    public void receivedDailyHoursArray(final ChatOperatingHoursResponse chatOperatingHoursResponse) {
        // Skipped when the fragment is no longer attached; otherwise runs on the UI thread because
        // checkOperatingHours changes the button.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null response or one without an interval list changes nothing, so the
                    // button keeps its current state.
                    if (null != chatOperatingHoursResponse && null != chatOperatingHoursResponse.getInterval()) {
                        checkOperatingHours(chatOperatingHoursResponse);
                    }
                }
            });
        }
    }

    // Enables the chat button if today's interval covers the current time, otherwise disables it and informs the user
    protected void checkOperatingHours(ChatOperatingHoursResponse operatingHoursResponse) {
        // Rebuilt on every response so the day names come from the current resources.
        insertDaysToMap();

        // Every interval whose day matches today is checked in order; if several match, the last
        // one decides the button state, and each one that does not cover now shows the unavailable
        // dialog.
        for (int i = 0; i < operatingHoursResponse.getInterval().size(); i++) {
            ChatOperatingHoursResponse.Interval interval = operatingHoursResponse.getInterval().get(i);

            // DAY_OF_WEEK returns 1 for Sunday through 7 for Saturday, and that number is used as
            // a key straight into daysMap; for example, on Monday (2) the name compared is
            // week_days[2].
            if (interval.getDayOfWeek().equalsIgnoreCase(daysMap.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)))) {
                if (findtheTimeIntervalforChat(interval)) {
                    chatNotAvailable = false;
                    submitButtonChatEmail.setEnabled(true);
                    submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
                } else {
                    chatNotAvailable = true;
                    submitButtonChatEmail.setEnabled(false);
                    submitButtonChatEmail.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.live_chat_uavailable),
                            getResources().getString(R.string.live_chat_currently_unavailable));
                }
            }
        }
    }

    /**
     * Returns true only when the current clock time lies strictly between the interval's start and
     * end. The start and end are parsed as GMT timestamps with milliseconds and a literal Z. The
     * current moment is built from the date part of startTime joined with the device's time as
     * HH:mm:ss, for example "<date> 14:05:30", and parsed in the device's default time zone.
     */
    private boolean findtheTimeIntervalforChat(ChatOperatingHoursResponse.Interval interval) {
        String startTime = interval.getStartTime();
        String endTime = interval.getEndTime();

        String incomingDateFormat = "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'";
        SimpleDateFormat sdformat = new SimpleDateFormat(incomingDateFormat, Locale.US);
        sdformat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // d3 is assigned last, so it stays null if any of the three parses throws.
        Date d1 = null;
        Date d2 = null;
        Date d3 = null;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            d1 = sdformat.parse(startTime);
            d2 = sdformat.parse(endTime);

            String currentTime = simpleDateFormat.format(new Date());
            // Only the text before "T" in startTime is used, giving the date on which the current
            // clock time is placed.
            String[] date = startTime.split("T");
            String currentDate = new StringBuilder().append(date[0]).append(" ").append(currentTime).toString();
            d3 = sf.parse(currentDate);

        } catch (ParseException e) {
            Logger.i(CLASS_TAG, "Time interval for chat cannot be parsed" + e.toString());
            CommonUtils.trackExceptionWithDescription(getActivity(), e, false);
        }

        // With d3 null the differences stay 0, so any parse failure makes the method return false.
        int diff1 = 0;
        int diff2 = 0;

        if (d3 != null) {
            diff1 = d3.compareTo(d1);
            diff2 = d3.compareTo(d2);
        }

        // Equivalent to diff1 > 0 and diff2 < 0: a current time exactly equal to the start or end
        // counts as outside the interval.
        if ((diff1 >= 0) && (diff1 != 0) && (diff2 <= 0) && (diff2 != 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keys run from 0 to weekDays.length - 1 in array order.
     */
    private void insertDaysToMap() {
        daysMap = new SparseArray<String>();
        String[] weekDays = getResources().getStringArray(R.array.week_days);
        int value = 0;

        for (int i = 0; i < weekDays.length; i++) {
            daysMap.put(value, weekDays[i]);
            value++;
        }
    }

    /**
     * Passes this fragment to the facade; the success and failure handlers below take the
     * questions response.
     */
    public void fetchContactUsQuestions() {
        ContactUsFacade contactUsFacade = new ContactUsFacade();
        contactUsFacade.fetchContactUsChatQuestions(getActivity(), this, new ContactUsQuestionsRequest().getJsonForChatQuestions());
    }

    /**
     * Stores the response and rebuilds the spinner, which also resets any selection the user had
     * made.
     */
    public void fetchContactUsChatQuestionsDidSucceedWithResponse(final ContactUsQuestionsResponse questionsResponse) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.v(CLASS_TAG, "fetchContactUsEmailQuestionsDidSucceedWithResponse");

                    chatQuestionsResponse = questionsResponse;
                    setupQuestionsAdapter();
                }
            });
        }
    }

    /**
     * Failure is only logged; the spinner keeps whatever list it already has.
     */
    public void fetchContactUsChatQuestionsDidFailWithError(final String errorText) {
        Logger.v(CLASS_TAG, "fetchContactUsChatQuestionsDidFailWithError: " + errorText);
    }

    /**
     * The placeholder always goes first, so a real question is always at position 1 or later,
     * which is what onClick relies on.
     */
    private void setupQuestionsAdapter() {
        List<String> questions = new ArrayList<String>();
        questions.add("Choose Response");

        // A stored response with an empty question list falls back to the resource array, just
        // like a missing response.
        if (chatQuestionsResponse != null && chatQuestionsResponse.getChatQuestionStrings().size() > 0) {
            questions.addAll(chatQuestionsResponse.getChatQuestionStrings());
        } else {
            questions.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.query_type_list)));
        }

        DortadorSpinnerAdapter chatQuestionAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, questions, false);
        spinnerQuestion.setAdapter(chatQuestionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name each time the fragment resumes, not only on first creation.
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.chat_email));
    }
}
