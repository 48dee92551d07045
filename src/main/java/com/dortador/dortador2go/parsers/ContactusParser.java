/*
 * Reads the JSON contact-us reply into a ContactusResponse, keeping only the message text of its
 * status object.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.ContactusResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.Status;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactusParser extends ParserHelper implements GlobalParser{
	private static final String CLASS_TAG = "Contact Us: " + ContactusParser.class.getName();
	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		
		JSONObject jsonObject;
		JSONObject childJsonObject;
		JSONObject statusJSON;
		ContactusResponse contactusReponse = new ContactusResponse();
		Status status;
		// The Status is attached only after its message has been read. A reply whose status lacks
		// a message, or that has no status at all, therefore leaves the response without any
		// status. The error is logged and tracked, and the response is still returned.
		try{
			jsonObject = new JSONObject(input.toString());
			childJsonObject = jsonObject.getJSONObject("contactusResponse");
			Logger.v("contactusResponse",childJsonObject.toString());
			statusJSON=childJsonObject.getJSONObject("status");
			status=new Status();
			status.setMessage(statusJSON.getString("message"));
			contactusReponse.setStatus(status);
		}catch(JSONException exception){
			Logger.i(CLASS_TAG, "Exception while parsing contact email response: " + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		return contactusReponse;
	}

}
