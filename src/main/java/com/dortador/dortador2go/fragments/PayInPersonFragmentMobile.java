package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.PayInPersonPagerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.responses.BillOverviewResponse;
import com.dortador.dortador2go.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Shows pay-in-person offices as pager pages with dot indicators and a map that follows the
 * selected page.
 */
public class PayInPersonFragmentMobile extends Fragment {

    View view;
    private ViewPager pager;
    private PayInPersonPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private DortadorTextView tvPayPhoneLine1;
    private BillOverviewResponse billOverviewResponse;
    private LinearLayout mDotsLayout;
    private LinearLayout layoutMap;
    private SupportMapFragment supportMapFragmentPort;
    private boolean googlePlayServicesAvailability;
    private int mDotsCount;

    public static PayInPersonFragmentMobile newInstance() {
        return new PayInPersonFragmentMobile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Checked once per view; every map camera or marker call below runs only when this is
        // true.
        googlePlayServicesAvailability = CommonUtils.checkGooglePlayServices(getActivity());
        view = inflater.inflate(R.layout.fragment_pay_in_person, container, false);

        /** Get bill overview response */
        billOverviewResponse = DortadorApplication.getInstance().getBillOverviewResponse();

        /** Initialize all the view controls */
        tvPayPhoneLine1 = (DortadorTextView) view.findViewById(R.id.tv_pay_phone_line1);
        layoutMap = (LinearLayout) view.findViewById(R.id.layout_map);

        /** Create the support map fragment */
        supportMapFragmentPort = new SupportMapFragment();

        /** Initialize fragment manager and add the map fragment to the map layout */
        fragmentManager = getChildFragmentManager();
        // The map fragment goes through this fragment's own fragment manager, and the transaction
        // is committed only after the pager and its listener are set up.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout_map, supportMapFragmentPort, "");

        /** Get the pager instance */
        pager = (ViewPager) view.findViewById(R.id.pager);

        /** Setting the pager adapter to pager */
        pagerAdapter = new PayInPersonPagerAdapter(fragmentManager, new ArrayList<BillOverviewResponse.LocalOffices>());
        // Starts with an empty office list so the pager has an adapter before data arrives;
        // handlePayInPersonDisplay replaces it.
        pager.setAdapter(pagerAdapter);
        // Keeps this fragment instance across configuration changes, so its fields survive a
        // rotation.
        setRetainInstance(true);

        mDotsLayout = (LinearLayout) view.findViewById(R.id.image_count);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Dot views carry ids 0 to mDotsCount - 1, set in selectedBubbles, so
                // findViewById(i) returns dot i.
                for (int i = 0; i < mDotsCount; i++) {
                    if (i == position) {
                        ImageView selectedImage = (ImageView) view.findViewById(i);
                        selectedImage.setImageResource(R.drawable.circle_altice);
                    } else {
                        ImageView unselectedImage = (ImageView) view.findViewById(i);
                        unselectedImage.setImageResource(R.drawable.circle_black);
                    }

                    // The page position is used directly as the office index, so pages and offices
                    // must stay in the same order.
                    if (googlePlayServicesAvailability) {
                        /** Move map to new pay-in-person location */
                        moveTheMapPosition(billOverviewResponse.getLocalOffices().get(position), 8);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        fragmentTransaction.commit();

        // The map is usable only once it is ready; place the camera and markers at that point.
        supportMapFragmentPort.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googlePlayServicesAvailability && billOverviewResponse != null
                        && billOverviewResponse.getHasLocations()) {
                    moveTheMapPosition(billOverviewResponse.getLocalOffices().get(pager.getCurrentItem()), 8);
                    showTheMarkersOnMap(billOverviewResponse.getLocalOffices());
                }
            }
        });


        // The response may not be loaded yet; setUserVisibleHint shows it once the fragment
        // becomes visible.
        if (billOverviewResponse != null) {
            handlePayInPersonDisplay(billOverviewResponse);
        }

        return view;
    }

    /**
     * Refresh the display when the fragment becomes visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Re-read on every visibility change so the latest stored response is shown.
        billOverviewResponse = DortadorApplication.getInstance().getBillOverviewResponse();

        if (isVisibleToUser && getView() != null) {
            handlePayInPersonDisplay(billOverviewResponse);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Add the page indicator dots to the dots layout
     * @param dotCount = number of dots
     */
    private void selectedBubbles(int dotCount) {
        // Dots are rebuilt whenever the count changes; the same count keeps the old dots and
        // mDotsCount.
        if (mDotsLayout.getChildCount() != dotCount) {
            mDotsLayout.removeAllViews();
            mDotsCount = dotCount;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // 30 px right margin between dots.
            params.setMargins(0, 0, 30, 0);
            ImageView[] mDotsImage = new ImageView[dotCount];
            for (int i = 0; i < dotCount; i++) {
                mDotsImage[i] = new ImageView(getActivity());
                // Id equals index; onPageSelected and the click handler below rely on this.
                mDotsImage[i].setId(i);
                mDotsImage[i].setLayoutParams(params);

                // The first dot is highlighted to match setCurrentItem(0).
                if (i == 0) {
                    mDotsImage[i].setImageResource(R.drawable.circle_altice);
                } else {
                    mDotsImage[i].setImageResource(R.drawable.circle_black);
                }

                mDotsLayout.addView(mDotsImage[i]);
                mDotsImage[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without Play services a tap on a dot does nothing, not even a page
                        // change.
                        if (googlePlayServicesAvailability) {
                            moveTheMapPosition(billOverviewResponse.getLocalOffices().get(v.getId()), 8);
                            pager.setCurrentItem(v.getId());
                        }
                    }
                });
            }
        }
    }

    /**
     * Show the pay-in-person locations, or a message when there are none
     *
     * @param billOverviewResponse = BillOverviewResponse model.
     */
    private void handlePayInPersonDisplay(final BillOverviewResponse billOverviewResponse) {

        if (billOverviewResponse != null) {
            if (!billOverviewResponse.getHasLocations()) {
                // INVISIBLE hides the map but keeps its space in the layout.
                layoutMap.setVisibility(View.INVISIBLE);
                tvPayPhoneLine1.setText(getActivity().getResources().getString(R.string.sorry_locations_unavailable));
            } else {
                tvPayPhoneLine1.setText(getActivity().getResources().getString(R.string.make_payments_local_stores));
                selectedBubbles(billOverviewResponse.getLocalOffices().size());
                pagerAdapter = new PayInPersonPagerAdapter(fragmentManager, billOverviewResponse.getLocalOffices());
                pager.setAdapter(pagerAdapter);
                layoutMap.setVisibility(View.VISIBLE);

                if (googlePlayServicesAvailability) {
                    // get(0) needs a non-empty office list whenever getHasLocations() is true.
                    moveTheMapPosition(billOverviewResponse.getLocalOffices().get(0), 8);
                    showTheMarkersOnMap(billOverviewResponse.getLocalOffices());
                }

                pager.setCurrentItem(0);
            }
        }
    }

    /**
     * Show the markers on map
     * @param localOffices = Model having the coordinates details of marker
     */
    private void showTheMarkersOnMap(ArrayList<BillOverviewResponse.LocalOffices> localOffices) {
        // Shown again each time the page becomes visible, so the markers shown before go first.
        if (supportMapFragmentPort.getMap() != null) {
            supportMapFragmentPort.getMap().clear();
        }
        for (int i = 0; i < localOffices.size(); i++) {
            BillOverviewResponse.LocalOffices data = localOffices.get(i);
            // Create the marker
            MarkerOptions marker = new MarkerOptions();
            // Coordinates are strings; parseDouble throws NumberFormatException on text that is
            // not a number.
            marker.position(new LatLng(Double.parseDouble(data.getLat()),
                    Double.parseDouble(data.getLng())));
            marker.title(data.getAddress());
            // Hue 0.0 gives the default red marker.
            marker.icon(BitmapDescriptorFactory.defaultMarker((float) 0.0));

            // getMap() returns null until the map is ready; markers are then skipped here and
            // placed once onMapReady runs.
            if (supportMapFragmentPort.getMap() != null) {
                supportMapFragmentPort.getMap().addMarker(marker);
            }
        }
    }

    /**
     * Move the Map position based on Lat & Long
     * @param localOffices = Model having the coordinates details
     * @param zoom = set zoom level.
     */
    protected void moveTheMapPosition(BillOverviewResponse.LocalOffices localOffices, int zoom) {
        LatLng latLang = new LatLng(Double.parseDouble(localOffices.getLat())
                , Double.parseDouble(localOffices.getLng()));

        // Callers pass zoom 8; the camera is tilted 30 degrees.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLang).zoom(zoom).tilt(30).build();

        if (supportMapFragmentPort.getMap() != null) {
            supportMapFragmentPort.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Tracking the current screen name to analytics
     */
    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.pay_in_person));
    }

}
