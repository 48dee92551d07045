/*
 * Reads checkUsernameRes from a JSON result into a UserNameCheckResponse holding the availability
 * flag and status; a JSONException is logged and reported, and the response is returned with
 * whatever was set before it.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.UserNameCheckResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameCheckParser extends ParserHelper implements GlobalParser {
	private static final String CLASS_TAG = "Profile: "+UserNameCheckParser.class.getName();
	@Override
	public GlobalResponse parse(Context mContext, Object result) {
		UserNameCheckResponse usernamecheckResponse = new UserNameCheckResponse();
		try {
			JSONObject mainJsonObj = new JSONObject(result.toString());
			// A missing checkUsernameRes throws, so neither field is set.
			JSONObject childJsonObject = mainJsonObj.getJSONObject("checkUsernameRes");
			Logger.v("usernamecheckResponse", childJsonObject.toString());
			// optBoolean gives false when "available" is missing, so an absent flag reads as not
			// available.
			usernamecheckResponse.setAvailable(childJsonObject.optBoolean("available"));
			usernamecheckResponse.setStatus(childJsonObject.optString("status"));

		} catch (JSONException exception) {
			
			Logger.i(CLASS_TAG, "Exception while parsing username availability response: "+exception.toString());
			

			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		
	return usernamecheckResponse;
	}

}
