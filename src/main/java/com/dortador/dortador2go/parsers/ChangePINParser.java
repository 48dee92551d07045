/*
 * Parses the updatePINRes object of a JSON PIN-change reply into a ChangePINResponse, using the
 * shared parseServiceResponse from ParserHelper. A failed result has its status replaced with a
 * localized failure message. A JSONException or IOException is logged and tracked, and the
 * response is still returned.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.ChangePINResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser to handle change PIN service response
 */
public class ChangePINParser extends ParserHelper implements GlobalParser {

    private static final String CLASS_TAG = "Profile: " +
             ChangePINParser.class.getName();

    @Override
    public GlobalResponse parse(Context mContext, Object response) {

        ChangePINResponse changePINRes = new ChangePINResponse();
        try{
            JSONObject childJsonObject = new JSONObject(response.toString()).
                   getJSONObject("updatePINRes");

            changePINRes.setServiceResponse(parseServiceResponse(childJsonObject));


            // The same failure resource as the cancel-appointment parser is used here, and it
            // replaces any status the server sent.
            if(!changePINRes.getServiceResponse().isSuccess) {
                changePINRes.getServiceResponse().setStatus(mContext.getResources()
                        .getString(R.string.user_creation_failed));
            }

        } catch (JSONException | IOException exception) {
            Logger.i(CLASS_TAG, "Exception while parsing change pin response" + exception.toString());
            CommonUtils.trackExceptionWithDescription(mContext, exception, false);
        }

        return changePINRes;
    }
}
