/*
 * Builds the JSON body that cancels a recurring payment: accountNumber, mopCode, mopSequence and
 * siteId form a nested "mopKey" object, which sits beside client and statementCode inside
 * "CancelRecurringPaymentRequest".
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class CancelEzPayRequest {

    private static final String CLASS_TAG = SubmitPaymentByCcRequest.class.getName();

    JSONObject mainJsonObject;

    public CancelEzPayRequest() {
        mainJsonObject = new JSONObject();
    }

    public JSONObject getJson(String accountNumber, String siteId,
                              String mopCode, String mopSequence,
                              String client, String statementCode) {
        try {
            //mopKey
            JSONObject jsonObjectForMOP = new JSONObject();
            jsonObjectForMOP.put("accountNumber", accountNumber);
            jsonObjectForMOP.put("mopCode", mopCode);
            jsonObjectForMOP.put("mopSequence", mopSequence);
            jsonObjectForMOP.put("siteId", siteId);


            // The result has the shape {"CancelRecurringPaymentRequest": {"client": ..., "mopKey":
            // {...}, "statementCode": ...}}; note the site key is "siteId" here, while the other
            // requests use "siteID".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("client", client);
            jsonObject.put("mopKey", jsonObjectForMOP);
            jsonObject.put("statementCode", statementCode);

            mainJsonObject.put("CancelRecurringPaymentRequest", jsonObject);

        } catch (Exception e) {
            Logger.i(CLASS_TAG, "Exception while forming request: " + e.toString());
        }
        return mainJsonObject;
    }
}
