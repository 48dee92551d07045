/*
 * A ChatDto subtype carrying one waiting-message string, null until set.
 */
package com.dortador.dortador2go.responses;

public class ChatParticipantLeftMessage extends ChatDto {

    private String waitingMessage;

    public String getWaitingMessage() {
        return waitingMessage;
    }

    public void setWaitingMessage(String waitingMessage) {
        this.waitingMessage = waitingMessage;
    }
}
