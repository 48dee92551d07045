/*
 * Turns a reschedule-appointment JSON reply into a RescheduleAppointmentResponse whose only
 * content is the service status. The status comes from the inherited parseServiceResponse, and an
 * empty ServiceResponse stands in when that yields null. Any unsuccessful result has its status
 * replaced with a localized reschedule error title. Parse errors are logged, tracked and
 * swallowed, so the caller gets the response object back instead of an exception.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.RescheduleAppointmentResponse;
import com.dortador.dortador2go.responses.ServiceResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RescheduleAppointmentParser extends ParserHelper implements GlobalParser {
	
	private static final String CLASS_TAG = "My Services: "+ RescheduleAppointmentParser.class.getName();

	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		
		// Declared objects & variables
	    JSONObject childJsonObject;
	    RescheduleAppointmentResponse rescheduleApptRes=new RescheduleAppointmentResponse();
		
	    // Parses the reschedule appointment response string
		try {
			// Get the response json object
			childJsonObject =  new JSONObject(input.toString()).getJSONObject("rescheduleAppointmentRes");
			
			// Get service response info
			rescheduleApptRes.setServiceResponse(parseServiceResponse(childJsonObject));
			
			// A reply without success or status counts as a failure.
			if (rescheduleApptRes.getServiceResponse() == null) {
				rescheduleApptRes.setServiceResponse(new ServiceResponse());
			}
			// The server's own status text is overwritten here, so on failure callers see only the
			// fixed localized title.
			if(!rescheduleApptRes.getServiceResponse().isSuccess) {
				rescheduleApptRes.getServiceResponse().setStatus(mContext.getResources().getString(R.string.err_resrechedule_appt_title));
			}
		} catch (JSONException | IOException e) {
			Logger.i(CLASS_TAG, "Exception while parsing reschedule appointment response: "+e.toString());
			CommonUtils.trackExceptionWithDescription(mContext, e, false);
		}
		return rescheduleApptRes;
	}
	
}
