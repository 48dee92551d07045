/*
 * Builds the body fetching the customer's address for an account and site, nested under
 * getCustomerAddressReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerAddressRequest {

    private static final String CLASS_TAG = "Contact Us: " + GetCustomerAddressRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    /**
     * Only JSONException is caught here. The result is the instance's shared outer object, so a
     * repeat call replaces the same getCustomerAddressReq entry.
     */
    public JSONObject getJsonForCustomerAddressRequest(String accountNumber9, String siteID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteID);
            mainJsonObject.put("getCustomerAddressReq", jsonObject);
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while parsing customer address request: " + exception.toString());
        }
        return mainJsonObject;
    }
}
