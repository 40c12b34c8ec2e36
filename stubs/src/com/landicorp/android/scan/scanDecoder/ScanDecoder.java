// Stand-in for the LANDI terminal's scan engine: opens ScanActivity, which reports to the callback.
package com.landicorp.android.scan.scanDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class ScanDecoder {
	static ResultCallback current;
	private ResultCallback callback;

	public ScanDecoder(Context context) {
	}

	public int Create(int cameraId, ResultCallback callback) {
		this.callback = callback;
		current = callback;
		return 0;
	}

	public int startScanDecode(Activity activity, Map<String, String> params) {
		activity.startActivityForResult(new Intent(activity, ScanActivity.class), 1001);
		return 0;
	}

	public void Destroy() {
		if (current == callback) {
			current = null;
		}
		callback = null;
	}

	public interface ResultCallback {
		void onResult(String s);

		void onCancel();

		void onTimeout();
	}
}
