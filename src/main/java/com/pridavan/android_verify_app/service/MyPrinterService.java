/*
 * Each start command takes the serialized GdsConsume, prints it through a PrinterSample and turns
 * its outcome into one broadcast. Success and failure share the same action and differ only in the
 * isError extra.
 */
package com.pridavan.android_verify_app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pridavan.android_verify_app.bean.GdsConsume;
import com.pridavan.android_verify_app.printer.PrinterSample;

/**
 * Prints the receipt of the GdsConsume under "consumes" and broadcasts the outcome as
 * com.lvxiaobao.PrinterMsg with isError and msg ("打印成功" on success).
 */
public class MyPrinterService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GdsConsume gdsConsume = (GdsConsume) intent.getSerializableExtra("consumes");
		new PrinterSample(this, gdsConsume) {
			@Override
			protected void onDeviceServiceCrash() {
				// A crash of the device service is reported with the same broadcast as a print
				// failure.
				sendPrinterMsg(true, "打印服务异常");
			}

			@Override
			protected void displayPrinterInfo(String msg) {
				// PrinterSample reports "PRINT SUCCESS END " or "PRINT ERR - " and the error.
				if (msg.startsWith("PRINT SUCCESS")) {
					sendPrinterMsg(false, "打印成功");
				} else {
					sendPrinterMsg(true, msg);
				}
			}
		}.startPrint();
		// After killing the process, the system won't restart the service to repeat this command.
		return START_NOT_STICKY;
	}

	private void sendPrinterMsg(boolean isError, String msg) {
		Intent intent = new Intent("com.lvxiaobao.PrinterMsg");
		intent.putExtra("isError", isError);
		intent.putExtra("msg", msg);
		sendBroadcast(intent);
	}
}
