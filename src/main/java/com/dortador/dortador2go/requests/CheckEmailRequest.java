/*
 * Builds the JSON body {"checkEmailReq": {"email": ...}} in a wrapper created once per instance
 * and returned from getJson.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class CheckEmailRequest {
	private static final String CLASS_TAG = "Profile: " + CheckEmailRequest.class.getName();

	JSONObject mainJsonObject;
	
	public CheckEmailRequest() {
		mainJsonObject = new JSONObject();
	}
	
	public JSONObject getJson(String email) {
		
		try {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("email", email);
		
		mainJsonObject.put("checkEmailReq", jsonObject);
		
		} catch (Exception e) {
			Logger.i(CLASS_TAG, "Exception while bill statement record request: " + e.toString());
		}
		
		return mainJsonObject;
	}
}
