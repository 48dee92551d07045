package com.dortador.dortador2go.responses;

/**
 * The agent's activity changed. mode is the activity code, such as LISTENING or RESPONDING, and
 * createdTime the unparsed creation time. Both are null until set.
 */
public class ChatStatusChangeMessage extends ChatDto {

	private String createdTime;
	private String mode;

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
