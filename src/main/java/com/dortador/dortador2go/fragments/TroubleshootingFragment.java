/*
 * Shows a troubleshooting screen with three service check boxes, runs a remote equipment check for
 * the services the user ticks, and shows the steps to try or an offer to book an appointment. On
 * creation it asks TroubleshootingFacade for unavailable services and greys out those boxes
 * through unavailableServicesCheckSucceeded. The Check Equipment button sends the ticked services
 * to the facade; checkEquipmentDidSucceedWithResponse stores the result and requests the static
 * steps, and getTroubleshootingStepsSucceededWithResponse turns those into HTML in the notes view.
 * On tablets both the portrait and landscape layouts are inflated and only one is shown, so the
 * view fields are rebound on each rotation while TroubleshootingValues and textHtmlTroubleshoot
 * carry the user's state across. The facade callbacks do their screen work through runOnUiThread,
 * and scheduleAppointment then leads to AppointmentSchedulerFragment.
 */
package com.dortador.dortador2go.fragments;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorCheckBox;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.TroubleshootingFacade;
import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.requests.GetScheduledAppointmentsRequest;
import com.dortador.dortador2go.requests.GetStaticTroubleshootingInfoRequest;
import com.dortador.dortador2go.requests.MakeHouseCallRequest;
import com.dortador.dortador2go.responses.GetStaticTroubleshootingInfoResponse;
import com.dortador.dortador2go.responses.GetStaticTroubleshootingInfoResponse.TroubleshootingServiceType;
import com.dortador.dortador2go.responses.SubmitTroubleCallResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the click listener for its buttons and links, and the callback target
 * passed to TroubleshootingFacade for every request it makes.
 */
public class TroubleshootingFragment extends Fragment implements
        View.OnClickListener, Serializable {

    /**
     * Plain concatenation with no separator, so the tag reads "My
     * Servicescom.dortador.dortador2go.fragments.TroubleshootingFragment".
     */
    private static final String CLASS_TAG = "My Services"
            + TroubleshootingFragment.class.getName();

    /**
     * All view fields below point into whichever layout loadViewsOnScreen bound last: the one
     * phone layout, or on tablets the currently visible orientation.
     */
    private DortadorButton btnCheckEquipment;
    private DortadorButton btnScheduleAppointment;
    private DortadorCheckBox chkTelevision;
    private DortadorCheckBox chkInternet;
    private DortadorCheckBox chkTelephone;
    private ImageView ivTelevision;
    private ImageView ivInternet;
    private ImageView ivPhone;
    private DortadorTextView tvTelephoneLabel;
    private DortadorTextView tvInternetLabel;
    private DortadorTextView tvTelevisionLabel;
    private DortadorTextView tvTroubleshootingNotes;
    /**
     * Services ticked for the current check, each a JSONObject with an int "type" and a
     * "description"; cleared and rebuilt on every check.
     */
    private ArrayList<JSONObject> checkBoxArray;
    /**
     * Services returned by the equipment check, each read by its "type" when the troubleshooting
     * steps are matched to it.
     */
    private ArrayList<JSONObject> services;
    /**
     * Services reported unavailable; kept so setUpCheckBoxes can disable their boxes again after a
     * rotation rebinds fresh views.
     */
    private ArrayList<JSONObject> unavailableServices;

    /**
     * Count handed back by the equipment check; values of 2 or more switch the result from steps
     * to the appointment offer.
     */
    private int servicesChecked = 0;
    private View rootView, rootViewLandScape, rootViewPortrait;
    /**
     * Incremented before each check request, so by the time a success arrives it is at least 1 and
     * the button title changes to "run again".
     */
    private int equipmentCheckCount;
    private TroubleshootingFacade troubleshootingFacade;
    /**
     * False until the first configuration change; after that, loadViewsOnScreen restores saved
     * state instead of asking for unavailable services again.
     */
    private boolean isOrientation;
    /**
     * Snapshot of the check boxes and button title taken just before a rotation, and applied to
     * the newly bound views.
     */
    private TroubleshootingValues troubleshootingValues = new TroubleshootingValues();
    /**
     * Last HTML text shown in the notes view on the steps path, kept so it can be set again after
     * a rotation.
     */
    private Spanned textHtmlTroubleshoot;
    /**
     * Kept after it is shown so setCalenderDate can forward a chosen date to it.
     */
    private AppointmentSchedulerFragment apptSchedulerDialog;

    /**
     * The lists are created here rather than in onCreateView, so with a retained instance they
     * keep their contents when the view is rebuilt.
     */
    public TroubleshootingFragment() {
        checkBoxArray = new ArrayList<JSONObject>();
        services = new ArrayList<JSONObject>();
        unavailableServices = new ArrayList<JSONObject>();
    }

    /**
     * Builds the view hierarchy; tablets get a RelativeLayout holding both orientation layouts,
     * and phones get a single layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset on each view creation, so the button title only changes after a check made in this
        // view.
        equipmentCheckCount = 0;
        View myView = null;
        troubleshootingFacade = new TroubleshootingFacade();
        // Both layouts are added to one container so a rotation only has to toggle visibility and
        // rebind fields, without inflating again.
        if (CommonUtils.isTablet(getActivity())) {
            rootViewPortrait = inflater.inflate(
                    R.layout.activity_troubleshooting_portrait, container,
                    false);
            rootViewLandScape = inflater.inflate(
                    R.layout.activity_troubleshooting_landscape, container,
                    false);
            myView = new RelativeLayout(getActivity());
            ((RelativeLayout) myView).addView(rootViewPortrait);
            ((RelativeLayout) myView).addView(rootViewLandScape);

            // Shows the layout for the current orientation and binds the fields to it; on the
            // first pass this also triggers the unavailable-services request.
            handleScreenOrientation();
            // Keeps this fragment instance across activity recreation, so the saved lists,
            // counters and HTML survive.
            setRetainInstance(true);

        } else {
            // Phone path: one layout with no orientation handling, so the unavailable-services
            // check is started directly after binding.
            rootView = inflater.inflate(R.layout.fragment_troubleshooting,
                    container, false);
            loadViewsOnScreen(rootView);
            checkForUnavailableServices();
            myView = rootView;
        }
        return myView;
    }

    /**
     * Looks up every control inside the given root and wires the clicks; on tablets it also either
     * starts the services check (first pass) or restores the saved state (after a rotation).
     */
    private void loadViewsOnScreen(View myView) {
        btnCheckEquipment = (DortadorButton) myView
                .findViewById(R.id.btn_check_your_equipment);
        btnCheckEquipment.setOnClickListener(this);

        btnScheduleAppointment = (DortadorButton) myView
                .findViewById(R.id.btn_schedule_appointment);
        // Hidden until a check result sends the user to appointment booking.
        btnScheduleAppointment.setVisibility(View.GONE);
        btnScheduleAppointment.setOnClickListener(this);

        chkTelevision = (DortadorCheckBox) myView
                .findViewById(R.id.chk_television);
        chkInternet = (DortadorCheckBox) myView.findViewById(R.id.chk_internet);
        chkTelephone = (DortadorCheckBox) myView
                .findViewById(R.id.chk_telephone);
        tvTroubleshootingNotes = (DortadorTextView) myView
                .findViewById(R.id.tv_trouble_shooting_notes);

        tvTelevisionLabel = (DortadorTextView) myView
                .findViewById(R.id.tv_television_line2);
        tvInternetLabel = (DortadorTextView) myView
                .findViewById(R.id.tv_internet);
        tvTelephoneLabel = (DortadorTextView) myView
                .findViewById(R.id.tv_phone);

        ivTelevision = (ImageView) myView.findViewById(R.id.img_television);
        ivPhone = (ImageView) myView.findViewById(R.id.img_phone);
        ivInternet = (ImageView) myView.findViewById(R.id.img_internet);

        // Lets long troubleshooting text scroll inside the notes view.
        tvTroubleshootingNotes.setMovementMethod(new ScrollingMovementMethod());
        // The chat, contact and help links are wired only on tablets.
        if (CommonUtils.isTablet(getActivity())) {
            DortadorTextView tvChat = (DortadorTextView) myView
                    .findViewById(R.id.tv_chat);
            DortadorTextView tvContactUs = (DortadorTextView) myView
                    .findViewById(R.id.tv_contact_us);
            DortadorTextView tvMoreHelp = (DortadorTextView) myView
                    .findViewById(R.id.tv_more_help_topics);

            tvChat.setOnClickListener(this);
            tvContactUs.setOnClickListener(this);
            tvMoreHelp.setOnClickListener(this);

            // First binding on a tablet: nothing is saved yet, so the server is asked which
            // services are unavailable.
            if (isOrientation == false) {
                checkForUnavailableServices();
            } else {
                // After a rotation, the ticks and button title saved in onConfigurationChanged are
                // copied onto the newly bound views.
                if (troubleshootingValues != null) {
                    chkInternet.setChecked(troubleshootingValues
                            .isChkInternet());
                    chkTelephone.setChecked(troubleshootingValues
                            .isChkTelephone());
                    chkTelevision.setChecked(troubleshootingValues
                            .isChkTelevision());
                    btnCheckEquipment
                            .setText(troubleshootingValues
                                    .getCheckEquipmentBtnTitle());
                    // Restores the notes only if a result was shown before the rotation.
                    if (!TextUtils.isEmpty(textHtmlTroubleshoot)) {
                        tvTroubleshootingNotes.setVisibility(View.VISIBLE);
                        tvTroubleshootingNotes.setText(textHtmlTroubleshoot);
                    }
                    // The newly bound boxes start enabled, so the stored unavailable services are
                    // applied again without another server call.
                    setUpCheckBoxes();
                }
            }
        }
    }

    /**
     * Toggles which of the two tablet layouts is visible and rebinds all view fields to it; it
     * depends on both roots having been inflated in onCreateView.
     */
    public void handleScreenOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootViewPortrait.setVisibility(View.VISIBLE);
            rootViewLandScape.setVisibility(View.GONE);
            loadViewsOnScreen(rootViewPortrait);
            rootView = rootViewPortrait;

        } else {
            rootViewLandScape.setVisibility(View.VISIBLE);
            rootViewPortrait.setVisibility(View.GONE);
            loadViewsOnScreen(rootViewLandScape);
            rootView = rootViewLandScape;
        }
    }

    /**
     * Saves the user's state from the current views before handleScreenOrientation rebinds the
     * fields to the other layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This must happen before handleScreenOrientation, because after rebinding the fields
        // point at the other layout's views, which lack these values.
        troubleshootingValues = new TroubleshootingValues();
        troubleshootingValues.setChkInternet(chkInternet.isChecked());
        troubleshootingValues.setChkTelephone(chkTelephone.isChecked());
        troubleshootingValues.setChkTelevision(chkTelevision.isChecked());
        troubleshootingValues.setCheckEquipmentBtnTitle(btnCheckEquipment
                .getText().toString());
        // Marks that later bindings should restore state rather than query unavailable services
        // again.
        isOrientation = true;
        handleScreenOrientation();
    }

    /**
     * Sends clicks by view id; the chat, contact and help cases only occur on tablets, where
     * loadViewsOnScreen wires those views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_your_equipment:
                // Clears the previous result text before a new check starts.
                tvTroubleshootingNotes.setText("");
                checkSelectedEquipment();
                break;

            case R.id.btn_schedule_appointment:
                scheduleAppointment();
                break;

            /**
             * Handling click event of trouble shooting screen, > Open chat
             * screen
             */
            case R.id.tv_chat:
                // Each link records an analytics event before it navigates.
                CommonUtils
                        .trackEventWithCategory(
                                getActivity(),
                                getResources().getString(R.string.user_action),
                                getResources().getString(R.string.troubleshooting),
                                "Chat Started From Troubleshooting");
                ((MainActivity) getActivity()).showChatStagingDialog();
                break;

            /**
             * Handling click event of trouble shooting screen, On tap of, 'Contact Us' > it
             * will open contact us screen
             */
            case R.id.tv_contact_us:
                CommonUtils
                        .trackEventWithCategory(
                                getActivity(),
                                getResources().getString(R.string.user_action),
                                getResources().getString(R.string.troubleshooting),
                                "Contact Us From Troubleshooting");
                // Passes the first entry of the contact-us string array together with the new
                // fragment to the activity.
                Fragment fragmentCU = new ContactUsFragment();
                ((MainActivity) getActivity()).replacingFragment(
                        getResources().getStringArray(R.array.contactus_subitems)[0],
                        fragmentCU);
                break;
            /**
             * Handling click event of trouble shooting screen, On tap of 'More help topics' > open help screen
             */
            case R.id.tv_more_help_topics:
                CommonUtils
                        .trackEventWithCategory(
                                getActivity(),
                                getResources().getString(R.string.user_action),
                                getResources().getString(R.string.troubleshooting),
                                "Show Help From Troubleshooting");
                // Passes the first entry of the help string array together with a HelpFragment
                // created with 0.
                Fragment fragmentHelp = HelpFragment.newInstance(0);
                ((MainActivity) getActivity()).replacingFragment(getResources().getStringArray(R.array.help_subitems)[0], fragmentHelp);
                break;
        }
    }

    /**
     * This function will check the selected Equipements
     */
    public void checkSelectedEquipment() {
        // True only when all three boxes are unticked, and in that case the user gets a dialog
        // asking them to pick equipment.
        boolean isAnyCheckBoxSelected = !chkTelevision.isChecked()
                & !chkInternet.isChecked() & !chkTelephone.isChecked();
        if (isAnyCheckBoxSelected) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Dialogs.showDialogWithOkButton(getActivity(), getResources()
                                    .getString(R.string.ok),
                            getResources().getString(R.string.equipment_title),
                            getResources()
                                    .getString(R.string.equipment_check));
                }
            });
        } else {
            CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action), getResources().getString(R.string.troubleshooting), "Equipment Checked");
            // The button is disabled here and re-enabled by the success or failure callback, so
            // repeat taps cannot start a second check.
            equipmentCheckCount++;
            btnCheckEquipment.setEnabled(false);
            checkBoxArray.clear();
            try {
                // Adds one JSON entry per ticked box, in the fixed order video, internet,
                // telephone; for example, ticking internet and telephone gives two entries with
                // those two type constants.
                if (chkTelevision.isChecked()) {
                    JSONObject checkBoxObject = new JSONObject();
                    checkBoxObject.put("type", Constants.CHECKBOX_VIDEO);
                    checkBoxObject
                            .put("description",
                                    "Video");
                    checkBoxArray.add(checkBoxObject);
                }
                if (chkInternet.isChecked()) {
                    JSONObject checkBoxObject = new JSONObject();
                    checkBoxObject.put("type", Constants.CHECKBOX_INTERNET);
                    checkBoxObject.put("description",
                            "Internet");
                    checkBoxArray.add(checkBoxObject);
                }
                if (chkTelephone.isChecked()) {
                    JSONObject checkBoxObject = new JSONObject();
                    checkBoxObject.put("type", Constants.CHECKBOX_TELEPHONE);
                    checkBoxObject.put("description",
                            "Telephone");
                    checkBoxArray.add(checkBoxObject);
                }
                // The progress dialog opened here stays up through the steps request and is closed
                // by its success or failure callback, or by the equipment-check failure callback.
                if (checkBoxArray.size() > 0) {
                    Dialogs.showProgresDialog(getActivity(), getActivity()
                            .getResources().getString(R.string.running_test));
                    troubleshootingFacade
                            .performEquipmentCheck(
                                    getActivity(),
                                    this,
                                    new MakeHouseCallRequest()
                                            .getJsonForMakeHouseCallRequest(CommonUtils.getAccountNumber9(getActivity()), CommonUtils.getSiteID(getActivity())), checkBoxArray);
                } else {
                    // With no entries there is no request, so the button is enabled again at once.
                    btnCheckEquipment.setEnabled(true);
                }

            } catch (JSONException exe) {
                // On a JSON error the exception is logged and tracked.
                Logger.i(CLASS_TAG,
                        "Exception while checking selected equipment");
                CommonUtils.trackExceptionWithDescription(getActivity(), exe, false);
            }
        }
    }

    /**
     * Called when the equipment check succeeds
     *
     * @param successArray services returned by the equipment check
     * @param selservices  number of services checked
     */
    public void checkEquipmentDidSucceedWithResponse(
            ArrayList<JSONObject> successArray, int selservices) {
        servicesChecked = selservices;
        services = successArray;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // After any completed check the button reads as a "run again" action.
                if (equipmentCheckCount >= 1) {
                    btnCheckEquipment.setText(R.string.run_chk_again);
                }
                btnCheckEquipment.setEnabled(true);
                // Chains the second request: the steps are fetched only after a check succeeds.
                parseEquipmentAgainstSelectedServices();
            }
        });
    }

    /**
     * Requests the static troubleshooting steps for the checked services
     */
    private void parseEquipmentAgainstSelectedServices() {
        // The request carries no service data; the response has steps for every service type, and
        // the matching to services happens in the success callback.
        troubleshootingFacade.makeServiceCallForTroubleshootingSteps(
                getActivity(), this,
                new GetStaticTroubleshootingInfoRequest()
                        .getJsonForGetStaticTroubleshootingCallRequest());

    }

    /**
     * Called when the equipment check fails
     * @param message       Error from server
     */
    public void checkEquipmentDidFailWithError(String message) {
        // The button is enabled again and the running-test progress dialog is closed.
        Logger.w("checkEquipmentFailWithError", message);
        // Closes the running-test dialog and lets the user try again.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Dialogs.dismissDialog();
                btnCheckEquipment.setEnabled(true);
            }
        });
    }

    /**
     * This function will help to get stepsData
     *
     * @param troubleshootingResponse It contain the steps for each service type
     */
    public void getTroubleshootingStepsSucceededWithResponse(GetStaticTroubleshootingInfoResponse troubleshootingResponse) {
        // Picks, for each service returned by the check, the matching block of steps by its
        // "type"; types matching none of the three constants are skipped.
        ArrayList<TroubleshootingServiceType> troubleshootingArray = new ArrayList<TroubleshootingServiceType>();
        try {
            for (int i = 0; i < services.size(); i++) {
                switch (services.get(i).getInt("type")) {
                    case Constants.CHECKBOX_VIDEO:
                        troubleshootingArray
                                .add(troubleshootingResponse
                                        .getVideoTroubleShootingResponse());
                        break;
                    case Constants.CHECKBOX_INTERNET:
                        troubleshootingArray
                                .add(troubleshootingResponse
                                        .getInternetTroubleShootingResponse());
                        break;

                    case Constants.CHECKBOX_TELEPHONE:
                        troubleshootingArray
                                .add(troubleshootingResponse
                                        .getTelephoneTroubleShootingResponse());
                        break;
                }
            }

            // With nothing to show, a placeholder marked "Generated" with the no-issues header is
            // added; displayTroubleShootingWithArrayData checks both markers to print the
            // no-issues message.
            if(troubleshootingArray.size() <= 0){
                TroubleshootingServiceType dto = new TroubleshootingServiceType();
                dto.setHeader("No issues were found.");
                dto.setSteps(new ArrayList<String>());
                dto.setServiceDescription("Generated");
                troubleshootingArray.add(dto);
            }
            // Closes the progress dialog opened by checkSelectedEquipment before the result is
            // drawn.
            Dialogs.dismissDialog();
            displayTroubleShootingWithArrayData(troubleshootingArray);
        } catch (JSONException e) {
            Logger.i(CLASS_TAG, " Unable to get static troubleshooting response: " + e.toString());
            CommonUtils.trackExceptionWithDescription(getActivity(), e, false);
        }
    }

    /**
     * This function will let us parse the steps and services available at the same time
     *
     * @param troubleArray troubleshooting data for each service with issues
     */
    private void displayTroubleShootingWithArrayData(final ArrayList<TroubleshootingServiceType> troubleArray) {
        // Builds the notes HTML on the UI thread; a count below 2 shows steps or no issues, and 2
        // or more replaces the check with the appointment offer.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                tvTroubleshootingNotes.setVisibility(View.VISIBLE);
                // HTML entity for a bullet, put in front of each step line.
                String BULLET_SYMBOL = "&#8226";
                String htmlText = null;
                String foundTroubleString = null;
                // Steps path: the service names and all their steps are merged into one HTML body.
                if (servicesChecked < 2) {
                    StringBuffer troubleString = new StringBuffer();
                    StringBuffer troubleStringDescription = new StringBuffer();
                    for (int i = 0; i < troubleArray.size(); i++) {
                        StringBuilder foundTroubleStringBuilder = new StringBuilder();
                        // The list of service names is built once, on the first item, and only
                        // when the list is not the "Generated" placeholder; foundTroubleString
                        // then stays set for the later items.
                        if (i == 0 && !troubleArray.get(0).getServiceDescription().equalsIgnoreCase("Generated")) {
                            for (int j = 0; j < troubleArray.size(); j++) {
                                TroubleshootingServiceType serviceDto = troubleArray
                                        .get(j);
                                // Joining rule: items before the last two get a leading space, the
                                // second to last is added bare, and the last gets " and" (only if
                                // there is more than one), a newline and its name; for example two
                                // items give "Video and\nInternet" and one item gives
                                // "\nInternet".
                                if (j < troubleArray.size() - 2) {
                                    foundTroubleStringBuilder.append(" ");
                                    foundTroubleStringBuilder
                                            .append(serviceDto
                                                    .getServiceDescription());
                                } else if (j < troubleArray.size() - 1) {
                                    foundTroubleStringBuilder.append(serviceDto
                                            .getServiceDescription());
                                } else {
                                    if (troubleArray.size() > 1) {
                                        foundTroubleStringBuilder.append(" and");
                                    }
                                    foundTroubleStringBuilder.append("\n");
                                    foundTroubleStringBuilder.append(serviceDto
                                            .getServiceDescription());
                                }

                            }
                            foundTroubleString = foundTroubleStringBuilder
                                    .toString();
                            troubleString.append(foundTroubleStringBuilder);

                        }

                        TroubleshootingServiceType troubleshootingServiceType = troubleArray
                                .get(i);

                        // The steps of every item are added to one growing buffer, one line per
                        // step, so each pass through the outer loop sees all steps so far.
                        for (int j = 0; j < troubleshootingServiceType.getSteps().size(); j++) {
                            String singleStep = troubleshootingServiceType.getSteps().get(j);
                            troubleStringDescription.append(singleStep);
                            troubleStringDescription.append("\n");
                        }

                        // Rebuilt on each item with the steps gathered so far, so the htmlText
                        // left after the loop holds every item's steps.
                        if (troubleArray.size() > 0
                                && foundTroubleString != null) {

                            String trySteps = getResources().getString(
                                    R.string.try_these_steps);
                            String header = trySteps.concat(foundTroubleString);
                            String desc = foundTroubleString;
                            String troubleText = troubleStringDescription
                                    .toString();
                            // Each step line becomes a bullet, two non-breaking spaces, the text
                            // and two line breaks.
                            String[] troubleLines = troubleText.split("\n");
                            StringBuffer finalString = new StringBuffer();
                            for (String s : troubleLines) {
                                String element = s;
                                finalString
                                        .append(BULLET_SYMBOL
                                                .concat("&nbsp;&nbsp;")
                                                .concat(element));
                                finalString.append(("<br><br>"));
                            }
                            htmlText = "<body>"
                                    + getActivity()
                                    .getResources()
                                    .getString(R.string.we_did_a_remote)
                                    + " <b>"
                                    + desc
                                    + "</b><br><br><b>"
                                    + header
                                    + ":</b><br><br>"
                                    + finalString
                                    + ""
                                    + getActivity()
                                    .getResources()
                                    .getString(
                                            R.string.after_completing_the_previous)
                                    + "<b>'Run Check Again.'</b></body>";

                        } else {

                            // Only the placeholder path reaches here, since real services set
                            // foundTroubleString on the first item; the message is shown when the
                            // single item carries the no-issues header.
                            String header = troubleshootingServiceType
                                    .getHeader();
                            if (troubleArray.size() == 1
                                    && header
                                    .contains("No issues were found.")) {
                                htmlText = "<body><bold>"
                                        + getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.no_issues_found)
                                        + "</bold></body>";
                            }
                        }
                    }
                    // Kept in a field so a tablet rotation can show the same text again.
                    textHtmlTroubleshoot = Html.fromHtml(htmlText);
                    tvTroubleshootingNotes
                            .setText(textHtmlTroubleshoot);
                    tvTroubleshootingNotes
                            .setFont("OpenSans-Regular.ttf");
                } else {
                    // Appointment path: scrolls the notes back to the top, swaps in the thank-you
                    // text and replaces the check button with the schedule button.
                    tvTroubleshootingNotes.scrollTo(0, 0);
                    tvTroubleshootingNotes.setText(Html.fromHtml("<html><body>"
                            + getActivity().getResources().getString(
                            R.string.thankyou_for_working)
                            + "<br><br>"
                            + getActivity().getResources().getString(
                            R.string.you_can_do_this_by_tapping)
                            + "</body></html>"));
                    CommonUtils.trackEventWithCategory(getActivity(),
                            getResources().getString(R.string.user_action),
                            getResources().getString(R.string.troubleshooting),
                            "Schedule Appointment Enabled");
                    btnScheduleAppointment.setVisibility(View.VISIBLE);
                    btnScheduleAppointment.setEnabled(true);
                    btnCheckEquipment.setEnabled(false);
                    btnCheckEquipment.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called when fetching the troubleshooting steps fails
     */
    public void getTroubleshootingStepsFailedWithError(String message) {
        // Closes the progress dialog still open from the equipment check.
        Logger.w("TroubleshootingStepsFailedWithError", message);
        Dialogs.dismissDialog();
    }

    /**
     * checks for unavailable services
     */
    private void checkForUnavailableServices() {
        Dialogs.showProgresDialog(getActivity(), getActivity().getResources()
                .getString(R.string.services_check));
        troubleshootingFacade
                .checkForUnavailableServices(getActivity(), this);

    }

    /**
     * Called when the unavailable services check fails
     *
     * @param message Error Allocated
     */

    public void unavailableServicesCheckFailed(String message) {
        // Only closes the progress dialog, so all boxes stay enabled.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Dialogs.dismissDialog();
            }
        });
    }

    /**
     * This function will provide the list in which service is unavailable
     *
     * @param successArray unavailable services, each with a "type"
     */
    public void unavailableServicesCheckSucceeded(
            ArrayList<JSONObject> successArray) {
        // Stored before the UI update so a later rotation can apply the same list through
        // setUpCheckBoxes.
        unavailableServices = successArray;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Dialogs.dismissDialog();
                setUpCheckBoxes();
            }
        });
    }

    /**
     * This function Setup the checked Boxes
     */
    private void setUpCheckBoxes() {
        try {
            for (int i = 0; i < unavailableServices.size(); i++) {
                setServiceBoxesEnabled(unavailableServices.get(i).getInt("type"));
            }
        } catch (JSONException e) {
            Logger.i(CLASS_TAG, " Unable to check available services: " + e.toString());
            CommonUtils.trackExceptionWithDescription(getActivity(), e, false);
        }
    }

    /**
     * Disables and greys out the check box of an unavailable service
     *
     * @param checkBoxType service type: 1 video, 2 internet, 3 telephone
     */
    public void setServiceBoxesEnabled(int checkBoxType) {
        switch (checkBoxType) {
            case Constants.CHECKBOX_VIDEO: // Disable Video Box
                chkTelevision.setEnabled(false);
                chkTelevision.setVisibility(View.INVISIBLE);
                ivTelevision.setImageResource(R.drawable.television);
                // ImageView.setImageAlpha exists only from API 16, so older versions set the
                // view's alpha instead.
                if (Build.VERSION.SDK_INT < 16) {
                    ivTelevision.setAlpha(0.6f);
                } else {
                    ivTelevision.setImageAlpha(60);
                }
                tvTelevisionLabel.setTextColor(getResources().getColor(
                        R.color.dortador_gray));
                break;
            case Constants.CHECKBOX_INTERNET: // Disable Internet Box
                chkInternet.setEnabled(false);
                chkInternet.setVisibility(View.INVISIBLE);

                ivInternet.setImageResource(R.drawable.internet);
                if (Build.VERSION.SDK_INT < 16) {
                    ivInternet.setAlpha(0.6f);
                } else {
                    ivInternet.setImageAlpha(60);
                }
                tvInternetLabel.setTextColor(getResources().getColor(
                        R.color.dortador_gray));
                break;
            case Constants.CHECKBOX_TELEPHONE: // Disable Telephone Box
                chkTelephone.setEnabled(false);
                chkTelephone.setVisibility(View.INVISIBLE);
                ivPhone.setImageResource(R.drawable.phone);
                if (Build.VERSION.SDK_INT < 16) {
                    ivPhone.setAlpha(0.6f);
                } else {
                    ivPhone.setImageAlpha(60);
                }
                tvTelephoneLabel.setTextColor(getResources().getColor(
                        R.color.dortador_gray));
                break;
        }
    }

    /**
     * This function will schedule Appointment
     */
    public void scheduleAppointment() {
        CommonUtils
                .trackEventWithCategory(
                        getActivity(),
                        getResources().getString(R.string.user_action),
                        getResources().getString(R.string.troubleshooting),
                        "Schedule Appointment Enabled");
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Disabled while the request runs; createWorkOrderFailedWithErrorMessage enables
                // it again.
                btnScheduleAppointment.setEnabled(false);
                Dialogs.showProgresDialog(getActivity(), getResources()
                        .getString(R.string.create_new_appoinment));
                if (servicesChecked >= 2) {
                    troubleshootingFacade
                            .getScheduledAppointments(
                                    getActivity(),
                                    TroubleshootingFragment.this,
                                    new GetScheduledAppointmentsRequest()
                                            .getJSONForScheduledAppointments(
                                                    CommonUtils.getAccountNumber9(getActivity()),
                                                    CommonUtils.getSiteID(getActivity()), false));
                } else {
                    Dialogs.dismissDialog();
                }

            }
        });
    }

    /**
     * Called when the trouble call work order was created; opens the appointment scheduler
     *
     * @param response work order number and available time slots
     */

    public void createWorkOrderSucceededWithResponse(SubmitTroubleCallResponse response) {
        CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action), getResources().getString(R.string.troubleshooting),
                "Trouble Call Submitted");

        int unscheduledWorkOrderNumber = response.getOrderNumber();
        ArrayList<AppointmentDto> timeSlotsForUnscheduledWorkOrder = response.getAvailableTimeSlots();

        Dialogs.dismissDialog();

        // Open AppointmentSchedulerDialog
        if (unscheduledWorkOrderNumber != -1) {

            // Created with this fragment and true, the order number, its slots and null, and kept
            // in apptSchedulerDialog for setCalenderDate.
            apptSchedulerDialog = AppointmentSchedulerFragment
                    .newInstance(this, true, unscheduledWorkOrderNumber,
                            timeSlotsForUnscheduledWorkOrder, null);

            apptSchedulerDialog.setStyle(
                    DialogFragment.STYLE_NO_FRAME,
                    R.style.dialog_fragment);
            apptSchedulerDialog.show(getActivity()
                    .getSupportFragmentManager(), "");
        } else {
            Logger.v("unscheduledWorkOrderNumber :", ""
                    + unscheduledWorkOrderNumber);
        }

    }

    /**
     * This function will return failed Message
     *
     * @param message Error returned in String view
     */

    public void createWorkOrderFailedWithErrorMessage(String message) {
        // The dialog is dismissed first, then an error is shown and the schedule button is enabled
        // so the user can retry.
        Logger.w("WorkOrderFailedWithErrorMessage", message);
        Dialogs.dismissDialog();
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Dialogs.showDialogWithOkButton(
                        getActivity(),
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.cannot_create_acc),
                        getResources().getString(R.string.contact_appoinment));
                btnScheduleAppointment.setEnabled(true);
            }
        });
    }

    /**
     * @Description: This function will update the appoitment and disable the buttons
     */
    public void appointmentSchedulerUpdatedAppointment() {
        // Greys out and disables both buttons so no new check or booking can start once an
        // appointment is set.
        btnCheckEquipment.setEnabled(false);
        btnCheckEquipment
                .setBackgroundColor(getResources().getColor(
                        R.color.dortador_disable_gray));
        // updating schedule appointment button
        btnScheduleAppointment.setEnabled(false);
        btnScheduleAppointment.setBackgroundColor(getResources().getColor(
                R.color.dortador_disable_gray));
    }

    /**
     * This function sets date in appointment scheduler dialog
     *
     * @param date selected date
     */
    public void setCalenderDate(String date) {
        // Must only be called after createWorkOrderSucceededWithResponse has shown the scheduler,
        // because apptSchedulerDialog is null until then.
        apptSchedulerDialog.setCalenderDate(date);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen view each time the fragment resumes.
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.trouble_shooting));
    }

    /**
     * Inner holder for the three ticks and the check button title, filled in
     * onConfigurationChanged and read in loadViewsOnScreen after a rotation.
     */
    public class TroubleshootingValues {
        private boolean chkTelevision;
        private boolean chkInternet;
        private boolean chkTelephone;
        private String checkEquipmentBtnTitle;

        /**
         * @return the checkEquipmentBtnTitle
         */
        public String getCheckEquipmentBtnTitle() {
            return checkEquipmentBtnTitle;
        }

        /**
         * @param checkEquipmentBtnTitle the checkEquipmentBtnTitle to set
         */
        public void setCheckEquipmentBtnTitle(String checkEquipmentBtnTitle) {
            this.checkEquipmentBtnTitle = checkEquipmentBtnTitle;
        }

        /**
         * @return the chkTelevision
         */
        public boolean isChkTelevision() {
            return chkTelevision;
        }

        /**
         * @param chkTelevision the chkTelevision to set
         */
        public void setChkTelevision(boolean chkTelevision) {
            this.chkTelevision = chkTelevision;
        }

        /**
         * @return the chkInternet
         */
        public boolean isChkInternet() {
            return chkInternet;
        }

        /**
         * @param chkInternet the chkInternet to set
         */
        public void setChkInternet(boolean chkInternet) {
            this.chkInternet = chkInternet;
        }

        /**
         * @return the chkTelephone
         */
        public boolean isChkTelephone() {
            return chkTelephone;
        }

        /**
         * @param chkTelephone the chkTelephone to set
         */
        public void setChkTelephone(boolean chkTelephone) {
            this.chkTelephone = chkTelephone;
        }
    }
}
