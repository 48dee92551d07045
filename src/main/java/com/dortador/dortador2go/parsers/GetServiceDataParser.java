/*
 * Reads the service-data reply into a key-to-URL map by walking
 * getServiceDataRes.keyUrlPairs.entry and storing each entry's key and value. Parsing errors are
 * logged and tracked, and the response is returned either way.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GetServiceDataResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceDataParser implements GlobalParser {

    private static final String CLASS_TAG = GetServiceDataParser.class.getName();

    @Override
    public GlobalResponse parse(Context mContext, Object input) {

        HashMap<String, String> urlMap = new HashMap<String, String>();

        GetServiceDataResponse serviceUrlValues = new GetServiceDataResponse();

        try {
            JSONArray entryJsonArray = new JSONObject(input.toString()).getJSONObject("getServiceDataRes").getJSONObject("keyUrlPairs").getJSONArray("entry");

            for (int i = 0; i < entryJsonArray.length(); i++) {
                // Each entry needs both key and value. A later entry with a repeated key
                // overwrites the earlier one; for example, two entries keyed "login" leave only
                // the second value.
                urlMap.put(entryJsonArray.getJSONObject(i).getString("key"), entryJsonArray.getJSONObject(i).getString("value"));
            }

            // The map is attached only after every entry has parsed, so one bad entry leaves the
            // response without any map.
            serviceUrlValues.setUrlMapList(urlMap);

        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while parsing service data response: " + exception.toString());

            CommonUtils.trackExceptionWithDescription(mContext, exception, false);
        }

        return serviceUrlValues;
    }

}
