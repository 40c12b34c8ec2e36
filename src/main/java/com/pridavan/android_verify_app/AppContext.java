/*
 * Application object that prepares the settings store and the log file at start, then serves every
 * screen. Login state and the print switch live in SpFile, and each server call goes through the
 * static request, which posts a form and returns the parsed JSON. The three ticket calls add the
 * stored token to their form and wrap the answer in a GdsConsumeResult. An I/O or JSON failure in
 * request is logged and rethrown as AppException, so callers can tell a refusal (ok false in the
 * answer) from a failure to reach the server.
 */
package com.pridavan.android_verify_app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridavan.android_verify_app.bean.GdsConsumeResult;
import com.pridavan.android_verify_app.bean.URLs;
import com.pridavan.android_verify_app.common.SpFile;
import com.pridavan.android_verify_app.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The application: keeps the login and the print switch, and talks to the ticketing server. The
 * server calls block, so callers run them on their own worker threads.
 */
public class AppContext extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// SpFile must be ready before any method here reads the token or the switch, since its
		// getters use the preferences that init sets.
		SpFile.init(this);
		LogUtil.init(this);
	}

	public boolean isLogin() {
		// A missing or whitespace-only token counts as logged out, because StringUtils.isEmpty
		// treats blank text as empty.
		return !StringUtils.isEmpty(SpFile.getString("token"));
	}

	/**
	 * Logs in and keeps the login. Returns null on success, else the server's message.
	 */
	public String login(String account, String password) throws AppException {
		JSONObject json = request(URLs.LOGIN_URL, "account", account, "password", password);
		// optBoolean gives false when ok is missing, so an answer without it is treated as a
		// refusal and no token is stored.
		if (!json.optBoolean("ok")) {
			return json.optString("errorMsg");
		}
		SpFile.putString("token", json.optString("token"));
		SpFile.putString("userName", account);
		return null;
	}

	public void cleanLoginInfo() {
		// A null value removes the key, so isLogin returns false afterwards.
		SpFile.putString("token", null);
		SpFile.putString("userName", null);
	}

	public boolean isPrintOn() {
		// getInt defaults to 0, so printing stays off until setPrintOn(true) has been called.
		return SpFile.getInt("printOn") == 1;
	}

	public void setPrintOn(boolean printOn) {
		SpFile.putInt("printOn", printOn ? 1 : 0);
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no network; a connection still being set up
		// counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/** The tickets found by an e-ticket code, with what is left of each. */
	public GdsConsumeResult getConsumes(String code) throws AppException {
		return GdsConsumeResult.parse(request(URLs.CONSUME_URL, "token", SpFile.getString("token"), "code", code));
	}

	/** Consumes what is left of the ticket; the result holds the consumption. */
	public GdsConsumeResult consume(String num) throws AppException {
		return GdsConsumeResult.parse(request(URLs.CHECK_CONSUME_URL, "token", SpFile.getString("token"), "num", num));
	}

	/** This checker's consumptions of one day (yyyy-MM-dd) with the day's totals. */
	public GdsConsumeResult getConsumeRecord(String date) throws AppException {
		return GdsConsumeResult.parse(request(URLs.CONSUME_HISTORY_URL, "token", SpFile.getString("token"), "date", date));
	}

	/**
	 * Posts the name, value pairs as a form (a GET without any) and reads the JSON answer.
	 */
	public static JSONObject request(String url, String... params) throws AppException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// params alternate name and value, so ("code", "A1") becomes code=A1; with no params
			// no body is written and the request stays a GET.
			if (params.length > 0) {
				StringBuilder form = new StringBuilder();
				for (int i = 0; i < params.length; i += 2) {
					// Only values are URL-encoded, and String.valueOf turns a null value into the
					// text null.
					form.append(i == 0 ? "" : "&").append(params[i]).append('=')
							.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
				}
				// setDoOutput switches the connection to POST, and it must come before the body is
				// written.
				conn.setDoOutput(true);
				conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies the whole body in 4096-byte chunks until read reports the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 and must be a single JSON object; otherwise
			// JSONException is thrown and becomes AppException below.
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			// Logs the URL and the cause to verify.log before rethrowing, so a failure on a worker
			// thread still leaves a trace.
			LogUtil.saveLog("request failed: " + url + " " + e);
			throw new AppException(e);
		}
	}
}
