/*
 * Loads billing statement cycle dates and statement PDFs for a StatementsFragment.
 * loadStatementCycleDates posts JSON to a configured URL, and loadPdfFromUrl sends a GET to a URL
 * the caller gives. Both store the context and fragment, which the callbacks then use. A dates
 * reply is parsed, while a PDF reply is taken as a string. Every failure, including a null PDF
 * result, reaches the fragment through the one dates error callback.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.StatementsFragment;
import com.dortador.dortador2go.parsers.BillStatementRecordsParser;
import com.dortador.dortador2go.responses.BillStatementRecordsResponse;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.Constants;

import org.json.JSONObject;

public class BillStatementRecordsFacade implements BaseFacade {

    /**
     * Request codes matched in onSuccess and onFailure.
     */
    private static final int LOAD_STATEMENT_CYCLE_DATES_REQUEST = 0;
    private static final int LOAD_PDF_FROM_URL_REQUEST = 1;

    private Context         mContext;
    /**
     * Every callback casts this to StatementsFragment without a type check, so callers must pass
     * one.
     */
    private Fragment fragment;

    @Override
    public final void onSuccess(int request, Object response)
    {
        switch (request) {
            case LOAD_STATEMENT_CYCLE_DATES_REQUEST:
                BillStatementRecordsParser parser = new BillStatementRecordsParser();
                BillStatementRecordsResponse billStatementRecordsResponse = (BillStatementRecordsResponse)parser.parse(mContext, response);
                loadStatementCycleDatesDidSucceedWithResponse(billStatementRecordsResponse);
                break;
            case LOAD_PDF_FROM_URL_REQUEST:
                // The PDF reply must be a String; any other type throws ClassCastException here.
                onStatementPDFSuccess((String)response);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFailure(int request, String response) {
        // Both requests report failure through the statement-dates error callback.
        switch (request) {
            case LOAD_STATEMENT_CYCLE_DATES_REQUEST:
            // Fall-through: a PDF failure uses the same error callback as a dates failure.
            case LOAD_PDF_FROM_URL_REQUEST:
                loadStatementCycleDatesDidFailWithErrorText(response);
                break;
            default:
                break;
        }
    }

    public void loadStatementCycleDates(Context context, Fragment fragment, JSONObject requestData)
    {
        Logger.d("loadStatementDates","jsonObject: "+requestData);
        this.fragment = fragment;
        this.mContext = context;
        // The application is fetched on each call to resolve the dates URL by its key.
        DortadorApplication application = DortadorApplication.getInstance();
        new RestfulHandler(context, this, LOAD_STATEMENT_CYCLE_DATES_REQUEST, requestData, application.getUrl("bill-statement-cycle-service-url"), Constants.HTTP_POST);
    }

    private void loadStatementCycleDatesDidSucceedWithResponse(BillStatementRecordsResponse statementRecordsResponse)
    {
        Logger.d("loadStatementWResponse","statementRecordsResponse: "+statementRecordsResponse);
        ((StatementsFragment) fragment).billStatementRecordsDidSucceedWithResponse(statementRecordsResponse);      // Call the success callback on the fragment
    }

    private void loadStatementCycleDatesDidFailWithErrorText(String error)
    {
        ((StatementsFragment) fragment).billStatementRecordsDidFailWithErrorText(error);      // Call the error callback on the fragment
    }

    public void loadPdfFromUrl(Context context, Fragment fragment, String statementCycleUrl)
    {
        Logger.d("loadPdfFromUrl","pdfUrl: "+statementCycleUrl);
        this.fragment = fragment;
        this.mContext = context;
        // Sends an empty JSONObject as the body and uses the caller's URL directly, not a
        // configured key. The reply arrives under code 1.
        new RestfulHandler(context, this, LOAD_PDF_FROM_URL_REQUEST, new JSONObject(), statementCycleUrl, Constants.HTTP_GET_WITH_URL, true);
    }


    private void onStatementPDFSuccess(String url)
    {
        Logger.d("onStatementPDFSuccess","URL: "+url);
        // A null result becomes "Unable to load PDF" on the dates error callback, so the fragment
        // cannot tell it from a failed dates request by the callback alone.
        if(url != null){
            ((StatementsFragment) fragment).showPDFOnScreen(url);
        }else{
            loadStatementCycleDatesDidFailWithErrorText("Unable to load PDF");
        }
    }
}
