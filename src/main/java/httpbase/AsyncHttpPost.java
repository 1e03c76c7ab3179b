/*
 * Runs one form POST on a pool thread and sorts the outcome into the three callback methods. run
 * calls doPost, which encodes the parameters with buildForm, opens the connection with openPost,
 * then sends and reads with finishPost. The open connection is held in a volatile field so that
 * cancel, called from another thread, can disconnect it. The static helpers openPost, finishPost,
 * readText and getErrorCode also serve raw-byte uploads.
 */
package httpbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the parameters as a UTF-8 form to the url and reports through the callback: an
 * IOException or a status other than 200 goes to onNetFail, a JSON object body with a non-empty
 * "error" string goes to onError, and any other body goes to onSuccess as received.
 * Once cancel() is called nothing more is reported.
 */
public class AsyncHttpPost implements Runnable {
	/**
	 * Both values are in milliseconds. The connect limit is fixed for every caller of openPost,
	 * while the read limit is passed in.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private String url;
	private ArrayList<RequestParameter> parameter;
	private RequestResultCallback callback;

	/**
	 * Both fields are written by cancel on the caller's thread and read on the pool thread, which
	 * is why they are volatile.
	 */
	private volatile boolean cancelled = false;
	private volatile HttpURLConnection connection;

	public AsyncHttpPost(String url, ArrayList<RequestParameter> parameter,
			RequestResultCallback callback) {
		this.url = url;
		this.parameter = parameter;
		this.callback = callback;
	}

	/**
	 * When the system property msm.api is set (e.g. "http://127.0.0.1:8765"), it replaces the
	 * scheme, host and port of the url; path and query are kept. Otherwise the url is returned as
	 * given. The image loader's downloader (MsmApplication) uses it for pictures too.
	 */
	public static String getRequestUrl(String url) throws IOException {
		String api = System.getProperty("msm.api");
		if (api == null || api.length() == 0) {
			return url;
		}
		if (api.endsWith("/")) {
			// The url's file part starts with "/", so a trailing slash on the property is dropped
			// to avoid a double slash.
			api = api.substring(0, api.length() - 1);
		}
		URL source = new URL(url);
		// getFile returns the path plus the query, without any fragment.
		String file = source.getFile();
		return api + file;
	}

	@Override
	public void run() {
		// A post cancelled while still waiting in the pool queue never opens a connection.
		if (cancelled) {
			return;
		}
		String response;
		try {
			response = doPost();
		} catch (IOException e) {
			// cancel disconnects the connection, which usually surfaces here as an IOException. It
			// is not reported once the post is cancelled.
			if (!cancelled) {
				callback.onNetFail(e);
			}
			return;
		} finally {
			// Cleared on every exit so that a later cancel does not touch a finished connection.
			connection = null;
		}

		// Checked again because cancel may arrive while the reply is being read.
		if (cancelled) {
			return;
		}
		String errorCode = getErrorCode(response);
		if (errorCode != null) {
			callback.onError(errorCode);
		} else {
			callback.onSuccess(response);
		}
	}

	/**
	 * Stops the request: a running connection is closed and no callback is made afterwards.
	 */
	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private String doPost() throws IOException {
		byte[] body = buildForm().getBytes("UTF-8");
		HttpURLConnection conn = openPost(url, "application/x-www-form-urlencoded; charset=UTF-8",
				body.length, READ_TIMEOUT);
		// Published before sending so that cancel can interrupt the write or the wait for the
		// reply.
		connection = conn;
		return finishPost(conn, new ByteArrayInputStream(body));
	}

	/**
	 * Opens a POST of length bytes of the content type to the url, with the msm.api replacement.
	 */
	public static HttpURLConnection openPost(String url, String contentType, long length,
			int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(getRequestUrl(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(readTimeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", contentType);
		// The body must then be exactly length bytes long; writing more or fewer fails the
		// request.
		conn.setFixedLengthStreamingMode(length);
		return conn;
	}

	/**
	 * Sends the body through an opened POST and returns the text of a 200 reply; any other status
	 * is an IOException. The connection is closed afterwards.
	 */
	public static String finishPost(HttpURLConnection conn, InputStream body) throws IOException {
		try {
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = body.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.flush();
			} finally {
				out.close();
			}

			int status = conn.getResponseCode();
			// Every status other than 200 becomes an IOException and therefore reaches onNetFail.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			return readText(conn.getInputStream());
		} finally {
			// The disconnect runs on both success and failure.
			conn.disconnect();
		}
	}

	private String buildForm() throws IOException {
		StringBuilder form = new StringBuilder();
		// A null list posts an empty form.
		if (parameter != null) {
			for (RequestParameter item : parameter) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(item.getName(), "UTF-8"));
				form.append('=');
				// A null value is written as "name=" with nothing after it. A space in a value is
				// encoded as "+".
				if (item.getValue() != null) {
					form.append(URLEncoder.encode(item.getValue(), "UTF-8"));
				}
			}
		}
		return form.toString();
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				data.write(buffer, 0, count);
			}
			return new String(data.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The "error" string of a JSON object body, or null when the body is not a JSON object or has
	 * no non-empty "error" string.
	 */
	public static String getErrorCode(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// isNull is true both for a missing key and for a JSON null, so either one means no
			// error.
			if (obj.isNull("error")) {
				return null;
			}
			// optString turns a number into text, so "error":1003 and "error":"1003" give the same
			// code. An empty string counts as no error.
			String code = obj.optString("error");
			return code.length() > 0 ? code : null;
		} catch (JSONException e) {
			return null;
		}
	}
}
