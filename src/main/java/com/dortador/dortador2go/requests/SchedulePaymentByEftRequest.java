/*
 * Builds the body for scheduling a bank (EFT) payment: thirteen caller strings, including bank
 * account and routing numbers, eftType, amount and paymentDate, are copied under like-named keys
 * into an object nested under SchedulePaymentWithEftRequest. Nothing is parsed or checked before
 * sending.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class SchedulePaymentByEftRequest {
	/**
	 * Log output from this class carries the name of SubmitPaymentByCcRequest.
	 */
	private static final String CLASS_TAG = SubmitPaymentByCcRequest.class
			.getName();

	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJson(String accountNumber, String siteId,
			String bankAccountNumber, String bankRoutingNumber, String client,
			String eftType, String firstName, String lastName,
			String middleInitial, String paymentAmount, String paymentDate,
			String statementCode, String transactionID) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("accountNumber", accountNumber);
			jsonObject.put("bankAccountNumber", bankAccountNumber);
			jsonObject.put("bankRoutingNumber", bankRoutingNumber);
			jsonObject.put("client", client);
			jsonObject.put("eftType", eftType);
			jsonObject.put("firstName", firstName);
			jsonObject.put("lastName", lastName);
			jsonObject.put("middleInitial", middleInitial);
			jsonObject.put("paymentAmount", paymentAmount);
			jsonObject.put("paymentDate", paymentDate);
			jsonObject.put("siteId", siteId);
			jsonObject.put("statementCode", statementCode);
			jsonObject.put("transactionID", transactionID);

			// On any exception before this line, the log runs instead, and the caller gets
			// mainJsonObject without this key.
			mainJsonObject.put("SchedulePaymentWithEftRequest", jsonObject);

		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming request: " + e.toString());
		}
		return mainJsonObject;
	}
}
