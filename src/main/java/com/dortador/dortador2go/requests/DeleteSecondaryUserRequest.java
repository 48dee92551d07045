/*
 * Builds the body for deleting a secondary user, carrying only the username under the
 * deleteSecondaryUserReq key.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class DeleteSecondaryUserRequest  {
    private static final String CLASS_TAG = "Profile: " + DeleteSecondaryUserRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    /**
     * Returns the instance's shared outer object, so a second call replaces its
     * deleteSecondaryUserReq entry rather than building a new body.
     */
    public JSONObject getJsonForMyProfileFindUser(String username) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            mainJsonObject.put("deleteSecondaryUserReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while delete secondary user request: " + ex.toString());
        }
        return mainJsonObject;
    }
}
