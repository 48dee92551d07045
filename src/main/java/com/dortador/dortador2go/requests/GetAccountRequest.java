/*
 * Builds the account lookup body, pairing a site ID with an account number under the accountReq
 * key.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class GetAccountRequest {

    private static final String CLASS_TAG = "Login: " + GetAccountRequest.class.getName();
    private JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJson(String siteId, String accountNumber) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The key is spelled siteID, with a capital ID, although the parameter is siteId.
            jsonObject.put("siteID", siteId);
            jsonObject.put("accountNumber", accountNumber);
            mainJsonObject.put("accountReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while forming login request: " + ex.toString());
        }
        return mainJsonObject;
    }
}
