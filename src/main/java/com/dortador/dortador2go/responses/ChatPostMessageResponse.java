package com.dortador.dortador2go.responses;

/**
 * Reply to posting a chat message: the transaction data only. Every field is a String kept exactly
 * as sent, and null until set.
 */
public class ChatPostMessageResponse implements GlobalResponse {

	private String transactionID;
	private String clientID;
	private String startTime;
	private String finishTime;

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
}
