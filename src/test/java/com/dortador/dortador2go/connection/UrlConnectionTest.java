/*
 * Drives the app's network layer end to end against the test server. The test class is itself the
 * callback for both the preferences facade and the RESTful handler, so each callback only stores
 * what it receives in a field. Each test then polls those fields with waitFor until the
 * asynchronous request has answered. Credentials are saved before every test, as the app's start
 * does. The first test checks the URL map and the lists written to the database, then sends a
 * second static-data request with the stored timestamp. The second test checks that a 404 reaches
 * onFailure as its mapped message.
 */
package com.dortador.dortador2go.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.facades.BaseFacade;
import com.dortador.dortador2go.facades.PreferencesFacade;
import com.dortador.dortador2go.fragments.PreferenceCallbackFragment;
import com.dortador.dortador2go.parsers.GetStaticDataParser;
import com.dortador.dortador2go.requests.GetServiceAndStaticDataRequest;
import com.dortador.dortador2go.responses.GetServiceDataResponse;
import com.dortador.dortador2go.responses.GetStaticDataResponse;
import com.dortador.dortador2go.utils.ApplicationSecurity;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Environment;
import com.dortador.dortador2go.utils.ErrorMsgConstant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The splash's two requests, as PreferencesFacade sends them, and an HTTP error, against the stand-in server. */
public class UrlConnectionTest extends AppTestCase implements PreferenceCallbackFragment, BaseFacade {

	/**
	 * Set by getServiceDataResponse; null means the service-data reply has not arrived yet, and
	 * requestStartData waits on that.
	 */
	private GetServiceDataResponse serviceData;
	/**
	 * Last error text from any of the three failure callbacks. They share this one field, so only
	 * the message tells which path failed.
	 */
	private String error;
	/**
	 * Raw response of the last onSuccess, which the test parses itself.
	 */
	private Object reply;

	@Before
	public void storeCredentials() {
		// As DortadorActivity does on every start.
		ApplicationSecurity appSecurity = new ApplicationSecurity(app);
		appSecurity.setKey("USER_ID_PLACEHOLDER", "UserID");
		appSecurity.setKey("PASSWORD_PLACEHOLDER", "User_password");
	}

	@Override
	public void getServiceDataResponse(GetServiceDataResponse response) {
		serviceData = response;
	}

	@Override
	public void getServiceDataFailWithErrorText(String errorText) {
		error = errorText;
	}

	@Override
	public void getStaticDataFailWithErrorText(String errorText) {
		error = errorText;
	}

	@Override
	public void onSuccess(int requestCode, Object response) {
		reply = response;
	}

	@Override
	public void onFailure(int requestCode, String errorText) {
		error = errorText;
	}

	private void requestStartData() {
		// Cleared first so the wait below cannot pass on a reply left over from an earlier call.
		serviceData = null;
		new PreferencesFacade(app, this).getServicesDataForApp(app, this, Environment.PRD);
		// Both conditions must hold: the service-data callback alone does not mean the
		// has_static_data flag is already set.
		waitFor(() -> serviceData != null && CommonUtils.getSharedPrefBooleanValue(app, "has_static_data", false));
	}

	@Test
	public void splashRequestsGiveTheUrlMapAndStoreTheStaticLists() {
		requestStartData();
		assertEquals(server.origin() + "/mobile/login-url", serviceData.getUrlMapList().get("login-url"));
		DbManager db = DbManager.getInstance(app);
		assertEquals("TV-MA", db.getTvRatingsList().get(7));
		assertEquals("R", db.getMovieRatingsList().get(4));
		assertEquals(5, db.getSecretQuestionsList().size());

		// Asked again with the timestamp it stored, the server has nothing newer for it.
		new RestfulHandler(app, this, 0, new GetServiceAndStaticDataRequest().getJsonForGetStaticData(
				String.valueOf(CommonUtils.getSharedPrefIntValue(app, "static_data_timestamp", 0))),
				serviceData.getUrlMapList().get("login-url").replace("login-url", "getStaticData"), 1);
		// waitFor hands back the lambda's value once it is non-null, here the raw reply. The
		// request above builds its URL from the login-url entry by swapping the last path word for
		// getStaticData, so it stays on the same origin.
		GetStaticDataResponse again = (GetStaticDataResponse) new GetStaticDataParser().parse(app, waitFor(() -> reply));
		assertFalse(again.getHasUpdateData());
	}

	@Test
	public void anHttpErrorStatusReachesOnFailureWithItsText() {
		// An empty JSON body goes to a path the server does not serve, so the HTTP status, not the
		// body, decides the failure.
		new RestfulHandler(app, this, 0, new JSONObject(), server.origin() + "/NoSuchService/noSuchOperation", 1);
		assertEquals(ErrorMsgConstant.ERROR_MESSAGE_404, waitFor(() -> error));
	}
}
