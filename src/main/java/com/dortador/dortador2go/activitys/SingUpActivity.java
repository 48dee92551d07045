/*
 * Hosts SignUpFragment in activity_signup and turns the action bar's imageButton into an info icon
 * that shows a dialog while it is pressed. The fragment is given the activity, the action bar's
 * layout_sign_up view and the title view, and it is the fragment's showDialog that displays the
 * dialog. A logo tap and the hardware Back key both call the fragment's setOnBackClick rather than
 * finishing the activity.
 */
package com.dortador.dortador2go.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.fragments.SignUpFragment;

/**
 * This activity provides sign up functionality to users.
 */
public class SingUpActivity extends DortadorActivity implements View.OnClickListener {

	private SignUpFragment signUpFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		LinearLayout layoutActionBarLogo = (LinearLayout) mCustomView.findViewById(R.id.layout_actionbar_logo);
		// Declared final so the touch listener below can use it.
		final ImageView infoIcon = (ImageView)mCustomView.findViewById(R.id.imageButton);
		TextView ivBackText = (TextView) mCustomView.findViewById(R.id.back_text);
		ivBackText.setVisibility(View.VISIBLE);
		infoIcon.setBackgroundResource(R.drawable.signup_info_icon);
		// The drawable is set as the background and the image cleared to transparent, so only the
		// info drawable shows.
		infoIcon.setImageResource(android.R.color.transparent);
		infoIcon.setVisibility(View.VISIBLE);
		DortadorTextView mTitleTextView = (DortadorTextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText(R.string.sign_up);
		mTitleTextView.setFont("OpenSans-Bold.ttf");
		layoutActionBarLogo.setOnClickListener(this);
		// load initial fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// layout_sign_up is looked up inside mCustomView here, while the replace below targets the
		// layout_sign_up container in the activity layout; same id, two different views.
		signUpFragment = SignUpFragment.newInstance(SingUpActivity.this, (LinearLayout) mCustomView.findViewById(R.id.layout_sign_up), mTitleTextView);
		fragmentTransaction.replace(R.id.layout_sign_up, signUpFragment,
				"");
		fragmentTransaction.commit();

		infoIcon.setOnTouchListener(new View.OnTouchListener() {

			// Holds the dialog made on the latest ACTION_DOWN so a following ACTION_MOVE can
			// dismiss it.
			private Dialog dialog;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// A new Dialog is created on every ACTION_DOWN, and the fragment is the
				// one that shows it.
				switch (event.getAction()) {

				// A new Dialog is created on each press, replacing the reference to any earlier
				// one.
				case MotionEvent.ACTION_DOWN:
					dialog = new Dialog(SingUpActivity.this);
					signUpFragment.showDialog(view, dialog);
					break;

				// Moving the finger dismisses the dialog; ACTION_UP and other actions are not
				// handled here.
				case MotionEvent.ACTION_MOVE:
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
				}
				
				
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(SingUpActivity.this).reportActivityStart(SingUpActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(SingUpActivity.this).reportActivityStop(SingUpActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_actionbar_logo:
			// simulated back key press
			signUpFragment.setOnBackClick();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// simulated back key press
		signUpFragment.setOnBackClick();
	}
}
