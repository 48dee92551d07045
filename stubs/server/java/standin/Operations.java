/*
 * Part of the stand-in server (see StandInServer): one group of the provider's operations.
 */
package standin;

import org.json.JSONObject;

interface Operations {

	/**
	 * The reply to the operation named by the last segment of the request's path, answered from
	 * the request and the server's state, or null when the operation is not one of this group's.
	 */
	String answer(StandInServer server, String operation, JSONObject request) throws Exception;
}
