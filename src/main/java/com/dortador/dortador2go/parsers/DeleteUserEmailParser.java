/*
 * Turns the JSON reply to a delete-email request into a DeleteUserEmailResponse, whose service
 * response comes from the shared ParserHelper and whose status is swapped for a localized error
 * text when the call failed.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.DeleteUserEmailResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteUserEmailParser extends ParserHelper implements GlobalParser {
    private static final String CLASS_TAG = "Profile: " + DeleteUserEmailParser.class.getName();


    @Override
    public GlobalResponse parse(Context context, Object response) {
        DeleteUserEmailResponse deleteUserEmailResponse = new DeleteUserEmailResponse();
        try {
            JSONObject json = new JSONObject(response.toString());
            JSONObject childJsonObject = json.getJSONObject("deleteEmailRes");
            deleteUserEmailResponse.setServiceResponse(parseServiceResponse(childJsonObject));
            // On failure the raw deleteEmailRes object is logged before its status text is
            // replaced, so the server's own wording survives only in the log.
            if (!deleteUserEmailResponse.getServiceResponse().isSuccess) {
                Logger.v("userDetails", childJsonObject.toString());
                deleteUserEmailResponse.getServiceResponse().setStatus(context.getResources().getString(R.string.error_deleting));
            }
        } catch (JSONException | IOException e) {
            // A parse error is logged and tracked, and the response built so far is returned
            // rather than null.
            Logger.i(CLASS_TAG, "Exception while parsing delete user email response" + e.toString());
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
        return deleteUserEmailResponse;
    }
}
