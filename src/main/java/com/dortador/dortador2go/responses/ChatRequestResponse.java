/*
 * Holds the identifiers and result of a chat request: transaction, session, client and engagement
 * IDs, a result type, two survey IDs, and service start and finish times. Every field is a string
 * that is null until set. As a Serializable class, Java serialization writes all of these fields.
 */
package com.dortador.dortador2go.responses;

import java.io.Serializable;

public class ChatRequestResponse implements GlobalResponse, Serializable {

    /**
     * Changing this number makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String transactionID;
    private String sessionID;
    private String clientID;
    private String engagementID;
    private String resultType;
    /**
     * These four fields start with a capital letter, so their setters assign them without this:
     * the lowercase parameter names do not shadow them.
     */
    private String CancelledSurveyID;
    private String CompletedSurveyID;
    /**
     * Start and finish times are plain strings; no parsing or ordering check happens here.
     */
    private String ServiceFinishTime;
    private String ServiceStartTime;

    public String getEngagementID() {
        return engagementID;
    }

    public void setEngagementID(String engagementID) {
        this.engagementID = engagementID;
    }

    public String getClientID() {
        return clientID;
    }

    public String getCancelledSurveyID() {
        return CancelledSurveyID;
    }

    public void setCancelledSurveyID(String cancelledSurveyID) {
        CancelledSurveyID = cancelledSurveyID;
    }

    public String getCompletedSurveyID() {
        return CompletedSurveyID;
    }

    public void setCompletedSurveyID(String completedSurveyID) {
        CompletedSurveyID = completedSurveyID;
    }

    public String getServiceFinishTime() {
        return ServiceFinishTime;
    }

    public void setServiceFinishTime(String serviceFinishTime) {
        ServiceFinishTime = serviceFinishTime;
    }

    public String getServiceStartTime() {
        return ServiceStartTime;
    }

    public void setServiceStartTime(String serviceStartTime) {
        ServiceStartTime = serviceStartTime;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
