/*
 * Converts a SOAP chat-retrieve reply into a ChatRetrieveMessageResponse that holds the
 * transaction ids and an ordered list of ChatDto messages. Several kinds of system message, and an
 * optional end-user error, are each turned into their own ChatDto subtype and appended to one
 * shared list. The list order follows the order of the checks below, not the order of the reply.
 * Any exception stops parsing, and the response is returned with whatever was filled so far.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.ChatAgentAddedMessage;
import com.dortador.dortador2go.responses.ChatAgentConcludedMessage;
import com.dortador.dortador2go.responses.ChatAgentPostedMessage;
import com.dortador.dortador2go.responses.ChatDto;
import com.dortador.dortador2go.responses.ChatErrorMessage;
import com.dortador.dortador2go.responses.ChatRetrieveMessageResponse;
import com.dortador.dortador2go.responses.ChatStatusChangeMessage;
import com.dortador.dortador2go.responses.ChatWaitingMessage;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ChatRetrieveParser implements GlobalParser{
	private static final String CLASS_TAG = "Chat: " + ChatRetrieveParser.class.getName();
	
	@Override
	public GlobalResponse parse(Context mContext, Object soapObj) {
		ChatRetrieveMessageResponse chatRetrieveResponse = new ChatRetrieveMessageResponse();
		// One list collects every message kind. Some branches pass it to the response as soon as
		// they add to it, and the final call after all the checks passes it with every kind
		// appended.
		ArrayList<ChatDto> chatMessageDtos = new ArrayList<ChatDto>(); 
		SoapObject soapObjNew = (SoapObject) soapObj;
		SoapObject transactionData;

		try {
			transactionData = (SoapObject) soapObjNew.getProperty("TransactionResponseData");
			chatRetrieveResponse.setTransactionID(transactionData.getProperty("ClientTransactionID").toString());
			chatRetrieveResponse.setClientID(transactionData.getProperty("ClientID").toString());
			
			// SystemMessages is optional. When it is absent or has no children, only an error
			// code, if there is one, can reach the list.
			if (soapObjNew.hasProperty("SystemMessages")) {
				SoapObject systemMessage = (SoapObject)soapObjNew.getProperty("SystemMessages");
				if (systemMessage.getPropertyCount() != 0) {
					// Only one participant-added message is read. Its Name goes to setMessage and
					// its Greeting to setMessages.
					if (systemMessage.hasProperty("RNChatParticipantAddedMessage")) {
						SoapObject RNChatParticipantAddedMessage = (SoapObject)systemMessage.getProperty("RNChatParticipantAddedMessage");
						ChatAgentAddedMessage chatParticipateAddedMessage = new ChatAgentAddedMessage();
						chatParticipateAddedMessage.setCreatedTime(RNChatParticipantAddedMessage.getProperty("CreatedTime").toString());
						chatParticipateAddedMessage.setMessage(RNChatParticipantAddedMessage.getProperty("Name").toString());
						chatParticipateAddedMessage.setMessages(RNChatParticipantAddedMessage.getProperty("Greeting").toString());
						chatMessageDtos.add(chatParticipateAddedMessage);
						chatRetrieveResponse.setChatMessagesArray(chatMessageDtos);						
					}
					
					if (systemMessage.hasProperty("RNChatMessagePostedMessage")) {
						Logger.v("RNChatMessagePostedMessage...", systemMessage.toString());
						// Once any posted message exists, every posted child of SystemMessages is
						// read for CreatedTime and Body. Children of other types are skipped here.
						for(int i=0;i<systemMessage.getPropertyCount();i++){
						   Object child = systemMessage.getProperty(i);
						   if (!(child instanceof SoapObject)
								   || !"RNChatMessagePostedMessage".equals(((SoapObject) child).getName())) {
							   continue;
						   }
						   SoapObject RNChatMessagePostedMessage = (SoapObject) child;
						   ChatAgentPostedMessage chatPostMessage = new ChatAgentPostedMessage();
						   Logger.v("RNChatMessagePostedMessage.at position"+i, RNChatMessagePostedMessage.toString());
						   chatPostMessage.setCreatedTime(RNChatMessagePostedMessage.getProperty("CreatedTime").toString());
						   chatPostMessage.setMessages(RNChatMessagePostedMessage.getProperty("Body").toString());
						   // Every posted message read here carries the flag value 1.
						   chatPostMessage.setCustomerPosted(1);
						   chatMessageDtos.add(chatPostMessage);
						   chatRetrieveResponse.setChatMessagesArray(chatMessageDtos);
						}
					}
					
					// The concluded, wait-information and activity messages are each read once and
					// appended after all posted messages, in that fixed order.
					if(systemMessage.hasProperty("RNChatConcludedMessage")){
						SoapObject RNChatConcludedMessage = (SoapObject)systemMessage.getProperty("RNChatConcludedMessage");
						ChatAgentConcludedMessage chatAgentConcludeMessage = new ChatAgentConcludedMessage();
						chatAgentConcludeMessage.setCreatedDate(RNChatConcludedMessage.getProperty("CreatedTime").toString());
						chatAgentConcludeMessage.setReasonMessages(RNChatConcludedMessage.getProperty("Reason").toString());
						chatMessageDtos.add(chatAgentConcludeMessage);
					}
					
					if(systemMessage.hasProperty("RNChatWaitInformationChangedMessage")){
						SoapObject RNChatWaitInformationChangedMessage = (SoapObject)systemMessage.getProperty("RNChatWaitInformationChangedMessage");
						ChatWaitingMessage chatAgentWaitInfoMessage = new ChatWaitingMessage();
						// The wait values are kept as the strings the reply carries; nothing here
						// converts them or checks them as numbers.
						chatAgentWaitInfoMessage.setExpectedWaitTime(RNChatWaitInformationChangedMessage.getProperty("ExpectedWaitTimeSeconds").toString());
						chatAgentWaitInfoMessage.setAverageWaitTime(RNChatWaitInformationChangedMessage.getProperty("AverageWaitTimeSeconds").toString());
						chatAgentWaitInfoMessage.setPosition(RNChatWaitInformationChangedMessage.getProperty("Position").toString());
						chatMessageDtos.add(chatAgentWaitInfoMessage);
					}
					
					if(systemMessage.hasProperty("RNChatActivityChangedMessage")){
						SoapObject RNChatActivityChangedMessage = (SoapObject)systemMessage.getProperty("RNChatActivityChangedMessage");
						ChatStatusChangeMessage chatStatusChangeMessage = new ChatStatusChangeMessage();
						chatStatusChangeMessage.setCreatedTime(RNChatActivityChangedMessage.getProperty("CreatedTime").toString());
						chatStatusChangeMessage.setMode(RNChatActivityChangedMessage.getProperty("Mode").toString());
						chatMessageDtos.add(chatStatusChangeMessage);
						chatRetrieveResponse.setChatMessagesArray(chatMessageDtos);						
					}
					
				}
			}
			
			// The error container sits beside SystemMessages at the top level, so its error code
			// is appended last, after every system message. Only ErrorCode is copied, and a
			// container without RNErrorMessages adds nothing.
			if(soapObjNew.hasProperty("RNChatErrorEndUserOccurredMessageContainer")){
				SoapObject RNChatErrorEndUserOccurredMessageContainer = (SoapObject) soapObjNew.getProperty("RNChatErrorEndUserOccurredMessageContainer");
				if(RNChatErrorEndUserOccurredMessageContainer.hasProperty("RNErrorMessages")){
					SoapObject rNErrorMessages = (SoapObject) RNChatErrorEndUserOccurredMessageContainer.getProperty("RNErrorMessages");
					ChatErrorMessage chatErrorMessage = new ChatErrorMessage();
					chatErrorMessage.setErrorCodeString(rNErrorMessages.getProperty("ErrorCode").toString());
					chatMessageDtos.add(chatErrorMessage);
				}
			}
			// Reached only when no exception occurred. It passes the full list, including
			// concluded, wait and error messages, whose branches make no call of their own. If
			// parsing fails earlier, the response holds the list only if an earlier branch had
			// already passed it.
			chatRetrieveResponse.setChatMessagesArray(chatMessageDtos);
		} catch (Exception exception) {
			Logger.i(CLASS_TAG, "Exception while parsing chat retrieve message response" + exception.toString());
			CommonUtils.trackExceptionWithDescription(mContext, exception, false);
		}
		
		return chatRetrieveResponse;
	}

}
