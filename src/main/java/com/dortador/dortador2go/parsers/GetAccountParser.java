/*
 * Reads the laboxCustomer flag from the accounts object of a getAccountRes reply into a
 * GetAccountResponse, marking success only once that object is found.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GetAccountResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountParser extends ParserHelper implements GlobalParser {

	@Override
	public GlobalResponse parse(Context context, Object responseObject) {
		GetAccountResponse getAccountResponse = new GetAccountResponse();
		// The response starts as a failure with a fixed message, so any exception below leaves
		// that failure in place.
		getAccountResponse.getServiceResponse().setIsSuccess(false);
		getAccountResponse.getServiceResponse().setStatus("Error retrieving account data.");

		try {
			JSONObject json = new JSONObject(responseObject.toString());
			JSONObject getAccountsResJSONObj = json.getJSONObject("getAccountRes");

			if (getAccountsResJSONObj != null) {
				// getJSONObject throws rather than returning null, so a missing getAccountRes or
				// accounts object reaches the catch with the failure defaults unchanged.
				JSONObject accountsJsonObj = getAccountsResJSONObj.getJSONObject("accounts");

				if(accountsJsonObj != null) {
					getAccountResponse.getServiceResponse().setIsSuccess(true);
					getAccountResponse.getServiceResponse().setStatus("Get Account Success.");
					getAccountResponse.setLaboxCustomer(accountsJsonObj.optBoolean("laboxCustomer"));
				}
			}
		} catch (JSONException e) {
            CommonUtils.trackExceptionWithDescription(context, e, false);
		}
		return getAccountResponse;
	}
}
