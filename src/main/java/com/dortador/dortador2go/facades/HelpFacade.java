/*
 * Loads help articles for the help screen, either the fixed top-ten list or search results,
 * through HTTP POST requests. Each request stores the context and fragment, and onSuccess picks a
 * parser by request ID. Both parsers produce HelpTopTenResponse, so one response type serves both
 * lists. Results and errors are forwarded straight to the HelpFragment, with no status check here.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.HelpFragment;
import com.dortador.dortador2go.parsers.HelpSearchParser;
import com.dortador.dortador2go.parsers.HelpTopTenParser;
import com.dortador.dortador2go.responses.HelpTopTenResponse;
import com.dortador.dortador2go.utils.Constants;

import org.json.JSONObject;

public class HelpFacade implements BaseFacade {

    /**
     * IDs that let onSuccess tell the top-ten reply from a search reply.
     */
    private static final int TOP_TEN_HELP_REQUEST = 0;
    private static final int SEARCH_HELP_REQUEST = 1;

    private Fragment fragment;
    private DortadorApplication application;
    private Context mContext;

    /**
     * The application instance is fetched once, in the constructor, for URL lookups.
     */
    public HelpFacade() {
        application = DortadorApplication.getInstance();
    }

    @Override
    public final void onSuccess(final int requestID, final Object response) {
        switch (requestID) {
            case TOP_TEN_HELP_REQUEST:
                HelpTopTenParser parser = new HelpTopTenParser();
                HelpTopTenResponse helpTopTenResponse =
                        (HelpTopTenResponse) parser.parse(mContext, response);
                helpTopTenSucceedWithResponse(helpTopTenResponse);
                break;
            case SEARCH_HELP_REQUEST:
                // Search results use their own parser but are cast to HelpTopTenResponse, so that
                // parser must return that class.
                HelpSearchParser helpSearchParser = new HelpSearchParser();
                HelpTopTenResponse helpSearchResponse =
                        (HelpTopTenResponse) helpSearchParser.parse(mContext, response);
                helpSearchSucceedWithResponse(helpSearchResponse);
                break;
        }
    }

    @Override
    public final void onFailure(final int requestID, final String errorText) {
        switch (requestID) {
            case TOP_TEN_HELP_REQUEST:
                helpTopTenFailedWithErrorText(errorText);
                break;
            case SEARCH_HELP_REQUEST:
                helpSearchFailedWithErrorText(errorText);
                break;
        }
    }

    /**
     * Requests the "get-static-help-articles-url" list. The fragment must be a HelpFragment, since
     * the callbacks cast to it.
     */
    public void loadTopTenHelpArticles(Context context,
                                       Fragment frag,
                                       final JSONObject jsonRequest) {
        this.mContext = context;
        this.fragment = frag;
        new RestfulHandler(context, this, TOP_TEN_HELP_REQUEST, jsonRequest,
                application.getUrl("get-static-help-articles-url"),
                Constants.HTTP_POST);
    }

    /**
     * Passes the parsed list through unchanged. Checking the service status, if any, is left to
     * the fragment.
     */
    private void helpTopTenSucceedWithResponse(final HelpTopTenResponse helpTopTenResponse) {
        ((HelpFragment) this.fragment).helpTopTenDidSucceedWithResponse(helpTopTenResponse);
    }

    private void helpTopTenFailedWithErrorText(final String errorText) {
        ((HelpFragment) this.fragment).helpTopTenDidFailWithErrorText(errorText);
    }

    /**
     * Starts a search with the query in jsonRequest. It overwrites the shared fragment and
     * context, so a top-ten reply still pending goes to this fragment.
     */
    public void makeServiceCallToSearch(Context context,
                                        Fragment frag,
                                        final JSONObject jsonRequest) {
        this.fragment = frag;
        this.mContext = context;
        new RestfulHandler(context, this, SEARCH_HELP_REQUEST, jsonRequest,
                application.getUrl("help-search-url"),
                Constants.HTTP_POST);
    }

    private void helpSearchSucceedWithResponse(final HelpTopTenResponse helpSearchResponse) {
        ((HelpFragment) this.fragment).helpSearchDidSucceedWithResponse(helpSearchResponse);
    }

    private void helpSearchFailedWithErrorText(final String errorText) {
        ((HelpFragment) this.fragment).helpSearchDidFailWithErrorText(errorText);
    }

}
