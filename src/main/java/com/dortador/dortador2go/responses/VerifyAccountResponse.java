package com.dortador.dortador2go.responses;

/**
 * Account and PIN verification reply. The names and alternate email are filled only when the
 * reply holds an unregistered user; otherwise they stay null, as does serviceResponse until set.
 */
public class VerifyAccountResponse implements GlobalResponse {

	private ServiceResponse serviceResponse;
	private String firstName;
	private String lastName;
	private String alternateEmail;

	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}

	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAlternateEmail() {
		return alternateEmail;
	}

	public void setAlternateEmail(String alternateEmail) {
		this.alternateEmail = alternateEmail;
	}
}
