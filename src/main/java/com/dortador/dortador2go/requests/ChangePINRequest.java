/*
 * Builds the JSON body for updating an account PIN, nesting the account number, pin and site ID
 * under "updatePINReq" in a wrapper created per instance.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class ChangePINRequest {
	
	private static final String CLASS_TAG = "My Profile: " + ChangePINRequest.class.getName();

    JSONObject mainJsonObject;


    public ChangePINRequest() {
        mainJsonObject = new JSONObject();
    }

    public JSONObject getJsonForUpdatePINRequest(String accountNumber, String pin, String siteID) {
    	
    	try {
            JSONObject jsonObject = new JSONObject();
            // The parameter is named accountNumber but is sent under the key "accountNumber9".
            jsonObject.put("accountNumber9", accountNumber);
            jsonObject.put("pin", pin);
            jsonObject.put("siteID", siteID);

            mainJsonObject.put("updatePINReq", jsonObject);
            
    	} catch (Exception e) {
    		Logger.i(CLASS_TAG, "Exception while updating pin request: " + e.toString());
    	}
    	
    	return mainJsonObject;
    }
}
