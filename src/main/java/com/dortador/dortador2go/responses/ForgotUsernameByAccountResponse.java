/*
 * Returns a username found by account lookup together with a ServiceResponse; both are plain
 * fields that stay null until their setters are called.
 */
package com.dortador.dortador2go.responses;

public class ForgotUsernameByAccountResponse implements GlobalResponse {

	/* Service Response Object	*/
	private ServiceResponse serviceResponse;

	/* username */
	private String username;
	
	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}
	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}


}
