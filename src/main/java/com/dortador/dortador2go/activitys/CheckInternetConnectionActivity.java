/*
 * Shows a blocking no-connection screen that polls connectivity after the user taps "try again"
 * and closes itself once a connection appears. The tap hides the retry text, shows the progress
 * bar and starts a 3-second timer whose ticks check connectivity every 50 ms. A tick that finds a
 * connection finishes the activity, and if the launch extras carry "from" as true it first sets
 * RESULT_CANCELED. If the timer runs out while still offline, the retry text comes back so the
 * user can start another round.
 */
package com.dortador.dortador2go.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.ConnectivityUtil;

/**
 * This activity must be launched when device has no connectivity.
 */
public class CheckInternetConnectionActivity extends Activity {

	private DortadorTextView tvTryAgain;
	private ProgressBar pbProgressBar;
	private ConnectivityCountDownTimer connectivityCountDownTimer;
	private Bundle data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_internet);
		if (CommonUtils.isTablet(getApplicationContext())) {
			CommonUtils.unlockOrientation(CheckInternetConnectionActivity.this);
		} else {
			CommonUtils.lockOrientationPortrait(CheckInternetConnectionActivity.this);
		}
		pbProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvTryAgain = (DortadorTextView) findViewById(R.id.try_again);
		data = getIntent().getExtras();
		// 3 * 1000 ms in total with a 50 ms interval gives about 60 connectivity checks for each
		// tap of "try again".
		connectivityCountDownTimer = new ConnectivityCountDownTimer(3 * 1000, 50);
		tvTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvTryAgain.setVisibility(View.INVISIBLE);
				pbProgressBar.setVisibility(View.VISIBLE);
				connectivityCountDownTimer.start();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(CheckInternetConnectionActivity.this).reportActivityStart(CheckInternetConnectionActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(CheckInternetConnectionActivity.this).reportActivityStop(CheckInternetConnectionActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer here stops later ticks from calling finish or changing views after
		// the activity is destroyed.
		connectivityCountDownTimer.cancel();
	}

	/**
	 * Left empty so Back cannot dismiss the screen, leaving a restored connection as the only way
	 * out.
	 */
	@Override
	public void onBackPressed() {
		//do nothing
	}

	public class ConnectivityCountDownTimer extends CountDownTimer {

		public ConnectivityCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick rechecks connectivity, keeping the spinner up while offline and finishing
			// on the first tick that finds a connection.
			if(!ConnectivityUtil.hasConnection(getApplicationContext())) {
				tvTryAgain.setVisibility(View.INVISIBLE);
				pbProgressBar.setVisibility(View.VISIBLE);
			}else {
				// DortadorActivity.checkConnectivity puts "from" in the extras only for
				// SplashActivity, which started this screen for a result and so receives it in
				// onActivityResult.
				if(data != null && data.getBoolean("from")) {
					setResult(Activity.RESULT_CANCELED);
				}
				finish();
			}
		}

		@Override
		public void onFinish() {
			// Final check at timeout: while still offline the spinner is swapped back for the
			// retry text, so another tap can restart the timer.
			if(!ConnectivityUtil.hasConnection(getApplicationContext())) {
				tvTryAgain.setVisibility(View.VISIBLE);
				pbProgressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

}
