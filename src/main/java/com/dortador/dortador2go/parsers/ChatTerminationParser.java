/*
 * Builds a ChatTerminationResponse from a SOAP chat-termination reply by copying the transaction
 * id, the client id and the service start and finish times out of its TransactionResponseData
 * child.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.ChatTerminationResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.ksoap2.serialization.SoapObject;

public class ChatTerminationParser implements GlobalParser{
	private static final String CLASS_TAG = "Chat: " + ChatTerminationParser.class.getName();
	
	/**
	 * Each property lookup or cast can throw. The exception is logged and tracked, the fields read
	 * before it stay set, and the response object is returned in every case. For example, a reply
	 * missing ServiceFinishTime yields the ids and the start time only.
	 */
	@Override
	public GlobalResponse parse(Context mContext, Object input) {
		ChatTerminationResponse chatTerminationResponse = new ChatTerminationResponse();
		SoapObject object = (SoapObject)input;
		SoapObject transactionResponseObject;
		
		try {
			transactionResponseObject = (SoapObject)object.getProperty("TransactionResponseData");
			chatTerminationResponse.setTransactionID(transactionResponseObject.getProperty("ClientTransactionID").toString());
			chatTerminationResponse.setClientID(transactionResponseObject.getProperty("ClientID").toString());
			chatTerminationResponse.setStartTime(transactionResponseObject.getProperty("ServiceStartTime").toString());
			chatTerminationResponse.setFinishTime(transactionResponseObject.getProperty("ServiceFinishTime").toString());
		} catch (Exception exception) {
			Logger.i(CLASS_TAG, "Exception while parsing chat termination response" + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		
		return chatTerminationResponse;
	}
}
