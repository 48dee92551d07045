/*
 * Runs the live-chat SOAP exchange: get the chat URL, start a chat, retrieve and post messages,
 * and end the chat. Each request builds a SoapHandler with this facade, the caller's envelope, a
 * step-specific parser, an endpoint and a SOAP action. The public *Response and *Error methods are
 * the entry points that forward results to the ChatWindowDialogFragment. Each checks for a null
 * fragment first. Only the first step reads its URL from configuration; the others take the URL as
 * an argument.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.SoapHandler;
import com.dortador.dortador2go.fragments.ChatWindowDialogFragment;
import com.dortador.dortador2go.parsers.ChatGetURLParser;
import com.dortador.dortador2go.parsers.ChatPostMessageParser;
import com.dortador.dortador2go.parsers.ChatRequestParser;
import com.dortador.dortador2go.parsers.ChatRetrieveParser;
import com.dortador.dortador2go.parsers.ChatTerminationParser;
import com.dortador.dortador2go.responses.ChatGetUrlResponse;
import com.dortador.dortador2go.responses.ChatPostMessageResponse;
import com.dortador.dortador2go.responses.ChatRequestResponse;
import com.dortador.dortador2go.responses.ChatRetrieveMessageResponse;
import com.dortador.dortador2go.responses.ChatTerminationResponse;
import com.dortador.dortador2go.utils.Logger;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class LiveChatFacade implements BaseFacade {

    /**
     * Overwritten by every request except termination. Callbacks cast it to
     * ChatWindowDialogFragment.
     */
    private Fragment fragment;
    private static final String CLASS_TAG = LiveChatFacade.class.getName();

    private DortadorApplication application = DortadorApplication.getInstance();

    public LiveChatFacade() {

    }

    /**
     * The BaseFacade callbacks have no body. SOAP requests are tied to a parser object rather than
     * a request ID, and results reach the fragment through the named public methods.
     */
    @Override
    public final void onSuccess(final int requestID, final Object response) {
    }

    @Override
    public final void onFailure(final int requestID, final String error) {
    }

    /**
     * The only step whose endpoint comes from the "chat-url" configuration key.
     */
    public void makeServiceCallForGetChatUrl(Context context,
                                             final Fragment frag,
                                             final SoapSerializationEnvelope soapEnvelope,
                                             String soapAction) {
        this.fragment = frag;
        new SoapHandler(context, this, soapEnvelope, new ChatGetURLParser(),
                application.getUrl("chat-url"), soapAction);
    }

    /**
     * Starts a chat at a caller-supplied URL, for instance one obtained from the get-URL step.
     */
    public void makeServiceCallForChatRequest(Context context,
                                              final Fragment frag,
                                              final SoapSerializationEnvelope soapEnvelope, String Url,
                                              String soapAction) {
        this.fragment = frag;
        new SoapHandler(context, this, soapEnvelope, new ChatRequestParser(), Url, soapAction);
    }

    public void makeServiceCallForChatRetrieveMessages(Context context,
                                                       final Fragment frag,
                                                       final SoapSerializationEnvelope soapEnvelope, String Url,
                                                       String soapAction) {
        this.fragment = frag;
        new SoapHandler(context, this, soapEnvelope, new ChatRetrieveParser(), Url, soapAction);
    }

    public void makeServiceCallForPostChatMessages(Context context,
                                                   final Fragment frag,
                                                   final SoapSerializationEnvelope soapEnvelope, String Url,
                                                   String soapAction) {
        this.fragment = frag;
        new SoapHandler(context, this, soapEnvelope, new ChatPostMessageParser(), Url, soapAction);
    }

    /**
     * Leaves the stored fragment unchanged. Its two result methods only log, so ending a chat
     * never calls the fragment.
     */
    public void makeServiceCallForChatTermination(Context context,
                                                  final SoapSerializationEnvelope soapEnvelope, String Url,
                                                  String soapAction) {
        new SoapHandler(context, this, soapEnvelope, new ChatTerminationParser(), Url, soapAction);
    }

    public void getChatUrlReceivedResponse(ChatGetUrlResponse getUrlResp) {
        // If no request has stored a fragment, the result is dropped without error.
        if (null != this.fragment) {
            ((ChatWindowDialogFragment) fragment).receivedURLForChat(getUrlResp);
        }
    }

    public void getChatUrlFailedWithError(String error) {
        if (null != this.fragment) {
            ((ChatWindowDialogFragment) fragment).getChatURLFailedWithError(error);
        }
    }

    public void chatInitiatedReceivedResponse(ChatRequestResponse chatReqResp) {
        if (null != this.fragment) {
            ((ChatWindowDialogFragment) fragment).chatInitiatedReceivedResponse(chatReqResp);
        }
    }

    public void startChatFailedWithError(String error) {
        if (null != this.fragment) {
            ((ChatWindowDialogFragment) fragment).startChatFailedWithError(error);
        }
    }

    public void chatRetrieveMessagesReceivedResponse(ChatRetrieveMessageResponse chatRetrieveResp) {
        if (null != this.fragment) {
            ((ChatWindowDialogFragment) fragment).chatRetrieveReceivedResponse(chatRetrieveResp);
        }
    }

    /**
     * Ignores the response contents and writes only a debug log entry under CLASS_TAG.
     */
    public void chatTerminationReceivedResponse(ChatTerminationResponse chatTerminateRes) {
        Logger.d(CLASS_TAG, "chatTerminationReceivedResponse");
    }

    public void chatTerminationFailedWithError(String error) {
        Logger.d(CLASS_TAG, "chatTerminationFailedWithError");
    }

    public void chatPostMessagesReceivedResponse(ChatPostMessageResponse chatPostMessagesRes) {
        if (null != this.fragment) {
            ((ChatWindowDialogFragment) fragment).chatPostMessagesResponse(chatPostMessagesRes);
        }
    }

    /**
     * Takes no error text, so the fragment learns only that a post failed, not why.
     */
    public void messagePostFailedWithError() {
        if (null != this.fragment) {
            ((ChatWindowDialogFragment) fragment).messagePostFailedWithError();
        }
    }

    /**
     * Has the same null guard as the other forwarding methods, and passes the error text on
     * unchanged.
     */
    public void failedToReceiveMessagesWithError(String err) {
        if (null != this.fragment) {
            ((ChatWindowDialogFragment) fragment).failedToReceiveMessagesWithError(err);
        }
    }
}
