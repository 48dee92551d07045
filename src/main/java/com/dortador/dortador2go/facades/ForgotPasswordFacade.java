/*
 * Drives the forgot-password flow: fetch the secret question by username, validate the answer,
 * then change the password. Each step is a separate HTTP POST whose reply returns here under a
 * request ID. onSuccess parses the reply into a typed response using the stored context. The
 * *FinishedWithResponse helpers then check the response's service status and call either a success
 * or a failure method on the fragment. A reply the server rejects therefore reaches the fragment
 * through the same error method as a transport failure, carrying the status text. The fragment and
 * context are shared fields overwritten by each request.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.ForgotPasswordFragment;
import com.dortador.dortador2go.parsers.ForgotPasswordByChangePasswordParser;
import com.dortador.dortador2go.parsers.ForgotPasswordSecretQuestionByUsernameParser;
import com.dortador.dortador2go.parsers.ForgotPasswordValidateSecretAnswerParser;
import com.dortador.dortador2go.responses.ForgotPasswordByChangePasswordResponse;
import com.dortador.dortador2go.responses.ForgotPasswordSecretQuestionResponse;
import com.dortador.dortador2go.responses.ForgotPasswordValidateSecretAnswerResponse;
import com.dortador.dortador2go.utils.Constants;

import org.json.JSONObject;

public class ForgotPasswordFacade implements BaseFacade {

    /**
     * Distinct IDs, one per step, that onSuccess and onFailure switch on.
     */
    private static final int SECRET_QUESTION_BY_USERNAME_REQUEST = 0;
    private static final int VALIDATE_SECRET_ANSWER_REQUEST = 1;
    private static final int CHANGE_PASSWORD_REQUEST = 2;


    /**
     * Held as a plain Fragment but cast to ForgotPasswordFragment in every callback. Callers must
     * pass that subclass, or a ClassCastException surfaces when the reply arrives.
     */
    private Fragment fragment;
    /**
     * Resolved once when the facade is constructed and reused to look up every endpoint URL.
     */
    private DortadorApplication application = DortadorApplication.getInstance();
    private Context mContext;

    public ForgotPasswordFacade() {
    }

    @Override
    public final void onSuccess(final int requestID, final Object response) {
        // Every branch parses with mContext, so a request method must have run first to store it.
        // IDs outside the three cases are ignored.
        switch (requestID) {
            case SECRET_QUESTION_BY_USERNAME_REQUEST:
                // A new parser is built per reply. Its result is cast to the matching response
                // type, so each parser must return exactly that class.
                ForgotPasswordSecretQuestionByUsernameParser retrieveSecretQuestionParser =
                        new ForgotPasswordSecretQuestionByUsernameParser();
                ForgotPasswordSecretQuestionResponse resp =
                        (ForgotPasswordSecretQuestionResponse) retrieveSecretQuestionParser.parse(
                                mContext, response);
                retrieveSecretQuestionFinishedWithResponse(resp);
                break;
            case VALIDATE_SECRET_ANSWER_REQUEST:
                ForgotPasswordValidateSecretAnswerParser validateSecretAnswerParser =
                        new ForgotPasswordValidateSecretAnswerParser();
                ForgotPasswordValidateSecretAnswerResponse
                        validateSecretAnswerResponse = (ForgotPasswordValidateSecretAnswerResponse)
                        validateSecretAnswerParser.parse(
                                mContext, response);
                validateSecretAnswerFinishedWithResponse(validateSecretAnswerResponse);
                break;
            case CHANGE_PASSWORD_REQUEST:
                ForgotPasswordByChangePasswordParser changePWParser =
                        new ForgotPasswordByChangePasswordParser();
                ForgotPasswordByChangePasswordResponse changePWResponse =
                        (ForgotPasswordByChangePasswordResponse) changePWParser.parse(mContext,
                                response);
                changePasswordFinishedWithResponse(changePWResponse);
                break;
        }


    }

    @Override
    public final void onFailure(final int requestID, final String error) {
        // Transport or handler errors go straight to the fragment's error method for the step.
        // Server-side rejections reach the same method later, via the *FinishedWithResponse
        // checks.
        switch (requestID) {
            case SECRET_QUESTION_BY_USERNAME_REQUEST:
                retrieveSecretQuestionFailedWithError(error);
                break;
            case VALIDATE_SECRET_ANSWER_REQUEST:
                validateSecretAnswerFailedWithError(error);
                break;
            case CHANGE_PASSWORD_REQUEST:
                // This case has no break, but execution only falls into default, which itself just
                // breaks, so no other handler runs.
                changePasswordFailedWithError(error);
            default:
                break;
        }
    }


    /**
     * Step one of the flow: asks the "get-secret-question-url" endpoint for the question tied to
     * the username in jsonRequest.
     */
    public void makeServiceCallForSecretQuestionByUsername(Context context,
                                                           final Fragment frag,
                                                           final JSONObject jsonRequest) {
        this.fragment = frag;
        this.mContext = context;
        new RestfulHandler(context, this, SECRET_QUESTION_BY_USERNAME_REQUEST,
                jsonRequest,
                application.getUrl("get-secret-question-url"),
                Constants.HTTP_POST);

    }

    /**
     * Step two: sends the user's answer to "validate-secret-answer-url". Its result comes back
     * through validateSecretAnswerFinishedWithResponse.
     */
    public void makeServiceCallForValidateSecretAnswer(Context context,
                                                       final Fragment frag,
                                                       final JSONObject jsonRequest) {
        this.fragment = frag;
        this.mContext = context;
        new RestfulHandler(context, this, VALIDATE_SECRET_ANSWER_REQUEST,
                jsonRequest,
                application.getUrl("validate-secret-answer-url"),
                Constants.HTTP_POST);
    }

    /**
     * Final step: posts the new password to "change-password-url", reusing the shared fragment and
     * context fields.
     */
    public void changePassword(Context context,
                               final Fragment frag,
                               final JSONObject jsonRequest) {
        this.fragment = frag;
        this.mContext = context;
        new RestfulHandler(context, this, CHANGE_PASSWORD_REQUEST,
                jsonRequest,
                application.getUrl("change-password-url"),
                Constants.HTTP_POST);
    }

    ///////////////////////////////////
    //// RETRIEVE SECRET QUESTION /////
    ///////////////////////////////////

    /**
     * Find out the results of the Retrieve Secret Question.
     *
     * @param forgotValues - the ForgotPasswordSecretQuestionResponse.
     */
    private void retrieveSecretQuestionFinishedWithResponse(
            final ForgotPasswordSecretQuestionResponse forgotValues) {
        // Only when isSuccess is Boolean.TRUE does the fragment get the question response. Any
        // other value, including null, sends the service status string down the error path.
        if (forgotValues.getServiceResponse().isSuccess == Boolean.TRUE) {
            ((ForgotPasswordFragment) this.fragment)
                    .retrieveSecretQuestionDidSucceedWithResponse(forgotValues);
        } else {
            retrieveSecretQuestionFailedWithError(
                    forgotValues.getServiceResponse().getStatus());
        }
    }


    /**
     * Displays the error.
     *
     * @param errorString the error string.
     */
    private void retrieveSecretQuestionFailedWithError(final String errorString) {
        ((ForgotPasswordFragment) this.fragment)
                .retrieveSecretQuestionDidFailWithErrorText(errorString);
    }

    ///////////////////////////////////
    //// VALIDATE SECRET ANSWER ///////
    ///////////////////////////////////

    /**
     * Find out the results of the Validate Secret Answer.
     *
     * @param forgotValues - the ForgotPasswordValidateSecretAnswerResponse.
     */
    private void validateSecretAnswerFinishedWithResponse(
            final ForgotPasswordValidateSecretAnswerResponse forgotValues) {
        // The success callback carries no data; the fragment only learns that the answer was
        // accepted. On rejection, the status text becomes the error message.
        if (forgotValues.getServiceResponse().isSuccess == Boolean.TRUE) {
            ((ForgotPasswordFragment) this.fragment)
                    .validateSecretAnswerDidSucceedWithResponse();
        } else {
            validateSecretAnswerFailedWithError(
                    forgotValues.getServiceResponse().getStatus());
        }
    }


    /**
     * Displays the error.
     *
     * @param errorString the error string.
     */
    private void validateSecretAnswerFailedWithError(final String errorString) {
        ((ForgotPasswordFragment) this.fragment)
                .validateSecretAnswerDidFailWithErrorText(errorString);
    }

    ///////////////////////////////////
    ///////// CHANGE PASSWORD /////////
    ///////////////////////////////////

    /**
     * Find out the results of the Change Password.
     *
     * @param forgotValues - the ForgotPasswordByChangePasswordResponse.
     */
    private void changePasswordFinishedWithResponse(
            final ForgotPasswordByChangePasswordResponse forgotValues) {
        // Same pattern as the other steps: a TRUE status triggers the success callback, and
        // anything else reports getStatus() as the error text.
        if (forgotValues.getServiceResponse().isSuccess == Boolean.TRUE) {
            ((ForgotPasswordFragment) this.fragment)
                    .changePasswordDidSucceedWithResponse();
        } else {
            changePasswordFailedWithError(
                    forgotValues.getServiceResponse().getStatus());
        }
    }


    /**
     * Displays the error.
     *
     * @param errorString the error string.
     */
    private void changePasswordFailedWithError(final String errorString) {
        ((ForgotPasswordFragment) this.fragment)
                .changePasswordDidFailWithErrorText(errorString);
    }


}
