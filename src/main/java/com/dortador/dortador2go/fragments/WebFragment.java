/*
 * Shows a web page in a WebView whose address the URL generator builds from the "base_url" and
 * "secure_connection" arguments. Both onCreateView forms read those arguments, call setWebView to
 * find and configure the view, then load the page; the five-argument form lets a caller choose its
 * own layout and WebView ids. Subclasses can reach the protected webView field and override
 * setWebView.
 */
package com.dortador.dortador2go.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.SynacorUrlGenerator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebFragment extends Fragment {

	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	protected WebView webView;
	protected boolean keepRunning = true;
	protected boolean activityResultKeepRunning;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// Arguments must be set before the view is created, because a missing bundle throws here.
		// A missing "secure_connection" reads as false.
		String redirectUrl = getArguments().getString("base_url");
		boolean isConnectionSecured = getArguments().getBoolean("secure_connection");
		View vi = inflater.inflate(R.layout.fragment_webview, container, false);
		setWebView(vi, R.id.sdk_webview);

		// With no "base_url", the generator is given an empty path and an insecure connection
		// instead.
		if (redirectUrl!=null) {
			webView.loadUrl(SynacorUrlGenerator.getUrl(getActivity(), redirectUrl, isConnectionSecured));
		}
		else {
			webView.loadUrl(SynacorUrlGenerator.getUrl(getActivity(), "", false));
		}
		return vi;

	}

	/**
	 * Follows the same steps as the lifecycle onCreateView but with caller-chosen layout and
	 * WebView ids; it is not an override, so a subclass has to call it itself.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, final int resView, final int resWebView) {	
		String redirectUrl = getArguments().getString("base_url");
		boolean isConnectionSecured = getArguments().getBoolean("secure_connection");
		View vi = inflater.inflate(resView, container, false);
		setWebView(vi, resWebView);

		if (redirectUrl!=null) {
			webView.loadUrl(SynacorUrlGenerator.getUrl(getActivity(), redirectUrl, isConnectionSecured));
		}
		else {
			webView.loadUrl(SynacorUrlGenerator.getUrl(getActivity(), "", false));
		}
		return vi;

	}

	protected void setWebView(View vi, int resWebView) {
		webView = (WebView) vi.findViewById(resWebView);
		// setAllowUniversalAccessFromFileURLs exists only from API 16 on, so older devices skip
		// the call.
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		// JavaScript, file access and DOM storage are turned on for every page this view loads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.help_search_tv));
	}
}
