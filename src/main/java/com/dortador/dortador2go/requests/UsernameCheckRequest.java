/*
 * Builds the JSON body for a username check by nesting the username under "checkUsernameReq" in an
 * outer object that the instance keeps and returns on every call.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class UsernameCheckRequest {

    private static final String CLASS_TAG = "Profile: " + UsernameCheckRequest.class.getName();
    private JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJson(String username) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("username", username);

            mainJsonObject.put("checkUsernameReq", jsonObject);
        } catch (Exception e) {
            Logger.i(CLASS_TAG, "Exception while forming username availability request: " + e.toString());
        }
        return mainJsonObject;
    }
}
