/*
 * Reply to deleting a secondary user, holding one ServiceResponse that stays null until
 * setServiceResponse is called.
 */
package com.dortador.dortador2go.responses;

public class DeleteSecondaryUserResponse implements GlobalResponse {

	private ServiceResponse serviceResponse;


	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}
	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}


}
