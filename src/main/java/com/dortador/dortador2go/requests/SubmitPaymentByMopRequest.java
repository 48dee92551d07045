/*
 * Builds the JSON body for a payment made with a mopCode and mopSequence: getJson puts eight
 * string arguments into an inner object and nests it under "MakePaymentWithMopRequest" in an outer
 * object kept by the instance.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class SubmitPaymentByMopRequest
{
    private static final String CLASS_TAG = SubmitPaymentByCcRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJson(String accountNumber, String siteId, String client, String mopCode, String mopSequence, String paymentAmount, String statementCode, String transactionID)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("accountNumber", accountNumber);
            jsonObject.put("client", client);
            jsonObject.put("mopCode", mopCode);
            jsonObject.put("mopSequence", mopSequence);
            jsonObject.put("paymentAmount", paymentAmount);
            jsonObject.put("siteId", siteId);
            jsonObject.put("statementCode", statementCode);
            jsonObject.put("transactionID", transactionID);

            mainJsonObject.put("MakePaymentWithMopRequest", jsonObject);
        }
        catch (Exception e)
        {
            Logger.i(CLASS_TAG, "Exception while forming request: " + e.toString());
        }

        // The same instance-held object comes back on each call, so reusing one request object
        // overwrites the earlier body in place.
        return mainJsonObject;
    }
}
