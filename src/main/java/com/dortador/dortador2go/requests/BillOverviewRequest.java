/*
 * Builds three JSON bodies that each carry only the account number and site ID, for billing info,
 * paperless setup and paperless cancellation; they differ only in the wrapper key. All three write
 * into the one wrapper made by the constructor, so calling more than one on the same instance
 * leaves several request keys in the returned object, while a fresh instance yields just one.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

public class BillOverviewRequest {
	
	private static final String CLASS_TAG = "" + BillOverviewRequest.class.getName();

    private JSONObject mainJsonObject;
    
	public BillOverviewRequest() {
		mainJsonObject = new JSONObject();
    }

    public JSONObject getJson(String accountNumber9, String siteID) {
    	
    	try {
    	JSONObject jsonObject = new JSONObject();
    	jsonObject.put("accountNumber9", accountNumber9);
    	jsonObject.put("siteID", siteID);
    	
        mainJsonObject.put("retrieveBillingInfoReq", jsonObject);
            
    	} catch (Exception e) {
    		Logger.i(CLASS_TAG, "Exception while forming Bill overview request: " + e.toString());
    	}
    	
        return mainJsonObject;
    }
    
    
    public JSONObject getJsonSetUpPaperless(String accountNumber9, String siteID) {
    	
    	try {
    	JSONObject jsonObject = new JSONObject();
    	jsonObject.put("accountNumber9", accountNumber9);
    	jsonObject.put("siteID", siteID);
    	
        mainJsonObject.put("setupPaperlessBillingReq", jsonObject);
            
    	} catch (Exception e) {
    		Logger.i(CLASS_TAG, "Exception while forming Paperless request: " + e.toString());
    	}
    	
        return mainJsonObject;
    }
    
    public JSONObject getJsonCancelPaperless(String accountNumber9, String siteID) {
    	
    	try {
    	JSONObject jsonObject = new JSONObject();
    	jsonObject.put("accountNumber9", accountNumber9);
    	jsonObject.put("siteID", siteID);
    	
        mainJsonObject.put("cancelPaperlessBillingReq", jsonObject);
            
    	} catch (Exception e) {
    		Logger.i(CLASS_TAG, "Exception while cancel Paperless request: " + e.toString());
    	}
    	
        return mainJsonObject;
    }
}
