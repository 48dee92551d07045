/*
 * Holds the reply to a customer address lookup: a success flag, a status text and one nested
 * AddressDto with the service address and the site, house, account, company, division, franchise
 * and region ids tied to it. The parser creates the object and fills it through the setters, and
 * callers then read getSuccess and getAddress. Until the parser sets the address, getAddress
 * returns null, so callers check it before reading any field.
 */
package com.dortador.dortador2go.responses;

/**
 * Customer address reply. success reads false and status and address null until set. The parser
 * leaves the whole response null when the body is not valid JSON.
 */
public class GetCustomerAddressResponse implements GlobalResponse {

	private boolean success;
	private String status;
	private AddressDto address;

	/**
	 * Named with a get prefix rather than is, as getSuccess on the paperless reply is.
	 */
	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public AddressDto getAddress() {
		return address;
	}

	public void setAddress(AddressDto address) {
		this.address = address;
	}

	/**
	 * The service address and the account ids that go with it, all kept as text. The parser
	 * fills streetAddress from the reply's "aptIdentifier" key. Every field is null until set.
	 */
	public static class AddressDto {
		private String streetAddress;
		private String city;
		private String state;
		/**
		 * zip and zip4 are stored apart and as text, so leading zeros survive and joining them
		 * into one code is up to the caller.
		 */
		private String zip;
		private String zip4;
		/**
		 * The ids from here on are Strings, so callers compare them with equals rather than ==,
		 * and a numeric id such as 0042 keeps its leading zeros.
		 */
		private String siteID;
		private String houseID;
		private String accountNumber;
		private String companyNumber;
		private String divisionNumber;
		private String franchiseID;
		private String comFranchiseID;
		private String regionID;
		private String priority;

		public String getStreetAddress() {
			return streetAddress;
		}

		public void setStreetAddress(String streetAddress) {
			this.streetAddress = streetAddress;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getZip() {
			return zip;
		}

		public void setZip(String zip) {
			this.zip = zip;
		}

		public String getZip4() {
			return zip4;
		}

		public void setZip4(String zip4) {
			this.zip4 = zip4;
		}

		public String getSiteID() {
			return siteID;
		}

		public void setSiteID(String siteID) {
			this.siteID = siteID;
		}

		public String getHouseID() {
			return houseID;
		}

		public void setHouseID(String houseID) {
			this.houseID = houseID;
		}

		public String getAccountNumber() {
			return accountNumber;
		}

		public void setAccountNumber(String accountNumber) {
			this.accountNumber = accountNumber;
		}

		public String getCompanyNumber() {
			return companyNumber;
		}

		public void setCompanyNumber(String companyNumber) {
			this.companyNumber = companyNumber;
		}

		public String getDivisionNumber() {
			return divisionNumber;
		}

		public void setDivisionNumber(String divisionNumber) {
			this.divisionNumber = divisionNumber;
		}

		public String getFranchiseID() {
			return franchiseID;
		}

		public void setFranchiseID(String franchiseID) {
			this.franchiseID = franchiseID;
		}

		public String getComFranchiseID() {
			return comFranchiseID;
		}

		public void setComFranchiseID(String comFranchiseID) {
			this.comFranchiseID = comFranchiseID;
		}

		public String getRegionID() {
			return regionID;
		}

		public void setRegionID(String regionID) {
			this.regionID = regionID;
		}

		public void setPriority(String priority) {
			this.priority = priority;
		}
	}
}
