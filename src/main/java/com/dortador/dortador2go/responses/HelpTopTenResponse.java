package com.dortador.dortador2go.responses;

import java.util.ArrayList;

/**
 * Response holding help articles grouped into five lists. Every list field is null until its
 * setter runs, so callers must handle null as well as empty.
 */
public class HelpTopTenResponse implements GlobalResponse {

	/**
	 * Each list is stored and returned by reference. Changes made through a getter's result are
	 * seen by every holder of this response.
	 */
	private ArrayList<HelpTopTenArticles> generalBillingArticles;

	private ArrayList<HelpTopTenArticles> internetArticles;
	private ArrayList<HelpTopTenArticles> phoneArticles;
	private ArrayList<HelpTopTenArticles> televisionArticles;
	private ArrayList<HelpTopTenArticles> searchBillingArticles;

    /**
     * getGeneralBillingArticles - gets ArrayList of HelpTopTenArticles objects
     * 
     * @return ArrayList<HelpTopTenArticles>
     */
	public ArrayList<HelpTopTenArticles> getGeneralBillingArticles() {
		// Returns null when the list was never set.
		return generalBillingArticles;
	}

    /**
     * setGeneralBillingArticles - sets generalBillingArticles
     * 
     * @param generalBillingArticles generalBillingArticles
     */
	public void setGeneralBillingArticles(
			ArrayList<HelpTopTenArticles> generalBillingArticles) {
		// Keeps the given list itself, not a copy. Passing null clears the group.
		this.generalBillingArticles = generalBillingArticles;
	}

	/**
	 * HelpTopTenArticles class that represents a single help topic
	 */
	public static class HelpTopTenArticles implements GlobalResponse {

		/**
		 * Unset fields keep Java defaults: null for the strings and serviceResponse, 0 for
		 * sortOrder and ID.
		 */
		private String title;
		private String category;
		private String helpPageUrl;
		/**
		 * sortOrder is stored as given. This class does not sort articles or check for duplicate
		 * orders.
		 */
		private int sortOrder;
		private ServiceResponse serviceResponse;
		private int ID;
		private String group;
		private String products;
		private ArrayList<String> searchDetails;

		/**
		 * searchDetails starts as an empty list, so it is non-null unless setSearchDetails is
		 * handed null.
		 */
		public HelpTopTenArticles() {
			searchDetails = new ArrayList<String>();
		}

        /**
         * getTitle - gets title
         *
         * @return String
         */
		public String getTitle() {
			return title;
		}

        /**
         * setTitle - sets title
         *
         * @param title title
         */
		public void setTitle(String title) {
			this.title = title;
		}

        /**
         * getCategory - gets category
         *
         * @return String
         */
		public String getCategory() {
			return category;
		}

        /**
         * setCategory - sets category
         *
         * @param category category
         */
		public void setCategory(String category) {
			this.category = category;
		}

        /**
         * getHelpPageUrl - gets helpPageUrl
         *
         * @return String
         */
		public String getHelpPageUrl() {
			return helpPageUrl;
		}

        /**
         * setHelpPageUrl - sets helpPageUrl
         *
         * @param helpPageUrl helpPageUrl
         */
		public void setHelpPageUrl(String helpPageUrl) {
			this.helpPageUrl = helpPageUrl;
		}

        /**
         * getServiceResponse - gets serviceResponse
         *
         * @return ServiceResponse
         */
		public ServiceResponse getServiceResponse() {
			return serviceResponse;
		}

        /**
         * setServiceResponse - sets serviceResponse
         *
         * @param serviceResponse serviceResponse
         */
		public void setServiceResponse(ServiceResponse serviceResponse) {
			this.serviceResponse = serviceResponse;
		}

        /**
         * getID - gets ID
         *
         * @return int
         */
		public int getID() {
			return ID;
		}

        /**
         * setID - sets ID
         *
         * @param iD ID
         */
		public void setID(int iD) {
			// Assigns without this. because the parameter name differs from the field only in
			// case.
			ID = iD;
		}

        /**
         * getGroup - gets group
         *
         * @return String
         */
		public String getGroup() {
			return group;
		}

        /**
         * setGroup - sets group
         *
         * @param group group
         */
		public void setGroup(String group) {
			this.group = group;
		}

        /**
         * getProducts - gets products
         *
         * @return String
         */
		public String getProducts() {
			return products;
		}

        /**
         * setProducts - sets products
         *
         * @param products products
         */
		public void setProducts(String products) {
			this.products = products;
		}

        /**
         * getSortOrder - gets sortOrder
         *
         * @return int
         */
		public int getSortOrder() {
			return sortOrder;
		}

        /**
         * setSortOrder - sets sortOrder
         *
         * @param sortOrder sortOrder
         */
		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
		}

        /**
         * getSearchDetails - gets searchDetails
         *
         * @return ArrayList<String>
         */
		public ArrayList<String> getSearchDetails() {
			// Returns the live list, so adding to it changes this article.
			return searchDetails;
		}

        /**
         * setSearchDetails - sets searchDetails
         *
         * @param searchDetails searchDetails
         */
		public void setSearchDetails(ArrayList<String> searchDetails) {
			// Replaces the list reference. Passing null undoes the empty list set by the
			// constructor.
			this.searchDetails = searchDetails;
		}
	}

    /**
     * getInternetArticles - gets ArrayList of HelpTopTenArticles objects
     * 
     * @return ArrayList<HelpTopTenArticles>
     */
	public ArrayList<HelpTopTenArticles> getInternetArticles() {
		return internetArticles;
	}

    /**
     * setInternetArticles - sets InternetArticles
     * 
     * @param internetArticles internetArticles
     */
	public void setInternetArticles(
			ArrayList<HelpTopTenArticles> internetArticles) {
		this.internetArticles = internetArticles;
	}

    /**
     * getPhoneArticles - gets ArrayList of HelpTopTenArticles objects
     * 
     * @return ArrayList<HelpTopTenArticles>
     */
	public ArrayList<HelpTopTenArticles> getPhoneArticles() {
		return phoneArticles;
	}

    /**
     * setPhoneArticles - sets phoneArticles
     * 
     * @param phoneArticles phoneArticles
     */
	public void setPhoneArticles(ArrayList<HelpTopTenArticles> phoneArticles) {
		this.phoneArticles = phoneArticles;
	}

    /**
     * getTelevisionArticles - gets ArrayList of HelpTopTenArticles objects
     * 
     * @return ArrayList<HelpTopTenArticles>
     */
	public ArrayList<HelpTopTenArticles> getTelevisionArticles() {
		return televisionArticles;
	}

    /**
     * setTelevisionArticles - sets televisionArticles 
     * 
     * @param televisionArticles televisionArticles
     */
	public void setTelevisionArticles(
			ArrayList<HelpTopTenArticles> televisionArticles) {
		this.televisionArticles = televisionArticles;
	}

    /**
     * getSearchBillingArticles - gets ArrayList of HelpTopTenArticles objects
     * 
     * @return ArrayList<HelpTopTenArticles>
     */
	public ArrayList<HelpTopTenArticles> getSearchBillingArticles() {
		return searchBillingArticles;
	}

    /**
     * setSearchBillingArticles - sets searchBillingArticles
     * 
     * @param searchBillingArticles searchBillingArticles
     */
	public void setSearchBillingArticles(
			ArrayList<HelpTopTenArticles> searchBillingArticles) {
		this.searchBillingArticles = searchBillingArticles;
	}
}
