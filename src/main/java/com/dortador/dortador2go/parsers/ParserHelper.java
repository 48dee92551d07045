/*
 * Base class for the parsers that read a "success" flag and a "status" text into a
 * ServiceResponse.
 */
package com.dortador.dortador2go.parsers;

import com.dortador.dortador2go.responses.ServiceResponse;
import com.dortador.dortador2go.utils.Logger;

import java.io.IOException;

import org.json.JSONObject;

public class ParserHelper {
	private static final String CLASS_TAG = ParserHelper.class.getName();
	
	// Method to parse Service Response
	public ServiceResponse parseServiceResponse(JSONObject jsonObject) throws IOException {
		
		ServiceResponse serviceResponse = new ServiceResponse();

		if (jsonObject != null) {

			try {
				serviceResponse.setIsSuccess(jsonObject.getBoolean("success"));
				serviceResponse.setStatus(jsonObject.getString("status"));

			} catch (Exception exception) {
				Logger.i(CLASS_TAG, "Exception while parsing service response: " + exception.toString());
				return null;
			}
		}

		return serviceResponse;
	}
}
