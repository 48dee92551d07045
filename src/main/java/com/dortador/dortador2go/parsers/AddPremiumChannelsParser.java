/*
 * Turns the JSON reply of an add-premium-channels request into an AddPremiumChannelsResponse that
 * holds a success flag, a status and a message for the user. parse reads the addPremiumChannelsRes
 * object. On success it builds the message from a string resource and the work order number.
 * Otherwise it maps the server status through CommonUtils to an OrderStatus, and
 * getErrorMessageForOrderStatus picks a normalized status and message. Both methods share the
 * response field and the context field, so parse must run first to set the context, and one
 * instance keeps filling the same response object across calls.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.AddPremiumChannelsResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to handle add premium channels service response.
 *
 */
public class AddPremiumChannelsParser extends ParserHelper implements GlobalParser{
    private final static String CLASS_TAG = "My Services :"
            +  AddPremiumChannelsParser.class.getName();
    /**
     * Created once per parser instance and written by both methods, so a second parse on the same
     * instance overwrites fields in this same object instead of starting from a new one.
     */
    AddPremiumChannelsResponse addPremiumChannelsResponse = new AddPremiumChannelsResponse();


    /**
     * Set by parse and read by getErrorMessageForOrderStatus to load string resources.
     */
    private Context context;

    @Override
    public GlobalResponse parse(Context context, Object response) {
        this.context = context;
        try{
            JSONObject mainJSON = new JSONObject(response.toString());
            if(mainJSON.getJSONObject("addPremiumChannelsRes") != null){
                JSONObject mainJsonObject = mainJSON.getJSONObject("addPremiumChannelsRes");

                addPremiumChannelsResponse.setSuccess(mainJsonObject.getBoolean("success"));
                addPremiumChannelsResponse.setStatus(mainJsonObject.getString("status"));

                if(mainJsonObject.getBoolean("success")){
                    addPremiumChannelsResponse.setWorkOrderNumber(mainJsonObject.getString("workOrderNumber"));
                    // Replaces the server status with the literal "success", so callers see one
                    // fixed value whatever the server sent.
                    addPremiumChannelsResponse.setStatus("success");
                    // For example, a work order number of 1234 gives the upgrade-successful text,
                    // a space, then 1234.
                    addPremiumChannelsResponse.setOrderStatusMessage(context.getResources().getString(R.string.your_upgrade_successful) + " "
                                    + addPremiumChannelsResponse.getWorkOrderNumber());
                } else {
                    // The raw status read above is converted to an OrderStatus, and the switch
                    // below then overwrites that status with "success", "fail" or "call".
                    addPremiumChannelsResponse.setOrderStatusMessage(getErrorMessageForOrderStatus(
                            CommonUtils.orderStatusTypeDefFromStringValue(addPremiumChannelsResponse.getStatus())));
                }
            }
        }catch (JSONException exception){
            // A malformed or incomplete reply is logged and tracked, and the fields set before the
            // failure are still returned.
            Logger.i(CLASS_TAG, "Exception while parsing add premium channel response:" + exception.toString());
            CommonUtils.trackExceptionWithDescription(context, exception, false);
        }

        return addPremiumChannelsResponse;
    }

    /**
     * Sets the response status matching the given order status and returns the message to show.
     */
    public String getErrorMessageForOrderStatus(CommonUtils.OrderStatus orderStatus) {
        String orderStatusMessage = null;
        // Only SENT_MESSAGE_TO_ATG gives "call" and only ORDER_SUBMITTED gives "success". Every
        // other value, including the default, gives "fail" with the same failed-order text.
        switch (orderStatus) {
            case ORDER_SUBMITTED:
                addPremiumChannelsResponse.setStatus("success");
                orderStatusMessage = context.getResources().getString(R.string.your_upgrade_successful);
                break;
            case ORDER_FAILED:
                addPremiumChannelsResponse.setStatus("fail");
                orderStatusMessage = context.getResources().getString(R.string.failed_order_call);
                break;
            case SENT_MESSAGE_TO_ATG:
                addPremiumChannelsResponse.setStatus("call");
                orderStatusMessage = context.getResources().getString(R.string.call_to_complete_order);
                break;
            case FAILED_TO_SEND_MESSAGE_TO_ATG:
                addPremiumChannelsResponse.setStatus("fail");
                orderStatusMessage = context.getResources().getString(R.string.failed_order_call);
                break;
            case SERVICE_EXCEPTION:
                addPremiumChannelsResponse.setStatus("fail");
                orderStatusMessage = context.getResources().getString(R.string.failed_order_call);
                break;
            default :
                addPremiumChannelsResponse.setStatus("fail");
                orderStatusMessage = context.getResources().getString(R.string.failed_order_call);
                break;
        }

        return orderStatusMessage;
    }
}
