package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.utils.CommonUtils;

/**
 * Contact Us's Call Us tab: the phone numbers to call and the client id to give the agent, as the
 * tablet Contact Us page shows them.
 */
public class ActivityLogFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_activity_log, container, false);
		DortadorTextView squarePhoneNumbers = (DortadorTextView) rootView.findViewById(R.id.square_phone);
		squarePhoneNumbers.setBackgroundColor(getResources().getColor(R.color.altice_primary_blue_was_dortador_green));
		DortadorTextView clientId = (DortadorTextView) rootView.findViewById(R.id.tv_client_id_label);
		clientId.setText(CommonUtils.getShortIdForVendor());
		return rootView;
	}
}
