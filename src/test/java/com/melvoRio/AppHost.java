/*
 * Test harness that plays the Android host for MapsActivity under Robolectric. It serves a
 * synthetic elevation grid over loopback HTTP, optionally behind a delaying proxy, and launches
 * the activity and the Downloading service with the server setting pointing there. It then pumps
 * the main looper while the app's own threads run in real time. Start a server before launch when
 * one is wanted; idleUntil drives everything afterwards, and stop shuts both servers down.
 */
package com.melvoRio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import elevation.ElevationServer;

/** Does the host's part, as Android would: grants, starts the service and the activities the app starts, idles the main looper. */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public HttpServer server;
	public HttpServer proxy;
	public MapsActivity activity;
	public ActivityController<MapsActivity> controller;
	/**
	 * Every intent the app starts, in order, as drained by idleUntil.
	 */
	public final List<Intent> started = new ArrayList<>();

	/** Serves a plane-shaped grid h = 1000 + 2000 * (lat - 27.9) + 1000 * (lon - 86.9) around the start position. */
	public String startServer() throws IOException {
		// 41 by 41 cells of 0.005 degrees from 27.9N, 86.9E, so the grid covers about 27.9 to 28.1
		// and 86.9 to 87.1.
		StringBuilder grid = new StringBuilder("ncols 41\nnrows 41\nxllcenter 86.9\nyllcenter 27.9\ncellsize 0.005\n");
		// Rows are written from the northernmost, row 40 at latitude 28.1, down to row 0, as the
		// ASCII grid format lists its top row first. Example: row 20, column 20 holds height(28.0,
		// 87.0) = 1000 + 200 + 100 = 1300.
		for (int row = 40; row >= 0; row--) {
			for (int col = 0; col <= 40; col++) {
				grid.append(height(27.9 + row * 0.005, 86.9 + col * 0.005)).append(' ');
			}
			grid.append('\n');
		}
		Path file = Files.createTempFile("grid", ".asc");
		Files.writeString(file, grid);
		server = ElevationServer.start(file, 0);
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * Puts the elevation stand-in behind a loopback proxy that waits delayMillis before each reply, as a real
	 * network does, and answers a query itself where answer gives a reply (null passes it on).
	 */
	public String startProxy(long delayMillis, Function<String, String> answer) throws IOException {
		String target = startServer();
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A thread pool lets concurrent requests sleep in parallel, so the delay applies per
		// request rather than queuing behind other replies.
		proxy.setExecutor(Executors.newCachedThreadPool());
		proxy.createContext("/", exchange -> {
			String own = answer.apply(exchange.getRequestURI().getQuery());
			byte[] body;
			if (own != null) {
				body = own.getBytes(StandardCharsets.UTF_8);
			} else {
				// The request's path and query, without the leading slash, are appended to the
				// server's base URL, which ends in a slash.
				try (InputStream in = new URL(target + exchange.getRequestURI().toString().substring(1)).openStream()) {
					body = in.readAllBytes();
				}
			}
			try {
				// The delay applies to the proxy's own answers and forwarded ones alike; an
				// interrupt during it becomes an IOException.
				Thread.sleep(delayMillis);
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
				exchange.getResponseBody().write(body);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.close();
		});
		proxy.start();
		return "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
	}

	public static double height(double lat, double lon) {
		return 1000 + 2000 * (lat - 27.9) + 1000 * (lon - 86.9);
	}

	/** Launches MapsActivity with both storage permissions granted and the server setting at baseUrl. */
	public MapsActivity launch(String baseUrl) throws InterruptedException {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// commit writes synchronously, so the value is in place before the activity's setting
		// thread reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", baseUrl).commit();
		BillingClientImpl.clearStoreForTest();
		resetFileProviderRoots();
		// setup takes the activity through create, start and resume; the Downloading service is
		// then created and sent one start command with start id 1.
		controller = Robolectric.buildActivity(MapsActivity.class).setup();
		activity = controller.get();
		Robolectric.buildService(Downloading.class).create().startCommand(0, 1);
		idleUntil(() -> activity.googleMap != null && baseUrl.equals(MapsActivity.hangliderBaseUrl));
		return activity;
	}

	/** Each test has new storage folders, as a new process would see them: FileProvider's cached roots go. */
	public static void resetFileProviderRoots() {
		try {
			// sCache is FileProvider's private static table of path roots; a reflection failure
			// fails the test as an AssertionError.
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks start with a small visible map, so that the selection is a small grid. */
	public void selectSmallArea() {
		// The start click uses half of this span, giving a box 0.0018 degrees on a side, about 200
		// m from north to south.
		activity.googleMap.setVisibleSpan(0.0036, 0.0036);
		activity.findViewById(R.id.start).performClick();
	}

	public void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Twenty seconds of wall-clock time, after which the test fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			startStartedActivities();
			Thread.sleep(5); // real time for the app's threads; the looper's clock stays
		}
		// One last idle runs whatever the step that made done true posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records the activities the app starts and launches the billing screen, as Android would. */
	private void startStartedActivities() {
		// Drains Robolectric's queue of started activity intents; only the billing proxy activity
		// is actually built, and the rest are just recorded.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			started.add(next);
			if (next.getComponent() != null && next.getComponent().getClassName().equals(ProxyBillingActivity.class.getName())) {
				Robolectric.buildActivity(ProxyBillingActivity.class, next).setup();
			}
		}
	}

	public void stop() {
		// Either server is null when the test never started it; stop(0) waits for no exchange to
		// finish.
		if (server != null) {
			server.stop(0);
		}
		if (proxy != null) {
			proxy.stop(0);
		}
	}
}
