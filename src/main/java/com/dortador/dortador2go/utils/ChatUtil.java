package com.dortador.dortador2go.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class ChatUtil {
    /*
     * Property info setter for soap object
     */
    public static PropertyInfo getPropertyInfo(String key, String value, String nameSpace) {
        PropertyInfo propInfo = new PropertyInfo();
        propInfo.setName(key);
        propInfo.setValue(value);
        propInfo.setNamespace(nameSpace);
        propInfo.setType(String.class);
        return propInfo;
    }

    /**
     * Formats the current date with the posix date formatter.
     */
    public static String dateFormatter() {
        SimpleDateFormat simpleDateFormat = DateUtil.posixDateFormatter();
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    /*
     * Generates a random number from 1 to 99999 for the request body
     */
    public static String arc4random(){
        // Math.random() is in [0, 1), so the truncated result runs from 1 to 99999.
        return String.valueOf((int) (Math.random() * 99999 + 1));
    }


    /*
     * Transaction request object for soap request, common in chat
     */
    public static SoapObject getTransactionRequestObject(String nameSpace, String siteName) {
        // Each call stamps a new request time and a new random transaction ID.
        SoapObject soapTransactionObject = new SoapObject(nameSpace, "TransactionRequestData");
        soapTransactionObject.addProperty(getPropertyInfo("ClientRequestTime" , dateFormatter(), nameSpace));
        soapTransactionObject.addProperty(getPropertyInfo("ClientTransactionID", arc4random() , nameSpace));
        soapTransactionObject.addProperty(getPropertyInfo("SiteName", siteName, nameSpace));
        return soapTransactionObject;
    }


    /*
     *  General header method:  builds appid header object,  adds security headers, uses the second param as header name
     */
    public static Element[] buildHeader(String nameSpace, String namePlusSpace) {
        // Always returns two elements: the named header carrying AppID, then the WS-Security
        // header.
        Element[]  headers = new Element[2];

        headers[0] = new Element().createElement(nameSpace, namePlusSpace);
        Element appid = new Element().createElement(nameSpace, "AppID");
        appid.addChild (org.kxml2.kdom.Node.TEXT, "dortador_ios_mobile");
        headers[0].addChild(Element.ELEMENT,  appid);
        headers[1] = buildSecurityHeaderObject();
        return headers;
    }


    /*
    * Overload general header method:  builds appid header object,  adds security headers, uses the second param as header name
     * and finally adds the session id to the header
    */
    public static Element[] buildHeader(String nameSpace, String namePlusSpace, String sessionID) {
        Element[]  headers = new Element[2];

        headers[0] = new Element().createElement(nameSpace, namePlusSpace);
        Element appid = new Element().createElement(nameSpace, "AppID");
        appid.addChild (org.kxml2.kdom.Node.TEXT, "dortador_ios_mobile");
        headers[0].addChild(Element.ELEMENT,  appid);

        // When sessionID is non-null, SessionID is added after AppID.
        if(!TextUtils.isEmpty(sessionID) || sessionID != null) {
            Element sessionId = new Element().createElement(nameSpace, "SessionID");
            sessionId.addChild(org.kxml2.kdom.Node.TEXT, sessionID);
            headers[0].addChild(Element.ELEMENT, sessionId);
        }

        headers[1] = buildSecurityHeaderObject();
        return headers;
    }


    /*
    * Security header method
     */
    public static Element buildSecurityHeaderObject() {
        // Uses literal prefixed names with a null namespace and declares the xmlns attributes by
        // hand, so the prefixes resolve in the serialized XML.
        Element secHeader = new Element().createElement(null, "wsse:Security");
        secHeader.setAttribute(null, "xmlns:wsse","http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");

        Element usernametoken = new Element().createElement(null, "wsse:UsernameToken");
        usernametoken.setAttribute(null, "xmlns:wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
        usernametoken.setAttribute(null, "wsu:id", "UsernameToken-1");

        Element username = new Element().createElement(null, "wsse:Username");

        // Common web service username & password
        String soapUsername = CommonUtils.serverAuthUsername("CHATSRVCRD",null);
        // The Username element is left empty when no username is returned.
        if(soapUsername != null) {
            username.addChild(Element.IGNORABLE_WHITESPACE, soapUsername);
        }

        Element password = new Element().createElement(null, "wsse:Password");
        password.setAttribute(null, "type", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");

        // Common web service username & password
        String soapPassword = CommonUtils.serverAuthPassword("CHATSRVCRD",null);
        // Like the username, the Password element is left empty when no password is returned.
        if(soapPassword != null) password.addChild(Element.TEXT, soapPassword);

        usernametoken.addChild(Element.ELEMENT, username);
        usernametoken.addChild(Element.ELEMENT, password);

        secHeader.addChild(Element.ELEMENT, usernametoken);
        return secHeader;
    }
}
