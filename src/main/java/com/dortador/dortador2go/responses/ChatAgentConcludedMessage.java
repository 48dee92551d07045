package com.dortador.dortador2go.responses;

/**
 * The chat was concluded. reasonMessages holds the reason code, such as AGENT_CONCLUDED, and
 * createdDate the unparsed creation time. Both are null until set.
 */
public class ChatAgentConcludedMessage extends ChatDto {

	private String createdDate;
	private String reasonMessages;

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getReasonMessages() {
		return reasonMessages;
	}

	public void setReasonMessages(String reasonMessages) {
		this.reasonMessages = reasonMessages;
	}
}
