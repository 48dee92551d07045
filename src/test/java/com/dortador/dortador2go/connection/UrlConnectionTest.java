package com.dortador.dortador2go.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.dortador.dortador2go.connectionhandlers.RestfulHandler;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.facades.BaseFacade;
import com.dortador.dortador2go.parsers.GetServiceDataParser;
import com.dortador.dortador2go.parsers.GetStaticDataParser;
import com.dortador.dortador2go.requests.GetServiceAndStaticDataRequest;
import com.dortador.dortador2go.responses.GetServiceDataResponse;
import com.dortador.dortador2go.responses.GetStaticDataResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.ErrorMsgConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The splash's two requests, sent as PreferencesFacade sends them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UrlConnectionTest implements BaseFacade {

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private Object reply;
	private String error;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0);
		System.setProperty("dortador.server", server.origin());
	}

	@After
	public void stopServer() {
		System.clearProperty("dortador.server");
		server.stop();
	}

	@Override
	public void onSuccess(int requestCode, Object response) {
		reply = response;
	}

	@Override
	public void onFailure(int requestCode, String error) {
		this.error = error;
	}

	private void send(JSONObject body, String path) {
		reply = null;
		error = null;
		new RestfulHandler(context, this, 0, body, "https://ws.cableco.example/wl12/mobile-ws/rest/" + path,
				CommonUtils.serverAuthUsername("ALLSRVCRD", context), CommonUtils.serverAuthPassword("ALLSRVCRD", context), 1);
		for (int i = 0; i < 500 && reply == null && error == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private GetStaticDataResponse storeStaticData(String timestamp) {
		send(new GetServiceAndStaticDataRequest().getJsonForGetStaticData(timestamp), "DataService/getStaticData");
		GetStaticDataResponse staticData = (GetStaticDataResponse) new GetStaticDataParser().parse(context, reply);
		if (staticData.getHasUpdateData()) {
			DbManager db = DbManager.getInstance(context);
			db.open();
			db.dropAndCreateStaticDataTables();
			db.storeStaticDatatoDB(staticData);
			db.close();
		}
		return staticData;
	}

	@Test
	public void splashRequestsGiveTheUrlMapAndStoreTheStaticLists() {
		send(new GetServiceAndStaticDataRequest().getJsonForgetServiceData(), "ConstantsService/getServiceData");
		GetServiceDataResponse serviceData = (GetServiceDataResponse) new GetServiceDataParser().parse(context, reply);
		assertEquals(server.origin() + "/mobile/login-url", serviceData.getUrlMapList().get("login-url"));
		assertNotNull(serviceData.getUrlMapList().get("chat-url"));

		GetStaticDataResponse staticData = storeStaticData("");
		assertTrue(staticData.getHasUpdateData());
		DbManager db = DbManager.getInstance(context);
		assertEquals("TV-MA", db.getTvRatingsList().get(7));
		assertEquals("R", db.getMovieRatingsList().get(4));
		assertEquals(5, db.getSecretQuestionsList().size());

		assertFalse(storeStaticData(String.valueOf(staticData.getTimeStamp())).getHasUpdateData());
		assertEquals(8, db.getTvRatingsList().size());
	}

	@Test
	public void anHttpErrorStatusReachesOnFailureWithItsText() {
		send(new JSONObject(), "NoSuchService/noSuchOperation");
		assertEquals(ErrorMsgConstant.ERROR_MESSAGE_404, error);
	}
}
