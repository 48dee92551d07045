package com.dortador.dortador2go.responses;

/**
 * Reply to an add premium channels order. The parser rewrites status to "success", "call" or "fail" and
 * sets orderStatusMessage to the text to show. status starts as "" rather than null, because the
 * services screen calls getStatus().equalsIgnoreCase(...) without a null check; a reply that
 * failed to parse therefore reads as a failure. The other fields are null or false until set.
 */
public class AddPremiumChannelsResponse implements GlobalResponse {

	private boolean success;
	private String status = "";
	private String workOrderNumber;
	private String orderStatusMessage;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWorkOrderNumber() {
		return workOrderNumber;
	}

	public void setWorkOrderNumber(String workOrderNumber) {
		this.workOrderNumber = workOrderNumber;
	}

	public String getOrderStatusMessage() {
		return orderStatusMessage;
	}

	public void setOrderStatusMessage(String orderStatusMessage) {
		this.orderStatusMessage = orderStatusMessage;
	}
}
