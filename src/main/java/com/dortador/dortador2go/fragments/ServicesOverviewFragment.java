/*
 * Shows the account's services in a list and runs the ordering flow for premium channels and
 * internet speed upgrades. When the view is created it picks a layout by device type and
 * orientation, then asks the facade for service summaries, but only when the "is_primary"
 * preference is true. The facade answers through the DidSucceed and DidFail methods, which update
 * the list or a feedback label on the UI thread. A row's secondary button opens a dialog listing
 * upgrades not yet ordered. onReturnToServicesOverview then sends the order for the named screen,
 * and the result callbacks record what was added and show an alert whose OK button reloads the
 * list. premiumChannelsUpgrades, selectedSpeedUpgrade and sourceScreenID carry state between these
 * steps, so they must hold the chosen upgrade and screen before onReturnToServicesOverview runs.
 */
package com.dortador.dortador2go.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.ServiceInfoActivity;
import com.dortador.dortador2go.adapters.ServicesOverviewAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.ServicesOverviewFacade;
import com.dortador.dortador2go.requests.AddPremiumChannelsRequest;
import com.dortador.dortador2go.requests.GetServicesForAccountRequest;
import com.dortador.dortador2go.requests.UpgradeInternetSpeedRequest;
import com.dortador.dortador2go.responses.AddPremiumChannelsResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.responses.UpgradeInfo;
import com.dortador.dortador2go.responses.UpgradeInternetSpeedResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesOverviewFragment extends Fragment implements Serializable {

    /**
     * Log tag made of a fixed prefix joined to the fully qualified class name.
     */
    private static final String CLASS_TAG = "My Services" + ServicesOverviewFragment.class.getName();

    private ListView list;

    private DortadorApplication application;
    private ServicesOverviewFacade servicesOverviewFacade;

    View view;
    private DortadorTextView feedbackLabel;
    private ImageView refreshButton;

    /**
     * Summaries from the last successful load, each a JSON object read by its "serviceName" key;
     * entries named "Security" are removed before display.
     */
    private ArrayList<JSONObject> serviceSummaries = new ArrayList<JSONObject>();

    /**
     * Fetched from the facade again each time the premium dialog opens, then filtered against
     * addedPremiums.
     */
    private ArrayList<UpgradeInfo> availablePremiums = new ArrayList<UpgradeInfo>();
    /**
     * Service codes from the last premium order that returned "success" or "call"; each such order
     * replaces the list rather than adding to it.
     */
    private ArrayList<String> addedPremiums = new ArrayList<String>();
    private ArrayList<UpgradeInfo> availableSpeeds = new ArrayList<UpgradeInfo>();

    /**
     * Set by learnMoreButtonTapped and sent to ServiceInfoActivity as an intent extra.
     */
    int selectedServiceType;
    /**
     * Starts as an empty UpgradeInfo so the INTERNET branch can read its service code; copied into
     * addedSpeedUpgrade when a speed order succeeds.
     */
    UpgradeInfo selectedSpeedUpgrade;
    /**
     * Stays null until a speed order succeeds; it is passed to the adapter and used to filter the
     * speed choices.
     */
    private UpgradeInfo addedSpeedUpgrade;
    /**
     * Comma-separated premium service codes sent in the VIDEO order and split into addedPremiums
     * on success.
     */
    private String premiumChannelsUpgrades;

    /**
     * Either "VIDEO" or "INTERNET", compared ignoring case; chooses both the request sent and the
     * alert title, and is reset to "" once the alert is shown.
     */
    private String sourceScreenID;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        application = DortadorApplication.getInstance();
        servicesOverviewFacade = new ServicesOverviewFacade();
        // A fresh placeholder on every view creation, so any earlier selection is lost when the
        // view is rebuilt.
        selectedSpeedUpgrade = new UpgradeInfo();
        // Tablets use separate portrait and landscape layouts and phones use one; every layout
        // must contain the ids looked up below.
        if( CommonUtils.isTablet(getActivity() ) )
        {
            if( getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                view = inflater.inflate(R.layout.fragment_service_overview_portrait, container, false);
            }
            else
            {
                view = inflater.inflate(R.layout.fragment_service_overview_land, container, false);
            }
            list = (ListView) view.findViewById(R.id.lst_service_overview);

        }
        else
        {
            view = inflater.inflate(R.layout.fragment_service_overview, container, false);
        }
        list = (ListView) view.findViewById(R.id.lst_service_overview);
        feedbackLabel = (DortadorTextView) view.findViewById(R.id.tv_feedback_label);

        refreshButton = (ImageView) view.findViewById(R.id.btn_refresh);

        // Loading starts as soon as the view is built, so each view creation sends a new request.
        loadServicesOverview();

        return view;
    }


    public void loadServicesOverview()
    {
        // When the preference is missing it counts as true; a false value shows an explanatory
        // message instead of calling the server.
        if( CommonUtils.getSharedPrefBooleanValue( getActivity(), "is_primary", true ) )
        {
            // The progress dialog stays up until one of the result callbacks dismisses it.
            Dialogs.showProgresDialog(getActivity(), getResources().getString( R.string.load_services_overview ) );

            servicesOverviewFacade.getServiceInfoForAccount(getActivity() , this,
                    new GetServicesForAccountRequest().getJson(
                            CommonUtils.getAccountNumber9( getActivity() ),CommonUtils.getSiteID(getActivity()) ) );
        }
        else
        {
            // Closes any open dialog, such as the alert whose OK button triggered this reload.
            Dialogs.dismissDialog();
            list.setVisibility(View.GONE);
            feedbackLabel.setVisibility(View.VISIBLE);
            feedbackLabel.setText(R.string.main_user_logged_view_service_information);
        }
    }

    // region server call methods

    /**
     * Server call returns all services data
     * @param summaries {@link JSONObject}
     */
    public void getServiceInfoForAccountDidSucceedWithSummaries(final ArrayList<JSONObject> summaries ) {
        // After the fragment is detached getActivity() returns null, and the response is then
        // ignored.
        if( getActivity() != null ) {
            Dialogs.dismissDialog();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stores the callback's list itself, so the removals below change that same
                    // list.
                    serviceSummaries = summaries;

                    // The index steps back after a removal because later items shift down. For
                    // example, with [TV, Security, Internet], Security at index 1 is removed, i
                    // drops to 0, the loop raises it to 1, and Internet is checked next.
                    for( int i = 0; i < serviceSummaries.size(); i++ ){
                        try {
                            if(serviceSummaries.get(i).getString("serviceName").equals("Security")) {
                                serviceSummaries.remove( i );
                                i--;
                            }
                        } catch (JSONException exception) {
                            Logger.i(CLASS_TAG, "Exception while getting service info :" + exception);
                            CommonUtils.trackExceptionWithDescription(getActivity(), exception, false);
                        }
                    }
                    list.setVisibility(View.VISIBLE);
                    feedbackLabel.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);

                    // A new adapter is built on each successful load and is given the current
                    // addedSpeedUpgrade and this fragment.
                    ServicesOverviewAdapter serviceOverviewAdapter = new ServicesOverviewAdapter(getActivity(), serviceSummaries, addedSpeedUpgrade, ServicesOverviewFragment.this);
                    list.setAdapter(serviceOverviewAdapter);
                }
            });
        }
    }

    /**
     * Server call if server returns error
     * @param errorText the error message sent by the server
     */
    public void getServiceInfoForAccountDidFailWithErrorText(final String errorText ) {
        // Logged with an empty tag before the activity check, so it is logged even when the
        // fragment is detached.
        Logger.v("", errorText);

        if( getActivity() != null ) {
            Dialogs.dismissDialog();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    list.setVisibility(View.GONE);
                    feedbackLabel.setText(R.string.error_getting_service_information);
                    feedbackLabel.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // endregion server call methods


    public void secondaryButtonTapped(int serviceID) {
        // serviceID 1 opens the premium channel picker and 2 opens the speed picker; any other
        // value does nothing.
        switch ( serviceID ) {
            case 1:
            {
                availablePremiums = servicesOverviewFacade.getAvailablePremiums();

                AddPremiumChannelsFragment fragment = AddPremiumChannelsFragment.newInstance(this, availablePremiumsMinusAddedPremiumCodes(addedPremiums));

                // Phones get a frameless dialog style and tablets a titleless one; the style is
                // set before show().
                if( !CommonUtils.isTablet( getActivity() )) {
                    fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_fragment);
                }else{
                    fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_device);
                }

                fragment.show(getActivity().getSupportFragmentManager(), "");
                // Back presses and outside taps cannot dismiss the picker.
                fragment.setCancelable(false);
                break;
            }
            case 2:
            {
                availableSpeeds = servicesOverviewFacade.getAvailableSpeeds();

                // Speeds already ordered are left out, and the result is sorted only when such an
                // upgrade exists.
                UpgradeInternetSpeedsFragment fragment = UpgradeInternetSpeedsFragment.newInstance(this, sortedDescendingAvailableSpeedsMinusAddedSpeeds(addedSpeedUpgrade));

                if( !CommonUtils.isTablet( getActivity() )) {
                    fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_fragment);
                }else{
                    fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_device);
                }
                fragment.show(getActivity().getSupportFragmentManager(), "");
                fragment.setCancelable(false);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Returns list of available premium channels from which addedPremiums are removed
     */
    public ArrayList<UpgradeInfo> availablePremiumsMinusAddedPremiumCodes(ArrayList<String> addedPremiums)
    {
        // Returns a new list in the original order, keeping each premium whose code is not an
        // exact, case-sensitive match in the given list. For example, available [A, B, C] with
        // added [B] gives [A, C].
        ArrayList<UpgradeInfo> availableMinusAdded = new ArrayList<UpgradeInfo>();

        for( UpgradeInfo premium : availablePremiums ) {
            if (!addedPremiums.contains( premium.getServiceCode() )) {
                availableMinusAdded.add(premium);
            }
        }
        return availableMinusAdded;
    }

    public class SpeedsComparator implements Comparator< UpgradeInfo >{
        @Override
        public int compare( UpgradeInfo lhs, UpgradeInfo rhs ) {
            // Orders the faster speed first: with lhs 50 and rhs 100 the result is 50, which is
            // positive, so rhs sorts ahead.
            return ( rhs.getDownloadSpeed() - lhs.getDownloadSpeed() );
        }
    }

    /**
     * Returns list of available internet speed upgrades.
     * If an upgrade was already added, it is left out and the rest
     * are sorted in descending order starting with the fastest.
     */
    public ArrayList<UpgradeInfo> sortedDescendingAvailableSpeedsMinusAddedSpeeds( UpgradeInfo addedSpeedUpgrade ) {
        ArrayList< UpgradeInfo > availableMinusAdded;
        // With no added upgrade, the availableSpeeds list itself is returned in the facade's
        // order, not copied and not sorted. Otherwise service codes are compared ignoring case and
        // a new sorted list is returned.
        if( addedSpeedUpgrade == null ) {
            availableMinusAdded = availableSpeeds;
        }else {
            availableMinusAdded = new ArrayList<UpgradeInfo>();

            for (UpgradeInfo speed : availableSpeeds) {
                if (!addedSpeedUpgrade.getServiceCode().equalsIgnoreCase(speed.getServiceCode())) {
                    availableMinusAdded.add(speed);
                }
            }
            //sort the array
            Collections.sort( availableMinusAdded, new SpeedsComparator() );
        }
        return availableMinusAdded;
    }


    public void learnMoreButtonTapped(int serviceID) {
        // Kept in a field and sent under the "selectedServiceType" extra key.
        selectedServiceType = serviceID;
        Intent intent = new Intent(getActivity(), ServiceInfoActivity.class);
        intent.putExtra( "selectedServiceType", selectedServiceType );
        getActivity().startActivity(intent);
    }

    public void onReturnToServicesOverview( String sourceScreenID ) {
        // The ID is kept so showResponseAlertForUpgrades can choose the alert title. Values other
        // than VIDEO or INTERNET, compared ignoring case, only store the ID.
        this.sourceScreenID = sourceScreenID;

        if( sourceScreenID.equalsIgnoreCase( "VIDEO" ) ){

            Dialogs.showProgresDialog(getActivity(), getResources().getString( R.string.submitting_premium_channels ) );

            // The login response supplies the first name, last name and alternate email for the
            // order request.
            LoginResponse userResponse = application.getLoginUserResponse();

            AddPremiumChannelsRequest req = new AddPremiumChannelsRequest();
            JSONObject requestJson = req.getJson(
                    CommonUtils.getAccountNumber9( getActivity() ),
                    CommonUtils.getSiteID(getActivity() ),
                    userResponse.getFirstname(),
                    userResponse.getLastname(),
                    userResponse.getAlternateemail(),
                    premiumChannelsUpgrades
            );

            // The result comes back through addPremiumChannelsDidSucceedWithResponse or
            // addPremiumChannelsDidFailWithErrorText.
            servicesOverviewFacade.addPremiumChannelsWithServiceCodes(getActivity(), this, requestJson);

        }else if( sourceScreenID.equalsIgnoreCase( "INTERNET" ) ) {

            Dialogs.showProgresDialog(getActivity(), getResources().getString( R.string.submitting_speed_boost ) );

            LoginResponse userResponse = application.getLoginUserResponse();

            UpgradeInternetSpeedRequest req = new UpgradeInternetSpeedRequest();
            JSONObject requestJson = req.getJson(
                    CommonUtils.getAccountNumber9( getActivity() ),
                    CommonUtils.getSiteID(getActivity() ),
                    userResponse.getFirstname(),
                    userResponse.getLastname(),
                    userResponse.getAlternateemail(),
                    selectedSpeedUpgrade.getServiceCode()
            );
            // The result comes back through upgradeInternetSpeedsDidSucceedWithResponse or
            // upgradeInternetSpeedsDidFailWithErrorText.
            servicesOverviewFacade.upgradeInternetSpeedWithServiceCode(getActivity(), this, requestJson);
        }
    }

    // region server call for upgrades

    public void addPremiumChannelsDidSucceedWithResponse(final AddPremiumChannelsResponse response) {
        // The dialog is dismissed before the activity check, so this also runs when the fragment
        // is detached.
        Dialogs.dismissDialog();

        if( getActivity() != null ) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both "success" and "call" count as added. The codes are split on commas, so
                    // "A,B" becomes [A, B].
                    if( response.getStatus().equalsIgnoreCase( "success" ) || response.getStatus().equalsIgnoreCase( "call" ) ) {
                        String[] items = premiumChannelsUpgrades.split(",");
                        addedPremiums = new ArrayList<String>(Arrays.asList(items));
                    }
                    showResponseAlertForUpgrades(response.getStatus(), response.getOrderStatusMessage());
                }
            });
        }
    }

    public void addPremiumChannelsDidFailWithErrorText(final String errorText) {
        Dialogs.dismissDialog();

        if( getActivity() != null ) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The literal "fail" matches neither success nor call, so the alert uses the
                    // error title.
                    showResponseAlertForUpgrades("fail", errorText);
                }
            });
        }
    }

    public void upgradeInternetSpeedsDidSucceedWithResponse(final UpgradeInternetSpeedResponse response) {
        Dialogs.dismissDialog();

        if( getActivity() != null ) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only "success" records the speed upgrade; the premium path also accepts
                    // "call".
                    if( response.getStatus().equalsIgnoreCase( "success" )) {
                        addedSpeedUpgrade = selectedSpeedUpgrade;
                    }
                    showResponseAlertForUpgrades(response.getStatus(), response.getOrderStatusMessage());
                }
            });
        }
    }

    public void upgradeInternetSpeedsDidFailWithErrorText(final String errorText) {
        Dialogs.dismissDialog();

        if( getActivity() != null ) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showResponseAlertForUpgrades("fail", errorText);
                }
            });
        }
    }

    public void showResponseAlertForUpgrades(String status, String alertMessage) {
        Dialogs.dismissDialog();

        // An unrecognised screen ID leaves the title empty, but the alert is still shown.
        String alertTitle = "";
        if( sourceScreenID.equalsIgnoreCase( "VIDEO" ) ) {
            if( status.equalsIgnoreCase( "success" ) ) {
                alertTitle = getResources().getString( R.string.added_premiums );
            } else if( status.equalsIgnoreCase( "call" ) ) {
                alertTitle = getResources().getString( R.string.order_submitted );
            } else {
                alertTitle = getResources().getString( R.string.error_adding_channels );
            }
        }
        else if( sourceScreenID.equalsIgnoreCase( "INTERNET" ) ) {
            if( status.equalsIgnoreCase( "success" ) ) {
                alertTitle = getResources().getString( R.string.upgraded_speed );
            } else if( status.equalsIgnoreCase( "call" ) ) {
                alertTitle = getResources().getString( R.string.order_submitted );
            } else {
                alertTitle = getResources().getString( R.string.error_upgrade_internet );
            }
        }
        // Tapping OK closes the alert and reloads the overview, so the list reflects the new
        // order.
        Dialogs.showDialogWithOkButtonEvent( getActivity(), getResources().getString(R.string.ok), alertTitle, alertMessage,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Dialogs.dismissDialog();
                        loadServicesOverview();
                    }
                });
        // Cleared as soon as the alert is shown; the OK listener does not read it.
        sourceScreenID = "";
    }

    // endregion server call for upgrades

    public void setOnBackClick() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name for tracking on every resume.
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.service_overview));
    }

    /**
     * Holds the comma-separated code string that the VIDEO order sends.
     */
    public String getPremiumChannelsUpgrades() {
        return premiumChannelsUpgrades;
    }

    public void setPremiumChannelsUpgrades(String premiumChannelsUpgrades) {
        // Must be called before onReturnToServicesOverview with "VIDEO", because that call sends
        // this value and its success splits it.
        this.premiumChannelsUpgrades = premiumChannelsUpgrades;
    }
}
