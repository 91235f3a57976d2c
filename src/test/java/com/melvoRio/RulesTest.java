/*
 * Tests the rules the download rests on, calling the pieces directly where it can. The first test
 * covers Downloading.fetchElevation's rotation over numbered server scripts and its five-try
 * limit. The second covers how onPurchasesUpdated and handlePurchase2 act on each purchase answer.
 * The last covers the little-endian float encoding shared by both STL writers.
 */
package com.melvoRio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;

import billing.BillingResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the download rests on: the server rotation, the purchase answers, binary STL numbers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void fetchElevationRotatesOverTheFiveScriptsAndTriesFiveTimes() throws Exception {
		List<String> scripts = new ArrayList<>();
		List<String> answers = new ArrayList<>(Arrays.asList("NG", "NG", "1|2|3"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Records the two characters just before a four-character ending in each requested
			// path, e.g. "/x03.abc" gives "03". The reply comes from the queue, then NG once the
			// queue is empty.
			scripts.add(path.substring(path.length() - 6, path.length() - 4));
			byte[] body = (answers.isEmpty() ? "NG" : answers.remove(0)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			MapsActivity.hangliderBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// serverIndex is static and shared. Starting at 3, the first call tries 03 and 04,
			// then wraps to 00, where the third queued answer succeeds.
			Downloading.serverIndex = 3;
			assertEquals("1|2|3", Downloading.fetchElevation(27.9, 86.9, 0.001, 2));
			assertEquals(Arrays.asList("03", "04", "00"), scripts);
			scripts.clear();
			// The next call starts at 01, one past the script that answered. It gives up after
			// five NG answers and returns the last one.
			assertEquals("NG", Downloading.fetchElevation(27.9, 86.9, 0.001, 2));
			assertEquals(Arrays.asList("01", "02", "03", "04", "00"), scripts);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void purchaseAnswersDecideTheDownload() throws Exception {
		MapsActivity activity = host.launch(host.startServer());
		host.selectSmallArea();
		activity.findViewById(R.id.download).performClick();
		host.idleUntil(() -> "Payment cancellation by user".equals(ShadowToast.getTextOfLatestToast()));
		// Code 6 with no purchases is reported as a cancellation by the system.
		activity.onPurchasesUpdated(new BillingResponse(6), null);
		host.idleUntil(() -> "Payment cancellation by system".equals(ShadowToast.getTextOfLatestToast()));

		// A pending purchase asks to try again and cancels, which deletes the partial file.
		File partial = File.createTempFile("partial", ".stl");
		activity.filePath = partial.getPath();
		// A pending purchase must not start a download: it resets downloadState to 1 and deletes
		// the file at filePath.
		activity.handlePurchase2(Purchase.pendingForTest("p00112_010usd", "pending"));
		host.idleUntil(() -> "The purchase process has not been completed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(partial.exists());
		assertEquals(1, MapsActivity.downloadState);

		// A completed purchase of the current product starts its download.
		activity.currentSku = activity.getProductCode(activity.minimumSignal);
		BillingClientImpl.addOwnedPurchaseForTest(activity.currentSku, "bought");
		Purchase other = Purchase.forTest("p04001_400usd", "other", 1);
		Purchase bought = Purchase.forTest(activity.currentSku, "bought", 1);
		// Only the purchase whose product matches currentSku is kept as pendingPurchase; the other
		// one is ignored, and downloadState becomes 2.
		activity.onPurchasesUpdated(new BillingResponse(0), Arrays.asList(other, bought));
		assertSame(bought, activity.pendingPurchase);
		assertEquals(2, MapsActivity.downloadState);
		// The matching purchase is then consumed, and the download goes on to the share chooser.
		host.idleUntil(() -> BillingClientImpl.ownedPurchases("inapp").isEmpty()
				&& host.started.stream().anyMatch(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction())));
	}

	@Test
	public void stlNumbersAreLittleEndianFloats() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Both writers must produce the same bytes. As IEEE floats, 1.0 is 0x3F800000 and -2.5 is
		// 0xC0200000, each written lowest byte first.
		MapsActivity.writeLittleEndianFloat(null, bytes, 1.0);
		Downloading.writeLittleEndianFloat(null, bytes, -2.5);
		assertArrayEquals(new byte[] {0, 0, (byte) 0x80, 0x3F, 0, 0, 0x20, (byte) 0xC0}, bytes.toByteArray());
	}
}
