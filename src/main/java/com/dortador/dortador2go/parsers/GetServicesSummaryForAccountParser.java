/*
 * Copies the success flag, status and four has-service flags from the services-summary reply onto
 * a GetServicesSummaryForAccountResponse. Every lookup uses an opt getter, so missing parts leave
 * defaults, and only unparsable input text reaches the catch, which logs and tracks it.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GetServicesSummaryForAccountResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServicesSummaryForAccountParser implements GlobalParser {

    private static final String CLASS_TAG = "My Services: " + GetServicesSummaryForAccountParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object input) {

        JSONObject responseObject;
        GetServicesSummaryForAccountResponse servicesSummaryResponse = new GetServicesSummaryForAccountResponse();

        try {
            responseObject = new JSONObject(input.toString());

            // Without the root object nothing is set, and the response keeps its defaults.
            if (responseObject.optJSONObject("getServicesSummaryForAccountRes") != null) {

                servicesSummaryResponse.setSuccess(responseObject.optJSONObject("getServicesSummaryForAccountRes").optBoolean("success"));
                servicesSummaryResponse.setStatus(responseObject.optJSONObject("getServicesSummaryForAccountRes").optString("status"));

                JSONObject childJSONObject = responseObject.optJSONObject("getServicesSummaryForAccountRes").optJSONObject("summary");

                // With no summary object, success and status are still kept but the four flags are
                // not set. Inside summary, a missing flag reads as false.
                if (childJSONObject != null) {
                    servicesSummaryResponse.setHasHSI(childJSONObject.optBoolean("hasHSI"));
                    servicesSummaryResponse.setHasPhone(childJSONObject.optBoolean("hasPhone"));
                    servicesSummaryResponse.setHasSecurity(childJSONObject.optBoolean("hasSecurity"));
                    servicesSummaryResponse.setHasVideo(childJSONObject.optBoolean("hasVideo"));
                }
            }
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while parsing service summary response: " + exception.toString());

            CommonUtils.trackExceptionWithDescription(context, exception, false);
        }

        return servicesSummaryResponse;
    }

}
