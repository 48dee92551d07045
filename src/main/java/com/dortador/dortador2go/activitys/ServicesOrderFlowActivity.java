/*
 * Hosts ServicesOrderFlowFragment under the custom action bar with the fixed title "Premium
 * Channels". A logo tap finishes the activity outright, while the hardware Back key is handed to
 * the fragment's setOnBackClick, so the two controls can behave differently and the fragment
 * decides what Back does.
 */
package com.dortador.dortador2go.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.fragments.ServicesOrderFlowFragment;

/**
 * This activity is used to order / manage services.
 */
public class ServicesOrderFlowActivity extends DortadorActivity implements View.OnClickListener {

	private ServicesOrderFlowFragment serviceOrderFlowFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_layout);
		LinearLayout layoutActionBarLogo = (LinearLayout) mCustomView.findViewById(R.id.layout_actionbar_logo);
		// The listener is set before the title is filled in; only the logo id is acted on in
		// onClick.
		layoutActionBarLogo.setOnClickListener(this);
		TextView ivBackText = (TextView) mCustomView.findViewById(R.id.back_text);
		ivBackText.setVisibility(View.VISIBLE);
		DortadorTextView mTitleTextView = (DortadorTextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText("Premium Channels");
		mTitleTextView.setFont("OpenSans-Bold.ttf");
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Created with its no-argument constructor; no title view or other arguments are passed
		// in.
		serviceOrderFlowFragment = new ServicesOrderFlowFragment();
		// Placed into the layout_forgot_password container, the fragment slot of the shared
		// activity_common_layout.
		fragmentTransaction.replace(R.id.layout_forgot_password, serviceOrderFlowFragment, "");
		fragmentTransaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(ServicesOrderFlowActivity.this).reportActivityStart(ServicesOrderFlowActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(ServicesOrderFlowActivity.this).reportActivityStop(ServicesOrderFlowActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Only the logo id is handled; a tap on it closes the activity without consulting the
		// fragment.
		switch (v.getId()) {
		case R.id.layout_actionbar_logo:
			// simulate the back key
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Routed to the fragment instead of super.onBackPressed, so Back never finishes the
		// activity by itself.
		serviceOrderFlowFragment.setOnBackClick();
	}
}
