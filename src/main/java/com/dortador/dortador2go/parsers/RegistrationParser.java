/*
 * Turns a register-primary-user JSON reply into a RegistrationResponse that holds only the service
 * status parsed by the inherited parseServiceResponse; unlike its sibling parsers it adds no
 * fallback object and no default message, and a parse error is logged, tracked and swallowed.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.RegistrationResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationParser extends ParserHelper implements GlobalParser {

	private static final String CLASS_TAG = "Sign Up: "+ RegistrationParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		
		// Declared objects & variables
	    JSONObject childJsonObject;
	    RegistrationResponse registrationResponse=new RegistrationResponse();
		
	    // Parses the sign up response string
		try {
			// Get the response json object
			childJsonObject =  new JSONObject(input.toString()).getJSONObject("registerPrimaryUserRes");
			
			// Get Service Response info
			registrationResponse.setServiceResponse(parseServiceResponse(childJsonObject));
		} catch (JSONException | IOException e) {
			Logger.i(CLASS_TAG, "Exception while parsing sign up response: "+e.toString());
			CommonUtils.trackExceptionWithDescription(mContext, e, false);
		}
		return registrationResponse;
	}
	
}
