/*
 * Builds two bodies: a static-data request keyed by a date string, and a service-data request
 * describing the app and device through CommonUtils values. The static-data builder writes into
 * the instance's outer object. The service-data builder creates a new local outer object that
 * shadows the field, so its result never carries a getStaticDataReq entry.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceAndStaticDataRequest {

    private static final String CLASS_TAG = GetServiceAndStaticDataRequest.class.getName();
    private JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJsonForGetStaticData(String dateTimeStamp) {

        try {
            JSONObject jsonObject = new JSONObject();
            // The parameter is named dateTimeStamp but is sent under dateStringYYYYMMDD.
            jsonObject.put("dateStringYYYYMMDD", dateTimeStamp);
            mainJsonObject.put("getStaticDataReq", jsonObject);
        } catch (Exception ex) {
            Logger.i(CLASS_TAG, "Exception while forming static data request: " + ex.toString());
        }
        return mainJsonObject;

    }

    public JSONObject getJsonForgetServiceData() {
        JSONObject mainJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            // The version, device details and vendor identifier are read from CommonUtils each
            // time this method runs.
            jsonObject.put("appVersion", CommonUtils.getAppVersion());
            jsonObject.put("deviceInfo", CommonUtils.getDeviceDetails());
            jsonObject.put("identifierForVendor", CommonUtils.getIdForVendor());
            mainJsonObject.put("getServiceDataReq", jsonObject);
        } catch (JSONException ex) {
            Logger.i(CLASS_TAG, "Exception while forming service data request: " + ex.toString());
        }
        return mainJsonObject;
    }

}
