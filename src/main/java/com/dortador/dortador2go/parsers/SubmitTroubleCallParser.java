/*
 * Turns a submit-trouble-call JSON reply into a SubmitTroubleCallResponse: first the success flag
 * and status, then the created order's number and site, then its offered appointment slots as
 * AppointmentDto objects. Unlike the ParserHelper-based parsers, it reads success and status
 * directly. The outer and trouble-call objects are treated as optional, so if either is absent the
 * matching fields are simply left unset. Each slot's time zone is resolved first and then used by
 * DateUtil to turn the slot's date strings into times. A JSONException is logged and tracked, and
 * the partly filled response is returned.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.SubmitTroubleCallResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.DateUtil;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitTroubleCallParser implements GlobalParser {

	private static final String CLASS_TAG = "My Services: " + SubmitTroubleCallParser.class.getName();

	@Override
	public GlobalResponse parse(Context context, Object input) {
		SubmitTroubleCallResponse submitTroubleCallResponse = new SubmitTroubleCallResponse();
		JSONObject responseJson;
		JSONObject innerResponse;
		JSONObject troubleCallJson;
		try {
			responseJson = new JSONObject(input.toString());

			// optJSONObject returns null for a missing or non-object value, so a reply without
			// "submitTroublecallRes" produces an empty response and no exception.
			if (responseJson.optJSONObject("submitTroublecallRes") != null) {
				innerResponse = responseJson.optJSONObject("submitTroublecallRes");
				submitTroubleCallResponse.setSuccess(innerResponse.optBoolean("success"));
				submitTroubleCallResponse.setStatus(innerResponse.optString("status"));

				if (innerResponse.optJSONObject("troubleCall") != null) {
					troubleCallJson = innerResponse.optJSONObject("troubleCall");
					submitTroubleCallResponse.setOrderNumber(troubleCallJson.optInt("orderNumber"));
					submitTroubleCallResponse.setSiteID(troubleCallJson.optString("siteId"));

					if (troubleCallJson.optJSONArray("availableAppointments") != null) {
						JSONArray availAppointments = troubleCallJson.optJSONArray("availableAppointments");
						ArrayList<AppointmentDto> availTimeSlots = new ArrayList<AppointmentDto>();
						JSONObject timeZoneJsonObject;
						// Slots are collected in a local list and attached only after the loop, so
						// a JSONException on any element discards every slot, including those
						// already parsed.
						for (int i = 0; i < availAppointments.length(); i++) {
							AppointmentDto appointmentsDto = new AppointmentDto();
							JSONObject appointmentsJsonObject = availAppointments.getJSONObject(i);
							// A slot without a "timezone" object throws here, which aborts the
							// whole slot list.
							timeZoneJsonObject = appointmentsJsonObject.getJSONObject("timezone");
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
							appointmentsDto.setTimeZoneID(timeZoneJsonObject.optString("ID"));
							// Set before the date conversions below, which read it back through
							// getTimeZone; an unrecognised ID yields GMT, as java.util.TimeZone
							// does.
							appointmentsDto.setTimeZone(TimeZone.getTimeZone(timeZoneJsonObject.optString("ID")));
							appointmentsDto.setScheduledEnd(DateUtil.dateFormatter(appointmentsJsonObject.optString("endTime"), appointmentsDto.getTimeZone()));
							appointmentsDto.setScheduledStart(DateUtil.dateFormatter(appointmentsJsonObject.optString("scheduleDate"), appointmentsDto.getTimeZone()));
							// The technician window is parsed only when both keys are present; if
							// either one is missing, neither toaStart nor toaEnd is set.
							if (appointmentsJsonObject.has("technicianWindowStart") && appointmentsJsonObject.has("technicianWindowStop")) {
								if (appointmentsJsonObject.optString("technicianWindowStart") != null) {
									appointmentsDto.setToaStart(DateUtil.dateFormatter(appointmentsJsonObject.optString("technicianWindowStart"), appointmentsDto.getTimeZone()));
								}
								if (appointmentsJsonObject.optString("technicianWindowStop") != null)
									appointmentsDto.setToaEnd(DateUtil.dateFormatter(appointmentsJsonObject.optString("technicianWindowStop"), appointmentsDto.getTimeZone()));
							}

							availTimeSlots.add(appointmentsDto);
						}
						submitTroubleCallResponse.setAvailableTimeSlots(availTimeSlots);
					}
				}
			}
		} catch (JSONException e) {
			Logger.i(CLASS_TAG, "Exception while parsing trouble call response: " + e.toString());
			CommonUtils.trackExceptionWithDescription(context, e, false);
		}
		return submitTroubleCallResponse;
	}

}
