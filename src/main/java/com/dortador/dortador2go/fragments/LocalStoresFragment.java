package com.dortador.dortador2go.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.LocalStoresAdapter;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.facades.ContactUsFacade;
import com.dortador.dortador2go.requests.LocalStoresRequest;
import com.dortador.dortador2go.responses.LocalStoresResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;
import com.dortador.dortador2go.utils.DortadorValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Contains Local stores details including Map(Location) and "Distance from
 * location" dropdown
 */
public class LocalStoresFragment extends Fragment implements LocationSource.OnLocationChangedListener,
        AdapterView.OnItemSelectedListener, LocationListener {

    private static final String CLASS_TAG = "Contact Us: " + LocalStoresFragment.class.getName();

    private ArrayList<LocalStoresResponse.LocalOffices> localOffices = new ArrayList<LocalStoresResponse.LocalOffices>();

    private ArrayList<LocalStoresResponse.LocalOffices> filteredLocalOfficeList = new ArrayList<LocalStoresResponse.LocalOffices>();

    private View rootViewPort; // Tablet Portrait View

    private View rootViewLandscape; // Tablet Landscape View
    private View rootView;

    private DortadorEditText etZipCode; // For entering Zip Code

    private LinearLayout layoutMap; // Map Layout

    private ListView listView; // List View

    private Spinner spMiles;

    private DortadorButton mapButton, addressButton; // Address
    // and Map Button;
    // Buttons will be visible
    // in TABLET Portrait View

    private String[] miles;

    /**
     * Radius in miles for the local filter. It starts at 25, grows by 25 up to 200 after empty
     * results, or takes the spinner's value, as each search from the Search button does.
     */
    private Double tempMiles = 25.0;

    // to hold values while orientation change
    private LocalStoreValues localStoreValues = new LocalStoreValues();

    // Last validated Zip Code
    private String zipCode = "";

    // Zip code of the last search, searched again when a guest's radius widens
    private String searchedZipCode = "";

    private LocalStoresAdapter localStoresAdapter;

    // Map
    private SupportMapFragment supportMapFragmentLand, supportMapFragmentPort;

    // Check for GooglePlayServices availability
    private boolean googlePlayServicesAvailability;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Item clicks that move the map are attached only when this is true, and markers and
        // camera moves after a successful fetch depend on it too.
        googlePlayServicesAvailability = CommonUtils.checkGooglePlayServices(getActivity());

        miles = getResources().getStringArray(R.array.dist_arrays);
        supportMapFragmentPort = new SupportMapFragment();

        if (CommonUtils.isTablet(getActivity())) {

            supportMapFragmentLand = new SupportMapFragment();

            rootViewPort = inflater.inflate(R.layout.fragment_localstores_tablet_port, container, false); // view
            rootViewLandscape = inflater.inflate(R.layout.fragment_localstores_tablet_land, container, false); // view
            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            relativeLayout.addView(rootViewPort);
            relativeLayout.addView(rootViewLandscape);

            // Both map fragments live in the two inflated layouts, which stay in the returned
            // RelativeLayout. Only one layout is visible at a time, so orientation changes swap
            // visibility instead of re-creating the maps.
            fragmentTransaction.add(R.id.layout_map_land, supportMapFragmentLand, "");
            fragmentTransaction.add(R.id.layout_map, supportMapFragmentPort, "");
            fragmentTransaction.commit();

            // Must run before getLocalOffices, which reads etZipCode as bound by loadLocalViews.
            handleScreenOrientation();

            getLocalOffices(); // Get the local offices from server

            // Keeps this instance and its fields, including localStoreValues and tempMiles, across
            // configuration changes.
            setRetainInstance(true); // Retain the Views and Values on
            // Orientation Change

            return relativeLayout;
        }

        rootView = inflater.inflate(R.layout.activity_localstores, container, false);
        fragmentTransaction.add(R.id.layout_map, supportMapFragmentPort, "");
        fragmentTransaction.commit();

        // Binds etZipCode, listView and the adapter before initViewsForTabletPort and
        // getLocalOffices use them. Phones also get the map/address toggle.
        loadLocalViews(rootView);
        initViewsForTabletPort(rootView);
        getLocalOffices(); // Get the local offices from server

        setRetainInstance(true); // Retain the Views and Values on Orientation
        // Change

        return rootView;
    }

    /**
     *
     * This method handles the loading of views and managing XML layout
     * according to Screen Orientation Change
     */

    private void handleScreenOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootViewPort.setVisibility(View.VISIBLE);
            rootViewLandscape.setVisibility(View.GONE);
            loadLocalViews(rootViewPort); // Loads the access views in
            // Portrait mode
            rootView = rootViewPort;
            initViewsForTabletPort(rootViewPort); // Loads buttons,map view in
            // Portrait mode
        } else {
            rootViewLandscape.setVisibility(View.VISIBLE);
            rootViewPort.setVisibility(View.GONE);
            loadLocalViews(rootViewLandscape); // Loads the access views in
            // Landscape mode
            initViewsForTablet(); // Loads list view in
            // Landscape mode
            rootView = rootViewLandscape;
        }

    }

    /**
     * This method is used to get Local offices based on Latitude and Longitude
     * of device current location
     */
    public void getLocalOffices() {
        // Logged-in users are searched by typed zip code or by account and site; others are
        // offered a current-location lookup.
        if (CommonUtils.getSharedPrefBooleanValue(getActivity(), "logged_in", false)) { // Check
            // user is logged in or not

            if (etZipCode.getText().length() > 0) { // If user enter zip code
                // An invalid zip code sends no request.
                if (DortadorValidator.isZipCode(etZipCode))
                    searchLocalStores(etZipCode.getText().toString()); // Web
                // service
                // call
            } else {

                Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_localstores));
                // Reached when widening has just set tempMiles to exactly 200. The cached
                // localOffices are filtered at 200 first, and only a non-empty result leads to
                // another request. tempMiles is a boxed Double, so == here unboxes it and compares
                // values.
                if (tempMiles == 200 && storesListBasedOnDistance().size() == 0) { // If
                    // no
                    // local
                    // offices
                    // found
                    // when
                    // user
                    // set
                    // the
                    // distance
                    // to
                    // 200

                    Dialogs.dismissDialog();
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources()
                            .getString(R.string.no_stores_found), getResources().getString(R.string.sorry_no_stores));
                } else {
                    Logger.v("No stores within mile radius", storesListBasedOnDistance() + "miles");
                    ContactUsFacade contactUsFacade = new ContactUsFacade();
                    // The request carries only the account number and site ID; distance filtering
                    // happens on the device.
                    contactUsFacade.makeServiceCallToFetchLocalStores(getActivity(), this, new LocalStoresRequest()
                            .getJson(CommonUtils.getAccountNumber9(getActivity()), CommonUtils.getSiteID(getActivity())));
                }
            }
        } else if (tempMiles == 25.0) {
            Dialogs.showDialogWithOkCancelButton(getActivity(), getResources().getString(R.string.allow), getResources()
                            .getString(R.string.donot_allow), getResources()
                            .getString(R.string.request_current_location), getResources()
                            .getString(R.string.access_your_current_location), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) { // Allow
                            getCurrentLocation();
                            Dialogs.dismissDialog();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) { // Don't Allow
                            Dialogs.dismissDialog();

                            // The landscape map only exists on tablets
                            if (supportMapFragmentLand != null && supportMapFragmentLand.getMap() != null)
                                supportMapFragmentLand.getMap().setMyLocationEnabled(false);

                            if (supportMapFragmentPort.getMap() != null)
                                supportMapFragmentPort.getMap().setMyLocationEnabled(false);
                        }
                    });
        } else if (!TextUtils.isEmpty(searchedZipCode)) {
            // A guest's radius is past 25 miles after a search, as when it found no store within
            // 25: the same zip code is searched again and filtered at the new radius.
            searchLocalStores(searchedZipCode);
        } else {
            Logger.v("No stores within mile radius", storesListBasedOnDistance() + "miles");
        }
    }

    /**
     * This method will be called from {@link ContactUsFacade} when the server
     * returns success response.
     */
    public void fetchLocalStoresDidSucceedWithResponse(final LocalStoresResponse localStoresRes) {
        Dialogs.dismissDialog();
        if (getActivity() == null) {
            return;
        }
        // Any status other than "OFFICES_FOUND" shows the no-stores dialog.
        if (localStoresRes.getServiceResponse().status.equalsIgnoreCase("OFFICES_FOUND")) {
            // View work is posted with runOnUiThread so it runs on the UI thread whatever thread
            // delivers this callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadTheDetailsOnScreen(localStoresRes);
                }

                private void loadTheDetailsOnScreen(LocalStoresResponse localStoresRes) {
                    Dialogs.dismissDialog();
                    // When no store falls within the radius, this adapter holds the full response
                    // list but is never set on listView. addressButton's click still calls
                    // notifyDataSetChanged on it.
                    localStoresAdapter = new LocalStoresAdapter(getActivity(), localStoresRes.getLocalStores());

                    // A null store list keeps the previous localOffices.
                    if (localStoresRes.getLocalStores() != null)
                        localOffices = localStoresRes.getLocalStores();

                    if (storesListBasedOnDistance().size() == 0) { // If
                        // Miles
                        // not
                        // in
                        // the
                        // list
                        // and
                        // no
                        // business
                        // found

                        tempMiles = tempMiles + 25.0;

                        // Each empty result widens the radius by 25 and asks again. The request
                        // carries no distance, so the radius is applied only by the local filter.
                        // Starting at 25 this sends requests at 25, 50 … 175; at 200,
                        // getLocalOffices checks the cached list before asking once more.
                        if (tempMiles <= 200.0) // Once the distance grows
                            // above 200 miles
                            // and results are zero,
                            // dont look for more
                            // stores
                            getLocalOffices();

                    } else {
                        // Rebuilt on the filtered list so the list view shows only stores within
                        // tempMiles.
                        localStoresAdapter = new LocalStoresAdapter(getActivity(), storesListBasedOnDistance());
                        listView.setAdapter(localStoresAdapter);
                        if (googlePlayServicesAvailability) { // Show the
                            // records on Map

                            showTheMarkersOnMap(storesListBasedOnDistance());
                            // Centers on the first entry of localOffices at zoom 5.
                            moveTheMapPosition(0, 5);
                        }
                    }
                }
            });

        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources()
                            .getString(R.string.no_stores_found), getResources().getString(R.string.sorry_no_stores));
                }

            });
        }
    }

    /**
     * Shows the stores based on miles on distance
     */
    protected ArrayList<LocalStoresResponse.LocalOffices> storesListBasedOnDistance() {

        // Clears and refills one shared list and returns it, so every call overwrites earlier
        // results. The adapter built on this list in loadLocalViews sees the change. A distance
        // that is not a number throws NumberFormatException.
        filteredLocalOfficeList.clear();

        for (int i = 0; i < localOffices.size(); i++) {
            if ((Double.parseDouble(localOffices.get(i).getDistance())) <= tempMiles) {
                filteredLocalOfficeList.add(localOffices.get(i));
            }
        }

        return filteredLocalOfficeList;
    }

    /**
     * This method sends the request to the server with particular zip code to
     * get local stores
     */
    public void searchLocalStores(String zipCode) {
        searchedZipCode = zipCode;

        ContactUsFacade contactUsFacade = new ContactUsFacade();
        contactUsFacade.makeServiceCallToFetchLocalStores(getActivity(), this, new LocalStoresRequest().getJsonWithZipCode(zipCode));
    }

    /**
     * This method used to add the markers on Map based on addresses and
     * Latitudes
     */
    private void showTheMarkersOnMap(ArrayList<LocalStoresResponse.LocalOffices> storeList) {
        MarkerOptions markerOption;
        LocalStoresResponse.LocalOffices localOffice;
        // Each search shows only its own stores, so the markers of an earlier search go first.
        if (CommonUtils.isTablet(getActivity()))
            supportMapFragmentLand.getMap().clear();
        supportMapFragmentPort.getMap().clear();
        for (int i = 0; i < storeList.size(); i++) {
            localOffice = storeList.get(i);
            markerOption = new MarkerOptions();
            // Lat and Lng arrive as strings; a non-numeric value throws NumberFormatException.
            markerOption.position(new LatLng(Double.parseDouble(localOffice.getLat()), Double.parseDouble(localOffice.getLng())));
            markerOption.title(localOffice.getAddress());
            markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

            // Only tablets create supportMapFragmentLand, so phones add markers to the portrait
            // map alone.
            if (CommonUtils.isTablet(getActivity())) { // Check for
                // tablet or
                // Mobile and
                // add the
                // markers
                // based on
                // that
                supportMapFragmentLand.getMap().addMarker(markerOption);
            }
            supportMapFragmentPort.getMap().addMarker(markerOption);
        }
    }

    /**
     * This method will be called from {@link ContactUsFacade} when the server
     * returns error response.
     */
    public void fetchLocalStoresDidFailWithError(String errorText) {
        Logger.v("fetchLocalStoresDidFailWithError:", errorText);

        Dialogs.dismissDialog();
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources()
                        .getString(R.string.error_loading_localstores), "");
            }

        });
    }

    /**
     *
     * This method used for loading views and initiate views for tablets
     */

    private void initViewsForTablet() {

        listView.setVisibility(View.VISIBLE);

    }

    /**
     * This method, retains the values after orientation change
     *
     * @param editText
     * @param value      Value which needs to be retained
     * @param isValidate when set to true, validates field and sets error popup.
     */
    public void retainValues(DortadorEditText editText, String value, boolean isValidate) {

        // A field without an error takes the value. With isValidate it is validated and recorded
        // as zipCode. A field showing an error is only reset when validation is requested and the
        // value differs from zipCode. Without isValidate, errors are always cleared.
        if (!editText.isShowingErrorMessage)
            editText.setText(value);
        if (isValidate && !editText.isShowingErrorMessage) {
            DortadorValidator.isZipCode(editText);
            zipCode = value;
        } else if (isValidate && !value.equalsIgnoreCase(zipCode)) { // Restored
            // value differs from the last validated one
            editText.clearErrors();
            editText.setText(value);
            // Validate and set the error value if restored value isn't as
            // per the requirement
            DortadorValidator.isZipCode(editText);
        }
        if (!isValidate) { // Clear errors when isValidate is false
            // zipcode validation will be checked when user clicks search
            // button
            editText.clearErrors();
            editText.setText(value);
        }
    }

    /**
     * This method used for loading the Buttons, layouts, map for TABLET
     * Portrait view
     */

    private void initViewsForTabletPort(View view) {
        mapButton = (DortadorButton) view.findViewById(R.id.bt_map); // Map
        // Button
        addressButton = (DortadorButton) view.findViewById(R.id.bt_address); // Address
        // Button
        layoutMap = (LinearLayout) view.findViewById(R.id.layout_map); // Map
        // Layout
        layoutMap.setVisibility(View.VISIBLE);
        listView = (ListView) view.findViewById(R.id.listView); // List View
        listView.setVisibility(View.GONE);

        // performClick runs whatever listener the button already holds. The listeners are attached
        // below, so on a button's first bind neither click changes anything and the map stays
        // visible.
        if (localStoreValues.isMapSelected() == View.VISIBLE) { // Retain
            // Map
            // values
            mapButton.performClick();
        } else {
            addressButton.performClick();
        }

        mapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addressButton.setTextColor(getResources().getColor(R.color.black));
                // setBackground exists from API 16; older versions need setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16)
                    addressButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_btn_off));
                else
                    addressButton.setBackground(getResources().getDrawable(R.drawable.right_btn_off));
                mapButton.setTextColor(getResources().getColor(R.color.dortador_white));
                if (Build.VERSION.SDK_INT < 16)
                    mapButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_btn_on));
                else
                    mapButton.setBackground(getResources().getDrawable(R.drawable.left_btn_on));

                layoutMap.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });

        addressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addressButton.setTextColor(getResources().getColor(R.color.dortador_white));
                if (Build.VERSION.SDK_INT < 16)
                    addressButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_btn_on));
                else
                    addressButton.setBackground(getResources().getDrawable(R.drawable.right_btn_on));
                mapButton.setTextColor(getResources().getColor(R.color.black));
                if (Build.VERSION.SDK_INT < 16)
                    mapButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_btn_off));
                else
                    mapButton.setBackground(getResources().getDrawable(R.drawable.left_btn_off));

                layoutMap.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                localStoresAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Get the current latitude and longitude
     */
    public void getCurrentLocation() {
        // supportMapFragmentLand exists only on tablets.
        if (CommonUtils.isTablet(getActivity())) {
            if (supportMapFragmentLand.getMap() != null)
                supportMapFragmentLand.getMap().setMyLocationEnabled(true);
        }
        if (supportMapFragmentPort.getMap() != null)
            supportMapFragmentPort.getMap().setMyLocationEnabled(true);

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // true limits the choice to enabled providers; with none enabled the result is null and no
        // location is used.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider != null) {
            // Null when the provider has no fix yet; updates are still requested below.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) // Check for Location based on Latitude
                // and Longitude
                onLocationChanged(location);
            // Asks for updates at most every 20000 ms with no minimum distance. Every update goes
            // through onLocationChanged, which geocodes and sends a new zip code search.
            locationManager.requestLocationUpdates(provider, 20000, 0, this);
        }
    }

    /**
     * Method to move the map position
     *
     * @param position
     * @param zoomLevel
     */
    protected void moveTheMapPosition(int position, int zoomLevel) {
        // Indexes localOffices, the unfiltered list; a position at or past its size throws.
        LatLng latLang = new LatLng(Double.parseDouble(localOffices.get(position).getLat()), Double.parseDouble(localOffices
                .get(position).getLng()));
        CameraPosition camPosition = new CameraPosition.Builder().target(latLang).zoom(zoomLevel).tilt(30).build();
        supportMapFragmentPort.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(camPosition));

        if (CommonUtils.isTablet(getActivity())) {
            supportMapFragmentLand.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(camPosition));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        double currentLat, currentLang;
        currentLat = location.getLatitude();
        currentLang = location.getLongitude();

        LatLng latLng = new LatLng(currentLat, currentLang);

        getZipTheCode(currentLat, currentLang);

        if (supportMapFragmentPort.getMap() != null) {
            supportMapFragmentPort.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
            supportMapFragmentPort.getMap().animateCamera(CameraUpdateFactory.zoomTo(15));
        }

        // isTablet is checked first, so supportMapFragmentLand, which phones never create, is not
        // touched there.
        if (CommonUtils.isTablet(getActivity()) && supportMapFragmentLand.getMap() != null) {
            supportMapFragmentLand.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
            supportMapFragmentLand.getMap().animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
        // Reset before parsing; a parse failure throws and the method exits, leaving tempMiles at
        // 0.
        tempMiles = 0d;
        // Entries look like "50 miles"; removing "miles" and trimming leaves "50", parsed to 50.0.
        // Selecting an entry replaces tempMiles, including a value widened after an empty result.
        tempMiles = Double.parseDouble(miles[position].replace("miles", "").trim());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parenView) {
    }

    /**
     * Get the zip code from latitude and longitude
     *
     * @param lat
     * @param lon
     */

    public void getZipTheCode(Double lat, Double lon) {

        try {
            Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
            // Asks for at most one address. A null list is caught below as NullPointerException,
            // and like an IOException from the geocoder it is logged, tracked and reported.
            List<Address> listAddress = gcd.getFromLocation(lat, lon, 1);
            if (listAddress.size() > 0 && !listAddress.isEmpty()) {

                String postalCode = listAddress.get(0).getPostalCode();

                if (postalCode != null) {

                    Logger.v("Zip Code:", postalCode);

                    searchLocalStores(postalCode);

                } else {
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources()
                            .getString(R.string.error_getting_location), null);
                }
            } else {
                Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources()
                        .getString(R.string.error_getting_location), null);
            }
        } catch (IOException | NullPointerException e) {

            Logger.w(CLASS_TAG, "Could not get the zip code :" + e);
            CommonUtils.trackExceptionWithDescription(getActivity(), e, false);
            Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources()
                    .getString(R.string.error_getting_location), null);
        }

    }

    /**
     * Orientation Change Event
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Saved before handleScreenOrientation, because loadLocalViews rebinds etZipCode and
        // spMiles to the other layout's views and restores them from localStoreValues. A zip code
        // showing an error is not saved, so the earlier saved value stays.
        localStoreValues.setStoreMilesPosition(spMiles.getSelectedItemPosition());
        if (!etZipCode.isShowingErrorMessage)
            localStoreValues.setZipCode(etZipCode.getText().toString());
        localStoreValues.setInvalidZipCode(etZipCode.isShowingErrorMessage);
        if (rootView == rootViewPort)
            localStoreValues.setMapSelected(layoutMap.getVisibility());

        handleScreenOrientation();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Read after the portrait views are rebound, so it records the toggle state left by
            // initViewsForTabletPort.
            localStoreValues.setMapSelected(layoutMap.getVisibility());
        }
    }

    /**
     * This method will load the Views
     *
     * @param view
     */
    public void loadLocalViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView); // List View

        etZipCode = (DortadorEditText) view.findViewById(R.id.et_zipcode); // Zip
        // Code
        // text
        // box

        spMiles = (Spinner) view.findViewById(R.id.sp_storename); // Miles
        // spinner

        DortadorSpinnerAdapter spinnerAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, Arrays
                .asList(getResources().getStringArray(R.array.dist_arrays)), true);
        spMiles.setAdapter(spinnerAdapter);
        spMiles.setOnItemSelectedListener(this);

        DortadorButton searchButton = (DortadorButton) view.findViewById(R.id.bt_submit);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.hideDeviceKeyboard(getActivity());

                // Saved before validation, so an invalid entry is also kept for restoring.
                localStoreValues.setZipCode(etZipCode.getText().toString());
                if (DortadorValidator.isZipCode(etZipCode)) {
                    Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_localstores));
                    // A new search starts at the chosen distance, not one widened by an earlier search.
                    tempMiles = Double.parseDouble(miles[spMiles.getSelectedItemPosition()].replace("miles", "").trim());
                    searchLocalStores(etZipCode.getText().toString());
                }

            }
        });

        // Wraps filteredLocalOfficeList itself, so refilling that list in
        // storesListBasedOnDistance changes what this adapter shows.
        localStoresAdapter = new LocalStoresAdapter(getActivity(), filteredLocalOfficeList);
        listView.setAdapter(localStoresAdapter);
        localStoresAdapter.setNotifyOnChange(true);
        if (googlePlayServicesAvailability) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int posotion, long id) {

                    if (CommonUtils.isTablet(getActivity())) {
                        // rootView is read at click time, so this follows the current orientation;
                        // in landscape only the camera moves.
                        if (rootView == rootViewPort) { // If
                            // Portrait,
                            // switch
                            // to
                            // the
                            // map
                            // view
                            mapButton.performClick();
                        }
                    } else {
                        mapButton.performClick();

                    }

                    moveTheMapPosition(localOffices.indexOf(filteredLocalOfficeList.get(posotion)), 17); // Move the map
                    // position to the
                    // selected list
                    // item
                }
            });
        }
        if (localStoreValues != null) {
            spMiles.setSelection(localStoreValues.getStoreMilesPosition());
            retainValues(etZipCode, localStoreValues.getZipCode(), localStoreValues.isInvalidZipCode());
        }

    }

    /**
     * This class contains all required values used while orientation change
     */
    public class LocalStoreValues {

        /**
         * Holds a View visibility value; a fresh instance has 0, which is View.VISIBLE, so the map
         * is selected by default.
         */
        private int mapSelected; // to hold which layout is visible

        private String zipCode;

        private int storeMilesPosition; // to hold position selected in store
        // dropdown

        private boolean isInvalidZipCode;

        public int isMapSelected() {
            return mapSelected;
        }

        public void setMapSelected(int mapSelected) {
            this.mapSelected = mapSelected;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public int getStoreMilesPosition() {
            return storeMilesPosition;
        }

        public void setStoreMilesPosition(int storeMilesPosition) {
            this.storeMilesPosition = storeMilesPosition;
        }

        public boolean isInvalidZipCode() {
            return isInvalidZipCode;
        }

        public void setInvalidZipCode(boolean isInvalidZipCode) {
            this.isInvalidZipCode = isInvalidZipCode;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.local_stores));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
    }

}
