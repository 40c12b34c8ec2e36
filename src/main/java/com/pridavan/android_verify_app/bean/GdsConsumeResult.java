/*
 * Parsed form of the ticket answers from AppContext. ok and errorMsg tell a refusal apart, data
 * holds the tickets or consumptions, and the two totals are read by the history.
 */
package com.pridavan.android_verify_app.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer about tickets: the tickets or consumptions, or its message when it refuses.
 */
public class GdsConsumeResult {

	private boolean ok;
	private String errorMsg;
	private List<GdsConsume> data = new ArrayList<GdsConsume>();
	private String validSize;
	private String childVerifyNum;

	public static GdsConsumeResult parse(JSONObject json) {
		GdsConsumeResult result = new GdsConsumeResult();
		result.ok = json.optBoolean("ok");
		result.errorMsg = json.optString("errorMsg");
		// Missing totals default to "0", so the history always has a count to show.
		result.validSize = json.optString("validSize", "0");
		result.childVerifyNum = json.optString("childVerifyNum", "0");
		JSONArray array = json.optJSONArray("data");
		// A missing data array leaves the list empty, never null.
		for (int i = 0; array != null && i < array.length(); i++) {
			result.data.add(GdsConsume.parse(array.optJSONObject(i)));
		}
		return result;
	}

	public boolean isOk() {
		return ok;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public List<GdsConsume> getData() {
		return data;
	}

	/** The day's adult total, for the history. */
	public String getValidSize() {
		return validSize;
	}

	/** The day's child total, for the history. */
	public String getChildVerifyNum() {
		return childVerifyNum;
	}
}
