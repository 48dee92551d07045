/*
 * Parses the JSON reply to deleting a secondary user into a DeleteSecondaryUserResponse. The
 * deleteSecondaryUserRes object goes through the inherited service-response parser, and a failure
 * swaps in a localized delete-failed status.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.DeleteSecondaryUserResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteSecondaryUserParser extends ParserHelper implements GlobalParser {
	private static final String CLASS_TAG = "Profile: " + DeleteSecondaryUserParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {

		DeleteSecondaryUserResponse deleteSecondaryUserResponse = new DeleteSecondaryUserResponse();
		
		try {
			JSONObject jsonObject = new JSONObject(input.toString());
			JSONObject childJsonObject = jsonObject.getJSONObject("deleteSecondaryUserRes");
			deleteSecondaryUserResponse.setServiceResponse(parseServiceResponse(childJsonObject));	
			// The server's status text survives only on success. On failure callers see the
			// user_delete_failed string instead. A JSON or IO error skips this check and returns
			// the response without a service response set.
			if (!(deleteSecondaryUserResponse.getServiceResponse().isSuccess)) {
				deleteSecondaryUserResponse.getServiceResponse().setStatus(mContext.getResources().getString(R.string.user_delete_failed));			
			}
		} catch (JSONException | IOException exception) {
			Logger.i(CLASS_TAG, "Exception while parsing delete secondary user response" + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		
		return deleteSecondaryUserResponse;
	}
}
