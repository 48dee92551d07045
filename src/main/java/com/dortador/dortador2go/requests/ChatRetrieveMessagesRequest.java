/*
 * Builds the SOAP 1.1 envelope that polls for chat messages: a ChatClientInfoHeader carrying the
 * session ID, and a RetrieveMessages body holding only the site's transaction-request object.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.ChatUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ChatRetrieveMessagesRequest {

    private static String nameSpaceEnduser = "urn:messages.enduser.chat.ws.rightnow.com/v1";
    private static final String methodName = "RetrieveMessages";
    private static final String SOAP_ACTION = nameSpaceEnduser + "/" + methodName;

    public SoapSerializationEnvelope getChatRetrieveMessages(final String siteName, final String sessionID) {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // These serialization settings differ from the other chat envelopes: implicit types on,
        // adornments off and ksoap2's .NET mode on. Changing any of them changes how the body XML
        // is written.
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);
        envelope.dotNet = true;

        envelope.headerOut = ChatUtil.buildHeader("urn:messages.common.chat.ws.rightnow.com/v1", "ChatClientInfoHeader", sessionID);
        SoapObject requestChat = new SoapObject(nameSpaceEnduser, methodName);
        requestChat.addSoapObject(ChatUtil.getTransactionRequestObject(nameSpaceEnduser, siteName));

        envelope.setOutputSoapObject(requestChat);

        return envelope;
    }

    public String getSoapAction() {
        return SOAP_ACTION;
    }

}
