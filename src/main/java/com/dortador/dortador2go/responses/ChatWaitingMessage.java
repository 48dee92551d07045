/*
 * Extends ChatDto with a queue position and average and expected wait values, all kept as Strings,
 * so an instance can sit in a ChatDto list such as the chat arrays of ChatRetrieveMessageResponse.
 */
package com.dortador.dortador2go.responses;

public class ChatWaitingMessage extends ChatDto{

	private String position;
	private String averageWaitTime;
	private String expectedWaitTime;

	public String getAverageWaitTime() {
		return averageWaitTime;
	}
	public void setAverageWaitTime(String averageWaitTime) {
		this.averageWaitTime = averageWaitTime;
	}
	public String getExpectedWaitTime() {
		return expectedWaitTime;
	}
	public void setExpectedWaitTime(String expectedWaitTime) {
		this.expectedWaitTime = expectedWaitTime;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}


}
