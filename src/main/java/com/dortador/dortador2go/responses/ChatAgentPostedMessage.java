/*
 * A ChatDto subtype that holds an int customerPosted value, a created-time string and the message
 * text; the time is kept as text and never parsed here.
 */
package com.dortador.dortador2go.responses;

public class ChatAgentPostedMessage extends ChatDto {

    /**
     * Defaults to 0 when unset.
     */
    private int customerPosted;
    private String createdTime;
    private String messages;

    public int getCustomerPosted() {
        return customerPosted;
    }

    public void setCustomerPosted(int customerPosted) {
        this.customerPosted = customerPosted;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }
}
