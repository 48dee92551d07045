/*
 * Gathers the details of one looked-up user into a single bean: names, username, password, email
 * addresses, status strings, rating and question IDs, flags, a list of secondary users and a
 * ServiceResponse. Nearly every member is a plain field whose getter and setter store and return
 * the value unchanged. The one exception is getSecondaryUserList, which creates its list on demand
 * so it never returns null. Primitive fields such as id, titleID and the rating IDs read as 0 or
 * false until set, while String and object fields read as null.
 */
package com.dortador.dortador2go.responses;

import java.util.ArrayList;

public class FindUserResponse implements GlobalResponse{

	private ArrayList<String> secondaryUserList;
	private ServiceResponse serviceResponse;
	private String alternateEmailAddress;
	private String firstname;
	private int id;
	private String lastname;
	/**
	 * Exposed through isPrimary() and setPrimary(boolean), the JavaBeans form for a boolean
	 * property named primary.
	 */
	private boolean isPrimary;
	private String username;
	private String password;
	private boolean allowUnrated;
	/**
	 * Kept as a String even though its name suggests a count, so callers parse it themselves.
	 */
	private String maxAddUsers;
	private String btnAddorUpdate;
	private String answer;
	private boolean updatePassword;
	private String userStatus;
	private String provisioningStatus;
	private int secretQuestionID;
	private String dortadorEmail;
	private int titleID;
	private boolean hasHSD;

	private int movieRatingID;
	private int tvRatingID;
	private String icomsSiteID;

	public String getBtnAddorUpdate() {
		return btnAddorUpdate;
	}

	public void setBtnAddorUpdate(String btnAddorUpdate) {
		this.btnAddorUpdate = btnAddorUpdate;
	}

	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getIcomsSiteID() {
		return icomsSiteID;
	}

	public void setIcomsSiteID(String icomsSiteID) {
		this.icomsSiteID = icomsSiteID;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	/**
	 * Named hasHSD rather than with a get or is prefix, so JavaBeans introspection will not pair
	 * it with setHSD as one property.
	 */
	public boolean hasHSD() {
		return hasHSD;
	}
	public void setHSD(boolean hasHSD) {
		this.hasHSD = hasHSD;
	}

	public int getSecretQuestionID() {
		return secretQuestionID;
	}

	public void setSecretQuestionID(int secretQuestionID) {
		this.secretQuestionID = secretQuestionID;
	}

	public String getMaxAddUsers() {
		return maxAddUsers;
	}

	public void setMaxAddUsers(String maxAddUsers) {
		this.maxAddUsers = maxAddUsers;
	}

	public String getProvisioningStatus() {
		return provisioningStatus;
	}

	public void setProvisioningStatus(String provisioningStatus) {
		this.provisioningStatus = provisioningStatus;
	}

	public int getTitleID() {
		return titleID;
	}

	public void setTitleID(int titleID) {
		this.titleID = titleID;
	}

	public boolean isAllowUnrated() {
		return allowUnrated;
	}

	public void setAllowUnrated(boolean allowUnrated) {
		this.allowUnrated = allowUnrated;
	}

	/**
	 * Uses the get prefix for a boolean, which JavaBeans introspection also accepts.
	 */
	public boolean getUpdatePassword() {
		return updatePassword;
	}
	public void setUpdatePassword(boolean updatePassword) {
		this.updatePassword = updatePassword;
	}

	public int getTvRatingID() {
		return tvRatingID;
	}

	public void setTvRatingID(int tvRatingID) {
		this.tvRatingID = tvRatingID;
	}

	public int getMovieRatingID() {
		return movieRatingID;
	}

	public void setMovieRatingID(int movieRatingID) {
		this.movieRatingID = movieRatingID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}
	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;

	}

	public String getAlternateEmailAddress() {
		return alternateEmailAddress;
	}
	public void setAlternateEmailAddress(String alternateEmailAddress) {
		this.alternateEmailAddress = alternateEmailAddress;
	}
	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getLastname() {
		return lastname;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	public boolean isPrimary() {
		return isPrimary;
	}
	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * When the field is null, including after setSecondaryUserList(null), this creates an empty
	 * list and stores it in the field before returning it. Callers therefore get a non-null list,
	 * and anything they add to it stays on this object.
	 */
	public ArrayList<String> getSecondaryUserList() {
		if (secondaryUserList == null) {
			secondaryUserList = new ArrayList<String>();
		}
		return secondaryUserList;
	}
	/**
	 * Accepts null, in which case the next getSecondaryUserList call replaces it with a fresh
	 * empty list.
	 */
	public void setSecondaryUserList(ArrayList<String> secondaryUserList) {
		this.secondaryUserList = secondaryUserList;
	}

	public String getDortadorEmail() {
		return dortadorEmail;
	}

	public void setDortadorEmail(String dortadorEmail) {
		this.dortadorEmail = dortadorEmail;
	}
}
