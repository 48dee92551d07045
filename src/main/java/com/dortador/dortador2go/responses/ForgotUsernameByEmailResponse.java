/*
 * Reply to a username recovery by email, holding a ServiceResponse, the email address and an email
 * status, each stored and returned unchanged.
 */
package com.dortador.dortador2go.responses;

public class ForgotUsernameByEmailResponse implements GlobalResponse {

	/* Service Response Object	*/
	private ServiceResponse serviceResponse;
	
	/* Email Address */
	private String emailAddress;
	
	/* Email Address Status */
	private Boolean emailStatus;
	
	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}

	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * Boxed Boolean, so it reads null until set, and unboxing it before then throws
	 * NullPointerException.
	 */
	public Boolean getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(Boolean emailStatus) {
		this.emailStatus = emailStatus;
	}
}
