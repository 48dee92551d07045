/*
 * Builds the body for setting up recurring bank payments: account, site, bank account and routing
 * numbers, client, eftType, names and statement code are nested under
 * SetupRecurringPaymentByEftRequest. No amount or date is sent, and middleInitial is always an
 * empty string.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class SetupEzPayByEftRequest {

	/**
	 * Failures here are logged under the name of SubmitPaymentByCcRequest.
	 */
	private static final String CLASS_TAG = SubmitPaymentByCcRequest.class
			.getName();

	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJson(String accountNumber, String siteId,
			String bankAccountNumber, String bankRoutingNumber, String client,
			String eftType, String firstName, String lastName,
			String statementCode) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("accountNumber", accountNumber);
			jsonObject.put("bankAccountNumber", bankAccountNumber);
			jsonObject.put("bankRoutingNumber", bankRoutingNumber);
			jsonObject.put("client", client);
			jsonObject.put("eftType", eftType);
			jsonObject.put("firstName", firstName);
			jsonObject.put("lastName", lastName);
			jsonObject.put("middleInitial", "");
			jsonObject.put("siteId", siteId);
			jsonObject.put("statementCode", statementCode);

			mainJsonObject.put("SetupRecurringPaymentByEftRequest", jsonObject);
		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming request: " + e.toString());
		}
		return mainJsonObject;
	}
}
