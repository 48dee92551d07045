/*
 * Builds the JSON body for an internet speed upgrade: getJson puts six string arguments into an
 * inner object and nests it under "upgradeInternetSpeedReq" in an outer object that the instance
 * keeps and returns on every call.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInternetSpeedRequest {

    private static final String CLASS_TAG = "My Services:" + UpgradeInternetSpeedRequest.class.getName();

    private JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJson(String accountNumber9, String siteID, String firstName, String lastName, String emailAddress, String upgradeSpeedServiceCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteID);
            jsonObject.put("upgradeSpeedServiceCode", upgradeSpeedServiceCode);
            jsonObject.put("emailAddress", emailAddress);
            jsonObject.put("firstName", firstName);
            jsonObject.put("lastName", lastName);

            mainJsonObject.put("upgradeInternetSpeedReq", jsonObject);
        } catch (JSONException e) {
            Logger.i(CLASS_TAG, "Exception while forming internet speed request: " + e.toString());
        }
        return mainJsonObject;
    }

}
