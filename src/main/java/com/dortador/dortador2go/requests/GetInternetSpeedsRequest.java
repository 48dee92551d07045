/*
 * Builds the body requesting internet speeds for an account and site under getInternetSpeedsReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInternetSpeedsRequest {

    private static final String CLASS_TAG = "My Services: " + GetInternetSpeedsRequest.class.getName();
    /**
     * There is one outer object per instance: every getJson call overwrites its
     * getInternetSpeedsReq entry and returns that same reference, so earlier returned values
     * change too.
     */
    private JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJson(String accountNumber9, String siteId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteId);
            mainJsonObject.put("getInternetSpeedsReq", jsonObject);
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while parsing internet speeds request: " + exception.toString());
        }
        return mainJsonObject;
    }

}
