/*
 * Appends one timestamped line per call to verify.log in the app's files directory, opening and
 * closing the file on each call.
 */
package com.pridavan.android_verify_app;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends timestamped lines to the app's log file, verify.log in its files folder.
 */
public class LogUtil {

	private static File logFile;

	public static void init(Context context) {
		logFile = new File(context.getFilesDir(), "verify.log");
	}

	/**
	 * Synchronized so that lines written from different worker threads don't interleave.
	 */
	public static synchronized void saveLog(String text) {
		// Until init has run from AppContext.onCreate there is no file, and the text is dropped.
		if (logFile == null) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(logFile, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
