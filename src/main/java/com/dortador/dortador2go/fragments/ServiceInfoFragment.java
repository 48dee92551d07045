/*
 * Shows the web page for a chosen service category inside a WebView. newInstance stores the
 * category in the arguments bundle, and onCreateView reads it back, maps it to a URL key in the
 * application's configuration and loads that URL. A progress dialog is shown while the page loads,
 * and a Handler timer dismisses it. Links followed inside the page stay in the same WebView.
 * onDestroyView clears the Handler's pending work so the timer cannot fire after the view is gone.
 */
package com.dortador.dortador2go.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Constants;

public class ServiceInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Stays 0 when there is no arguments bundle; any value that matches none of the four service
     * constants falls through to the general "com-url" key.
     */
    private int selectedServiceType = 0;
    Fragment mContent;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; it runs only the
     * delayed dialog dismissal, which is cancelled in onDestroyView.
     */
    private final Handler mHandler = new Handler();

    public static ServiceInfoFragment newInstance(int selectedCategory) {
        ServiceInfoFragment servicesInfoFragment = new ServiceInfoFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreateView, or the category silently becomes 0.
        bundle.putInt("SelectedServiceType", selectedCategory);
        servicesInfoFragment.setArguments(bundle);
        return servicesInfoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final DortadorApplication application = DortadorApplication.getInstance();

        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedServiceType = bundle.getInt("SelectedServiceType");
        }

        if (savedInstanceState != null) {
            // On recreation, restores the fragment reference that was saved under "mContent" in
            // the instance state.
            mContent = getFragmentManager().getFragment(savedInstanceState, "mContent");
        }

        View rootView = inflater.inflate(R.layout.fragment_servicesorderflow, container, false);
        WebView orderFlowWebView = (WebView) rootView.findViewById(R.id.order_flow_webview);
        // JavaScript is enabled so that the loaded page's scripts run inside the WebView.
        orderFlowWebView.getSettings().setJavaScriptEnabled(true);

        // A wide viewport together with overview mode fits the page width to the screen, and zoom
        // stays available through the on-screen controls.
        orderFlowWebView.getSettings().setUseWideViewPort(true);
        orderFlowWebView.getSettings().setLoadWithOverviewMode(true);
        orderFlowWebView.getSettings().setSupportZoom(true);
        orderFlowWebView.getSettings().setDisplayZoomControls(true);

        String webViewUrl;
        /** Condition is based on selecting service type */
        if (selectedServiceType == Constants.VIDEO_SERVICE) {
            // Each branch picks one configuration key; for example, Constants.INTERNET_SERVICE
            // loads the URL stored under "com-internet-url".
            webViewUrl = application.getUrl("com-television-url");
        } else if (selectedServiceType == Constants.INTERNET_SERVICE) {
            webViewUrl = application.getUrl("com-internet-url");
        } else if (selectedServiceType == Constants.TELEPHONE_SERVICE) {
            webViewUrl = application.getUrl("com-phone-url");
        } else if (selectedServiceType == Constants.SECURITY_SERVICE) {
            webViewUrl = application.getUrl("com-security-url");
        } else {
            webViewUrl = application.getUrl("com-url");
        }

        orderFlowWebView.setDrawingCacheEnabled(true);
        orderFlowWebView.buildDrawingCache();

        orderFlowWebView.loadUrl(webViewUrl);

        // The null check skips the dialog when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            /** Show the progress dialog till the web page loads */
            Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading));
        }

        // The dialog is dismissed only by this timer, 10000 ms after the view is created, whether
        // or not the page has finished loading; the timer is dropped if the view is destroyed first.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Dismiss the progress dialog after 10 seconds
                if (Dialogs.isProgressDialogShowing()) {
                    Dialogs.dismissDialog();
                }
            }
        }, 10000);

        /** Pass the private webView client to handle redirect pages */
        orderFlowWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /** Load redirected pages inside this web view */
                view.loadUrl(url);
                // Returning true tells the WebView that the app handled the URL, so the page opens
                // here rather than in an external browser.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
            }
        });

        return rootView;
    }

    public void setOnBackClick() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message, including the 10-second dismiss
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** Track the current screen name to analytics */
    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.service_info));
    }
}
