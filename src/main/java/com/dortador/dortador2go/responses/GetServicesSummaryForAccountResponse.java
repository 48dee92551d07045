/*
 * Summarises an account's services as four has-flags plus a success flag and status text. Every
 * boolean defaults to false, so an unset instance reports no success and no services, and status
 * reads null until set.
 */
package com.dortador.dortador2go.responses;

public class GetServicesSummaryForAccountResponse implements GlobalResponse{

	private boolean success;
	private String status;
	private boolean hasHSI;
	private boolean hasPhone;
	private boolean hasSecurity;
	private boolean hasVideo;
	
	/**
	 * Every boolean getter here uses the get prefix, as in getHasHSI, rather than is.
	 */
	public boolean getSuccess() {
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
	public boolean getHasHSI() {
		return hasHSI;
	}
	public void setHasHSI(boolean hasHSI) {
		this.hasHSI = hasHSI;
	}
	public boolean getHasPhone() {
		return hasPhone;
	}
	public void setHasPhone(boolean hasPhone) {
		this.hasPhone = hasPhone;
	}
	public boolean getHasSecurity() {
		return hasSecurity;
	}
	public void setHasSecurity(boolean hasSecurity) {
		this.hasSecurity = hasSecurity;
	}
	public boolean getHasVideo() {
		return hasVideo;
	}
	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}


}
