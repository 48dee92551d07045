package com.dortador.dortador2go.responses;

/**
 * Class that represents the registration service response
 */
public class RegistrationResponse implements GlobalResponse {

	/**
	 * The only data carried. It is null until setServiceResponse is called.
	 */
	private ServiceResponse serviceResponse;

    /**
     * getServiceResponse - gets serviceResponse 
     * 
     * @return ServiceResponse
     */
	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}

    /**
     * setServiceResponse - sets serviceResponse
     * 
     * @param serviceResponse serviceResponse
     */
	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}
}
