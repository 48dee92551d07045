/*
 * Builds the SOAP 1.1 envelope for GetChatOperatingHours, an empty request element plus a
 * ClientRequestHeader built with no session ID; getSoapAction returns the action string derived
 * from the same namespace and method name.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.ChatUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ChatOperatingHoursRequest {

    private static String namespace = "urn:messages.chat.ws.rightnow.com/v1";
    private static final String methodName = "GetChatOperatingHours";
    /**
     * Computed when the instance is created, so it matches the namespace and method used in the
     * envelope.
     */
    private String soapActionStr = namespace + "/" + methodName;


    public ChatOperatingHoursRequest() {
    }

    public SoapSerializationEnvelope getChatOperatingHour() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.headerOut = ChatUtil.buildHeader(namespace, "ClientRequestHeader", null);
        SoapObject request = new SoapObject(namespace, methodName);
        envelope.setOutputSoapObject(request);
        return envelope;
    }

    public String getSoapAction() {
        return soapActionStr;
    }

}
