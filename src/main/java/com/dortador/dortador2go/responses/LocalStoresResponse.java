package com.dortador.dortador2go.responses;

import java.util.ArrayList;

/**
 * Local stores near a zip code. serviceResponse and the store list stay null until set; the
 * parser sets the list only when at least one office was read.
 */
public class LocalStoresResponse implements GlobalResponse {

	private ServiceResponse serviceResponse;
	private ArrayList<LocalOffices> localStores;

	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}

	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	public ArrayList<LocalOffices> getLocalStores() {
		return localStores;
	}

	public void setLocalStores(ArrayList<LocalOffices> localStores) {
		this.localStores = localStores;
	}

	/**
	 * One store. This is an inner (non-static) class, so it is created through a response
	 * instance, as in response.new LocalOffices(). Every field, including distance, lat and lng,
	 * is kept as text and is null until set; callers parse the numbers themselves.
	 */
	public class LocalOffices {
		private String address;
		private String city;
		private String distance;
		private String hours;
		private String lat;
		private String lng;
		private String localOfficesId;
		private String phoneLocal;
		private String phoneTollFree;
		private String regionId;
		private String state;
		private String zip;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getHours() {
			return hours;
		}

		public void setHours(String hours) {
			this.hours = hours;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getLng() {
			return lng;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public void setLocalOfficesId(String localOfficesId) {
			this.localOfficesId = localOfficesId;
		}

		public String getPhoneLocal() {
			return phoneLocal;
		}

		public void setPhoneLocal(String phoneLocal) {
			this.phoneLocal = phoneLocal;
		}

		public void setPhoneTollFree(String phoneTollFree) {
			this.phoneTollFree = phoneTollFree;
		}

		public void setRegionId(String regionId) {
			this.regionId = regionId;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public void setZip(String zip) {
			this.zip = zip;
		}
	}
}
