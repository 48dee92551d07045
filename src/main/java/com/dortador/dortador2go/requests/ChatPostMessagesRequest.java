/*
 * Builds the SOAP 1.1 envelope that posts one chat message. The header is a ChatClientInfoHeader
 * in the common namespace carrying the session ID, and the PostChatMessage body holds the site's
 * transaction-request object followed by a Body element with the message text.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.ChatUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ChatPostMessagesRequest {

    private static String namespaceEndUser = "urn:messages.enduser.chat.ws.rightnow.com/v1";
    private static final String methodName = "PostChatMessage";
    private static final String SOAP_ACTION = namespaceEndUser + "/" + methodName;


    public SoapSerializationEnvelope getChatPostMessages(final String siteName, final String sessionID, final String message) {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.headerOut = ChatUtil.buildHeader("urn:messages.common.chat.ws.rightnow.com/v1", "ChatClientInfoHeader", sessionID);

        // Children are serialized in the order they are added, so the transaction object comes
        // before Body in the XML.
        SoapObject postChatMessage = new SoapObject(namespaceEndUser, methodName);
        postChatMessage.addSoapObject(ChatUtil.getTransactionRequestObject(namespaceEndUser, siteName));
        postChatMessage.addProperty(ChatUtil.getPropertyInfo("Body", message, namespaceEndUser));

        envelope.setOutputSoapObject(postChatMessage);

        return envelope;
    }

    public String getSoapAction() {
        return SOAP_ACTION;
    }

}
