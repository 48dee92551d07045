/*
 * Turns a register-secondary-user JSON reply into a RegistrationResponse that carries only the
 * service status from the inherited parseServiceResponse. When that status is unsuccessful, its
 * text is replaced by a localized user-creation-failed message. A JSONException or IOException is
 * logged and tracked, and the response is returned as filled so far.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.RegistrationResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondaryUserRegistrationParser extends ParserHelper implements GlobalParser {
	
	private static final String CLASS_TAG = "Profile: "+ SecondaryUserRegistrationParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		
		// Declared objects & variables
	    JSONObject childJsonObject;
	    RegistrationResponse registrationResponse=new RegistrationResponse();
		
	    // Parses the secondary user registration response string
		try {
			// Get the response json object
			childJsonObject =  new JSONObject(input.toString()).getJSONObject("registerSecondaryUserRes");
			
			// Get Service Response info
			registrationResponse.setServiceResponse(parseServiceResponse(childJsonObject));
			
			// If the response was unsuccessful
			if(!registrationResponse.getServiceResponse().isSuccess) {
				registrationResponse.getServiceResponse().setStatus(mContext.getResources().getString(R.string.user_creation_failed));
			}
		} catch (JSONException | IOException e) {
			Logger.i(CLASS_TAG, "Exception while parsing secondary user registration response: "+e.toString());
			CommonUtils.trackExceptionWithDescription(mContext, e, false);
		}
		return registrationResponse;
	}
	
}
