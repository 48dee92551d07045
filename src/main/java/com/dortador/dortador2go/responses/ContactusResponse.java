package com.dortador.dortador2go.responses;

/**
 * Reply to a contact-us email. status starts as an empty Status rather than null, because the
 * contact screens call getStatus().getMessage() without a null check and the parser leaves status
 * unset when the reply has no status message; the message then reads null, which never matches
 * "success".
 */
public class ContactusResponse implements GlobalResponse {

	private Status status = new Status();

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
