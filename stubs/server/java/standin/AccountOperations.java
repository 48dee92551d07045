/*
 * Part of the stand-in server (see StandInServer): sign-in and registration. Log in, the account
 * behind a login, sign-up (account and PIN check, username check, creating the main user), forgot
 * password and forgot username. The state's "accounts" hold each account's 16-digit number, PIN,
 * site and, for a partly registered one, the "unregisteredUser" the provider knows; "users" hold the
 * portal users, each with its account's 13-digit number; "usernameEmails" holds the username
 * reminders the server has "sent".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountOperations implements Operations {

	@Override
	public String answer(StandInServer server, String operation, JSONObject request) throws Exception {
		JSONObject state = server.state;
		switch (operation) {
			case "login-url":
				return StandInServer.reply("loginRes", login(state, request.getJSONObject("loginReq")));
			case "get-account-url":
				return StandInServer.reply("getAccountRes", getAccount(state, request.getJSONObject("accountReq")));
			case "verify-registration-for-account-pin-url":
				return StandInServer.reply("verifyRegistrationForAccountAndPINRes",
						verify(state, request.getJSONObject("verifyRegistrationForAccountAndPINReq")));
			case "check-username-url": {
				boolean available = user(state, request.getJSONObject("checkUsernameReq").optString("username")) == null;
				return StandInServer.reply("checkUsernameRes",
						StandInServer.ok(available ? "AVAILABLE" : "UNAVAILABLE").put("available", available));
			}
			case "register-portal-user-url": {
				JSONObject registration = request.getJSONObject("registerPrimaryUserReq").getJSONObject("primaryUserRegistration");
				JSONObject question = registration.optJSONObject("challengeQuestion");
				return StandInServer.reply("registerPrimaryUserRes", register(state,
						account(state, "accountNumber16", registration.optString("accountNumber16")),
						registration, registration.optString("alternateEmailAddress"),
						question == null ? "" : question.optString("questionID"), question == null ? "" : question.optString("answer")));
			}
			case "complete-primary-registration-url": {
				JSONObject registration = request.getJSONObject("completePrimaryRegistrationReq");
				return StandInServer.reply("completePrimaryRegistrationRes", register(state,
						account(state, "accountNumber13", registration.optString("accountNumber13")),
						registration, registration.optString("alternateEmail"),
						registration.optString("securityQuestionID"), registration.optString("securityAnswer")));
			}
			case "get-secret-question-url":
				return StandInServer.reply("retrieveSecretQuestionByUsernameRes",
						secretQuestion(state, request.getJSONObject("retrieveSecretQuestionByUsernameReq")));
			case "validate-secret-answer-url":
				return StandInServer.reply("validateSecretAnswerRes",
						validateAnswer(state, request.getJSONObject("validateSecretAnswerReq")));
			case "change-password-url":
				return StandInServer.reply("changePasswordRes", changePassword(state, request.getJSONObject("changePasswordReq")));
			case "get-username-url":
				return StandInServer.reply("retrieveUsernameByAccountAndPINRes",
						usernameByAccount(state, request.getJSONObject("retrieveUsernameByAccountAndPINReq")));
			case "send-username-to-email-url":
				return StandInServer.reply("sendUsernameToEmailRes",
						sendUsername(state, request.getJSONObject("sendUsernameToEmailReq").optString("emailAddress")));
			default:
				return null;
		}
	}

	/** The user, with the account's number and site, when the username and password match. */
	private static JSONObject login(JSONObject state, JSONObject request) throws Exception {
		JSONObject user = user(state, request.optString("username"));
		if (user == null || !user.getString("password").equals(request.optString("password"))) {
			return StandInServer.failed("INVALID_CREDENTIALS");
		}
		JSONObject account = account(state, "accountNumber13", user.getString("accountNumber"));
		JSONObject reply = new JSONObject(user.toString()).put("icomsSiteID", account.getInt("icomsSiteID"));
		reply.remove("answerValidated");
		JSONArray secondaryUsers = new JSONArray();
		if (user.getBoolean("primary")) {
			for (JSONObject other : users(state)) {
				if (!other.getBoolean("primary") && other.getString("accountNumber").equals(user.getString("accountNumber"))) {
					secondaryUsers.put(other.getString("username"));
				}
			}
		}
		return StandInServer.ok("SUCCESS").put("user", reply.put("secondaryUsers", secondaryUsers));
	}

	/** The account of the site whose 9-digit number (the 13-digit one without the site's four) is sent. */
	private static JSONObject getAccount(JSONObject state, JSONObject request) throws Exception {
		JSONArray accounts = state.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			String number13 = accountNumber13(account);
			if (number13.substring(4).equals(request.optString("accountNumber"))
					&& String.valueOf(account.getInt("icomsSiteID")).equals(request.optString("siteID"))) {
				return StandInServer.ok("SUCCESS").put("accounts", new JSONObject().put("accountNumber", number13)
						.put("siteID", account.getInt("icomsSiteID")).put("laboxCustomer", account.getBoolean("laboxCustomer")));
			}
		}
		return StandInServer.failed("ACCOUNT_NOT_FOUND");
	}

	/** Whether the account and PIN match, and how far the account is registered. */
	private static JSONObject verify(JSONObject state, JSONObject request) throws Exception {
		JSONObject account = account(state, "accountNumber13", request.optString("accountNumber13"));
		if (account == null || !account.getString("pin").equals(request.optString("pin"))) {
			return StandInServer.failed("ACCOUNT_NOT_VERIFIED");
		}
		if (primaryUser(state, account) != null) {
			return StandInServer.ok("ACCOUNT_ALREADY_REGISTERED");
		}
		if (account.has("unregisteredUser")) {
			return StandInServer.ok("ACCOUNT_PARTIALLY_REGISTERED").put("unregisteredUser", account.getJSONObject("unregisteredUser"));
		}
		return StandInServer.ok("ACCOUNT_NOT_REGISTERED");
	}

	/**
	 * Creates the main user of an account that has none: a new registration, or the completed one of a
	 * partly registered account. The username must be free and the question one of the static data's.
	 */
	private static JSONObject register(JSONObject state, JSONObject account, JSONObject registration,
			String email, String questionID, String answer) throws Exception {
		if (account == null) {
			return StandInServer.failed("ACCOUNT_NOT_VERIFIED");
		}
		if (primaryUser(state, account) != null) {
			return StandInServer.ok("ACCOUNT_ALREADY_REGISTERED");
		}
		String username = registration.optString("username");
		int questions = state.getJSONObject("staticData").getJSONArray("securityQuestions").length();
		if (username.isEmpty() || user(state, username) != null || !questionID.matches("[1-9][0-9]*")
				|| Integer.parseInt(questionID) > questions) {
			return StandInServer.failed("SERVICE_EXCEPTION");
		}
		int id = 1000;
		for (JSONObject user : users(state)) {
			id = Math.max(id, user.getInt("id"));
		}
		state.getJSONArray("users").put(new JSONObject().put("id", id + 1).put("username", username)
				.put("password", registration.optString("password")).put("accountNumber", accountNumber13(account))
				.put("primary", true).put("firstName", registration.optString("firstName"))
				.put("lastName", registration.optString("lastName")).put("email", email).put("alternateEmailAddress", email)
				.put("titleID", 0).put("questionID", Integer.parseInt(questionID)).put("answer", answer)
				.put("movieRatingID", 0).put("tvRatingID", 0).put("allowUnrated", registration.optBoolean("allowUnrated"))
				.put("agreeTOS", true).put("hasHSD", false)
				.put("emailProvisionStatus", "NONE").put("userStatus", "ACTIVE").put("maximumAdditionalUsers", 5));
		account.remove("unregisteredUser");
		return StandInServer.ok("ACCOUNT_REGISTERED");
	}

	/** The text of the user's secret question. */
	private static JSONObject secretQuestion(JSONObject state, JSONObject request) throws Exception {
		JSONObject user = user(state, request.optString("username"));
		JSONArray questions = state.getJSONObject("staticData").getJSONArray("securityQuestions");
		if (user == null || user.getInt("questionID") < 1 || user.getInt("questionID") > questions.length()) {
			return StandInServer.failed("USER_NOT_FOUND");
		}
		return StandInServer.ok("SUCCESS").put("question", questions.getString(user.getInt("questionID") - 1));
	}

	/** Whether the answer is the user's, case aside; a right answer lets the password be changed once. */
	private static JSONObject validateAnswer(JSONObject state, JSONObject request) throws Exception {
		JSONObject user = user(state, request.optString("username"));
		if (user == null || !user.getString("answer").trim().equalsIgnoreCase(request.optString("answer").trim())) {
			return StandInServer.failed("INVALID_ANSWER");
		}
		user.put("answerValidated", true);
		return StandInServer.ok("SUCCESS");
	}

	/** Sets a new password for a user who has just answered the secret question. */
	private static JSONObject changePassword(JSONObject state, JSONObject request) throws Exception {
		JSONObject user = user(state, request.optString("username"));
		if (user == null || !user.optBoolean("answerValidated") || request.optString("password").isEmpty()) {
			return StandInServer.failed("PASSWORD_NOT_CHANGED");
		}
		user.remove("answerValidated");
		user.put("password", request.getString("password"));
		return StandInServer.ok("SUCCESS");
	}

	/** The main user's username, for the right account number and PIN. */
	private static JSONObject usernameByAccount(JSONObject state, JSONObject request) throws Exception {
		JSONObject account = account(state, "accountNumber13", request.optString("accountNumber13"));
		JSONObject user = account == null || !account.getString("pin").equals(request.optString("pin"))
				? null : primaryUser(state, account);
		if (user == null) {
			return StandInServer.failed("USERNAME_NOT_FOUND");
		}
		return StandInServer.ok("SUCCESS").put("username", user.getString("username"));
	}

	/** "Sends" the usernames registered with the address to it: they are kept in "usernameEmails". */
	private static JSONObject sendUsername(JSONObject state, String emailAddress) throws Exception {
		JSONArray usernames = new JSONArray();
		for (JSONObject user : users(state)) {
			if (emailAddress.equalsIgnoreCase(user.optString("email"))
					|| emailAddress.equalsIgnoreCase(user.optString("alternateEmailAddress"))) {
				usernames.put(user.getString("username"));
			}
		}
		if (usernames.length() == 0) {
			return StandInServer.failed("EMAIL_NOT_FOUND");
		}
		state.getJSONArray("usernameEmails").put(new JSONObject().put("emailAddress", emailAddress).put("usernames", usernames));
		return StandInServer.ok("SUCCESS").put("emailStatuses",
				new JSONObject().put("emailAddress", emailAddress).put("emailStatus", true));
	}


	/** The 13-digit account number: the 16-digit one without its first three digits. */
	private static String accountNumber13(JSONObject account) throws Exception {
		return account.getString("accountNumber16").substring(3);
	}

	/** The account with the 16- or 13-digit number, or null. */
	private static JSONObject account(JSONObject state, String key, String number) throws Exception {
		JSONArray accounts = state.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			String accountNumber = key.equals("accountNumber16") ? account.getString("accountNumber16") : accountNumber13(account);
			if (accountNumber.equals(number)) {
				return account;
			}
		}
		return null;
	}

	static JSONObject[] users(JSONObject state) throws Exception {
		JSONArray users = state.getJSONArray("users");
		JSONObject[] list = new JSONObject[users.length()];
		for (int i = 0; i < list.length; i++) {
			list[i] = users.getJSONObject(i);
		}
		return list;
	}

	/** The user with the username, case aside, or null. */
	static JSONObject user(JSONObject state, String username) throws Exception {
		for (JSONObject user : users(state)) {
			if (user.getString("username").equalsIgnoreCase(username)) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject primaryUser(JSONObject state, JSONObject account) throws Exception {
		for (JSONObject user : users(state)) {
			if (user.getBoolean("primary") && user.getString("accountNumber").equals(accountNumber13(account))) {
				return user;
			}
		}
		return null;
	}
}
