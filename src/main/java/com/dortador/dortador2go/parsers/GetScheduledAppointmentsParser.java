/*
 * Turns the scheduled-appointments JSON reply into a GetScheduledAppointmentsResponse that holds a
 * service response, a status and a list of AppointmentDto. The scheduledAppointments value may be
 * a single object or an array. Both branches map each entry the same way: flags and ids first,
 * then the time zone, which must be set before the three kinds of date field are converted with
 * DateUtil in that zone. JSON or I/O failures are logged and tracked, and the partly filled
 * response is returned rather than thrown.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.responses.GetScheduledAppointmentsResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.DateUtil;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetScheduledAppointmentsParser extends ParserHelper implements GlobalParser {

    private static final String CLASS_TAG = "My Services: " + GetScheduledAppointmentsParser.class.getName();

    /**
     * The reply must have a root key getScheduledAppointmentsRes; without it getJSONObject throws,
     * and the returned response keeps only its defaults.
     */
    @Override
    public GlobalResponse parse(Context mContext, Object input) {

        GetScheduledAppointmentsResponse appointmentsRes = new GetScheduledAppointmentsResponse();
        // Both branches share one list and hand it to the response. When the array branch sees
        // zero entries, the response never gets the list, because setAppointmentList is only
        // called inside the loop.
        ArrayList<AppointmentDto> appointmentsList = new ArrayList<AppointmentDto>();

        try {
            JSONObject mainJsonObject = new JSONObject(input.toString()).getJSONObject("getScheduledAppointmentsRes");

            //Service Response
            appointmentsRes.setServiceResponse(parseServiceResponse(mainJsonObject));

            appointmentsRes.setStatus(mainJsonObject.optString("status"));

            // optJSONObject returns null when the value is an array, so this test picks the
            // single-object shape. For example, {"scheduledAppointments":{...}} yields a list of
            // one, while an array of two objects falls through to the else branch and yields two.
            if (mainJsonObject.optJSONObject("scheduledAppointments") != null) {
                JSONObject appointmentsJsonObject = mainJsonObject.optJSONObject("scheduledAppointments");

                AppointmentDto appointmentsDto = new AppointmentDto();
                // The timezone object is required: getJSONObject throws when it is absent, which
                // skips the remaining fields and ends the whole parse in the catch block.
                JSONObject timeZoneJsonObject = appointmentsJsonObject.getJSONObject("timezone");

                appointmentsDto.setCustomerPresenceRequired(appointmentsJsonObject.optBoolean("customerPresenceRequired"));
                appointmentsDto.setTooLateToCancel(appointmentsJsonObject.optBoolean("tooLateToCancel"));
                appointmentsDto.setTooLateToReschedule(appointmentsJsonObject.optBoolean("tooLateToReschedule"));
                // Missing flags read as false and a missing orderNumber reads as 0, because the
                // opt getters fall back to defaults instead of throwing.
                appointmentsDto.setOrderNumber(appointmentsJsonObject.optInt("orderNumber"));
                appointmentsDto.setTimeZoneOffset(timeZoneJsonObject.optInt("rawOffset"));
                appointmentsDto.setSiteID(appointmentsJsonObject.optString("siteId"));
                appointmentsDto.setLineOfBusiness(appointmentsJsonObject.optString("lineOfBusiness"));
                appointmentsDto.setOrderType(appointmentsJsonObject.optString("orderType"));
                appointmentsDto.setTimeSlot(appointmentsJsonObject.optString("timeSlot"));
                appointmentsDto.setTimeSlotDescription(appointmentsJsonObject.optString("timeSlotDescription"));

                //timezone
                appointmentsDto.setTimeZoneID(timeZoneJsonObject.optString("ID"));
                // The zone has to be stored before the date conversions below, since each of them
                // reads it back through getTimeZone. An ID that Java does not recognise makes
                // TimeZone.getTimeZone return GMT.
                appointmentsDto.setTimeZone(TimeZone.getTimeZone(timeZoneJsonObject.optString("ID")));

                //End Date of scheduled appointment
                appointmentsDto.setScheduledEnd(DateUtil.dateFormatter(appointmentsJsonObject.optString("endTime"), appointmentsDto.getTimeZone()));

                //Start Date of scheduled appointment
                appointmentsDto.setScheduledStart(DateUtil.dateFormatter(appointmentsJsonObject.optString("scheduleDate"), appointmentsDto.getTimeZone()));

                //schedule user window
                if (appointmentsJsonObject.has("technicianWindowStart") && appointmentsJsonObject.has("technicianWindowStop")) {
                    // The window is only converted when both keys are present; if either key is
                    // missing, neither toaStart nor toaEnd is set.
                    if (appointmentsJsonObject.optString("technicianWindowStart") != null) {
                        appointmentsDto.setToaStart(DateUtil.dateFormatter(appointmentsJsonObject.optString("technicianWindowStart"), appointmentsDto.getTimeZone()));
                    }
                    if (appointmentsJsonObject.optString("technicianWindowStop") != null) {
                        appointmentsDto.setToaEnd(DateUtil.dateFormatter(appointmentsJsonObject.optString("technicianWindowStop"), appointmentsDto.getTimeZone()));
                    }
                }

                appointmentsList.add(appointmentsDto);
                appointmentsRes.setAppointmentList(appointmentsList);
            } else if (mainJsonObject.optJSONArray("scheduledAppointments") != null) {
                JSONArray appointmentsJsonArray = mainJsonObject.optJSONArray("scheduledAppointments");
                // Entries are converted in array order, so the list keeps the reply's order. A
                // non-object element makes getJSONObject throw, which leaves the earlier entries
                // in the list that is already attached to the response.
                for (int i = 0; i < appointmentsJsonArray.length(); i++) {
                    JSONObject appointmentsJsonObject = appointmentsJsonArray.getJSONObject(i);

                    AppointmentDto appointmentsDto = new AppointmentDto();
                    JSONObject timeZoneJsonObject = appointmentsJsonObject.getJSONObject("timezone");

                    appointmentsDto.setCustomerPresenceRequired(appointmentsJsonObject.optBoolean("customerPresenceRequired"));
                    appointmentsDto.setTooLateToCancel(appointmentsJsonObject.optBoolean("tooLateToCancel"));
                    appointmentsDto.setTooLateToReschedule(appointmentsJsonObject.optBoolean("tooLateToReschedule"));
                    appointmentsDto.setOrderNumber(appointmentsJsonObject.optInt("orderNumber"));
                    appointmentsDto.setTimeZoneOffset(timeZoneJsonObject.optInt("rawOffset"));
                    appointmentsDto.setSiteID(appointmentsJsonObject.optString("siteId"));
                    appointmentsDto.setLineOfBusiness(appointmentsJsonObject.optString("lineOfBusiness"));
                    appointmentsDto.setOrderType(appointmentsJsonObject.optString("orderType"));
                    appointmentsDto.setTimeSlot(appointmentsJsonObject.optString("timeSlot"));
                    appointmentsDto.setTimeSlotDescription(appointmentsJsonObject.optString("timeSlotDescription"));

                    //timezone
                    appointmentsDto.setTimeZoneID(timeZoneJsonObject.optString("ID"));
                    appointmentsDto.setTimeZone(TimeZone.getTimeZone(timeZoneJsonObject.optString("ID")));

                    //End Date of scheduled appointment
                    appointmentsDto.setScheduledEnd(DateUtil.dateFormatter(appointmentsJsonObject.optString("endTime"), appointmentsDto.getTimeZone()));

                    //Start Date of scheduled appointment
                    appointmentsDto.setScheduledStart(DateUtil.dateFormatter(appointmentsJsonObject.optString("scheduleDate"), appointmentsDto.getTimeZone()));

                    //schedule user window
                    if (appointmentsJsonObject.has("technicianWindowStart") && appointmentsJsonObject.has("technicianWindowStop")) {
                        if (appointmentsJsonObject.optString("technicianWindowStart") != null) {
                            appointmentsDto.setToaStart(DateUtil.dateFormatter(appointmentsJsonObject.optString("technicianWindowStart"), appointmentsDto.getTimeZone()));
                        }
                        if (appointmentsJsonObject.optString("technicianWindowStop") != null) {
                            appointmentsDto.setToaEnd(DateUtil.dateFormatter(appointmentsJsonObject.optString("technicianWindowStop"), appointmentsDto.getTimeZone()));
                        }
                    }

                    appointmentsList.add(appointmentsDto);
                    appointmentsRes.setAppointmentList(appointmentsList);
                }
            }
        } catch (JSONException | IOException e) {
            // JSON and I/O errors are swallowed here, so callers get a response object back and
            // must check its contents rather than catch an exception.
            Logger.i(CLASS_TAG, "Exception while parsing premium channels response: " + e.toString());

            CommonUtils.trackExceptionWithDescription(mContext, e, false);
        }

        return appointmentsRes;
    }

}
