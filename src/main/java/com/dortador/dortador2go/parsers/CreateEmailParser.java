/*
 * Converts the JSON create-primary-email reply into a CreateEmailResponse. The
 * createPrimaryEmailRes object goes through the inherited service-response parser, and on failure
 * the status is swapped for a localized user-creation-failed message.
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

public class CreateEmailParser extends ParserHelper implements GlobalParser {
	private static final String CLASS_TAG = "Profile: " + CreateEmailParser.class.getName(); 

	@Override
	public GlobalResponse parse(Context mContext, Object input) {

		CreateEmailResponse createPrimaryEmailResponse = new CreateEmailResponse();
		JSONObject childJsonObject;
		
		try {
			JSONObject jsonObject = new JSONObject(input.toString());
			childJsonObject = jsonObject.getJSONObject("createPrimaryEmailRes");
			createPrimaryEmailResponse.setServiceResponse(parseServiceResponse(childJsonObject));	
			// On failure the server's status text is overwritten, so callers see only the
			// localized string; on success it stays as parsed. A JSON or IO error skips this step
			// and returns the response without a service response set.
			if (!(createPrimaryEmailResponse.getServiceResponse().isSuccess)) {
				createPrimaryEmailResponse.getServiceResponse().setStatus(mContext.getResources().getString(R.string.user_creation_failed));			
			}
		} catch (JSONException | IOException exception) {
			Logger.i(CLASS_TAG, "Exception while parsing created email response" + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		
		return createPrimaryEmailResponse;
	}
}
