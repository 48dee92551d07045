/*
 * Builds the body for creating a primary email address, nesting the username and email address
 * under the createPrimaryEmailReq key.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class CreatePrimaryEmailRequest {
    private static final String CLASS_TAG = "Profile: " + CreatePrimaryEmailRequest.class.getName();
    /**
     * The outer object lives on the instance, so each call writes into and returns the same
     * object, replacing its previous createPrimaryEmailReq entry.
     */
    JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJson(String username, String email) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("emailAddress", email);
            mainJsonObject.put("createPrimaryEmailReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while creating primary email request: " + ex.toString());
        }
        return mainJsonObject;
    }
}
