/*
 * Builds the three bodies of a password-reset exchange: fetch the secret question for a username,
 * validate the answer, then set the new password. All three write into one outer object held by
 * the instance, each under its own key. Calling them in turn on the same instance therefore
 * returns an object that carries every step's entry so far.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class ForgotPasswordRequest {
    private static final String CLASS_TAG = "Forgot Password: " + ForgotPasswordRequest.class.getName();
    private JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJsonForSecretQuestionByUsername(String username) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            mainJsonObject.put("retrieveSecretQuestionByUsernameReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while forming secret question by username request: " + ex.toString());
        }
        return mainJsonObject;

    }

    /**
     * Places the answer alongside the username under validateSecretAnswerReq; exceptions here are
     * caught without any Logger call.
     */
    public JSONObject getJsonForSecretAnswer(String username, String answer) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("answer", answer);
            jsonObject.put("username", username);
            mainJsonObject.put("validateSecretAnswerReq", jsonObject);
        } catch (Exception ex) {
        }
        return mainJsonObject;

    }


    /**
     * Sends the new password together with the username under changePasswordReq, again with no
     * Logger call on failure.
     */
    public JSONObject getJsonForChangePassword(String username, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("password", password);
            jsonObject.put("username", username);
            mainJsonObject.put("changePasswordReq", jsonObject);
        } catch (Exception ex) {
        }
        return mainJsonObject;
    }

}
