/*
 * getUpdateManager lazily creates one shared instance. checkAppUpdate fetches the update file on a
 * new thread and compares its versionCode with the installed one. The outcome comes back as a
 * Message to a Handler made on the calling thread, which shows the dialog or, when asked, a toast.
 * checkAppUpdate therefore has to be called on a thread with a Looper, such as the UI thread.
 */
package com.pridavan.android_verify_app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pridavan.android_verify_app.AppContext;
import com.pridavan.android_verify_app.LogUtil;
import com.pridavan.android_verify_app.bean.URLs;

import org.json.JSONObject;

/**
 * Checks URLs.UPDATE_VERSION for a version newer than the app's own versionCode.
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * A newer version gets a dialog with its notes whose button opens its download address. With
	 * isShowMsg, the newest version and a failed check are told too.
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		// what 1 is a newer version (the update file in obj), 0 none, -1 a failed check.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					final JSONObject update = (JSONObject) msg.obj;
					new AlertDialog.Builder(context)
							.setTitle("发现新版本 " + update.optString("versionName"))
							.setMessage(update.optString("updateLog"))
							.setPositiveButton("下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// ACTION_VIEW hands the download address to an app on the
									// device that can open it.
									context.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(update.optString("downloadUrl"))));
								}
							})
							.setNegativeButton("以后再说", null)
							.show();
				} else if (isShowMsg) {
					Toast.makeText(context, msg.what == 0 ? "已经是最新版本" : "检查更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// Starts at -1, so any exception below leaves the failed-check value in place.
				msg.what = -1;
				try {
					// No params are passed, so request sends a plain GET.
					JSONObject update = AppContext.request(URLs.UPDATE_VERSION);
					int versionCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					// optInt gives 0 for a missing versionCode, which is never greater than the
					// installed one, so such a file reports no update.
					msg.what = update.optInt("versionCode") > versionCode ? 1 : 0;
					msg.obj = update;
				} catch (Exception e) {
					LogUtil.saveLog("update check failed: " + e);
				}
				// Sent on every path, so even a failed check reaches the handler and can be
				// reported when isShowMsg is set.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
