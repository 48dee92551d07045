/*
 * Account lookup reply holding a ServiceResponse and a LABOX customer flag that defaults to false.
 */
package com.dortador.dortador2go.responses;

public class GetAccountResponse implements GlobalResponse {

	
	/**
	 * Created eagerly, so getServiceResponse returns a non-null object unless setServiceResponse
	 * has been given null.
	 */
	private ServiceResponse serviceResponse = new ServiceResponse();
	
	/* Indicates if customer is a LABOX customer */
	private boolean laboxCustomer = false;
	
	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}
	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}
	
	public boolean isLaboxCustomer() {
		return laboxCustomer;
	}
	public void setLaboxCustomer(boolean indicateLaboxCustomer) {
		this.laboxCustomer = indicateLaboxCustomer;
	}		
}
