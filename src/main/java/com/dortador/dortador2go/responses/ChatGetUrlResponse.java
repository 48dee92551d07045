/*
 * Holds a ServiceResponse, a chat token, the chat URL and a site name, all null until set.
 */
package com.dortador.dortador2go.responses;

import java.io.Serializable;

public class ChatGetUrlResponse implements GlobalResponse, Serializable {

    /**
     * Serializing an instance also writes serviceResponse, so that type must be Serializable
     * whenever the field is non-null; changing this number stops older serialized copies from
     * loading.
     */
    private static final long serialVersionUID = 1L;
    private ServiceResponse serviceResponse;
    private String chatToken;
    private String chatUrl;
    private String siteName;

    public ServiceResponse getServiceResponse() {
        return serviceResponse;
    }

    public void setServiceResponse(ServiceResponse serviceResponse) {
        this.serviceResponse = serviceResponse;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
