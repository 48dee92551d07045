/*
 * Builds the body for deleting a user's email, holding only the username under deleteEmailReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class DeleteUserEmailRequest {

    private static final String CLASS_TAG = "Profile: " + DeleteUserEmailRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    /**
     * Writes into the instance-wide outer object, so every call returns that same object with its
     * deleteEmailReq entry replaced.
     */
    public JSONObject getJsonForDeleteEmailRequest(String username) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username",username);
            mainJsonObject.put("deleteEmailReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while delete user email request: " + ex.toString());
        }
        return mainJsonObject;
    }
}
