/*
 * Reads a SOAP chat-request reply into a ChatRequestResponse, taking the result type and session
 * id from the top level and the transaction and client ids from the TransactionResponseData child.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.ChatRequestResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.ksoap2.serialization.SoapObject;

public class ChatRequestParser implements GlobalParser{
	private static final String CLASS_TAG = "Chat: " + ChatRequestParser.class.getName();
	
	/**
	 * The setters run in order inside one try, so a failure on one property leaves the earlier
	 * ones set. For example, with no SessionID only ResultType is filled, and the response is
	 * still returned.
	 */
	@Override
	public GlobalResponse parse(Context mContext, Object soapObj) {
		ChatRequestResponse chatRequestResponse = new ChatRequestResponse();
		SoapObject soapObjNew = (SoapObject) soapObj;
		SoapObject soapTransObj;
		try {
				chatRequestResponse.setResultType(soapObjNew.getProperty("ResultType").toString());
				chatRequestResponse.setSessionID(soapObjNew.getProperty("SessionID").toString());
				soapTransObj = (SoapObject) soapObjNew.getProperty("TransactionResponseData");
				chatRequestResponse.setTransactionID(soapTransObj.getProperty("ClientTransactionID").toString());
				chatRequestResponse.setClientID(soapTransObj.getProperty("ClientID").toString());
		} catch (Exception exception) {
			Logger.i(CLASS_TAG, "Exception while parsing chatRequest response " + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);			
		}
		return chatRequestResponse;
	}
}
