/*
 * Shows the splash layout while a background task asks PreferencesFacade for the app's service and
 * static data, with this activity as the callback. On success the URL map goes into
 * DortadorApplication and MainActivity is started on the UI thread, closing the splash; failures
 * are only logged. Because the base onCreate may open the no-connection screen for a result,
 * onActivityResult runs the request again after that screen closes.
 */
package com.dortador.dortador2go.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.facades.PreferencesFacade;
import com.dortador.dortador2go.fragments.PreferenceCallbackFragment;
import com.dortador.dortador2go.responses.GetServiceDataResponse;
import com.dortador.dortador2go.utils.Environment;
import com.dortador.dortador2go.utils.Logger;

/**
 * This activity is to show the splash screen to user when application gets
 * launched.
 */

public class SplashActivity extends DortadorActivity implements PreferenceCallbackFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Logger.d("SplashActivity", "getting data with async task");
		// The "" argument is not read by doInBackground; the task only moves the request off the
		// UI thread.
		new GetServiceDataOperation().execute("");
	}

	private class GetServiceDataOperation extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// The request is made on the background thread; the result arrives through the
			// callback methods, not through the task's return value.
			getServicesDataForApp();
			return "getting data";
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * This method sends request to get services data for app and its static
	 * data.
	 */
	public void getServicesDataForApp() {
		Logger.d("SplashActivity", "getServicesDataForApp");
		// This activity serves both as the context and as the PreferenceCallbackFragment that
		// receives the response.
		new PreferencesFacade(this, this).getServicesDataForApp(this, this, Environment.getEnvironment(getApplicationContext()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code and result code starts a new request; the result is not checked.
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the no-connection screen: ask for the data again.
		new GetServiceDataOperation().execute("");
	}

	@Override
	public void getServiceDataResponse(GetServiceDataResponse values) {
		Logger.d("SplashActivity", "getServiceDataResponse");
		// The URL list is stored before MainActivity is started, so the map is set by the time
		// that activity launches.
		DortadorApplication.getInstance().setUrlsMap(values.getUrlMapList());
		// The launch is posted to the UI thread so startActivity and finish run there, whatever
		// thread delivered the response.
		runOnUiThread(new Runnable() {
			public void run() {
				Logger.d("SplashActivity", "stargting MainActivity");
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void getServiceDataFailWithErrorText(String errorString) {
		// Only logged: the splash screen stays up and no new request is started.
		Logger.w("ServiceDataFailWithErrorText",errorString);
	}

	@Override
	public void getStaticDataFailWithErrorText(String errorString) {
		Logger.w("StaticDataFailWithErrorText",errorString);
	}
	
}
