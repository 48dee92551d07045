/*
 * Part of the stand-in server (see StandInServer): Contact Us and local stores. The reasons the
 * chat and e-mail forms offer ("contactQuestions"), the contact e-mails the server has received
 * ("contactEmails"), and the stores ("localStores") found by a zip code's position
 * ("zipPositions") or by an account's service zip ("storeAccounts", keyed "siteID/accountNumber9").
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ContactOperations implements Operations {

	/** Stores farther than this, the widest distance the app offers, are not "near". */
	private static final double MAX_MILES = 200;

	@Override
	public String answer(StandInServer server, String operation, JSONObject request) throws Exception {
		JSONObject state = server.state;
		switch (operation) {
			case "rightnow-questions-url":
				return StandInServer.reply("getRightnowQuestionsRes", questions(state,
						request.getJSONObject("getRightnowQuestionsReq").optString("questionMethodType")));
			case "contactus-email-url":
				return new JSONObject().put("contactusResponse", contactEmail(state, request.getJSONObject("contactusRequest"))).toString();
			case "local-offices-url":
				return StandInServer.reply("getLocalOfficesRes", localOffices(state, request.getJSONObject("getLocalOfficesReq")));
			default:
				return null;
		}
	}

	/** The active reasons of the type (CHAT or EMAIL), in their order. */
	private static JSONObject questions(JSONObject state, String type) throws Exception {
		JSONArray all = state.getJSONArray("contactQuestions");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject question = all.getJSONObject(i);
			if (question.getString("questionType").equals(type) && "Y".equals(question.optString("activeStatus"))) {
				found.add(question);
			}
		}
		found.sort((a, b) -> Integer.compare(a.optInt("questionOrder"), b.optInt("questionOrder")));
		return StandInServer.ok(found.isEmpty() ? "NO_DATA_FOUND" : "DATA_FOUND").put("rightnowQuestionList", new JSONArray(found));
	}

	/** Keeps an e-mail that names its sender's address, subject and text; the status says which. */
	private static JSONObject contactEmail(JSONObject state, JSONObject request) throws Exception {
		JSONObject email = request.optJSONObject("emailData");
		String message;
		if (email == null || email.optString("emailAddress").isEmpty() || email.optString("subject").isEmpty()
				|| email.optString("body").isEmpty()) {
			message = "Failure: the e-mail needs an address, a subject and a message";
		} else {
			state.getJSONArray("contactEmails").put(request);
			message = "Success";
		}
		return new JSONObject().put("status", new JSONObject().put("message", message));
	}

	/**
	 * The stores within MAX_MILES of the zip code's position, or of the account's service zip,
	 * nearest first, each with its distance in miles.
	 */
	private static JSONObject localOffices(JSONObject state, JSONObject request) throws Exception {
		String zip = request.has("zip") ? request.getString("zip")
				: state.getJSONObject("storeAccounts").optString(request.optString("siteID") + "/" + request.optString("accountNumber9"));
		JSONObject position = state.getJSONObject("zipPositions").optJSONObject(zip.length() > 5 ? zip.substring(0, 5) : zip);
		List<JSONObject> near = new ArrayList<>();
		JSONArray stores = state.getJSONArray("localStores");
		for (int i = 0; position != null && i < stores.length(); i++) {
			JSONObject store = stores.getJSONObject(i);
			double miles = miles(position.getDouble("lat"), position.getDouble("lng"), store.getDouble("lat"), store.getDouble("lng"));
			if (miles <= MAX_MILES) {
				near.add(new JSONObject(store.toString()).put("distance", Math.round(miles * 10) / 10.0));
			}
		}
		if (near.isEmpty()) {
			return StandInServer.ok("NO_OFFICES_FOUND");
		}
		near.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
		return StandInServer.ok("OFFICES_FOUND").put("localOffices", new JSONArray(near));
	}

	/** The great-circle distance in miles. */
	private static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
