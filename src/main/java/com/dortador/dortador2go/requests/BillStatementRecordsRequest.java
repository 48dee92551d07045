/*
 * Builds the JSON body for fetching statement records, nesting accountNumber13 and the statement
 * code under "GetStatementRecordsReq" in a wrapper made once per instance and returned by getJson.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BillStatementRecordsRequest {
	
	private static final String CLASS_TAG = "My Bill: " + BillOverviewRequest.class.getName();

    private JSONObject mainJsonObject;
    
    public BillStatementRecordsRequest() {
    	mainJsonObject = new JSONObject();
    }
    
    public JSONObject getJson(String accountNumber13, String statementCode) {
    	
    	try {
    	JSONObject jsonObject = new JSONObject();
    	jsonObject.put("accountNumber13", accountNumber13);
    	jsonObject.put("statementCode", statementCode);
    	
    	mainJsonObject.put("GetStatementRecordsReq", jsonObject);
    	
    	} catch (JSONException e) {
    		Logger.i(CLASS_TAG, "Exception while bill statement record request: " + e.toString());
    	}
    	
    	return mainJsonObject;
    }

}
