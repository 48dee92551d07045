/*
 * Builds the body for scheduling a card payment: thirteen caller strings, including card number,
 * expiry, amount and paymentDate, are copied under like-named keys into an object nested under
 * SchedulePaymentWithCcRequest. Amount and date are sent exactly as given, with no parsing or
 * check.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class SchedulePaymentByCcRequest {
	/**
	 * Failures here are logged under the name of SubmitPaymentByCcRequest, not under this class.
	 */
	private static final String CLASS_TAG = SubmitPaymentByCcRequest.class
			.getName();

	/**
	 * One object per instance, returned by every call, so a repeated call replaces the request key
	 * in the same object.
	 */
	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJson(String accountNumber, String siteId,
			String creditCardNumber, String cardType, String client,
			String expirationDate, String firstName, String lastName,
			String middleInitial, String paymentAmount, String paymentDate,
			String statementCode, String transactionID) {
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("accountNumber", accountNumber);
			jsonObject.put("creditCardNumber", creditCardNumber);
			jsonObject.put("cardType", cardType);
			jsonObject.put("client", client);
			jsonObject.put("expirationDate", expirationDate);
			jsonObject.put("firstName", firstName);
			jsonObject.put("lastName", lastName);
			jsonObject.put("middleInitial", middleInitial);
			jsonObject.put("paymentAmount", paymentAmount);
			jsonObject.put("paymentDate", paymentDate);
			jsonObject.put("siteId", siteId);
			jsonObject.put("statementCode", statementCode);
			jsonObject.put("transactionID", transactionID);

			mainJsonObject.put("SchedulePaymentWithCcRequest", jsonObject);
		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming request: " + e.toString());
		}
		return mainJsonObject;

	}
}
