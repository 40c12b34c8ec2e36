// Stand-in for the camera QR library's scan screen: decodes the camera picture, returns the text.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import camera.CameraFrame;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = CameraFrame.decode();
		Bundle extras = new Bundle();
		if (text != null) {
			extras.putInt("result_type", 1);
			extras.putString("result_string", text);
		} else {
			extras.putInt("result_type", 2);
		}
		setResult(RESULT_OK, new Intent().putExtras(extras));
		finish();
	}
}
