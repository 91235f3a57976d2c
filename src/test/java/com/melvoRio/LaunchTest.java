/*
 * Checks what the map screen does on start. It covers which controls show in state zero, the map
 * settings, the service the app starts, how storage permissions are asked for, the explanation
 * shown when they are denied, and how a lost network is reported. Most tests launch through
 * AppHost. The permission test builds MapsActivity directly so that its own permission request can
 * be read back.
 */
package com.melvoRio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * A one-entry grant result for passing to onRequestPermissionsResult.
	 */
	private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void launchShowsTheMapInStateZero() throws Exception {
		MapsActivity activity = host.launch("http://127.0.0.1:1/elev/");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.target).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.downedzipmanager).getVisibility());
		// Controls that need a selected area stay hidden until start is clicked.
		for (int id : new int[] {R.id.download, R.id.cancel, R.id.resolution, R.id.statusArea, R.id.file_stl, R.id.file_dxf, R.id.file_obj}) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, activity.googleMap.getMapType());
		assertEquals(new LatLng(27.987908, 86.924893), activity.googleMap.getCameraTarget());
		assertNotNull(activity.googleMap.getMarkerDragListener());
		// The launch stores its base URL in the static field that Downloading.fetchElevation
		// builds its requests from.
		assertEquals("http://127.0.0.1:1/elev/", MapsActivity.hangliderBaseUrl);

		// The service the app starts, once created as Android would, goes to the foreground.
		Intent service = shadowOf(host.app).getNextStartedService();
		assertEquals(Downloading.class.getName(), service.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1. The service must then call
		// startForeground with id 1 and an ongoing notification.
		Downloading downloading = Robolectric.buildService(Downloading.class, service).create().startCommand(0, 1).get();
		Notification notification = shadowOf(downloading).getLastForegroundNotification();
		assertNotNull(notification);
		assertEquals(1, shadowOf(downloading).getLastForegroundNotificationId());
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}

	@Test
	public void deniedStoragePermissionExplainsAndArmsTheExitUntilGranted() throws Exception {
		// Never advance the clock here: the armed ExitHandler calls System.exit after 10 s.
		Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// Built without AppHost, so no permission is granted and the request made during setup can
		// be read back.
		MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
		PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, asked.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

		// Denial replaces the layout with an explanation text and shows a toast. It also leaves
		// message 0 queued on permissionWaitHandler.
		activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		shadowOf(Looper.getMainLooper()).idle();
		View content = shadowOf(activity).getContentView();
		assertNull(activity.findViewById(R.id.start));
		assertTrue(((TextView) ((ViewGroup) content).getChildAt(0)).getText().toString().startsWith("This app needs permission"));
		assertEquals(activity.getString(R.string.RequestAlertPermission), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.permissionWaitHandler.hasMessages(0));

		// Granted one at a time, as Android asks: WRITE, then READ, then the set-up.
		shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Request code 1 answers the WRITE request. Once it is granted, the activity asks for READ
		// with code 2 and still shows no map layout.
		activity.onRequestPermissionsResult(1, asked.requestedPermissions, GRANTED);
		asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, asked.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
		assertNull(activity.findViewById(R.id.start));

		shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Code 2 with READ granted builds the map layout and removes the queued message 0.
		activity.onRequestPermissionsResult(2, asked.requestedPermissions, GRANTED);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.findViewById(R.id.start));
		assertNotNull(activity.findViewById(R.id.downedzipmanager));
		assertFalse(activity.permissionWaitHandler.hasMessages(0));
	}

	@Test
	public void lostConnectionIsToldToTheUser() throws Exception {
		host.launch("http://127.0.0.1:1/elev/");
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counting toasts first shows that a broadcast arriving while still connected adds none.
		int toasts = ShadowToast.shownToastCount();
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts, ShadowToast.shownToastCount());

		// With no active network, the same broadcast must produce the lost-connection toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("The network connection is lost.", ShadowToast.getTextOfLatestToast());
	}
}
