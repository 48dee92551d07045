/*
 * Performs one HTTP exchange per task instance. The constructors fix the address, the method code,
 * the optional basic-auth credentials and the SOAP action. doInBackground builds the body from the
 * entity given to execute and reads the reply, and onPostExecute routes the outcome to the
 * callback. errorText links the two halves: it is set only on failure and decides between
 * onFailure and onSuccess. As an AsyncTask, each instance can be executed only once.
 */
package com.dortador.dortador2go.connection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.dortador.dortador2go.connectionhandlers.ConnectionHandlerCallBack;
import com.dortador.dortador2go.utils.Constants;
import com.dortador.dortador2go.utils.ErrorMsgConstant;
import com.dortador.dortador2go.utils.Logger;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's HTTP client. execute(entity) sends one request on a background thread and reports to
 * the callback on the main thread: REST replies as the body's text (or, with savePDF, the path of
 * the saved file, null when the download failed), SOAP replies as the body's response element.
 * Setting the system property "dortador.server" to an origin (e.g. http://127.0.0.1:40123) sends
 * every request there, keeping path and query.
 */
public class UrlConnection extends AsyncTask<Object, Void, Object> {

	private static final String CLASS_TAG = UrlConnection.class.getSimpleName();

	private Context mContext;
	private ConnectionHandlerCallBack callBack;
	/**
	 * user and password stay null unless the seven-argument constructor receives them; with either
	 * one null, no Authorization header is sent.
	 */
	private String url, user, password, soapAction;
	private int method;
	private boolean savePDF;
	private String errorText;

	public UrlConnection(Context mContext, ConnectionHandlerCallBack callBack, String url, int method, String soapAction) {
		this(mContext, callBack, url, null, null, method, soapAction);
	}

	public UrlConnection(Context mContext, ConnectionHandlerCallBack callBack, String url, int method, String soapAction, boolean savePDF) {
		this(mContext, callBack, url, null, null, method, soapAction);
		// savePDF is set after the delegating call, because the seven-argument constructor leaves
		// it false.
		this.savePDF = savePDF;
	}

	public UrlConnection(Context mContext, ConnectionHandlerCallBack callBack, String url, String user, String password, int method, String soapAction) {
		this.mContext = mContext;
		this.callBack = callBack;
		this.url = url;
		this.user = user;
		this.password = password;
		this.method = method;
		this.soapAction = soapAction;
	}

	@Override
	protected Object doInBackground(Object... params) {
		HttpURLConnection connection = null;
		try {
			// redirect swaps in the origin from the system property when it is set; the timeouts
			// below apply to either target.
			connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
			connection.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
			connection.setReadTimeout(Constants.SOCKET_TIMEOUT);
			if (user != null && password != null) {
				// Basic authentication sends "user:password" in UTF-8, Base64-encoded without line
				// breaks. For example, user "a" and password "b" give "Basic YTpi".
				connection.setRequestProperty("Authorization", "Basic "
						+ Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
			}
			// execute() with no argument passes an empty array, so the entity is null; for
			// non-SOAP methods other than the two POST codes, requestBody returns null and the
			// request stays a GET.
			byte[] body = requestBody(params.length > 0 ? params[0] : null, connection);
			if (body != null) {
				// Any body makes the request a POST, SOAP included; the method code only chooses
				// the body's format.
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			// A SOAP 500 reply still carries an envelope holding a SOAP fault, so it is parsed
			// from the error stream like a normal reply. Any other status of 300 or more falls
			// through to the error text below.
			if (method == Constants.HTTP_SOAP && (code < 300 || code == 500)) {
				return readSoapResponse((SoapSerializationEnvelope) params[0],
						code < 300 ? connection.getInputStream() : connection.getErrorStream());
			}
			if (code >= 300) {
				errorText = errorMessage(code);
				return null;
			}
			byte[] reply = readAll(connection.getInputStream());
			if (savePDF) {
				// Every download writes the same statement.pdf in the app's private files
				// directory, so each one replaces the previous file.
				File file = new File(mContext.getFilesDir(), "statement.pdf");
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(reply);
				} finally {
					out.close();
				}
				return file.getAbsolutePath();
			}
			// REST replies are decoded as UTF-8 whatever charset the server declares.
			return new String(reply, "UTF-8");
		} catch (Exception e) {
			Logger.e(CLASS_TAG, "Request to " + url + " failed", e);
			// Some exceptions carry no message; toString then supplies the class name, so
			// errorText is never null here and the failure path is taken.
			errorText = e.getMessage() != null ? e.getMessage() : e.toString();
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early returns above.
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// A failed PDF download is handed on as a null path, which the statement facade reports.
		if (errorText != null && !savePDF) {
			callBack.onFailure(errorText);
		} else {
			callBack.onSuccess(result);
		}
	}

	/** The request's body, with its content type set; null for a GET. */
	private byte[] requestBody(Object entity, HttpURLConnection connection) throws Exception {
		if (method == Constants.HTTP_SOAP) {
			ByteArrayOutputStream envelope = new ByteArrayOutputStream();
			KXmlSerializer serializer = new KXmlSerializer();
			serializer.setOutput(envelope, "UTF-8");
			((SoapSerializationEnvelope) entity).write(serializer);
			serializer.flush();
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// The SOAPAction header carries the constructor's soapAction as given.
			connection.setRequestProperty("SOAPAction", soapAction);
			return envelope.toByteArray();
		}
		if (method == Constants.HTTP_POST || method == Constants.HTTP_POST_WITH_URL) {
			connection.setRequestProperty("Content-Type", "application/json");
			// String.valueOf turns a null entity into the text "null", which then becomes the
			// body.
			return String.valueOf(entity).getBytes("UTF-8");
		}
		return null;
	}

	private Object readSoapResponse(SoapSerializationEnvelope envelope, InputStream in) throws Exception {
		KXmlParser parser = new KXmlParser();
		// Namespace processing is on, so the envelope can match the SOAP elements by their
		// namespace.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "UTF-8");
		// parse fills the same envelope object that was sent, so bodyIn now holds the reply.
		envelope.parse(parser);
		return envelope.bodyIn;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies the stream in chunks of 8192 bytes until read returns -1, then closes it.
		for (int read; (read = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}

	/** The ErrorMsgConstant text for an HTTP status, or its unknown-error text. */
	static String errorMessage(int code) {
		try {
			// Looks up a public static field by name, so a 404 reads ERROR_MESSAGE_404. A status
			// with no such field, or with a field that is not a String, throws and falls back to
			// ERROR_MESSAGE_UNKNOWN.
			return (String) ErrorMsgConstant.class.getField("ERROR_MESSAGE_" + code).get(null);
		} catch (Exception e) {
			return ErrorMsgConstant.ERROR_MESSAGE_UNKNOWN;
		}
	}

	private static String redirect(String url) throws Exception {
		String server = System.getProperty("dortador.server");
		if (server == null || server.isEmpty()) {
			return url;
		}
		URL original = new URL(url);
		return server + original.getFile();
	}
}
