/*
 * Builds the help search body, wrapping the search text as searchString under searchHelpReq.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class HelpSearchRequest {

    private static final String CLASS_TAG = "Help: " + HelpSearchRequest.class.getName();
    JSONObject mainJsonObject = new JSONObject();

    /**
     * The text is sent as given. The outer object is the instance field, so a later search on the
     * same instance replaces the earlier searchHelpReq entry.
     */
    public JSONObject getJsonSearchArticles(String searchText) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("searchString", searchText);
            mainJsonObject.put("searchHelpReq", jsonObject);
        } catch (Exception exception) {
            Logger.i(CLASS_TAG, "Exception while forming search articles request: " + exception.toString());
        }
        return mainJsonObject;
    }
}
