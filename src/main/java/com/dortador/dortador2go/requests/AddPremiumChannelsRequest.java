/*
 * Builds the JSON body for adding premium channels: getJson copies the account, site, contact and
 * service-code strings into an inner object and nests it under "addPremiumChannelsReq" in a
 * wrapper created once by the constructor, so repeated calls on one instance overwrite that key on
 * the same returned object.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPremiumChannelsRequest {

    private static final String CLASS_TAG = "My Services :" + AddPremiumChannelsRequest.class.getName();
    private JSONObject mainJsonObject;

    public AddPremiumChannelsRequest() {
        mainJsonObject = new JSONObject();
    }

    public JSONObject getJson(String accountNumber9, String siteID, String firstName, String lastName, String emailAddress, String serviceCodes) {

        try {
            // With org.json a null value removes the key instead of storing null, so a missing
            // argument leaves that field out of the request.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteID);
            jsonObject.put("channelServiceCodes",serviceCodes);
            jsonObject.put("emailAddress", emailAddress);
            jsonObject.put("firstName", firstName);
            jsonObject.put("lastName", lastName);

            mainJsonObject.put("addPremiumChannelsReq", jsonObject);

        } catch (JSONException e) {
            // On failure the wrapper is still returned as it stands, possibly without the nested
            // request.
            Logger.i(CLASS_TAG, "Exception while creating   Add Premium Channels Request " + e.toString());
        }
        return mainJsonObject;
    }

}
