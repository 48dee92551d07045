/*
 * Builds the SOAP 1.1 envelope that ends a chat session: the header is a ChatClientInfoHeader
 * carrying the session ID, and the TerminateChat body holds only the site's transaction-request
 * object. getSoapAction returns the action built from the same namespace and method name, to be
 * sent with that envelope.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.ChatUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ChatTerminateRequest {

    private static String namespaceEnduser = "urn:messages.enduser.chat.ws.rightnow.com/v1";
    private static final String methodName = "TerminateChat";
    private static final String SOAP_ACTION = namespaceEnduser + "/" + methodName;


    public SoapSerializationEnvelope getChatTerminationRequest(String siteName, String sessionID) {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.headerOut = ChatUtil.buildHeader("urn:messages.common.chat.ws.rightnow.com/v1", "ChatClientInfoHeader", sessionID);

        SoapObject terminateChat = new SoapObject(namespaceEnduser, methodName);
        terminateChat.addSoapObject(ChatUtil.getTransactionRequestObject(namespaceEnduser, siteName));

        envelope.setOutputSoapObject(terminateChat);
        return envelope;
    }

    /**
     * Constant, "urn:messages.enduser.chat.ws.rightnow.com/v1/TerminateChat".
     */
    public String getSoapAction() {
        return SOAP_ACTION;
    }
}
