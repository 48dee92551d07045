/*
 * Builds the body that finds a user by a token, nesting the token under findUserByTokenReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class LoginTokenRequest {

    private static final String CLASS_TAG = "Login: " + LoginTokenRequest.class.getName();
    private JSONObject mainJsonObject = new JSONObject();

    /**
     * Returns the instance's outer object, so repeat calls overwrite the same findUserByTokenReq
     * entry.
     */
    public JSONObject getJson(String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            mainJsonObject.put("findUserByTokenReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while forming login request: " + ex.toString());
        }
        return mainJsonObject;
    }

}
