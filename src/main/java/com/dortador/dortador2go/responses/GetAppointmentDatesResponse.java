/*
 * Carries appointment dates as AppointmentDto items from the requests package, with a status and a
 * ServiceResponse; all three start null and the accessors pass them through unchanged.
 */
package com.dortador.dortador2go.responses;

import com.dortador.dortador2go.requests.AppointmentDto;

import java.util.ArrayList;

public class GetAppointmentDatesResponse implements GlobalResponse {

	private ServiceResponse serviceResponse;

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<AppointmentDto> getAppointmentList() {
		return appointmentList;
	}

	public void setAppointmentList(ArrayList<AppointmentDto> appointmentList) {
		this.appointmentList = appointmentList;
	}

	/**
	 * Declared below its accessors, which Java allows because fields are visible throughout the
	 * class.
	 */
	private ArrayList<AppointmentDto> appointmentList;


	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}
	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}


}
