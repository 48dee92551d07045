package com.dortador.dortador2go.responses;

/**
 * Username availability reply. available reads false and status null until set.
 */
public class UserNameCheckResponse implements GlobalResponse {

	private boolean available;
	private String status;

	public boolean getAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
