/*
 * Part of the stand-in server (see StandInServer): troubleshooting. Which services an account has
 * is read from the state's "services" (each detail's "active" flag, keyed by the 13-digit account
 * number). "equipment" holds each account's equipment, keyed the same way: its item (VIDEO, MODEM
 * or MTA, checked only while its service is active), its key and its "condition": OK, or
 * NEEDS_TROUBLESHOOTING or NEEDS_TECHNICIAN with the issue and the work order's problem code.
 * "troubleshootingSteps" holds the self-help steps of each service.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class TroubleshootingOperations implements Operations {

	/** Each equipment item and the service detail it belongs to. */
	private static final String[][] SERVICES = {{"VIDEO", "cableDetail"}, {"MODEM", "hsiDetail"}, {"MTA", "phoneDetail"}};

	@Override
	public String answer(StandInServer server, String operation, JSONObject request) throws Exception {
		JSONObject state = server.state;
		switch (operation) {
			case "get-account-services-summary-url":
				return StandInServer.reply("getServicesSummaryForAccountRes",
						summary(state, request.getJSONObject("getServicesSummaryForAccountReq")));
			case "make-house-call-url":
				return StandInServer.reply("makeHouseCallRes", houseCall(state, request.getJSONObject("makeHouseCallReq")));
			case "get-troubleshooting-steps-url": {
				JSONObject reply = StandInServer.ok("SUCCESS");
				JSONObject steps = state.getJSONObject("troubleshootingSteps");
				for (String service : new String[] {"videoTroubleshootingSteps", "internetTroubleshootingSteps", "phoneTroubleshootingSteps"}) {
					reply.put(service, steps.getJSONObject(service));
				}
				return StandInServer.reply("getStaticTroubleshootingInfoRes", reply);
			}
			default:
				return null;
		}
	}

	/** Which of TV, Internet, Phone and Security the account has. */
	private static JSONObject summary(JSONObject state, JSONObject request) throws Exception {
		String account = AppointmentOperations.account13(state, request);
		JSONObject services = account == null ? null : state.getJSONObject("services").optJSONObject(account);
		if (services == null) {
			return StandInServer.failed("NO_CURRENT_SERVICES_FOUND");
		}
		return StandInServer.ok("CURRENT_SERVICES_FOUND").put("summary", new JSONObject()
				.put("hasVideo", active(services, "cableDetail")).put("hasHSI", active(services, "hsiDetail"))
				.put("hasPhone", active(services, "phoneDetail")).put("hasSecurity", active(services, "securityDetail")));
	}

	/**
	 * A remote check of the equipment of the account's active services: each item is a message
	 * (no issue), a trouble call (a technician must come) or a troubleshoot (self-help steps).
	 */
	private static JSONObject houseCall(JSONObject state, JSONObject request) throws Exception {
		String account = AppointmentOperations.account13(state, request);
		JSONObject services = account == null ? null : state.getJSONObject("services").optJSONObject(account);
		if (services == null) {
			return StandInServer.failed("ACCOUNT_NOT_FOUND");
		}
		JSONArray messages = new JSONArray();
		JSONArray troubleCalls = new JSONArray();
		JSONArray troubleShoots = new JSONArray();
		JSONArray equipment = state.getJSONObject("equipment").optJSONArray(account);
		for (int i = 0; equipment != null && i < equipment.length(); i++) {
			JSONObject item = equipment.getJSONObject(i);
			for (String[] service : SERVICES) {
				if (service[0].equals(item.getString("equipmentItem")) && active(services, service[1])) {
					String condition = item.getString("condition");
					JSONObject action = new JSONObject().put("equipmentKey", item.getString("equipmentKey"))
							.put("equipmentItem", item.getString("equipmentItem"))
							.put("issueCode", item.optString("issueCode", "NO_ISSUE")).put("woProblemCode", item.optString("woProblemCode"));
					(condition.equals("NEEDS_TECHNICIAN") ? troubleCalls : condition.equals("NEEDS_TROUBLESHOOTING") ? troubleShoots : messages).put(action);
				}
			}
		}
		return StandInServer.ok("HOUSE_CALL_COMPLETED").put("houseCallResult", new JSONObject()
				.put("actionMessageList", new JSONObject().put("item", messages))
				.put("actionTroubleCallList", new JSONObject().put("item", troubleCalls))
				.put("actionTroubleShootList", new JSONObject().put("item", troubleShoots)));
	}

	private static boolean active(JSONObject services, String detail) {
		JSONObject service = services.optJSONObject(detail);
		return service != null && service.optBoolean("active");
	}
}
