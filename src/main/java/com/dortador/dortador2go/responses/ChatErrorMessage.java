/*
 * A ChatDto subtype carrying only an error code, kept as a string with no parsing here.
 */
package com.dortador.dortador2go.responses;

public class ChatErrorMessage extends ChatDto {

    private String errorCodeString;

    public String getErrorCodeString() {
        return errorCodeString;
    }

    public void setErrorCodeString(String errorCodeString) {
        this.errorCodeString = errorCodeString;
    }
}
