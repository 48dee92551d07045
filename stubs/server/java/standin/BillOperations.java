/*
 * Part of the stand-in server (see StandInServer): My Bill, EZPay and paperless billing, and
 * statements. The bill overview, payments by card and bank, EZPay set up by card, bank or the
 * method of payment on file and its cancelling, paperless billing on and off, a statement's cycle
 * dates and a cycle's statement as a PDF. The state's "billingSites" hold each site's pay by phone
 * and pay by mail texts and its offices ("locations"); "bills" hold each account's statements,
 * keyed by the 9-digit account number and the site, with the figures the overview shows, their
 * EZPay and paperless flags and past cycles ("cycles"), and the account's methods of payment on
 * file ("methodsOfPayment", each a "mopCode", 1 a card and 2 a bank account, and a "mopSequence");
 * "billPayments" hold the payments the server has taken.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class BillOperations implements Operations {

	/** The same payment again within this time is taken for a duplicate. */
	static final long DUPLICATE_WINDOW_MILLIS = 15 * 60 * 1000;

	private static final int MOP_CARD = 1;
	private static final int MOP_BANK = 2;

	@Override
	public String answer(StandInServer server, String operation, JSONObject request) throws Exception {
		JSONObject state = server.state;
		switch (operation) {
			case "retrieve-bill-url":
				return StandInServer.reply("retrieveBillingInfoRes", billingInfo(state, request.getJSONObject("retrieveBillingInfoReq")));
			case "make-payment-by-cc-url": {
				JSONObject payment = request.getJSONObject("MakePaymentByCcRequest");
				return StandInServer.reply("PaymentResponse", pay(state, payment, "CC " + payment.optString("cardAccountNumber")));
			}
			case "make-payment-by-bank-url": {
				JSONObject payment = request.getJSONObject("MakePaymentByEftRequest");
				return StandInServer.reply("PaymentResponse", pay(state, payment,
						"EFT " + payment.optString("bankRoutingNumber") + " " + payment.optString("bankAccountNumber")));
			}
			case "setup-ezpay-by-cc-url":
				return setupEzPay(state, request.getJSONObject("SetupRecurringPaymentByCcRequest"), MOP_CARD).toString();
			case "setup-ezpay-by-bank-url":
				return setupEzPay(state, request.getJSONObject("SetupRecurringPaymentByEftRequest"), MOP_BANK).toString();
			case "setup-ezpay-by-mop-url":
				return setupEzPay(state, request.getJSONObject("SetupRecurringPaymentByMopRequest"), 0).toString();
			case "cancel-ezpay-url":
				return cancelEzPay(state, request.getJSONObject("CancelRecurringPaymentRequest")).toString();
			// Paperless billing is the account's: it is turned on or off for all its statements. Both
			// replies are named as the app reads them.
			case "setup-paperless-url":
				return StandInServer.reply("setupPaperlessBillingRes", paperless(state, request.getJSONObject("setupPaperlessBillingReq"), true));
			case "cancel-paperless-url":
				return StandInServer.reply("setupPaperlessBillingRes", paperless(state, request.getJSONObject("cancelPaperlessBillingReq"), false));
			case "bill-statement-cycle-service-url":
				return StandInServer.reply("GetStatementRecordsRes", cycleDates(state, request.getJSONObject("GetStatementRecordsReq")));
			case "bill-statement-url":
				return statementPdf(state, request.getJSONObject("query"));
			default:
				return null;
		}
	}

	/** The account's statements, the site's ways to pay and its offices. */
	private static JSONObject billingInfo(JSONObject state, JSONObject request) throws Exception {
		JSONObject site = site(state, request.optString("siteID"));
		JSONObject bill = bill(state, request.optString("accountNumber9"), request.optString("siteID"));
		JSONArray statements = new JSONArray();
		if (bill != null) {
			for (int i = 0; i < bill.getJSONArray("statements").length(); i++) {
				JSONObject statement = new JSONObject(bill.getJSONArray("statements").getJSONObject(i).toString());
				statement.remove("cycles");
				statements.put(statement);
			}
		}
		JSONArray locations = site == null ? new JSONArray() : site.optJSONArray("locations");
		boolean hasLocations = locations != null && locations.length() > 0;
		JSONObject reply = (bill == null ? StandInServer.failed("ACCOUNT_NOT_FOUND") : StandInServer.ok("SUCCESS"))
				.put("hasStatements", statements.length() > 0)
				.put("statementStatus", statements.length() > 0 ? "SUCCESS" : "NO_STATEMENTS")
				.put("hasPaymentInfo", site != null)
				.put("paymentInfoStatus", site != null ? "SUCCESS" : "NO_PAYMENT_INFO")
				.put("hasLocations", hasLocations)
				.put("locationsStatus", hasLocations ? "SUCCESS" : "NO_LOCATIONS")
				.put("paymentTimestamp", timestamp(System.currentTimeMillis()))
				.put("payByMailInfo", site == null ? new JSONObject() : site.getJSONObject("payByMailInfo"))
				.put("payByPhoneInfo", site == null ? new JSONObject() : site.getJSONObject("payByPhoneInfo"))
				.put("statements", statements);
		if (hasLocations) {
			reply.put("locations", locations);
		}
		return reply;
	}

	/**
	 * Takes a payment of an eligible statement: lowers its amount due and what is overdue, and makes
	 * it the last payment. The same statement, amount and card or bank account again within
	 * DUPLICATE_WINDOW_MILLIS is a duplicate and is not taken.
	 */
	private static JSONObject pay(JSONObject state, JSONObject request, String instrument) throws Exception {
		JSONObject statement = statement(state, request.optString("accountNumber"), request.optString("siteId"), request.optString("statementCode"));
		BigDecimal amount;
		try {
			amount = new BigDecimal(request.optString("paymentAmount").trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			amount = BigDecimal.ZERO;
		}
		if (statement == null || !statement.optBoolean("onlinePaymentEligible")) {
			return payment("ERROR", false, "The statement can't be paid online.", "");
		}
		if (amount.signum() <= 0) {
			return payment("ERROR", false, "The payment amount is not valid.", "");
		}
		long now = System.currentTimeMillis();
		JSONArray payments = state.getJSONArray("billPayments");
		for (int i = 0; i < payments.length(); i++) {
			JSONObject earlier = payments.getJSONObject(i);
			if (earlier.getString("accountNumber9").equals(request.optString("accountNumber"))
					&& earlier.getInt("statementCode") == statement.getInt("statementCode")
					&& earlier.getString("instrument").equals(instrument)
					&& new BigDecimal(earlier.getString("amount")).compareTo(amount) == 0
					&& now - earlier.getLong("time") < DUPLICATE_WINDOW_MILLIS) {
				return payment("DUPLICATE", false, "The same payment was made at " + timestamp(earlier.getLong("time")) + ".", "");
			}
		}
		String reference = String.format(Locale.US, "PAY%08d", payments.length() + 1);
		payments.put(new JSONObject().put("transactionReference", reference).put("accountNumber9", request.optString("accountNumber"))
				.put("statementCode", statement.getInt("statementCode")).put("instrument", instrument)
				.put("amount", amount.toPlainString()).put("time", now));
		statement.put("totalAmountDue", money(statement, "totalAmountDue").subtract(amount).doubleValue());
		statement.put("overdueAmount", money(statement, "overdueAmount").subtract(amount).max(BigDecimal.ZERO).doubleValue());
		statement.put("lastPaymentAmount", amount.doubleValue());
		statement.put("lastPaymentDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(now)));
		return payment("SUCCESS", true, "Payment received.", reference)
				.put("authorizationCode", String.format(Locale.US, "A%06d", payments.length()))
				.put("authorizationTime", timestamp(now));
	}

	/**
	 * Puts the statement on EZPay with a new card or bank account, which joins the methods of payment
	 * on file, or (mopCode 0) with one already on file that the request's mopKey names.
	 */
	private static JSONObject setupEzPay(JSONObject state, JSONObject request, int mopCode) throws Exception {
		JSONObject key = mopCode == 0 ? request.getJSONObject("mopKey") : request;
		JSONObject bill = bill(state, key.optString("accountNumber"), key.optString("siteId"));
		JSONObject statement = statement(bill, request.optString("statementCode"));
		if (statement == null) {
			return StandInServer.failed("STATEMENT_NOT_FOUND");
		}
		if (statement.optBoolean("ezPay")) {
			return StandInServer.failed("ALREADY_ENROLLED");
		}
		JSONObject method = mopCode == 0 ? methodOfPayment(bill, key.optString("mopCode"), key.optString("mopSequence"))
				: newMethodOfPayment(bill, request, mopCode);
		if (method == null) {
			return StandInServer.failed("INVALID_METHOD_OF_PAYMENT");
		}
		statement.put("ezPay", true).put("ezpayMethodOfPaymentCode", method.getInt("mopCode"))
				.put("ezpayMethodOfPaymentSequenceNumber", method.getInt("mopSequence"));
		return StandInServer.ok("SUCCESS");
	}

	/** Takes the statement off EZPay, when the mopKey names the method it pays with; that method stays on file. */
	private static JSONObject cancelEzPay(JSONObject state, JSONObject request) throws Exception {
		JSONObject key = request.getJSONObject("mopKey");
		JSONObject statement = statement(state, key.optString("accountNumber"), key.optString("siteId"), request.optString("statementCode"));
		if (statement == null || !statement.optBoolean("ezPay")) {
			return StandInServer.failed("NOT_ENROLLED");
		}
		if (!String.valueOf(statement.getInt("ezpayMethodOfPaymentCode")).equals(key.optString("mopCode"))
				|| !String.valueOf(statement.getInt("ezpayMethodOfPaymentSequenceNumber")).equals(key.optString("mopSequence"))) {
			return StandInServer.failed("INVALID_METHOD_OF_PAYMENT");
		}
		statement.put("ezPay", false);
		return StandInServer.ok("SUCCESS");
	}

	private static JSONObject paperless(JSONObject state, JSONObject request, boolean on) throws Exception {
		JSONObject bill = bill(state, request.optString("accountNumber9"), request.optString("siteID"));
		if (bill == null) {
			return StandInServer.failed("ACCOUNT_NOT_FOUND");
		}
		JSONArray statements = bill.getJSONArray("statements");
		for (int i = 0; i < statements.length(); i++) {
			statements.getJSONObject(i).put("paperless", on);
		}
		return StandInServer.ok("SUCCESS");
	}

	/** The statement's cycle dates, the latest first. */
	private static JSONObject cycleDates(JSONObject state, JSONObject request) throws Exception {
		String number13 = request.optString("accountNumber13");
		JSONObject statement = number13.length() == 13
				? statement(state, number13.substring(4), number13.substring(0, 4), request.optString("statementCode")) : null;
		if (statement == null) {
			return StandInServer.failed("STATEMENT_NOT_FOUND");
		}
		JSONArray dates = new JSONArray();
		JSONArray cycles = statement.getJSONArray("cycles");
		for (int i = 0; i < cycles.length(); i++) {
			dates.put(cycles.getJSONObject(i).getString("cycleDate"));
		}
		return StandInServer.ok("SUCCESS").put("cycleDates", dates);
	}

	/**
	 * The statement of the cycle as a PDF: the account, the service address and the cycle's figures,
	 * then a payment stub with the site's mailing address; null (not found) for no such cycle.
	 */
	private static String statementPdf(JSONObject state, JSONObject query) throws Exception {
		String number13 = query.optString("accountNumber");
		JSONObject statement = number13.length() == 13
				? statement(state, number13.substring(4), number13.substring(0, 4), query.optString("statementCode")) : null;
		JSONArray cycles = statement == null ? new JSONArray() : statement.getJSONArray("cycles");
		for (int i = 0; i < cycles.length(); i++) {
			JSONObject cycle = cycles.getJSONObject(i);
			if (cycle.getString("cycleDate").equals(query.optString("cycleDate"))) {
				BigDecimal due = money(cycle, "previousBalance").subtract(money(cycle, "paymentsReceived")).add(money(cycle, "newCharges"));
				JSONObject address = statement.getJSONObject("serviceAddress");
				String account = "Account " + String.format(Locale.US, "%03d", statement.getInt("statementCode")) + "-"
						+ number13.substring(0, 4) + "-" + number13.substring(4);
				List<String> summary = new ArrayList<>();
				summary.add("Statement of " + cycle.getString("cycleDate"));
				summary.add(account);
				for (String line : new String[] {"line1", "line2", "line3", "line4"}) {
					if (address.has(line)) {
						summary.add(address.getString(line));
					}
				}
				summary.add("");
				summary.add("Previous balance: " + dollars(money(cycle, "previousBalance")));
				summary.add("Payments received: " + dollars(money(cycle, "paymentsReceived")));
				summary.add("New charges: " + dollars(money(cycle, "newCharges")));
				summary.add("Amount due: " + dollars(due));
				summary.add("Payment due by: " + cycle.getString("dueDate"));
				List<String> stub = new ArrayList<>();
				stub.add("Payment stub: return it with your payment");
				stub.add(account);
				stub.add("Amount due: " + dollars(due));
				stub.add("Payment due by: " + cycle.getString("dueDate"));
				JSONObject site = site(state, number13.substring(0, 4));
				if (site != null) {
					JSONObject mail = site.getJSONObject("payByMailInfo");
					stub.add("");
					stub.add("Mail to:");
					for (String line : new String[] {"payByMailAddress1", "payByMailAddress2", "payByMailAddress3"}) {
						stub.add(mail.optString(line));
					}
				}
				List<List<String>> pages = new ArrayList<>();
				pages.add(summary);
				pages.add(stub);
				return pdf(pages);
			}
		}
		return null;
	}

	/**
	 * A PDF of one page of text for each list of lines (Helvetica, 12 points, from the top left of a
	 * letter page), uncompressed, with its cross-reference table.
	 */
	static String pdf(List<List<String>> pages) {
		List<String> objects = new ArrayList<>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			kids.append(i == 0 ? "" : " ").append(4 + 2 * i).append(" 0 R");
		}
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int i = 0; i < pages.size(); i++) {
			StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 72 720 Td");
			for (String line : pages.get(i)) {
				text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
			}
			text.append(" ET");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (5 + 2 * i) + " 0 R >>");
			objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		}
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(pdf.toString().getBytes(StandardCharsets.US_ASCII).length);
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int xref = pdf.toString().getBytes(StandardCharsets.US_ASCII).length;
		pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString();
	}

	private static JSONObject payment(String type, boolean success, String message, String reference) throws Exception {
		return new JSONObject().put("responseType", type).put("success", success).put("message", message)
				.put("transactionReference", reference);
	}


	private static BigDecimal money(JSONObject object, String key) throws Exception {
		return BigDecimal.valueOf(object.getDouble(key)).setScale(2, RoundingMode.HALF_UP);
	}

	private static String dollars(BigDecimal amount) {
		return String.format(Locale.US, "$%,.2f", amount);
	}

	private static String timestamp(long time) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(time));
	}

	/** The site whose number is sent, as the app sends it (e.g. "42" or "0042"), or null. */
	private static JSONObject site(JSONObject state, String siteID) throws Exception {
		JSONArray sites = state.getJSONArray("billingSites");
		for (int i = 0; i < sites.length(); i++) {
			if (siteID.matches("[0-9]+") && sites.getJSONObject(i).getInt("siteID") == Integer.parseInt(siteID)) {
				return sites.getJSONObject(i);
			}
		}
		return null;
	}

	/** The bill of the account with the 9-digit number at the site, or null. */
	private static JSONObject bill(JSONObject state, String accountNumber9, String siteID) throws Exception {
		JSONArray bills = state.getJSONArray("bills");
		for (int i = 0; i < bills.length(); i++) {
			JSONObject bill = bills.getJSONObject(i);
			if (bill.getString("accountNumber9").equals(accountNumber9) && siteID.matches("[0-9]+")
					&& bill.getInt("siteID") == Integer.parseInt(siteID)) {
				return bill;
			}
		}
		return null;
	}

	private static JSONObject statement(JSONObject state, String accountNumber9, String siteID, String statementCode) throws Exception {
		return statement(bill(state, accountNumber9, siteID), statementCode);
	}

	/** The bill's statement with the code, sent with or without leading zeros, or null. */
	private static JSONObject statement(JSONObject bill, String statementCode) throws Exception {
		JSONArray statements = bill == null || !statementCode.matches("[0-9]+") ? new JSONArray() : bill.getJSONArray("statements");
		for (int i = 0; i < statements.length(); i++) {
			if (statements.getJSONObject(i).getInt("statementCode") == Integer.parseInt(statementCode)) {
				return statements.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The card (a 15 or 16-digit number and an expiry) or bank account (a 9-character routing number
	 * and an account number) of the request, put on file with the bill's next sequence number; null
	 * when the request lacks one.
	 */
	private static JSONObject newMethodOfPayment(JSONObject bill, JSONObject request, int mopCode) throws Exception {
		boolean card = mopCode == MOP_CARD;
		String number = request.optString(card ? "cardAccountNumber" : "bankAccountNumber");
		if (card ? !number.matches("[0-9]{15,16}") || request.optString("expirationDate").isEmpty()
				: !request.optString("bankRoutingNumber").matches("[0-9A-Za-z]{9}") || number.isEmpty()) {
			return null;
		}
		JSONArray methods = bill.getJSONArray("methodsOfPayment");
		int sequence = 0;
		for (int i = 0; i < methods.length(); i++) {
			sequence = Math.max(sequence, methods.getJSONObject(i).getInt("mopSequence"));
		}
		JSONObject method = new JSONObject().put("mopCode", mopCode).put("mopSequence", sequence + 1)
				.put(card ? "cardType" : "eftType", request.optString(card ? "cardType" : "eftType"))
				.put("lastDigits", number.substring(Math.max(0, number.length() - 4)));
		methods.put(method);
		return method;
	}

	/** The bill's method of payment on file with the code and sequence number, or null. */
	private static JSONObject methodOfPayment(JSONObject bill, String mopCode, String mopSequence) throws Exception {
		JSONArray methods = bill.getJSONArray("methodsOfPayment");
		for (int i = 0; i < methods.length(); i++) {
			JSONObject method = methods.getJSONObject(i);
			if (String.valueOf(method.getInt("mopCode")).equals(mopCode) && String.valueOf(method.getInt("mopSequence")).equals(mopSequence)) {
				return method;
			}
		}
		return null;
	}
}
