/*
 * Maps the getOutagesRes reply into a GetOutagesResponse, taking status and success from it and,
 * when an outage list is present, the id and affected services of its single item. A null reply or
 * one without getOutagesRes becomes a failure with a fixed connection message, and any exception
 * becomes a failure with a generic message.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GetOutagesResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class GetOutagesParser extends ParserHelper implements GlobalParser {
	private static final String CLASS_TAG = "My Services: " + GetOutagesParser.class.getName();

	@Override
	public GlobalResponse parse(Context context, Object response) {
		GetOutagesResponse outagesResponse = new GetOutagesResponse();
		try {
			if (response != null) {
				JSONObject json = new JSONObject(response.toString());
				JSONObject outagesRes = json.optJSONObject("getOutagesRes");
				if (outagesRes != null) {
					outagesResponse.setStatus(outagesRes.optString("status"));
					outagesResponse.setSuccess(outagesRes.optBoolean("success"));
					// Only the object under outageList.item is read; if item is missing or not an
					// object, childJsonObject is null and the NullPointerException lands in the
					// catch below.
					if (outagesRes.optJSONObject("outages") != null && outagesRes.optJSONObject("outages").optJSONObject("outageList") != null) {
						JSONObject childJsonObject = outagesRes.optJSONObject("outages").optJSONObject("outageList").optJSONObject("item");
						outagesResponse.setOutageId(childJsonObject.optString("outageId"));
						outagesResponse.setServiceInternet(childJsonObject.optBoolean("serviceInternet"));
						outagesResponse.setServicePhone(childJsonObject.optBoolean("servicePhone"));
						outagesResponse.setServiceVideo(childJsonObject.optBoolean("serviceVideo"));
					}
				} else {
					outagesResponse.setStatus("We are having difficulty reaching the Dortador servers at this time.");
					outagesResponse.setSuccess(false);
				}
			} else {
				outagesResponse.setStatus("We are having difficulty reaching the Dortador servers at this time.");
				outagesResponse.setSuccess(false);
			}
		} catch (Exception e) {
			Logger.i(CLASS_TAG, "Exception while parsing outages response: " + e.toString());
			CommonUtils.trackExceptionWithDescription(context, e, false);
			// Since every exception type is caught here, this overwrites whatever status and
			// success were set before the failure.
			outagesResponse.setStatus("There was an unexpected error while processing your request.");
			outagesResponse.setSuccess(false);
		}
		return outagesResponse;
	}
}
