/*
 * Part of the stand-in server (see StandInServer): technician appointments. The state's
 * "appointments" hold each account's work orders, keyed by its 13-digit number: an order booked
 * into a time slot has its "date" (yyyy-MM-dd, the site's day) and "timeSlot" code; the data files
 * give "inDays" instead, days from the day the server first reads them. A trouble call just
 * submitted has no date until it is booked. "appointmentCalendar" holds the site's time zone,
 * how many days ahead slots are offered, and the day's time slots with how many technicians each
 * has: a slot is open on a day while fewer orders of any account are booked into it.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

class AppointmentOperations implements Operations {

	private static final DateTimeFormatter YYYYMMDD = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

	/** The equipment each line of business is checked with, as make-house-call names it. */
	private static final String[][] LINES = {{"VIDEO", "C"}, {"MODEM", "D"}, {"MTA", "T"}};

	@Override
	public String answer(StandInServer server, String operation, JSONObject request) throws Exception {
		JSONObject state = server.state;
		switch (operation) {
			case "get-scheduled-appointments-url":
				return StandInServer.reply("getScheduledAppointmentsRes",
						scheduled(state, request.getJSONObject("getScheduledAppointmentsReq")));
			case "cancel-appointment-url":
				return StandInServer.reply("cancelAppointmentRes", cancel(state, request.getJSONObject("cancelAppointmentReq")));
			case "get-appointment-dates-url":
				return StandInServer.reply("getAppointmentDatesRes", dates(state, request.getJSONObject("getAppointmentDatesReq")));
			case "reschedule-appointment-url":
				return StandInServer.reply("rescheduleAppointmentRes",
						reschedule(state, request.getJSONObject("rescheduleAppointmentReq")));
			case "submit-troublecall-url":
				return StandInServer.reply("submitTroublecallRes", submitTroubleCall(state, request.getJSONObject("submitTroublecallReq")));
			default:
				return null;
		}
	}

	/** The account's booked orders, earliest first, or NO_APPOINTMENTS_FOUND. */
	private static JSONObject scheduled(JSONObject state, JSONObject request) throws Exception {
		JSONArray orders = orders(state, request);
		List<JSONObject> booked = new ArrayList<>();
		for (int i = 0; orders != null && i < orders.length(); i++) {
			if (orders.getJSONObject(i).has("date")) {
				booked.add(appointment(state, orders.getJSONObject(i), LocalDate.parse(orders.getJSONObject(i).getString("date")),
						slot(state, orders.getJSONObject(i).getString("timeSlot"))));
			}
		}
		if (booked.isEmpty()) {
			return StandInServer.ok("NO_APPOINTMENTS_FOUND");
		}
		booked.sort((a, b) -> a.optString("scheduleDate").compareTo(b.optString("scheduleDate")));
		return StandInServer.ok("APPOINTMENTS_FOUND").put("scheduledAppointments", new JSONArray(booked));
	}

	/** Removes the account's order. */
	private static JSONObject cancel(JSONObject state, JSONObject request) throws Exception {
		JSONArray orders = orders(state, request);
		for (int i = 0; orders != null && i < orders.length(); i++) {
			if (String.valueOf(orders.getJSONObject(i).getInt("orderNumber")).equals(request.optString("orderNumber"))) {
				orders.remove(i);
				return StandInServer.ok("APPOINTMENT_CANCELLED");
			}
		}
		return StandInServer.failed("APPOINTMENT_NOT_FOUND");
	}

	/** The open slots for the account's order, from the day asked (tomorrow at the earliest). */
	private static JSONObject dates(JSONObject state, JSONObject request) throws Exception {
		JSONObject order = order(orders(state, request), request.optString("orderNumber"));
		if (order == null) {
			return StandInServer.failed("ORDER_NOT_FOUND");
		}
		JSONArray slots = openSlots(state, order, request.optString("dateStringYYYYMMDD"));
		return slots.length() == 0 ? StandInServer.ok("NO_APPOINTMENT_DATES_FOUND")
				: StandInServer.ok("APPOINTMENT_DATES_FOUND").put("appointments", slots);
	}

	/** Books the account's order into the slot of the day, if the slot is open to it. */
	private static JSONObject reschedule(JSONObject state, JSONObject request) throws Exception {
		JSONObject order = order(orders(state, request), request.optString("orderNumber"));
		if (order == null) {
			return StandInServer.failed("ORDER_NOT_FOUND");
		}
		JSONArray slots = openSlots(state, order, request.optString("dateStringYYYYMMDD"));
		for (int i = 0; i < slots.length(); i++) {
			JSONObject slot = slots.getJSONObject(i);
			if (slot.getString("timeSlot").equals(request.optString("timeSlotCode"))
					&& slot.getString("scheduleDate").startsWith(day(request.optString("dateStringYYYYMMDD")).toString())) {
				order.put("date", day(request.optString("dateStringYYYYMMDD")).toString()).put("timeSlot", slot.getString("timeSlot"))
						.put("telephoneNumber", request.optString("telephoneNumber"))
						.put("customerComments", request.optString("customerComments"))
						.put("customerMustBeHome", request.optString("customerMustBeHome"));
				return StandInServer.ok("APPOINTMENT_RESCHEDULED");
			}
		}
		return StandInServer.failed("TIME_SLOT_NOT_AVAILABLE");
	}

	/**
	 * Opens a trouble call, not yet booked, for the problems found: its line of business is that
	 * of the equipment the first problem code was found on. The reply offers its open slots.
	 */
	private static JSONObject submitTroubleCall(JSONObject state, JSONObject request) throws Exception {
		String account = account13(state, request);
		if (account == null) {
			return StandInServer.failed("ACCOUNT_NOT_FOUND");
		}
		JSONObject all = appointments(state);
		if (!all.has(account)) {
			all.put(account, new JSONArray());
		}
		int number = 5200000;
		for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
			JSONArray orders = all.getJSONArray(keys.next());
			for (int i = 0; i < orders.length(); i++) {
				number = Math.max(number, orders.getJSONObject(i).getInt("orderNumber"));
			}
		}
		String[] codes = request.optString("problemCodes").split(",\\s*");
		JSONObject order = new JSONObject().put("orderNumber", number + 1).put("orderType", "TC")
				.put("lineOfBusiness", lineOfBusiness(state, account, codes[0]))
				.put("problemCodes", new JSONArray(codes)).put("comments", request.optString("comments"));
		all.getJSONArray(account).put(order);
		return StandInServer.ok("TROUBLE_CALL_CREATED").put("troubleCall", new JSONObject()
				.put("orderNumber", number + 1).put("siteId", request.optString("siteID"))
				.put("availableAppointments", openSlots(state, order, request.optString("scheduleStartDateYYYYMMDD"))));
	}

	/**
	 * Each day's slots still open to the order, from the day given (tomorrow at the earliest) for
	 * the days the calendar offers, Sundays left out.
	 */
	private static JSONArray openSlots(JSONObject state, JSONObject order, String from) throws Exception {
		JSONObject calendar = state.getJSONObject("appointmentCalendar");
		LocalDate tomorrow = LocalDate.now(ZoneId.of(calendar.getString("timezone"))).plusDays(1);
		LocalDate first = from.matches("\\d{8}") && day(from).isAfter(tomorrow) ? day(from) : tomorrow;
		JSONArray slots = calendar.getJSONArray("timeSlots");
		JSONArray open = new JSONArray();
		for (LocalDate date = first; date.isBefore(tomorrow.plusDays(calendar.getInt("daysOffered"))); date = date.plusDays(1)) {
			for (int i = 0; date.getDayOfWeek() != DayOfWeek.SUNDAY && i < slots.length(); i++) {
				JSONObject slot = slots.getJSONObject(i);
				if (booked(state, date, slot.getString("code"), order.getInt("orderNumber")) < slot.getInt("technicians")) {
					open.put(appointment(state, order, date, slot));
				}
			}
		}
		return open;
	}

	/** How many orders other than the one given are booked into the slot of the day. */
	private static int booked(JSONObject state, LocalDate date, String slot, int orderNumber) throws Exception {
		int count = 0;
		JSONObject all = appointments(state);
		for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
			JSONArray orders = all.getJSONArray(keys.next());
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (order.getInt("orderNumber") != orderNumber && date.toString().equals(order.optString("date"))
						&& slot.equals(order.optString("timeSlot"))) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The order in the slot of the day, as the app's appointment parsers read it: the site's zone,
	 * the start and end as the site's wall-clock times, and whether it is too late to change (on
	 * the day itself or after).
	 */
	private static JSONObject appointment(JSONObject state, JSONObject order, LocalDate date, JSONObject slot) throws Exception {
		String zone = state.getJSONObject("appointmentCalendar").getString("timezone");
		boolean tooLate = !date.isAfter(LocalDate.now(ZoneId.of(zone)));
		return new JSONObject().put("orderNumber", order.getInt("orderNumber")).put("orderType", order.getString("orderType"))
				.put("lineOfBusiness", order.getString("lineOfBusiness")).put("customerPresenceRequired", true).put("tooLateToCancel", tooLate).put("tooLateToReschedule", tooLate)
				.put("timezone", new JSONObject().put("ID", zone).put("rawOffset", TimeZone.getTimeZone(zone).getRawOffset()))
				.put("scheduleDate", date.atTime(LocalTime.parse(slot.getString("start"))).atZone(ZoneId.of(zone)).format(DATE_TIME))
				.put("endTime", date.atTime(LocalTime.parse(slot.getString("end"))).atZone(ZoneId.of(zone)).format(DATE_TIME))
				.put("timeSlot", slot.getString("code")).put("timeSlotDescription", slot.getString("description"));
	}

	/** The line of business of the account's equipment the problem was found on ("" if none). */
	private static String lineOfBusiness(JSONObject state, String account, String problemCode) throws Exception {
		JSONArray equipment = state.getJSONObject("equipment").optJSONArray(account);
		for (int i = 0; equipment != null && i < equipment.length(); i++) {
			if (problemCode.equals(equipment.getJSONObject(i).optString("woProblemCode"))) {
				for (String[] line : LINES) {
					if (line[0].equals(equipment.getJSONObject(i).getString("equipmentItem"))) {
						return line[1];
					}
				}
			}
		}
		return "";
	}

	private static JSONObject slot(JSONObject state, String code) throws Exception {
		JSONArray slots = state.getJSONObject("appointmentCalendar").getJSONArray("timeSlots");
		for (int i = 0; i < slots.length(); i++) {
			if (slots.getJSONObject(i).getString("code").equals(code)) {
				return slots.getJSONObject(i);
			}
		}
		throw new IllegalStateException("no time slot " + code);
	}

	private static LocalDate day(String yyyyMMdd) {
		return LocalDate.parse(yyyyMMdd, YYYYMMDD);
	}

	private static JSONObject order(JSONArray orders, String orderNumber) throws Exception {
		for (int i = 0; orders != null && i < orders.length(); i++) {
			if (String.valueOf(orders.getJSONObject(i).getInt("orderNumber")).equals(orderNumber)) {
				return orders.getJSONObject(i);
			}
		}
		return null;
	}

	/** The orders of the account the request names, or null. */
	private static JSONArray orders(JSONObject state, JSONObject request) throws Exception {
		String account = account13(state, request);
		return account == null ? null : appointments(state).optJSONArray(account);
	}

	/**
	 * Every account's orders, the data's "inDays" turned into dates the first time: days from the
	 * site's today.
	 */
	static JSONObject appointments(JSONObject state) throws Exception {
		JSONObject all = state.getJSONObject("appointments");
		LocalDate today = LocalDate.now(ZoneId.of(state.getJSONObject("appointmentCalendar").getString("timezone")));
		for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
			JSONArray orders = all.getJSONArray(keys.next());
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (order.has("inDays")) {
					order.put("date", today.plusDays(order.getInt("inDays")).toString()).remove("inDays");
				}
			}
		}
		return all;
	}

	/** The 13-digit number of the account the request's site and 9-digit number name, or null. */
	static String account13(JSONObject state, JSONObject request) throws Exception {
		JSONArray accounts = state.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			String number13 = account.getString("accountNumber16").substring(3);
			if (number13.substring(4).equals(request.optString("accountNumber9"))
					&& String.valueOf(account.getInt("icomsSiteID")).equals(request.optString("siteID"))) {
				return number13;
			}
		}
		return null;
	}

}
