package com.dortador.dortador2go.responses;

import java.io.Serializable;

/**
 * The success flag and status text that most service replies carry. Both fields are public and
 * are read directly as well as through the accessors. isSuccess defaults to false and status to
 * null.
 */
public class ServiceResponse implements Serializable {

	/**
	 * Fixed version id. An incompatible change to the fields needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	public boolean isSuccess;
	public String status;

	public ServiceResponse() {
	}

    /**
     * setIsSuccess - sets isSuccess
     *
     * @param isSuccess isSuccess
     */
	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

    /**
     * getStatus - gets status
     *
     * @return String
     */
	public String getStatus() {
		return status;
	}

    /**
     * setStatus - sets status
     *
     * @param status status
     */
	public void setStatus(String status) {
		this.status = status;
	}
}
