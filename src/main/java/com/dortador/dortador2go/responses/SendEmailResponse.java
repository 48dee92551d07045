package com.dortador.dortador2go.responses;

/**
 * class that represents the send email response
 */
public class SendEmailResponse implements GlobalResponse {

	/**
	 * Public as well as wrapped by accessors, so it can be changed directly. Defaults to false.
	 */
	public boolean isSuccess;

    /**
     * getIsSuccess - gets isSuccess
     * 
     * @return boolean
     */
	public boolean getIsSuccess() {
		return isSuccess;
	}

    /**
     * setIsSuccess - sets isSuccess
     * 
     * @param isSuccess isSuccess
     */
	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}
