/*
 * Builds the body requesting outages for an account at a site, nested under getOutagesReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOutagesRequest {

    private static final String CLASS_TAG = "My Services: " + GetOutagesRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    /**
     * The account goes under accountNumber9 and the site under siteID. The returned object is the
     * instance field, so repeated calls share and overwrite it.
     */
    public JSONObject getJsonForOutagesRequest(String accountNumber9, String siteID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteID);
            mainJsonObject.put("getOutagesReq", jsonObject);
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while forming outages request: " + exception.toString());
        }
        return mainJsonObject;
    }
}
