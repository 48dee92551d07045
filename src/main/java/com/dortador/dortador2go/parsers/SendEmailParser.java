/*
 * Reads the success flag of a send-contact-email JSON reply into a SendEmailResponse, without the
 * parseServiceResponse step the other parsers use. A JSONException is logged and tracked, and the
 * response is returned with the flag left unset.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.SendEmailResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEmailParser extends ParserHelper implements GlobalParser {

	private static final String CLASS_TAG = "Contact Us: "+ SendEmailParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		
		// Declared objects & variables
	    JSONObject childJsonObject;
	    SendEmailResponse emailResponse=new SendEmailResponse();
	    
	    // Parses the response for sending the email
		try {
			childJsonObject =  new JSONObject(input.toString()).getJSONObject("sendContactEmailRes");
			Logger.v("emailResponse", childJsonObject.toString());
			// getBoolean throws when "success" is absent, so a reply without it ends in the catch
			// block instead of defaulting to false.
			emailResponse.setIsSuccess(childJsonObject.getBoolean("success"));
		} catch (JSONException e) {
			Logger.i(CLASS_TAG, "Exception while parsing contact email response: "+e.toString());
			CommonUtils.trackExceptionWithDescription(mContext, e, false);
		}	
		return emailResponse;
	}
	
}
