/*
 * Stand-in server for the cable provider's mobile web services, which can't be had here. A small
 * HTTP server on loopback that keeps its state in memory, seeded from the files in stubs/server/data, and
 * answers each request from what the request says and that state. Every URL it hands the app
 * (ConstantsService/getServiceData) is on this server, its last path segment naming the operation.
 * Tests run it in-process and set the system property "dortador.server" to origin(); it also runs
 * on its own: main([port]).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

public class StandInServer {

	/** Each file's top-level keys join the state: one file for each group of operations. */
	public static final String DATA_DIR = "stubs/server/data";

	/** The groups of operations besides the app's start-up data, asked in turn. */
	private static final Operations[] AREAS = {
		new AccountOperations(),
		new ProfileOperations(),
		new ContactOperations(), new ChatOperations(), new HelpOperations(),
		new ServiceOperations(),
		new AppointmentOperations(), new TroubleshootingOperations(),
		new BillOperations(),
	};

	/** The server's data and what the requests have changed in it. */
	public final JSONObject state;
	private final HttpServer server;

	private StandInServer(int port) throws Exception {
		state = new JSONObject();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(DATA_DIR), "*.json")) {
			for (Path file : files) {
				JSONObject data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
					String key = keys.next();
					state.put(key, data.get(key));
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on the port, or on a free one for 0. */
	public static StandInServer start(int port) throws Exception {
		return new StandInServer(port);
	}

	public String origin() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stand-in server at " + standIn.origin());
	}

	private void handle(HttpExchange exchange) throws IOException {
		// A page's path may end in a slash (the privacy policy's and the terms page's do): its last segment names it all the same.
		String path = exchange.getRequestURI().getPath().replaceAll("(.)/$", "$1");
		String operation = path.substring(path.lastIndexOf('/') + 1);
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		// A SOAP request, whose SOAPAction header names the method, reaches the operations as
		// {"SOAPAction": the header, "envelope": the XML}.
		String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
		int code = 200;
		String reply;
		try {
			synchronized (state) {
				reply = answer(operation, soapAction != null ? new JSONObject().put("SOAPAction", soapAction).put("envelope", body)
						: body.isEmpty() ? query(exchange.getRequestURI().getRawQuery()) : new JSONObject(body));
			}
			if (reply == null) {
				code = 404;
				reply = "{}";
			}
		} catch (Exception e) {
			code = 500;
			reply = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		send(exchange, code, reply.startsWith("<") ? "text/html" : reply.startsWith("%PDF-") ? "application/pdf" : "application/json",
				reply.getBytes(StandardCharsets.UTF_8));
	}

	/** The reply to a REST operation, or null when there is no such operation. */
	String answer(String operation, JSONObject request) throws Exception {
		switch (operation) {
			case "getServiceData":
				return reply("getServiceDataRes", serviceData());
			case "getStaticData":
				return reply("getStaticDataRes", staticData(request.getJSONObject("getStaticDataReq")));
			default:
				for (Operations area : AREAS) {
					String reply = area.answer(this, operation, request);
					if (reply != null) {
						return reply;
					}
				}
				return null;
		}
	}

	private JSONObject serviceData() throws Exception {
		JSONArray entries = new JSONArray();
		JSONArray keys = state.getJSONArray("urlKeys");
		for (int i = 0; i < keys.length(); i++) {
			String key = keys.getString(i);
			// The credentials' keys get a placeholder that decodes to nothing: this server asks
			// for none.
			String value = key.startsWith("secure-mobile-") ? "PLACEHOLDER" : origin() + "/mobile/" + key;
			entries.put(new JSONObject().put("key", key).put("value", value));
		}
		return ok("SUCCESS").put("keyUrlPairs", new JSONObject().put("entry", entries));
	}

	/** The lists, unless the app already has the data of the timestamp it sends. */
	private JSONObject staticData(JSONObject request) throws Exception {
		JSONObject data = state.getJSONObject("staticData");
		String timestamp = String.valueOf(data.getInt("timestamp"));
		if (timestamp.equals(request.optString("dateStringYYYYMMDD"))) {
			return ok("NO_UPDATED_DATA").put("hasUpdatedData", false);
		}
		JSONObject reply = ok("SUCCESS").put("hasUpdatedData", true).put("timestamp", data.getInt("timestamp"));
		for (String list : new String[] {"movieRatings", "securityQuestions", "titles", "tvRatings"}) {
			JSONArray texts = data.getJSONArray(list);
			JSONArray entries = new JSONArray();
			for (int i = 0; i < texts.length(); i++) {
				entries.put(new JSONObject().put("id", i + 1).put("text", texts.getString(i)));
			}
			reply.put(list, entries);
		}
		return reply;
	}

	/** A request with no body, such as a page's: its query's parameters as {"query": {name: value}}, if it has any. */
	private static JSONObject query(String query) throws Exception {
		JSONObject parameters = new JSONObject();
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			int equals = parameter.indexOf('=');
			parameters.put(URLDecoder.decode(equals < 0 ? parameter : parameter.substring(0, equals), StandardCharsets.UTF_8),
					equals < 0 ? "" : URLDecoder.decode(parameter.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return query == null ? new JSONObject() : new JSONObject().put("query", parameters);
	}

	static JSONObject ok(String status) throws Exception {
		return new JSONObject().put("success", true).put("status", status);
	}

	static JSONObject failed(String status) throws Exception {
		return new JSONObject().put("success", false).put("status", status);
	}

	static String reply(String name, JSONObject content) throws Exception {
		return new JSONObject().put(name, content).toString();
	}

	static void send(HttpExchange exchange, int code, String type, byte[] reply) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}
}
