/*
 * Part of the stand-in server (see StandInServer): My Services. The services of an account, its
 * premium channel and speed orders, its service address, the services' pages and the buy-flow
 * page. The state's "services" hold each account's services, keyed by the 13-digit account number
 * (the site as four digits, then the 9-digit number): "cableDetail", "hsiDetail", "phoneDetail" and
 * "securityDetail", each "available" and "active" with the flags the app reads, the TV's premium
 * channels as the codes in "premiums" and the Internet's tier as "speedCode". "premiumChannels" and
 * "internetSpeeds" are what the provider sells; "serviceAddresses" hold each account's address;
 * "serviceOrders" the orders the server has taken, numbered from "nextWorkOrderNumber";
 * "servicePages" the page of each com-* key.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class ServiceOperations implements Operations {

	/** The detail keys of the services, with the names the buy-flow page gives them. */
	private static final String[][] SERVICES = {
		{"cableDetail", "Television"}, {"hsiDetail", "Internet"}, {"phoneDetail", "Phone"}, {"securityDetail", "Home Security"},
	};

	@Override
	public String answer(StandInServer server, String operation, JSONObject request) throws Exception {
		JSONObject state = server.state;
		switch (operation) {
			case "get-services-for-account-url":
				return StandInServer.reply("getServicesForAccountRes",
						servicesForAccount(state, accountNumber(request.getJSONObject("getServicesForAccountReq"))));
			case "add-premiums-url": {
				JSONObject order = request.getJSONObject("addPremiumChannelsReq");
				return StandInServer.reply("addPremiumChannelsRes",
						addPremiums(state, accountNumber(order), order.optString("channelServiceCodes")));
			}
			case "upgrade-speed-url": {
				JSONObject order = request.getJSONObject("upgradeInternetSpeedReq");
				return StandInServer.reply("upgradeInternetSpeedRes",
						upgradeSpeed(state, accountNumber(order), order.optString("upgradeSpeedServiceCode")));
			}
			case "get-customer-address-url":
				return StandInServer.reply("getCustomerAddressRes",
						address(state, request.getJSONObject("getCustomerAddressReq")));
			case "mobile-buyflow-url":
				return buyFlowPage(state, request.optJSONObject("query") == null ? new JSONObject() : request.getJSONObject("query"));
			default: {
				JSONObject page = state.getJSONObject("servicePages").optJSONObject(operation);
				return page == null ? null : page(page.getString("title"), "<p>" + page.getString("text") + "</p>");
			}
		}
	}

	/** Each service as the app reads it, with the premiums and speeds the account can still add. */
	private static JSONObject servicesForAccount(JSONObject state, String accountNumber) throws Exception {
		JSONObject services = services(state, accountNumber);
		if (services == null) {
			return StandInServer.failed("ACCOUNT_NOT_FOUND");
		}
		JSONObject overview = new JSONObject();
		for (String[] service : SERVICES) {
			if (services.has(service[0])) {
				overview.put(service[0], new JSONObject(services.getJSONObject(service[0]).toString()));
			}
		}
		JSONObject cable = overview.optJSONObject("cableDetail");
		if (cable != null) {
			JSONArray premiums = cable.optJSONArray("premiums");
			cable.remove("premiums");
			JSONArray available = new JSONArray();
			JSONArray channels = state.getJSONArray("premiumChannels");
			for (int i = 0; i < channels.length(); i++) {
				if (!contains(premiums, channels.getJSONObject(i).getString("serviceCode"))) {
					available.put(channels.getJSONObject(i));
				}
			}
			cable.put("availablePremiums", available);
		}
		JSONObject hsi = overview.optJSONObject("hsiDetail");
		if (hsi != null) {
			JSONObject current = speed(state, (String) hsi.remove("speedCode"));
			JSONArray available = new JSONArray();
			JSONArray speeds = state.getJSONArray("internetSpeeds");
			for (int i = 0; current != null && i < speeds.length(); i++) {
				JSONObject speed = speeds.getJSONObject(i);
				if (speed.getInt("speed") > current.getInt("speed")) {
					double cost = Math.round((speed.getDouble("monthlyPrice") - current.getDouble("monthlyPrice")) * 100) / 100.0;
					available.put(new JSONObject().put("serviceCode", speed.getString("serviceCode")).put("speed", speed.getInt("speed"))
							.put("cost", cost).put("description", speed.getString("description")));
				}
			}
			if (current != null) {
				hsi.put("currentSpeed", new JSONObject().put("speed", current.getInt("speed")));
			}
			hsi.put("availableSpeeds", available);
		}
		return StandInServer.ok("SUCCESS").put("servicesOverview", overview);
	}

	/**
	 * Adds the premium channels (codes joined by commas) to the account's active TV; each must be
	 * sold and not yet on the account.
	 */
	private static JSONObject addPremiums(JSONObject state, String accountNumber, String codes) throws Exception {
		JSONObject services = services(state, accountNumber);
		JSONObject cable = services == null ? null : services.optJSONObject("cableDetail");
		if (cable == null || !cable.optBoolean("active") || codes.trim().isEmpty()) {
			return StandInServer.failed("ORDER_FAILED");
		}
		JSONArray premiums = cable.getJSONArray("premiums");
		JSONArray added = new JSONArray();
		for (String code : codes.split(",")) {
			String trimmed = code.trim();
			if (premium(state, trimmed) == null || contains(premiums, trimmed) || contains(added, trimmed)) {
				return StandInServer.failed("ORDER_FAILED");
			}
			added.put(trimmed);
		}
		for (int i = 0; i < added.length(); i++) {
			premiums.put(added.getString(i));
		}
		return submitted(state, accountNumber, "add-premiums", added);
	}

	/** Moves the account's active Internet to the tier of the code, which must be a faster one. */
	private static JSONObject upgradeSpeed(JSONObject state, String accountNumber, String code) throws Exception {
		JSONObject services = services(state, accountNumber);
		JSONObject hsi = services == null ? null : services.optJSONObject("hsiDetail");
		JSONObject current = hsi == null ? null : speed(state, hsi.optString("speedCode"));
		JSONObject wanted = speed(state, code);
		if (current == null || !hsi.optBoolean("active") || wanted == null || wanted.getInt("speed") <= current.getInt("speed")) {
			return StandInServer.failed("ORDER_FAILED");
		}
		hsi.put("speedCode", code);
		return submitted(state, accountNumber, "upgrade-speed", new JSONArray().put(code));
	}

	/** Keeps the order under the next work order number, which the reply gives. */
	private static JSONObject submitted(JSONObject state, String accountNumber, String type, JSONArray codes) throws Exception {
		String workOrderNumber = String.valueOf(state.getInt("nextWorkOrderNumber"));
		state.put("nextWorkOrderNumber", state.getInt("nextWorkOrderNumber") + 1);
		state.getJSONArray("serviceOrders").put(new JSONObject().put("workOrderNumber", workOrderNumber)
				.put("accountNumber", accountNumber).put("type", type).put("serviceCodes", codes));
		return StandInServer.ok("ORDER_SUBMITTED").put("workOrderNumber", workOrderNumber);
	}

	/** The account's service address, with its site and account number. */
	private static JSONObject address(JSONObject state, JSONObject request) throws Exception {
		String accountNumber = accountNumber(request);
		JSONObject address = accountNumber == null ? null : state.getJSONObject("serviceAddresses").optJSONObject(accountNumber);
		if (address == null) {
			return StandInServer.failed("ACCOUNT_NOT_FOUND");
		}
		return StandInServer.ok("SUCCESS").put("address", new JSONObject(address.toString())
				.put("siteID", request.optString("siteID")).put("accountNumber", accountNumber));
	}

	/**
	 * The buy-flow page for the customer its query names: the name, the address and the services
	 * the account can still order; without a customer, the page alone.
	 */
	private static String buyFlowPage(JSONObject state, JSONObject query) throws Exception {
		StringBuilder body = new StringBuilder();
		if (query.has("first_name")) {
			body.append("<p>" + query.optString("first_name") + " " + query.optString("last_name") + "</p><p>" + query.optString("street_address")
					+ ", " + query.optString("city") + ", " + query.optString("state") + " " + query.optString("zipcode") + "</p>");
		}
		body.append("<p>Services you can add:");
		JSONObject services = services(state, query.optString("account_number"));
		for (String[] service : SERVICES) {
			JSONObject detail = services == null ? null : services.optJSONObject(service[0]);
			if (detail != null && detail.optBoolean("available") && !detail.optBoolean("active")) {
				body.append(" ").append(service[1]);
			}
		}
		return page("Order a service", body.append("</p>").toString());
	}

	/** The 13-digit account number of a request's site and 9-digit number, or null. */
	private static String accountNumber(JSONObject request) {
		String site = request.optString("siteID");
		String number = request.optString("accountNumber9");
		return site.matches("[0-9]{1,4}") && number.matches("[0-9]{9}") ? String.format("%04d", Integer.parseInt(site)) + number : null;
	}

	private static JSONObject services(JSONObject state, String accountNumber) throws Exception {
		return accountNumber == null ? null : state.getJSONObject("services").optJSONObject(accountNumber);
	}

	private static JSONObject premium(JSONObject state, String code) throws Exception {
		return find(state.getJSONArray("premiumChannels"), code);
	}

	private static JSONObject speed(JSONObject state, String code) throws Exception {
		return find(state.getJSONArray("internetSpeeds"), code);
	}

	private static JSONObject find(JSONArray offers, String code) throws Exception {
		for (int i = 0; i < offers.length(); i++) {
			if (offers.getJSONObject(i).getString("serviceCode").equals(code)) {
				return offers.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONArray codes, String code) throws Exception {
		for (int i = 0; codes != null && i < codes.length(); i++) {
			if (codes.getString(i).equals(code)) {
				return true;
			}
		}
		return false;
	}


	private static String page(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}
}
