/*
 * Builds the body for rescheduling an appointment: eight caller strings are copied under matching
 * keys into one object, which is nested under rescheduleAppointmentReq. Every value, including
 * customerMustBeHome and the date, is sent as the string passed in, with no format check here.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RescheduleAppointmentRequest {
	
	private static final String CLASS_TAG = "My Services: "
			+ RescheduleAppointmentRequest.class.getName();

	/**
	 * The instance reuses this object, so a repeated call overwrites the same
	 * rescheduleAppointmentReq key.
	 */
	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJSONForReschedulingAppointments(String accountNumber9,
			String siteID, String customerComments, String customerMustBeHome,
			String dateStringYYYYMMDD, String orderNumber,
			String telephoneNumber, String timeSlotCode) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("accountNumber9", accountNumber9);
			jsonObject.put("customerComments", customerComments);
			jsonObject.put("customerMustBeHome", customerMustBeHome);
			jsonObject.put("dateStringYYYYMMDD", dateStringYYYYMMDD);
			jsonObject.put("orderNumber", orderNumber);
			jsonObject.put("siteID", siteID);
			jsonObject.put("telephoneNumber", telephoneNumber);
			jsonObject.put("timeSlotCode", timeSlotCode);

			// If an earlier put throws, this line is skipped and only the log runs. On a fresh
			// instance the caller then gets an empty object.
			mainJsonObject.put("rescheduleAppointmentReq", jsonObject);
		} catch (JSONException e) {
			Logger.i(CLASS_TAG,
					"Exception while forming rescheduling appt request: "
							+ e.toString());
		}

		return mainJsonObject;
	}
}
