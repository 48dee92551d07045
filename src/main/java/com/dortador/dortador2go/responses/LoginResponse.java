package com.dortador.dortador2go.responses;

import java.util.ArrayList;

/**
 * Class that represents the login service response
 */
public class LoginResponse implements GlobalResponse {

	/**
	 * Fields not filled by the caller keep Java defaults: null for the strings and
	 * serviceResponse, 0 for the int ids and false for the booleans.
	 */
	private ServiceResponse serviceResponse;
	
	private String email;
	private String firstname;
	/**
	 * primaryUserId and userID are separate values. isPrimary is stored on its own and is not
	 * derived from comparing them.
	 */
	private int primaryUserId;
	private int userID;
	private String lastname;
	private boolean isPrimary;
	private String username;
	private String siteID;
	private String alternateEmail;
	private boolean hasHsd;

    /**
     * getSecondaryUserList - gets secondaryUserList
     *
     * @return ArrayList<String>
     */
	public ArrayList<String> getSecondaryUserList() {
		// Creates the list on first read, so this getter never returns null, even after
		// setSecondaryUserList(null). The new list is stored, so later calls return the same
		// instance.
		if (secondaryUserList == null) {
			secondaryUserList = new ArrayList<String>();
		}
		return secondaryUserList;
	}

    /**
     * setSecondaryUserList - sets secondaryUserList 
     * 
     * @param secondaryUserList secondaryUserList
     */
	public void setSecondaryUserList(ArrayList<String> secondaryUserList) {
		// Stores the reference without copying. Null is allowed because the next read replaces it
		// with an empty list.
		this.secondaryUserList = secondaryUserList;
	}
	/**
	 * These fields are declared after the accessors above. Field order has no effect on behaviour.
	 */
	private boolean unrated;
	private int maxAddUsers;
	private String provisioningStatus;
	private int movieRatingID;
	private int tvRatingID;
	private int titleID;
	private String statusId;
	/**
	 * accountNumber, statusId and siteID are strings, so values such as leading zeros are kept
	 * exactly as given.
	 */
	private String accountNumber;
	private int questionID;
	private String answer;
	private boolean tosAgree;
	/**
	 * Held exactly as passed in; this class does not transform it.
	 */
	private String password;
	private ArrayList<String> secondaryUserList;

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
     * getEmail - gets email 
     *
     * @return String
     */
	public String getEmail() {
		return this.email;
	}

    /**
     * setEmail - sets email 
     *
     * @param email email
     */
	public void setEmail(String email) {
		this.email = email;
	}

    /**
     * getFirstname - gets firstname
     *
     * @return String
     */
	public String getFirstname() {
		return this.firstname;
	}

    /**
     * setFirstname - sets firstname
     *
     * @param firstname firstname
     */
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

    /**
     * getPrimaryuserid - gets primaryUserId
     * 
     * @return int
     */
	public int getPrimaryuserid() {
		// Accessor names lower-case the tail of the field name, such as getPrimaryuserid for
		// primaryUserId. JavaBeans tools therefore see the property as "primaryuserid", and
		// renaming the accessor changes that property name.
		return this.primaryUserId;
	}

    /**
     * setPrimaryuserid - sets primaryUserId 
     *
     * @param primaryuserid primaryuserid
     */
	public void setPrimaryuserid(int primaryuserid) {
		this.primaryUserId = primaryuserid;
	}

    /**
     * getUserid - gets userID
     * 
     * @return int
     */
	public int getUserid() {
		return this.userID;
	}

    /**
     * getMaxaddusers - gets maxAddUsers
     * 
     * @return int
     */
	public int getMaxaddusers() {
		return this.maxAddUsers;
	}

    /**
     * setMaxaddusers - sets maxAddUsers
     *
     * @param maxaddusers maxaddusers
     */
	public void setMaxaddusers(int maxaddusers) {
		this.maxAddUsers = maxaddusers;
	}

    /**
     * setUserid - sets userID
     *
     * @param userid userid
     */
	public void setUserid(int userid) {
		this.userID = userid;
	}

    /**
     * getLastname - gets lastname
     *
     * @return String
     */
	public String getLastname() {
		return this.lastname;
	}

    /**
     * setLastname - sets lastname 
     *
     * @param lastname lastname
     */
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

    /**
     * isPrimary - gets isPrimary 
     * 
     * @return boolean
     */
	public boolean isPrimary() {
		// Uses the boolean "is" prefix, so the bean property is "primary".
		return this.isPrimary;
	}

    /**
     * setPrimary - sets isPrimary
     *
     * @param isPrimary isPrimary
     */
	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

    /**
     * getUsername - gets username
     *
     * @return String
     */
	public String getUsername() {
		return this.username;
	}

    /**
     * setUsername - sets username
     *
     * @param username username
     */
	public void setUsername(String username) {
		this.username = username;
	}

    /**
     * getSiteid - gets siteID
     *
     * @return String
     */
	public String getSiteid() {
		return siteID;
	}

    /**
     * setSiteid - sets siteID 
     *
     * @param siteid siteid
     */
	public void setSiteid(String siteid) {
		this.siteID = siteid;
	}

    /**
     * getAlternateemail - gets alternateEmail 
     *
     * @return String
     */
	public String getAlternateemail() {
		return alternateEmail;
	}

    /**
     * setAlternateemail - sets alternateEmail
     *
     * @param alternateemail alternateemail
     */
	public void setAlternateemail(String alternateemail) {
		this.alternateEmail = alternateemail;
	}

    /**
     * isHashsd - gets hasHsd
     *
     * @return boolean
     */
	public boolean isHashsd() {
		// The bean property derived from isHashsd and setHashsd is "hashsd", not hasHsd.
		return hasHsd;
	}

    /**
     * setHashsd - sets hasHsd 
     *
     * @param hashsd hashsd
     */
	public void setHashsd(boolean hashsd) {
		this.hasHsd = hashsd;
	}

    /**
     * getMovieRatingid - gets movieRatingID
     *
     * @return int
     */
	public int getMovieRatingid() {
		return movieRatingID; 
	}

    /**
     * setMovieRatingid - sets movieRatingID 
     *
     * @param movieRatingid movieRatingid
     */
	public void setMovieRatingid(int movieRatingid) {
		this.movieRatingID = movieRatingid;
	}
	
    /**
     * getPassword - gets password 
     *
     * @return String
     */
	public String getPassword() {
		return password;
	}

    /**
     * setPassword - sets password 
     *
     * @param password password
     */
	public void setPassword(String password) {
		this.password = password;
	}
    /**
     * getQuestionID - gets questionID
     *
     * @return int
     */
	public int getQuestionID() {
		return questionID;
	}

    /**
     * setQuestionID - sets questionID
     *
     * @param questionID questionID
     */
	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}

    /**
     * getAnswer - gets answer
     *
     * @return String
     */
	public String getAnswer() {
		return answer;
	}

    /**
     * setAnswer - sets answer 
     *
     * @param answer answer
     */
	public void setAnswer(String answer) {
		this.answer = answer;
	}

    /**
     * setAccountnumber - sets accountNumber
     *
     * @param accountnumber accountnumber
     */
	public void setAccountnumber(String accountnumber) {
		this.accountNumber = accountnumber;
	}

    /**
     * getAccountnumber - gets accountNumber
     *
     * @return String
     */
	public String getAccountnumber() {
		return accountNumber;
	}

    /**
     * getProvisioningStatus - gets provisioningStatus
     *
     * @return String
     */
	public String getProvisioningStatus() {
		return provisioningStatus;
	}

    /**
     * setProvisioningStatus - sets provisioningStatus 
     *
     * @param provisioningStatus provisioningStatus
     */
	public void setProvisioningStatus(String provisioningStatus) {
		this.provisioningStatus = provisioningStatus;
	}

    /**
     * getStatusid - gets statusId
     *
     * @return String
     */
	public String getStatusid() {
		return statusId;
	}

    /**
     * setStatusid - sets statusId 
     *
     * @param statusid statusid
     */
	public void setStatusid(String statusid) {
		// Assigns without this. because the parameter name differs from the field only in case.
		statusId = statusid;
	}

    /**
     * getTitleid - gets titleID
     *
     * @return int
     */
	public int getTitleid() {
		return titleID;
	}

    /**
     * setTitleid - sets titleID 
     *
     * @param titleid titleid
     */
	public void setTitleid(int titleid) {
		this.titleID = titleid;
	}

    /**
     * isTosagree - gets tosAgree
     *
     * @return boolean
     */
	public boolean isTosagree() {
		return tosAgree;
	}

    /**
     * setTosagree - sets tosAgree
     *
     * @param tosagree tosagree
     */
	public void setTosagree(boolean tosagree) {
		this.tosAgree = tosagree;
	}

    /**
     * getTvratingid - gets tvRatingID 
     * 
     * @return int
     */
	public int getTvratingid() {
		return tvRatingID;
	}

    /**
     * setTvratingid - sets tvRatingID
     * 
     * @param tvratingid tvratingid
     */
	public void setTvratingid(int tvratingid) {
		this.tvRatingID = tvratingid;
	}

    /**
     * isUnrated - gets unrated
     * 
     * @return boolean
     */
	public boolean isUnrated() {
		return unrated;
	}

    /**
     * setUnrated - sets unrated
     *
     * @param unrated unrated
     */
	public void setUnrated(boolean unrated) {
		this.unrated = unrated;
	}
}
