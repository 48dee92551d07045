/*
 * Converts the getAppointmentDatesRes reply into a GetAppointmentDatesResponse holding one
 * AppointmentDto per entry of its appointments array. Each entry's times are parsed by
 * DateUtil.dateFormatter in the time zone named by that entry's timezone object, so the zone must
 * be set on the DTO before any date is read. Status and service response are copied first, and the
 * list is attached to the response as it grows.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.responses.GetAppointmentDatesResponse;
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

public class GetAppointmentDatesParser extends ParserHelper implements GlobalParser {
	private static final String CLASS_TAG = "My services: " + GetAppointmentDatesParser.class.getName();

	@Override
	public GlobalResponse parse(Context context, Object response) {
        ArrayList<AppointmentDto> appointmentsList = new ArrayList<>();
        GetAppointmentDatesResponse appointmentsRes = new GetAppointmentDatesResponse();
		try {
			JSONObject json = new JSONObject(response.toString());
            JSONObject mainJsonObject = json.getJSONObject("getAppointmentDatesRes");
			appointmentsRes.setServiceResponse(parseServiceResponse(mainJsonObject));
			appointmentsRes.setStatus(mainJsonObject.optString("status"));
			// If appointments is absent or not an array, the loop is skipped and no list is set on
			// the response.
			JSONArray appointmentsJsonArray = null;
			if (mainJsonObject.optJSONArray("appointments") != null) {
				appointmentsJsonArray = mainJsonObject.optJSONArray("appointments");

				for (int i = 0; i < appointmentsJsonArray.length(); i++) {

                    JSONObject appointmentsJsonObject = appointmentsJsonArray.getJSONObject(i);

                    AppointmentDto appointmentsDto = new AppointmentDto();
                    // A missing timezone object throws here and aborts the whole loop; with three
                    // entries where the third lacks it, the response keeps the first two, since
                    // the same list was already attached.
                    JSONObject timeZoneJsonObject = appointmentsJsonObject.getJSONObject("timezone");
                    appointmentsDto.setCustomerPresenceRequired(appointmentsJsonObject.optBoolean("customerPresenceRequired"));
                    appointmentsDto.setTooLateToCancel(appointmentsJsonObject.optBoolean("tooLateToCancel"));
                    appointmentsDto.setTooLateToReschedule(appointmentsJsonObject.optBoolean("tooLateToReschedule"));
                    appointmentsDto.setOrderNumber(appointmentsJsonObject.optInt("orderNumber"));
                    // rawOffset and orderNumber fall back to 0 when missing.
                    appointmentsDto.setTimeZoneOffset(timeZoneJsonObject.optInt("rawOffset"));
                    appointmentsDto.setSiteID(appointmentsJsonObject.optString("siteId"));
                    appointmentsDto.setLineOfBusiness(appointmentsJsonObject.optString("lineOfBusiness"));
                    appointmentsDto.setOrderType(appointmentsJsonObject.optString("orderType"));
                    appointmentsDto.setTimeSlot(appointmentsJsonObject.optString("timeSlot"));
                    appointmentsDto.setTimeSlotDescription(appointmentsJsonObject.optString("timeSlotDescription"));
                    appointmentsDto.setTimeZoneID(timeZoneJsonObject.optString("ID"));
                    // TimeZone.getTimeZone falls back to GMT for an unknown or empty ID, and that
                    // zone is what the date parsing below uses.
                    appointmentsDto.setTimeZone(TimeZone.getTimeZone(timeZoneJsonObject.optString("ID")));
                    appointmentsDto.setScheduledEnd(DateUtil.dateFormatter(appointmentsJsonObject.optString("endTime"), appointmentsDto.getTimeZone()));
                    appointmentsDto.setScheduledStart(DateUtil.dateFormatter(appointmentsJsonObject.optString("scheduleDate"), appointmentsDto.getTimeZone()));
                    // Technician window times are set only when both keys are present; with just
                    // one of the two keys, neither is set.
                    if (appointmentsJsonObject.has("technicianWindowStart") && appointmentsJsonObject.has("technicianWindowStop")) {
                        if(appointmentsJsonObject.optString("technicianWindowStart") != null)
                            appointmentsDto.setToaStart(DateUtil.dateFormatter(appointmentsJsonObject.optString("technicianWindowStart"), appointmentsDto.getTimeZone()));
                        if(appointmentsJsonObject.optString("technicianWindowStop") != null)
                            appointmentsDto.setToaEnd(DateUtil.dateFormatter(appointmentsJsonObject.optString("technicianWindowStop"), appointmentsDto.getTimeZone()));
                    }

                    appointmentsList.add(appointmentsDto);
                    // Because the list is attached inside the loop, an empty appointments array
                    // leaves the response without a list at all.
                    appointmentsRes.setAppointmentList(appointmentsList);
				}
			}

		} catch (JSONException | IOException e) {
			// Exceptions are logged and tracked, and the partly filled response is returned
			// instead of null.
			Logger.i(CLASS_TAG, "Exception while parsing appointment dates response: " + e.toString());
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
		return appointmentsRes;
	}
}
