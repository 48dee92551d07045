/*
 * Builds the body listing an account's scheduled appointments under getScheduledAppointmentsReq,
 * sending the account, the site and a boolean flag.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetScheduledAppointmentsRequest {

    private static final String CLASS_TAG = "My Services: " + GetScheduledAppointmentsRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJSONForScheduledAppointments(String accountNumber9, String siteID, boolean forceUpdate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteID);
            // The forceUpdate argument is sent under a different key, fetchFromICOMS, as a JSON
            // boolean. Passing false still includes the key with the value false.
            jsonObject.put("fetchFromICOMS", forceUpdate);
            mainJsonObject.put("getScheduledAppointmentsReq", jsonObject);
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while forming scheduled appt request: " + exception.toString());
        }
        return mainJsonObject;
    }
}
