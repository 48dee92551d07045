/*
 * Parses the sendUsernameToEmailRes reply into a ForgotUsernameByEmailResponse, reading the nested
 * emailStatuses object for the address and send status only when the service call succeeded.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.ForgotUsernameByEmailResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotUsernameByEmailParser extends ParserHelper implements GlobalParser {
    private static final String CLASS_TAG = "Forgot Username: " + ForgotUsernameByEmailParser.class.getName();


    @Override
    public GlobalResponse parse(Context context, Object response) {
        ForgotUsernameByEmailResponse forgotUsernameEmailResponse = new ForgotUsernameByEmailResponse();
        try {
            JSONObject json = new JSONObject(response.toString());
            JSONObject mainJsonObject = json.getJSONObject("sendUsernameToEmailRes");
            forgotUsernameEmailResponse.setServiceResponse(parseServiceResponse(mainJsonObject));
            // Unlike opt calls, getJSONObject, getString and getBoolean throw when emailStatuses
            // or its keys are missing, so a success reply without them ends in the catch, possibly
            // with the address set but the status not.
            if (forgotUsernameEmailResponse.getServiceResponse().isSuccess) {
                JSONObject childJsonObject = mainJsonObject.getJSONObject("emailStatuses");
                forgotUsernameEmailResponse.setEmailAddress(childJsonObject.getString("emailAddress"));
                forgotUsernameEmailResponse.setEmailStatus(childJsonObject.getBoolean("emailStatus"));

			} else {
				forgotUsernameEmailResponse.getServiceResponse().setStatus(context.getResources().getString(R.string.could_not_send_username));
			}
        } catch (JSONException | IOException e) {
            // Any such exception is logged and tracked, and the response keeps the service
            // response already parsed, which may still say success.
            Logger.i(CLASS_TAG, "Exception while parsing forgot username by email response: " + e.toString());
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
        return forgotUsernameEmailResponse;
    }


}
