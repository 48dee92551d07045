/*
 * Builds the body requesting a summary of services for an account and site under
 * getServicesSummaryForAccountReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class GetServicesSummaryForAccountRequest {

    private static final String CLASS_TAG = "My Services: " + GetServicesSummaryForAccountRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJsonSummaryForAccountRequest(String accountNumber9, String siteID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteID);
            mainJsonObject.put("getServicesSummaryForAccountReq", jsonObject);
        } catch (Exception exception) {
            Logger.i(CLASS_TAG, "Exception while forming service summary for account request: " + exception.toString());
        }
        return mainJsonObject;
    }
}
