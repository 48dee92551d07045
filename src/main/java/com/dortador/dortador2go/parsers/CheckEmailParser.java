/*
 * Parses the JSON email-availability reply into a CheckEmailResponse. Its checkEmailRes object
 * goes to the inherited service-response parser, and when the call did not succeed the status text
 * is replaced with a localized not-available message.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.CheckEmailResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEmailParser extends ParserHelper implements GlobalParser {
	private static final String CLASS_TAG = "Profile: " + CheckEmailParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {

		CheckEmailResponse checkEmailResponse = new CheckEmailResponse();

		try {
			JSONObject jsonObject = new JSONObject(input.toString());
			JSONObject childJsonObject = jsonObject.getJSONObject("checkEmailRes");
			checkEmailResponse.setServiceResponse(parseServiceResponse(childJsonObject));
			
			// On a failed check the user sees the string resource, not the server's own status
			// text, so the raw child JSON is logged first to keep that text visible.
			if (!(checkEmailResponse.getServiceResponse().isSuccess)) {
				Logger.v("checkEmailResponse", childJsonObject.toString());			
				checkEmailResponse.getServiceResponse().setStatus(mContext.getResources().getString(R.string.email_not_available));
			}
		} catch (JSONException | IOException exception) {
			Logger.i(CLASS_TAG, "Exception while parsing email availability response" + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}

		return checkEmailResponse;
	}

}
