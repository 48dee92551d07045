/*
 * Turns an upgradeInternetSpeedRes JSON result into an UpgradeInternetSpeedResponse with success
 * flag, status, work order number and a message from string resources. On success the message is
 * the upgrade-successful text followed by the work order number. Otherwise the server status is
 * mapped to an order status, and getErrorMessageForOrderStatus picks the message and rewrites the
 * status to "success", "fail" or "call". The context and the response object are fields, so
 * getErrorMessageForOrderStatus needs parse to have set the context first, and one instance
 * returns the same response object from every parse call.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.responses.UpgradeInternetSpeedResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInternetSpeedParser extends ParserHelper implements GlobalParser {

	private static final String CLASS_TAG = "My Services: "+UpgradeInternetSpeedParser.class.getName();
	
	/**
	 * Set by parse and read by getErrorMessageForOrderStatus to load strings.
	 */
	private Context context;
	/**
	 * Created once per parser, so repeated parse calls write into and return this same object.
	 */
	UpgradeInternetSpeedResponse upgradeInternetSpeedResponse = new UpgradeInternetSpeedResponse();
	
	@Override
	public GlobalResponse parse(Context mcontext,Object result) {
		
		context=mcontext;
		try 
		{
			JSONObject jresult = new JSONObject(result.toString());
				
			// Without this key the response is returned as constructed.
			if (jresult.optJSONObject("upgradeInternetSpeedRes") != null)
			{
				JSONObject mainJsonObject = jresult.optJSONObject("upgradeInternetSpeedRes");
				upgradeInternetSpeedResponse.setSuccess(mainJsonObject.optBoolean("success"));
				upgradeInternetSpeedResponse.setStatus(mainJsonObject.optString("status"));
				// getBoolean throws JSONException when "success" is absent or not a boolean,
				// although optBoolean above treated that as false; no message is then set.
				if(mainJsonObject.getBoolean("success") ==  true)
				{
					// getString throws if workOrderNumber is missing, leaving the message unset;
					// otherwise the message is, for example, the success text, a space, then the
					// number.
					upgradeInternetSpeedResponse.setWorkOrderNumber(mainJsonObject.getString("workOrderNumber"));
					upgradeInternetSpeedResponse.setStatus("success");
					upgradeInternetSpeedResponse.setOrderStatusMessage(mcontext.getResources().getString(R.string.your_upgrade_successful)+" "+upgradeInternetSpeedResponse.getWorkOrderNumber());
				}
				else
				{
					// Maps the server's status text to an OrderStatus, then to a message; the
					// status field is overwritten inside that call.
					upgradeInternetSpeedResponse.setOrderStatusMessage(getErrorMessageForOrderStatus(CommonUtils.orderStatusTypeDefFromStringValue(upgradeInternetSpeedResponse.getStatus())));
				}
				if(mainJsonObject.optBoolean("success"))
				{
					upgradeInternetSpeedResponse.setWorkOrderNumber(mainJsonObject.optString("workOrderNumber"));
				}
			}
			

		} 

		catch (JSONException exception) 
		{
			Logger.i(CLASS_TAG, "Exception while parsing upgrade internet speed response: "+exception.toString());
			
			CommonUtils.trackExceptionWithDescription(mcontext, exception, false);
		}
		
		
		return upgradeInternetSpeedResponse;
	}
	
	public String getErrorMessageForOrderStatus(CommonUtils.OrderStatus orderStatus) {

		String serviceErrorText = "";

		switch (orderStatus) {
		
		case ORDER_SUBMITTED: {
			// A submitted order counts as success even though this is reached only when the
			// success flag was false.
			upgradeInternetSpeedResponse.setStatus("success");
			serviceErrorText = context.getResources().getString(R.string.your_upgrade_successful);
			break;
		}

		case SERVICE_EXCEPTION:
		case FAILED_TO_SEND_MESSAGE_TO_ATG:
		case ORDER_FAILED:
			upgradeInternetSpeedResponse.setStatus("fail");
			serviceErrorText = context.getResources().getString(R.string.failed_order_call);
			break;

		case SENT_MESSAGE_TO_ATG:
			upgradeInternetSpeedResponse.setStatus("call");
			serviceErrorText = context.getResources().getString(R.string.call_to_complete_order);
			break;

		// Any status not listed above gets the same result as the failure group.
		default: {
			upgradeInternetSpeedResponse.setStatus("fail");
			serviceErrorText = context.getResources().getString(R.string.failed_order_call);
			break;

		}

		}

		return serviceErrorText;
	}
}
