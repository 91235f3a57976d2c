package com.melvoRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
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
		for (int id : new int[] {R.id.download, R.id.cancel, R.id.resolution, R.id.statusArea, R.id.file_stl, R.id.file_dxf, R.id.file_obj}) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
		assertEquals(4, activity.googleMap.getMapType());
		assertEquals(new LatLng(27.987908, 86.924893), activity.googleMap.getCameraTarget());
		assertNotNull(activity.googleMap.getMarkerDragListener());
		assertEquals("http://127.0.0.1:1/elev/", MapsActivity.hangliderBaseUrl);
	}
}
