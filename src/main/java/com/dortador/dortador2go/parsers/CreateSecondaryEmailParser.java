/*
 * Converts the JSON create-secondary-email reply into a CreateEmailResponse. The
 * createSecondaryEmailRes object is run through the inherited service-response parser, and a
 * failed result gets the localized user-creation-failed status.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.CreateEmailResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSecondaryEmailParser extends ParserHelper implements GlobalParser {
	private static final String CLASS_TAG = "Profile: " + CreateSecondaryEmailParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		
		CreateEmailResponse createSecondaryEmailResponse = new CreateEmailResponse();
		JSONObject childJsonObject;
		
		try {
			JSONObject jsonObject = new JSONObject(input.toString());
			childJsonObject = jsonObject.getJSONObject("createSecondaryEmailRes");
			createSecondaryEmailResponse.setServiceResponse(parseServiceResponse(childJsonObject));
			// Only an unsuccessful result has its status replaced; a successful one keeps the text
			// parsed from the reply. A JSON or IO error is logged and tracked, and the response is
			// returned without a service response set.
			if (!(createSecondaryEmailResponse.getServiceResponse().isSuccess)) {
				createSecondaryEmailResponse.getServiceResponse().setStatus(mContext.getResources().getString(R.string.user_creation_failed));			
			}
		} catch (JSONException | IOException exception) {
			Logger.i(CLASS_TAG, "Exception while parsing secondary email response" + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		
		return createSecondaryEmailResponse;
	}

}
