/*
 * Turns a SOAP reply to a posted chat message into a ChatPostMessageResponse by copying the
 * transaction id, the client id and the service start and finish times from its
 * TransactionResponseData child.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.ChatPostMessageResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.ksoap2.serialization.SoapObject;

public class ChatPostMessageParser implements GlobalParser{
	private static final String CLASS_TAG = "Chat: " + ChatPostMessageParser.class.getName();
	
	/**
	 * A missing child or property, or a child that is not a SoapObject, throws inside the try. The
	 * fields copied before that point stay set, and the partly filled response is still returned,
	 * so callers never get null from this method.
	 */
	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		ChatPostMessageResponse chatPostMessages = new ChatPostMessageResponse();
		SoapObject object = (SoapObject)input;
		SoapObject transactionResponseObject;
		
		try {
			transactionResponseObject = (SoapObject)object.getProperty("TransactionResponseData");
			chatPostMessages.setTransactionID(transactionResponseObject.getProperty("ClientTransactionID").toString());
			chatPostMessages.setClientID(transactionResponseObject.getProperty("ClientID").toString());
			chatPostMessages.setStartTime(transactionResponseObject.getProperty("ServiceStartTime").toString());
			chatPostMessages.setFinishTime(transactionResponseObject.getProperty("ServiceFinishTime").toString());
		} catch (Exception exception) {
			Logger.i(CLASS_TAG, "Exception while chat post message response" + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		
		return chatPostMessages;
	}
}
