/*
 * Turns an update-user-profile JSON reply into a FindUserResponse, the same type the find-user
 * lookup fills, so an edited profile comes back in the shape of a fetched one. The service status
 * is read by the inherited parseServiceResponse, replaced by an empty ServiceResponse when null,
 * and given a localized login-failed status when unsuccessful. Only on success are the user fields
 * and challenge question copied. Secondary users are gathered only when the user is marked
 * primary. A JSONException or IOException is logged and tracked, and the partly filled object is
 * still returned.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.FindUserResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.ServiceResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveProfileUserInfoParser extends ParserHelper implements GlobalParser {

	private static final String CLASS_TAG = "Profile: "+ SaveProfileUserInfoParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {

		// Declared objects & variables
		JSONObject childJsonObject, userDetailJsonObject = null, challengeQuesDetailJsonObject;
		ArrayList<String> secondUserList = new ArrayList<String>();
		// Returned even after a parse error, keeping every field that was set before the failing
		// step.
		FindUserResponse updateProfileDetails = new FindUserResponse();

		// Parses the user details response string
		try {

			// Get the response json object
			childJsonObject = new JSONObject(input.toString()).getJSONObject("updateUserProfileRes");

			// Get Service Response info
			updateProfileDetails.setServiceResponse(parseServiceResponse(childJsonObject));
			// A reply without success or status counts as a failure.
			if (updateProfileDetails.getServiceResponse() == null) {
				updateProfileDetails.setServiceResponse(new ServiceResponse());
			}

			// Use this updateProfileDetails only if the response was successful
			if (updateProfileDetails.getServiceResponse().isSuccess) {
				// Throws if "user" is missing; the catch block then returns the object with only
				// its service response set.
				userDetailJsonObject = childJsonObject.getJSONObject("user");

				// Absent fields default through the opt getters: "" for strings, 0 for ints, false
				// for booleans. Unlike the find-user parser, the id is not read here, but
				// shouldUpdatePassword is.
				updateProfileDetails.setFirstname(userDetailJsonObject.optString("firstName"));
				updateProfileDetails.setLastname(userDetailJsonObject.optString("lastName"));
				updateProfileDetails.setUsername(userDetailJsonObject.optString("username"));
				updateProfileDetails.setAlternateEmailAddress(userDetailJsonObject.optString("alternateEmailAddress"));
				updateProfileDetails.setPassword(userDetailJsonObject.optString("password"));
				updateProfileDetails.setTvRatingID(userDetailJsonObject.optInt("tvRatingID"));
				updateProfileDetails.setMovieRatingID(userDetailJsonObject.optInt("movieRatingID"));
				updateProfileDetails.setUpdatePassword(userDetailJsonObject.optBoolean("shouldUpdatePassword"));
				updateProfileDetails.setTitleID(userDetailJsonObject.optInt("titleID"));
				updateProfileDetails.setPrimary(userDetailJsonObject.optBoolean("primary"));
				updateProfileDetails.setProvisioningStatus(userDetailJsonObject.optString("emailProvisionStatus"));
				updateProfileDetails.setAllowUnrated(userDetailJsonObject.optBoolean("allowUnrated"));
				updateProfileDetails.setHSD(userDetailJsonObject.optBoolean("hasHSD"));
				updateProfileDetails.setIcomsSiteID(userDetailJsonObject.optString("icomsSiteID"));
				updateProfileDetails.setDortadorEmail(userDetailJsonObject.optString("email"));

				// This nested object is also required: without "challengeQuestion" the profile
				// fields above stay set, but the question id, answer and secondary users are
				// skipped.
				challengeQuesDetailJsonObject = userDetailJsonObject.getJSONObject("challengeQuestion");

				updateProfileDetails.setSecretQuestionID(challengeQuesDetailJsonObject.optInt("questionID"));
				updateProfileDetails.setAnswer(challengeQuesDetailJsonObject.optString("answer"));

				// isPrimary reflects the "primary" flag read above, which defaults to false, so a
				// reply without that flag skips setSecondaryUserList entirely and does not even
				// set an empty list.
				if (updateProfileDetails.isPrimary()) {

					// Collects the secondary users of the primary user
					if (userDetailJsonObject.optJSONObject("secondaryUsers") != null) {
						secondUserList.add(userDetailJsonObject.optJSONObject("secondaryUsers").optString("secondaryUsers"));
					} else if (userDetailJsonObject.optJSONArray("secondaryUsers") != null) {
						JSONArray secondaryUserList = userDetailJsonObject.optJSONArray("secondaryUsers");
						for (int i = 0; i < secondaryUserList.length(); i++) {
							// Each element is turned into text with toString, so non-string
							// entries are kept in text form; for example 42 becomes "42".
							secondUserList.add(secondaryUserList.get(i).toString());
						}
					} else if (!userDetailJsonObject.isNull("secondaryUsers")) {
						secondUserList.add(userDetailJsonObject.optString("secondaryUsers"));
					}
					updateProfileDetails.setSecondaryUserList(secondUserList);
				}

			} else {
				// Set a default message
				updateProfileDetails.getServiceResponse().setStatus(mContext.getResources().getString(R.string.login_failed));
			}
		} catch (JSONException | IOException e) {
			Logger.i(CLASS_TAG, "Exception while parsing user info response: " + e.toString());
			CommonUtils.trackExceptionWithDescription(mContext, e, false);
		}
		return updateProfileDetails;
	}

}
