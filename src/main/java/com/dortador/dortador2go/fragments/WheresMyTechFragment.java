/*
 * Tab fragment that shows the next upcoming technician appointment or a no-appointment message.
 * Loading is driven by setUserVisibleHint once the view exists. For a primary user the request
 * goes through AppointmentsFacade, which answers through the two public callback methods. The
 * success callback drops past appointments, updates the application cache and calls refreshUI,
 * which draws from that cache. The refresh icon sends a new request every time it is tapped.
 */
package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.custom.DortadorWheresMyTechView;
import com.dortador.dortador2go.facades.AppointmentsFacade;
import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.requests.GetScheduledAppointmentsRequest;
import com.dortador.dortador2go.responses.GetScheduledAppointmentsResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.DateUtil;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Tab that shows the next scheduled technician appointment. It uses the list cached on
 * DortadorApplication when one exists and otherwise fetches it.
 */
public class WheresMyTechFragment extends Fragment {
	private ImageView ivRefresh;
	private DortadorWheresMyTechView wmtClockView;
	private RelativeLayout wmtLayout;
	private ArrayList<AppointmentDto> futureAppointments;
	/**
	 * Set false each time the view is created and true once a request is sent, so later visibility
	 * changes do not fetch again. Drawing from the cache leaves it false.
	 */
	private boolean appointmentsLoaded;
	private DortadorApplication application;
	private RelativeLayout noAppointmentsLayout;
	private DortadorTextView tvNoAppointmentsLabel;

	public WheresMyTechFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = DortadorApplication.getInstance();
		View rootView = inflater.inflate(R.layout.fragment_where_my_tech,
				container, false);
		futureAppointments = new ArrayList<AppointmentDto>();
		wmtLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_appointment_clock);
		wmtClockView = (DortadorWheresMyTechView) rootView
				.findViewById(R.id.wmt_view);
		ivRefresh = (ImageView) rootView.findViewById(R.id.img_refresh_icon);
		tvNoAppointmentsLabel = (DortadorTextView) rootView
				.findViewById(R.id.no_appt_label);
		noAppointmentsLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_no_appt_label);
		appointmentsLoaded = false;

		ivRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The message is hidden before the request; for a non-primary user
				// getScheduledAppointments shows it again.
				noAppointmentsLayout.setVisibility(View.GONE);
				refreshTapped();
			}
		});

		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Acts only when the tab is shown, its view exists and no request has been sent since the
		// view was created; onCreateView replays a hint that came before the view.
		// A cached list is drawn without a network call.
		if (isVisibleToUser && appointmentsLoaded == false && wmtLayout != null) {
			if (application.getAppointmentList() != null) {
				refreshUI();
			} else {
				getScheduledAppointments();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * The request is built from the account number and site id read through CommonUtils, and the
	 * facade reports back to the callback methods on this fragment.
	 */
	private void getScheduledAppointments() {
		boolean isPrimaryUser = CommonUtils.getSharedPrefBooleanValue(
				getActivity(), "is_primary", false);
		if (isPrimaryUser == true) {
			Dialogs.showProgresDialog(getActivity(), getResources()
					.getString(R.string.searching_schedule_address));
			// Set before the call, so a failed request still counts as loaded, and later
			// visibility changes do not retry it; only the refresh icon does.
			appointmentsLoaded = true;

			AppointmentsFacade appFacade = new AppointmentsFacade();
			GetScheduledAppointmentsRequest apptRequest = new GetScheduledAppointmentsRequest();
			String accountNumber = CommonUtils
					.getAccountNumber9(getActivity());
			JSONObject jsonScheduledApptRequest = apptRequest
					.getJSONForScheduledAppointments(accountNumber,
							CommonUtils.getSiteID(getActivity()), false);
			appFacade.makeServiceCallToGetScheduledAppointments(getActivity(),
					this, jsonScheduledApptRequest);
		} else {
			// error message displayed by default if user is not primary user.
			noAppointmentsLayout.setVisibility(View.VISIBLE);
			tvNoAppointmentsLabel.setText(getActivity().getResources()
					.getString(R.string.main_user_appointment_info));
			// With the refresh icon hidden, a non-primary user has no way to retry from this tab.
			ivRefresh.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads only from the application cache and never from a response, so callers must update the
	 * cache first. Only the first element is shown, so the service's order, filtered but not
	 * sorted, decides which appointment appears.
	 */
	private void refreshUI() {
		futureAppointments = application.getAppointmentList();
		if (futureAppointments != null && futureAppointments.size() > 0) {
			// we have the appointment
			wmtClockView.setAppointment(futureAppointments.get(0));
			wmtLayout.setVisibility(View.VISIBLE);
			noAppointmentsLayout.setVisibility(View.GONE);
		} else {
			wmtLayout.setVisibility(View.GONE);
			noAppointmentsLayout.setVisibility(View.VISIBLE);
			tvNoAppointmentsLabel.setText(getResources().getString(
					R.string.no_appointment_found));
		}
	}

	public void getScheduledAppointmentsDidSucceedWithResponse(
			final GetScheduledAppointmentsResponse apptResponse) {
		// keep only appointments from today on
		Dialogs.dismissDialog();
		// If the fragment has no activity, the response is dropped without touching the cache.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					futureAppointments = new ArrayList<AppointmentDto>();
					// The cache is replaced when the status is APPOINTMENTS_FOUND and the list is
					// non-empty, and emptied on NO_APPOINTMENTS_FOUND. If every returned appointment
					// is before today, an empty list is cached and "no appointment found" shows. Any
					// other status leaves the old cache, which refreshUI then redraws.
					if (apptResponse.getServiceResponse().status
							.equalsIgnoreCase("APPOINTMENTS_FOUND")
							&& apptResponse.getAppointmentList().size() > 0) {
						for (AppointmentDto appt : apptResponse
								.getAppointmentList()) {
							// For example, with one appointment yesterday and one tomorrow, only
							// tomorrow's is kept, cached and drawn.
							if (DateUtil.dateIsTodayOrLater(appt
									.getScheduledStart()))
								futureAppointments.add(appt);
						}
						application.setAppointmentList(futureAppointments);
					} else if (apptResponse.getServiceResponse().status
							.equalsIgnoreCase("NO_APPOINTMENTS_FOUND"))
						application.setAppointmentList(futureAppointments);
					refreshUI();
				}
			});
		}
	}

	/**
	 * Logs the error and, only while attached, shows the failure dialog and forces the
	 * no-appointment panel. refreshUI then redraws from the cache, so an earlier cached
	 * appointment brings the clock view back, while a null cache sets the no-appointment text.
	 */
	public void getScheduledAppointmentsDidFailWithErrorText(String errorText) {
		if (getActivity() != null) {
			Logger.w("AppointmentFailed", errorText);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialogs.dismissDialog();
					Dialogs.showDialogWithOkButton(
							getActivity(),
							getResources().getString(R.string.ok),
							getResources().getString(
									R.string.get_appts_failed_title),
							getResources().getString(
									R.string.try_contact_support_msg));
					wmtLayout.setVisibility(View.GONE);
					noAppointmentsLayout.setVisibility(View.VISIBLE);
					refreshUI();
				}

			});
		}
	}

	public void refreshTapped() {
		getScheduledAppointments();
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.trackScreenName(getActivity(),
				getResources().getString(R.string.where_is_my_tech));
		// Logs both a screen view and a user-action event on every resume, so returning to the tab
		// counts again.
		CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action), getResources().getString(R.string.where_is_my_tech), "Search Topic:");
	}
	
}
