package com.dortador.dortador2go.application;

import android.annotation.SuppressLint;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.responses.BillOverviewResponse;
import com.dortador.dortador2go.responses.FindUserResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Constants;
import com.dortador.dortador2go.utils.Installation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Holds process-wide session data and the analytics tracker. The instance is published in
 * onCreate.
 */
public class DortadorApplication extends Application {

	private String sessionId, vendorId;
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	// Name of Tracker authentication - A name for each tracker, so we
	// can keep track of multiple trackers
	// separately in Google Analytics
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER
	}
	// Login response object
	private LoginResponse loginUserResponse;
	// Bill Overview response object
	private BillOverviewResponse billOverviewResponse;
	// Flag to show or not progress dialog
	private boolean showProgressDialog;

	// Appointments list
	private ArrayList<AppointmentDto> appointmentList;
	// Variable for singleton instance
	private static DortadorApplication singleton;

	private FindUserResponse findUserResponse;

	// Get Singleton instance
	public static DortadorApplication getInstance() {
		// Returns null until onCreate has run.
		return singleton;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first so code reached from the later steps can already use getInstance.
		singleton = this;

		// Generate Vendor Id
		String identifier = Installation.id(this);

		// Save Vendor Id as class member
		setVendorId(identifier);

		// Create session Id
		String id = createSessionId();

		// The session id is built only after the vendor id is stored, because createSessionId
		// reads it.
		setSessionId(id);

		// The lockout timer does not outlive the process, so a new start is not locked out.
		CommonUtils.saveBooleanPreferences(this, Constants.UPGRADES_LOCKOUT, false);
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * The uppercased text is hex digits only, so the result does not depend on the locale.
	 */
	@SuppressLint("DefaultLocale")
	private String createSessionId() {
		// For example, vendor id "abc" gives "abc-1A2B3C4D": the first 8 characters of a random
		// UUID, uppercased.
		return getVendorId() + "-"
				+ UUID.randomUUID().toString().substring(0, 8).toUpperCase();
	}

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * 
	 * @return tracker
	 */
	synchronized public Tracker getTracker() {
		// The tracker is created once, on first use. Synchronization keeps concurrent callers from
		// creating two.
		if (!mTrackers.containsKey(TrackerName.APP_TRACKER)) {
			@SuppressWarnings("deprecation")
			Tracker t = GoogleAnalytics.getInstance(this).newTracker(
					R.xml.app_tracker);
			mTrackers.put(TrackerName.APP_TRACKER, t);
		}
		return mTrackers.get(TrackerName.APP_TRACKER);
	}

	public FindUserResponse getFindUserResponse() {
		return findUserResponse;
	}

	public void setFindUserResponse(FindUserResponse findUserResponse) {
		this.findUserResponse = findUserResponse;
	}

	private HashMap<String, String> urlsMap;

	/**
	 * Returns "" rather than null when the map is unset or has no entry for the name.
	 */
	public String getUrl(String urlName) {
		String url;
		if (urlsMap != null) {
			url = urlsMap.get(urlName);
			if (url != null) {
				return url;
			}
		}
		return "";
	}

	public void setUrlsMap(HashMap<String, String> urlsMap) {
		this.urlsMap = urlsMap;
	}

	public LoginResponse getLoginUserResponse() {
		return loginUserResponse;
	}

	public void setLoginUserResponse(LoginResponse loginUserResponse) {
		this.loginUserResponse = loginUserResponse;
	}

	public BillOverviewResponse getBillOverviewResponse() {
		return billOverviewResponse;
	}

	public void setBillOverviewResponse(BillOverviewResponse billOverviewResponse) {
		this.billOverviewResponse = billOverviewResponse;
	}

	public boolean isShowProgressDialog() {
		return showProgressDialog;
	}

	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	public ArrayList<AppointmentDto> getAppointmentList() {
		return appointmentList;
	}

	public void setAppointmentList(ArrayList<AppointmentDto> appointmentList) {
		this.appointmentList = appointmentList;
	}

}
