package com.dortador.dortador2go.responses;

import com.dortador.dortador2go.requests.AppointmentDto;

import java.util.ArrayList;

/**
 * Reply to submitting a trouble call: the work order number and the appointment slots offered for
 * it. orderNumber starts at -1, which the troubleshooting screen reads as "no work order", and
 * the slot list starts empty. status starts as "" rather than null, because the facade calls
 * getStatus().equalsIgnoreCase(...) without a null check. success reads false and siteID null
 * until set.
 */
public class SubmitTroubleCallResponse implements GlobalResponse {

	private boolean success;
	private String status = "";
	private int orderNumber = -1;
	private String siteID;
	private ArrayList<AppointmentDto> availableTimeSlots = new ArrayList<AppointmentDto>();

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

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public ArrayList<AppointmentDto> getAvailableTimeSlots() {
		return availableTimeSlots;
	}

	public void setAvailableTimeSlots(ArrayList<AppointmentDto> availableTimeSlots) {
		this.availableTimeSlots = availableTimeSlots;
	}
}
