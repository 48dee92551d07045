/*
 * Builds the SOAP 1.1 envelope that opens a chat session. The RequestChat body holds the site's
 * transaction-request object, then a CustomerInformation block with email, names, category,
 * product, interface and question, and finally the chat session token. Unlike the other chat
 * envelopes, the header is built from only a namespace and a name, so the session ID travels in
 * the body instead.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.ChatUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ChatRequest {

    private static final String namespaceEnduser = "urn:messages.enduser.chat.ws.rightnow.com/v1";
    private static final String namespaceCommon = "urn:messages.common.chat.ws.rightnow.com/v1";
    private static final String methodName = "RequestChat";
    private static final String SOAP_ACTION = namespaceEnduser + "/" + methodName;

    public ChatRequest() {
    }


    public SoapSerializationEnvelope getChatInitiated(String siteName, String sessionID, String emailAddress,
                                                      String fname, String lname, String question, String message,
                                                      String pin, String categoryId, String productId) {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Implicit types and adornments are both on for this envelope, whereas the
        // retrieve-messages envelope turns adornments off; implicitTypes leaves xsi:type
        // attributes off the elements.
        envelope.implicitTypes = true;
        envelope.setAddAdornments(true);
        envelope.headerOut = ChatUtil.buildHeader(namespaceCommon, "ChatClientInfoHeader");

        SoapObject requestChat = new SoapObject(namespaceEnduser, methodName);
        requestChat.addSoapObject(ChatUtil.getTransactionRequestObject(namespaceEnduser, siteName));

        SoapObject CustomerInformation = new SoapObject(namespaceCommon, "CustomerInformation");
        CustomerInformation.addProperty(ChatUtil.getPropertyInfo("EMailAddress", emailAddress, namespaceCommon));
        CustomerInformation.addProperty(ChatUtil.getPropertyInfo("FirstName", fname, namespaceCommon));
        CustomerInformation.addProperty(ChatUtil.getPropertyInfo("LastName", lname, namespaceCommon));
        // The category and product IDs go in an "id" attribute of otherwise empty elements, not as
        // element text.
        SoapObject categoryIdObject = new SoapObject(namespaceCommon, "CategoryID");
        categoryIdObject.addAttribute("id", categoryId);
        CustomerInformation.addSoapObject(categoryIdObject);
        SoapObject productObject = new SoapObject(namespaceCommon, "ProductID");
        productObject.addAttribute("id", productId);
        CustomerInformation.addSoapObject(productObject);

        // Produces InterfaceID containing an ID child whose id attribute is the fixed string "1",
        // followed by a Name element with the fixed text "TestCase".
        SoapObject interfaceObj = new SoapObject(namespaceCommon, "InterfaceID");
        AttributeInfo interfaceAttr = new AttributeInfo();
        interfaceAttr.setName("id");
        interfaceAttr.setValue("1");
        interfaceAttr.setType(String.class);
        SoapObject interfaceAttr1 = new SoapObject(namespaceCommon, "ID");
        interfaceAttr1.addAttribute(interfaceAttr);
        interfaceObj.addSoapObject(interfaceAttr1);
        interfaceObj.addProperty(ChatUtil.getPropertyInfo("Name", "TestCase", namespaceCommon));
        CustomerInformation.addSoapObject(interfaceObj);
        // Folds the PIN and free text into one Question string; for example question "Billing",
        // pin "0000" and message "Hi" give "Billing PIN:0000 User-Message:Hi". A null argument
        // shows up as the word "null" through string concatenation.
        CustomerInformation.addProperty(ChatUtil.getPropertyInfo("Question", question + " PIN:" + pin + " User-Message:" + message, namespaceCommon));

        requestChat.addSoapObject(CustomerInformation);
        // Added after CustomerInformation, so the token follows that block in the serialized body.
        requestChat.addProperty(ChatUtil.getPropertyInfo("ChatSessionToken", sessionID, namespaceEnduser));
        envelope.setOutputSoapObject(requestChat);

        return envelope;
    }

    public String getSoapAction() {
        return SOAP_ACTION;
    }
}
