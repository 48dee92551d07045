/*
 * Builds the local offices lookup body in one of two forms: by account and site, or by zip code.
 * Both write the getLocalOfficesReq key of the same instance-held outer object. A later call on an
 * instance therefore replaces the earlier body rather than merging with it.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class LocalStoresRequest {

    private static final String CLASS_TAG = "Contact Us: " + LocalStoresRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJson(String accountNumber9, String siteID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteID);
            mainJsonObject.put("getLocalOfficesReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while forming local stores request: " + ex.toString());
        }
        return mainJsonObject;
    }

    public JSONObject getJsonWithZipCode(String zipCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The zip form carries only a zip field, with no account or site.
            jsonObject.put("zip", zipCode);
            mainJsonObject.put("getLocalOfficesReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while forming zipcode request: " + ex.toString());
        }
        return mainJsonObject;
    }
}
