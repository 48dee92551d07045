/*
 * Builds two shapes of contact-us email request. getJsonForMail copies the form fields flat under
 * sendContactEmailReq. getJsonForContactusMail instead assembles three sub-objects from the
 * private helpers (constant headers, the email text and key-value user data) under
 * contactusRequest. Both methods write into the same per-instance mainJsonObject, so calling both
 * on one instance returns one object holding both keys.
 */
package com.dortador.dortador2go.requests;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEmailRequest {
	private static final String CLASS_TAG = "Contact Us: "
			+ SendEmailRequest.class.getName();
	JSONObject mainJsonObject = new JSONObject();

	/**
	 * In the flat form each argument gets its own key; categoryId and productId are sent as
	 * categoryID and productID.
	 */
	public JSONObject getJsonForMail(String emailAddress, String firstName,
			String lastName, String message, String pin, String reason,
			String categoryId, String productId) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("emailAddress", emailAddress);
			jsonObject.put("firstName", firstName);
			jsonObject.put("lastName", lastName);
			jsonObject.put("message", message);
			jsonObject.put("pin", pin);
			jsonObject.put("reason", reason);
			jsonObject.put("categoryID", categoryId);
			jsonObject.put("productID", productId);

			mainJsonObject.put("sendContactEmailReq", jsonObject);
		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming email request: " + e.toString());
		}
		return mainJsonObject;
	}

	/**
	 * In the nested form, accountNumber reaches the request only as customerID inside kvpUserData.
	 */
	public JSONObject getJsonForContactusMail(String emailAddress,
			String firstName, String lastName, String message, String pin,
			String reason, String categoryId, String productId,String accountNumber) {
		try {
			JSONObject jsonObject = new JSONObject();

			// Each helper catches its own JSONException and returns what it had built. A failure
			// inside one helper still gives this line a partial sub-object, and the outer request
			// is still assembled.
			jsonObject.put("headers", getHeaders());
			jsonObject.put("emailData",
					getEmailData(firstName, lastName, emailAddress, message,
							reason));
			jsonObject.put("kvpUserData",
					getKVPUserData(categoryId, pin,accountNumber));
			mainJsonObject.put("contactusRequest", jsonObject);
		} catch (Exception e) {
			Logger.i(CLASS_TAG,
					"Exception while forming email request: " + e.toString());
		}
		return mainJsonObject;
	}

	/**
	 * All header values are constants; no caller value reaches them, and transactionId is always
	 * the string 0.
	 */
	private JSONObject getHeaders() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("transactionId", "0");
			jsonObject.put("appName", "sdlcom.resi");
			jsonObject.put("channel", "email");
			jsonObject.put("lang", "en-US");
			jsonObject.put("accessKey", "sdlcom.resi");
		} catch (JSONException e) {
			Logger.i(CLASS_TAG,
					"Exception while forming email request: " + e.toString());
		}
		return jsonObject;
	}

	/**
	 * Maps the form fields onto the email names: message becomes body, and reason becomes subject.
	 */
	private JSONObject getEmailData(String firstName, String lastName,
			String emailAddress, String message, String reason) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("custFirstName", firstName);
			jsonObject.put("custLastName", lastName);
			jsonObject.put("emailAddress", emailAddress);
			jsonObject.put("body", message);
			jsonObject.put("subject", reason);
		} catch (JSONException e) {
			Logger.i(CLASS_TAG,
					"Exception while forming email request: " + e.toString());
		}
		return jsonObject;
	}

	/**
	 * categoryId fills both serviceSubType and custProd. The address, phone, browser and optId
	 * fields are fixed empty strings, and customerOS is always Android.
	 */
	private JSONObject getKVPUserData(String categoryId, String pin,String accountNumber) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("optId", "");
			jsonObject.put("customerOS", "Android");
			jsonObject.put("serviceSubType", categoryId);
			jsonObject.put("custProd", categoryId);
			jsonObject.put("source", "sdl.con.resi.email");
			jsonObject.put("browserName", "");
			jsonObject.put("browserVersionNumber", "");
			jsonObject.put("addressLine1", "");
			jsonObject.put("addressLine2", "");
			jsonObject.put("CustCity", "");
			jsonObject.put("CustState", "");
			jsonObject.put("postalZipCode", "");
			jsonObject.put("phoneNum", "");
			jsonObject.put("customerID", accountNumber);
			jsonObject.put("pin", pin);
		} catch (JSONException e) {
			Logger.i(CLASS_TAG,
					"Exception while forming email request: " + e.toString());
		}
		return jsonObject;
	}
}
