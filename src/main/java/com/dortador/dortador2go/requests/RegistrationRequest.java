/*
 * Builds the sign-up body for a primary user in three nested levels: registerPrimaryUserReq wraps
 * primaryUserRegistration, which holds the account, name, login and email fields plus a
 * challengeQuestion object. If anything throws while building, the exception is logged and
 * whatever was built so far is returned.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class RegistrationRequest {

	private static final String CLASS_TAG = "Sign Up: "
			+ RegistrationRequest.class.getName();
	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJson(String accountNumber, String firstName,
			String lastName, String altEmailAddress, String username,
			String password, String questionId, String answer) {

		try {
			JSONObject primaryUser = new JSONObject();
			JSONObject challengeQuestionJsonObject = new JSONObject();
			JSONObject jsonObject = new JSONObject();

			// The challenge question object is filled with questionID and answer first, then
			// nested inside the registration object.
			challengeQuestionJsonObject.put("questionID", questionId);
			challengeQuestionJsonObject.put("answer", answer);
			jsonObject.put("challengeQuestion", challengeQuestionJsonObject);
			// The accountNumber argument is sent under the key accountNumber16.
			jsonObject.put("accountNumber16", accountNumber);
			jsonObject.put("firstName", firstName);
			jsonObject.put("lastName", lastName);
			jsonObject.put("alternateEmailAddress", altEmailAddress);
			jsonObject.put("username", username);
			jsonObject.put("password", password);
			// These three flags are always true and do not come from the caller.
			jsonObject.put("allowUnrated", true);
			jsonObject.put("agreeTOS", true);
			jsonObject.put("receiveEmailCommunication", true);
			primaryUser.put("primaryUserRegistration", jsonObject);
			mainJsonObject.put("registerPrimaryUserReq", primaryUser);

		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming sign up request: " + e.toString());
		}

		return mainJsonObject;
	}
}
