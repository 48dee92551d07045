/*
 * Parses the changePasswordRes object of a change-password reply into a
 * ForgotPasswordByChangePasswordResponse, using ParserHelper.parseServiceResponse for the success
 * flag and status.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.ForgotPasswordByChangePasswordResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordByChangePasswordParser extends ParserHelper implements GlobalParser {
    private static final String CLASS_TAG = "Forgot Password: " + ForgotPasswordByChangePasswordParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object response) {
        ForgotPasswordByChangePasswordResponse forgotPasswordResponse = new ForgotPasswordByChangePasswordResponse();
        try {
            JSONObject json = new JSONObject(response.toString());
            JSONObject childJsonObject = json.getJSONObject("changePasswordRes");
            forgotPasswordResponse.setServiceResponse(parseServiceResponse(childJsonObject));
			// A failed call has its server status replaced by the change_password_error string, so
			// the user sees local text rather than the server's message; the success flag itself
			// is left as parsed.
			if (!forgotPasswordResponse.getServiceResponse().isSuccess) {
				forgotPasswordResponse.getServiceResponse().setStatus(context.getResources().getString(R.string.change_password_error));
			}
        } catch (JSONException | IOException e) {
           // Errors are logged and tracked without rethrowing, and the partly filled response is
           // still returned.
           Logger.i(CLASS_TAG, "Exception while parsing reset password response: " + e.toString());
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
        return forgotPasswordResponse;
    }
}
