/*
 * Robolectric tests of receipt printing. With printing on, VerifySuccessActivity starts
 * MyPrinterService, which the test then runs by hand; its output goes to standard output, which
 * Screens captures. With printing off, no service is started, and advancing the main looper's
 * clock three seconds must reach the return to Main. A third test drives PrinterSample directly
 * through an anonymous subclass that records its callbacks.
 */
package com.pridavan.android_verify_app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pridavan.android_verify_app.bean.GdsConsume;
import com.pridavan.android_verify_app.printer.PrinterSample;
import com.pridavan.android_verify_app.service.MyPrinterService;
import com.pridavan.android_verify_app.ui.Main;
import com.pridavan.android_verify_app.ui.VerifySuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.pridavan.android_verify_app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {

	private VerifySuccessActivity success(GdsConsume consume) {
		// The ticket goes in as the single "consumes" extra, and setup runs create through resume.
		// On the confirm screen the same extra name carries a List instead.
		Intent intent = new Intent(app(), VerifySuccessActivity.class).putExtra("consumes", consume);
		return Robolectric.buildActivity(VerifySuccessActivity.class, intent).setup().get();
	}

	@Test
	public void receiptIsPrintedAndItsBroadcastReturnsToMain() throws Exception {
		login("checker01", "123456");
		// Printing is switched on before the screen is built, so the choice is already in place
		// when the screen starts.
		app().setPrintOn(true);
		// Unlike getConsumes, consume actually spends the ticket. The receipt checks below expect
		// 4 adults and 2 children consumed for this number.
		GdsConsume consumed = app().consume("100000000006").getData().get(0);
		// Capture has to start before the service runs, because printed() holds only what was
		// written after capturePrinter.
		capturePrinter();
		VerifySuccessActivity screen = success(consumed);
		settle();
		// Robolectric records a started service without running it, so the recorded intent is read
		// back here.
		Intent service = shadowOf((Application) app()).getNextStartedService();
		assertEquals(MyPrinterService.class.getName(), service.getComponent().getClassName());
		// This plays the system's part: the service is built with the recorded intent and its
		// onStartCommand is called once.
		Robolectric.buildService(MyPrinterService.class, service).create().startCommand(0, 1);
		// Idling delivers what the service posted to the main thread, such as the success toast
		// and the move back to Main.
		shadowOf(Looper.getMainLooper()).idle();
		String receipt = printed();

		assertTrue(receipt, receipt.contains("电子票号:100000000006"));
		assertTrue(receipt, receipt.contains("消费成人数量:4"));
		assertTrue(receipt, receipt.contains("消费儿童数量:2"));
		assertEquals("打印成功", toast());
		assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withPrintingOffTheTimerReturnsToMain() throws Exception {
		login("checker01", "123456");
		// getConsumes only queries, so nothing is spent and nothing should be printed.
		GdsConsume ticket = app().getConsumes("100000000004").getData().get(0);
		capturePrinter();
		VerifySuccessActivity screen = success(ticket);
		settle();
		assertNull(shadowOf((Application) app()).getNextStartedService());
		// idleFor advances the paused main looper's clock by three seconds and runs every delayed
		// post due by then. The Main check therefore requires the return to be scheduled within
		// three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("", printed());
		assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void printerSampleAddsTitleAndHelloWorld() throws Exception {
		login("checker01", "123456");
		GdsConsume ticket = app().getConsumes("100000000004").getData().get(0);
		final StringBuilder info = new StringBuilder();
		// The two callbacks are overridden so that crash and status messages are appended to info.
		// info is final because the anonymous class captures it.
		PrinterSample sample = new PrinterSample(app(), ticket) {
			@Override
			protected void onDeviceServiceCrash() {
				info.append("crash");
			}

			@Override
			protected void displayPrinterInfo(String msg) {
				info.append(msg);
			}
		};
		sample.addTitle();
		sample.addHelloWorld();
		// Capture starts only after addTitle and addHelloWorld, yet their lines must appear, so
		// those calls only queue lines and the writing happens in startPrint.
		capturePrinter();
		sample.startPrint();
		String paper = printed();
		// The added title and greeting must print in the order they were added, both ahead of the
		// ticket's own heading.
		assertTrue(paper, paper.indexOf("This is the title you add!") < paper.indexOf("Hello world!"));
		assertTrue(paper, paper.indexOf("Hello world!") < paper.indexOf("电子票务凭证"));
		assertTrue(paper, paper.contains("消费儿童数量:0"));
		// The exact string means the crash callback never ran and the status messages arrived in
		// this order with nothing between them.
		assertEquals("PRINT SUCCESS END ", info.toString());
	}
}
