/*
 * Builds a SOAP 1.1 envelope for the chat GetChatUrl call and supplies its matching SOAP action.
 * The body is an empty GetChatUrl element, and the header comes from ChatUtil.buildHeader with the
 * name ClientRequestHeader and no session ID.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.ChatUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ChatGetUrlRequest {

    private static String namespace = "urn:messages.chat.ws.rightnow.com/v1";
    private static final String methodName = "GetChatUrl";


    public ChatGetUrlRequest() {
    }

    public SoapSerializationEnvelope getChatUrl() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.headerOut = ChatUtil.buildHeader(namespace, "ClientRequestHeader", null);


        SoapObject request = new SoapObject(namespace, methodName);
        envelope.setOutputSoapObject(request);

        return envelope;
    }

    /**
     * Joins namespace and method with a slash, giving
     * "urn:messages.chat.ws.rightnow.com/v1/GetChatUrl".
     */
    public String getSoapAction() {
        return namespace + "/" + methodName;
    }
}
