// Stand-in for the LANDI scan engine's scan screen: decodes the camera picture, tells the callback.
package com.landicorp.android.scan.scanDecoder;

import android.app.Activity;
import android.os.Bundle;

import camera.CameraFrame;

public class ScanActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = CameraFrame.decode();
		ScanDecoder.ResultCallback cb = ScanDecoder.current;
		if (text != null) {
			if (cb != null) {
				cb.onResult(text);
			}
			setResult(RESULT_OK);
		} else {
			if (cb != null) {
				cb.onCancel();
			}
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
