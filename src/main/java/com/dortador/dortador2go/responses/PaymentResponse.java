package com.dortador.dortador2go.responses;

/**
 * Result of submitting or scheduling a payment. The strings start as "" rather than null, because
 * the payment screens call getResponseType().equalsIgnoreCase(...) without a null check; a reply
 * that failed to parse therefore reads as neither SUCCESS nor DUPLICATE. success reads false until
 * set.
 */
public class PaymentResponse implements GlobalResponse {

	private String authorizationCode = "";
	private String authorizationTime = "";
	private String message = "";
	private String responseType = "";
	private boolean success;
	private String transactionReference = "";

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public void setAuthorizationTime(String authorizationTime) {
		this.authorizationTime = authorizationTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResponseType() {
		return responseType;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getTransactionReference() {
		return transactionReference;
	}

	public void setTransactionReference(String transactionReference) {
		this.transactionReference = transactionReference;
	}
}
