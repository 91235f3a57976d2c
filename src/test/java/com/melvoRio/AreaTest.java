/*
 * Robolectric tests of the area selection on a launched MapsActivity. They cover the box geometry
 * from a start click, dragging and clamping of the markers, grid sizes per resolution, and price
 * tiers with their product codes. Some tests set MapsActivity's static corners directly and call
 * updateProgress(0, 0) to recompute the status text from them.
 */
package com.melvoRio;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AreaTest {
	private MapsActivity activity;
	private GoogleMap map;

	@Before
	public void launch() throws Exception {
		activity = new AppHost().launch("http://127.0.0.1:1/elev/");
		map = activity.googleMap;
	}

	@Test
	public void startSelectsAnAreaAroundTheCameraTarget() {
		activity.findViewById(R.id.start).performClick();
		for (int id : new int[] {R.id.statusArea, R.id.resolution, R.id.download, R.id.cancel, R.id.file_stl}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		for (int id : new int[] {R.id.start, R.id.target, R.id.file_dxf, R.id.file_obj}) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
		LatLng t = map.getCameraTarget();
		// The box extends a quarter of the visible span each way; the same value serves for
		// longitude, so the test relies on the two visible spans being equal.
		double half = map.getVisibleLatSpan() / 4;
		assertBox(t.latitude + half, t.latitude - half, t.longitude - half, t.longitude + half);
		assertEquals(9, map.getMarkers().size());
		for (Marker marker : map.getMarkers()) {
			assertTrue(marker.isDraggable() && marker.isVisible());
		}
		assertEquals(6, map.getPolylines().size());

		String text = status();
		assertTrue(text, text.contains("Latitude (Max 28.012908 , Min 27.962908 )\nLongitude (Min 86.899893 , Max 86.949893 )"));
		double w = number("Width \\( ([0-9.]+) km"), h = number("Height \\( ([0-9.]+) km");
		// Width and height use 111.32 km per degree of longitude, scaled by the cosine of
		// latitude, and 110.9 km per degree of latitude: about 4.91 km and 5.55 km here.
		assertEquals(0.05 * 111.32 * Math.cos(Math.toRadians(28.0129)), w, 0.03);
		assertEquals(0.05 * 110.9, h, 0.03);
		assertTrue(text, text.contains("Resolution ( 30m×30m )"));
		// At 30 m: (int)(4.91/0.03 + 1) = 164 columns times (int)(5.55/0.03 + 1) = 185 rows, about
		// 30,340 points, which must be within 400 of the shown count.
		assertEquals((int) (w / 0.03 + 1) * (int) (h / 0.03 + 1), number("No of Points \\( ([0-9]+) \\)"), 400);
		// 30,340 points is below the first tier boundary of 112,000 used further down, hence 1
		// USD.
		assertTrue(text, text.contains("Price [ ≒ 1 USD ]"));
		assertTrue(text, text.endsWith("File Type is STL"));
	}

	@Test
	public void draggingACornerOrTheCentreMovesTheRectangle() {
		activity.findViewById(R.id.start).performClick();
		LatLng a = MapsActivity.cornerA, d = MapsActivity.bottomRight;
		String before = status();
		// Dragging corner A moves only the two sides it touches; the opposite corner D stays where
		// it was.
		map.dragMarker(activity.topLeftArea, new LatLng(a.latitude + 0.01, a.longitude - 0.02));
		assertBox(a.latitude + 0.01, d.latitude, a.longitude - 0.02, d.longitude);
		String afterCorner = status();
		assertTrue(afterCorner, afterCorner.contains("Latitude (Max 28.022908 , Min 27.962908 )"));
		assertNotEquals(before, afterCorner);

		LatLng c = activity.centerArea.getPosition();
		map.dragMarker(activity.centerArea, new LatLng(c.latitude - 0.3, c.longitude + 0.4));
		// The centre drag shifts the whole box by -0.3 and +0.4 degrees, so A ends at +0.01 - 0.3
		// = -0.29 and -0.02 + 0.4 = +0.38 from its start.
		assertBox(a.latitude - 0.29, d.latitude - 0.3, a.longitude + 0.38, d.longitude + 0.4);
		assertNotEquals(afterCorner, status());
	}

	@Test
	public void draggedMarkersStayWithin82_5Degrees() {
		activity.findViewById(R.id.start).performClick();
		LatLng d = MapsActivity.bottomRight;
		// Corner drags are clamped to 82.5 degrees north and south; longitude is taken as dragged.
		map.dragMarker(activity.topLeftArea, new LatLng(85, 80));
		assertBox(82.5, d.latitude, 80, d.longitude);
		map.dragMarker(activity.bottomRightArea, new LatLng(-89, 81));
		assertBox(82.5, -82.5, 80, 81);

		// A 2° high box: its centre dragged to 82° is put back at 81.5°.
		map.dragMarker(activity.topLeftArea, new LatLng(60, 80));
		map.dragMarker(activity.bottomRightArea, new LatLng(58, 81));
		map.dragMarker(activity.centerArea, new LatLng(82, 10.5));
		// The 1-degree width around the 10.5 centre gives 10 to 11; only latitude is shifted to
		// fit.
		assertBox(82.5, 80.5, 10, 11);
	}

	@Test
	public void tooBigAreaAsksForALowerResolutionAndCrossesTheBox() {
		activity.findViewById(R.id.start).performClick();
		LatLng a = MapsActivity.cornerA;
		// A 1-degree square at 30 m is past the largest tier, so the text asks for a lower
		// resolution and shows no price.
		map.dragMarker(activity.bottomRightArea, new LatLng(a.latitude - 1, a.longitude + 1));
		assertTrue(status(), status().contains("Decreasing the resolution for too big file."));
		assertFalse(status(), status().contains("Price"));
		// Unpriced, the diagonals span the box as a cross; back at a priceable size they collapse
		// to single points again.
		assertEquals(Arrays.asList(a, MapsActivity.bottomRight), activity.diagonalAD.getPoints());
		assertEquals(Arrays.asList(MapsActivity.cornerB, MapsActivity.bottomLeft), activity.diagonalBC.getPoints());

		map.dragMarker(activity.bottomRightArea, new LatLng(a.latitude - 0.05, a.longitude + 0.05));
		assertTrue(status(), status().contains("Price [ ≒ 1 USD ]"));
		assertEquals(Arrays.asList(a, a), activity.diagonalAD.getPoints());
		assertEquals(Arrays.asList(MapsActivity.cornerB, MapsActivity.cornerB), activity.diagonalBC.getPoints());
	}

	@Test
	public void gridSizeAndPointCountPerResolution() {
		// 3005 by 1505 m: at 30 m that is 100 by 50 cells and (50 + 1) × (100 + 1) = 5151 points;
		// each row of the table below follows the same rule.
		setArea(3005, 1505); // metres, clear of every cell boundary
		// metres, rows, columns, points for resolution index 0..5
		int[][] expected = {{30, 50, 100, 5151}, {50, 30, 60, 1891}, {100, 15, 30, 496}, {300, 5, 10, 66}, {500, 3, 6, 28}, {10, 150, 300, 45451}};
		for (int index = 0; index < 6; index++) {
			activity.resolutionIndex = index;
			activity.updateProgress(0, 0);
			int[] x = expected[index];
			// gridHeight and columnCount count cells, while minimumSignal counts points.
			assertArrayEquals(x, new int[] {x[0], MapsActivity.gridHeight, MapsActivity.columnCount, activity.minimumSignal});
			assertTrue(status(), status().contains("Resolution ( " + x[0] + "m×" + x[0] + "m ), No of Points ( " + x[3] + " )"));
		}
	}

	@Test
	public void priceTextAndProductCodeAgreeAtTierBoundaries() {
		activity.resolutionIndex = 0;
		// Each boundary is the first point count, in thousands, of the next price; usd[7] = 0
		// means 4,001,000 points have no price, while 4,000,000 cost 40 USD.
		int[] boundaries = {112, 161, 251, 445, 1001, 2778, 4001}; // thousands of points
		int[] usd = {1, 2, 3, 4, 10, 28, 40, 0};
		for (int tier = 0; tier < boundaries.length; tier++) {
			// Checks the last count of each tier and the first of the next. Example: 111,000
			// points cost 1 USD, 112,000 cost 2.
			for (int columns = boundaries[tier] - 1; columns <= boundaries[tier]; columns++) {
				// A width of 30 × columns - 15 m gives columns - 1 cells and so columns points
				// across; 29,985 m down gives 999 cells and 1000 points.
				setArea(30 * columns - 15, 30 * 999 + 15); // 1000 rows of points
				activity.updateProgress(0, 0);
				assertEquals(columns * 1000, activity.minimumSignal);
				int price = usd[columns == boundaries[tier] ? tier + 1 : tier];
				String code = activity.getProductCode(activity.minimumSignal);
				assertEquals(status(), price > 0, status().contains("Price [ ≒ " + price + " USD ]"));
				assertEquals(price > 0, activity.isFirstRun);
				// The product code ends in ten times the price as three digits, e.g. _010usd for 1
				// USD and _400usd for 40.
				assertTrue(columns + " " + code, price == 0 || code.endsWith(String.format("_%03dusd", price * 10)));
			}
		}
		assertTrue(status(), status().contains("Decreasing the resolution for too big file."));
		activity.resolutionIndex = 4; // 500 m: too big asks for a smaller area instead
		// A 1100 km square at 500 m is 2200 cells each way, and 2201 × 2201 = 4,844,401 points is
		// still past the last boundary.
		setArea(1_100_000, 1_100_000);
		activity.updateProgress(0, 0);
		assertTrue(status(), status().contains("Select smaller area for too big file."));
	}

	/** A box with its top-left corner at 0°N 0°E, widthM along the equator and heightM along the meridian. */
	private static void setArea(double widthM, double heightM) {
		// Metres become degrees at the equator. Longitude divides by the equatorial radius of
		// 6378137 m, and latitude by the meridian radius of curvature there, 6335439.3 m, negated
		// so the box lies south of the equator. Example: 3005 m is about 0.026994 degrees of
		// longitude.
		double lon = Math.toDegrees(widthM / 6378137.0), lat = -Math.toDegrees(heightM / 6335439.3);
		MapsActivity.cornerA = new LatLng(0, 0);
		MapsActivity.cornerB = new LatLng(0, lon);
		MapsActivity.bottomLeft = new LatLng(lat, 0);
		MapsActivity.bottomRight = new LatLng(lat, lon);
	}

	/** Corners, the nine markers and the four edge lines match the box n, s, w, e. */
	private void assertBox(double n, double s, double w, double e) {
		LatLng[] corners = {MapsActivity.cornerA, MapsActivity.cornerB, MapsActivity.bottomLeft, MapsActivity.bottomRight};
		assertNear(new double[] {n, w, n, e, s, w, s, e}, corners);
		double lat = (n + s) / 2, lon = (w + e) / 2;
		// Expected marker positions in row order, top-left to bottom-right, matching the order of
		// the nine fields passed after it.
		assertNear(new double[] {n, w, n, lon, n, e, lat, w, lat, lon, lat, e, s, w, s, lon, s, e}, activity.topLeftArea.getPosition(),
				activity.topArea.getPosition(), activity.topRightArea.getPosition(), activity.leftArea.getPosition(), activity.centerArea.getPosition(), activity.rightArea.getPosition(),
				activity.bottomLeftArea.getPosition(), activity.bottomArea.getPosition(), activity.bottomRightArea.getPosition());
		assertEquals(Arrays.asList(corners[0], corners[1]), activity.lineAB.getPoints());
		assertEquals(Arrays.asList(corners[2], corners[3]), activity.lineCD.getPoints());
		assertEquals(Arrays.asList(corners[0], corners[2]), activity.lineAC.getPoints());
		assertEquals(Arrays.asList(corners[1], corners[3]), activity.lineBD.getPoints());
	}

	private static void assertNear(double[] expected, LatLng... actual) {
		for (int i = 0; i < actual.length; i++) {
			assertEquals("latitude of " + actual[i], expected[2 * i], actual[i].latitude, 1e-9);
			assertEquals("longitude of " + actual[i], expected[2 * i + 1], actual[i].longitude, 1e-9);
		}
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.statusArea)).getText().toString();
	}

	private double number(String regex) {
		// Reads the first capture group of the first match; a missing match fails with the whole
		// status text.
		Matcher m = Pattern.compile(regex).matcher(status());
		assertTrue(status(), m.find());
		return Double.parseDouble(m.group(1));
	}
}
