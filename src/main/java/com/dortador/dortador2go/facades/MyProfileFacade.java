/*
 * Sends profile and secondary-user requests as HTTP POSTs through RestfulHandler, each tagged with
 * a request code and sent to a URL looked up by key from the application singleton. onSuccess
 * switches on that code to pick a parser, then hands the parsed response to a private handler,
 * while onFailure hands the raw error text to the matching failure handler. Each success handler
 * checks the service flag in the parsed response; when it is false, the status string is rerouted
 * to the same failure handler that transport errors use. Every public entry method overwrites the
 * shared context and target fragment before sending, so results are always delivered to the
 * fragment from the most recent call. Results for a fragment type a handler does not test are
 * dropped without notice.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.MyProfileFragment;
import com.dortador.dortador2go.fragments.MyProfileParentalControlsFragmentMobile;
import com.dortador.dortador2go.fragments.MyProfileDortadorEmailFragmentMobile;
import com.dortador.dortador2go.fragments.MyProfileUserInfoFragmentMobile;
import com.dortador.dortador2go.fragments.MyUsersFragment;
import com.dortador.dortador2go.fragments.MyUsersParentalControlsFragmentMobile;
import com.dortador.dortador2go.fragments.MyUsersDortadorEmailFragmentMobile;
import com.dortador.dortador2go.fragments.MyUsersUserInfoFragmentMobile;
import com.dortador.dortador2go.parsers.ChangePINParser;
import com.dortador.dortador2go.parsers.CheckEmailParser;
import com.dortador.dortador2go.parsers.CreateEmailParser;
import com.dortador.dortador2go.parsers.CreateSecondaryEmailParser;
import com.dortador.dortador2go.parsers.DeleteSecondaryUserParser;
import com.dortador.dortador2go.parsers.DeleteUserEmailParser;
import com.dortador.dortador2go.parsers.ProfileParser;
import com.dortador.dortador2go.parsers.SaveProfileUserInfoParser;
import com.dortador.dortador2go.parsers.SecondaryUserRegistrationParser;
import com.dortador.dortador2go.responses.ChangePINResponse;
import com.dortador.dortador2go.responses.CheckEmailResponse;
import com.dortador.dortador2go.responses.CreateEmailResponse;
import com.dortador.dortador2go.responses.DeleteSecondaryUserResponse;
import com.dortador.dortador2go.responses.DeleteUserEmailResponse;
import com.dortador.dortador2go.responses.FindUserResponse;
import com.dortador.dortador2go.responses.RegistrationResponse;
import com.dortador.dortador2go.utils.Constants;

import org.json.JSONObject;

/**
 * Implements BaseFacade so it can hand itself to RestfulHandler as the callback; both callbacks
 * switch on the request code alone, so the nine codes below must stay distinct.
 */
public class MyProfileFacade implements BaseFacade {
    //Request code for add secondary user request
    private static final int ADD_SECONDARY_USER_REQUEST = 0;
    //Request code for refresh profile request
    private static final int REFRESH_PROFILE_REQUEST = 1;
    //Request code for update user info request
    private static final int UPDATE_PROFILE_REQUEST = 2;
    //Request code for request to update PIN
    private static final int UPDATE_PIN_REQUEST = 3;
    //Request code for create email request
    private static final int CREATE_EMAIL_REQUEST = 4;
    //Request code for create secondary email request
    private static final int CREATE_SECONDARY_EMAIL_REQUEST = 5;
    //Request code for check email availability request
    private static final int CHECK_EMAIL_AVAILABILITY_REQUEST = 6;
    //Request code for delete secondary user request
    private static final int DELETE_SECONDARY_USER_REQUEST = 7;
    //Request code for delete secondary user email request
    private static final int DELETE_SECONDARY_USER_EMAIL_REQUEST = 8;

    /**
     * Set by each entry method and passed to every parser in onSuccess; because it is overwritten
     * per call, a parser gets the context of the latest request, not necessarily of the one whose
     * response is being parsed.
     */
    private Context mContext;
    /**
     * Routing target for every result. It holds only the fragment from the latest entry call, and
     * while it is still null no instanceof test matches, so nothing is delivered.
     */
    private Fragment fragment;
    /**
     * Fetched once when the facade is built and used only to resolve endpoint URLs from string
     * keys.
     */
    private DortadorApplication application = DortadorApplication.getInstance();

    @Override
    public final void onSuccess(int response, Object responseObject) {
        // Each case builds a fresh parser and casts its result to the response type the handler
        // expects; a parser that returned another type would throw ClassCastException here, before
        // any fragment is told.
        switch (response) {
            case ADD_SECONDARY_USER_REQUEST:
                SecondaryUserRegistrationParser secondaryUserRegistrationParser = new SecondaryUserRegistrationParser();
                RegistrationResponse secRegistrationResponse = (RegistrationResponse) secondaryUserRegistrationParser.parse(mContext, responseObject);
                addSecondaryUserSucceedWithResponse(secRegistrationResponse);
                break;
            case REFRESH_PROFILE_REQUEST:
                ProfileParser profileParser = new ProfileParser();
                FindUserResponse profileResponse = (FindUserResponse) profileParser.parse(mContext, responseObject);
                refreshCurrentLocalUserFinishedWithResponse(profileResponse);
                break;
            case UPDATE_PROFILE_REQUEST:
                SaveProfileUserInfoParser saveProfileUserInfoParser = new SaveProfileUserInfoParser();
                // Parsed into the same FindUserResponse type as a refresh, but it goes to the
                // update handler, which calls different fragment methods.
                FindUserResponse updateProfileResponse = (FindUserResponse) saveProfileUserInfoParser.parse(mContext, responseObject);
                updateUserRequestFinishedWithResponse(updateProfileResponse);
                break;
            case UPDATE_PIN_REQUEST:
                ChangePINParser changePINParser = new ChangePINParser();
                ChangePINResponse updatePINResponse = (ChangePINResponse) changePINParser.parse(mContext, responseObject);
                updatePINRequestFinishedWithResponse(updatePINResponse);
                break;
            case CREATE_EMAIL_REQUEST:
                CreateEmailParser createEmailParser = new CreateEmailParser();
                CreateEmailResponse createEmailResponse = (CreateEmailResponse) createEmailParser.parse(mContext, responseObject);
                createEmailRequestFinishedWithResponse(createEmailResponse);
                break;
            case CREATE_SECONDARY_EMAIL_REQUEST:
                CreateSecondaryEmailParser createSecondaryEmailParser = new CreateSecondaryEmailParser();
                // Uses its own parser but yields the same CreateEmailResponse and shares the
                // handler with primary email creation, so only the fragment type decides whether
                // primary or secondary callbacks run.
                CreateEmailResponse createSecEmailResponse = (CreateEmailResponse) createSecondaryEmailParser.parse(mContext, responseObject);
                createEmailRequestFinishedWithResponse(createSecEmailResponse);
                break;
            case CHECK_EMAIL_AVAILABILITY_REQUEST:
                CheckEmailParser checkEmailParser = new CheckEmailParser();
                CheckEmailResponse checkEmailResponse = (CheckEmailResponse) checkEmailParser.parse(mContext, responseObject);
                checkEmailRequestFinishedWithResponse(checkEmailResponse);
                break;
            case DELETE_SECONDARY_USER_REQUEST:
                DeleteSecondaryUserParser deleteSecondaryUserParser = new DeleteSecondaryUserParser();
                DeleteSecondaryUserResponse delSecondaryUserResponse = (DeleteSecondaryUserResponse) deleteSecondaryUserParser.parse(mContext, responseObject);
                deleteSecondaryUserRequestFinishedWithResponse(delSecondaryUserResponse);
                break;
            case DELETE_SECONDARY_USER_EMAIL_REQUEST:
                DeleteUserEmailParser deleteUserEmailParser = new DeleteUserEmailParser();
                DeleteUserEmailResponse deleteEmailResponse = (DeleteUserEmailResponse) deleteUserEmailParser.parse(mContext, responseObject);
                deleteSecondaryUserEmailRequestFinishedWithResponse(deleteEmailResponse);
                break;
            // A success carrying an unknown code is ignored, just as onFailure ignores one.
            default:
                break;
        }
    }

    @Override
    public final void onFailure(int response, String error) {
        // Every one of the nine request codes has a branch; the error string is passed through
        // unparsed, and both email creation codes share one failure path.
        switch (response) {
            case UPDATE_PIN_REQUEST:
                updatePINRequestFailedWithError(error);
                break;
            case CREATE_EMAIL_REQUEST:
            case CREATE_SECONDARY_EMAIL_REQUEST:
                createEmailRequestFailedWithError(error);
                break;
            case CHECK_EMAIL_AVAILABILITY_REQUEST:
                checkEmailRequestFailedWithError(error);
                break;
            case REFRESH_PROFILE_REQUEST:
                refreshCurrentLocalUserFailedWithError(error, null);
                break;
            case UPDATE_PROFILE_REQUEST:
                updateUserRequestFailedWithError(error);
                break;
            case ADD_SECONDARY_USER_REQUEST:
                addSecondaryUserFailedWithErrorText(error);
                break;
            case DELETE_SECONDARY_USER_REQUEST:
                deleteSecondaryUserFailedWithErrorText(error);
                break;
            case DELETE_SECONDARY_USER_EMAIL_REQUEST:
                deleteSecondaryUserEmailFailedWithErrorText(error);
                break;
            // Transport failures for unknown request codes end in this default and reach no
            // fragment.
            default:
                break;
        }
    }

    /**
     * The context and fragment are stored before the handler is built, so the routing fields
     * already point at this caller by the time a result arrives; the handler itself is not kept in
     * any field.
     */
    public void addSecondaryUser(Context context, Fragment fragment, JSONObject object) {
        mContext = context;
        this.fragment = fragment;
        // The request body is the caller's JSONObject, unchanged; the endpoint comes from the
        // "register-secondary-user-url" key.
        new RestfulHandler(context, this, ADD_SECONDARY_USER_REQUEST,
                object, application.getUrl("register-secondary-user-url"), Constants.HTTP_POST);
    }

    /**
     * Results go through SaveProfileUserInfoParser and are routed to six fragment types, each with
     * its own success method name.
     */
    public void updateUserProfile(Context context, Fragment fragment, JSONObject object) {
        mContext = context;
        this.fragment = fragment;
        new RestfulHandler(context, this, UPDATE_PROFILE_REQUEST,
                object, application.getUrl("update-user-url"), Constants.HTTP_POST);
    }

    /**
     * Fetches a user through the "find-user-url" endpoint; on MyUsers screens the result is split
     * between primary and secondary callbacks by the response's isPrimary flag.
     */
    public void makeServiceCallToRefreshProfile(Context context, Fragment fragment, JSONObject object) {
        mContext = context;
        this.fragment = fragment;
        new RestfulHandler(context, this, REFRESH_PROFILE_REQUEST,
                object, application.getUrl("find-user-url"), Constants.HTTP_POST);
    }

    /**
     * Only MyProfileUserInfoFragmentMobile and MyProfileFragment receive PIN results; a call from
     * any other fragment sends the request but reports nothing back.
     */
    public void makeServiceCallToUpdatePin(Context context, Fragment fragment, JSONObject object) {
        mContext = context;
        this.fragment = fragment;
        new RestfulHandler(context, this, UPDATE_PIN_REQUEST,
                object, application.getUrl("update-pin-url"), Constants.HTTP_POST);
    }

    /**
     * Differs from the secondary variant only in request code, URL key and parser; both end in the
     * same success and failure routing.
     */
    public void makeServiceCallToCreateEmail(Context context, Fragment fragment, JSONObject object) {
        mContext = context;
        this.fragment = fragment;
        new RestfulHandler(context, this, CREATE_EMAIL_REQUEST,
                object, application.getUrl("create-primary-email-url"), Constants.HTTP_POST);
    }

    /**
     * Secondary email creation; on MyUsers fragments the result reaches their secondary-user email
     * callbacks.
     */
    public void makeServiceCallToCreateSecondaryEmail(Context context, Fragment fragment, JSONObject object) {
        mContext = context;
        this.fragment = fragment;
        new RestfulHandler(context, this, CREATE_SECONDARY_EMAIL_REQUEST,
                object, application.getUrl("create-secondary-email-url"), Constants.HTTP_POST);
    }

    /**
     * The availability result is passed to the fragment whole, without the service-flag check the
     * other handlers make.
     */
    public void makeServiceCallToCheckEmailAvailability(Context context, Fragment fragment, JSONObject object) {
        mContext = context;
        this.fragment = fragment;
        new RestfulHandler(context, this, CHECK_EMAIL_AVAILABILITY_REQUEST,
                object, application.getUrl("check-email-availability-url"), Constants.HTTP_POST);
    }

    /**
     * Results reach only MyUsersUserInfoFragmentMobile or MyUsersFragment.
     */
    public void makeServiceCallToDeleteSecondaryUser(Context context, Fragment fragment, JSONObject object) {
        mContext = context;
        this.fragment = fragment;
        new RestfulHandler(context, this, DELETE_SECONDARY_USER_REQUEST,
                object, application.getUrl("delete-secondary-user-url"), Constants.HTTP_POST);
    }

    /**
     * Uses the "delete-dortador-email-url" key; results reach only
     * MyUsersDortadorEmailFragmentMobile or MyUsersFragment.
     */
    public void makeServiceCallToDeleteSecondaryUserEmail(Context context, Fragment fragment, JSONObject object) {
        mContext = context;
        this.fragment = fragment;
        new RestfulHandler(context, this, DELETE_SECONDARY_USER_EMAIL_REQUEST,
                object, application.getUrl("delete-dortador-email-url"), Constants.HTTP_POST);
    }


    /**
     * The first matching instanceof test wins, so the order of these checks decides the callback
     * for any fragment that matches more than one type.
     */
    private void refreshCurrentLocalUserFinishedWithResponse(FindUserResponse profileResponse) {
        // isSuccess is read as a field of the parsed service response; when it is false the
        // service status text becomes the error message.
        if (profileResponse.getServiceResponse().isSuccess) {
            if (fragment instanceof MyProfileUserInfoFragmentMobile) {
                ((MyProfileUserInfoFragmentMobile) fragment).displayUserProfile(profileResponse);
            } else if (fragment instanceof MyProfileParentalControlsFragmentMobile) {
                ((MyProfileParentalControlsFragmentMobile) fragment).displayUserProfile(profileResponse);
            } else if (fragment instanceof MyProfileDortadorEmailFragmentMobile) {
                ((MyProfileDortadorEmailFragmentMobile) fragment).displayUserProfile(profileResponse);
            } else if (fragment instanceof MyUsersParentalControlsFragmentMobile) {
                ((MyUsersParentalControlsFragmentMobile) fragment).displayUserProfile(profileResponse);
            } else if (fragment instanceof MyUsersDortadorEmailFragmentMobile) {
                ((MyUsersDortadorEmailFragmentMobile) fragment).currentSecondaryUserRefreshed(profileResponse);
            } else if (fragment instanceof MyUsersUserInfoFragmentMobile) {
                // Example: a refreshed secondary user's profile, with isPrimary false, goes to
                // currentSecondaryUserRefreshed on this fragment.
                if (profileResponse.isPrimary()) {
                    ((MyUsersUserInfoFragmentMobile) fragment).primaryUserRefreshed(profileResponse);
                } else {
                    ((MyUsersUserInfoFragmentMobile) fragment).currentSecondaryUserRefreshed(profileResponse);
                }
            } else if (fragment instanceof MyProfileFragment) {
                ((MyProfileFragment) fragment).displayUserProfile(profileResponse);
            } else if (fragment instanceof MyUsersFragment) {
                // Same primary-or-secondary split as the mobile user-info branch above.
                if (profileResponse.isPrimary()) {
                    ((MyUsersFragment) fragment).primaryUserRefreshed(profileResponse);
                } else {
                    ((MyUsersFragment) fragment).currentSecondaryUserRefreshed(profileResponse);
                }
            }
        } else {
            // The parsed response is passed along, so the failure routing can still tell a primary
            // user from a secondary one.
            refreshCurrentLocalUserFailedWithError(profileResponse.getServiceResponse().getStatus(), profileResponse);
        }
    }

    /**
     * Called when the service reports failure inside a successful transport response, or with a
     * null response on transport failure. Fragment types not listed here receive no failure
     * callback.
     */
    private void refreshCurrentLocalUserFailedWithError(String error, FindUserResponse profileResponse) {
        // MyProfileDortadorEmailFragmentMobile and MyProfileFragment, which both get refresh
        // successes, have no branch here.
        if (fragment instanceof MyProfileUserInfoFragmentMobile) {
            ((MyProfileUserInfoFragmentMobile) fragment).displayUserWithErrorText(error);
        } else if (fragment instanceof MyProfileParentalControlsFragmentMobile) {
            ((MyProfileParentalControlsFragmentMobile) fragment).displayUserWithErrorText(error);
        } else if (fragment instanceof MyUsersParentalControlsFragmentMobile) {
            ((MyUsersParentalControlsFragmentMobile) fragment).displayUserWithErrorText(error);
        } else if (fragment instanceof MyUsersDortadorEmailFragmentMobile) {
            ((MyUsersDortadorEmailFragmentMobile) fragment).currentSecondaryUserRefreshFailedWithErrorText(error);
        } else if (fragment instanceof MyUsersUserInfoFragmentMobile) {
            // Chooses the primary or secondary failure callback from the parsed response. This is
            // why the response is passed along with the error text. Without a response, the
            // primary callback runs.
            if (profileResponse == null || profileResponse.isPrimary()) {
                ((MyUsersUserInfoFragmentMobile) fragment).primaryUserRefreshFailedWithErrorText(error);
            } else {
                ((MyUsersUserInfoFragmentMobile) fragment).currentSecondaryUserRefreshFailedWithErrorText(error);
            }
        } else if (fragment instanceof MyUsersFragment) {
            // A null response here means the failure came from onFailure, which has nothing parsed
            // to pass.
            if (profileResponse == null || profileResponse.isPrimary()) {
                ((MyUsersFragment) fragment).primaryUserRefreshFailedWithErrorText(error);
            } else {
                ((MyUsersFragment) fragment).currentSecondaryUserRefreshFailedWithErrorText(error);
            }
        }
    }

    /**
     * The six fragment types use three different method names for the same success, so each branch
     * must call its type's own method.
     */
    private void updateUserRequestFinishedWithResponse(FindUserResponse updateProfileRes) {
        if (updateProfileRes.getServiceResponse().isSuccess) {
            if (fragment instanceof MyProfileUserInfoFragmentMobile) {
                ((MyProfileUserInfoFragmentMobile) fragment).updateUserReceivedResponse(updateProfileRes);
            } else if (fragment instanceof MyProfileFragment) {
                ((MyProfileFragment) fragment).updateUserReceivedResponse(updateProfileRes);
            } else if (fragment instanceof MyProfileParentalControlsFragmentMobile) {
                ((MyProfileParentalControlsFragmentMobile) fragment).updateUserProfileReceivedResponse(updateProfileRes);
            } else if (fragment instanceof MyUsersFragment) {
                ((MyUsersFragment) fragment).updateUserRequestFinishedWithResponse(updateProfileRes);
            } else if (fragment instanceof MyUsersUserInfoFragmentMobile) {
                ((MyUsersUserInfoFragmentMobile) fragment).updateUserRequestFinishedWithResponse(updateProfileRes);
            } else if (fragment instanceof MyUsersParentalControlsFragmentMobile) {
                ((MyUsersParentalControlsFragmentMobile) fragment).updateUserRequestFinishedWithResponse(updateProfileRes);
            }
        } else {
            // A transport success with a failed service flag is reported through the same path as
            // a transport failure.
            updateUserRequestFailedWithError(updateProfileRes.getServiceResponse().getStatus());
        }
    }

    /**
     * Reached from onFailure with the transport error, or from the success handler with the
     * service status; it tests the same six types as the success handler, in a different order.
     */
    private void updateUserRequestFailedWithError(String error) {
        if (fragment instanceof MyProfileUserInfoFragmentMobile) {
            ((MyProfileUserInfoFragmentMobile) fragment).updateUserFailedWithErrorText(error);
        } else if (fragment instanceof MyProfileFragment) {
            ((MyProfileFragment) fragment).updateUserFailedWithErrorText(error);
        } else if (fragment instanceof MyProfileParentalControlsFragmentMobile) {
            ((MyProfileParentalControlsFragmentMobile) fragment).updateUserFailedWithErrorText(error);
        } else if (fragment instanceof MyUsersUserInfoFragmentMobile) {
            ((MyUsersUserInfoFragmentMobile) fragment).updateUserFailedWithErrorText(error);
        } else if (fragment instanceof MyUsersParentalControlsFragmentMobile) {
            ((MyUsersParentalControlsFragmentMobile) fragment).updateUserFailedWithErrorText(error);
        } else if (fragment instanceof MyUsersFragment) {
            ((MyUsersFragment) fragment).updateUserFailedWithErrorText(error);
        }
    }

    /**
     * A successful PIN change reaches only these two fragment types; any other caller hears
     * nothing.
     */
    private void updatePINRequestFinishedWithResponse(ChangePINResponse updatePINRes) {
        if (updatePINRes.getServiceResponse().isSuccess) {
            //If the fragment is profile user info mobile
            if (fragment instanceof MyProfileUserInfoFragmentMobile) {
                ((MyProfileUserInfoFragmentMobile) fragment).updatePINReceivedResponse(updatePINRes);
            }
            //If the fragment is non mobile profile user info
            else if (fragment instanceof MyProfileFragment) {
                ((MyProfileFragment) fragment).updatePINReceivedResponse(updatePINRes);
            }
        } else {
            // The service status string becomes the error text passed to the fragment.
            updatePINRequestFailedWithError(updatePINRes.getServiceResponse().getStatus());
        }
    }

    /**
     * Tests MyProfileFragment before MyProfileUserInfoFragmentMobile, the reverse of the success
     * order, which only matters if one of these types extends the other.
     */
    private void updatePINRequestFailedWithError(String error) {
        //If the fragment is non mobile profile user info
        if (fragment instanceof MyProfileFragment) {
            ((MyProfileFragment) fragment).updatePINFailedWithErrorText(error);
        }
        //If the fragment is profile user info mobile
        else if (fragment instanceof MyProfileUserInfoFragmentMobile) {
            ((MyProfileUserInfoFragmentMobile) fragment).updatePINFailedWithErrorText(error);
        }
    }

    /**
     * Handles transport successes only, and the fragment gets the full response, including any
     * service-level failure, to interpret itself.
     */
    private void checkEmailRequestFinishedWithResponse(CheckEmailResponse checkEmailRes) {
        //If the fragment is profile email mobile
        if (fragment instanceof MyProfileDortadorEmailFragmentMobile) {
            ((MyProfileDortadorEmailFragmentMobile) fragment).checkEmailReceivedResponse(checkEmailRes);
        }
        //If the fragment is non mobile profile email
        else if (fragment instanceof MyProfileFragment) {
            ((MyProfileFragment) fragment).checkEmailReceivedResponse(checkEmailRes);
        } else if (fragment instanceof MyUsersDortadorEmailFragmentMobile) {
            ((MyUsersDortadorEmailFragmentMobile) fragment).checkEmailReceivedResponse(checkEmailRes);
        } else if (fragment instanceof MyUsersFragment) {
            ((MyUsersFragment) fragment).checkEmailReceivedResponse(checkEmailRes);
        }
    }

    /**
     * Called only from onFailure, because the success path never turns a failed service flag into
     * an error here.
     */
    private void checkEmailRequestFailedWithError(String error) {
        //If the fragment is profile email mobile
        if (fragment instanceof MyProfileDortadorEmailFragmentMobile) {
            ((MyProfileDortadorEmailFragmentMobile) fragment).checkEmailFailedWithErrorText(error);
        }
        //If the fragment is non mobile profile email
        else if (fragment instanceof MyProfileFragment) {
            ((MyProfileFragment) fragment).checkEmailFailedWithErrorText(error);
        } else if (fragment instanceof MyUsersDortadorEmailFragmentMobile) {
            ((MyUsersDortadorEmailFragmentMobile) fragment).checkEmailFailedWithErrorText(error);
        } else if (fragment instanceof MyUsersFragment) {
            ((MyUsersFragment) fragment).checkEmailFailedWithErrorText(error);
        }
    }

    /**
     * For MyUsers fragments the secondary-user email callbacks run whichever creation request
     * produced the response, because routing depends on the fragment type, not the request code.
     */
    private void createEmailRequestFinishedWithResponse(CreateEmailResponse createEmailRes) {
        if (createEmailRes.getServiceResponse().isSuccess) {
            //If the fragment is profile email mobile
            if (fragment instanceof MyProfileDortadorEmailFragmentMobile) {
                ((MyProfileDortadorEmailFragmentMobile) fragment).createEmailReceivedResponse(createEmailRes);
            }
            //If the fragment is non mobile profile email
            else if (fragment instanceof MyProfileFragment) {
                ((MyProfileFragment) fragment).createEmailReceivedResponse(createEmailRes);
            } else if (fragment instanceof MyUsersDortadorEmailFragmentMobile) {
                ((MyUsersDortadorEmailFragmentMobile) fragment).createSecondaryUserEmailReceivedResponse(createEmailRes);
            } else if (fragment instanceof MyUsersFragment) {
                ((MyUsersFragment) fragment).createSecondaryUserEmailReceivedResponse(createEmailRes);
            }
        } else {
            // Service-level failure of either creation request lands here with the status text.
            createEmailRequestFailedWithError(createEmailRes.getServiceResponse().getStatus());
        }
    }

    /**
     * Reached from onFailure for either email creation request, and from service-level failures of
     * either creation request.
     */
    private void createEmailRequestFailedWithError(String error) {
        //If the fragment is profile email mobile
        if (fragment instanceof MyProfileDortadorEmailFragmentMobile) {
            ((MyProfileDortadorEmailFragmentMobile) fragment).createEmailFailedWithErrorText(error);
        }
        //If the fragment is non mobile profile email
        else if (fragment instanceof MyProfileFragment) {
            ((MyProfileFragment) fragment).createEmailFailedWithErrorText(error);
        } else if (fragment instanceof MyUsersDortadorEmailFragmentMobile) {
            ((MyUsersDortadorEmailFragmentMobile) fragment).createSecondaryUserEmailFailedWithErrorText(error);
        } else if (fragment instanceof MyUsersFragment) {
            ((MyUsersFragment) fragment).createSecondaryUserEmailFailedWithErrorText(error);
        }
    }

    /**
     * Despite the name, this handles both outcomes: the service flag sends it either to the
     * fragment's success callback or to the failure path.
     */
    private void addSecondaryUserSucceedWithResponse(RegistrationResponse secRegistrationResponse) {
        if (secRegistrationResponse.getServiceResponse().isSuccess) {
            if (fragment instanceof MyUsersUserInfoFragmentMobile) {
                ((MyUsersUserInfoFragmentMobile) fragment).addSecondaryUserReceivedResponse(secRegistrationResponse);
            } else if (fragment instanceof MyUsersFragment) {
                ((MyUsersFragment) fragment).addSecondaryUserReceivedResponse(secRegistrationResponse);
            }
        } else {
            // The status from the parsed registration response becomes the error text shown by the
            // fragment.
            addSecondaryUserFailedWithErrorText(secRegistrationResponse.getServiceResponse().getStatus());
        }
    }

    /**
     * Handles service-level failures and transport failures reported through onFailure.
     */
    private void addSecondaryUserFailedWithErrorText(String errorText) {
        // Only the two MyUsers user-list fragment types are notified; other fragment types get
        // nothing.
        if (fragment instanceof MyUsersUserInfoFragmentMobile) {
            ((MyUsersUserInfoFragmentMobile) fragment).addSecondaryUserFailedWithErrorText(errorText);
        } else if (fragment instanceof MyUsersFragment) {
            ((MyUsersFragment) fragment).addSecondaryUserFailedWithErrorText(errorText);
        }
    }

    /**
     * Routes only to MyUsersUserInfoFragmentMobile or MyUsersFragment, the same two types as the
     * add-secondary-user flow.
     */
    private void deleteSecondaryUserRequestFinishedWithResponse(DeleteSecondaryUserResponse delSecondaryUserResponse) {
        if (delSecondaryUserResponse.getServiceResponse().isSuccess) {
            if (fragment instanceof MyUsersUserInfoFragmentMobile) {
                ((MyUsersUserInfoFragmentMobile) fragment).deleteSecondaryUserReceivedResponse(delSecondaryUserResponse);
            } else if (fragment instanceof MyUsersFragment) {
                ((MyUsersFragment) fragment).deleteSecondaryUserReceivedResponse(delSecondaryUserResponse);
            }
        } else {
            // The status from the service response stands in for a transport error message.
            deleteSecondaryUserFailedWithErrorText(delSecondaryUserResponse.getServiceResponse().getStatus());
        }
    }

    /**
     * Service-level failures taken from the parsed response status, and transport failures.
     */
    private void deleteSecondaryUserFailedWithErrorText(String errorText) {
        // Checks the same two types in the same order as the success handler, so both outcomes
        // reach the same fragment.
        if (fragment instanceof MyUsersUserInfoFragmentMobile) {
            ((MyUsersUserInfoFragmentMobile) fragment).deleteSecondaryUserFailedWithErrorText(errorText);
        } else if (fragment instanceof MyUsersFragment) {
            ((MyUsersFragment) fragment).deleteSecondaryUserFailedWithErrorText(errorText);
        }
    }

    /**
     * The delete-email result reaches only the MyUsers email fragment or MyUsersFragment.
     */
    private void deleteSecondaryUserEmailRequestFinishedWithResponse(DeleteUserEmailResponse deleteEmailResponse) {
        if (deleteEmailResponse.getServiceResponse().isSuccess) {
            if (fragment instanceof MyUsersDortadorEmailFragmentMobile) {
                ((MyUsersDortadorEmailFragmentMobile) fragment).deleteSecondaryUserEmailReceivedResponse(deleteEmailResponse);
            } else if (fragment instanceof MyUsersFragment) {
                ((MyUsersFragment) fragment).deleteSecondaryUserEmailReceivedResponse(deleteEmailResponse);
            }
        } else {
            // The status text from the parsed response is forwarded as the error.
            deleteSecondaryUserEmailFailedWithErrorText(deleteEmailResponse.getServiceResponse().getStatus());
        }
    }

    /**
     * Handles service-level failures and transport failures reported through onFailure.
     */
    private void deleteSecondaryUserEmailFailedWithErrorText(String errorText) {
        // Mirrors the success routing, so a fragment that gets delete-email successes also gets
        // its failures.
        if (fragment instanceof MyUsersDortadorEmailFragmentMobile) {
            ((MyUsersDortadorEmailFragmentMobile) fragment).deleteSecondaryUserEmailFailedWithErrorText(errorText);
        } else if (fragment instanceof MyUsersFragment) {
            ((MyUsersFragment) fragment).deleteSecondaryUserEmailFailedWithErrorText(errorText);
        }
    }

}
