/*
 * Builds the body that looks up a user by username, nested under the findUserReq key.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class FindUserRequest {
    private static final String CLASS_TAG = "Profile: " + FindUserRequest.class.getName();

    /**
     * Shared across calls on this instance: each call replaces findUserReq and returns this same
     * object.
     */
    JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJsonForMyProfileFindUser(String username) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            mainJsonObject.put("findUserReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while forming user request: " + ex.toString());
        }
        return mainJsonObject;
    }

}
