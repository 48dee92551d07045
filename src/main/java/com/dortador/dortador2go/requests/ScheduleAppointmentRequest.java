/*
 * Builds the body for fetching scheduled appointments: the account, the site and the
 * fetchFromICOMS value, all passed through as strings, are nested under
 * getScheduledAppointmentsReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class ScheduleAppointmentRequest {
	private static final String CLASS_TAG = "My Services: "
			+ ScheduleAppointmentRequest.class.getName();
	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJsonForScheduleAppointmentRequest(
			String accountNumber9, String fetchFromICOMS, String siteID) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("accountNumber9", accountNumber9);
			jsonObject.put("fetchFromICOMS", fetchFromICOMS);
			jsonObject.put("siteID", siteID);

			// If a put throws, this line is skipped, and the returned object lacks the request
			// key.
			mainJsonObject.put("getScheduledAppointmentsReq", jsonObject);
		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming scheduled appointment request: "
							+ e.toString());
		}
		return mainJsonObject;
	}
}
