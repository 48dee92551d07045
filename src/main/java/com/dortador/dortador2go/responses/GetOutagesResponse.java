/*
 * Reports outage information for an account: one flag each for internet, phone and video service,
 * an outage ID, a status string and a success flag. All fields are plain, with accessors that pass
 * values through. Booleans default to false and Strings to null, so an untouched instance reads as
 * unsuccessful with all three service flags false.
 */
package com.dortador.dortador2go.responses;

public class GetOutagesResponse implements GlobalResponse{

	private boolean serviceInternet;
	private boolean servicePhone;
	private boolean serviceVideo;

	private String outageId;
	private String status;
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}


	public String getOutageId() {
		return outageId;
	}
	public void setOutageId(String outageId) {
		this.outageId = outageId;
	}
	public boolean isServiceInternet() {
		return serviceInternet;
	}
	public void setServiceInternet(boolean serviceInternet) {
		this.serviceInternet = serviceInternet;
	}
	public boolean isServicePhone() {
		return servicePhone;
	}
	public void setServicePhone(boolean servicePhone) {
		this.servicePhone = servicePhone;
	}
	public boolean isServiceVideo() {
		return serviceVideo;
	}
	public void setServiceVideo(boolean serviceVideo) {
		this.serviceVideo = serviceVideo;
	}
}
