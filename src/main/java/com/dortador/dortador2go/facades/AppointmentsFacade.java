/*
 * Sends four appointment requests over HTTP POST and turns each reply into a callback on the
 * fragment that asked. Each makeServiceCall method stores the context and fragment, then builds a
 * RestfulHandler with this facade and a request code. onSuccess and onFailure switch on that code,
 * parse the reply or pass the error on, and call a private router that picks the fragment callback
 * by the fragment's runtime type. The stored context and fragment are shared by all requests, so a
 * pending reply goes to whichever fragment made the latest call. Scheduled-appointment replies are
 * checked for success before delivery, and date replies are checked by status.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.AppointmentSchedulerFragment;
import com.dortador.dortador2go.fragments.AppointmentsFragment;
import com.dortador.dortador2go.fragments.ContactUsFragment;
import com.dortador.dortador2go.fragments.WheresMyTechFragment;
import com.dortador.dortador2go.parsers.CancelAppointmentParser;
import com.dortador.dortador2go.parsers.GetAppointmentDatesParser;
import com.dortador.dortador2go.parsers.GetScheduledAppointmentsParser;
import com.dortador.dortador2go.parsers.RescheduleAppointmentParser;
import com.dortador.dortador2go.responses.CancelAppointmentResponseDto;
import com.dortador.dortador2go.responses.GetAppointmentDatesResponse;
import com.dortador.dortador2go.responses.GetScheduledAppointmentsResponse;
import com.dortador.dortador2go.responses.RescheduleAppointmentResponse;
import com.dortador.dortador2go.utils.Constants;

import org.json.JSONObject;

public class AppointmentsFacade implements BaseFacade {

    /**
     * Request codes handed to RestfulHandler and switched on in onSuccess and onFailure. They only
     * need to be distinct within this class; the other facades reuse the same small numbers for
     * their own requests.
     */
    private static final int GET_SCHEDULED_APPOINTMENTS_REQUEST  = 0;
    private static final int CANCEL_APPOINTMENT_REQUEST          = 1;
    private static final int RESCHEDULE_APPOINTMENT_REQUEST      = 2;
    private static final int GET_APPOINTMENT_DATES_REQUEST       = 3;

    /**
     * Context of the latest call, given to each parser; every request method overwrites it.
     */
    private Context         mContext;
    /**
     * Target of every callback. Each request method overwrites it, so if two requests are pending,
     * the earlier reply reaches the later caller's fragment.
     */
    private Fragment        fragment;
    /**
     * Resolves each service URL from its key in the request methods.
     */
    private DortadorApplication application = DortadorApplication.getInstance();

    /**
     * The request code is the one this facade gave the RestfulHandler, which selects the parser
     * and router below.
     */
    @Override
    public final void onSuccess(int request, Object response)
    {
        // Each cast assumes the parser returns the response type named for that request; a
        // different type throws ClassCastException.
        switch (request) {
            case GET_SCHEDULED_APPOINTMENTS_REQUEST:
                GetScheduledAppointmentsParser getScheduledAppointmentsParser = new GetScheduledAppointmentsParser();
                GetScheduledAppointmentsResponse getScheduledAppointmentsResponse = (GetScheduledAppointmentsResponse)getScheduledAppointmentsParser.parse(mContext, response);
                getScheduledAppointmentsFinishedWithResponse(getScheduledAppointmentsResponse);
                break;

            case CANCEL_APPOINTMENT_REQUEST:
                CancelAppointmentParser cancelAppointmentParser = new CancelAppointmentParser();
                CancelAppointmentResponseDto cancelAppointmentResponse = (CancelAppointmentResponseDto)cancelAppointmentParser.parse(mContext, response);
                cancelAppointmentFinishedWithResponse(cancelAppointmentResponse);
                break;

            case RESCHEDULE_APPOINTMENT_REQUEST:
                RescheduleAppointmentParser rescheduleAppointmentParser = new RescheduleAppointmentParser();
                RescheduleAppointmentResponse rescheduleAppointmentResponse = (RescheduleAppointmentResponse)rescheduleAppointmentParser.parse(mContext, response);
                rescheduleAppointmentFinishedWithResponse(rescheduleAppointmentResponse);
                break;

            case GET_APPOINTMENT_DATES_REQUEST:
                GetAppointmentDatesParser getAppointmentDatesParser = new GetAppointmentDatesParser();
                GetAppointmentDatesResponse getAppointmentDatesResponse = (GetAppointmentDatesResponse)getAppointmentDatesParser.parse(mContext, response);
                getAppointmentDatesFinishedWithResponse(getAppointmentDatesResponse);
                break;

            // Unknown codes are ignored, so no fragment is notified.
            default:
                break;
        }
    }

    @Override
    public final void onFailure(int request, String response) {
        // The error text is passed unchanged to the router for that request.
        switch (request) {
            case GET_SCHEDULED_APPOINTMENTS_REQUEST:
                getScheduledAppointmentsDidFailWithError(response);
                break;
            case CANCEL_APPOINTMENT_REQUEST:
                cancelAppointmentDidFailWithError(response);
                break;
            case RESCHEDULE_APPOINTMENT_REQUEST:
                rescheduleAppointmentDidFailWithError(response);
                break;
            case GET_APPOINTMENT_DATES_REQUEST:
                getAppointmentDatesDidFailWithError(response);
                break;
            default:
                break;
        }
    }

    // Make service call to get the scheduled appointments
    public void makeServiceCallToGetScheduledAppointments(Context context, Fragment fragment, JSONObject requestData)
    {
        // Context and fragment are stored before the handler is built, so they are in place when
        // its callback arrives.
        this.fragment = fragment;
        this.mContext = context;
        // Code 0 ties the reply to the scheduled-appointments branch of onSuccess and onFailure.
        new RestfulHandler(context, this, GET_SCHEDULED_APPOINTMENTS_REQUEST, requestData, application.getUrl("get-scheduled-appointments-url"), Constants.HTTP_POST);
    }

    // Make service call to cancel an appointment
    public void makeServiceCallToCancelAppointment(Context context, Fragment fragment, JSONObject requestData)
    {
        this.fragment = fragment;
        this.mContext = context;
        // The same cancel request serves AppointmentsFragment and AppointmentSchedulerFragment;
        // the cancel routers tell them apart by type.
        new RestfulHandler(context, this, CANCEL_APPOINTMENT_REQUEST, requestData, application.getUrl("cancel-appointment-url"), Constants.HTTP_POST);
    }

    // Make service call to reschedule an appointment
    public void makeServiceCallToRescheduleAppointment(Context context, Fragment fragment, JSONObject requestData)
    {
        this.fragment = fragment;
        this.mContext = context;
        // The reschedule routers cast to AppointmentSchedulerFragment without a check, so fragment
        // must be one or the callback throws ClassCastException.
        new RestfulHandler(context, this, RESCHEDULE_APPOINTMENT_REQUEST, requestData, application.getUrl("reschedule-appointment-url"), Constants.HTTP_POST);
    }

    // Make service call to get the available appointment dates
    public void makeServiceCallToGetAppointmentDates(Context context, Fragment fragment, JSONObject requestData)
    {
        this.fragment = fragment;
        this.mContext = context;
        // The date routers also cast straight to AppointmentSchedulerFragment, so the same
        // precondition on fragment holds here.
        new RestfulHandler(context, this, GET_APPOINTMENT_DATES_REQUEST, requestData, application.getUrl("get-appointment-dates-url"), Constants.HTTP_POST);
    }

    // Process the response from get-scheduled-appointments service
    private void getScheduledAppointmentsFinishedWithResponse(GetScheduledAppointmentsResponse response)
    {
        // When isSuccess is false, the service's status string goes to the failure router as the
        // error text. The fragment then gets the same callback as for a transport error.
        if(((GetScheduledAppointmentsResponse)response).getServiceResponse().isSuccess){
            // The first matching type wins. A fragment of any other type gets no callback, and the
            // reply is dropped.
            if (fragment instanceof AppointmentsFragment) {
                ((AppointmentsFragment)fragment).getScheduledAppointmentsDidSucceedWithResponse(response);       // Call the success callback on the fragment
            } else if (fragment instanceof WheresMyTechFragment) {
                ((WheresMyTechFragment)fragment).getScheduledAppointmentsDidSucceedWithResponse(response);
            } else if (fragment instanceof ContactUsFragment) {
                ((ContactUsFragment)fragment).getScheduledAppointmentsDidSucceedWithResponse(response);
            }
        }else{
            // Example: a reply whose status is some failure code reaches the fragment as that
            // status text through getScheduledAppointmentsDidFailWithErrorText.
            getScheduledAppointmentsDidFailWithError(response.getServiceResponse().status); // Call the error callback on the fragment
        }
    }

    // Get the textual description for the type code
    public String workOrderTypeDescFromTypeCode(String code)
    {
        // Default result for any code not listed. The six other listed codes also map to "Service
        // Call", so only IN and UP change the result. For example, "up" gives Upgrade, "DW" and
        // "XY" both give Service Call, and a null code throws NullPointerException at the first
        // comparison.
        String  description = "Service Call";

        // All comparisons ignore case, so "in" and "In" both give Install.
        if (code.equalsIgnoreCase("IN"))
        {
            description = "Install";
        }
        else if (code.equalsIgnoreCase("UP"))
        {
            description = "Upgrade";
        }
        else if (code.equalsIgnoreCase("DW"))
        {
            description = "Service Call";
        }
        else if (code.equalsIgnoreCase("DI"))
        {
            description = "Service Call";
        }
        else if (code.equalsIgnoreCase("RS"))
        {
            description = "Service Call";
        }
        else if (code.equalsIgnoreCase("SR"))
        {
            description = "Service Call";
        }
        else if (code.equalsIgnoreCase("TC"))
        {
            description = "Service Call";
        }
        else if (code.equalsIgnoreCase("NP"))
        {
            description = "Service Call";
        }

        return description;
    }

    // Notify the fragment of failure when getting the scheduled appointments.
    private void getScheduledAppointmentsDidFailWithError(String error)
    {
        // Checks the same three fragment types as the success path, in the same order; any other
        // type is skipped silently.
        if (fragment instanceof AppointmentsFragment) {
            ((AppointmentsFragment)fragment).getScheduledAppointmentsDidFailWithErrorText(error);// Call the error callback on the fragment
        } else if (fragment instanceof WheresMyTechFragment) {
            ((WheresMyTechFragment)fragment).getScheduledAppointmentsDidFailWithErrorText(error);
        } else if (fragment instanceof ContactUsFragment) {
            ((ContactUsFragment)fragment).getScheduledAppointmentsDidFailWithErrorText(error);
        }
    }

    // Process the response from cancel-appointment service
    private void cancelAppointmentFinishedWithResponse(CancelAppointmentResponseDto response)
    {
        // Cancel results go to AppointmentsFragment, or to the scheduler that cancelled its
        // unscheduled work order. The success flag is not checked here, so AppointmentsFragment
        // gets the parsed reply as is.
        if (fragment instanceof AppointmentsFragment) {
            ((AppointmentsFragment)fragment).cancelAppointmentReceivedResponse(response);
        } else if (fragment instanceof AppointmentSchedulerFragment) {
            ((AppointmentSchedulerFragment)fragment).cancelUnscheduledAppointmentFinished();
        }
    }

    // Notify the fragment of failure when cancelling appointment.
    private void cancelAppointmentDidFailWithError(String error)
    {
        // AppointmentsFragment learns of a failed cancel; the scheduler only closes.
        if (fragment instanceof AppointmentsFragment) {
            ((AppointmentsFragment)fragment).cancelAppointmentFailedWithErrorText(error);
        } else if (fragment instanceof AppointmentSchedulerFragment) {
            ((AppointmentSchedulerFragment)fragment).cancelUnscheduledAppointmentFinished();
        }
    }

    // Process the response from get-appointment-dates service
    private void getAppointmentDatesFinishedWithResponse(GetAppointmentDatesResponse response)
    {
        // The status is compared ignoring case, and a null status throws NullPointerException. Any
        // other status becomes the fixed message below.
        if (response.getStatus().equalsIgnoreCase("APPOINTMENT_DATES_FOUND")){
            ((AppointmentSchedulerFragment)fragment).getAppointmentDatesDidReceiveResponse(response);

        }else{
            // The service's own status is not passed on; the fragment only ever sees this fixed
            // text.
            getAppointmentDatesDidFailWithError("No appointments found");
        }
    }

    // Notify the fragment of failure when getting the appointment dates.
    private void getAppointmentDatesDidFailWithError(String error)
    {
        ((AppointmentSchedulerFragment)fragment).getAppointmentDatesDidFailWithErrorText(error);
    }

    // Process the response from reschedule-appointment service
    private void rescheduleAppointmentFinishedWithResponse(RescheduleAppointmentResponse response)
    {
        ((AppointmentSchedulerFragment)fragment).rescheduleAppointmentReceivedResponse(response);
    }

    // Notify the fragment of failure when rescheduling appointment.
    private void rescheduleAppointmentDidFailWithError(String error)
    {
        ((AppointmentSchedulerFragment)fragment).rescheduleAppointmentFailedWithErrorText(error);
    }


}
