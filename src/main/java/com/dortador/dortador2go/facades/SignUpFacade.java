/*
 * Sends the sign-up web requests (account verification, primary registration, registration
 * completion and username availability) and routes each parsed reply back to the fragment that
 * asked. Every public entry point stores the context and fragment in fields, then builds a
 * RestfulHandler with this facade as the callback and a request code. onSuccess and onFailure
 * switch on that code, parse the raw reply with the matching parser and hand the result to a
 * private handler. The fields hold only the latest caller, so a second call made before the first
 * reply arrives sends both replies to the second fragment.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.MyUsersFragment;
import com.dortador.dortador2go.fragments.MyUsersUserInfoFragmentMobile;
import com.dortador.dortador2go.fragments.SignUpFragment;
import com.dortador.dortador2go.parsers.CompleteRegistrationParser;
import com.dortador.dortador2go.parsers.RegistrationParser;
import com.dortador.dortador2go.parsers.UserNameCheckParser;
import com.dortador.dortador2go.parsers.VerifyAccountParser;
import com.dortador.dortador2go.responses.CompleteRegistrationResponse;
import com.dortador.dortador2go.responses.RegistrationResponse;
import com.dortador.dortador2go.responses.UserNameCheckResponse;
import com.dortador.dortador2go.responses.VerifyAccountResponse;
import com.dortador.dortador2go.utils.Constants;

import org.json.JSONObject;

public class SignUpFacade implements BaseFacade
{
    /**
     * Used only to look up each endpoint URL by its key through getUrl.
     */
    private DortadorApplication application = DortadorApplication.getInstance();
    /**
     * Passed to every parser in onSuccess; each entry point sets it before starting a request, so
     * replies are parsed with the caller's context.
     */
    private Context mContext;

    /**
     * These codes must differ from one another, because the switches in onSuccess and onFailure
     * tell the four calls apart by the code alone.
     */
    private static final int VERIFY_ACCOUNT_REQUEST = 0;
    private static final int COMPLETE_REGISTRATION_REQUEST = 1;
    private static final int REGISTRATION_REQUEST = 2;
    private static final int CHECK_USER_REQUEST = 3;
    private Fragment fragment;

    @Override
    public final void onSuccess(int requestCode, Object response)
    {
        // A code outside the four is ignored. Each parser's result is cast to the response type
        // paired with it, so a parser returning another type would throw ClassCastException here.
        switch (requestCode)
        {
            case VERIFY_ACCOUNT_REQUEST:
                verificationFinishedWithResponse((VerifyAccountResponse) new VerifyAccountParser().parse(mContext, response));
                break;
            case COMPLETE_REGISTRATION_REQUEST:
                completeRegistrationSuccessWithResponse((CompleteRegistrationResponse) new CompleteRegistrationParser().parse(mContext, response));
                break;
            case REGISTRATION_REQUEST:
                registrationSuccessWithResponse((RegistrationResponse) new RegistrationParser().parse(mContext, response));
                break;
            case CHECK_USER_REQUEST:
                usernameCheckSucceededWithResponse((UserNameCheckResponse) new UserNameCheckParser().parse(mContext, response));
                break;
        }
    }

    @Override
    public final void onFailure(int requestCode, String errorText)
    {
        // Both registration codes end in the same fragment method, so the fragment cannot tell
        // from this callback which of the two requests failed.
        switch (requestCode)
        {
            case VERIFY_ACCOUNT_REQUEST:
                verificationFailedWithError(errorText);
                break;
            case COMPLETE_REGISTRATION_REQUEST:
                registrationFailedWithErrorText(errorText);
                break;
            case REGISTRATION_REQUEST:
                registrationFailedWithErrorText(errorText);
                break;
            case CHECK_USER_REQUEST:
                usernameCheckFailedWithError(errorText);
                break;
        }
    }

    public void makeServiceCallForVerifyAccount(Context context, Fragment fragment, JSONObject requestJsonObject)
    {
        this.mContext = context;
        this.fragment = fragment;
        // The string is a key into the application's URL table. The code passed here is the one
        // onSuccess or onFailure receives for this reply.
        new RestfulHandler(context, this, VERIFY_ACCOUNT_REQUEST, requestJsonObject, application.getUrl("verify-registration-for-account-pin-url"),Constants.HTTP_POST);
    }

    public void registerPrimaryUser(Context context, Fragment fragment, JSONObject requestJsonObject)
    {
        this.mContext = context;
        this.fragment = fragment;
        new RestfulHandler(context, this, REGISTRATION_REQUEST, requestJsonObject, application.getUrl("register-portal-user-url"),Constants.HTTP_POST);
    }

    public void completePrimaryRegistration(Context context, Fragment fragment, JSONObject requestJsonObject)
    {
        this.mContext = context;
        this.fragment = fragment;
        new RestfulHandler(context, this, COMPLETE_REGISTRATION_REQUEST, requestJsonObject, application.getUrl("complete-primary-registration-url"),Constants.HTTP_POST);
    }

    /**
     * Unlike the other entry points, this one is reached from three fragment types, so the
     * username handlers below check the type before casting.
     */
    public void makeServiceCallForCheckUser(Context context, Fragment fragment, JSONObject jsonObject)
    {
        this.fragment = fragment;
        this.mContext = context;
        new RestfulHandler(context, this, CHECK_USER_REQUEST, jsonObject, application.getUrl("check-username-url"),Constants.HTTP_POST);
    }

    /**
     * The cast requires the caller to be a SignUpFragment; any other fragment type throws
     * ClassCastException.
     */
    private void verificationFinishedWithResponse(VerifyAccountResponse response)
    {
        ((SignUpFragment) fragment).accountVerificationReceivedResponse(response);
    }

    private void verificationFailedWithError(String errorText)
    {
        ((SignUpFragment) fragment).accountVerificationFailedWithErrorText(errorText);
    }

    private void completeRegistrationSuccessWithResponse(CompleteRegistrationResponse response)
    {
        // A reply that arrives but reports isSuccess false is treated as a failure. Its service
        // status string is shown as the error text, through the same path as a transport failure.
        if (response.getServiceResponse().isSuccess)
        {
            ((SignUpFragment) fragment).completeRegistrationSucceededWithResponse(response);
        }
        else
        {
            registrationFailedWithErrorText(response.getServiceResponse().getStatus());
        }
    }

    private void registrationSuccessWithResponse(RegistrationResponse response)
    {
        if (response.getServiceResponse().isSuccess)
        {
            ((SignUpFragment) fragment).registrationSucceededWithResponse(response);
        }
        else
        {
            registrationFailedWithErrorText(response.getServiceResponse().getStatus());
        }
    }

    /**
     * Shared by the transport-failure path of both registration codes and by both
     * unsuccessful-reply paths.
     */
    private void registrationFailedWithErrorText(String errorText)
    {
        ((SignUpFragment) fragment).registrationFailedWithErrorText(errorText);
    }

    private void usernameCheckSucceededWithResponse(UserNameCheckResponse response)
    {
        // Availability picks which method is called, and the fragment's type picks the receiver. A
        // fragment of none of the three types gets no callback at all.
        if (response.getAvailable())
        {
            if(fragment instanceof SignUpFragment) //for Sign up screen
            {
                ((SignUpFragment) fragment).usernameAvailableReceivedResponse(response);
            }
            else if(fragment instanceof MyUsersUserInfoFragmentMobile)   // for Add user screen
            {
                ((MyUsersUserInfoFragmentMobile) fragment).usernameAvailableReceivedResponse(response);
            }
            else if(fragment instanceof MyUsersFragment) //for Edit User screen
            {
                ((MyUsersFragment) fragment).usernameAvailableReceivedResponse(response);
            }
        }
        else
        {
            if(fragment instanceof SignUpFragment) //for Sign up screen
            {
                ((SignUpFragment) fragment).usernameUnavailableReceivedResponse(response);
            }
            else if(fragment instanceof MyUsersUserInfoFragmentMobile)   // for Add user screen
            {
                ((MyUsersUserInfoFragmentMobile) fragment).usernameUnavailableReceivedResponse(response);
            }
            else if(fragment instanceof MyUsersFragment) //for Edit User screen
            {
                ((MyUsersFragment) fragment).usernameUnavailableReceivedResponse(response);
            }
        }
    }

    /**
     * Same three-way dispatch as the success case; an unmatched fragment type is silently skipped.
     */
    private void usernameCheckFailedWithError(String errorText)
    {
        if(fragment instanceof SignUpFragment) //for Sign up screen
        {
            ((SignUpFragment) fragment).usernameCheckFailedWithErrorText(errorText);
        }
        else if(fragment instanceof MyUsersUserInfoFragmentMobile)   // for Add user screen
        {
            ((MyUsersUserInfoFragmentMobile) fragment).usernameCheckFailedWithErrorText(errorText);
        }
        else if(fragment instanceof MyUsersFragment) //for Edit User screen
        {
            ((MyUsersFragment) fragment).usernameCheckFailedWithErrorText(errorText);
        }
    }
}
