/*
 * Drives MapsActivity through its first steps under Robolectric: the elevation server serves the
 * sample grid, start selects an area and download asks the store, and each step is printed to the
 * console.
 */
package com.melvoRio;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import elevation.ElevationServer;

/** The start (README): MapsActivity in Robolectric, the host's part done, the sample grid served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		host.server = ElevationServer.start(Paths.get("stubs/elevation/sample.asc"), 0);
		// Port 0 is passed to the server, and the URL is built from the port the server reports
		// back.
		MapsActivity activity = host.launch("http://127.0.0.1:" + host.server.getAddress().getPort() + "/");
		System.out.println("START: map ready, type " + activity.googleMap.getMapType() + ", camera at " + activity.googleMap.getCameraTarget());
		activity.findViewById(R.id.start).performClick();
		System.out.println("START: area selected:\n" + ((TextView) activity.findViewById(R.id.statusArea)).getText());
		activity.findViewById(R.id.download).performClick();
		// The store answers through callbacks posted to the main looper, so the looper runs until
		// a toast exists; reading the toast right after the click could give null.
		host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("START: download pressed, the store answers: " + ShadowToast.getTextOfLatestToast());
		host.stop();
	}
}
