/*
 * Feeds JSON reply texts straight to ParserHelper and the parsers, with no screens or server, and
 * checks how success and status are read. parseServiceResponse is the shared step: it yields null
 * when the status is missing, and a parser turns that into a failed response. The login parser
 * also replaces a failure's status and reads the user's fields.
 */
package com.dortador.dortador2go.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.responses.FindUserResponse;
import com.dortador.dortador2go.responses.LoginResponse;
import com.dortador.dortador2go.responses.ServiceResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The success/status reading that every JSON parser rests on, fed reply texts as UrlConnection hands them over. */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

	/**
	 * The Robolectric application supplies the context the parsers need for their strings.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void serviceResponseNeedsBothSuccessAndStatus() throws Exception {
		ServiceResponse response = new ParserHelper().parseServiceResponse(
				new JSONObject("{\"success\":false,\"status\":\"USER_NOT_FOUND\"}"));
		assertFalse(response.isSuccess);
		assertEquals("USER_NOT_FOUND", response.getStatus());
		// A reply with success but no status gives no ServiceResponse at all.
		assertNull(new ParserHelper().parseServiceResponse(new JSONObject("{\"success\":true}")));
		// A parser takes a reply without them as a failure.
		FindUserResponse profile = (FindUserResponse) new ProfileParser().parse(context, "{\"findUserRes\":{\"success\":true}}");
		assertFalse(profile.getServiceResponse().isSuccess);
	}

	@Test
	public void failedLoginGetsTheLoginFailedStatus() {
		LoginResponse response = (LoginResponse) new LoginParser().parse(context,
				"{\"loginRes\":{\"success\":false,\"status\":\"INVALID_PASSWORD\"}}");
		assertFalse(response.getServiceResponse().isSuccess);
		// A failed login's status is replaced by the login_failed string, whatever status the
		// server sent.
		assertEquals(context.getString(R.string.login_failed), response.getServiceResponse().getStatus());
	}

	@Test
	public void successfulLoginReadsTheUserAndItsSecondaryUsers() {
		LoginResponse response = (LoginResponse) new LoginParser().parse(context,
				"{\"loginRes\":{\"success\":true,\"status\":\"SUCCESS\",\"user\":{\"username\":\"jdoe\","
						+ "\"firstName\":\"Jane\",\"icomsSiteID\":42,\"primary\":true,\"secondaryUsers\":[\"kid1\",\"kid2\"]}}}");
		assertTrue(response.getServiceResponse().isSuccess);
		assertEquals("SUCCESS", response.getServiceResponse().getStatus());
		assertEquals("jdoe", response.getUsername());
		// The numeric site ID 42 is read back as the string "42".
		assertEquals("42", response.getSiteid());
		assertEquals(2, response.getSecondaryUserList().size());
	}
}
