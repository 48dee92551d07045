/*
 * Builds the two bodies for recovering a forgotten username. One identifies the customer by
 * account number and PIN; the other asks for the username to be sent to an email address. Both
 * write into one outer object held by the instance under different keys, so calling both on one
 * instance yields an object with both entries.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class ForgotUserNameRequest {

    private static final String CLASS_TAG = "Forgot Username: " + ForgotUserNameRequest.class.getName();
    private JSONObject mainJsonObject = new JSONObject();

    /**
     * forming username reminder request by account number and PIN
     */
    public JSONObject getJsonForUsernameByAccountAndPin(String accountNumber13, String pin) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The key is accountNumber13, matching the parameter name, while other bodies use
            // accountNumber9 or accountNumber.
            jsonObject.put("accountNumber13", accountNumber13);
            jsonObject.put("pin", pin);
            mainJsonObject.put("retrieveUsernameByAccountAndPINReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while forming forgot username by account and pin request: " + ex.toString());
        }
        return mainJsonObject;
    }

    /**
     * forming username reminder request sent to an email address
     */
    public JSONObject getJsonForUsernameToEmailReq(String emailAddress) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("emailAddress", emailAddress);
            mainJsonObject.put("sendUsernameToEmailReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while forming forgot username by email request: " + ex.toString());
        }
        return mainJsonObject;
    }


}
