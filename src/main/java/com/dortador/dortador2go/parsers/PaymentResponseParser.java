/*
 * Copies the "PaymentResponse" object of a payment reply into a PaymentResponse: authorization
 * code and time, message, response type, success flag and transaction reference. Errors are logged
 * and tracked rather than thrown.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.PaymentResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResponseParser implements GlobalParser
{
	private static final String CLASS_TAG = "My Bill: " + PaymentResponseParser.class.getName();
	/**
	 * Holds the result of the latest call; each parse replaces it before reading the input.
	 */
	PaymentResponse paymentResponse;

	@Override 
	public GlobalResponse parse(Context context, Object input)
	{
		try 
		{
			// Create Payment Response model object
			paymentResponse = new PaymentResponse();
			// Get PaymentResponse JSONObject
			JSONObject mainJsonObject = new JSONObject(input.toString()).getJSONObject("PaymentResponse");
			
			paymentResponse.setAuthorizationCode(mainJsonObject.optString("authorizationCode"));
			paymentResponse.setAuthorizationTime(mainJsonObject.optString("authorizationTime"));
			paymentResponse.setMessage(mainJsonObject.optString("message"));
			paymentResponse.setResponseType(mainJsonObject.optString("responseType"));
			// A missing "success" key counts as a failed payment.
			paymentResponse.setSuccess(mainJsonObject.optBoolean("success",false));
			paymentResponse.setTransactionReference(mainJsonObject.optString("transactionReference"));
			
		} catch (JSONException e) {
			Logger.i(CLASS_TAG, "Exception while parsing payment response: " + e.toString());
			CommonUtils.trackExceptionWithDescription(context, e, false);
		}
		
		return paymentResponse;
	}
	
}
