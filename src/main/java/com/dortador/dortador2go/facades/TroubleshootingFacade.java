/*
 * Drives the troubleshooting screen's web calls: a check of which services the account lacks, an
 * equipment check (house call), a fetch of troubleshooting steps, and creation of a trouble-call
 * work order. Public methods store the context and fragment and start a RestfulHandler with a
 * request code. onSuccess and onFailure dispatch on that code to private handlers, which report to
 * the TroubleshootingFragment. The equipment check fills the problemCodes field, and a later
 * getScheduledAppointments call reads it: when no trouble-call appointment already exists,
 * createNewWorkOrder submits those codes. Both steps must therefore run on the same instance, in
 * that order.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.TroubleshootingFragment;
import com.dortador.dortador2go.parsers.GetScheduledAppointmentsParser;
import com.dortador.dortador2go.parsers.GetServicesSummaryForAccountParser;
import com.dortador.dortador2go.parsers.GetStaticTroubleshootingParser;
import com.dortador.dortador2go.parsers.SubmitTroubleCallParser;
import com.dortador.dortador2go.parsers.TroubleshootingParser;
import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.requests.GetServicesSummaryForAccountRequest;
import com.dortador.dortador2go.requests.SubmitTroubleCallRequest;
import com.dortador.dortador2go.responses.GetScheduledAppointmentsResponse;
import com.dortador.dortador2go.responses.GetServicesSummaryForAccountResponse;
import com.dortador.dortador2go.responses.GetStaticTroubleshootingInfoResponse;
import com.dortador.dortador2go.responses.MakeHouseCallResponse;
import com.dortador.dortador2go.responses.SubmitTroubleCallResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TroubleshootingFacade implements BaseFacade
{
    /**
     * Tag for this class's Logger calls: "My Services :" followed by the fully qualified class
     * name.
     */
    private final static String CLASS_TAG = "My Services :" + TroubleshootingFacade.class.getName();
    private static final int SUBMIT_TROUBLE_CALL_REQUEST = 0;
    private static final int GET_SCHEDULED_APPOINTMENTS_REQUEST = 1;
    private static final int EQUIPMENT_CHECK_REQUEST = 2;
    private static final int TROUBLE_SHOOTING_STEPS_REQUEST = 3;
    private static final int SERVICE_SUMMARY_REQUEST = 4;
    private DortadorApplication application = DortadorApplication.getInstance();
    private Fragment fragment;
    private Context mContext;
    /**
     * Checkbox objects supplied by the caller, each read through its int "type".
     * performEquipmentCheck replaces the field with the caller's list object rather than filling
     * this one.
     */
    private ArrayList<JSONObject> serviceLines = new ArrayList<JSONObject>();
    /**
     * Distinct problem codes gathered from equipment-check replies and sent with the work order.
     * Nothing here clears the list, so repeated checks on one instance keep adding to it.
     */
    private ArrayList<String> problemCodes = new ArrayList<String>();
    private ArrayList<JSONObject> unAvailableServices = new ArrayList<JSONObject>();
    /**
     * Raised by at most one per validateHouseCallResponse call and not reset in this class. The
     * value handed to the fragment is therefore a running total for this instance.
     */
    private int servicesChecked = 0;
    /*
        Method called when webservice succeeds
     */
    @Override
    public final void onSuccess(int requestCode, Object response)
    {
        // Unknown codes fall through the switch with no callback.
        switch (requestCode)
        {
            case SUBMIT_TROUBLE_CALL_REQUEST:
                submitTroubleCallDidSucceedWithResponse((SubmitTroubleCallResponse) new SubmitTroubleCallParser().parse(mContext, response));
                break;
            case GET_SCHEDULED_APPOINTMENTS_REQUEST:
                getScheduledAppointmentsDidSucceedWithResponse((GetScheduledAppointmentsResponse) new GetScheduledAppointmentsParser().parse(mContext, response));
                break;
            case EQUIPMENT_CHECK_REQUEST:
                performEquipmentCheckDidSucceedWithResponse((MakeHouseCallResponse) new TroubleshootingParser().parse(mContext, response));
                break;
            case TROUBLE_SHOOTING_STEPS_REQUEST:
                getTroubleshootingStepsDidSucceedWithResponse((GetStaticTroubleshootingInfoResponse) new GetStaticTroubleshootingParser().parse(mContext, response));
                break;
            case SERVICE_SUMMARY_REQUEST:
                getServicesSummaryDidSucceedWithResponse((GetServicesSummaryForAccountResponse) new GetServicesSummaryForAccountParser().parse(mContext, response));
                break;

        }

    }

    /*
        Method called when webservice fails
     */
    @Override
    public final void onFailure(int requestCode, String errorText)
    {
        switch (requestCode)
        {
            case SUBMIT_TROUBLE_CALL_REQUEST:
                submitTroubleCallDidFailWithError(errorText);
                break;
            case GET_SCHEDULED_APPOINTMENTS_REQUEST:
                getScheduledAppointmentsDidFailWithError(errorText);
                break;
            case EQUIPMENT_CHECK_REQUEST:
                performEquipmentCheckDidFailWithError(errorText);
                break;
            case TROUBLE_SHOOTING_STEPS_REQUEST:
                getTroubleshootingStepsFailureWithResponse(errorText);
                break;
            case SERVICE_SUMMARY_REQUEST:
                getServicesSummaryFailedWithErrorText(errorText);
                break;
    }
    }

    /*
        Create new work order
     */
    private void createNewWorkOrder()
    {
        //Create new trouble call work order
        SubmitTroubleCallRequest saveJobRequest = new SubmitTroubleCallRequest();
        JSONObject submitTroubleCallRequest;
        // Account number and site id are read through CommonUtils from mContext, so mContext must
        // already be set. getScheduledAppointments sets it before its reply can lead here.
        submitTroubleCallRequest = saveJobRequest.getJsonForSubmitTroubleCallRequest(CommonUtils.getAccountNumber9(mContext), CommonUtils.getSiteID(mContext), "", problemCodes);
        // This request is started from inside a reply handler, not by the fragment. Its own reply
        // returns under SUBMIT_TROUBLE_CALL_REQUEST.
        new RestfulHandler(mContext, this, SUBMIT_TROUBLE_CALL_REQUEST, submitTroubleCallRequest, application.getUrl("submit-troublecall-url"),Constants.HTTP_POST);
    }
    /*
        Get scheduled appointments
     */
    public void getScheduledAppointments(Context context, Fragment fragment, JSONObject requestJsonObject)
    {
        this.fragment = fragment;
        this.mContext = context;
        new RestfulHandler(context, this, GET_SCHEDULED_APPOINTMENTS_REQUEST, requestJsonObject, application.getUrl("get-scheduled-appointments-url"),Constants.HTTP_POST);
    }

    /*
        Perform equipment check
     */
    public void performEquipmentCheck(Context context, Fragment fragment, JSONObject requestJsonObject, ArrayList<JSONObject> checkBoxesArray)
    {
        this.fragment = fragment;
        this.mContext = context;
        // Kept so the reply handler can match the reported equipment against the lines the user
        // selected.
        serviceLines = checkBoxesArray;
        new RestfulHandler(context, this, EQUIPMENT_CHECK_REQUEST, requestJsonObject, application.getUrl("make-house-call-url"),Constants.HTTP_POST);
    }
    /**
     * Troubleshooting steps web service call
     *
     * @param context
     * @param fragment
     * @param troubleshootingStepsRequest
     */
    public void makeServiceCallForTroubleshootingSteps(Context context, Fragment fragment,JSONObject troubleshootingStepsRequest)
    {
        this.fragment = fragment;
        this.mContext = context;
        new RestfulHandler(context, this, TROUBLE_SHOOTING_STEPS_REQUEST, troubleshootingStepsRequest, application.getUrl("get-troubleshooting-steps-url"),Constants.HTTP_POST);
    }

    public void checkForUnavailableServices(Context context, Fragment fragment)
    {
        this.mContext = context;
        this.fragment = fragment;
        // Unlike the other entry points, this one builds its request body itself from the account
        // number and site id.
        new RestfulHandler(context, this, SERVICE_SUMMARY_REQUEST, new GetServicesSummaryForAccountRequest().getJsonSummaryForAccountRequest(CommonUtils.getAccountNumber9(mContext), CommonUtils.getSiteID(mContext)), application.getUrl("get-account-services-summary-url"),Constants.HTTP_POST);
    }
    /*
        Webservice response for get TroubleShooting steps
     */
    private void getTroubleshootingStepsDidSucceedWithResponse(GetStaticTroubleshootingInfoResponse troubleshootingResponse)
    {
        ((TroubleshootingFragment) fragment).getTroubleshootingStepsSucceededWithResponse(troubleshootingResponse);
    }

    /*
             Method called when webservice getting failed for trouble shooting steps
     */
    private void getTroubleshootingStepsFailureWithResponse(String errorText)
    {
        ((TroubleshootingFragment) fragment).getTroubleshootingStepsFailedWithError(errorText);
    }

    /*
        Handle service summary for account success
     */
    private void getServicesSummaryDidSucceedWithResponse(GetServicesSummaryForAccountResponse response)
    {
        // Only a successful reply whose status is CURRENT_SERVICES_FOUND (in any case) reaches the
        // fragment as a list. Any other combination passes the status text to the fragment as the
        // error.
        if (response.getSuccess())
        {
            if (response.getStatus().equalsIgnoreCase("CURRENT_SERVICES_FOUND"))
            {

              // validateUnavailableServices already stores its list in this field, so this assigns
              // the same list again. An empty list means all three services are present.
              unAvailableServices = validateUnavailableServices((GetServicesSummaryForAccountResponse) response);
                ((TroubleshootingFragment) fragment).unavailableServicesCheckSucceeded(unAvailableServices);
            }
            else
            {
                getServicesSummaryFailedWithErrorText(response.getStatus());
            }
        }
        else
        {
            getServicesSummaryFailedWithErrorText(response.getStatus());
        }

    }

    /**
     * Types 1, 2 and 3 match the serviceLines types read in validateHouseCallResponse. It fills a
     * new list in the unAvailableServices field and returns that list; an account with only video
     * adds two entries, types 2 and 3.
     */
    private ArrayList<JSONObject> validateUnavailableServices(GetServicesSummaryForAccountResponse response)
    {
        // A new list on every call keeps entries from an earlier summary out of this result.
        unAvailableServices = new ArrayList<JSONObject>();
        try
        {
            if(!response.getHasVideo())
            {
                JSONObject videoObject = new JSONObject();
                videoObject.put("type", 1);
                videoObject.put("desc", "Video");
                unAvailableServices.add(videoObject);
            }
            if(!response.getHasHSI())
            {
                JSONObject InternetObject = new JSONObject();
                InternetObject.put("type", 2);
                InternetObject.put("desc", "Internet");
                unAvailableServices.add(InternetObject);
            }
            if(!response.getHasPhone())
            {
                JSONObject phoneObject = new JSONObject();
                phoneObject.put("type", 3);
                phoneObject.put("desc", "Telephone");
                unAvailableServices.add(phoneObject);
            }
        }
        catch (JSONException e) {
            // If a put throws, the entries added before it are still returned.
            Logger.i(CLASS_TAG,"Exception while getting unavailable services :"+e);
        }
        return unAvailableServices;
    }
    /**
     * Also reached for replies that arrive but are unsuccessful, with their status as the text.
     */
    private void getServicesSummaryFailedWithErrorText(String errorText)
    {
        ((TroubleshootingFragment) fragment).unavailableServicesCheckFailed(errorText);
    }

    /*
        Webservice success response for equipment check
     */
    private void performEquipmentCheckDidSucceedWithResponse(MakeHouseCallResponse response)
    {
        // A reply without the house-call result, such as an error reply, has no service types.
        if (response.getServiceTypes() == null)
        {
            performEquipmentCheckDidFailWithError("No house call result");
            return;
        }
        ((TroubleshootingFragment) fragment).checkEquipmentDidSucceedWithResponse(validateHouseCallResponse(response, serviceLines), servicesChecked);
    }

    private ArrayList<JSONObject> validateHouseCallResponse(MakeHouseCallResponse response, ArrayList<JSONObject> serviceLines)
    {
        // For each reported equipment entry, every selected line of the matching type is added:
        // VIDEO to video lines, MODEM to internet lines, MTA to telephone lines. For example,
        // entries [VIDEO, MODEM] with lines [video, internet] give [video, internet]. Two VIDEO
        // entries would add the video line twice.
        ArrayList<JSONObject> array = new ArrayList<JSONObject>();
        try
        {
            // Declared outside both loops, so servicesChecked rises at most once per reply,
            // however many trouble-call entries it holds.
            boolean isTroubleCall = false;
            for (int i = 0; i < response.getServiceTypes().size(); i++) {
                JSONObject obj = response.getServiceTypes().get(i);
                for (int j = 0; j < serviceLines.size(); j++) {
                    if (obj.getString("equipmentType").equalsIgnoreCase("VIDEO") && serviceLines.get(j).getInt("type") == Constants.CHECKBOX_VIDEO) {
                        array.add(serviceLines.get(j));
                        // Class.toString returns "class " or "interface " followed by the binary
                        // name, so actionClassType must hold that exact text, prefix and
                        // "$ActionTroubleCall" included.
                        if (obj.getString("actionClassType").equals(MakeHouseCallResponse.ActionTroubleCall.class.toString()) && !isTroubleCall)
                        {
                            servicesChecked++;
                            isTroubleCall = true;
                        }
                        // The contains check keeps each code once in problemCodes across all
                        // entries and all earlier calls.
                        if (obj.getString("problemCode") != null && !problemCodes.contains(obj.getString("problemCode")))
                            problemCodes.add(obj.getString("problemCode"));
                    } else if (obj.getString("equipmentType").equalsIgnoreCase("MODEM") && serviceLines.get(j).getInt("type") == Constants.CHECKBOX_INTERNET) {
                        array.add(serviceLines.get(j));
                        if (obj.getString("actionClassType").equals(MakeHouseCallResponse.ActionTroubleCall.class.toString()) && !isTroubleCall)
                        {
                            servicesChecked++;
                            isTroubleCall = true;
                        }
                        if (obj.getString("problemCode") != null && !problemCodes.contains(obj.getString("problemCode")))
                            problemCodes.add(obj.getString("problemCode"));
                    } else if (obj.getString("equipmentType").equalsIgnoreCase("MTA") && serviceLines.get(j).getInt("type") == Constants.CHECKBOX_TELEPHONE) {
                        array.add(serviceLines.get(j));
                        if (obj.getString("actionClassType").equals(MakeHouseCallResponse.ActionTroubleCall.class.toString()) && !isTroubleCall)
                        {
                            servicesChecked++;
                            isTroubleCall = true;
                        }
                        if (obj.getString("problemCode") != null && !problemCodes.contains(obj.getString("problemCode")))
                            problemCodes.add(obj.getString("problemCode"));
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // A JSONException stops both loops, and the lines matched so far are still returned.
            Logger.i(CLASS_TAG,"Exception while validating house call response :"+e);
        }
        return array;
    }

    /*
       failed webservice response for equipment check
    */
    private void performEquipmentCheckDidFailWithError(String errorText)
    {
        // Unlike the other handlers here, this one checks the type first, so a different fragment
        // gets no callback instead of a cast failure.
        if (fragment instanceof TroubleshootingFragment)
        {
            ((TroubleshootingFragment) fragment).checkEquipmentDidFailWithError(errorText);
        }
    }

    /*
        Get scheduled appointments success
     */
    private void getScheduledAppointmentsDidSucceedWithResponse(GetScheduledAppointmentsResponse response)
    {
        // SERVICE_EXCEPTION or FAILED_TO_FIND_APPOINTMENTS gives "Could not create appointment.".
        // NO_APPOINTMENTS_FOUND goes straight to createNewWorkOrder without reading the list. Any
        // other status scans the list.
        if(!response.getStatus().equalsIgnoreCase("SERVICE_EXCEPTION") && !response.getStatus().equalsIgnoreCase("FAILED_TO_FIND_APPOINTMENTS"))
        {
            if(!response.getStatus().equalsIgnoreCase("NO_APPOINTMENTS_FOUND"))
            {
                boolean hasTroubleAppointment = false;
                for(AppointmentDto appointmentDto: response.getAppointmentList())
                {
                    // One appointment with order type TC, in any case, is enough to block a new
                    // work order.
                    if (appointmentDto.getOrderType().equalsIgnoreCase("TC"))
                    {
                        hasTroubleAppointment = true;
                        break;
                    }
                }
                if (hasTroubleAppointment)
                {
                    ((TroubleshootingFragment) fragment).createWorkOrderFailedWithErrorMessage("Existing appointment found.");
                }
                else
                {
                    // The new work order is submitted with whatever problemCodes the earlier
                    // equipment checks on this instance collected.
                    createNewWorkOrder();
                }
            }
            else
            {
                createNewWorkOrder();
            }
        }
        else
        {
            ((TroubleshootingFragment) fragment).createWorkOrderFailedWithErrorMessage("Could not create appointment.");
        }
    }
    /*
        Get scheduled appointments failure
     */
    private void getScheduledAppointmentsDidFailWithError(String errorText)
    {
        // The service's error text is only logged, under an empty tag. The fragment receives a
        // fixed message instead.
        Logger.v("",errorText);
        ((TroubleshootingFragment) fragment).createWorkOrderFailedWithErrorMessage("Could not create appointment.");

    }

    /*
        Submit trouble call success
     */
    private void submitTroubleCallDidSucceedWithResponse(SubmitTroubleCallResponse response)
    {
        // Both the success flag and the status TROUBLE_CALL_CREATED are required. Otherwise the
        // fragment gets the fixed message, not the service status.
        if(response.getSuccess() && response.getStatus().equalsIgnoreCase("TROUBLE_CALL_CREATED"))
        {
            ((TroubleshootingFragment) fragment).createWorkOrderSucceededWithResponse(response);
        }
        else
        {
            ((TroubleshootingFragment) fragment).createWorkOrderFailedWithErrorMessage("Could not create appointment.");
        }
    }

    /*
        Submit trouble call did fail
     */
    private void submitTroubleCallDidFailWithError(String errorText)
    {
        ((TroubleshootingFragment) fragment).createWorkOrderFailedWithErrorMessage(errorText);
    }

}
