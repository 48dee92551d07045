/*
 * Builds the body that registers a secondary user tied to a primary username.
 * registerSecondaryUserReq wraps secondaryUserRegistration, which carries names, login, email,
 * rating ids and a challengeQuestion object. Unlike the primary sign-up, the allowUnrated,
 * agreeTOS and email-communication flags come from the caller.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class SecondaryUserRegistrationRequest {

	private static final String CLASS_TAG = "Profile: "
			+ SecondaryUserRegistrationRequest.class.getName();

	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJson(String primaryUserName, String firstName,
			String lastName, String altEmailAddress, String username,
			String password, String questionId, String answer,
			Boolean allowUnrated, Boolean agreeTos, Boolean recievemail,
			String tvRatingID, String movieRatingID) {

		try {
			JSONObject secondryUser = new JSONObject();
			JSONObject challangeQstJsonObject = new JSONObject();
			JSONObject jsonObject = new JSONObject();

			// The question object is completed before it is nested, so both fields are present in
			// the result.
			challangeQstJsonObject.put("questionID", questionId);
			challangeQstJsonObject.put("answer", answer);
			jsonObject.put("challengeQuestion", challangeQstJsonObject);
			jsonObject.put("primaryUsername", primaryUserName);
			jsonObject.put("firstName", firstName);
			jsonObject.put("lastName", lastName);
			jsonObject.put("alternateEmailAddress", altEmailAddress);
			jsonObject.put("username", username);
			jsonObject.put("password", password);
			// These flags are boxed Booleans. With org.json, putting a null value removes the key,
			// so a null flag is left out of the request, not sent as false.
			jsonObject.put("allowUnrated", allowUnrated);
			jsonObject.put("agreeTOS", agreeTos);
			jsonObject.put("receiveEmailCommunication", recievemail);
			// Rating ids go out as strings here, while the profile update sends them as ints.
			jsonObject.put("tvRatingID", tvRatingID);
			jsonObject.put("movieRatingID", movieRatingID);

			secondryUser.put("secondaryUserRegistration", jsonObject);
			mainJsonObject.put("registerSecondaryUserReq", secondryUser);

		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming scondary user registration request: "
							+ e.toString());
		}

		return mainJsonObject;
	}

}
