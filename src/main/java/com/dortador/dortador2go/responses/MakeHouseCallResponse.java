package com.dortador.dortador2go.responses;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Carries service types as raw JSONObjects. They are kept unparsed, so readers must pull fields
 * out of each object themselves.
 */
public class MakeHouseCallResponse implements GlobalResponse{
	private ArrayList<JSONObject> serviceTypes;

	/**
	 * Holds one action returned for a piece of equipment. All fields stay unset until their
	 * setters run.
	 */
	public static class ActionResponse {
		private String equipmentKey;
		private Object equipmentType;
		/**
		 * Package-private and holding Object elements, so any value can be added and no element
		 * type is checked.
		 */
		ArrayList<Object> actionResponseArray;
		private String issueCode;
		/**
		 * Stored as an int. This class does not convert it to or from the ResponseType enum below.
		 */
		private int responseType;
		private String problemCode;

		/**
		 * Enumeration of response types
		 */
		public enum ResponseType {
			Message, TroubleCall, TroubleShoot;
		}

        /**
         * getEquipmentType - gets equipmentType 
         *
         * @return Object
         */
		public Object getEquipmentType() {
			return equipmentType;
		}

        /**
         * setEquipmentType - sets equipmentType
         *
         * @param equipmentType equipmentType
         */
		public void setEquipmentType(Object equipmentType) {
			this.equipmentType = equipmentType;
		}

        /**
         * getActionResponseArray - gets actionResponseArray 
         * 
         * @return ArrayList<Object>
         */
		public ArrayList<Object> getActionResponseArray() {
			return actionResponseArray;
		}

        /**
         * setActionResponseArray - sets actionResponseArray 
         * 
         * @param actionResponseArray actionResponseArray
         */
		public void setActionResponseArray(ArrayList<Object> actionResponseArray) {
			this.actionResponseArray = actionResponseArray;
		}

        /**
         * getEquipmentKey - gets equipmentKey
         * 
         * @return String
         */
		public String getEquipmentKey() {
			return equipmentKey;
		}

        /**
         * setEquipmentKey - sets equipmentKey
         * 
         * @param equipmentKey equipmentKey
         */
		public void setEquipmentKey(String equipmentKey) {
			this.equipmentKey = equipmentKey;
		}

        /**
         * getIssueCode - gets issueCode
         * 
         * @return String
         */
		public String getIssueCode() {
			return issueCode;
		}

        /**
         * setIssueCode - sets issueCode 
         * 
         * @param issueCode issueCode
         */
		public void setIssueCode(String issueCode) {
			this.issueCode = issueCode;
		}

        /**
         * getResponseType - gets responseType 
         * 
         * @return int
         */
		public int getResponseType() {
			return responseType;
		}

        /**
         * setResponseType - sets responseType 
         * 
         * @param responseType responseType
         */
		public void setResponseType(int responseType) {
			this.responseType = responseType;
		}

        /**
         * getProblemCode - gets problemCode
         * 
         * @return String
         */
		public String getProblemCode() {
			return problemCode;
		}

        /**
         * setProblemCode - sets problemCode 
         * 
         * @param problemCode problemCode
         */
		public void setProblemCode(String problemCode) {
			this.problemCode = problemCode;
		}
	}
	
	/**
	 * These three subclasses add no fields or methods. They differ from ActionResponse only in
	 * their runtime type.
	 */
	public static class ActionMessage extends ActionResponse {

	}
	
	public static class ActionTroubleCall extends ActionResponse {

	}

	public static class ActionTroubleShoot extends ActionResponse {

	}
	
	/**
	 * getServiceTypes - gets serviceTypes
	 * 
	 * @return ArrayList<JSONObject>
	 */
	public ArrayList<JSONObject> getServiceTypes() {
		return serviceTypes;
	}
	
	/**
	 * setServiceTypes - sets serviceTypes
	 * 
	 * @param serviceTypes serviceTypes
	 */
	public void setServiceTypes(ArrayList<JSONObject> serviceTypes) {
		this.serviceTypes = serviceTypes;
	}
}
