/*
 * Builds the card payment body sent under MakePaymentByCcRequest: twelve caller strings, covering
 * card, payer names, amount and identifiers, are copied under like-named keys. Unlike the
 * scheduled card payment, no paymentDate is included. This class's name is also the log tag used
 * by the scheduled-payment and recurring-setup builders.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

/**
 * Making Json request for making payment by credit card request
 */
public class SubmitPaymentByCcRequest {

	private static final String CLASS_TAG = SubmitPaymentByCcRequest.class
			.getName();

	/**
	 * One object per instance, reused across calls, so each call replaces MakePaymentByCcRequest
	 * in the same returned object.
	 */
	JSONObject mainJsonObject = new JSONObject();

	/**
	 * Transforming all the required information to a Json format as per the server
	 * needs
	 */
	public JSONObject getJson(String accountNumber, String siteId,
			String cardAccountNumber, String cardType, String client,
			String expirationDate, String firstName, String lastName,
			String middleInitial, String paymentAmount, String statementCode,
			String transactionID) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("accountNumber", accountNumber);
			jsonObject.put("cardAccountNumber", cardAccountNumber);
			jsonObject.put("cardType", cardType);
			jsonObject.put("client", client);
			jsonObject.put("expirationDate", expirationDate);
			jsonObject.put("firstName", firstName);
			jsonObject.put("lastName", lastName);
			jsonObject.put("middleInitial", middleInitial);
			jsonObject.put("paymentAmount", paymentAmount);
			jsonObject.put("siteId", siteId);
			jsonObject.put("statementCode", statementCode);
			jsonObject.put("transactionID", transactionID);

			// If a put throws, the exception is logged and the caller still receives
			// mainJsonObject without this key. On a first call that is an empty object, so the
			// return value alone does not show the failure.
			mainJsonObject.put("MakePaymentByCcRequest", jsonObject);
		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming request: " + e.toString());
		}
		return mainJsonObject;

	}

}
