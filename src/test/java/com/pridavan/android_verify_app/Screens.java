/*
 * Static helpers that every test imports. The static initialiser runs once per JVM, the first time
 * Screens is used, and only when api.url is unset. settle decides that work is done by polling the
 * names of live threads. printed is a single shared static buffer, so capturePrinter has to run
 * before each printed call.
 */
package com.pridavan.android_verify_app;

import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in (started once for the run and named by api.url before
 * URLs is read), waiting for the app's worker threads, the keypad and the printer's output.
 */
public class Screens {

	static {
		if (System.getProperty("api.url") == null) {
			try {
				// TicketServer is in the unnamed package, which cannot be imported from a named
				// one, so it is reached by reflection. Port 0 lets the OS pick a free port, and
				// the real port is read back from the returned HttpServer.
				Object server = Class.forName("TicketServer").getMethod("start", int.class).invoke(null, 0);
				int port = ((com.sun.net.httpserver.HttpServer) server).getAddress().getPort();
				System.setProperty("api.url", "http://127.0.0.1:" + port + "/");
			} catch (Exception e) {
				// Wrapping the exception makes the first use of Screens fail with
				// ExceptionInInitializerError, so every test relying on it fails, not just one.
				throw new RuntimeException(e);
			}
		}
	}

	public static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	public static void login(String account, String password) throws AppException {
		// login reports success with null; any other return value is taken as a refusal and fails
		// the calling test.
		if (app().login(account, password) != null) {
			throw new AssertionError("login refused");
		}
	}

	/** Runs the main looper until the app's worker threads (new Thread()) have ended and been answered. */
	public static void settle() throws InterruptedException {
		// 1000 rounds of a 10 ms sleep cap the wait at roughly ten seconds, not counting the idle
		// calls.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// new Thread() names its threads "Thread-N". Any live thread with such a name
				// counts as busy, whoever started it.
				busy |= thread.getName().startsWith("Thread-") && thread.isAlive();
			}
			if (!busy) {
				// This second idle runs the callbacks that a thread posted just before it ended.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("worker threads still running");
	}

	/** Taps the verify keypad's digits. */
	public static void type(View root, String digits) {
		int[] keys = {R.id.btn_digit_0, R.id.btn_digit_1, R.id.btn_digit_2, R.id.btn_digit_3, R.id.btn_digit_4,
				R.id.btn_digit_5, R.id.btn_digit_6, R.id.btn_digit_7, R.id.btn_digit_8, R.id.btn_digit_9};
		for (char c : digits.toCharArray()) {
			// c - '0' indexes keys, so '7' taps btn_digit_7. Any character other than 0–9 falls
			// outside 0..9 and throws ArrayIndexOutOfBoundsException.
			root.findViewById(keys[c - '0']).performClick();
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The real standard output is saved when the class loads, so printed() can restore it no
	 * matter how many captures have run.
	 */
	private static final PrintStream stdout = System.out;
	private static ByteArrayOutputStream printed;

	/** Starts keeping what is written to standard output, where the printer stand-in prints. */
	public static void capturePrinter() throws Exception {
		printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
	}

	/** What was printed since capturePrinter, and standard output back. */
	public static String printed() throws Exception {
		System.setOut(stdout);
		// This throws NullPointerException if capturePrinter never ran. A second call restores the
		// same stream and returns the same buffer again.
		return printed.toString("UTF-8");
	}
}
