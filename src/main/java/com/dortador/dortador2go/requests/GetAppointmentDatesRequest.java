/*
 * Builds the body asking for appointment dates for an order from the account, site, order number
 * and a date string, nested under getAppointmentDatesReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppointmentDatesRequest {

    private static final String CLASS_TAG = "My Services: " + GetAppointmentDatesRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    public JSONObject getAppointmentDates(String accountNumber9, String siteID, int orderNumber, String dateStringYYYYMMDD) {
        // The inner object is created before the try and stays local, while the outer object is
        // the instance field reused by every call.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("siteID", siteID);
            // orderNumber is stored as a JSON number, not a string.
            jsonObject.put("orderNumber", orderNumber);
            jsonObject.put("dateStringYYYYMMDD", dateStringYYYYMMDD);
            mainJsonObject.put("getAppointmentDatesReq", jsonObject);
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while parsing appointment dates request: " + exception.toString());
        }
        return mainJsonObject;
    }
}
