/*
 * Builds the JSON body that completes a primary sign-up, nesting account number, first and last
 * name, username, password, alternate email and the security question ID and answer under
 * "completePrimaryRegistrationReq" in a wrapper held per instance.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class CompleteRegistrationRequest {
	
	private static final String CLASS_TAG = "Sign Up: " + CompleteRegistrationRequest.class.getName();

	JSONObject mainJsonObject;
	
	public CompleteRegistrationRequest() {
		mainJsonObject = new JSONObject();
	}
	
	public JSONObject getJson(String accountNumber13, String firstName, String lastName, String username, String password, 
			String altEmailAddress, String questionId, String answer) {
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("accountNumber13", accountNumber13);
			jsonObject.put("firstName", firstName);
			jsonObject.put("lastName", lastName);
			jsonObject.put("username", username);
			jsonObject.put("password", password);
			// Parameter names and JSON keys differ here: altEmailAddress becomes "alternateEmail",
			// answer becomes "securityAnswer" and questionId becomes "securityQuestionID".
			jsonObject.put("alternateEmail", altEmailAddress);
			jsonObject.put("securityAnswer", answer);
			jsonObject.put("securityQuestionID", questionId);
			
			mainJsonObject.put("completePrimaryRegistrationReq", jsonObject);
			
		} catch (Exception e) {
			Logger.i(CLASS_TAG, "Exception while forming sign up request: " + e.toString());
		}
		
		return mainJsonObject;
	}

}
