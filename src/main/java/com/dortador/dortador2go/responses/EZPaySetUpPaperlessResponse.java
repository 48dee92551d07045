package com.dortador.dortador2go.responses;

/**
 * Reply to setting up or cancelling paperless billing; both calls are read into this type. status
 * reads null and success false until set.
 */
public class EZPaySetUpPaperlessResponse implements GlobalResponse {

	private String status;
	private boolean success;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean getSuccess() {
		return success;
	}
}
