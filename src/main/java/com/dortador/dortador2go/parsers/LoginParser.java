/*
 * Maps the "loginRes" reply into a LoginResponse. The service status is parsed first, and only on
 * success are the user's account, rating and preference fields and the secondary user names copied
 * from the "user" object. On failure the status text is replaced by the localized login-failed
 * string. Parse errors are tracked but not logged, and the response is returned in whatever state
 * it reached.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends ParserHelper implements GlobalParser {

	@Override
	public GlobalResponse parse(Context mContext, Object input) {

		// Create 'LoginResponse' model object & 'secondUserList' object
		LoginResponse loginDetails = new LoginResponse();
		ArrayList<String> secondUserList = new ArrayList<String>();

		try {

			// Get 'loginRes' JSONObject 
			JSONObject childJsonObject = new JSONObject(input.toString()).getJSONObject("loginRes");

			// Set Service Response
			loginDetails.setServiceResponse(parseServiceResponse(childJsonObject));
			
			// If login success then parse further
			if (loginDetails.getServiceResponse().isSuccess) {

				// Get 'user' JSONObject
				JSONObject userDetailsJsonObject = childJsonObject.getJSONObject("user");

				// optString, optInt and optBoolean give "", 0 and false for missing keys, so a
				// sparse user object still fills every field.
				loginDetails.setEmail(userDetailsJsonObject.optString("email"));
				loginDetails.setFirstname(userDetailsJsonObject.optString("firstName"));
				loginDetails.setLastname(userDetailsJsonObject.optString("lastName"));
				loginDetails.setPrimary(userDetailsJsonObject.optBoolean("primary"));
				loginDetails.setUsername(userDetailsJsonObject.optString("username"));
				loginDetails.setAccountnumber(userDetailsJsonObject.optString("accountNumber"));
				loginDetails.setAlternateemail(userDetailsJsonObject.optString("alternateEmailAddress"));
				// The numeric site id is stored as text, so a missing key becomes "0".
				loginDetails.setSiteid(String.valueOf(userDetailsJsonObject.optInt("icomsSiteID")));
				// The same "id" value fills both the primary user id and the user id.
				loginDetails.setPrimaryuserid(userDetailsJsonObject.optInt("id"));
				loginDetails.setUserid(userDetailsJsonObject.optInt("id"));
				loginDetails.setHashsd(userDetailsJsonObject.optBoolean("hasHSD"));
				loginDetails.setMovieRatingid(userDetailsJsonObject.optInt("movieRatingID"));
				loginDetails.setProvisioningStatus(userDetailsJsonObject.optString("emailProvisionStatus"));
				loginDetails.setStatusid(userDetailsJsonObject.optString("userStatus"));
				loginDetails.setPassword(userDetailsJsonObject.optString("password"));
				loginDetails.setTvratingid(userDetailsJsonObject.optInt("tvRatingID"));
				loginDetails.setTosagree(userDetailsJsonObject.optBoolean("agreeTOS"));
				loginDetails.setTitleid(userDetailsJsonObject.optInt("titleID"));
				loginDetails.setUnrated(userDetailsJsonObject.optBoolean("allowUnrated"));
				loginDetails.setPrimary(userDetailsJsonObject.optBoolean("primary"));
				loginDetails.setMaxaddusers(userDetailsJsonObject.optInt("maximumAdditionalUsers"));
				loginDetails.setQuestionID(userDetailsJsonObject.optInt("questionID"));
				loginDetails.setAnswer(userDetailsJsonObject.optString("answer"));

				// Parse 'secondaryUsers' object to retrieve the list of secondary user names
				JSONObject secondUserJsonObject = userDetailsJsonObject.optJSONObject("secondaryUsers");

				// "secondaryUsers" can take three shapes. An object gives one name from its own
				// nested "secondaryUsers" field, an array gives one name per element, and any
				// other non-null value is read as a single string. For example, ["ann","bo"]
				// yields [ann, bo] and {"secondaryUsers":"ann"} yields [ann].
				if (secondUserJsonObject != null) {
					
					secondUserList.add(secondUserJsonObject.optString("secondaryUsers"));
				} else {

					if (userDetailsJsonObject.optJSONArray("secondaryUsers") != null) {

						JSONArray secondaryUserList = userDetailsJsonObject.optJSONArray("secondaryUsers");

						if (secondaryUserList != null) {

							for (int i = 0; i < secondaryUserList.length(); i++) {

								secondUserList.add(secondaryUserList.getString(i));
							}
						}
					} else {

						// An absent or null key adds no entry.
						if (!userDetailsJsonObject.isNull("secondaryUsers")) {

							secondUserList.add(userDetailsJsonObject.optString("secondaryUsers"));
						}
					}
				}

				// Once parsing reaches this line, the list is set even when no names were found,
				// so a successful login yields an empty list rather than none.
				loginDetails.setSecondaryUserList(secondUserList);

			} else {
				// The server's status text is overwritten with the app's own message, which
				// callers then see instead.
				loginDetails.getServiceResponse().setStatus(mContext.getResources().getString(R.string.login_failed));
			}
		} catch (JSONException | IOException exception) {
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}

		return loginDetails;
	}
}
