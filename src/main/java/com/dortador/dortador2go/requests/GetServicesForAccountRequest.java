/*
 * Builds the body listing the services on an account at a site, under getServicesForAccountReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServicesForAccountRequest {

    private static final String CLASS_TAG = "My Services: " + GetServicesForAccountRequest.class.getName();
    private JSONObject mainJsonObject = new JSONObject();

    /**
     * Writes into the outer object kept on the instance, so each call returns the same reference
     * with its entry replaced. JSON failures are passed to Logger.i, and the object is still
     * returned, possibly without the new entry.
     */
    public JSONObject getJson(String accountNumber9, String siteId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteId);
            mainJsonObject.put("getServicesForAccountReq", jsonObject);
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while forming services for account request: " + exception.toString());
        }
        return mainJsonObject;
    }
}
