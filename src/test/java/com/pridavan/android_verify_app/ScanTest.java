/*
 * Robolectric tests of scanning a ticket code. Each case writes a 200×200 PNG frame (a QR code of
 * a ticket number, or a plain image without a code), names it in the camera.frame system property,
 * taps the verify tab's scan button, runs the scan activity that Main started and hands its result
 * back to Main. A decoded code must lead Main to VerifyConfirmActivity with that ticket, while a
 * frame without a code must lead nowhere. The phone case uses the zxing CaptureActivity; the LANDI
 * APOS A8 build values select the terminal's ScanActivity.
 */
package com.pridavan.android_verify_app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pridavan.android_verify_app.bean.GdsConsume;
import com.pridavan.android_verify_app.ui.Main;
import com.pridavan.android_verify_app.ui.VerifyConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.List;

import static com.pridavan.android_verify_app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/**
	 * This is rebuilt by openVerifyTab before every test, so each test starts from a fresh Main on
	 * the verify tab.
	 */
	private Main main;

	@Before
	public void openVerifyTab() throws Exception {
		login("checker01", "123456");
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Idling commits the initial fragment, so scan can find the verify tab's view in
		// R.id.content.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Points the camera at a QR code of the text, or at a picture without a code. */
	private void cameraSees(String text) throws Exception {
		File frame = File.createTempFile("frame", ".png");
		// Each call makes a new temporary file, deleted only when the JVM exits.
		frame.deleteOnExit();
		if (text == null) {
			// A new TYPE_INT_RGB image has every pixel zero, so this frame is plain black and
			// carries no code to decode.
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 200,
					java.awt.image.BufferedImage.TYPE_INT_RGB), "png", frame);
		} else {
			MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200),
					"png", frame.toPath());
		}
		// The property is global and never cleared, so the last frame set carries over to later
		// scans in the same JVM.
		System.setProperty("camera.frame", frame.getPath());
	}

	/** Taps the scan button, runs the scan screen that it opens and hands its result back to Main. */
	private Intent scan(Class<? extends Activity> screenClass) throws Exception {
		View tab = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		tab.findViewById(R.id.verify_scan_button).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(screenClass.getName(), scan.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(screenClass, scan).create().get();
		// The screen must finish during create alone, so it has decoded the frame and set its
		// result without further lifecycle steps.
		assertTrue(screen.isFinishing());
		// receiveResult calls Main's onActivityResult with the scan screen's result code and
		// intent, as the system would when that screen closes.
		shadowOf(main).receiveResult(scan, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settle();
		// This is null when Main started nothing, which is what the blank-frame checks rely on.
		return shadowOf(main).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private void assertConfirms(Intent next, String num) {
		assertEquals(VerifyConfirmActivity.class.getName(), next.getComponent().getClassName());
		// The confirm screen's "consumes" extra is a List, and only the first ticket's number is
		// compared.
		assertEquals(num, ((List<GdsConsume>) next.getSerializableExtra("consumes")).get(0).getNum());
	}

	@Test
	public void phoneScanVerifiesTheCode() throws Exception {
		cameraSees("100000000008");
		assertConfirms(scan(com.uuzuche.lib_zxing.activity.CaptureActivity.class), "100000000008");

		cameraSees(null);
		assertNull(scan(com.uuzuche.lib_zxing.activity.CaptureActivity.class));
		// The phone path must report a failed decode with a toast. The terminal test below checks
		// only that nothing is started.
		assertEquals("解析二维码失败", toast());
	}

	@Test
	public void terminalScanVerifiesTheCodeThroughMain() throws Exception {
		// These Build values must make the scan button open the terminal's ScanActivity instead of
		// CaptureActivity; scan asserts which class was started.
		ShadowBuild.setManufacturer("LANDI");
		ShadowBuild.setModel("APOS A8");
		cameraSees("100000000009");
		assertConfirms(scan(com.landicorp.android.scan.scanDecoder.ScanActivity.class), "100000000009");

		cameraSees(null);
		assertNull(scan(com.landicorp.android.scan.scanDecoder.ScanActivity.class));
	}
}
