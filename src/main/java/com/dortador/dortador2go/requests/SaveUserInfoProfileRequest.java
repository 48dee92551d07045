/*
 * Builds the profile-update body. Caller values, including three int ids and two booleans, go into
 * one object under updateUserProfileReq, with the question id and answer in a nested
 * challengeQuestion object. The password is always placed in the body, next to the caller's
 * shouldUpdatePassword flag.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class SaveUserInfoProfileRequest {
	private static final String CLASS_TAG = "Profile: "
			+ SaveUserInfoProfileRequest.class.getName();
	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJson(boolean allowUnrated,
			String alternateEmailAddress, int questionID, String answer,
			String firstName, String lastName, int movieRatingId,
			String password, boolean shouldUpdatePassword, int titleID,
			int tvRatingID, String userName) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("allowUnrated", allowUnrated);
			jsonObject.put("alternateEmailAddress", alternateEmailAddress);

			JSONObject challengeQuestionJsonObject = new JSONObject();

			// The challenge object is attached while still empty. JSONObject keeps the reference,
			// so the two puts below still appear in the nested value when the body is serialized.
			jsonObject.put("challengeQuestion", challengeQuestionJsonObject);
			challengeQuestionJsonObject.put("questionID", questionID);
			challengeQuestionJsonObject.put("answer", answer);

			jsonObject.put("firstName", firstName);
			jsonObject.put("lastName", lastName);
			// The parameter movieRatingId is sent under the key movieRatingID.
			jsonObject.put("movieRatingID", movieRatingId);
			jsonObject.put("password", password);
			jsonObject.put("shouldUpdatePassword", shouldUpdatePassword);
			jsonObject.put("titleID", titleID);
			jsonObject.put("tvRatingID", tvRatingID);
			jsonObject.put("username", userName);

			mainJsonObject.put("updateUserProfileReq", jsonObject);
		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming update profile request: "
							+ e.toString());
		}
		return mainJsonObject;
	}

}
