/*
 * Builds the JSON body for a payment from bank details: getJson copies its twelve string arguments
 * into an inner object and nests it under "MakePaymentByEftRequest" in an outer object that the
 * instance keeps and returns.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class SubmitPaymentByEftRequest
{
    private static final String CLASS_TAG = SubmitPaymentByCcRequest.class.getName();
    /**
     * Created once per instance and returned by every getJson call, so a second call replaces the
     * wrapped object under the same key, and references returned earlier see the change.
     */
    JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJson(String accountNumber, String siteId, String bankAccountNumber, String bankRoutingNumber, String client, String eftType, String firstName, String lastName, String middleInitial, String paymentAmount, String statementCode, String transactionID)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("accountNumber", accountNumber);
            jsonObject.put("bankAccountNumber", bankAccountNumber);
            jsonObject.put("bankRoutingNumber", bankRoutingNumber);
            jsonObject.put("client", client);
            jsonObject.put("eftType", eftType);
            jsonObject.put("firstName", firstName);
            jsonObject.put("lastName", lastName);
            jsonObject.put("middleInitial", middleInitial);
            jsonObject.put("paymentAmount", paymentAmount);
            jsonObject.put("siteId", siteId);
            jsonObject.put("statementCode", statementCode);
            jsonObject.put("transactionID", transactionID);

            mainJsonObject.put("MakePaymentByEftRequest", jsonObject);
        }
        catch (Exception e)
        {
            // The outer object is still returned, without the wrapper key from this call because
            // that put is the last step.
            Logger.i(CLASS_TAG, "Exception while forming request: " + e.toString());
        }

        return mainJsonObject;
    }
}
