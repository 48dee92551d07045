/*
 * Sends four kinds of account requests through RestfulHandler and turns each reply into a call on
 * the requesting fragment. Each public request method stores the fragment and context it was
 * given, so replies go to whichever caller asked last. onSuccess and onFailure pick a parser and a
 * handler by request code. Service-info replies become a list of display cards, one JSON object
 * per available service, sorted so that subscribed services come first. While building the cards
 * it also keeps the television premium and internet speed offers, which callers read through the
 * getters.
 */
package com.dortador.dortador2go.facades;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.fragments.ServicesOrderFlowFragment;
import com.dortador.dortador2go.fragments.ServicesOverviewFragment;
import com.dortador.dortador2go.parsers.AddPremiumChannelsParser;
import com.dortador.dortador2go.parsers.GetCustomerAddressParser;
import com.dortador.dortador2go.parsers.GetServicesForAccountParser;
import com.dortador.dortador2go.parsers.UpgradeInternetSpeedParser;
import com.dortador.dortador2go.responses.AddPremiumChannelsResponse;
import com.dortador.dortador2go.responses.GetCustomerAddressResponse;
import com.dortador.dortador2go.responses.GetServicesForAccountResponse;
import com.dortador.dortador2go.responses.UpgradeInfo;
import com.dortador.dortador2go.responses.UpgradeInternetSpeedResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesOverviewFacade implements BaseFacade {

    /**
     * Log tag used when building the summary throws a JSONException.
     */
    private static final String CLASS_TAG = "My Services :" + ServicesOverviewFacade.class.getName();

    /**
     * Application singleton, captured when the facade is created and used to look up request URLs
     * by key.
     */
    private DortadorApplication application = DortadorApplication.getInstance();
    /**
     * Request codes given to RestfulHandler and returned to onSuccess and onFailure. Each selects
     * one parser and one result method.
     */
    private static final int SERVICE_INFO_REQUEST = 0;
    private static final int CUSTOMER_ADDRESS_REQUEST = 1;
    private static final int ADD_PREMIUM_CHANNELS_REQUEST = 2;
    private static final int UPGRADE_INTERNET_SPEED_REQUEST = 3;
    /**
     * Replaced by every public request method. Result methods cast it to ServicesOverviewFragment
     * for service info, premiums and speeds, and to ServicesOrderFlowFragment for the customer
     * address. The caller must be of the matching type, or the cast throws ClassCastException.
     */
    private Fragment fragment;
    /**
     * Both start as empty lists and are replaced only when a summary finds a non-empty offer list.
     * Otherwise they keep their previous value, including a list from an earlier reply.
     */
    private ArrayList<UpgradeInfo> availablePremiums = new ArrayList<>();
    private ArrayList<UpgradeInfo> availableSpeeds = new ArrayList<>();

    private Context mContext;

    @Override
    public final void onSuccess(int request, Object response) {
        // An unknown request code matches no case in either switch, so no callback follows.
        switch (request) {
            case SERVICE_INFO_REQUEST:
                getServiceInfoForAccountDidSucceedWithResponse((GetServicesForAccountResponse) new GetServicesForAccountParser().parse(mContext, response));
                break;
            case CUSTOMER_ADDRESS_REQUEST:
                getCustomerAddressDidSucceedWithResponse((GetCustomerAddressResponse) new GetCustomerAddressParser().parse(mContext, response));
                break;
            case ADD_PREMIUM_CHANNELS_REQUEST:
                addPremiumChannelsDidSucceedWithResponse((AddPremiumChannelsResponse) new AddPremiumChannelsParser().parse(mContext, response));
                break;
            case UPGRADE_INTERNET_SPEED_REQUEST:
                upgradeInternetSpeedsDidSucceedWithResponse((UpgradeInternetSpeedResponse) new UpgradeInternetSpeedParser().parse(mContext, response));
                break;
        }
    }

    @Override
    public final void onFailure(int request, String ex) {
        switch (request) {
            case SERVICE_INFO_REQUEST:
                getServiceInfoForAccountDidFailWithErrorText(ex);
                break;
            case CUSTOMER_ADDRESS_REQUEST:
                getCustomerAddressDidFailWithError(ex);
                break;
            case ADD_PREMIUM_CHANNELS_REQUEST:
                addPremiumChannelsDidFailWithError(ex);
                break;
            case UPGRADE_INTERNET_SPEED_REQUEST:
                upgradeInternetSpeedsDidFailWithError(ex);
                break;
        }
    }

    /**
     * All four request methods follow one pattern: remember the caller and context, then post the
     * JSON body to a URL that the application looks up by key.
     */
    public void getServiceInfoForAccount(Context mContext, Fragment fragment, JSONObject requestJsonObject) {
        this.fragment = fragment;
        this.mContext = mContext;
        new RestfulHandler(mContext, this, SERVICE_INFO_REQUEST, requestJsonObject, application.getUrl("get-services-for-account-url"), Constants.HTTP_POST);
    }

    public void getCustomerAddress(Context mContext, Fragment fragment, JSONObject requestJsonObject) {
        this.fragment = fragment;
        this.mContext = mContext;
        new RestfulHandler(mContext, this, CUSTOMER_ADDRESS_REQUEST, requestJsonObject, application.getUrl("get-customer-address-url"), Constants.HTTP_POST);
    }

    public void addPremiumChannelsWithServiceCodes(Context mContext, Fragment fragment, JSONObject requestJsonObject) {
        this.fragment = fragment;
        this.mContext = mContext;
        new RestfulHandler(mContext, this, ADD_PREMIUM_CHANNELS_REQUEST, requestJsonObject, application.getUrl("add-premiums-url"), Constants.HTTP_POST);
    }

    public void upgradeInternetSpeedWithServiceCode(Context mContext, Fragment fragment, JSONObject requestJsonObject) {
        this.fragment = fragment;
        this.mContext = mContext;
        new RestfulHandler(mContext, this, UPGRADE_INTERNET_SPEED_REQUEST, requestJsonObject, application.getUrl("upgrade-speed-url"), Constants.HTTP_POST);
    }

    private void getServiceInfoForAccountDidSucceedWithResponse(GetServicesForAccountResponse servicesResponse) {
        buildServicesOverviewSummary(servicesResponse);
    }

    /**
     * Failure text for service info goes straight to the overview fragment, and no cards are
     * built.
     */
    private void getServiceInfoForAccountDidFailWithErrorText(String errorText) {
        ((ServicesOverviewFragment) fragment).getServiceInfoForAccountDidFailWithErrorText(errorText);
    }

    /**
     * Builds at most four cards, in the order television, internet, phone, security. A card is
     * built only when that service object is present and flagged available. Every card uses the
     * same keys for titles, images, button state and accent colour, and the "active" key says
     * whether the account already has the service.
     */
    private void buildServicesOverviewSummary(GetServicesForAccountResponse servicesResponse) {

        JSONObject listData;
        ArrayList<JSONObject> allAvailableServices = new ArrayList<>();

        try {
            int i;
            if(servicesResponse.getTelevisionService() != null && servicesResponse.getTelevisionService().getIsVideoAvailable()){
                listData = new JSONObject();
                listData.put("serviceType", Constants.VIDEO_SERVICE);
                listData.put("serviceName", "Television");
                listData.put("serviceSloganImage", "VideoSloganImage");
                listData.put("serviceMainImage", "VideoServiceImage");
                listData.put("learnMoreButtonTitle", "Learn More");
                listData.put("primaryButtonTitle", "Add Service");
                listData.put("primaryButtonEnabled", true);

                //Show marketing descriptions adding a detail view for each
                if(servicesResponse.getTelevisionService().getMarketingDescriptions() != null) {
                    // At most three marketing lines are copied, as detailItem1 to detailItem3, and
                    // i ends as the number copied. For example, five descriptions give detailItem1
                    // to detailItem3 and detailItemCount 3, two give a count of 2, and an empty
                    // list gives 0. When the list is null, neither kind of key is written.
                    for(i = 0; i < servicesResponse.getTelevisionService().getMarketingDescriptions().size() && i < 3; i++) {
                        listData.put("detailItem"+(i+1), servicesResponse.getTelevisionService().getMarketingDescriptions().get(i));
                    }

                    listData.put("detailItemCount", i);
                }

                //If we have the service, update to show primary button disabled,
                // active, show current channel package and change to green accent colors
                if(servicesResponse.getTelevisionService().getHasVideo()){
                    listData.put("active", true);
                    listData.put("serviceDesc", servicesResponse.getTelevisionService().getCurrentChannelPackage());
                    listData.put("serviceIconImage", "VideoServiceIconGreen");
                    listData.put("accentColor", "dortadorGreen");
                    listData.put("primaryButtonEnabled", false);

                    // The premium-channels button shows only when the offer list is non-null and
                    // non-empty and the account has digital service; only then is the list kept
                    // for getAvailablePremiums. Null is checked first, so size() is never called
                    // on a null list.
                    if(servicesResponse.getTelevisionService().getAvailablePremiums() == null) {
                        listData.put("hideSecondaryButton", true);
                        listData.put("secondaryButtonTitle", "");
                    }
                    else if(servicesResponse.getTelevisionService().getHasDigital() && servicesResponse.getTelevisionService().getAvailablePremiums().size()!=0)
                    {
                        availablePremiums = servicesResponse.getTelevisionService().getAvailablePremiums();
                        listData.put("hideSecondaryButton", false);
                        listData.put("secondaryButtonTitle", "Add Premium Channels");
                    }
                    else {
                        listData.put("hideSecondaryButton", true);
                        listData.put("secondaryButtonTitle", "");
                    }
                }

                //Otherwise, leave as 'not active', leave primary button active
                //for ordering service (show Add Service) and change to gray accent colors
                else
                {
                    // Unsubscribed services keep the Add Service button enabled from the defaults
                    // above and hide the secondary button.
                    listData.put("active", false);
                    listData.put("serviceDesc", "Service Not Active");
                    listData.put("serviceIconImage", "VideoServiceIconGray");
                    listData.put("accentColor", "lightGrayColor");
                    listData.put("hideSecondaryButton", true);
                    listData.put("secondaryButtonTitle", "");
                }

                // A card is added only after all its keys are set, so a JSONException partway
                // through leaves that card out.
                allAvailableServices.add(listData);
            }

            if(servicesResponse.getInternetService() != null && servicesResponse.getInternetService().getIsInternetAvailable()){
                listData = new JSONObject();
                listData.put("serviceType", Constants.INTERNET_SERVICE);
                listData.put("serviceName", "Internet");
                listData.put("serviceSloganImage", "InternetSloganImage");
                listData.put("serviceMainImage", "InternetServiceImage");
                listData.put("learnMoreButtonTitle", "Learn More");
                listData.put("primaryButtonTitle", "Add Service");
                listData.put("primaryButtonEnabled", true);
                // Every branch below overwrites this default, so it only matters if a branch stops
                // setting the key.
                listData.put("hideSecondaryButton", false);
                // The multiple-speed-codes flag is saved to shared preferences whenever an
                // internet card is built, whether or not the account has internet.
                CommonUtils.saveBooleanPreferences(mContext, "hasMultipleSpeedCodes",servicesResponse.getInternetService().getHasMultipleSpeedCodes());

                if(servicesResponse.getInternetService().getMarketingDescriptions() != null) {
                    for(i = 0; i < servicesResponse.getInternetService().getMarketingDescriptions().size() && i < 3; i++) {
                        listData.put("detailItem"+(i+1), servicesResponse.getInternetService().getMarketingDescriptions().get(i));
                    }

                    listData.put("detailItemCount", i);
                }

                if(servicesResponse.getInternetService().getHasInternet()){
                    //show primary button disabled and green
                    listData.put("active", true);
                    listData.put("serviceDesc", "High-Speed Internet " +  servicesResponse.getInternetService().getSpeed());
                    listData.put("serviceIconImage", "InternetServiceIconGreen");
                    listData.put("accentColor", "dortadorGreen");
                    listData.put("primaryButtonEnabled", false);

                    // Follows the television case but without the digital check: a non-empty speed
                    // list shows "Increase My Speed" and is kept for getAvailableSpeeds.
                    if(servicesResponse.getInternetService().getAvailableSpeeds() == null) {
                        listData.put("hideSecondaryButton", true);
                        listData.put("secondaryButtonTitle", "");
                    }
                    else {
                        if(servicesResponse.getInternetService().getAvailableSpeeds().size() != 0)
                        {
                            availableSpeeds = servicesResponse.getInternetService().getAvailableSpeeds();
                            listData.put("hideSecondaryButton", false);
                            listData.put("secondaryButtonTitle", "Increase My Speed");
                        }
                        else {
                            listData.put("hideSecondaryButton", true);
                            listData.put("secondaryButtonTitle", "");
                        }
                    }
                }
                else
                {
                    // not active, show call to action
                    listData.put("active", false);
                    listData.put("serviceDesc", "Service Not Active");
                    listData.put("serviceIconImage", "InternetServiceIconGray");
                    listData.put("accentColor", "lightGrayColor");
                    listData.put("hideSecondaryButton", true);
                    listData.put("secondaryButtonTitle", "");
                }

                allAvailableServices.add(listData);
            }

            // Phone and security cards never show a secondary button. Only the active flag,
            // description, icon, accent colour and primary-button state change between the two
            // cases.
            if(servicesResponse.getTelephoneService() != null && servicesResponse.getTelephoneService().getIsPhoneAvailable()){
                listData = new JSONObject();
                listData.put("serviceType", Constants.TELEPHONE_SERVICE);
                listData.put("serviceName", "Phone");
                listData.put("serviceSloganImage", "PhoneSloganImage");
                listData.put("serviceMainImage", "PhoneServiceImage");
                listData.put("learnMoreButtonTitle", "Learn More");
                listData.put("primaryButtonTitle", "Add Service");
                listData.put("secondaryButtonTitle", "");
                listData.put("primaryButtonEnabled", true);
                listData.put("hideSecondaryButton", true);

                if(servicesResponse.getTelephoneService().getMarketingDescriptions() != null) {
                    for(i = 0; i < servicesResponse.getTelephoneService().getMarketingDescriptions().size() && i < 3; i++) {
                        listData.put("detailItem"+(i+1), servicesResponse.getTelephoneService().getMarketingDescriptions().get(i));
                    }

                    listData.put("detailItemCount", i);
                }

                if(servicesResponse.getTelephoneService().getHasPhone()) {
                    listData.put("active", true);
                    listData.put("serviceDesc", "Home Phone");
                    listData.put("serviceIconImage", "PhoneServiceIconGreen");
                    listData.put("accentColor", "dortadorGreen");
                    listData.put("primaryButtonEnabled", false);
                }
                else
                {
                    listData.put("active", false);
                    listData.put("serviceDesc", "Service Not Active");
                    listData.put("serviceIconImage", "PhoneServiceIconGray");
                    listData.put("accentColor", "lightGrayColor");
                    listData.put("hideSecondaryButton", true);
                }

                allAvailableServices.add(listData);
            }

            // Security cards carry no marketing detail items, so detailItemCount is absent from
            // them.
            if(servicesResponse.getSecurityService() != null && servicesResponse.getSecurityService().getIsSecurityAvailable()){
                listData = new JSONObject();
                listData.put("serviceType", Constants.SECURITY_SERVICE);
                listData.put("serviceName", "Security");
                listData.put("serviceSloganImage", "SecuritySloganImage");
                listData.put("serviceMainImage", "SecurityServiceImage");
                listData.put("learnMoreButtonTitle", "Learn More");
                listData.put("primaryButtonTitle", "Add Service");
                listData.put("primaryButtonEnabled", true);
                listData.put("hideSecondaryButton", true);
                listData.put("secondaryButtonTitle", "");

                if(servicesResponse.getSecurityService().getHasSecurity()) {
                    listData.put("active", true);
                    listData.put("serviceDesc", "Home Security");
                    listData.put("serviceIconImage", "SecurityServiceIconGreen");
                    listData.put("accentColor", "dortadorGreen");
                    listData.put("primaryButtonEnabled", false);
                }
                else
                {
                    listData.put("active", false);
                    listData.put("serviceDesc", "Service Not Active");
                    listData.put("serviceIconImage", "SecurityServiceIconGray");
                    listData.put("accentColor", "lightGrayColor");
                }

                allAvailableServices.add(listData);
            }

            //Now reorder items, moving all active servces to the top of the list
            Collections.sort(allAvailableServices, new ServicesComparator());
        } catch (JSONException e) {
            // If a put throws, the remaining cards are skipped and the sort does not run. The
            // fragment below still receives the cards added so far, unsorted.
            Logger.i(CLASS_TAG, "Exception While Parsing build Services Overview Summary");
        }

        ((ServicesOverviewFragment) fragment).getServiceInfoForAccountDidSucceedWithSummaries(allAvailableServices);
    }

    private void addPremiumChannelsDidSucceedWithResponse(AddPremiumChannelsResponse response) {
        ((ServicesOverviewFragment) fragment).addPremiumChannelsDidSucceedWithResponse(response);
    }

    private void addPremiumChannelsDidFailWithError(String errorText) {
        ((ServicesOverviewFragment) fragment).addPremiumChannelsDidFailWithErrorText(errorText);
    }

    private void upgradeInternetSpeedsDidSucceedWithResponse(UpgradeInternetSpeedResponse response) {
        ((ServicesOverviewFragment) fragment).upgradeInternetSpeedsDidSucceedWithResponse(response);
    }

    private void upgradeInternetSpeedsDidFailWithError(String errorText) {
        ((ServicesOverviewFragment) fragment).upgradeInternetSpeedsDidFailWithErrorText(errorText);
    }

    /**
     * A reply whose success flag is false is sent to the failure path with a fixed message. The
     * order-flow fragment then gets the same error callback as for a network failure.
     */
    public void getCustomerAddressDidSucceedWithResponse(GetCustomerAddressResponse response) {
        if(response.getSuccess()==true) {
            ((ServicesOrderFlowFragment) fragment).getCustomerAddressDidSucceedWithResponse(response.getAddress());
        }else {
            getCustomerAddressDidFailWithError("Error getting address information");
        }
    }
    private void getCustomerAddressDidFailWithError(String errorText) {
        ((ServicesOrderFlowFragment) fragment).getCustomerAddressDidFailWithErrorText(errorText);
    }


    /**
     * Orders cards with active true before active false. Collections.sort is stable, so cards keep
     * their build order within each group. For example, [television off, internet on, phone off,
     * security on] becomes [internet, security, television, phone].
     */
    class ServicesComparator implements Comparator<JSONObject> {
        @Override
        public int compare(JSONObject data1, JSONObject data2) {
            // optBoolean returns false when the key is missing, so a card without "active" sorts
            // with the inactive ones.
            Boolean value1 = data1.optBoolean("active");
            Boolean value2 = data2.optBoolean("active");

            // Comparing value2 to value1 reverses Boolean's natural false-before-true order, which
            // puts active cards first.
            return value2.compareTo(value1);
        }
    }

    /**
     * Returns the held list itself, so a caller's changes affect what this facade holds.
     */
    public ArrayList<UpgradeInfo> getAvailablePremiums() {
        return availablePremiums;
    }

    /**
     * Replaces the held reference. A later summary with a non-empty premium list replaces it
     * again.
     */
    public void setAvailablePremiums(ArrayList<UpgradeInfo> availablePremiums) {
        this.availablePremiums = availablePremiums;
    }

    public ArrayList<UpgradeInfo> getAvailableSpeeds() {
        return availableSpeeds;
    }

    /**
     * Replaces the held reference. A later summary with a non-empty speed list replaces it again.
     */
    public void setAvailableSpeeds(ArrayList<UpgradeInfo> availableSpeeds) {
        this.availableSpeeds = availableSpeeds;
    }

}
