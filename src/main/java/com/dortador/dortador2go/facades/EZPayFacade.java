/*
 * Sends the EZPay and paperless-billing enrollment and cancellation requests as HTTP POSTs and
 * routes each reply back to the billing fragment. Each public method stores the fragment and
 * context, then builds a RestfulHandler with this facade as the callback and a request ID.
 * onSuccess and onFailure later switch on that ID. Setup and cancel-EZPay replies are passed on as
 * raw strings. Paperless replies are first turned into an EZPaySetUpPaperlessResponse, using the
 * stored context. Each call overwrites the shared fragment and context, so any reply still pending
 * is delivered to the fragment from the latest call.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.BillingEzPayFragment;
import com.dortador.dortador2go.parsers.EZPaySetUpPaperlessParser;
import com.dortador.dortador2go.responses.EZPaySetUpPaperlessResponse;
import com.dortador.dortador2go.utils.Constants;

public class EZPayFacade implements BaseFacade {

    /**
     * Request IDs that tie a reply to its handling branch. Each must stay distinct within this
     * class, because onSuccess and onFailure match on them alone.
     */
    private static final int SETUP_EZPAY_BY_CC_REQUEST = 0;
    private static final int SETUP_EZPAY_BY_EFT_REQUEST = 1;
    private static final int SETUP_EZPAY_BY_MOP_REQUEST = 2;
    private static final int CANCEL_EZPAY_REQUEST = 3;
    private static final int SETUP_PAPERLESS_REQUEST = 4;
    private static final int CANCEL_PAPERLESS_REQUEST = 5;

    /**
     * Set by every public request method. It stays null until one of them runs, so a callback
     * before any request would have no fragment to call.
     */
    private BillingEzPayFragment fragment;
    private DortadorApplication application;
    private Context mContext;

    @Override
    public final void onSuccess(final int requestID, final Object response) {
        // An ID that matches no case is ignored without any callback to the fragment.
        switch (requestID) {
            // All three EZPay setup variants, by card, bank and MOP, share one result path, so the
            // fragment cannot tell from the callback which one finished.
            case SETUP_EZPAY_BY_CC_REQUEST:
            case SETUP_EZPAY_BY_EFT_REQUEST:
            case SETUP_EZPAY_BY_MOP_REQUEST:
                // Setup replies are passed through unparsed. The cast requires the handler to
                // deliver a String for these IDs; any other type throws ClassCastException here.
                setupEzPayFinishedWithResponse((String) response);
                break;
            case CANCEL_EZPAY_REQUEST:
                cancelEzPayFinishedWithResponse((String) response);
                break;
            case SETUP_PAPERLESS_REQUEST:
                // The parser needs the context saved by setupPaperless. The result is cast to
                // EZPaySetUpPaperlessResponse, so the parser must return that type for this reply.
                EZPaySetUpPaperlessParser parser = new EZPaySetUpPaperlessParser();
                EZPaySetUpPaperlessResponse resp = (EZPaySetUpPaperlessResponse) parser.parse(
                        mContext, response);
                setupPaperlessFinishedWithResponse(resp);
                break;
            case CANCEL_PAPERLESS_REQUEST:
                // Cancelling paperless reuses the setup parser and response type, so both
                // paperless replies share one format.
                EZPaySetUpPaperlessParser cancelPaperlessParser = new EZPaySetUpPaperlessParser();
                EZPaySetUpPaperlessResponse cancelPaperlessResp =
                        (EZPaySetUpPaperlessResponse) cancelPaperlessParser.parse(
                                mContext,
                                response
                        );
                cancelPaperlessFinishedWithResponse(cancelPaperlessResp);
                break;
        }
    }

    @Override
    public final void onFailure(final int requestID, final String error) {
        // Each failure case forwards the error text unchanged. The three setup IDs all reach the
        // same fragment method, as they do on success.
        switch (requestID) {
            case SETUP_EZPAY_BY_CC_REQUEST:
                setupEzPayFailedWithError(error);
                break;
            case SETUP_EZPAY_BY_EFT_REQUEST:
                setupEzPayFailedWithError(error);
                break;
            case SETUP_EZPAY_BY_MOP_REQUEST:
                setupEzPayFailedWithError(error);
                break;
            case CANCEL_EZPAY_REQUEST:
                cancelEzPayFailedWithError(error);
                break;
            case SETUP_PAPERLESS_REQUEST:
                setupPaperlessFailedWithError(error);
                break;
            case CANCEL_PAPERLESS_REQUEST:
                cancelPaperlessFailedWithError(error);
                break;
        }
    }


    /**
     * Enrolls in EZPay by card via the "setup-ezpay-by-cc-url" endpoint. The fragment and context
     * must be stored before the handler is built, because the callbacks read them.
     */
    public void setupEzPayByCc(Context context,
                               final BillingEzPayFragment frag, final Object jsonRequest) {
        this.fragment = frag;
        this.mContext = context;
        // The application instance is fetched again on every call. This field is used only to
        // resolve the endpoint key into a URL.
        application = DortadorApplication.getInstance();
        new RestfulHandler(context, this, SETUP_EZPAY_BY_CC_REQUEST,
                jsonRequest,
                application.getUrl("setup-ezpay-by-cc-url"),
                Constants.HTTP_POST);
    }

    /**
     * Bank (EFT) enrollment. It differs from the card variant only in its request ID and its
     * endpoint key.
     */
    public void setupEzPayByEft(Context context,
                                final BillingEzPayFragment frag,
                                final Object jsonRequest) {
        this.fragment = frag;
        this.mContext = context;
        application = DortadorApplication.getInstance();
        new RestfulHandler(context, this, SETUP_EZPAY_BY_EFT_REQUEST,
                jsonRequest,
                application.getUrl("setup-ezpay-by-bank-url"),
                Constants.HTTP_POST);
    }

    /**
     * Enrollment with the MOP variant, using its own request ID and endpoint key but the same
     * result path as card and bank.
     */
    public void setupEzPayByMop(Context context,
                                final BillingEzPayFragment frag, final Object jsonRequest) {
        this.fragment = frag;
        this.mContext = context;
        application = DortadorApplication.getInstance();
        new RestfulHandler(context, this, SETUP_EZPAY_BY_MOP_REQUEST,
                jsonRequest,
                application.getUrl("setup-ezpay-by-mop-url"),
                Constants.HTTP_POST);
    }

    /**
     * Cancels EZPay. Its reply is handled by the cancel branch, not the setup branch.
     */
    public void cancelEzPay(Context context,
                            final BillingEzPayFragment frag, final Object jsonRequest) {
        this.fragment = frag;
        this.mContext = context;
        application = DortadorApplication.getInstance();
        new RestfulHandler(context, this, CANCEL_EZPAY_REQUEST,
                jsonRequest,
                application.getUrl("cancel-ezpay-url"),
                Constants.HTTP_POST);
    }

    /**
     * Turns on paperless billing. Its successful reply is parsed before it reaches the fragment,
     * unlike the EZPay replies.
     */
    public void setupPaperless(Context context,
                               final BillingEzPayFragment frag, final Object jsonRequest) {
        this.fragment = frag;
        this.mContext = context;
        application = DortadorApplication.getInstance();
        new RestfulHandler(context, this, SETUP_PAPERLESS_REQUEST,
                jsonRequest,
                application.getUrl("setup-paperless-url"),
                Constants.HTTP_POST);
    }


    public void cancelPaperless(Context context,
                                final BillingEzPayFragment frag, final Object jsonRequest) {
        this.fragment = frag;
        this.mContext = context;
        application = DortadorApplication.getInstance();
        new RestfulHandler(context, this, CANCEL_PAPERLESS_REQUEST,
                jsonRequest,
                application.getUrl("cancel-paperless-url"),
                Constants.HTTP_POST);
    }

    /**
     * These private helpers forward to the stored fragment and read nothing else, so fragment must
     * be non-null when a callback arrives.
     */
    private void setupEzPayFinishedWithResponse(String response) {
        this.fragment.setupEzPayFinishedWithResponse(response);
    }

    private void setupEzPayFailedWithError(String error) {
        this.fragment.setupEzPayFailedWithError(error);
    }

    private void cancelEzPayFinishedWithResponse(String response) {
        this.fragment.cancelEzPayFinishedWithResponse(response);
    }

    private void cancelEzPayFailedWithError(String error) {
        this.fragment.cancelEzPayFailedWithError(error);
    }

    private void setupPaperlessFinishedWithResponse(EZPaySetUpPaperlessResponse response) {
        this.fragment.setupPaperlessFinishedWithResponse(response);
    }

    private void setupPaperlessFailedWithError(String error) {
        this.fragment.setupPaperlessFailedWithError(error);
    }

    private void cancelPaperlessFinishedWithResponse(EZPaySetUpPaperlessResponse response) {
        this.fragment.cancelPaperlessFinishedWithResponse(response);
    }

    private void cancelPaperlessFailedWithError(String error) {
        this.fragment.cancelPaperlessFailedWithError(error);
    }

}
