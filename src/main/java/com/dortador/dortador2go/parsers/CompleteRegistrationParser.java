/*
 * Turns the JSON reply to completing a primary registration into a CompleteRegistrationResponse by
 * running the inherited service-response parser on its completePrimaryRegistrationRes object.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.CompleteRegistrationResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteRegistrationParser extends ParserHelper implements GlobalParser{
	private static final String CLASS_TAG = "Sign Up: " + CompleteRegistrationParser.class.getName();

	/**
	 * The server's status is kept as parsed, with no localized text on failure. A JSON or IO error
	 * is logged and tracked, and the response is still returned without a service response set.
	 */
	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		CompleteRegistrationResponse response = new CompleteRegistrationResponse();
		JSONObject childJsonObject;
		
		try {
			JSONObject jsonObject = new JSONObject(input.toString());
			childJsonObject = jsonObject.getJSONObject("completePrimaryRegistrationRes");
			response.setServiceResponse(parseServiceResponse(childJsonObject));	
		} catch (JSONException | IOException exception) {
			Logger.i(CLASS_TAG, "Exception while parsing sign up response: " + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		
		return response;
	}
}
