/*
 * Builds the JSON body that checks an account number and PIN, nested under
 * "verifyRegistrationForAccountAndPINReq" in an outer object the instance keeps and returns.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class VerifyAccountRequest {

    private static final String CLASS_TAG = "Signup: " + VerifyAccountRequest.class.getName();
    private JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJson(String accountNumber, String pin) {
        try {
            JSONObject jsonObject = new JSONObject();

            // The JSON key is accountNumber13, although the parameter is named accountNumber.
            jsonObject.put("accountNumber13", accountNumber);
            jsonObject.put("pin", pin);

            mainJsonObject.put("verifyRegistrationForAccountAndPINReq", jsonObject);
        } catch (Exception e) {
            Logger.i(CLASS_TAG, "Exception while forming verify account request: " + e.toString());
        }
        return mainJsonObject;
    }
}
