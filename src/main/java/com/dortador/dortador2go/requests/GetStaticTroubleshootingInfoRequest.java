/*
 * Builds the body requesting static troubleshooting info, which takes no parameters.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStaticTroubleshootingInfoRequest {

    private static final String CLASS_TAG = "My Services: " + GetStaticTroubleshootingInfoRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJsonForGetStaticTroubleshootingCallRequest() {
        try {
            // The request key maps to a one-space string rather than a nested object, giving
            // {"getStaticTroubleshootingInfoReq":" "}.
            mainJsonObject.put("getStaticTroubleshootingInfoReq", " ");
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while forming static troubleshooting call request: " + exception.toString());
        }
        return mainJsonObject;
    }
}
