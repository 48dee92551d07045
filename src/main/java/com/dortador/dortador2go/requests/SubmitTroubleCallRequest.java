/*
 * Builds the JSON body for a trouble call: it sets a schedule date one day after the current
 * moment, joins the problem codes into one string, and nests five fields under
 * "submitTroublecallReq" in an outer object kept by the instance.
 */
package com.dortador.dortador2go.requests;

import android.text.TextUtils;

import com.dortador.dortador2go.utils.DateUtil;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitTroubleCallRequest {

    private static final String CLASS_TAG = "My Services: " + SubmitTroubleCallRequest.class.getName();

    JSONObject mainJsonObject = new JSONObject();

    public JSONObject getJsonForSubmitTroubleCallRequest(String accountNumber9, String siteID, String comments, ArrayList<String> problemCodes) {
        try {
            /*
             * Get schedule date default time interval 24 hours ahead
             */
            Date date = new Date();
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, which fits in an int before it is added to the
            // long millisecond timestamp.
            Date scheduleDate = new Date(date.getTime() + (1000 * 60 * 60 * 24));

            /*
             * Format the schedule date
             */
            String scheduleStartDateYYYYMMDD = DateUtil.yyyyMMddDateFormatter().format(scheduleDate);
            /*
             * Join problem codes <String> with ", " formatting
             */
            String problemCodesString = TextUtils.join(", ", problemCodes);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountNumber9", accountNumber9);
            jsonObject.put("comments", comments);
            jsonObject.put("problemCodes", problemCodesString);
            jsonObject.put("scheduleStartDateYYYYMMDD", scheduleStartDateYYYYMMDD);
            jsonObject.put("siteID", siteID);

            mainJsonObject.put("submitTroublecallReq", jsonObject);
        } catch (JSONException e) {
            Logger.i(CLASS_TAG, "Exception while forming trouble call request: " + e.toString());
        }
        return mainJsonObject;
    }
}
