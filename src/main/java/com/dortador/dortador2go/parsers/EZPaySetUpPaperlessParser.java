/*
 * Reads the setupPaperlessBillingRes object of a JSON reply into an EZPaySetUpPaperlessResponse,
 * copying its status and success flag straight across with no localized error text.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.EZPaySetUpPaperlessResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EZPaySetUpPaperlessParser implements GlobalParser {
    private static final String CLASS_TAG = "My Bill: " + EZPaySetUpPaperlessParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object response) {
        EZPaySetUpPaperlessResponse paperlessResponse = new EZPaySetUpPaperlessResponse();
        try {
            JSONObject json = new JSONObject(response.toString());
            JSONObject childJsonObject = json.getJSONObject("setupPaperlessBillingRes");
            // optString and optBoolean turn a missing status into "" and a missing success into
            // false, so an absent flag reads as failure.
            paperlessResponse.setStatus(childJsonObject.optString("status"));
            paperlessResponse.setSuccess(childJsonObject.optBoolean("success"));
        } catch (JSONException e) {
           // When the reply is not JSON or lacks setupPaperlessBillingRes, neither field is set
           // and the response keeps its defaults.
           Logger.i(CLASS_TAG, "Exception while parsing EZPay setup paperless response: " + e.toString());
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
        return paperlessResponse;
    }
}
