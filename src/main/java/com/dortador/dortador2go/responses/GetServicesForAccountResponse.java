/*
 * Groups an account's services into four per-type objects for internet, security, telephone and
 * television, each with a plain getter and setter. None is preset, so a service type that was
 * never set reads as null and callers must check before using it.
 */
package com.dortador.dortador2go.responses;

public class GetServicesForAccountResponse implements GlobalResponse{

	/**
	 * Null here only means never set, since nothing but the setters assigns these fields.
	 */
	private InternetServiceForAccount internetService;
	private SecurityServiceForAccount securityService;
	private TelephoneServiceForAccount telephoneService;
	private TelevisionServiceForAccount televisionService;

	public TelevisionServiceForAccount getTelevisionService() {
		return televisionService;
	}

	public void setTelevisionService(TelevisionServiceForAccount televisionService) {
		this.televisionService = televisionService;
	}
	public InternetServiceForAccount getInternetService() {
		return internetService;
	}
	public void setInternetService(InternetServiceForAccount internetService) {
		this.internetService = internetService;
	}
	public TelephoneServiceForAccount getTelephoneService() {
		return telephoneService;
	}
	public void setTelephoneService(TelephoneServiceForAccount telephoneService) {
		this.telephoneService = telephoneService;
	}
	public SecurityServiceForAccount getSecurityService() {
		return securityService;
	}
	public void setSecurityService(SecurityServiceForAccount securityService) {
		this.securityService = securityService;
	}
}
