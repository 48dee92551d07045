package com.dortador.dortador2go.responses;

public class RescheduleAppointmentResponse implements GlobalResponse {
	/**
	 * The single field. It is null until set, and the response holds nothing else.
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
