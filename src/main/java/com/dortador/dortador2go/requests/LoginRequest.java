/*
 * Builds the login body, nesting the username and password under loginReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class LoginRequest {

    private static final String CLASS_TAG = "Login: " + LoginRequest.class.getName();
    /**
     * Kept per instance: each getJson call overwrites loginReq in this object and returns it.
     */
    private JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJson(String username, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            // The password is placed exactly as passed, with no transformation here.
            jsonObject.put("password", password);
            mainJsonObject.put("loginReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while forming login request: " + ex.toString());
        }
        return mainJsonObject;
    }

}
