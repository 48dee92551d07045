/*
 * Builds the body for scheduling a payment by stored method of payment (mopCode plus mopSequence):
 * nine caller strings, with amount and date, are nested under SchedulePaymentWithMopRequest.
 * Unlike the card and bank variants, no names or account details of the payer are sent.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class SchedulePaymentByMopRequest {
	/**
	 * Failures here are logged under the name of SubmitPaymentByCcRequest.
	 */
	private static final String CLASS_TAG = SubmitPaymentByCcRequest.class
			.getName();

	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJson(String accountNumber, String siteId,
			String client, String mopCode, String mopSequence,
			String paymentAmount, String paymentDate, String statementCode,
			String transactionID) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("accountNumber", accountNumber);
			jsonObject.put("client", client);
			jsonObject.put("mopCode", mopCode);
			jsonObject.put("mopSequence", mopSequence);
			jsonObject.put("paymentAmount", paymentAmount);
			jsonObject.put("paymentDate", paymentDate);
			jsonObject.put("siteId", siteId);
			jsonObject.put("statementCode", statementCode);
			jsonObject.put("transactionID", transactionID);

			mainJsonObject.put("SchedulePaymentWithMopRequest", jsonObject);

		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming request: " + e.toString());
		}
		return mainJsonObject;
	}
}
