/*
 * Reads the retrieveUsernameByAccountAndPINRes reply into a ForgotUsernameByAccountResponse: the
 * username is copied only on success, and a failure gets the could_not_retrieve_username text as
 * its status.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.ForgotUsernameByAccountResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotUsernameByAccountParser extends ParserHelper implements GlobalParser {
    private static final String CLASS_TAG = "Forgot Username: " + ForgotUsernameByAccountParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object response) {
        ForgotUsernameByAccountResponse forgotUsernameAccountResponse = new ForgotUsernameByAccountResponse();
        try {
            JSONObject json = new JSONObject(response.toString());
            JSONObject childJsonObject = json.getJSONObject("retrieveUsernameByAccountAndPINRes");
            forgotUsernameAccountResponse.setServiceResponse(parseServiceResponse(childJsonObject));
            // optString yields "" when username is absent, so a success reply without that key
            // gives an empty username rather than an error.
            if (forgotUsernameAccountResponse.getServiceResponse().isSuccess)
                forgotUsernameAccountResponse.setUsername(childJsonObject.optString("username"));
			else {
				forgotUsernameAccountResponse.getServiceResponse().setStatus(context.getResources().getString(R.string.could_not_retrieve_username));
			}
        } catch (JSONException | IOException e) {
            // Exceptions are logged under CLASS_TAG and tracked without rethrowing, so the caller
            // gets the response object with whatever was set before the failure.
            Logger.i(CLASS_TAG, "Exception while parsing forgot username by account response: " + e.toString());
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
        return forgotUsernameAccountResponse;
    }
}
