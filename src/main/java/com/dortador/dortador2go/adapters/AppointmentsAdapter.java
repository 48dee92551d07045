/*
 * Binds each appointment in a list to a row that shows its date, time window and a tracking view.
 * When the adapter is hosted by an AppointmentsFragment, the row also shows a description plus
 * reschedule, cancel and refresh controls that call back into that fragment. Rows are recycled: a
 * ViewHolder is built and tagged on the view once, its listeners read the holder's current
 * appointment, and each getView call rebinds that appointment and all row contents. The fragment
 * type decides both which child views are looked up and which are later written, so those checks
 * must stay in step.
 */
package com.dortador.dortador2go.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.custom.DortadorWheresMyTechView;
import com.dortador.dortador2go.facades.AppointmentsFacade;
import com.dortador.dortador2go.fragments.AppointmentsFragment;
import com.dortador.dortador2go.requests.AppointmentDto;
import com.dortador.dortador2go.utils.DateUtil;

import java.util.ArrayList;

public class AppointmentsAdapter extends ArrayAdapter<AppointmentDto> {
	private final Context context;
	private ArrayList<AppointmentDto> appointmentsList;
	/**
	 * Appointment for the row being bound by the latest getView call. It is overwritten on every
	 * call, so click listeners use the holder's copy instead of this field.
	 */
	private AppointmentDto appointment;
	private Fragment fragment;
	/**
	 * Layout inflated for every row. It must contain the date, time-window and tracking views, and
	 * also the description and button views when the fragment is an AppointmentsFragment.
	 */
	private int layoutId;

	public AppointmentsAdapter(Context context,
			ArrayList<AppointmentDto> apptList, Fragment fragment, int layoutId) {
		super(context, layoutId, apptList);
		this.context = context;
		this.appointmentsList = apptList;
		this.fragment = fragment;
		this.layoutId = layoutId;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.appointment = appointmentsList.get(position);

		ViewHolder viewHolder;
		LayoutInflater inflater;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Final alias so the anonymous listeners below can capture the holder. They read its
			// appointment field at click time, not at creation.
			final ViewHolder holder = viewHolder;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutId, parent, false);
			// Only AppointmentsFragment rows look up and wire the description and action views.
			// For other fragments those holder fields stay null, which is why every later use of
			// them sits behind the same instanceof check.
			if (fragment instanceof AppointmentsFragment) {
				viewHolder.descLabel = (DortadorTextView) convertView
						.findViewById(R.id.tv_service_installation);
				viewHolder.rescheduleButton = (DortadorTextView) convertView
						.findViewById(R.id.btn_schedule_appointment);
				viewHolder.cancelButton = (DortadorTextView) convertView
						.findViewById(R.id.btn_cancel_appointment);
				viewHolder.refreshButton = (ImageView) convertView
						.findViewById(R.id.img_refresh);

				// The row's own appointment is read from its holder, since views are recycled
				viewHolder.rescheduleButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								((AppointmentsFragment) fragment)
										.rescheduleTappedFromAppointment(holder.appointment);
							}
						});

				viewHolder.cancelButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								((AppointmentsFragment) fragment)
										.cancelTappedFromAppointment(holder.appointment);
							}
						});
				viewHolder.refreshButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								((AppointmentsFragment) fragment)
										.refreshTappedFromAppointment();
							}
						});
			}

			viewHolder.dateLabel = (DortadorTextView) convertView
					.findViewById(R.id.tv_date_label);
			viewHolder.timeWindowLabel = (DortadorTextView) convertView
					.findViewById(R.id.tv_time_window_label);
			viewHolder.wmtView = (DortadorWheresMyTechView) convertView
					.findViewById(R.id.wmt_view);

			// Tagging the holder lets a recycled view skip inflation and the lookups, as in the
			// else branch.
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This must be set on every bind, new or recycled, because the listeners attached at
		// creation read this field to know which appointment the row now shows.
		viewHolder.appointment = appointment;
		if (fragment instanceof AppointmentsFragment) {
			viewHolder.descLabel.setText(descriptionStringForAppointment(this.appointment));
		}
		viewHolder.dateLabel.setText(DateUtil.shortDateFormatter().format(
						appointment.getScheduledStart()));
		if (fragment instanceof AppointmentsFragment) {
			// Buttons are enabled or disabled again on every bind, so a recycled row never keeps
			// the state of the appointment it showed before.
			viewHolder.rescheduleButton
					.setEnabled(!appointment.isTooLateToReschedule());
			viewHolder.cancelButton
					.setEnabled(!appointment.isTooLateToCancel()
							);
			viewHolder.descLabel.setTextColor(context.getResources().getColor(
					R.color.altice_header_text_color));
			viewHolder.descLabel.setFont("OpenSans-Regular.ttf");
		}
		viewHolder.timeWindowLabel.setText(DateUtil.timeSlotStringForAppointment(
						appointment, "-"));
		viewHolder.dateLabel.setFont("OpenSans-Regular.ttf");
		viewHolder.timeWindowLabel.setFont("OpenSans-Regular.ttf");
		viewHolder.wmtView.setAppointment(appointment);

		return convertView;
	}

	@Override
	public int getCount() {
		return appointmentsList.size();
	}

	/**
	 * Builds the row description from the line of business and the order-type description looked
	 * up through AppointmentsFacade. If the lookup returns "Install" and the line of business is
	 * "Video", the result is "Video Install". With no line of business, an order type equal to
	 * "IN" in any case gives "Product Install", and any other order type gives " Install" with a
	 * leading space. When the line of business is null, getOrderType() must not be null, because
	 * equalsIgnoreCase is called on it.
	 */
	public String descriptionStringForAppointment(AppointmentDto appointment) {
		String descLabelText = "";
		String lob = appointment.getLineOfBusiness();
		String order_type = new AppointmentsFacade()
				.workOrderTypeDescFromTypeCode(appointment.getOrderType());
		if (appointment.getLineOfBusiness() != null) {
			descLabelText = lob + " " + order_type;
		} else {
			if (appointment.getOrderType().equalsIgnoreCase("IN")) {
				descLabelText = "Product" + " " + order_type;
			} else {
				descLabelText = " " + order_type;
			}
		}
		return descLabelText;
	}
	/**
	 * Holds the child views and the bound appointment for one recycled row. descLabel,
	 * rescheduleButton, cancelButton and refreshButton are set only for AppointmentsFragment rows.
	 */
	private class ViewHolder {
		DortadorTextView descLabel;
		DortadorTextView dateLabel;
		DortadorTextView timeWindowLabel;
		DortadorTextView rescheduleButton;
		DortadorTextView cancelButton;
		DortadorWheresMyTechView wmtView;
		ImageView refreshButton;
		AppointmentDto appointment;
	}
}
