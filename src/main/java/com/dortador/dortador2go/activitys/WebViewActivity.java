/*
 * Opens one page in a WebView under the custom action bar. onCreate takes the title from
 * getPageTitleId and the address from getPageUrl. Both read the same int extra here, and
 * subclasses such as the help screen override them. The logo finishes the activity.
 */
package com.dortador.dortador2go.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.utils.Constants;

/**
 * Shows one web page under the custom action bar: the terms of service or the privacy policy, as
 * the "webviewcontent" extra says. Back and the action bar logo close it.
 */
public class WebViewActivity extends DortadorActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
        LinearLayout actionBarLogo = (LinearLayout) mCustomView.findViewById(R.id.layout_actionbar_logo);
        mCustomView.findViewById(R.id.back_text).setVisibility(View.VISIBLE);
        mCustomView.findViewById(R.id.layout_menu_icon).setVisibility(View.INVISIBLE);
        DortadorTextView mTitleTextView = (DortadorTextView) mCustomView.findViewById(R.id.title_text);
        mTitleTextView.setText(getPageTitleId());
        mTitleTextView.setFont("OpenSans-Bold.ttf");
        actionBarLogo.setOnClickListener(this);

        WebView webView = (WebView) findViewById(R.id.sdk_webview);
        // JavaScript is on for every page this screen or a subclass loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getPageUrl());
    }

    protected int getPageTitleId() {
        // A missing extra defaults to TERMS_SERVICES, so an intent without it shows the terms
        // title. Any other value, not only the privacy constant, picks the privacy policy title.
        return getIntent().getIntExtra(Constants.WEBVIEW_CONTENT, Constants.TERMS_SERVICES) == Constants.TERMS_SERVICES
                ? R.string.terms_services : R.string.privacy_policy;
    }

    protected String getPageUrl() {
        // Uses the same test as getPageTitleId, so title and address always agree: TERMS_SERVICES
        // loads DORTADOR_HOME_URL and any other value loads PRIVACY_POLICY_HOME_URL.
        return getIntent().getIntExtra(Constants.WEBVIEW_CONTENT, Constants.TERMS_SERVICES) == Constants.TERMS_SERVICES
                ? Constants.DORTADOR_HOME_URL : Constants.PRIVACY_POLICY_HOME_URL;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_actionbar_logo) {
            finish();
        }
    }
}
