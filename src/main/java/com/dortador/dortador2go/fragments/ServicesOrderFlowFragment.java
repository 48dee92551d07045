/*
 * Opens a buy-flow web page prefilled with the customer's details. onCreateView shows a progress
 * dialog and asks ServicesOverviewFacade for the customer address, passing itself as the receiver
 * of the result. On success the address and the application's logged-in user are stored, and the
 * URL built by loadBuyflowPage is loaded on the UI thread. That method closes the dialog, starts
 * from the configured "mobile-buyflow-url" and appends each field from knoticeURLParamDictForUser
 * as a URL-encoded query parameter. On failure the same builder runs, and with no address it
 * yields only the base URL.
 */
package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.facades.ServicesOverviewFacade;
import com.dortador.dortador2go.requests.GetCustomerAddressRequest;
import com.dortador.dortador2go.responses.GetCustomerAddressResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesOrderFlowFragment extends Fragment implements View.OnClickListener {


	private GetCustomerAddressResponse.AddressDto address;
	private DortadorApplication application;
	Fragment mContent;
	private WebView orderFlowWebView;
	/**
	 * Starts as an empty LoginResponse and is replaced on success by the application's login user;
	 * if that is null, no query parameters are appended.
	 */
	private LoginResponse user = new LoginResponse();
	private static final String CLASS_TAG = "My Services :" + ServicesOrderFlowFragment.class.getName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		application = DortadorApplication.getInstance();

		if (savedInstanceState != null) {
			mContent = getFragmentManager().getFragment(savedInstanceState,
					"mContent");
		}

		View rootView = inflater.inflate(R.layout.fragment_servicesorderflow,
				container, false);
		orderFlowWebView = (WebView)rootView.findViewById(R.id.order_flow_webview);

		Dialogs
				.showProgresDialog(getActivity(), getResources().getString(R.string.load_services_overview));

		// The request JSON is built from the account number and site ID that CommonUtils reads for
		// this activity.
		new ServicesOverviewFacade()
				.getCustomerAddress(
						getActivity(),
						this,
						new GetCustomerAddressRequest().getJsonForCustomerAddressRequest(CommonUtils.getAccountNumber9(getActivity()),
								CommonUtils.getSiteID(getActivity())));

		return rootView;
	}

	@Override
	public void onClick(View v) {

	}

	public void setOnBackClick() {
		getActivity().finish();
	}

	/**
	 * The WebView load is posted through runOnUiThread so that it happens on the main thread,
	 * whichever thread delivers this result.
	 */
	public void getCustomerAddressDidSucceedWithResponse(GetCustomerAddressResponse.AddressDto addrDto) {

		address = addrDto;
		user = application.getLoginUserResponse();

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				orderFlowWebView.loadUrl(loadBuyflowPage());
			}
		});
	}

	private String loadBuyflowPage() {

		// The dialog is dismissed here so that the one shown in onCreateView closes on both the
		// success path and the failure path.
		Dialogs.dismissDialog();
		StringBuilder paramString = new StringBuilder(application
				.getUrl("mobile-buyflow-url"));

		// Without both a user and an address, the configured base URL is returned unchanged.
		if (user != null && address != null) {
			try {

				JSONObject paramsJsonObject = knoticeURLParamDictForUser(user,
						address);
				Iterator<String> keys = paramsJsonObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Values are URL-encoded as UTF-8, so for example "12 Main St" becomes
					// "12+Main+St".
					String value = URLEncoder.encode(paramsJsonObject.getString(key), "UTF-8");
					// Start the query string with "?", join later parameters with "&"
					if (paramString.indexOf("?") == -1) {
						paramString.append("?").append(key).append("=")
								.append(value);
					} else {
						paramString.append("&").append(key).append("=")
								.append(value);
					}
				}

			} catch (JSONException e) {

				// After a JSON or encoding error, the parameters already appended stay in place
				// and that partial URL is returned.
				Logger.i(CLASS_TAG, e.getMessage());
			} catch (UnsupportedEncodingException e) {

				Logger.i(CLASS_TAG, e.getMessage());
			}
		}

		return paramString.toString();
	}

	private JSONObject knoticeURLParamDictForUser(LoginResponse user,
	                                              GetCustomerAddressResponse.AddressDto address) {


		// Android's JSONObject.put drops the key when the value is null, so a missing user or
		// address field is left out of the query string.
		JSONObject params = new JSONObject();
		try {
			params.put("first_name", user.getFirstname());
			params.put("last_name", user.getLastname());
			params.put("street_address", address.getStreetAddress());
			params.put("city", address.getCity());
			params.put("state", address.getState());
			params.put("zipcode", address.getZip());
			params.put("zipcode4", address.getZip4());
			params.put("email_address", user.getAlternateemail());
			params.put("house_id", address.getHouseID());
			params.put("site_id", address.getSiteID());
			params.put("account_number", address.getAccountNumber());
			params.put("division_number", address.getDivisionNumber());
			params.put("com_franchise_id", address.getComFranchiseID());
			params.put("franchise_id", address.getFranchiseID());
			params.put("company_number", address.getCompanyNumber());
			params.put("region_id", address.getRegionID());
			// priority is always sent as the fixed value 1.
			params.put("priority", 1);

		}catch(JSONException exception){

			Logger.i(CLASS_TAG, "Exception while loading URL params :" + exception);
			// The exception is also reported to tracking, and whatever parameters were put before
			// it are still returned.
			CommonUtils.trackExceptionWithDescription(getActivity(), exception, false);
		}

		return params;
	}

	public void getCustomerAddressDidFailWithErrorText(String errMsg) {

		Logger.w("CustomerAddressDidFailWithErrorText", errMsg);
		// Unless an earlier lookup succeeded, address is still null here, so the page loads with
		// the base URL and no customer parameters.
		orderFlowWebView.loadUrl(loadBuyflowPage());
	}

	/** Track the current screen name to analytics */
	@Override
	public void onResume() {
		super.onResume();
		// Records this screen's name for analytics each time the fragment resumes.
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.live_chat_staging));
	}

}
