/*
 * Copies the ChatToken, ChatUrl and SiteName properties of a SOAP reply into a ChatGetUrlResponse,
 * and catches any exception so a partly filled response is still returned.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.ChatGetUrlResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import org.ksoap2.serialization.SoapObject;

/**
 * Parser to parse the get url response for chat
 */
public class ChatGetURLParser implements GlobalParser {
    private final static String CLASS_TAG = "Chat: " + ChatGetURLParser.class.getName();

    @Override
    public GlobalResponse parse(Context mContext, Object response) {
        ChatGetUrlResponse chatGetUrlRes = new ChatGetUrlResponse();
        // The caller must pass a SoapObject. The cast is outside the try, so any other type throws
        // to the caller.
        SoapObject soapObj = (SoapObject) response;
        try{
            // The properties are read in order, so a failure on one leaves it and the ones after
            // it unset.
            chatGetUrlRes.setChatToken(soapObj.getProperty("ChatToken").toString());
            chatGetUrlRes.setChatUrl(soapObj.getProperty("ChatUrl").toString());
            chatGetUrlRes.setSiteName(soapObj.getProperty("SiteName").toString());

        } catch (Exception exception) {
            Logger.i(CLASS_TAG, "Exception while parsing chat url response" + exception.toString());
            CommonUtils.trackExceptionWithDescription(mContext, exception, false);
        }

        return chatGetUrlRes;
    }
}
