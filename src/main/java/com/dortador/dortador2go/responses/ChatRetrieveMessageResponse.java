/*
 * Holds the result of a chat retrieval as plain fields with getters and setters, and implements
 * GlobalResponse, which declares no methods. Both chat lists start empty rather than null, so
 * callers can append to them or iterate them without a null check.
 */
package com.dortador.dortador2go.responses;

import java.util.ArrayList;

public class ChatRetrieveMessageResponse implements GlobalResponse {

	private String  transactionID;
	private String  clientID;
	private boolean configChangeRequested;
	private ArrayList<ChatDto> chatMessagesArray = new ArrayList<ChatDto>();
	private ArrayList<ChatDto> chatStatusArray = new ArrayList<ChatDto>();
	
	public String getClientID() {
		return clientID;
	}
	public ArrayList<ChatDto> getChatMessagesArray() {
		return chatMessagesArray;
	}
	/**
	 * Replaces the list reference outright, so passing null undoes the empty default set by the
	 * field initializer.
	 */
	public void setChatMessagesArray(ArrayList<ChatDto> chatMessagesArray) {
		this.chatMessagesArray = chatMessagesArray;
	}
	public ArrayList<ChatDto> getChatStatusArray() {
		return chatStatusArray;
	}
	public void setChatStatusArray(ArrayList<ChatDto> chatStatusArray) {
		this.chatStatusArray = chatStatusArray;
	}
	public boolean getConfigChangeRequested() {
		return configChangeRequested;
	}
	public void setConfigChangeRequested(boolean configChangeRequested) {
		this.configChangeRequested = configChangeRequested;
	}
	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
	public String getTransactionID() {
		return transactionID;
	}
	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
	
}
