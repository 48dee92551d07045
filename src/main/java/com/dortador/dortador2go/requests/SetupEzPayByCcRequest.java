/*
 * Builds the body for setting up recurring card payments: account, site, card number, card type,
 * client, expiry, names and statement code are nested under SetupRecurringPaymentByCcRequest. No
 * amount or date is sent, and middleInitial is always an empty string.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class SetupEzPayByCcRequest {

	/**
	 * Log output from this class carries the name of SubmitPaymentByCcRequest.
	 */
	private static final String CLASS_TAG = SubmitPaymentByCcRequest.class
			.getName();

	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJson(String accountNumber, String siteId,
			String cardAccountNumber, String cardType, String client,
			String expirationDate, String firstName, String lastName,
			String statementCode) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("accountNumber", accountNumber);
			jsonObject.put("cardAccountNumber", cardAccountNumber);
			jsonObject.put("cardType", cardType);
			jsonObject.put("client", client);
			jsonObject.put("expirationDate", expirationDate);
			jsonObject.put("firstName", firstName);
			jsonObject.put("lastName", lastName);
			jsonObject.put("middleInitial", "");
			jsonObject.put("siteId", siteId);
			jsonObject.put("statementCode", statementCode);

			mainJsonObject.put("SetupRecurringPaymentByCcRequest", jsonObject);
		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming request: " + e.toString());
		}
		// On a JSON failure this is the shared object without the setup key; on a fresh instance
		// it is empty.
		return mainJsonObject;

	}
}
