/*
 * Runs five contact requests (local stores, two email sends, chat questions and email questions)
 * and routes each parsed reply or error to the fragment that asked. Each request method stores the
 * context and fragment, then starts a RestfulHandler with a request code; onSuccess and onFailure
 * switch on that code. Most routers pick the callback by the fragment's runtime type, but the
 * local-store routers cast directly. The email-questions request goes to the same URL as chat
 * questions, but its reply is replaced by a fixed JSON list before parsing.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.ChatOrEmailFragmentMobile;
import com.dortador.dortador2go.fragments.ChatStagingFragmentTablet;
import com.dortador.dortador2go.fragments.ContactUsFragment;
import com.dortador.dortador2go.fragments.LocalStoresFragment;
import com.dortador.dortador2go.parsers.ContactUsQuestionsParser;
import com.dortador.dortador2go.parsers.ContactusParser;
import com.dortador.dortador2go.parsers.LocalStoresParser;
import com.dortador.dortador2go.parsers.SendEmailParser;
import com.dortador.dortador2go.responses.ContactUsQuestionsResponse;
import com.dortador.dortador2go.responses.ContactusResponse;
import com.dortador.dortador2go.responses.LocalStoresResponse;
import com.dortador.dortador2go.responses.SendEmailResponse;
import com.dortador.dortador2go.utils.Constants;

import org.json.JSONObject;

public class ContactUsFacade implements BaseFacade {

    /**
     * Request codes. The two question requests share one URL and are told apart only by these
     * codes.
     */
    private static final int FETCH_LOCAL_STORES_REQUEST     = 0;
    private static final int SEND_EMAIL_REQUEST             = 1;
    private static final int CHAT_QUESTIONS_REQUEST         = 2;
    private static final int EMAIL_QUESTIONS_REQUEST        = 3;
    private static final int CONTACTUS_EMAIL_REQUEST        = 4;

    private        Context             mContext;
    /**
     * Shared by all requests, so a reply still pending goes to the fragment of the latest call.
     */
    private        Fragment            fragment;
    /**
     * Resolves each service URL from its key.
     */
    private        DortadorApplication application = DortadorApplication.getInstance();

    @Override
    public final void onSuccess(int request, Object response)
    {
        switch (request) {
            case FETCH_LOCAL_STORES_REQUEST     :
                LocalStoresParser localStoresParser = new LocalStoresParser();
                LocalStoresResponse localStoresResponse = (LocalStoresResponse)localStoresParser.parse(mContext, response);
                fetchLocalStoresFinishedWithResponse(localStoresResponse);
                break;

            case SEND_EMAIL_REQUEST             :
                SendEmailParser sendEmailParser = new SendEmailParser();
                // Each cast assumes the parser returns the type named for that request; a
                // different type throws ClassCastException.
                SendEmailResponse sendEmailResponse = (SendEmailResponse)sendEmailParser.parse(mContext, response);
                sendEmailRequestFinishedWithResponse(sendEmailResponse);
                break;

            case CHAT_QUESTIONS_REQUEST         :
                ContactUsQuestionsParser contactUsQuestionsParser = new ContactUsQuestionsParser();
                ContactUsQuestionsResponse contactUsQuestionsResponse = (ContactUsQuestionsResponse)contactUsQuestionsParser.parse(mContext, response);
                fetchContactUsChatQuestionsFinishedWithResponse(contactUsQuestionsResponse);
                break;

            case EMAIL_QUESTIONS_REQUEST        :
                // The service response is ignored; the JSON list of email questions is hardcoded here.
                String emailQuestionsJSONString = "{\"getRightnowQuestionsRes\":{\"rightnowQuestionList\":[{\"activeStatus\":\"Y\",\"categoryID\":SDL-Billing,\"productID\":9,\"questionOrder\":1,\"questionType\":\"EMAIL\",\"simpleDescription\":\"I have a billing question.\"},{\"activeStatus\":\"Y\",\"categoryID\":SDL-Technical,\"productID\":9,\"questionOrder\":2,\"questionType\":\"EMAIL\",\"simpleDescription\":\"I have a technical issue.\"},{\"activeStatus\":\"Y\",\"categoryID\":SDL-General,\"productID\":9,\"questionOrder\":3,\"questionType\":\"EMAIL\",\"simpleDescription\":\"I have a general question.\"}],\"status\":\"DATA_FOUND\",\"success\":true}}";
                // The parser gets the fixed string, not the reply object, so the parsed result
                // never depends on what the service returned.
                ContactUsQuestionsParser emailQuestionsParser = new ContactUsQuestionsParser();
                ContactUsQuestionsResponse rightnowQuestionsResp = (ContactUsQuestionsResponse)emailQuestionsParser.parse(mContext, emailQuestionsJSONString);
                fetchContactUsEmailQuestionsFinishedWithResponse(rightnowQuestionsResp);
                break;

            case CONTACTUS_EMAIL_REQUEST             :
                ContactusParser contactusParser = new ContactusParser();
                // This reply type differs from the plain send, but the router calls the same-named
                // fragment methods with it.
                ContactusResponse contactusResponse = (ContactusResponse)contactusParser.parse(mContext, response);
                sendEmailContactusRequestFinishedWithResponse(contactusResponse);
                break;

            default                             :
                break;
        }
    }

    @Override
    public final void onFailure(int request, String response) {
        switch (request) {
            case FETCH_LOCAL_STORES_REQUEST     :
                fetchLocalStoresFailedWithError(response);
                break;
            case SEND_EMAIL_REQUEST:
                sendEmailRequestFailedWithError(response);
                break;
            case CHAT_QUESTIONS_REQUEST         :
                fetchContactUsChatQuestionsFailedWithError(response);
                break;
            // Failures still come from the real request, so the service must answer successfully
            // before the fixed list is used.
            case EMAIL_QUESTIONS_REQUEST        :
                fetchContactUsEmailQuestionsFailedWithError(response);
                break;
            case CONTACTUS_EMAIL_REQUEST        :
                sendEmailContactusRequestFailedWithError(response);
                break;
            // Unknown codes are ignored, so no fragment is notified.
            default:
                break;
        }
    }

    // Make service call to fetch local offices
    public void makeServiceCallToFetchLocalStores(Context context, Fragment fragment, JSONObject requestData)
    {
        // The context is stored before the handler is built, and the handler receives
        // this.mContext.
        this.mContext = context;
        this.fragment = fragment;
        // The local-store routers cast to LocalStoresFragment without a check, so fragment must be
        // one.
        new RestfulHandler(this.mContext, this, FETCH_LOCAL_STORES_REQUEST, requestData, application.getUrl("local-offices-url"), Constants.HTTP_POST);
    }

    // Make service call to send an email with the contact us form
    public void makeServiceCallToSendEmail(Context context, Fragment fragment, JSONObject requestData)
    {
        this.mContext = context;
        this.fragment = fragment;
        // Replies go to ContactUsFragment or ChatOrEmailFragmentMobile; other fragment types
        // receive nothing.
        new RestfulHandler(this.mContext, this, SEND_EMAIL_REQUEST, requestData, application.getUrl("send-email-url"), Constants.HTTP_POST);
    }

    // Make service call to send an email with the contact us form
    public void makeServiceCallToContactusEmail(Context context, Fragment fragment, JSONObject requestData)
    {
        this.mContext = context;
        this.fragment = fragment;
        // Same form as makeServiceCallToSendEmail, but with its own URL key and code, so the reply
        // is parsed by ContactusParser.
        new RestfulHandler(this.mContext, this, CONTACTUS_EMAIL_REQUEST, requestData, application.getUrl("contactus-email-url"), Constants.HTTP_POST);
    }

    // Make service call to fetch contact us questions for chat
    public void fetchContactUsChatQuestions(Context context, Fragment fragment, JSONObject requestData)
    {
        this.mContext = context;
        this.fragment = fragment;
        // Uses the same URL as fetchContactUsEmailQuestions; only the request code decides which
        // success path runs.
        new RestfulHandler(this.mContext, this, CHAT_QUESTIONS_REQUEST, requestData, application.getUrl("rightnow-questions-url"), Constants.HTTP_POST);
    }

    // Make service call to fetch contact us questions for sending email; the result is replaced by a hard-coded list
    public void fetchContactUsEmailQuestions(Context context, Fragment fragment, JSONObject requestData)
    {
        this.mContext = context;
        this.fragment = fragment;
        // Whatever this request returns on success, the fragment receives the fixed list built in
        // onSuccess.
        new RestfulHandler(this.mContext, this, EMAIL_QUESTIONS_REQUEST, requestData, application.getUrl("rightnow-questions-url"), Constants.HTTP_POST);
    }

    // Process the results of fetch local store list service call
    private void fetchLocalStoresFinishedWithResponse(LocalStoresResponse localStoresRes)
    {
        ((LocalStoresFragment)fragment).fetchLocalStoresDidSucceedWithResponse(localStoresRes);
    }

    // Notify the caller of error while fetching local stores
    private void fetchLocalStoresFailedWithError(String error)
    {
        ((LocalStoresFragment)fragment).fetchLocalStoresDidFailWithError(error);
    }

    // Process the results of send email request
    private void sendEmailRequestFinishedWithResponse(SendEmailResponse emailRes)
    {
        // Fragments of other types get no callback.
        if(fragment instanceof ContactUsFragment){
            ((ContactUsFragment)fragment).sendEmailDidSucceedWithResponse(emailRes);
        }else if(fragment instanceof ChatOrEmailFragmentMobile){
            ((ChatOrEmailFragmentMobile)fragment).sendEmailDidSucceedWithResponse(emailRes);
        }
    }

    // Notify the caller of error while sending email request
    private void sendEmailRequestFailedWithError(String error)
    {
        // The error text is dropped, because the fragment methods called here take no arguments.
        if(fragment instanceof ContactUsFragment){
            ((ContactUsFragment)fragment).sendEmailRequestFailedWithError();
        }else if(fragment instanceof ChatOrEmailFragmentMobile){
            ((ChatOrEmailFragmentMobile)fragment).sendEmailRequestFailedWithError();
        }
    }

    // Process the results of send email request
    private void sendEmailContactusRequestFinishedWithResponse(ContactusResponse emailRes)
    {
        // Calls the same-named fragment methods as the plain send, so each of those methods must
        // also accept a ContactusResponse.
        if(fragment instanceof ContactUsFragment){
            ((ContactUsFragment)fragment).sendEmailDidSucceedWithResponse(emailRes);
        }else if(fragment instanceof ChatOrEmailFragmentMobile){
            ((ChatOrEmailFragmentMobile)fragment).sendEmailDidSucceedWithResponse(emailRes);
        }
    }

    // Notify the caller of error while sending email request
    private void sendEmailContactusRequestFailedWithError(String error)
    {
        // Reported exactly as a plain send failure would be, without the error text.
        if(fragment instanceof ContactUsFragment){
            ((ContactUsFragment)fragment).sendEmailRequestFailedWithError();
        }else if(fragment instanceof ChatOrEmailFragmentMobile){
            ((ChatOrEmailFragmentMobile)fragment).sendEmailRequestFailedWithError();
        }
    }

    // Process the results of fetch chat questions service call
    private void fetchContactUsChatQuestionsFinishedWithResponse(ContactUsQuestionsResponse questionsResponse)
    {
        // Three fragment types handle chat questions, checked in this order; any other type is
        // skipped.
        if(fragment instanceof ContactUsFragment){
            ((ContactUsFragment)fragment).fetchContactUsChatQuestionsDidSucceedWithResponse(questionsResponse);
        }else if(fragment instanceof ChatOrEmailFragmentMobile){
            ((ChatOrEmailFragmentMobile)fragment).fetchContactUsChatQuestionsDidSucceedWithResponse(questionsResponse);
        }else if(fragment instanceof ChatStagingFragmentTablet){
            ((ChatStagingFragmentTablet)fragment).fetchContactUsChatQuestionsDidSucceedWithResponse(questionsResponse);
        }
    }

    // Notify the caller of error while fetching chat questions
    private void fetchContactUsChatQuestionsFailedWithError(String error)
    {
        // Same three types and order as the success path; the error text is passed on.
        if(fragment instanceof ContactUsFragment){
            ((ContactUsFragment)fragment).fetchContactUsChatQuestionsDidFailWithError(error);
        }else if(fragment instanceof ChatOrEmailFragmentMobile){
            ((ChatOrEmailFragmentMobile)fragment).fetchContactUsChatQuestionsDidFailWithError(error);
        }else if(fragment instanceof ChatStagingFragmentTablet){
            ((ChatStagingFragmentTablet)fragment).fetchContactUsChatQuestionsDidFailWithError(error);
        }
    }

    // Process the results of fetch contact us email questions service call
    private void fetchContactUsEmailQuestionsFinishedWithResponse(ContactUsQuestionsResponse questionsResponse)
    {
        // Only two types are checked here, so a ChatStagingFragmentTablet gets no email-question
        // callback.
        if(fragment instanceof ContactUsFragment){
            ((ContactUsFragment)fragment).fetchContactUsEmailQuestionsDidSucceedWithResponse(questionsResponse);
        }else if(fragment instanceof ChatOrEmailFragmentMobile){
            ((ChatOrEmailFragmentMobile)fragment).fetchContactUsEmailQuestionsDidSucceedWithResponse(questionsResponse);
        }
    }

    // Notify the caller of error while fetching contact us email questions
    private void fetchContactUsEmailQuestionsFailedWithError(String error)
    {
        // Mirrors the success router; the error text comes from the real request to the questions
        // URL.
        if(fragment instanceof ContactUsFragment){
            ((ContactUsFragment)fragment).fetchContactUsEmailQuestionsDidFailWithError(error);
        }else if(fragment instanceof ChatOrEmailFragmentMobile){
            ((ChatOrEmailFragmentMobile)fragment).fetchContactUsEmailQuestionsDidFailWithError(error);
        }
    }
}
