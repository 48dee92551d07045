/*
 * Returns already scheduled appointments as AppointmentDto items, plus a status string and a
 * ServiceResponse, using the same fields as GetAppointmentDatesResponse. Nothing is preset, so
 * each field reads null until its setter runs.
 */
package com.dortador.dortador2go.responses;

import com.dortador.dortador2go.requests.AppointmentDto;

import java.util.ArrayList;

public class GetScheduledAppointmentsResponse implements GlobalResponse {

	private ServiceResponse serviceResponse;

	private ArrayList<AppointmentDto> appointmentList;
	private String status;

	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}
	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}
	public ArrayList<AppointmentDto> getAppointmentList() {
		return appointmentList;
	}
	public void setAppointmentList(ArrayList<AppointmentDto> appointmentList) {
		this.appointmentList = appointmentList;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
