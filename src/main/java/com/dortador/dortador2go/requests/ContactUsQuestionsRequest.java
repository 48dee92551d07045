/*
 * Builds the request bodies that ask for the questions offered by one contact method, wrapping a
 * single questionMethodType field under the getRightnowQuestionsReq key. Each method creates a
 * fresh outer object on every call, so instances keep no state between calls, and the two builders
 * differ only in the CHAT or EMAIL value.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsQuestionsRequest {

    private static final String CLASS_TAG = ContactUsQuestionsRequest.class.getName()+"";
    public JSONObject getJsonForChatQuestions() {
        JSONObject mainJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionMethodType","CHAT");
            mainJsonObject.put("getRightnowQuestionsReq", jsonObject);
        } catch (JSONException ex) {
            Logger.i(CLASS_TAG, "Exception while forming service data request: " + ex.toString());
        }
        return mainJsonObject;
    }

    /**
     * Same shape as the chat body, giving
     * {"getRightnowQuestionsReq":{"questionMethodType":"EMAIL"}}.
     */
    public JSONObject getJsonForEmailQuestions() {
        JSONObject mainJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionMethodType", "EMAIL");
            mainJsonObject.put("getRightnowQuestionsReq", jsonObject);
        } catch (JSONException ex) {
            Logger.i(CLASS_TAG, "Exception while forming service data request: " + ex.toString());
        }
        return mainJsonObject;
    }

}
