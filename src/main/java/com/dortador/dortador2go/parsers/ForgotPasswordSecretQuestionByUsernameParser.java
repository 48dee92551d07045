/*
 * Fetches the secret question from the retrieveSecretQuestionByUsernameRes reply and stores it in
 * a ForgotPasswordSecretQuestionResponse, but only when the service call succeeded and the
 * question text is usable.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;
import android.text.TextUtils;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.ForgotPasswordSecretQuestionResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordSecretQuestionByUsernameParser extends ParserHelper implements GlobalParser {
    private static final String CLASS_TAG = "Forgot Password: " + ForgotPasswordSecretQuestionByUsernameParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object response) {
        ForgotPasswordSecretQuestionResponse forgotPasswordResponse = new ForgotPasswordSecretQuestionResponse();
        try {
            JSONObject json = new JSONObject(response.toString());
            JSONObject childJsonObject = json.getJSONObject("retrieveSecretQuestionByUsernameRes");
            forgotPasswordResponse.setServiceResponse(parseServiceResponse(childJsonObject));
            // A success reply with a missing, empty or whitespace-only question, such as "   ", is
            // turned into a failure: the status becomes failed_to_retrieve_question and isSuccess
            // is forced to false, so a blank question is not reported as success.
            if (!forgotPasswordResponse.getServiceResponse().isSuccess || TextUtils.isEmpty(childJsonObject.optString("question"))
                    || childJsonObject.optString("question").trim().length() <= 0) {
                forgotPasswordResponse.getServiceResponse().setStatus(context.getResources().getString(R.string.failed_to_retrieve_question));
                forgotPasswordResponse.getServiceResponse().setIsSuccess(false);
            } else
                forgotPasswordResponse.setQuestion(childJsonObject.optString("question"));
        } catch (JSONException | IOException e) {
            // On a parse error the question stays unset and the exception is logged and tracked
            // instead of being rethrown.
            Logger.i(CLASS_TAG, "Exception while parsing secret question response: " + e.toString());
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
        return forgotPasswordResponse;
    }
}
