/*
 * Builds the body requesting premium channels for an account and site under getPremiumChannelsReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPremiumChannelsRequest {

    private static final String CLASS_TAG = "My Services: " + GetPremiumChannelsRequest.class.getName();
    private JSONObject mainJsonObject = new JSONObject();

    /**
     * Produces {"getPremiumChannelsReq":{"accountNumber9":a,"siteID":s}}. The outer object is
     * reused across calls on one instance, so each call replaces the previous entry.
     */
    public JSONObject getJson(String accountNumber9, String siteId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteId);
            mainJsonObject.put("getPremiumChannelsReq", jsonObject);
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while forming premium channels request: " + exception.toString());
        }
        return mainJsonObject;
    }
}
