/*
 * Sends bill-overview requests and immediate or scheduled payments by three methods over REST, and
 * hands parsed replies to the billing fragment that made the call. Seven request codes tag the
 * calls; onSuccess and onFailure group them into three outcomes, so the three payment methods
 * share one parser and callback for each kind. The fragment field is typed BillingFragment, but
 * every payment callback casts it to BillingPaymentFragment, which must therefore be a subclass of
 * BillingFragment. Each call replaces the stored context and fragment, so a pending reply goes to
 * the latest caller.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.BillingFragment;
import com.dortador.dortador2go.fragments.BillingPaymentFragment;
import com.dortador.dortador2go.parsers.BillOverviewParser;
import com.dortador.dortador2go.parsers.PaymentResponseParser;
import com.dortador.dortador2go.responses.BillOverviewResponse;
import com.dortador.dortador2go.responses.PaymentResponse;
import com.dortador.dortador2go.utils.Constants;

public class MyBillFacade implements BaseFacade {

    /**
     * Codes 0 to 6 must stay distinct because the callbacks group them by value: 1 to 3 are
     * immediate payments and 4 to 6 are scheduled payments.
     */
    private static final int BILL_OVERVIEW_REQUEST = 0;

    private static final int SUBMIT_CC_PAYMENT_REQUEST = 1;
    private static final int SUBMIT_EFT_PAYMENT_REQUEST = 2;
    private static final int SUBMIT_MOP_PAYMENT_REQUEST = 3;

    private static final int SCHEDULE_CC_PAYMENT_REQUEST = 4;
    private static final int SCHEDULE_EFT_PAYMENT_REQUEST = 5;
    private static final int SCHEDULE_MOP_PAYMENT_REQUEST = 6;

    private Context mContext;

    private DortadorApplication application;
    private BillingFragment fragment;

    /**
     * The application instance is fetched once here and used for every endpoint lookup.
     */
    public MyBillFacade() {
        application = DortadorApplication.getInstance();
    }

    @Override
    public final void onSuccess(int requestCod, Object response) {
        // Cases fall through, so for example code 2 (bank payment) and code 3 use the same
        // PaymentResponseParser and submit handler as code 1; an unknown code is ignored.
        switch (requestCod) {
            case BILL_OVERVIEW_REQUEST:
                BillOverviewParser parser = new BillOverviewParser();
                retrieveBillOverviewFinishedWithResponse((BillOverviewResponse) parser.parse(mContext, response));
                break;
            case SUBMIT_CC_PAYMENT_REQUEST:
            case SUBMIT_EFT_PAYMENT_REQUEST:
            case SUBMIT_MOP_PAYMENT_REQUEST:
                PaymentResponseParser paymentResponseParser = new PaymentResponseParser();
                submitPaymentFinishedWithResponse((PaymentResponse) paymentResponseParser.parse(mContext, response));
                break;
            case SCHEDULE_CC_PAYMENT_REQUEST:
            case SCHEDULE_EFT_PAYMENT_REQUEST:
            case SCHEDULE_MOP_PAYMENT_REQUEST:
                PaymentResponseParser schedulerPaymentResponseParser = new PaymentResponseParser();
                schedulePaymentFinishedWithResponse((PaymentResponse) schedulerPaymentResponseParser.parse(mContext, response));
                break;
        }
    }

    @Override
    public final void onFailure(int requestCode, String message) {
        // Failures use the same grouping as onSuccess, and each group has its own error callback.
        switch (requestCode) {
            case BILL_OVERVIEW_REQUEST:
                retrieveBillOverviewFailedWithError(message);
                break;
            case SUBMIT_CC_PAYMENT_REQUEST:
            case SUBMIT_EFT_PAYMENT_REQUEST:
            case SUBMIT_MOP_PAYMENT_REQUEST:
                submitPaymentFailedWithError(message);
                break;
            case SCHEDULE_CC_PAYMENT_REQUEST:
            case SCHEDULE_EFT_PAYMENT_REQUEST:
            case SCHEDULE_MOP_PAYMENT_REQUEST:
                schedulePaymentFailedWithError(message);
                break;
        }
    }


    /**
     * The overview reply works with any BillingFragment, since its callbacks are declared on that
     * type.
     */
    public void retrieveBillOverView(Context context, BillingFragment fragment, Object requestObject) {
        this.fragment = fragment;
        mContext = context;

        new RestfulHandler(mContext, this, BILL_OVERVIEW_REQUEST, requestObject,
                application.getUrl("retrieve-bill-url"), Constants.HTTP_POST);
    }

    /**
     * Accepts a BillingFragment, but its reply is cast to BillingPaymentFragment, so the caller
     * must be one for the reply to be delivered.
     */
    public void submitPaymentByCc(Context context, BillingFragment fragment, Object requestObject) {
        this.fragment = fragment;
        mContext = context;

        new RestfulHandler(mContext, this, SUBMIT_CC_PAYMENT_REQUEST, requestObject,
                application.getUrl("make-payment-by-cc-url"), Constants.HTTP_POST);
    }

    /**
     * Bank (EFT) payments use the "make-payment-by-bank-url" endpoint.
     */
    public void submitPaymentByEft(Context context, BillingPaymentFragment fragment, Object requestObject) {
        this.fragment = fragment;
        mContext = context;

        new RestfulHandler(mContext, this, SUBMIT_EFT_PAYMENT_REQUEST, requestObject,
                application.getUrl("make-payment-by-bank-url"), Constants.HTTP_POST);
    }

    public void submitPaymentByMop(Context context, BillingPaymentFragment fragment, Object requestObject) {
        this.fragment = fragment;
        mContext = context;

        new RestfulHandler(mContext, this, SUBMIT_MOP_PAYMENT_REQUEST, requestObject,
                application.getUrl("bill-payment-by-mop-url"), Constants.HTTP_POST);
    }


    /**
     * Scheduled payments use the "future-payment" endpoints and reply through the schedule
     * callbacks, not the submit ones.
     */
    public void schedulePaymentByCc(Context context, BillingPaymentFragment fragment, Object requestObject) {
        this.fragment = fragment;
        mContext = context;

        new RestfulHandler(mContext, this, SCHEDULE_CC_PAYMENT_REQUEST, requestObject,
                application.getUrl("future-payment-by-cc-url"), Constants.HTTP_POST);
    }

    public void schedulePaymentByEft(Context context, BillingPaymentFragment fragment, Object requestObject) {
        this.fragment = fragment;
        mContext = context;

        new RestfulHandler(mContext, this, SCHEDULE_EFT_PAYMENT_REQUEST, requestObject,
                application.getUrl("future-payment-by-bank-url"), Constants.HTTP_POST);
    }

    public void schedulePaymentByMop(Context context, BillingPaymentFragment fragment, Object requestObject) {
        this.fragment = fragment;
        mContext = context;

        new RestfulHandler(mContext, this, SCHEDULE_MOP_PAYMENT_REQUEST, requestObject,
                application.getUrl("future-payment-by-mop-url"), Constants.HTTP_POST);
    }


    /**
     * Passes the parsed overview straight to the stored fragment, with no check of its own on
     * success or status.
     */
    private void retrieveBillOverviewFinishedWithResponse(BillOverviewResponse response) {
        fragment.retrieveBillOverviewFinishedWithResponse(response);
    }

    private void retrieveBillOverviewFailedWithError(String errorMessage) {
        fragment.retrieveBillOverviewFailedWithError(errorMessage);
    }

    /**
     * Casts the stored fragment to BillingPaymentFragment; the caller of a submit method must have
     * passed that type.
     */
    private void submitPaymentFinishedWithResponse(PaymentResponse response) {
        ((BillingPaymentFragment) fragment).submitPaymentFinishedWithResponse(response);
    }

    private void submitPaymentFailedWithError(String error) {
        ((BillingPaymentFragment) fragment).submitPaymentFailedWithError(error);
    }

    /**
     * Scheduled-payment replies share PaymentResponse with immediate ones but reach a separate
     * fragment method.
     */
    private void schedulePaymentFinishedWithResponse(PaymentResponse response) {
        ((BillingPaymentFragment) fragment).schedulePaymentFinishedWithResponse(response);
    }

    /**
     * The raw failure message from the handler is passed on unchanged.
     */
    private void schedulePaymentFailedWithError(String error) {
        ((BillingPaymentFragment) fragment).schedulePaymentFailedWithError(error);
    }
}
