/*
 * Handles both forgot-username requests: look up the username from account number and PIN, or have
 * it emailed. Each public request method stores the context and fragment, then starts an HTTP POST
 * tagged with a request ID. onSuccess uses the ID to choose the parser, and the *WithResponse
 * methods check the service status before calling the fragment. A rejected service status is
 * reported through the same fragment error method as a transport failure.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.ForgotUserNameFragment;
import com.dortador.dortador2go.parsers.ForgotUsernameByAccountParser;
import com.dortador.dortador2go.parsers.ForgotUsernameByEmailParser;
import com.dortador.dortador2go.responses.ForgotUsernameByAccountResponse;
import com.dortador.dortador2go.responses.ForgotUsernameByEmailResponse;
import com.dortador.dortador2go.utils.Constants;

import org.json.JSONObject;

public class ForgotUserNameFacade implements BaseFacade {

    /**
     * Request IDs for the two lookups, matched in onSuccess and onFailure.
     */
    private static final int USERNAME_BY_ACCOUNT_AND_PIN_REQUEST = 0;
    private static final int USERNAME_TO_EMAIL_REQUEST = 1;

    /**
     * Cast to ForgotUserNameFragment in every callback, so callers must pass that type.
     */
    private Fragment fragment;
    /**
     * Taken when the facade is created; used only to resolve endpoint keys into URLs.
     */
    DortadorApplication application = DortadorApplication.getInstance();
    private Context mContext;

    public ForgotUserNameFacade() {
    }

    @Override
    public final void onSuccess(final int requestID, final Object response) {
        // Parsing depends on mContext, which the request methods set. An unmatched ID produces no
        // callback.
        switch (requestID) {
            case USERNAME_BY_ACCOUNT_AND_PIN_REQUEST:
                ForgotUsernameByAccountParser forgotAccountPinParser =
                        new ForgotUsernameByAccountParser();
                ForgotUsernameByAccountResponse resp =
                        (ForgotUsernameByAccountResponse) forgotAccountPinParser.parse(mContext,
                                response);
                // Despite its name, this method still checks the parsed status and may route to
                // the failure callback.
                retrieveUserNameSucceededWithResponse(resp);
                break;
            case USERNAME_TO_EMAIL_REQUEST:
                ForgotUsernameByEmailParser forgotUsernameByEmailParser =
                        new ForgotUsernameByEmailParser();
                ForgotUsernameByEmailResponse forgotUsernameByEmailResponse =
                        (ForgotUsernameByEmailResponse) forgotUsernameByEmailParser.parse(mContext,
                                response);
                sendUserNameToEmailSuccessWithResponse(forgotUsernameByEmailResponse);
                break;
        }
    }

    @Override
    public final void onFailure(final int requestID, final String error) {
        switch (requestID) {
            case USERNAME_BY_ACCOUNT_AND_PIN_REQUEST:
                retrieveUserNameFailedWithErrorText(error);
                break;
            case USERNAME_TO_EMAIL_REQUEST:
                sendUserNameToEmailFailedWithErrorText(error);
                break;
        }
    }


    /**
     * The context and fragment are stored before the handler is built, so they are in place by the
     * time a reply is handled.
     */
    public void makeServiceCallForUsernameByAccountAndPin(Context context,
                                                          final Fragment frag,
                                                          final JSONObject jsonRequest) {
        this.mContext = context;
        this.fragment = frag;
        new RestfulHandler(context, this, USERNAME_BY_ACCOUNT_AND_PIN_REQUEST,
                jsonRequest,
                application.getUrl("get-username-url"),
                Constants.HTTP_POST);

    }

    /**
     * Asks the "send-username-to-email-url" endpoint to email the username. Success carries no
     * data back to the fragment.
     */
    public void makeServiceCallForUsernameToEmail(Context context,
                                                  final Fragment frag,
                                                  final JSONObject jsonRequest) {
        this.mContext = context;
        this.fragment = frag;
        new RestfulHandler(context, this, USERNAME_TO_EMAIL_REQUEST,
                jsonRequest,
                application.getUrl("send-username-to-email-url"),
                Constants.HTTP_POST);
    }

    public void retrieveUserNameSucceededWithResponse(
            final ForgotUsernameByAccountResponse forgotUsernameResponse) {
        // The username response reaches the fragment only when isSuccess is Boolean.TRUE.
        // Otherwise the service status text is passed to the error method.
        if (forgotUsernameResponse.getServiceResponse().isSuccess == Boolean.TRUE) {
            ((ForgotUserNameFragment) this.fragment).retrieveUsernameDidSucceedWithResponse(
                    forgotUsernameResponse);
        } else {
            retrieveUserNameFailedWithErrorText(
                    forgotUsernameResponse.getServiceResponse().getStatus());
        }
    }

    public void retrieveUserNameFailedWithErrorText(final String errorString) {
        ((ForgotUserNameFragment) this.fragment).retrieveUsernameDidFailWithErrorText(errorString);
    }

    public void sendUserNameToEmailSuccessWithResponse(
            final ForgotUsernameByEmailResponse forgotUsernameResponse) {
        // Success only notifies the fragment. Any non-TRUE status reports getStatus() as the error
        // text.
        if (forgotUsernameResponse.getServiceResponse().isSuccess == Boolean.TRUE) {
            ((ForgotUserNameFragment) this.fragment).sendUsernameToEmailSucceedWithResponse();
        } else {
            sendUserNameToEmailFailedWithErrorText(
                    forgotUsernameResponse.getServiceResponse().getStatus());
        }

    }

    /**
     * Public, so it serves both the transport failure path from onFailure and the rejected-status
     * path above.
     */
    public void sendUserNameToEmailFailedWithErrorText(final String errorString) {
        ((ForgotUserNameFragment) this.fragment)
                .sendUsernameToEmailDidFailWithErrorText(errorString);
    }
}
