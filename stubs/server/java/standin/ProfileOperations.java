/*
 * Part of the stand-in server (see StandInServer): My Profile and My Users. Finding and updating a
 * portal user, changing the account's PIN, the provider e-mail (availability, creating a main or
 * secondary user's address, deleting one) and adding or deleting secondary users. It works on the
 * state's "users" and "accounts" (see AccountOperations): a user's provider address is kept in
 * "dortadorEmail" with its "emailProvisionStatus" (NONE, PENDING while a main user's address is
 * being provisioned, ACTIVE); the secondary users of a main user are the other users of its
 * account, in the order they were added.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfileOperations implements Operations {

	@Override
	public String answer(StandInServer server, String operation, JSONObject request) throws Exception {
		JSONObject state = server.state;
		switch (operation) {
			case "find-user-url":
				return StandInServer.reply("findUserRes", findUser(state, request.getJSONObject("findUserReq").optString("username")));
			case "update-user-url":
				return StandInServer.reply("updateUserProfileRes", updateUser(state, request.getJSONObject("updateUserProfileReq")));
			case "update-pin-url":
				return StandInServer.reply("updatePINRes", updatePin(state, request.getJSONObject("updatePINReq")));
			case "check-email-availability-url": {
				boolean available = emailAvailable(state, request.getJSONObject("checkEmailReq").optString("email"));
				return StandInServer.reply("checkEmailRes", available ? StandInServer.ok("AVAILABLE") : StandInServer.failed("UNAVAILABLE"));
			}
			case "create-primary-email-url": {
				JSONObject create = request.getJSONObject("createPrimaryEmailReq");
				JSONObject user = AccountOperations.user(state, create.optString("username"));
				return StandInServer.reply("createPrimaryEmailRes", createEmail(state,
						user != null && user.getBoolean("primary") ? user : null, create.optString("emailAddress"), "PENDING"));
			}
			case "create-secondary-email-url": {
				JSONObject create = request.getJSONObject("createSecondaryEmailReq");
				JSONObject user = secondaryUser(state, create.optString("primaryUsername"), create.optString("secondaryUsername"));
				return StandInServer.reply("createSecondaryEmailRes", createEmail(state, user, create.optString("emailAddress"), "ACTIVE"));
			}
			case "delete-dortador-email-url":
				return StandInServer.reply("deleteEmailRes", deleteEmail(state, request.getJSONObject("deleteEmailReq").optString("username")));
			case "register-secondary-user-url":
				return StandInServer.reply("registerSecondaryUserRes", registerSecondaryUser(state,
						request.getJSONObject("registerSecondaryUserReq").getJSONObject("secondaryUserRegistration")));
			case "delete-secondary-user-url":
				return StandInServer.reply("deleteSecondaryUserRes",
						deleteSecondaryUser(state, request.getJSONObject("deleteSecondaryUserReq").optString("username")));
			default:
				return null;
		}
	}

	/** The user's profile, with the secret question and, for a main user, its secondary users' names. */
	private static JSONObject findUser(JSONObject state, String username) throws Exception {
		JSONObject user = AccountOperations.user(state, username);
		if (user == null) {
			return StandInServer.failed("USER_NOT_FOUND");
		}
		return StandInServer.ok("SUCCESS").put("user", profile(state, user));
	}

	/**
	 * Saves what the form sends: names, contact address, secret question and answer, title, ratings
	 * and unrated; the password only when shouldUpdatePassword is true. Ids must be in the static
	 * data's lists (0 for no title or rating).
	 */
	private static JSONObject updateUser(JSONObject state, JSONObject request) throws Exception {
		JSONObject user = AccountOperations.user(state, request.optString("username"));
		JSONObject question = request.optJSONObject("challengeQuestion");
		if (user == null || question == null) {
			return StandInServer.failed("USER_NOT_FOUND");
		}
		int questionID = question.optInt("questionID");
		boolean newPassword = request.optBoolean("shouldUpdatePassword");
		if (!inList(state, "securityQuestions", questionID, 1) || !inList(state, "titles", request.optInt("titleID"), 0)
				|| !inList(state, "tvRatings", request.optInt("tvRatingID"), 0)
				|| !inList(state, "movieRatings", request.optInt("movieRatingID"), 0)
				|| question.optString("answer").trim().isEmpty() || request.optString("alternateEmailAddress").isEmpty()
				|| newPassword && request.optString("password").isEmpty()) {
			return StandInServer.failed("UPDATE_FAILED");
		}
		user.put("firstName", request.optString("firstName")).put("lastName", request.optString("lastName"))
				.put("alternateEmailAddress", request.optString("alternateEmailAddress"))
				.put("questionID", questionID).put("answer", question.optString("answer"))
				.put("titleID", request.optInt("titleID")).put("tvRatingID", request.optInt("tvRatingID"))
				.put("movieRatingID", request.optInt("movieRatingID")).put("allowUnrated", request.optBoolean("allowUnrated"));
		if (newPassword) {
			user.put("password", request.getString("password"));
		}
		return StandInServer.ok("UPDATE_SUCCESSFUL").put("user", profile(state, user).put("shouldUpdatePassword", false));
	}

	/** Sets the PIN of the account with the 9-digit number on the site. */
	private static JSONObject updatePin(JSONObject state, JSONObject request) throws Exception {
		JSONArray accounts = state.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			if (account.getString("accountNumber16").endsWith(request.optString("accountNumber9"))
					&& request.optString("accountNumber9").length() == 9
					&& String.valueOf(account.getInt("icomsSiteID")).equals(request.optString("siteID"))) {
				if (!request.optString("pin").matches("\\d{4}")) {
					return StandInServer.failed("INVALID_PIN");
				}
				account.put("pin", request.getString("pin"));
				return StandInServer.ok("PIN_UPDATED");
			}
		}
		return StandInServer.failed("ACCOUNT_NOT_FOUND");
	}

	/** Whether the provider address is well formed and nobody has it, case aside. */
	private static boolean emailAvailable(JSONObject state, String email) throws Exception {
		if (!email.toLowerCase().matches("[_a-z0-9-]+\\.?[_a-z0-9-]+@dortador\\.net")) {
			return false;
		}
		for (JSONObject user : AccountOperations.users(state)) {
			if (email.equalsIgnoreCase(user.optString("dortadorEmail"))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gives the user (null when the request names none it may) the free address: a main user's is
	 * provisioned (PENDING), a secondary user's is added at once (ACTIVE). Without internet service
	 * there is no address to have.
	 */
	private static JSONObject createEmail(JSONObject state, JSONObject user, String email, String status) throws Exception {
		if (user == null) {
			return StandInServer.failed("USER_NOT_FOUND");
		}
		if (!"NONE".equals(user.getString("emailProvisionStatus"))) {
			return StandInServer.failed("EMAIL_ALREADY_PROVISIONED");
		}
		if (!user.getBoolean("hasHSD")) {
			return StandInServer.ok("HSD_REQUIRED");
		}
		if (!emailAvailable(state, email)) {
			return StandInServer.failed("EMAIL_NOT_AVAILABLE");
		}
		user.put("dortadorEmail", email.toLowerCase()).put("emailProvisionStatus", status);
		return StandInServer.ok("EMAIL_PROVISION_EVENT_ADDED");
	}

	/** Takes the user's provider address away. */
	private static JSONObject deleteEmail(JSONObject state, String username) throws Exception {
		JSONObject user = AccountOperations.user(state, username);
		if (user == null || "NONE".equals(user.getString("emailProvisionStatus"))) {
			return StandInServer.failed("EMAIL_NOT_FOUND");
		}
		user.remove("dortadorEmail");
		user.put("emailProvisionStatus", "NONE");
		return StandInServer.ok("EMAIL_DELETED");
	}

	/**
	 * Adds a user to the main user's account, after its other secondary users, while the account has
	 * room (the main user's maximumAdditionalUsers); the username must be free.
	 */
	private static JSONObject registerSecondaryUser(JSONObject state, JSONObject registration) throws Exception {
		JSONObject primary = AccountOperations.user(state, registration.optString("primaryUsername"));
		JSONObject question = registration.optJSONObject("challengeQuestion");
		String username = registration.optString("username");
		if (primary == null || !primary.getBoolean("primary")) {
			return StandInServer.failed("USER_NOT_FOUND");
		}
		if (secondaryUsers(state, primary).length() >= primary.getInt("maximumAdditionalUsers")) {
			return StandInServer.failed("MAXIMUM_USERS_REACHED");
		}
		if (!username.matches("[a-z0-9]+\\.?[a-z0-9]+") || AccountOperations.user(state, username) != null) {
			return StandInServer.failed("USERNAME_UNAVAILABLE");
		}
		int questionID = question == null ? 0 : question.optInt("questionID");
		if (!inList(state, "securityQuestions", questionID, 1) || registration.optString("password").isEmpty()) {
			return StandInServer.failed("REGISTRATION_FAILED");
		}
		int id = 1000;
		for (JSONObject user : AccountOperations.users(state)) {
			id = Math.max(id, user.getInt("id"));
		}
		String email = registration.optString("alternateEmailAddress");
		state.getJSONArray("users").put(new JSONObject().put("id", id + 1).put("username", username)
				.put("password", registration.getString("password")).put("accountNumber", primary.getString("accountNumber"))
				.put("primary", false).put("firstName", registration.optString("firstName"))
				.put("lastName", registration.optString("lastName")).put("email", email).put("alternateEmailAddress", email)
				.put("titleID", 0).put("questionID", questionID).put("answer", question.optString("answer"))
				.put("movieRatingID", registration.optInt("movieRatingID")).put("tvRatingID", registration.optInt("tvRatingID"))
				.put("allowUnrated", registration.optBoolean("allowUnrated")).put("agreeTOS", registration.optBoolean("agreeTOS"))
				.put("hasHSD", primary.getBoolean("hasHSD")).put("emailProvisionStatus", "NONE")
				.put("userStatus", "ACTIVE").put("maximumAdditionalUsers", 0));
		return StandInServer.ok("USER_REGISTERED");
	}

	/** Removes a secondary user; a main user is not removed this way. */
	private static JSONObject deleteSecondaryUser(JSONObject state, String username) throws Exception {
		JSONObject user = AccountOperations.user(state, username);
		if (user == null || user.getBoolean("primary")) {
			return StandInServer.failed("USER_NOT_FOUND");
		}
		JSONArray users = state.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i) == user) {
				users.remove(i);
				break;
			}
		}
		return StandInServer.ok("USER_DELETED");
	}

	/** The user as find-user and update-user give it back. */
	private static JSONObject profile(JSONObject state, JSONObject user) throws Exception {
		JSONObject profile = new JSONObject();
		for (String key : new String[] {"id", "username", "firstName", "lastName", "alternateEmailAddress", "primary",
				"titleID", "tvRatingID", "movieRatingID", "allowUnrated", "hasHSD", "emailProvisionStatus"}) {
			profile.put(key, user.get(key));
		}
		JSONArray accounts = state.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("accountNumber16").endsWith(user.getString("accountNumber"))) {
				profile.put("icomsSiteID", accounts.getJSONObject(i).getInt("icomsSiteID"));
			}
		}
		return profile.put("email", user.optString("dortadorEmail"))
				.put("challengeQuestion", new JSONObject().put("questionID", user.getInt("questionID")).put("answer", user.getString("answer")))
				.put("secondaryUsers", user.getBoolean("primary") ? secondaryUsers(state, user) : new JSONArray());
	}

	/** The usernames of the other users on the main user's account. */
	private static JSONArray secondaryUsers(JSONObject state, JSONObject primary) throws Exception {
		JSONArray names = new JSONArray();
		for (JSONObject user : AccountOperations.users(state)) {
			if (!user.getBoolean("primary") && user.getString("accountNumber").equals(primary.getString("accountNumber"))) {
				names.put(user.getString("username"));
			}
		}
		return names;
	}

	/** The secondary user, when it is one of the main user's. */
	private static JSONObject secondaryUser(JSONObject state, String primaryUsername, String username) throws Exception {
		JSONObject primary = AccountOperations.user(state, primaryUsername);
		JSONObject user = AccountOperations.user(state, username);
		return primary == null || user == null || !primary.getBoolean("primary") || user.getBoolean("primary")
				|| !user.getString("accountNumber").equals(primary.getString("accountNumber")) ? null : user;
	}

	/** Whether the id is in the static data's list, numbered from 1; a lowest of 0 also lets "none" (0) through. */
	private static boolean inList(JSONObject state, String list, int id, int lowest) throws Exception {
		return id >= lowest && id <= state.getJSONObject("staticData").getJSONArray(list).length();
	}
}
