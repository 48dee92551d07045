/*
 * Builds the body that creates a secondary email, linking it to the primary account by placing
 * primaryUsername beside secondaryUsername and emailAddress under createSecondaryEmailReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class CreateSecondaryEmailRequest {
    private static final String CLASS_TAG = "Profile: " + CreateSecondaryEmailRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    /**
     * The argument order differs from the JSON order: the primary username comes last here, so
     * callers must pass the secondary name, then the address, then the primary name.
     */
    public JSONObject getJson(String secondaryUsername, String emailAddress,String primaryUsername) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("primaryUsername", primaryUsername);
            jsonObject.put("secondaryUsername", secondaryUsername);
            jsonObject.put("emailAddress", emailAddress);
            mainJsonObject.put("createSecondaryEmailReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while creating secondary email request: " + ex.toString());
        }
        return mainJsonObject;
    }
}
