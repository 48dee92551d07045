/*
 * Lists the account's current and future appointments and lets the user reschedule or cancel them.
 * onCreateView binds the views and asks AppointmentsFacade for the list once. The facade reports
 * back through the public success and failure methods, which dismiss the progress dialog and
 * change views only inside runOnUiThread. Row actions arrive through the public tapped methods,
 * and the adapter is given this fragment. Reschedule and cancel store selectedAppointment first,
 * and the cancel request and its response both depend on it.
 */
package com.dortador.dortador2go.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.AppointmentsAdapter;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.AppointmentsFacade;
import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.requests.CancelAppointmentRequest;
import com.dortador.dortador2go.requests.GetScheduledAppointmentsRequest;
import com.dortador.dortador2go.responses.CancelAppointmentResponseDto;
import com.dortador.dortador2go.responses.GetScheduledAppointmentsResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.DateUtil;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class AppointmentsFragment extends Fragment implements Serializable {
	private static final String CLASS_TAG="Appointments: "+AppointmentsFragment.class.getName();
	private ListView listView;
	/**
	 * Holds only the today-or-later appointments from the last successful response. This same list
	 * object is handed to the adapter, and it is edited in place when an appointment is cancelled.
	 */
	private ArrayList<AppointmentDto> appointmentsList = new ArrayList<AppointmentDto>();
	/**
	 * Set when a request is sent for a primary user. It is reset to false in onCreateView, so each
	 * new view issues exactly one automatic request.
	 */
	private boolean appointmentsLoaded;
	private AppointmentsFacade appointmentsFacade;
	/**
	 * The appointment last picked for reschedule or cancel; it starts as an empty AppointmentDto
	 * until a row action replaces it.
	 */
	private AppointmentDto selectedAppointment;
	private DortadorTextView feedbackLabel;
	private RelativeLayout noAppointmentsFoundLayout;
	private ImageView refreshImage;

	View view;

	// New Appointment Scheduler:
	private AppointmentSchedulerFragment apptSchedulerDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.activity_appointment, container,
				false);
		selectedAppointment = new AppointmentDto();
		appointmentsFacade = new AppointmentsFacade();
		appointmentsLoaded = false;
		listView = (ListView) view.findViewById(R.id.list_appointment);
		feedbackLabel = (DortadorTextView) view.findViewById(R.id.tv_appt_message);
		refreshImage = (ImageView) view.findViewById(R.id.btn_refresh);
		noAppointmentsFoundLayout = (RelativeLayout) view.findViewById(R.id.layout_no_appoinment);
	
		refreshImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hides the empty-state panel while the reload runs; refreshUI shows it again if
				// the new result is still empty.
				noAppointmentsFoundLayout.setVisibility(View.GONE);
				refreshTapped();
			}
			
		});
		loadScheduledAppointments();
		return view;
	}

	private void loadScheduledAppointments() {
		if (!appointmentsLoaded)
			requestAppointmentsFromICOMS(false);
	}

	/**
	 * Only a primary user, read from the "is_primary" shared preference (default false), may
	 * fetch; other users get an explanatory message and no refresh button. Every caller here
	 * passes false for the flag that goes into the request JSON.
	 */
	private void requestAppointmentsFromICOMS(boolean fetchFromICOMS) {
		if(CommonUtils.getSharedPrefBooleanValue(getActivity(), "is_primary", false)){
			appointmentsLoaded = true;
			Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.searching_schedule_address));
			appointmentsFacade.makeServiceCallToGetScheduledAppointments(getActivity(), this,
					new GetScheduledAppointmentsRequest().getJSONForScheduledAppointments(
							CommonUtils.getAccountNumber9(getActivity()),
							CommonUtils.getSiteID(getActivity()),
							fetchFromICOMS)
					);
		} else {
			feedbackLabel.setText(getResources().getString(R.string.main_user_logged_view_appointment_information));
			refreshImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows either the list or the empty-state panel; a null list and a zero-size list both count
	 * as empty.
	 */
	private void refreshUI(){
		if(appointmentsList!=null && appointmentsList.size()>0){
			listView.setVisibility(View.VISIBLE);
			noAppointmentsFoundLayout.setVisibility(View.GONE);
		}
		else{
			listView.setVisibility(View.GONE);
			noAppointmentsFoundLayout.setVisibility(View.VISIBLE);
			feedbackLabel.setText(getResources().getString(R.string.no_appointment_found));
		}
	}

	// Callback from makeServiceCallToGetScheduledAppointments 1
	public void getScheduledAppointmentsDidSucceedWithResponse(
			final GetScheduledAppointmentsResponse apptResponse) {
		// The dialog is dismissed before the activity check, so it closes even when the fragment
		// is detached and the result is dropped.
		Dialogs.dismissDialog();
		Activity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Clearing first means any status other than APPOINTMENTS_FOUND
				// (case-insensitive), or an empty list, ends in the "no appointment found" state.
				// For example, a response with yesterday's and tomorrow's appointments keeps one
				// entry and shows the list.
				appointmentsList.clear();
				if (apptResponse.getServiceResponse().status.equalsIgnoreCase("APPOINTMENTS_FOUND") &&
					apptResponse.getAppointmentList().size() > 0) 
				{
					for (AppointmentDto appt : apptResponse.getAppointmentList()) 
					{
						if (DateUtil.dateIsTodayOrLater(appt.getScheduledStart())) // Only display today or future appointments
							appointmentsList.add(appt);
					}
					// The adapter is replaced only when something survived the date filter;
					// otherwise refreshUI hides the list.
					if (appointmentsList.size() > 0) {
						showAppointmentsOnScreen(appointmentsList);
					} 
				} 
				
				refreshUI();
			}
		});
	}

	private void showAppointmentsOnScreen(ArrayList<AppointmentDto> appList) {
		Dialogs.dismissDialog();
		AppointmentsAdapter appointmentsAdapter = new AppointmentsAdapter(
				getActivity(), appList, this, R.layout.appointment_row);
		listView.setAdapter(appointmentsAdapter);
	}

	// Callback from makeServiceCallToGetScheduledAppointments 2
	public void getScheduledAppointmentsDidFailWithErrorText(String errorText) {
		Dialogs.dismissDialog();
		Logger.v("Scheduled Appointments Failed ", errorText);
		if (getActivity() == null)
			return;
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.get_appts_failed_title), getResources().getString(R.string.try_contact_support_msg));
				refreshUI();
			}
		});
	}

	/**
	 * Sends the cancel request for selectedAppointment, passing its order number as a string; the
	 * progress dialog is posted to the UI thread.
	 */
	public void cancelConfirmed() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.canceling_appointment));
			}
		});
		appointmentsFacade.makeServiceCallToCancelAppointment(getActivity(), this,
				new CancelAppointmentRequest().getJSONForCancellingAppointments
					(CommonUtils.getAccountNumber9(getActivity()), CommonUtils.getSiteID(getActivity()),
						String.valueOf(selectedAppointment.getOrderNumber()), true));
	}

	// Callback from makeServiceCallToCancelAppointment 1
	public void cancelAppointmentReceivedResponse(final CancelAppointmentResponseDto response) {
		Dialogs.dismissDialog();
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (response.getServiceResponse().isSuccess) {
					// Removes the cancelled appointment from the shared list and notifies the
					// adapter; refreshUI switches to the empty-state panel when the last one is
					// removed. The cast relies on showAppointmentsOnScreen having set an
					// AppointmentsAdapter.
					appointmentsList.remove(selectedAppointment);
					((AppointmentsAdapter) listView.getAdapter()).notifyDataSetChanged();
					refreshUI();
				} 
				else
				{
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.cancel_failed_title), getResources().getString(R.string.try_contact_support_msg));
				}
			}
		});
	}

	// Callback from makeServiceCallToCancelAppointment 2
	public void cancelAppointmentFailedWithErrorText(String error) {
		Dialogs.dismissDialog();
		Logger.v("cancelAppointmentFailedWithErrorText:", error);
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.cancel_failed_title), getResources().getString(R.string.try_contact_support_msg));
			}
		});
	}

	//Callback receives from the AppointmentSchedulerFragment when it's done updating the appointment
	public void appointmentSchedulerUpdatedAppointment() {
		// Reloads the list after the scheduler changed an appointment so the new time is shown.
		requestAppointmentsFromICOMS(false);
	}

	public void rescheduleTappedFromAppointment(
			AppointmentDto appointment) {
		CommonUtils.trackEventWithCategory(getActivity(),getResources().getString(R.string.user_action),getResources().getString(R.string.schedule_appointment), "Appointment Rescheduled");
		// Only order type "TC" (case-insensitive) can be rescheduled in the app; every other type
		// gets a contact-support dialog instead.
		if (appointment.getOrderType().equalsIgnoreCase("TC")) 
		{
			selectedAppointment = appointment;
			//Create and Show the Appointment Scheduler Dialog Fragment:
			apptSchedulerDialog= AppointmentSchedulerFragment.newInstance(this, false, -1, null, selectedAppointment);
			// Phones and tablets use different dialog themes for the scheduler.
			if (!CommonUtils.isTablet(getActivity())) { // Phone
				apptSchedulerDialog.setStyle(2,R.style.dialog_fragment);
			} else {
				apptSchedulerDialog.setStyle(2,R.style.dialog_fragment_device);
			}
			apptSchedulerDialog.show(getActivity().getSupportFragmentManager(), "");
		} 
		else
		{
			Dialogs.showDialogWithOkButton(getActivity(), this.getResources().getString(R.string.ok), this.getResources().getString(R.string.contact_support_title),this.getResources().getString(R.string.contact_support_msg));
		}
	}

	public void cancelTappedFromAppointment(
			AppointmentDto appointment) {
		CommonUtils.trackEventWithCategory(getActivity(),getResources().getString(R.string.user_action),getResources().getString(R.string.schedule_appointment), "Appointment Canceled");
		if (appointment.getOrderType().equalsIgnoreCase("TC")) 
		{
			selectedAppointment = appointment;
			// The cancel request is sent only after the user confirms, through cancelConfirmed.
			showDialogWithApptConfirmCancelButton(
							getActivity(), 
							getResources().getString(R.string.confirm_cancel_title),
							getResources().getString(R.string.confirm_cancel_msg));
		} else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.contact_support_title), getResources().getString(R.string.contact_support_msg));
				}
			});
		}
	}

	public void refreshTappedFromAppointment() {
		Logger.v(CLASS_TAG, "Refresh Appointments Tapped");
		requestAppointmentsFromICOMS(false);		
	}

	/**
	 * Used by the refresh image; refreshTappedFromAppointment does the same work for callers
	 * outside this view.
	 */
	public void refreshTapped() {
		Logger.v(CLASS_TAG, "Refresh Tapped");
		requestAppointmentsFromICOMS(false);
	}
	
	/**
	 * The confirm button dismisses the dialog and then starts the cancel request; the other button
	 * only dismisses it.
	 */
	public void showDialogWithApptConfirmCancelButton(Activity mActivity, String title,String message) {
		Dialogs.showDialogWithOkCancelButton(mActivity, getResources().getString(R.string.confirm_cancellation), getResources().getString(R.string.cancel_cancellation), 
				title, message, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Dialogs.dismissDialog();
						cancelConfirmed();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Dialogs.dismissDialog();
					}
				});
	}
	/**
	 * Passes a chosen date to the open scheduler dialog, which exists only after
	 * rescheduleTappedFromAppointment has created it.
	 */
	public void setCalenderDate(String selectedDateString) {
		apptSchedulerDialog.setCalenderDate(selectedDateString);		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Records a screen view each time the fragment resumes, not only on first creation.
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.schedule_appointment));
	}
}
