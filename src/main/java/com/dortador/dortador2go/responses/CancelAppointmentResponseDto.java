/*
 * Carries only a ServiceResponse for an appointment cancellation; the field is null until
 * setServiceResponse is called.
 */
package com.dortador.dortador2go.responses;

public class CancelAppointmentResponseDto implements GlobalResponse {

    private ServiceResponse serviceResponse;

    public ServiceResponse getServiceResponse() {
        return serviceResponse;
    }

    public void setServiceResponse(ServiceResponse serviceResponse) {
        this.serviceResponse = serviceResponse;
    }

}
