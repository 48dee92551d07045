package com.dortador.dortador2go.responses;

/**
 * An agent joined the chat. message holds the agent's name and messages the greeting, which is
 * what the chat list shows. createdTime stays unparsed text. All fields are null until set.
 */
public class ChatAgentAddedMessage extends ChatDto {

	private String createdTime;
	private String message;
	private String messages;

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}
}
