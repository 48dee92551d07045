/*
 * Builds the JSON body that cancels an appointment order, nesting account number, site ID and
 * order number under "cancelAppointmentReq" in a wrapper held per instance.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelAppointmentRequest {

    private static final String CLASS_TAG = "My Services: " + CancelAppointmentRequest.class.getName();
    /**
     * Package-private, so other classes in this package can reach the wrapper directly.
     */
    JSONObject mainJsonObject;


    public CancelAppointmentRequest() {
        mainJsonObject = new JSONObject();
    }

    public JSONObject getJSONForCancellingAppointments(String accountNumber9, String siteID, String orderNumber, boolean cancelConfirmed) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteID);
            jsonObject.put("orderNumber", orderNumber);
            // The fixed reasonCode is added only when cancelConfirmed is true; with false the key
            // is absent, not empty.
            if (cancelConfirmed) {
                jsonObject.put("reasonCode", "60");
            }

            mainJsonObject.put("cancelAppointmentReq", jsonObject);
        } catch (JSONException e) {
            Logger.i(CLASS_TAG, "Exception while bill statement record request: " + e.toString());
        }


        return mainJsonObject;
    }
}
