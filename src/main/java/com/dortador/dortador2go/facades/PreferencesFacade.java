/*
 * Fetches two data sets from the remote service when the device has a connection, and routes each
 * reply back by its request code. getServicesDataForApp starts a service-data call and a
 * static-data call through RestfulHandler, with this object as the callback. onSuccess and
 * onFailure switch on the code, parse the payload and pass the result or error text to the
 * fragment given to the constructor. Static-data replies that carry updates are written to shared
 * preferences and the database, and the saved timestamp goes out with the next static-data
 * request.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;

import com.dortador.dortador2go.activitys.DortadorActivity;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.fragments.PreferenceCallbackFragment;
import com.dortador.dortador2go.parsers.GetServiceDataParser;
import com.dortador.dortador2go.parsers.GetStaticDataParser;
import com.dortador.dortador2go.requests.GetServiceAndStaticDataRequest;
import com.dortador.dortador2go.responses.GetServiceDataResponse;
import com.dortador.dortador2go.responses.GetStaticDataResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.ConnectivityUtil;
import com.dortador.dortador2go.utils.Environment;
import com.dortador.dortador2go.utils.ServiceUrls;
import com.dortador.dortador2go.utils.Constants;

import org.json.JSONObject;

public class PreferencesFacade implements BaseFacade {

    private Context mContext;
    private PreferenceCallbackFragment fragment;

    /**
     * Request codes passed to RestfulHandler and returned to onSuccess and onFailure. Each code
     * selects one parser and one handler, so the two values must stay distinct.
     */
    private static final int SERVICE_DATA_REQUEST = 0;
    private static final int STATIC_DATA_REQUEST = 1;

    public PreferencesFacade(Context mContext, PreferenceCallbackFragment fragment) {
        this.mContext = mContext;
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(int request, Object response) {
        // Any code other than these two is ignored, so no parser runs and the fragment gets no
        // callback.
        switch (request) {
            case SERVICE_DATA_REQUEST:
                getServiceDataFinishedWithResponse((GetServiceDataResponse) new GetServiceDataParser().parse(mContext, response));
                break;
            case STATIC_DATA_REQUEST:
                getStaticDataFinishedWithResponse((GetStaticDataResponse) new GetStaticDataParser().parse(mContext, response));
                break;
        }
    }

    @Override
    public final void onFailure(int request, String ex) {
        switch (request) {
            case SERVICE_DATA_REQUEST:
                getServiceDataFailedWithError(ex);
                break;
            case STATIC_DATA_REQUEST:
                getStaticDataFailedWithError(ex);
                break;
        }
    }

    /**
     * Replies reach the fragment and context stored by the constructor, not the ones passed here.
     * The arguments are used to check connectivity, build the requests and read preferences.
     */
    public void getServicesDataForApp(Context mContext, PreferenceCallbackFragment fragment, Environment environment) {

        if (ConnectivityUtil.hasConnection(mContext)) {
            this.makeServiceCallForGetServiceData(mContext, fragment, environment, new GetServiceAndStaticDataRequest().getJsonForgetServiceData());
            // A stored value of 0 means no static data has been saved yet, so the request carries
            // an empty string. Otherwise the number is sent as text, e.g. 1234 becomes "1234".
            int dateTimeStamp = CommonUtils.getSharedPrefIntValue(mContext, "static_data_timestamp", 0);

            this.makeServiceCallForGetStaticData(mContext, fragment, environment, new GetServiceAndStaticDataRequest().getJsonForGetStaticData((dateTimeStamp == 0) ? "" : String.valueOf(dateTimeStamp)));

            // For a signed-in user, the saved login details are loaded from the database into the
            // application object. The steps run in the order open, read, fetch, close.
            if (CommonUtils.getSharedPrefBooleanValue(mContext, "logged_in", false)) {
                DbManager.getInstance(mContext).open();
                DbManager.getInstance(mContext).read();
                DortadorApplication.getInstance().setLoginUserResponse(DbManager.getInstance(mContext).getLoginDetailsFromDB());
                DbManager.getInstance(mContext).close();
            }
        } else {
            ((DortadorActivity) mContext).checkConnectivity();
        }
    }


    private void makeServiceCallForGetServiceData(Context mContext, PreferenceCallbackFragment fragment, Environment environment, JSONObject jsonObject) {
        // The URL joins a fixed scheme prefix, the environment's value, a domain and the service
        // path. It is sent as an HTTP POST with credentials looked up through CommonUtils.
        String constantsUrl = ServiceUrls.createURLWithBaseEnvironmentDomainAndPath("https://ws", environment.getSdlUrl(), ".cableco.example", "/wl12/mobile-ws/rest/ConstantsService/getServiceData");
        new RestfulHandler(mContext, this, SERVICE_DATA_REQUEST, jsonObject, constantsUrl, CommonUtils.serverAuthUsername("ALLSRVCRD", mContext), CommonUtils.serverAuthPassword("ALLSRVCRD", mContext), Constants.HTTP_POST);
        new GetServiceDataParser();
    }

    private void makeServiceCallForGetStaticData(Context mContext, PreferenceCallbackFragment fragment, Environment environment, JSONObject jsonObject) {
        String constantsUrl = ServiceUrls.createURLWithBaseEnvironmentDomainAndPath("https://ws", environment.getSdlUrl(), ".cableco.example", "/wl12/mobile-ws/rest/DataService/getStaticData");
        new RestfulHandler(mContext, this, STATIC_DATA_REQUEST, jsonObject, constantsUrl, CommonUtils.serverAuthUsername("ALLSRVCRD", mContext), CommonUtils.serverAuthPassword("ALLSRVCRD", mContext), Constants.HTTP_POST);
        new GetStaticDataParser();
    }

    private void getServiceDataFinishedWithResponse(GetServiceDataResponse globalValues) {
        fragment.getServiceDataResponse(globalValues);
    }

    private void getStaticDataFinishedWithResponse(GetStaticDataResponse globalValues) {
            // Only replies flagged as having updates change anything. Otherwise the stored data
            // and timestamp stay as they are, and the fragment is not notified.
            if (globalValues.getHasUpdateData()) {
                CommonUtils.saveBooleanPreferences(mContext, "has_static_data", true);
                // This saved timestamp is the value the next getServicesDataForApp call sends with
                // its static-data request.
                CommonUtils.saveIntegerPreferences(mContext, "static_data_timestamp", globalValues.getTimeStamp());

                DbManager.getInstance(mContext).open();
                // Tables are dropped and recreated before storing, so the new reply replaces all
                // earlier static rows rather than merging with them.
                DbManager.getInstance(mContext).dropAndCreateStaticDataTables();
                DbManager.getInstance(mContext).storeStaticDatatoDB(globalValues);
                DbManager.getInstance(mContext).close();

                // Static data is available from DB.
            }
    }


    private void getStaticDataFailedWithError(String errorString) {
        fragment.getStaticDataFailWithErrorText(errorString);
    }

    private void getServiceDataFailedWithError(String errorString) {
        fragment.getServiceDataFailWithErrorText(errorString);
    }

}
