/*
 * Sends a SOAP envelope and turns the reply into a typed live-chat callback on the given facade.
 * The constructor starts the connection at once, passing Constants.HTTP_SOAP as the method along
 * with the SOAP action, and the connection then calls onSuccess or onFailure on this handler. The
 * parser that is passed in does two jobs: it converts the raw reply, and its class decides which
 * facade method receives the result or the error.
 */
package com.dortador.dortador2go.connectionhandlers;

import android.content.Context;

import com.dortador.dortador2go.connection.UrlConnection;
import com.dortador.dortador2go.facades.BaseFacade;
import com.dortador.dortador2go.facades.LiveChatFacade;
import com.dortador.dortador2go.facades.LiveChatStagingFacade;
import com.dortador.dortador2go.parsers.ChatGetURLParser;
import com.dortador.dortador2go.parsers.ChatOperatingHoursParser;
import com.dortador.dortador2go.parsers.ChatPostMessageParser;
import com.dortador.dortador2go.parsers.ChatRequestParser;
import com.dortador.dortador2go.parsers.ChatRetrieveParser;
import com.dortador.dortador2go.parsers.ChatTerminationParser;
import com.dortador.dortador2go.parsers.GlobalParser;
import com.dortador.dortador2go.responses.ChatGetUrlResponse;
import com.dortador.dortador2go.responses.ChatOperatingHoursResponse;
import com.dortador.dortador2go.responses.ChatPostMessageResponse;
import com.dortador.dortador2go.responses.ChatRequestResponse;
import com.dortador.dortador2go.responses.ChatRetrieveMessageResponse;
import com.dortador.dortador2go.responses.ChatTerminationResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.Constants;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SoapHandler implements ConnectionHandlerCallBack {
	private BaseFacade baseFacade;
	private Context mContext;
	private GlobalParser globalParser;

	/**
	 * The facade must match the parser. On success, ChatOperatingHoursParser needs a
	 * LiveChatStagingFacade and the other chat parsers need a LiveChatFacade; otherwise the cast
	 * in the callbacks throws ClassCastException.
	 */
	public SoapHandler(Context mContext, BaseFacade baseFacade, SoapSerializationEnvelope postableEntity,
                       GlobalParser globalParser, String endPoint, String action) {

		this.mContext = mContext;
		this.baseFacade = baseFacade;
		this.globalParser = globalParser;

		UrlConnection con = new UrlConnection(mContext, this, endPoint, Constants.HTTP_SOAP, action);

		con.execute(postableEntity);
	}

	
	@Override
	public void onSuccess(Object globalResponse){
		// Parsing runs first for every parser type. If the parser matches none of the branches
		// below, the parsed response is dropped and the facade is not called.
		GlobalResponse response =  globalParser.parse(mContext,globalResponse);
		if(globalParser instanceof ChatOperatingHoursParser){
			((LiveChatStagingFacade)baseFacade).getChatHoursReceivedResponse((ChatOperatingHoursResponse)response);
		}else 	if(globalParser instanceof ChatGetURLParser){
			((LiveChatFacade)baseFacade).getChatUrlReceivedResponse((ChatGetUrlResponse)response);	
		}else 	if(globalParser instanceof ChatRequestParser){
			((LiveChatFacade)baseFacade).chatInitiatedReceivedResponse((ChatRequestResponse)response);			
		}else 	if(globalParser instanceof ChatPostMessageParser){
			((LiveChatFacade)baseFacade).chatPostMessagesReceivedResponse((ChatPostMessageResponse)response);		
		}else 	if(globalParser instanceof ChatRetrieveParser){
			((LiveChatFacade)baseFacade).chatRetrieveMessagesReceivedResponse((ChatRetrieveMessageResponse)response);		
		}else 	if(globalParser instanceof ChatTerminationParser){
			((LiveChatFacade)baseFacade).chatTerminationReceivedResponse((ChatTerminationResponse)response);		
		}
	}
	
	@Override
	public void onFailure(String responseErrorText){
		// Failures are routed by the same parser test. There is no ChatOperatingHoursParser
		// branch, so an operating-hours failure reaches no facade method, and a failed message
		// post is reported without its error text.
		if(globalParser instanceof ChatGetURLParser){
			((LiveChatFacade)baseFacade).getChatUrlFailedWithError(responseErrorText);
		}else if(globalParser instanceof ChatRequestParser){
			((LiveChatFacade)baseFacade).startChatFailedWithError(responseErrorText);	
		}else if(globalParser instanceof ChatPostMessageParser){
			((LiveChatFacade)baseFacade).messagePostFailedWithError();		
		}else if(globalParser instanceof ChatRetrieveParser){
			((LiveChatFacade)baseFacade).failedToReceiveMessagesWithError(responseErrorText);	
		}else if(globalParser instanceof ChatTerminationParser){
			((LiveChatFacade)baseFacade).chatTerminationFailedWithError(responseErrorText);	
		}
	}
}
