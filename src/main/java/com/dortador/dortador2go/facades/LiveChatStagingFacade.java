/*
 * Requests chat operating hours over SOAP and routes the parsed reply to whichever of three
 * fragment types asked for it. The calling fragment is kept in a field when the request starts and
 * is checked by type when getChatHoursReceivedResponse runs. The BaseFacade success and failure
 * callbacks are empty here.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.SoapHandler;
import com.dortador.dortador2go.fragments.ChatOrEmailFragmentMobile;
import com.dortador.dortador2go.fragments.ChatStagingFragmentTablet;
import com.dortador.dortador2go.fragments.ContactUsFragment;
import com.dortador.dortador2go.parsers.ChatOperatingHoursParser;
import com.dortador.dortador2go.responses.ChatOperatingHoursResponse;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class LiveChatStagingFacade implements BaseFacade {

    private DortadorApplication application;
    private Fragment fragment;

    public LiveChatStagingFacade() {
        application = DortadorApplication.getInstance();
    }

    /**
     * Stores the fragment before the SoapHandler starts so the reply can be routed back to it; a
     * second call made before the first reply arrives replaces the stored fragment. The endpoint
     * comes from the application's "chat-url" entry.
     */
    public void makeServiceCallForGetChatOperatingHours(Context mContext, Fragment fragment,
                                                        SoapSerializationEnvelope envelope, String methodName) {
        this.fragment = fragment;

        new SoapHandler(mContext, this, envelope, new ChatOperatingHoursParser(),
                application.getUrl("chat-url"), methodName);
    }

    public void getChatHoursReceivedResponse(ChatOperatingHoursResponse operatingHrsResp) {
        // Checks the three supported fragment types in turn; any other type, or a null fragment,
        // receives nothing.
        if (fragment instanceof ChatOrEmailFragmentMobile) {
            ((ChatOrEmailFragmentMobile) fragment).receivedDailyHoursArray(operatingHrsResp);
        } else if (fragment instanceof ChatStagingFragmentTablet) {
            ((ChatStagingFragmentTablet) fragment).receivedDailyHoursArray(operatingHrsResp);
        } else if (fragment instanceof ContactUsFragment) {
            ((ContactUsFragment)fragment).receivedDailyHoursArray(operatingHrsResp);
        }
    }

    /**
     * Left empty, so nothing happens here on success or failure.
     */
    @Override
    public final void onSuccess(int requestCod, Object response) {
    }

    @Override
    public final void onFailure(int requestCode, String message) {
    }
}
