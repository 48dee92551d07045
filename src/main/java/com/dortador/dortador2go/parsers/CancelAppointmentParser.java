/*
 * Parses the cancelAppointmentRes object of a JSON reply into a CancelAppointmentResponseDto and
 * delegates the common success and status fields to parseServiceResponse from ParserHelper. When
 * that result reports failure, the status is replaced by a localized failure message from string
 * resources. JSON and IO errors are logged and tracked, and the response is returned either way.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.CancelAppointmentResponseDto;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for cancel appointment response
 */
public class CancelAppointmentParser  extends ParserHelper implements GlobalParser {
    private static final String CLASS_TAG = "My Services: " +
                                            CancelAppointmentParser.class.getName();

    @Override
    public GlobalResponse parse(Context mContext, Object response) {
        CancelAppointmentResponseDto cancelAppointmentResponse = new CancelAppointmentResponseDto();
        try {
            JSONObject mainJsonObject = new JSONObject(response.toString()).
                    getJSONObject("cancelAppointmentRes");
            cancelAppointmentResponse.setServiceResponse(parseServiceResponse(mainJsonObject));
            // On failure the server's status text is discarded in favour of the resource string,
            // so callers get the same message for every failed cancellation.
            if (!cancelAppointmentResponse.getServiceResponse().isSuccess) {
                cancelAppointmentResponse.getServiceResponse().setStatus(mContext.getResources()
                        .getString(R.string.user_creation_failed));
            }
        } catch (JSONException | IOException exception) {
            Logger.i(CLASS_TAG,"Exception while parsing cancel appointment response: " + exception.toString());
            CommonUtils.trackExceptionWithDescription(mContext, exception, false);
        }

        return cancelAppointmentResponse;
    }
}
