/*
 * Builds the parameterless body requesting static help items under getStaticHelpItemsReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpTopTenRequest {

    private static final String CLASS_TAG = "Help: " + HelpTopTenRequest.class.getName();

    public JSONObject getJsonForTopTenHelpArticles() {

        // A fresh outer object is created on each call, so instances keep no state, and the key
        // maps to a plain string value rather than a nested object.
        JSONObject mainJsonObject = new JSONObject();
        try {
            mainJsonObject.put("getStaticHelpItemsReq", "");
        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while forming top ten help articles request: " + exception.toString());
        }
        return mainJsonObject;
    }
}
