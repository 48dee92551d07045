/*
 * Returns the secret question for a forgot-password request as text alongside a ServiceResponse;
 * both fields start null and their accessors store and return them unchanged.
 */
package com.dortador.dortador2go.responses;

public class ForgotPasswordSecretQuestionResponse implements GlobalResponse {

	/* Service Response Object	*/
	private ServiceResponse serviceResponse;
	
	/* Secret Question */
	private String question;
	
	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}
	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}

}
