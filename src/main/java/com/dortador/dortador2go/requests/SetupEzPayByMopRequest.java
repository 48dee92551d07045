/*
 * Builds the body for setting up recurring payments from a stored method of payment, in two
 * levels. A mopKey object holds the account, mopCode, mopSequence and site, and the outer object
 * adds client and statementCode under SetupRecurringPaymentByMopRequest.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class SetupEzPayByMopRequest {

	private static final String CLASS_TAG = SubmitPaymentByCcRequest.class
			.getName();

	JSONObject mainJsonObject = new JSONObject();

	public JSONObject getJson(String accountNumber, String siteId,
			String mopCode, String mopSequence, String client,
			String statementCode) {
		try {
			// Account and site sit inside mopKey here, not at the top level as in the card and
			// bank setups.
			JSONObject mopObject = new JSONObject();
			mopObject.put("accountNumber", accountNumber);
			mopObject.put("mopCode", mopCode);
			mopObject.put("mopSequence", mopSequence);
			mopObject.put("siteId", siteId);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("client", client);
			jsonObject.put("mopKey", mopObject);
			jsonObject.put("statementCode", statementCode);

			mainJsonObject.put("SetupRecurringPaymentByMopRequest", jsonObject);

		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming request: " + e.toString());
		}
		return mainJsonObject;
	}
}
