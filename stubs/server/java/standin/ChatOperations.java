/*
 * Part of the stand-in server (see StandInServer): live chat, in SOAP. On chat-url, the operating
 * hours ("chatHours": each weekday's opening and closing time, in GMT) and the address of a chat
 * (GetChatUrl hands out a one-time token, kept in "chatTokens"). On that address, /mobile/chat/
 * chat-service, the chat itself: RequestChat opens a session in "chatSessions", whose "batches"
 * are what the next polls (RetrieveMessages) get, one batch a poll: first the wait information,
 * then the agent ("chatAgent") joining, then the agent's reply to each message the customer posts
 * (PostChatMessage). "transcript" keeps both sides. TerminateChat ends the session; a poll on an
 * ended or unknown session gets the session-not-found error.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

class ChatOperations implements Operations {

	/** The last path segment of the chat address GetChatUrl gives. */
	private static final String CHAT_SERVICE = "chat-service";
	/** How long a poll waits for a batch when none is queued. */
	private static final long HOLD_MILLIS = 300;

	@Override
	public String answer(StandInServer server, String operation, JSONObject request) throws Exception {
		if (!request.has("SOAPAction") || !(operation.equals("chat-url") || operation.equals(CHAT_SERVICE))) {
			return null;
		}
		String action = request.getString("SOAPAction");
		String method = action.substring(action.lastIndexOf('/') + 1);
		JSONObject fields = fields(request.getString("envelope"));
		JSONObject state = server.state;
		switch (operation + " " + method) {
			case "chat-url GetChatOperatingHours":
				return envelope("GetChatOperatingHoursResponse", operatingHours(state));
			case "chat-url GetChatUrl": {
				String token = UUID.randomUUID().toString();
				String siteName = state.getString("chatSiteName");
				state.getJSONObject("chatTokens").put(token, siteName);
				return envelope("GetChatUrlResponse", new JSONObject().put("ChatToken", token)
						.put("ChatUrl", server.origin() + "/mobile/chat/" + CHAT_SERVICE).put("SiteName", siteName));
			}
			case CHAT_SERVICE + " RequestChat":
				return envelope("RequestChatResponse", requestChat(state, fields));
			case CHAT_SERVICE + " RetrieveMessages":
				return envelope("RetrieveMessagesResponse", retrieve(state, fields));
			case CHAT_SERVICE + " PostChatMessage":
			case CHAT_SERVICE + " TerminateChat": {
				JSONObject session = session(state, fields);
				if (session == null) {
					return fault("No chat session " + fields.optString("SessionID"));
				}
				if (method.equals("TerminateChat")) {
					session.put("ended", true);
				} else {
					post(state, session, fields.optString("Body"));
				}
				state.notifyAll();
				return envelope(method + "Response", new JSONObject().put("TransactionResponseData", transaction(fields)));
			}
			default:
				return null;
		}
	}

	/** This week's intervals from today on, each day's hours on that day's date. */
	private static JSONObject operatingHours(JSONObject state) throws Exception {
		JSONObject hours = state.getJSONObject("chatHours");
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		JSONArray intervals = new JSONArray();
		boolean open = false;
		for (int i = 0; i < 7; i++) {
			LocalDate day = today.plusDays(i);
			JSONObject dayHours = hours.optJSONObject(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
			if (dayHours != null) {
				intervals.put(new JSONObject().put("DayOfWeek", day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US))
						.put("StartTime", day + "T" + dayHours.getString("start") + ".000Z")
						.put("EndTime", day + "T" + dayHours.getString("end") + ".000Z"));
				LocalTime now = LocalTime.now(ZoneOffset.UTC);
				open |= i == 0 && now.isAfter(LocalTime.parse(dayHours.getString("start")))
						&& now.isBefore(LocalTime.parse(dayHours.getString("end")));
			}
		}
		return new JSONObject().put("InHoliday", false).put("InOperatingHours", open)
				.put("Intervals", new JSONObject().put("Interval", intervals));
	}

	/** Opens a session for a token this server handed out, on its site. */
	private static JSONObject requestChat(JSONObject state, JSONObject fields) throws Exception {
		JSONObject tokens = state.getJSONObject("chatTokens");
		String token = fields.optString("ChatSessionToken");
		JSONObject reply = new JSONObject();
		if (!tokens.has(token) || !tokens.getString(token).equals(fields.optString("SiteName"))) {
			return reply.put("ResultType", "INVALID_TOKEN").put("TransactionResponseData", transaction(fields));
		}
		tokens.remove(token);
		JSONObject sessions = state.getJSONObject("chatSessions");
		String id = "S" + (sessions.length() + 1);
		JSONObject agent = state.getJSONObject("chatAgent");
		JSONObject customer = new JSONObject().put("email", fields.optString("EMailAddress"))
				.put("firstName", fields.optString("FirstName")).put("lastName", fields.optString("LastName"))
				.put("question", fields.optString("Question")).put("categoryID", fields.optString("CategoryID"))
				.put("productID", fields.optString("ProductID"));
		JSONArray batches = new JSONArray()
				.put(new JSONObject().put("RNChatWaitInformationChangedMessage", new JSONObject()
						.put("ExpectedWaitTimeSeconds", agent.getInt("expectedWaitSeconds"))
						.put("AverageWaitTimeSeconds", agent.getInt("averageWaitSeconds")).put("Position", 1)))
				.put(new JSONObject().put("RNChatParticipantAddedMessage", new JSONObject().put("CreatedTime", now())
						.put("Name", agent.getString("name")).put("Greeting", text(agent.getString("greeting"), customer, ""))));
		sessions.put(id, new JSONObject().put("siteName", fields.getString("SiteName")).put("customer", customer)
				.put("batches", batches).put("transcript", new JSONArray()).put("ended", false));
		return reply.put("ResultType", "SUCCESS").put("SessionID", id).put("TransactionResponseData", transaction(fields));
	}

	/** The next batch, waiting briefly for one when none is queued. */
	private static JSONObject retrieve(JSONObject state, JSONObject fields) throws Exception {
		JSONObject reply = new JSONObject().put("TransactionResponseData", transaction(fields));
		JSONObject session = session(state, fields);
		if (session != null && session.getJSONArray("batches").length() == 0) {
			state.wait(HOLD_MILLIS);
			session = session(state, fields);
		}
		if (session == null) {
			return reply.put("RNChatErrorEndUserOccurredMessageContainer", new JSONObject()
					.put("RNErrorMessages", new JSONObject().put("ErrorCode", "SERVLET_SESSION_NOT_FOUND")));
		}
		JSONArray batches = session.getJSONArray("batches");
		return reply.put("SystemMessages", batches.length() == 0 ? new JSONObject() : batches.remove(0));
	}

	/** Keeps the customer's message and queues the agent's reply to it. */
	private static void post(JSONObject state, JSONObject session, String message) throws Exception {
		String answer = text(state.getJSONObject("chatAgent").getString("reply"), session.getJSONObject("customer"), message);
		session.getJSONArray("transcript").put(new JSONObject().put("customer", message)).put(new JSONObject().put("agent", answer));
		session.getJSONArray("batches").put(new JSONObject().put("RNChatMessagePostedMessage",
				new JSONObject().put("CreatedTime", now()).put("Body", answer)));
	}

	/** The open session the request's header names, or null. */
	private static JSONObject session(JSONObject state, JSONObject fields) throws Exception {
		JSONObject session = state.getJSONObject("chatSessions").optJSONObject(fields.optString("SessionID"));
		return session == null || session.getBoolean("ended") ? null : session;
	}

	private static String text(String template, JSONObject customer, String message) throws Exception {
		return template.replace("{firstName}", customer.getString("firstName")).replace("{message}", message);
	}

	private static JSONObject transaction(JSONObject fields) throws Exception {
		return new JSONObject().put("ClientTransactionID", fields.optString("ClientTransactionID"))
				.put("ClientID", fields.optString("SessionID", "0")).put("ServiceStartTime", now()).put("ServiceFinishTime", now());
	}

	private static String now() {
		return Instant.now().toString();
	}

	/**
	 * Each element's text (or, for an element with no text, its id attribute) by its local name,
	 * the first of a name kept.
	 */
	private static JSONObject fields(String envelope) throws Exception {
		KXmlParser parser = new KXmlParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(envelope));
		JSONObject fields = new JSONObject();
		String name = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				name = parser.getName();
				if (parser.getAttributeValue(null, "id") != null && !fields.has(name)) {
					fields.put(name, parser.getAttributeValue(null, "id"));
				}
			} else if (event == XmlPullParser.TEXT && name != null && !fields.has(name)) {
				fields.put(name, parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				name = null;
			}
		}
		return fields;
	}

	/** The reply's envelope: its body holds the element of the name (the reader takes no namespace). */
	private static String envelope(String name, JSONObject content) throws Exception {
		return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + name + ">" + xml(content)
				+ "</" + name + "></soap:Body></soap:Envelope>";
	}

	private static String fault(String message) {
		return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Client</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	/** An object's keys as elements, in order; an array's entries each as an element of the key's name. */
	private static String xml(JSONObject content) throws Exception {
		StringBuilder xml = new StringBuilder();
		for (Iterator<String> keys = content.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = content.get(key);
			JSONArray values = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
			for (int i = 0; i < values.length(); i++) {
				Object each = values.get(i);
				xml.append('<').append(key).append('>')
						.append(each instanceof JSONObject ? xml((JSONObject) each) : escape(String.valueOf(each)))
						.append("</").append(key).append('>');
			}
		}
		return xml.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
