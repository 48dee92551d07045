/*
 * Books a new work-order appointment or moves an existing one inside a dialog: the user picks a
 * date from a calendar, a time slot for that date, enters a contact phone and comments, and the
 * choice is sent as a reschedule request. newInstance packs the parent fragment and the mode into
 * arguments, onCreateView unpacks them and wires the views, and onResume fetches open slots when
 * none were passed in. Server answers arrive through the public callback methods, whose alerts
 * lead on OK to returnToScreenBasedOnAlertType. The flags for mode and outcome decide whether
 * leaving asks for confirmation and whether an unbooked new work order gets a cancel request.
 */
package com.dortador.dortador2go.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.AppointmentsFacade;
import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.requests.CancelAppointmentRequest;
import com.dortador.dortador2go.requests.GetAppointmentDatesRequest;
import com.dortador.dortador2go.requests.RescheduleAppointmentRequest;
import com.dortador.dortador2go.responses.GetAppointmentDatesResponse;
import com.dortador.dortador2go.responses.RescheduleAppointmentResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Constants;
import com.dortador.dortador2go.utils.DateUtil;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Keeps the scheduler's state between argument unpacking, the server callbacks and the user's
 * taps; the callbacks use getActivity() and getDialog(), so they expect the fragment to be
 * attached and showing when an answer arrives.
 */
public class AppointmentSchedulerFragment extends DialogFragment implements Serializable {
    /**
     * Log tag used by the date-parse and fragment-list log lines.
     */
    private static final String CLASS_TAG = "Appointments :" + AppointmentSchedulerFragment.class.getName();
    View view;
    private DortadorTextView etDate;
    private Spinner etTimeSpinner;
    private DortadorButton scheduleButton;
    private DortadorEditText etContact;
    private EditText etComments;
    // defined nulls & data containers:---
    private HashMap<String, AppointmentDto> timeSlotMap = new HashMap<>();
    /**
     * Parent screen taken from the arguments; returnToScreenBasedOnAlertType notifies it after a
     * successful booking, and only AppointmentsFragment and TroubleshootingFragment are recognised
     * there.
     */
    private Fragment parentFragment;
    /**
     * isTimeSlotsLoaded keeps onResume from fetching slots more than once; schedulingNewWorkOrder
     * picks the mode; the two outcome flags are set by the reschedule callbacks and read by
     * cancelTapped and the back key, and newWorkOrderIsScheduled also by
     * cancelUnscheduledAppointment.
     */
    private boolean isTimeSlotsLoaded, schedulingNewWorkOrder, newWorkOrderIsScheduled, existingWorkOrderIsRescheduled;
    /**
     * calendarDialog is rebuilt on each showCalender call and closed by setCalenderDate;
     * timeSlotsDialog is the progress modal closed by both slot-fetch callbacks.
     */
    private Dialog calendarDialog, timeSlotsDialog;
    /**
     * selectedAppointmentTimeSlot stays null until the spinner listener matches a description, and
     * rescheduleTapped sends nothing while it is null.
     */
    private AppointmentDto scheduledWorkOrder, selectedAppointmentTimeSlot; // set in bundle depending on which fragment
    /**
     * One facade instance serves the slot fetch and the reschedule call; the cancel call builds
     * its own.
     */
    private AppointmentsFacade appointmentsFacade;
    /**
     * For a reschedule it is taken from scheduledWorkOrder in onCreateView instead.
     */
    private int workOrderNumber;      // set in bundle depending on which fragment
    /**
     * Every slot on offer: passed in by the troubleshooting parent or replaced by the slot-fetch
     * answer; getTimeSlotsForSelectedDate filters it by day.
     */
    private ArrayList<AppointmentDto> availableTimes;
    /**
     * Distinct scheduledStart values handed to MainActivity.setClockDateList; entries are only
     * ever added here, never removed.
     */
    private ArrayList<Date> dateListForCalendar = new ArrayList<>();

    /**
     * Builds the dialog's arguments, and what is stored depends on the parent's type. For an
     * AppointmentsFragment parent the existing appointment is kept and workOrderNumber and
     * availableTimes are dropped; for a TroubleshootingFragment parent the order number and slot
     * list are kept and scheduledWorkOrder is dropped. Any other parent stores only the mode flag,
     * so onCreateView then reads a null parent.
     */
    public static AppointmentSchedulerFragment newInstance(Fragment fragment,
                                                           Boolean schedulingNewWorkOrder,
                                                           int workOrderNumber,
                                                           ArrayList<AppointmentDto> availableTimes,
                                                           AppointmentDto scheduledWorkOrder) {
        AppointmentSchedulerFragment appointmentSchedulerFragment = new AppointmentSchedulerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("schedulingNewWorkOrder", schedulingNewWorkOrder);
        if (fragment instanceof AppointmentsFragment) {
            bundle.putSerializable("fragment", (AppointmentsFragment) fragment);
            bundle.putSerializable("scheduledWorkOrder", scheduledWorkOrder);
        } else if (fragment instanceof TroubleshootingFragment) {
            bundle.putSerializable("fragment", (TroubleshootingFragment) fragment);
            bundle.putInt("workOrderNumber", workOrderNumber);
            bundle.putSerializable("availableTimes", availableTimes);
        }
        appointmentSchedulerFragment.setArguments(bundle);
        return appointmentSchedulerFragment;
    }

    /**
     * Unpacks the arguments, binds the views, sets title and button texts for the mode and wires
     * the date, spinner, button, phone and back-key listeners. The schedule button starts disabled
     * and the spinner stays off until a date is picked, so a slot must be chosen before the button
     * can reach rescheduleTapped. Without arguments the bare layout is returned with no listeners
     * wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reschedule_appointment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The parent's type decides which of the other arguments are read, mirroring the keys
            // written in newInstance.
            Fragment fragment = (Fragment) bundle.getSerializable("fragment");
            this.parentFragment = fragment;
            this.schedulingNewWorkOrder = bundle.getBoolean("schedulingNewWorkOrder");
            appointmentsFacade = new AppointmentsFacade();
            // Reset here and set again below from the size of availableTimes.
            isTimeSlotsLoaded = false;
            etDate = view.findViewById(R.id.et_date);
            etContact = view.findViewById(R.id.et_contact);
            etComments = view.findViewById(R.id.et_notes1);
            scheduleButton = view.findViewById(R.id.btn_schedule_appointment);
            DortadorTextView tvTitle = view.findViewById(R.id.tv_title);
            DortadorButton cancelButton = view.findViewById(R.id.btn_cancel);
            if (fragment instanceof AppointmentsFragment) {
                scheduledWorkOrder = (AppointmentDto) bundle.getSerializable("scheduledWorkOrder");
            } else if (fragment instanceof TroubleshootingFragment) {
                workOrderNumber = bundle.getInt("workOrderNumber");
                // Unchecked cast: the troubleshooting parent stored an ArrayList of AppointmentDto
                // under this key.
                availableTimes = (ArrayList<AppointmentDto>) bundle.getSerializable("availableTimes");
                // Collects distinct start instants for the calendar; Date equality compares exact
                // milliseconds, so slots at 09:00 and 13:00 on one day give two entries. The host
                // activity must be a MainActivity for the cast, and the list is handed over again
                // on every pass of the loop.
                for (AppointmentDto appt : availableTimes) {
                    if (!dateListForCalendar.contains(appt.getScheduledStart())) {
                        dateListForCalendar.add(appt.getScheduledStart());
                    }
                    ((MainActivity) getActivity()).setClockDateList(dateListForCalendar);
                }
            }
            tvTitle.setFont("OpenSans-Bold.ttf");
            // Phone input type brings up the numeric phone keypad.
            etContact.setInputType(InputType.TYPE_CLASS_PHONE);
            etDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCalender(view);
                }
            });
            // pick a time slot of the selected date:---
            etTimeSpinner = view.findViewById(R.id.et_time_slot);
            // Maps the chosen text back to its appointment through timeSlotMap; the spinner items
            // are the descriptions built in getTimeSlotsForSelectedDate.
            etTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedTime = etTimeSpinner.getSelectedItem().toString();                            // timeslot description
                    // Keys are the descriptions themselves, so at most one entry matches; entries
                    // from earlier dates stay in the map, but setCalenderDate refills it for the
                    // picked date just before, so a description shared across days points at the
                    // current date's appointment.
                    Set<String> apptKeys = timeSlotMap.keySet();
                    for (String key : apptKeys) {
                        AppointmentDto appt = timeSlotMap.get(key);
                        if (appt.getTimeSlotDescription().equals(selectedTime)) {
                            selectedAppointmentTimeSlot = appt;
                            setScheduleButtonEnabled(true);                 // we selected an appointment timeslot
                        }
                    }
                }
                // The previous selection and button state are kept when the spinner reports
                // nothing selected.
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            scheduleButton.setOnClickListener(new View.OnClickListener() { // button clicking
                @Override
                public void onClick(View v) {
                    rescheduleTapped();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTapped();
                }
            });
            // New work orders keep whatever slots came in; a reschedule empties availableTimes so
            // the slots are fetched in onResume, and takes the order number from the existing
            // appointment.
            if (schedulingNewWorkOrder) {  // apply different title and scheduling button states:---
                tvTitle.setText(getResources().getString(R.string.schedule_appointment));
                scheduleButton.setText(getResources().getString(R.string.schedule_appointment));
            } else {
                availableTimes = new ArrayList<>();
                workOrderNumber = scheduledWorkOrder.getOrderNumber();
                tvTitle.setText(getResources().getString(R.string.reschedule_appointment));
                scheduleButton.setText(getResources().getString(R.string.reschedule_appointment));
            }
            // regardless of 'schedule' or 're-schedule' new button state:---
            etTimeSpinner.setEnabled(false);
            // Both paths start with no slot chosen; the spinner only lists slots after
            // setCalenderDate fills it.
            setScheduleButtonEnabled(false);
            // With slots already present, as from a troubleshooting parent, the date field opens
            // at once and onResume skips the fetch; with none it stays disabled until
            // getAppointmentDatesDidReceiveResponse enables it.
            if (availableTimes.size() > 0) {
                etDate.setEnabled(true);
                // Shows the hint text as the field's value while no date is picked.
                etDate.setText(etDate.getHint());
                isTimeSlotsLoaded = true;
            } else {
                etDate.setEnabled(false);
                isTimeSlotsLoaded = false;
            }
            etContact.setFocusableInTouchMode(true);
            // phone number text watcher: -------------------------------------------------------------------------------------------------------------------------------------------
            etContact.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void afterTextChanged(Editable editable) {
                    String code;
                    // Only non-empty text that does not yet match Constants.CODE_PATTERN is
                    // rewritten, so text that already matches is left as typed. Otherwise
                    // non-digits are dropped and the digits re-formatted, for example "55a5" is
                    // reduced to "555" before formatting.
                    if (editable.length() > 0 && !Constants.CODE_PATTERN.matcher(editable).matches()) {
                        String input = editable.toString();
                        String numbersOnly = keepNumbersOnly(input);                                     // digits only
                        code = CommonUtils.formatPhoneNumbersAsCode(numbersOnly);
                        etContact.removeTextChangedListener(this);                                        // avoid re-entering this watcher
                        etContact.setText(code);
                        // setText resets the cursor, so it is moved to the end; an edit in the
                        // middle of the number therefore jumps the cursor to the end.
                        etContact.setSelection(code.length());
                        // Re-attached so the next keystroke is formatted again.
                        etContact.addTextChangedListener(this);
                    }
                }
                private String keepNumbersOnly(CharSequence s) {
                    // Strips everything but ASCII digits; for example "(55) 5-1" becomes "5551".
                    return s.toString().replaceAll("[^0-9]", "");
                }
            });
            //
            // back pressed button on dialog:---
            //
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean pressedBack = false;
                    // Only the back key is consumed. For a new work order that is not booked it
                    // acts like the cancel button, otherwise it closes the scheduler. Every other
                    // key returns false and gets default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Cancel runs on ACTION_UP only, so one press opens one confirmation even
                        // though the key-down event is consumed too; in the other branch dismiss
                        // is called for both the down and the up event.
                        if (schedulingNewWorkOrder && !newWorkOrderIsScheduled) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                cancelTapped();
                            }
                        } else {
                            getDialog().dismiss();
                        }
                        pressedBack = true;
                    }
                    return pressedBack;
                }
            });
        }
        return view;
    }

    //
    // set appearance of both color and enabled:---
    //
    private void setScheduleButtonEnabled(boolean enabled) {
        // Each state sets enabled, background colour and text colour together so the button's look
        // follows whether it can be pressed; it needs an attached activity for the colours.
        if (enabled){
            scheduleButton.setEnabled(true);
            scheduleButton.setBackgroundColor(getActivity().getResources().getColor(R.color.altice_button));
            scheduleButton.setTextColor(getActivity().getResources().getColor(R.color.dortador_white));
        }
        else{
            scheduleButton.setEnabled(false);
            scheduleButton.setBackgroundColor(getActivity().getResources().getColor(R.color.altice_button_disabled_background));
            scheduleButton.setTextColor(getActivity().getResources().getColor(R.color.altice_button_disabled_text));
        }
    }

    /**
     * Fetches slots the first time the dialog resumes without any. The flag is set right after the
     * request is sent, not when it succeeds, so a failed fetch is not retried on a later resume;
     * the failure alerts close the dialog instead. The screen name is tracked on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (! isTimeSlotsLoaded) {
            requestAvailableTimeSlots();
            isTimeSlotsLoaded = true;
        }
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.schedule_appointment));
    }

    //
    // show a progress modal while the available time slots are requested:---
    //
    private void requestAvailableTimeSlots() {
        timeSlotsDialog = new Dialog(getActivity());
        timeSlotsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancellable, so the user waits until one of the two slot-fetch callbacks dismisses
        // it.
        timeSlotsDialog.setCancelable(false);
        timeSlotsDialog.setContentView(R.layout.custom_progressbar);
        DortadorTextView tvProgressText = timeSlotsDialog.findViewById(R.id.tv_progress);
        tvProgressText.setText("Getting available time slots");
        timeSlotsDialog.show();
        //
        // Create date string 1 day from now:---
        //
        Date oldDate = new Date();
        long timeAtOffset = oldDate.getTime();
        timeAtOffset = timeAtOffset + (60L * 60L * 24L * 1000L);            // one day in milliseconds
        Date dateWithTimeIntervalSinceNow = new Date(timeAtOffset);         // current date + 1 day:---
        // The search starts from tomorrow: sent at 10:00 on the 5th, the timestamp becomes 10:00
        // on the 6th and is formatted as the 6th's date.
        String dateStringYYYYMMDD = DateUtil.yyyyMMddDateFormatter().format(dateWithTimeIntervalSinceNow);
        GetAppointmentDatesRequest getAppointmentDatesRequest = new GetAppointmentDatesRequest();
        // The request is built from account, site, the work order number set in onCreateView and
        // the start date, and this fragment is passed to the facade as the receiver of the answer.
        JSONObject availableDatesRequest = getAppointmentDatesRequest.getAppointmentDates(CommonUtils.getAccountNumber9(getActivity()),
                CommonUtils.getSiteID(getActivity()),
                workOrderNumber,
                dateStringYYYYMMDD);
        appointmentsFacade.makeServiceCallToGetAppointmentDates(getActivity(), this, availableDatesRequest);
    }

    /**
     * Handles the slot list from the server. The progress modal is closed before switching to the
     * UI thread; a non-empty list replaces availableTimes, enables the date field and feeds new
     * start dates to the calendar, while a null or empty list shows a failure alert whose OK
     * closes the scheduler.
     */
    public void getAppointmentDatesDidReceiveResponse(final GetAppointmentDatesResponse response) {
        timeSlotsDialog.dismiss();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if     (response.getAppointmentList() != null && response.getAppointmentList().size() > 0) {
                    availableTimes = response.getAppointmentList();
                    etDate.setEnabled(true);
                    etDate.setText(etDate.getHint());
                    for (AppointmentDto appt : availableTimes) {
                        // Same distinct-instant collection as in onCreateView, but here the
                        // activity gets the list only when a new instant is added.
                        if (!dateListForCalendar.contains(appt.getScheduledStart())) {
                            dateListForCalendar.add(appt.getScheduledStart());
                            ((MainActivity) getActivity()).setClockDateList(dateListForCalendar);
                        }
                    }
                } else {
                    Dialogs.showDialogWithOkButtonEvent(getActivity(),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.available_appts_failed_title),
                            getResources().getString(R.string.available_appts_failed_msg),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialogs.dismissDialog();
                            returnToScreenBasedOnAlertType("GET_AVAILABLE_APPTS_FAILED");
                            //
                            //  if no available dates => no go
                            //
                        }
                    });
                }
            }
        });
    }

    /**
     * Failure path of the slot fetch: closes the progress modal and any dialog held by Dialogs,
     * logs the error and shows the same alert as an empty answer, whose OK dismisses the scheduler
     * through GET_AVAILABLE_APPTS_FAILED.
     */
    public void getAppointmentDatesDidFailWithErrorText(String error) {
        timeSlotsDialog.dismiss();
        Logger.v("getAppointmentDatesDidFailWithErrorText:", error);
        Dialogs.dismissDialog();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialogs.showDialogWithOkButtonEvent(getActivity(),
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.available_appts_failed_title),
                        getResources().getString(R.string.available_appts_failed_msg),
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialogs.dismissDialog();
                        returnToScreenBasedOnAlertType("GET_AVAILABLE_APPTS_FAILED");
                        //
                        //  if no available dates => no go
                        //
                    }
                });
            }
        });
    }

    //
    // get the time slot descriptions of all available appointments on the selected date:---
    // each description is mapped to its appointment :---
    //
    public ArrayList<String> getTimeSlotsForSelectedDate(String dateStr) {
        // Returns the descriptions of slots that start on the given day and records each in
        // timeSlotMap for the spinner listener; dateStr must be in the format of
        // DateUtil.shortDashedDateFormatter.
        ArrayList<String> timeSlots = new ArrayList<>();
        SimpleDateFormat formatter = DateUtil.shortDashedDateFormatter();
        Date selectedDate;
        try {
            selectedDate = formatter.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);       // the above selected date
            int selectedDateYear = calendar.get(Calendar.YEAR);
            int selectedDateMonth = calendar.get(Calendar.MONTH) + 1; // January is 0
            int selectedDateDay = calendar.get(Calendar.DAY_OF_MONTH);
            for (AppointmentDto appointment : availableTimes) {
                Date apptDate = appointment.getScheduledStart();
                calendar.setTime(apptDate);
                int apptYear = calendar.get(Calendar.YEAR);
                int apptMonth = calendar.get(Calendar.MONTH) + 1; // January is 0
                int apptDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Days are compared by year, month and day in the default time zone, so time of
                // day is ignored: a slot starting 14:30 on the picked date matches. The +1 on
                // months is applied to both sides and does not change the result.
                if (apptDay == selectedDateDay && apptMonth == selectedDateMonth && apptYear == selectedDateYear) {
                    // add time to spinner dropdown
                    String timeSlot = appointment.getTimeSlotDescription();
                    timeSlots.add(timeSlot);
                    // The map is never cleared, so a description repeated on another day points at
                    // whichever appointment was put last.
                    timeSlotMap.put(timeSlot, appointment);
                }
            }
        } catch (ParseException exception) {
            // Parsing fails before the loop, so the exception is logged and tracked and an empty
            // list is returned, leaving the spinner with no items.
            Logger.i(CLASS_TAG, "Could not parse the selected date" + exception.toString());
            CommonUtils.trackExceptionWithDescription(getActivity(),
                    exception,
                    false);
        }
        return timeSlots;
    }

    //
    // pressed SCHEDULE or RE-SCHEDULE completing time slot selection:---
    // did we pick a time yet?
    //
    public void rescheduleTapped() {
        // Checks run in order: a missing phone number shows the hint as a field error, then a
        // missing slot shows an alert, and only then is the request sent. Nothing is sent while
        // either check fails.
        if (etContact.getText().toString().isEmpty()) {
            etContact.showErrorWithMessage(etContact.getHint().toString());
        }
        // selectedAppointmentTimeSlot is the AppointmentDto of the selected timeslot:---
        else if (selectedAppointmentTimeSlot == null) {             // inform that timeslot selection is required:---
            Dialogs.showDialogWithOkButton(getActivity(),
                                        getResources().getString(R.string.ok),
                                        getResources().getString(R.string.select_new_timeslot),
                                        "");
        }
        else
        {
            // The same request serves new and existing appointments, only the progress text
            // differs. The customer-at-home flag is sent as "0", and the slot's code from
            // getTimeSlot is sent rather than the description shown in the spinner.
            String customerMustBeHome = "0";
            // Order number is sent as text, for example 12345 becomes "12345".
            String orderNumber = "" + workOrderNumber;
            // Only the slot's start date is formatted here; the slot within that day is identified
            // by timeSlotCode.
            String dateStringYYYYMMDD = DateUtil.yyyyMMddDateFormatter().format(selectedAppointmentTimeSlot.getScheduledStart());
            String timeSlotCode = selectedAppointmentTimeSlot.getTimeSlot();
            // The phone text is sent as shown, including any formatting the text watcher applied.
            String telephoneNumber = etContact.getText().toString();
            String customerComments = etComments.getText().toString();
            if (schedulingNewWorkOrder) {
                Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.scheduling_appointment));
            } else {
                Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.updating_appointment));
            }
            RescheduleAppointmentRequest rescheduleAppointmentRequest = new RescheduleAppointmentRequest();
            JSONObject rescheduleRequestObject = rescheduleAppointmentRequest.getJSONForReschedulingAppointments(CommonUtils.getAccountNumber9(getActivity()),
                    CommonUtils.getSiteID(getActivity()),
                    customerComments,
                    customerMustBeHome,
                    dateStringYYYYMMDD,
                    orderNumber,
                    telephoneNumber,
                    timeSlotCode);
            //
            //  send call to service
            //
            appointmentsFacade.makeServiceCallToRescheduleAppointment(getActivity(), this, rescheduleRequestObject);
        }
    }

    //
    // cancel a new (unscheduled) appointment session:---
    //
    public void cancelUnscheduledAppointment() {
        // A cancel request is only sent for a new work order not yet booked; every other case just
        // closes the scheduler. The request carries the work order number as text and false for
        // its last flag, and a fresh facade sends it with this fragment as receiver.
        if (schedulingNewWorkOrder && !newWorkOrderIsScheduled) {
            Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.canceling));
            AppointmentsFacade facade = new AppointmentsFacade();
            CancelAppointmentRequest request = new CancelAppointmentRequest();
            JSONObject requestObject = request.getJSONForCancellingAppointments(CommonUtils.getAccountNumber9(getActivity()),
                                                                                CommonUtils.getSiteID(getActivity()),
                                                                                String.valueOf(workOrderNumber),
                                                                                false);
            //
            //  send call to service
            //
            facade.makeServiceCallToCancelAppointment(getActivity(), this, requestObject);
        }
        else {
            getDialog().dismiss();
        }
    }

    //
    // the unscheduled work order's cancel is answered: close its progress and the scheduler, if
    // still open:---
    //
    public void cancelUnscheduledAppointmentFinished() {
        // Closes the progress shown by cancelUnscheduledAppointment; the null check matters
        // because the confirm handler in showDialogWithApptConfirmCancelButton may already have
        // closed the scheduler before this answer arrives.
        Dialogs.dismissDialog();
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    //
    // ask for confirmation before leaving an unscheduled or not rescheduled appointment:---
    //
    public void cancelTapped() {
        // Once the appointment has been booked or rescheduled neither branch matches, so the
        // cancel button then has no effect.
        if (schedulingNewWorkOrder && ! newWorkOrderIsScheduled) {
            showDialogWithApptConfirmCancelButton(getActivity(),
                                                  getResources().getString(R.string.new_appt_not_created_title),
                                                  getResources().getString(R.string.sure_to_cancel));
        }
        else if ( ! schedulingNewWorkOrder && ! existingWorkOrderIsRescheduled) {
            showDialogWithApptConfirmCancelButton(getActivity(),
                                                  getResources().getString(R.string.appt_not_recheduled_title),
                                                  getResources().getString(R.string.sure_to_cancel));
        }
    }

    //  (heading + body)
    public void showDialogWithApptConfirmCancelButton(Activity mActivity, String title, String message) {
        // Confirm closes the alert, runs cancelUnscheduledAppointment, which sends the cancel
        // request for an unbooked new work order or closes the scheduler otherwise, and then
        // dismisses the scheduler; the other button only closes the alert. The cancel request goes
        // out before the scheduler is dismissed.
        Dialogs.showDialogWithOkCancelButton(mActivity,
                getResources().getString(R.string.confirm_cancellation),
                getResources().getString(R.string.cancel_cancellation),
                title,
                message,
                new View.OnClickListener() {       // Confirm Cancellation (go back)
            @Override
            public void onClick(View v) {
                Dialogs.dismissDialog();
                cancelUnscheduledAppointment();
                getDialog().dismiss();
            }
        }, new View.OnClickListener() {         // Cancel Cancellation (keep going)
            @Override
            public void onClick(View v) {
                Dialogs.dismissDialog();
            }
        });
    }

    //
    // reschedule callbacks for success/failure:---
    //
    public void rescheduleAppointmentReceivedResponse(final RescheduleAppointmentResponse response) {
        // Dismisses the progress from rescheduleTapped, then on the UI thread maps the four
        // outcomes to alert tags: success sets the matching flag and leads to a parent refresh, a
        // failed new booking leads to cancelling that work order, and a failed reschedule just
        // closes the scheduler.
        Dialogs.dismissDialog();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.getServiceResponse().isSuccess) {
                    if (schedulingNewWorkOrder) {
                        // Set before the alert, so from here the back key dismisses directly and
                        // the cancel button no longer asks for confirmation.
                        newWorkOrderIsScheduled = true;
                        Dialogs.showDialogWithOkButtonEvent(getActivity(),
                                getResources().getString(R.string.ok),
                                getResources().getString(R.string.appt_scheduled_title),
                                "",
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dialogs.dismissDialog();                       // After appointment scheduled successfully  return to previous screen
                                returnToScreenBasedOnAlertType("NEW_APPT_SCHEDULED");
                            }
                        });
                    }
                    else {
                        // From here cancelTapped no longer shows the not-rescheduled confirmation.
                        existingWorkOrderIsRescheduled = true;
                        Dialogs.showDialogWithOkButtonEvent(getActivity(),
                                getResources().getString(R.string.ok),
                                getResources().getString(R.string.appt_rescheduled_title),
                                "",
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dialogs.dismissDialog();                       // After appointment rescheduled successfully  return to previous screen
                                returnToScreenBasedOnAlertType("EXISTING_APPT_RESCHEDULED");
                            }
                        });
                    }
                }
                else if (schedulingNewWorkOrder) {
                    // Stays false so that cancelUnscheduledAppointment, reached through
                    // FAILED_TO_SCHEDULE_NEW_APPT, still sends the cancel request.
                    newWorkOrderIsScheduled = false;
                    Dialogs.showDialogWithOkButtonEvent(getActivity(),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.err_schedule_appt_title),
                            getResources().getString(R.string.try_contact_support_msg),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialogs.dismissDialog();
                            returnToScreenBasedOnAlertType("FAILED_TO_SCHEDULE_NEW_APPT");
                        }
                    });
                }
                else {
                    existingWorkOrderIsRescheduled = false;
                    Dialogs.showDialogWithOkButtonEvent(getActivity(),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.err_resrechedule_appt_title),
                            getResources().getString(R.string.try_contact_support_msg),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialogs.dismissDialog();
                            returnToScreenBasedOnAlertType("FAILED_TO_RESCHEDULE_EXISTING_APPT");
                        }
                    });
                }
            }
        });
    }

    /**
     * Failure path for the reschedule call: same alerts, flags and tags as the
     * unsuccessful-response branches, chosen by mode.
     */
    public void rescheduleAppointmentFailedWithErrorText(String error) {
        Dialogs.dismissDialog();
        Logger.v("rescheduleAppointmentFailedWithErrorText:", error);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (schedulingNewWorkOrder) {
                    newWorkOrderIsScheduled = false;
                    Dialogs.showDialogWithOkButtonEvent(getActivity(),
                                               getResources().getString(R.string.ok),
                                               getResources().getString(R.string.err_schedule_appt_title),
                                               getResources().getString(R.string.try_contact_support_msg),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialogs.dismissDialog();
                            returnToScreenBasedOnAlertType("FAILED_TO_SCHEDULE_NEW_APPT");
                        }
                    });
                }
                else {
                    existingWorkOrderIsRescheduled = false;
                    Dialogs.showDialogWithOkButtonEvent(getActivity(),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.err_resrechedule_appt_title),
                            getResources().getString(R.string.try_contact_support_msg),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialogs.dismissDialog();
                            returnToScreenBasedOnAlertType("FAILED_TO_RESCHEDULE_EXISTING_APPT");
                        }
                    });
                }
            }
        });
    }

    //
    // on success the parent screen is refreshed and the modal is dismissed;
    // a new work order that was not scheduled is cancelled,
    // other failures only dismiss the modal presentation:---
    //
    public void returnToScreenBasedOnAlertType(String alertTag) {
        // Tags are matched case-insensitively, and one not listed in any branch does nothing. On
        // success the parent is told about the booking before the scheduler is dismissed.
        if (alertTag.equalsIgnoreCase("EXISTING_APPT_RESCHEDULED") || alertTag.equalsIgnoreCase("NEW_APPT_SCHEDULED")){
            // these screens or fragments will be either ( appointments or troubleshoot )
            if (parentFragment instanceof AppointmentsFragment) {
                ((AppointmentsFragment) parentFragment).appointmentSchedulerUpdatedAppointment();
            }
            else if (parentFragment instanceof TroubleshootingFragment) {
                ((TroubleshootingFragment) parentFragment).appointmentSchedulerUpdatedAppointment();
            }
            getDialog().dismiss();
        }
        else if (alertTag.equalsIgnoreCase("NEW_APPT_NOT_SCHEDULED_WARNING") ||
                 alertTag.equalsIgnoreCase("EXISTING_APPT_NOT_RESCHEDULED_WARNING") ||
                 alertTag.equalsIgnoreCase("FAILED_TO_SCHEDULE_NEW_APPT")) {
            // cancel the unscheduled work order
            cancelUnscheduledAppointment();
        }
        else if (alertTag.equalsIgnoreCase("FAILED_TO_RESCHEDULE_EXISTING_APPT") ||
                 alertTag.equalsIgnoreCase("GET_AVAILABLE_APPTS_FAILED")) {
            getDialog().dismiss();
        }
    }

    //
    // date picked in the calendar => load its time slots :---
    //
    public void setCalenderDate(final String selectedDateString) {
        // Logs the fragment manager's fragments before and after the calendar closes.
        Logger.d(CLASS_TAG, getFragmentManager().getFragments().toString());
        calendarDialog.dismiss();
        Logger.d(CLASS_TAG, getFragmentManager().getFragments().toString());
        etDate.setText(selectedDateString);
        // Picking a date resets the button to disabled until the spinner reports a slot for this
        // date.
        setScheduleButtonEnabled(false);
        etTimeSpinner.setEnabled(true);
        // Building the list also refills timeSlotMap for this date; a string that does not parse
        // gives an empty list.
        ArrayList<String> timeSlotArray = getTimeSlotsForSelectedDate(selectedDateString);
        DortadorSpinnerAdapter timeSlotSpinnerAdapter = new DortadorSpinnerAdapter(getActivity(),
                R.layout.view_spinner_item,
                timeSlotArray,
                true);
        // A new adapter replaces the previous date's items.
        etTimeSpinner.setAdapter(timeSlotSpinnerAdapter);
    }

    //
    // show the calendar dialog below the tapped view:---
    //
    public void showCalender(View view) {
        Logger.d(CLASS_TAG, getFragmentManager().getFragments().toString());
        // A new dialog is built on every tap and stored in calendarDialog, which setCalenderDate
        // later dismisses.
        calendarDialog = new Dialog(getActivity());
        calendarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the calendar layout's own drawing shows.
        calendarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        calendarDialog.setContentView(R.layout.calender_dialog);
        Window window = calendarDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // With TOP gravity, y is the offset from the top edge: the tapped view's top on screen
        // plus 14 pixels, so a field at 400 puts the calendar at 414.
        wlp.y = location[1] + 14;
        wlp.gravity = Gravity.TOP;
        int[] locationDate = new int[2];
        etDate.getLocationOnScreen(locationDate);
        window.setAttributes(wlp);
        calendarDialog.show();
    }

}
