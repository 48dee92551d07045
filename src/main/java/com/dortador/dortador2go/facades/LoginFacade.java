/*
 * Runs three sign-in requests over REST (password login, token lookup and primary-user credential
 * check) and reports the results to the calling fragment. Each public entry point stores the
 * context and fragment in fields and starts a RestfulHandler tagged with a request code. onSuccess
 * and onFailure switch on that code to pick a parser and a handler. A successful password login
 * saves the user and then chains a get-account request, and LoginFragment is told of success only
 * when that request succeeds. Because state is held in fields, a later call replaces the fragment
 * that a pending reply will reach.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.LoginFragment;
import com.dortador.dortador2go.fragments.PrimaryUserVerificationFragment;
import com.dortador.dortador2go.parsers.GetAccountParser;
import com.dortador.dortador2go.parsers.LoginParser;
import com.dortador.dortador2go.parsers.LoginTokenParser;
import com.dortador.dortador2go.requests.GetAccountRequest;
import com.dortador.dortador2go.responses.GetAccountResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.Constants;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class LoginFacade implements BaseFacade {

    /**
     * Request codes passed to RestfulHandler and matched again in the callbacks; they must stay
     * distinct, since a duplicate would send replies to the wrong handler.
     */
    private static final int LOGIN_REQUEST = 0;
    private static final int LOGIN_TOKEN_REQUEST = 1;
    private static final int CREDENTIALS_REQUEST = 2;
    private static final int GET_ACCOUNT_REQUEST = 3;

    private Context mContext;
    private DortadorApplication application;
    private Fragment fragment;
    private PrimaryUserVerificationFragment verificationFragment;

    @Override
    public final void onSuccess(int requestCod, Object response) {
        // Picks the parser for the request code and casts its result to the response type that
        // handler expects; a code not listed here is ignored.
        switch (requestCod) {
            case LOGIN_REQUEST:
                LoginParser loginObject = new LoginParser();
                loginRequestDidSucceedWithResponse((LoginResponse) loginObject.parse(mContext, response));
                break;
            case LOGIN_TOKEN_REQUEST:
                LoginTokenParser loginTokenObject = new LoginTokenParser();
                findUserByTokenDidSucceedWithResponse((LoginResponse) loginTokenObject.parse(mContext, response));
                break;
            case CREDENTIALS_REQUEST:
                LoginParser credentialsObject = new LoginParser();
                primaryUserVerificationReturnedResponse((LoginResponse) credentialsObject.parse(mContext, response));
                break;
            case GET_ACCOUNT_REQUEST:
                GetAccountParser getAccountObject = new GetAccountParser();
                getAccountRequestSucceedWithResponse((GetAccountResponse) getAccountObject.parse(mContext, response));
                break;
        }
    }

    @Override
    public final void onFailure(int requestCode, String message) {
        switch (requestCode) {
            case LOGIN_REQUEST:
                loginFailedWithErrorText(message);
                break;
            case LOGIN_TOKEN_REQUEST:
                findUserByTokenFailedWithErrorText(message);
                break;
            case CREDENTIALS_REQUEST:
                primaryUserVerificationFailedWithError(message);
                break;
            // A failed account fetch is treated as a failed login, so the stored user is cleared
            // and "logged_in" is set to false.
            case GET_ACCOUNT_REQUEST:
                loginFailedWithErrorText(message);
                break;
        }
    }

    /**
     * Starts a password login. Context, fragment and application must be set here before the reply
     * arrives, because the success path and the chained account request read them.
     */
    public void login(Context context, Fragment fragment, JSONObject object) {
        this.fragment = fragment;
        mContext = context;
        application = DortadorApplication.getInstance();

        new RestfulHandler(mContext, this, LOGIN_REQUEST, object,
                application.getUrl("login-url"), Constants.HTTP_POST);
    }

    /**
     * On success, stores the login response and saves the user to preferences, then fetches
     * account data instead of notifying the fragment. On failure, passes the service status text
     * on as the error message.
     */
    private void loginRequestDidSucceedWithResponse(LoginResponse response) {
        if (response.getServiceResponse().isSuccess) {
            application.setLoginUserResponse(response);

            // Saving the secondary users only while the logged in account data is primary.
            if(response.isPrimary()) {
                // A HashSet keeps each secondary user name once, even if the list repeats a name.
                Set<String> secondaryUsers = new HashSet<String>();
                secondaryUsers.addAll(response.getSecondaryUserList());
                CommonUtils.saveStringArrayPreferences(mContext, "secondary_users", secondaryUsers);
            }

            CommonUtils.saveUserPreferences(mContext, response);
            application.setLoginUserResponse(response);
            // Chains the account request; success reaches LoginFragment only from
            // getAccountRequestSucceedWithResponse.
            getAccountData();
        } else {
            loginFailedWithErrorText(response.getServiceResponse().getStatus());
        }
    }

    private void getAccountRequestSucceedWithResponse(GetAccountResponse response) {

        if (response.getServiceResponse().isSuccess) {

            // Saves the account's labox flag under "labox_customer" before LoginFragment is
            // notified.
            CommonUtils.saveBooleanPreferences(mContext, "labox_customer", new Boolean(response.isLaboxCustomer()));

            // Logs the flag as read back through CommonUtils.isLaboxUser rather than the raw
            // response value.
            Logger.i("LOGINFACADE", "Get Account Success; isLaboxCustomer: " + CommonUtils.isLaboxUser(mContext));
            ((LoginFragment) fragment).loginDidSucceedWithResponse(application.getLoginUserResponse());

        } else {
            // Clears the login stored earlier, so a failed account fetch leaves no user set in the
            // application.
            application.setLoginUserResponse(null);
            loginFailedWithErrorText(response.getServiceResponse().getStatus());
        }
    }

    /**
     * Clears the stored user and the "logged_in" flag; only a LoginFragment is told of the error.
     */
    private void loginFailedWithErrorText(String errorMessage) {
        application.setLoginUserResponse(null);
        CommonUtils.saveBooleanPreferences(mContext, "logged_in", false);

        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).loginDidFailWithErrorText(errorMessage);
        }
    }

    /**
     * Starts a token login using the same field setup as login but a different endpoint and
     * request code.
     */
    public void findUserByToken(Context context, Fragment fragment, JSONObject object) {
        application = DortadorApplication.getInstance();
        this.fragment = fragment;
        mContext = context;

        new RestfulHandler(mContext, this, LOGIN_TOKEN_REQUEST, object,
                application.getUrl("login-token-url"), Constants.HTTP_POST);
    }

    /**
     * Saves the user the same way as a password login but makes no account request, and notifies a
     * LoginFragment directly.
     */
    private void findUserByTokenDidSucceedWithResponse(LoginResponse response) {
        if (response.getServiceResponse().isSuccess) {

            application.setLoginUserResponse(response);

            // Saving the secondary users only while the logged in account data is primary.
            if(response.isPrimary()) {
                Set<String> secondaryUsers = new HashSet<String>();
                secondaryUsers.addAll(response.getSecondaryUserList());
                CommonUtils.saveStringArrayPreferences(mContext, "secondary_users", secondaryUsers);
            }

            CommonUtils.saveUserPreferences(mContext, response);
            if (fragment instanceof LoginFragment){
                ((LoginFragment) fragment).findUserByTokenDidSucceed(response);
            }

        } else
            findUserByTokenFailedWithErrorText(response.getServiceResponse().getStatus());
    }

    /**
     * Resets "logged_in" but, unlike loginFailedWithErrorText, leaves the application's stored
     * login response as it is.
     */
    private void findUserByTokenFailedWithErrorText(String errorMessage) {
        CommonUtils.saveBooleanPreferences(mContext, "logged_in", false);
        if (fragment instanceof LoginFragment){
            ((LoginFragment) fragment).findUserByTokenFailed(errorMessage);
        }
    }

    /**
     * Sends to the same "login-url" as login but with its own request code, so the reply goes to
     * verificationFragment and no login state is saved.
     */
    public void verifyPrimaryUserCredentials(Context context, PrimaryUserVerificationFragment fragment,
                                             JSONObject object) {
        this.verificationFragment = fragment;
        mContext = context;
        application = DortadorApplication.getInstance();

        new RestfulHandler(context, this, CREDENTIALS_REQUEST, object,
                application.getUrl("login-url"), Constants.HTTP_POST);
    }

    /**
     * Reports only to verificationFragment; the application and preferences are not changed on
     * either outcome.
     */
    private void primaryUserVerificationReturnedResponse(LoginResponse response) {

        if (response.getServiceResponse().isSuccess) {
            verificationFragment.primaryUserVerificationSucceededWithResponse(response);

        } else {
            verificationFragment.primaryUserVerificationFailedWithError(response.getServiceResponse().getStatus());
        }
    }

    private void primaryUserVerificationFailedWithError(String error) {
        verificationFragment.primaryUserVerificationFailedWithError(error);
    }

    /**
     * Builds the get-account JSON from the site ID and the value from getAccountNumber9, both read
     * through CommonUtils from the stored context.
     */
    private void getAccountData() {

        String siteID = CommonUtils.getSiteID(mContext);
        String accountNumber = CommonUtils.getAccountNumber9(mContext);

        GetAccountRequest getAccountRequest = new GetAccountRequest();
        JSONObject object = getAccountRequest.getJson(siteID, accountNumber);

        application = DortadorApplication.getInstance();

        new RestfulHandler(mContext, this, GET_ACCOUNT_REQUEST, object,
                application.getUrl("get-account-url"), Constants.HTTP_POST);
    }
}
