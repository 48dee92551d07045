/*
 * Builds troubleshooting content for three services, Internet, Television and Telephone, from the
 * static troubleshooting reply. Each section takes its notes and step list from the JSON, while
 * its header and service description are fixed text set here. The sections are read in a fixed
 * order and each one is required. A missing section stops the parse after the earlier ones are
 * stored, and the error is logged and tracked before the response is returned.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GetStaticTroubleshootingInfoResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStaticTroubleshootingParser implements GlobalParser {

    private static final String CLASS_TAG = "My Services: " + GetStaticTroubleshootingParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object input) {

        GetStaticTroubleshootingInfoResponse troubleShootingResponse = new GetStaticTroubleshootingInfoResponse();

        try {
            JSONObject troubleshootingInfoRes = new JSONObject(input.toString()).getJSONObject("getStaticTroubleshootingInfoRes");

            //Internet
            JSONObject internetTroubleshootingObject = troubleshootingInfoRes.getJSONObject("internetTroubleshootingSteps");

            // The header and description are hard-coded; only notes and steps depend on the reply,
            // and missing notes read as an empty string.
            GetStaticTroubleshootingInfoResponse.TroubleshootingServiceType internetObject = new GetStaticTroubleshootingInfoResponse.TroubleshootingServiceType();

            internetObject.setHeader("Try these steps for Internet:");
            internetObject.setNotes(internetTroubleshootingObject.optString("notes"));
            internetObject.setServiceDescription("High-Speed Internet");

            // steps is optional: optJSONArray gives null when it is absent or not an array. The
            // null test in the loop condition then yields an empty list instead of throwing, and
            // the video and telephone loops work the same way.
            JSONArray stepsInternetArray = internetTroubleshootingObject.optJSONArray("steps");

            ArrayList<String> stepInternet = new ArrayList<String>();

            for (int i = 0; stepsInternetArray != null && i < stepsInternetArray.length(); i++) {
                // Steps keep their array order; for example, ["Restart modem","Check cables"]
                // becomes a two-item list with the restart first.
                stepInternet.add(stepsInternetArray.getString(i));
            }

            internetObject.setSteps(stepInternet);

            // The Internet section is stored before Video is read, so it survives a failure in a
            // later section. For example, with videoTroubleshootingSteps missing, only the
            // Internet content is set.
            troubleShootingResponse.setInternetTroubleShootingResponse(internetObject);

            //Video
            JSONObject videoTroubleshootingObject = troubleshootingInfoRes.getJSONObject("videoTroubleshootingSteps");

            GetStaticTroubleshootingInfoResponse.TroubleshootingServiceType videoObject = new GetStaticTroubleshootingInfoResponse.TroubleshootingServiceType();

            videoObject.setHeader("Try these steps for Television:");
            videoObject.setNotes(videoTroubleshootingObject.optString("notes"));
            videoObject.setServiceDescription("Television");

            JSONArray stepsVideoArray = videoTroubleshootingObject.optJSONArray("steps");

            ArrayList<String> stepVideo = new ArrayList<String>();

            for (int i = 0; stepsVideoArray != null && i < stepsVideoArray.length(); i++) {
                stepVideo.add(stepsVideoArray.getString(i));
            }

            videoObject.setSteps(stepVideo);

            // Stored before the Telephone section is looked up, so it survives a failure there.
            troubleShootingResponse.setVideoTroubleShootingResponse(videoObject);

            //Telephone
            JSONObject phoneTroubleshootingObject = troubleshootingInfoRes.getJSONObject("phoneTroubleshootingSteps");

            GetStaticTroubleshootingInfoResponse.TroubleshootingServiceType telephoneObject = new GetStaticTroubleshootingInfoResponse.TroubleshootingServiceType();

            telephoneObject.setHeader("Try these steps for Telephone:");
            telephoneObject.setNotes(phoneTroubleshootingObject.optString("notes"));
            telephoneObject.setServiceDescription("Telephone");

            JSONArray stepsTelephoneArray = phoneTroubleshootingObject.optJSONArray("steps");

            ArrayList<String> stepTelephone = new ArrayList<String>();

            for (int i = 0; stepsTelephoneArray != null && i < stepsTelephoneArray.length(); i++) {
                stepTelephone.add(stepsTelephoneArray.getString(i));
            }

            telephoneObject.setSteps(stepTelephone);

            troubleShootingResponse.setTelephoneTroubleShootingResponse(telephoneObject);

        } catch (JSONException exception) {
            Logger.i(CLASS_TAG, "Exception while parsing troubleshooting response: " + exception.toString());

            CommonUtils.trackExceptionWithDescription(context, exception, false);
        }

        return troubleShootingResponse;
    }
}
