/*
 * Runs every request on a shared cached thread pool. Each request POSTs the form body, reads the
 * answer text whatever the HTTP status, parses the JSON envelope, and posts exactly one callback
 * to the main looper. The base URL is read on the caller's thread before the request is queued.
 */
package com.whatyplugin.imooc.logic.service_;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.whatyguopei.mooc.R;

import com.whatyplugin.base.model.MCCommonResult.MCResultCode;
import com.whatyplugin.imooc.logic.model.MCServiceResult;
import com.whatyplugin.imooc.logic.save.MCSaveData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The request path the services share: a form POST to the learning platform's server, made off
 * the main thread. The server answers {"code":0,"data":...} or {"code":N,"msg":...}; the block is
 * called on the main thread with SUCCESS and the parsed list, FAILURE (errorcode N; 0 for an
 * unreadable answer) or NETWORK_FAILURE.
 */
public abstract class MCBaseService {
	/** The SharedPreferences key (in MCSaveData.PREFS) that overrides R.string.server_url. */
	public static final String SERVER_URL_KEY = "server_url";

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Turns the answer's "data" into the list handed to the block. */
	public interface Parser {
		List parse(Object data) throws JSONException;
	}

	/**
	 * The stored value wins whenever the key exists; otherwise the resource string is used.
	 */
	public static String getServerUrl(Context context) {
		return context.getSharedPreferences(MCSaveData.PREFS, Context.MODE_PRIVATE).getString(
				SERVER_URL_KEY, context.getString(R.string.server_url));
	}

	protected void request(Context context, final String path, final Map<String, String> params,
			final Parser parser, final MCAnalyzeBackBlock block) {
		final String base = getServerUrl(context);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				MCServiceResult result;
				List list = new ArrayList();
				try {
					// base and path are joined by plain concatenation, so base must end where path
					// can begin, for example with a slash.
					JSONObject answer = new JSONObject(post(base + path, params));
					// A missing code reads as -1, so that answer reports FAILURE with errorcode
					// -1.
					int code = answer.optInt("code", -1);
					if (code == 0) {
						// Only this path replaces the list; every other path hands the block the
						// empty list made above.
						list = parser.parse(answer.opt("data"));
						result = new MCServiceResult(MCResultCode.MC_RESULT_CODE_SUCCESS, 0);
					} else {
						result = new MCServiceResult(MCResultCode.MC_RESULT_CODE_FAILURE, code);
					}
				} catch (IOException e) {
					// Connect or read timeouts and unreachable hosts arrive here as IOException.
					result = new MCServiceResult(MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, 0);
				} catch (JSONException | RuntimeException e) {
					// Non-JSON text, such as an HTML error page or an empty body, and a parser
					// that throws all give FAILURE with errorcode 0.
					result = new MCServiceResult(MCResultCode.MC_RESULT_CODE_FAILURE, 0);
				}
				final MCServiceResult done = result;
				final List doneList = list;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						block.OnAnalyzeBackBlock(done, doneList);
					}
				});
			}
		});
	}

	/** A blocking form POST; returns the answer's text. Call it off the main thread. */
	public static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Keys and values are URL-encoded as UTF-8, a null value is sent as empty, and pairs
			// are joined with '&', so a=1 and b=null give a=1&b= in the map's iteration order.
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(
					URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// A status of 400 or higher reads the error stream, so an error page's body still reaches
		// the JSON parse; with no stream, the answer is empty text.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		conn.disconnect();
		return bytes.toString("UTF-8");
	}
}
