/*
 * Carries the details reported when a chat ends as a flat set of String fields with matching
 * getters and setters, and does no parsing or checking. Wait times, queue position and timestamps
 * are all held as text, so any numeric or date handling falls to the code that reads them.
 */
package com.dortador.dortador2go.responses;

public class ChatTerminationResponse implements GlobalResponse {

	/**
	 * Named in seconds, but nothing here checks that the text is numeric or in that unit.
	 */
	private String averageWaitTimeSeconds;
	private String createdTime;
	private String expectedWaitTimeSeconds;
	/**
	 * Left null until set, since no default is assigned.
	 */
	private String position;
	private String clientID;
	private String transactionID;
	private String finishTime;
	private String startTime;

	public String getAverageWaitTimeSeconds() {
		return averageWaitTimeSeconds;
	}
	public void setAverageWaitTimeSeconds(String averageWaitTimeSeconds) {
		this.averageWaitTimeSeconds = averageWaitTimeSeconds;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	public String getExpectedWaitTimeSeconds() {
		return expectedWaitTimeSeconds;
	}
	public void setExpectedWaitTimeSeconds(String expectedWaitTimeSeconds) {
		this.expectedWaitTimeSeconds = expectedWaitTimeSeconds;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}

	public String getClientID() {
		return clientID;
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
	public String getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
}
