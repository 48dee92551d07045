/*
 * Parses verifyRegistrationForAccountAndPINRes into a VerifyAccountResponse: first the common
 * service response through ParserHelper.parseServiceResponse, then, when an unregisteredUser
 * object is present, the alternate email and the first and last name from its summary.
 * JSONException and IOException are both logged and reported, and the response is returned with
 * whatever was set before the failure.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.VerifyAccountResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAccountParser extends ParserHelper implements GlobalParser {

	private static final String CLASS_TAG = "Sign Up: "+VerifyAccountParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object result) {
		VerifyAccountResponse verifyAccount = new VerifyAccountResponse();
		try {
			JSONObject jsonObject = new JSONObject(result.toString());
			JSONObject rootObject = jsonObject.getJSONObject("verifyRegistrationForAccountAndPINRes");

			// Runs before the user details so the service response is kept even if they fail to
			// parse; parseServiceResponse is the call that can throw IOException here.
			verifyAccount.setServiceResponse(parseServiceResponse(rootObject));

			// A missing key, a JSON null or a non-object value all skip the user details.
			if (rootObject.has("unregisteredUser") && rootObject.optJSONObject("unregisteredUser") != null) 
			{
				JSONObject unregisteredUserObject = rootObject.getJSONObject("unregisteredUser");
				verifyAccount.setAlternateEmail(unregisteredUserObject.optString("alternateEmailAddress"));

				// A missing summary throws after the alternate email is set, so that email stays
				// while both names remain unset.
				JSONObject summaryObj = unregisteredUserObject.getJSONObject("summary");
				verifyAccount.setFirstName(summaryObj.optString("firstName"));
				verifyAccount.setLastName(summaryObj.optString("lastName"));
			}
		} catch (JSONException | IOException exception) {
			Logger.i(CLASS_TAG, "Exception while parsing account verification response: "+exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
											
				
		return verifyAccount;
	}

}
