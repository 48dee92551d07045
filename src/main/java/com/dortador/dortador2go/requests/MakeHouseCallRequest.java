/*
 * Builds the JSON body for a house-call request: the account and site identifiers go into an inner
 * object, and that object is nested under makeHouseCallReq in the object returned to the caller.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeHouseCallRequest {

	private static final String CLASS_TAG = "My Services: "
			+ MakeHouseCallRequest.class.getName();
	/**
	 * Each instance keeps one of these and returns it on every call, so a second call on the same
	 * instance replaces the makeHouseCallReq entry in the same object.
	 */
	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJsonForMakeHouseCallRequest(String accountNumber9,
			String siteID) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("accountNumber9", accountNumber9);
			jsonObject.put("siteID", siteID);

			mainJsonObject.put("makeHouseCallReq", jsonObject);
		} catch (JSONException e) {
			Logger.i(CLASS_TAG,
					"Exception while making house call request: "
							+ e.toString());
		}
		return mainJsonObject;
	}

}
