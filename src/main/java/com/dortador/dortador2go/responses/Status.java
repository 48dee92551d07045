package com.dortador.dortador2go.responses;

/**
 * The status block of a contact-us email reply. message is null until set; the screens compare it
 * to "success" ignoring case.
 */
public class Status {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
