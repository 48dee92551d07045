/*
 * Checks the validateSecretAnswerRes reply and returns a
 * ForgotPasswordValidateSecretAnswerResponse carrying only the service response, with no other
 * fields read from the reply.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.ForgotPasswordValidateSecretAnswerResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordValidateSecretAnswerParser extends ParserHelper implements GlobalParser {
    private static final String CLASS_TAG = "Forgot Password: " + ForgotPasswordValidateSecretAnswerParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object response) {
        ForgotPasswordValidateSecretAnswerResponse forgotPasswordResponse = new ForgotPasswordValidateSecretAnswerResponse();
        try {
            JSONObject json = new JSONObject(response.toString());
            JSONObject childJsonObject = json.getJSONObject("validateSecretAnswerRes");
            forgotPasswordResponse.setServiceResponse(parseServiceResponse(childJsonObject));
            // When the parsed service response reports failure, isSuccess stays false and only the
            // status text is replaced by the could_not_valid_answer string.
            if (!forgotPasswordResponse.getServiceResponse().isSuccess) {
                forgotPasswordResponse.getServiceResponse().setStatus(context.getResources().getString(R.string.could_not_valid_answer));
            }
        } catch (JSONException | IOException e) {
            // If the JSON is malformed or validateSecretAnswerRes is absent, the response goes
            // back with whatever service response it held before the failing step.
            Logger.i(CLASS_TAG, "Exception while parsing validate secret question response: " + e.toString());
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
        return forgotPasswordResponse;
    }
}
