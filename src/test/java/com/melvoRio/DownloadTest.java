/*
 * Runs whole paid and failed downloads against AppHost's local elevation server and test billing
 * client, then reads the written model back. paidDownload is the shared path: it launches, picks
 * the small area, sets displayMode, records every status text, owns the product, clicks download
 * and idles until the share chooser appears and the state returns to 1. The STL and OBJ readers
 * turn both formats into the same 12-float triangles, so one set of geometry checks covers both.
 * The remaining tests feed a broken row, no purchase, or no server, and check what is left behind.
 */
package com.melvoRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final AppHost host = new AppHost();
	/**
	 * Filled by the watcher in paidDownload with one entry per status change, so progress messages
	 * that are later overwritten can still be checked.
	 */
	private final List<String> statusTexts = new ArrayList<>();
	/**
	 * Saved so that a test which switches the default locale cannot leak it into the next test.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		host.stop();
		Locale.setDefault(locale);
	}

	/** Selects a small area, owns its product, downloads it in the given file type and returns the model. */
	private File paidDownload(int mode) throws Exception {
		MapsActivity activity = host.launch(host.startServer());
		host.selectSmallArea();
		MapsActivity.displayMode = mode;
		activity.updateProgress(0, 0);
		((TextView) activity.findViewById(R.id.statusArea)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			public void afterTextChanged(Editable s) { statusTexts.add(s.toString()); }
		});
		// Owning the code that matches the selection's point count lets the download go ahead as
		// already paid.
		BillingClientImpl.addOwnedPurchaseForTest(activity.getProductCode(activity.minimumSignal), "token-1");
		activity.findViewById(R.id.download).performClick();
		// All three conditions are needed. The chooser proves sharing started, state 1 shows the
		// download is over, and the hidden dialog shows progress is no longer drawn.
		host.idleUntil(() -> chooser() != null && MapsActivity.downloadState == 1 && !activity.progressDialog.isShowing());
		// A successful download must consume the purchase, so no owned purchase remains
		// afterwards.
		assertTrue(BillingClientImpl.ownedPurchases("inapp").isEmpty());
		// DecimalFormat follows the default locale, so 50 becomes "50.00", or "50,00" under
		// German. Quoting keeps the dot or comma literal in the regex.
		String half = Pattern.quote(new DecimalFormat("#0.00").format(50) + " %"); // in the locale's own format
		assertTrue(String.join("\n", statusTexts).matches("(?s).*Start !!!.*" + half + ".*Completion !!!.*"));
		assertTrue(activity.googleMap.getPolygons().isEmpty());
		// displayMode indexes this array: 0 is STL, 1 is DXF and 2 is OBJ.
		String suffix = new String[] {"_stl.zip", "_dxf.zip", "_obj.zip"}[mode];
		File model = new File(activity.filePath);
		assertTrue(model.getPath().startsWith(MapsActivity.externalStoragePath + "/" + activity.getString(R.string.app_name) + "/"));
		// filePath ends in a four-character extension such as ".stl". Dropping it and appending
		// the suffix turns "name.stl" into "name_stl.zip" beside the model.
		File zip = new File(activity.filePath.substring(0, activity.filePath.length() - 4) + suffix);
		try (ZipFile zipFile = new ZipFile(zip)) {
			// The zip entry carries the model's file name, and its uncompressed size must equal
			// the model file's length.
			assertEquals(model.length(), zipFile.getEntry(model.getName()).getSize());
		}
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		return model;
	}

	/**
	 * Returns the first ACTION_CHOOSER intent that AppHost recorded, or null if none was started.
	 */
	private Intent chooser() {
		for (Intent intent : host.started) {
			if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	/** The binary STL's triangles, each its normal and three vertices: 12 floats. */
	private static List<float[]> stlTriangles(File file) throws IOException {
		// A binary STL has an 80-byte header and a 4-byte little-endian triangle count at offset
		// 80. It is followed by 50-byte records, each twelve floats plus a 2-byte attribute. With
		// 2 triangles the file is 84 + 100 = 184 bytes.
		ByteBuffer stl = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int count = stl.getInt(80);
		assertEquals(84 + 50 * count, stl.capacity());
		assertEquals(MapsActivity.faceCount, count);
		List<float[]> triangles = new ArrayList<>();
		for (int record = 0; record < count; record++) {
			float[] triangle = new float[12];
			for (int value = 0; value < 12; value++) {
				// Value v of record r sits at 84 + 50r + 4v. The two attribute bytes at the end of
				// each record are skipped.
				triangle[value] = stl.getFloat(84 + record * 50 + value * 4);
			}
			triangles.add(triangle);
		}
		return triangles;
	}

	/** The OBJ's faces as triangles in the STL layout, and checks that each index points at a line before it. */
	private static List<float[]> objTriangles(File file) throws IOException {
		List<float[]> vertices = new ArrayList<>();
		List<float[]> normals = new ArrayList<>();
		List<float[]> triangles = new ArrayList<>();
		// Records each line kind once per run of identical kinds and ignores comments. "vvnf"
		// therefore means all vertices come first, then all normals, then all faces; any
		// interleaving would add letters.
		String kinds = "";
		for (String line : Files.readAllLines(file.toPath())) {
			String[] parts = line.split(" ");
			if (!parts[0].startsWith("#") && !kinds.endsWith(parts[0])) {
				kinds += parts[0];
			}
			if (parts[0].equals("v") || parts[0].equals("vn")) {
				float[] xyz = {Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])};
				(parts[0].equals("v") ? vertices : normals).add(xyz);
			} else if (parts[0].equals("f")) {
				float[] triangle = new float[12];
				for (int corner = 1; corner <= 3; corner++) {
					// Faces use the "v//vn" form: a vertex index and a normal index with no
					// texture index, both counted from 1.
					int vertex = Integer.parseInt(parts[corner].split("//")[0]);
					int normal = Integer.parseInt(parts[corner].split("//")[1]);
					assertTrue(line, vertex >= 1 && vertex <= vertices.size() && normal >= 1 && normal <= normals.size());
					// The normal fills slots 0-2 and corner k's vertex fills slots 3k to 3k+2,
					// matching an STL record. Each corner overwrites slots 0-2, so the last
					// corner's normal is the one kept.
					System.arraycopy(normals.get(normal - 1), 0, triangle, 0, 3);
					System.arraycopy(vertices.get(vertex - 1), 0, triangle, corner * 3, 3);
				}
				triangles.add(triangle);
			}
		}
		assertEquals("vvnf", kinds);
		assertEquals(MapsActivity.objVertexCount, vertices.size());
		return triangles;
	}

	/** On the sloping test ground the top triangles' normals lean north-south the way their winding faces. */
	private static void assertTopNormalsFollowTheWinding(List<float[]> triangles) {
		int checked = 0;
		for (float[] t : triangles) {
			// A triangle is taken as top surface when all three vertex z values are above zero.
			if (t[5] > 0 && t[8] > 0 && t[11] > 0) {
				double ux = t[6] - t[3], uy = t[7] - t[4], uz = t[8] - t[5];
				double vx = t[9] - t[3], vy = t[10] - t[4], vz = t[11] - t[5];
				// These are the y and z parts of the cross product u × v of the two edges from the
				// first vertex, which gives the direction the winding faces.
				double windingY = uz * vx - ux * vz;
				double windingZ = ux * vy - uy * vx;
				// The top must face up both by its winding and by its stored normal. The stored
				// normal's north-south lean must also have the same sign as the winding's; a zero
				// lean matches only a zero.
				assertTrue(windingZ > 0 && t[2] > 0);
				assertEquals(Math.signum(windingY), Math.signum(t[1]), 0);
				checked++;
			}
		}
		// Two triangles per cell, over columnCount columns and gridHeight + 2 rows of cells. For
		// example, 3 columns and gridHeight 1 give 2 × 3 × 3 = 18.
		assertEquals(2 * MapsActivity.columnCount * (MapsActivity.gridHeight + 2), checked);
	}

	/** The two bottom triangles, the model's last, reach the north-east corner of the top row and the south-east one. */
	private static void assertBottomReachesTheCorners(List<float[]> triangles) {
		// The largest x and y over all vertices mark the east and north edges. The south edge is
		// taken to be y = 0 by the check below.
		float maxX = 0;
		float maxY = 0;
		for (float[] t : triangles) {
			for (int vertex = 1; vertex <= 3; vertex++) {
				maxX = Math.max(maxX, t[vertex * 3]);
				maxY = Math.max(maxY, t[vertex * 3 + 1]);
			}
		}
		boolean northEast = false;
		boolean southEast = false;
		for (float[] t : triangles.subList(triangles.size() - 2, triangles.size())) {
			for (int vertex = 1; vertex <= 3; vertex++) {
				// The 0.1 tolerance allows for rounding in the written floats, while the
				// south-east corner must sit exactly at y = 0.
				northEast |= Math.abs(t[vertex * 3] - maxX) < 0.1 && Math.abs(t[vertex * 3 + 1] - maxY) < 0.1;
				southEast |= Math.abs(t[vertex * 3] - maxX) < 0.1 && t[vertex * 3 + 1] == 0;
			}
		}
		assertTrue(northEast && southEast);
	}

	@Test
	public void paidStlDownloadWritesABinaryStl() throws Exception {
		List<float[]> triangles = stlTriangles(paidDownload(0));
		assertTopNormalsFollowTheWinding(triangles);
		assertBottomReachesTheCorners(triangles);
		// Every sample's height stands on the top surface as a vertex z.
		List<Float> heights = new ArrayList<>();
		for (float[] triangle : triangles) {
			for (int vertex = 1; vertex <= 3; vertex++) {
				heights.add(triangle[vertex * 3 + 2]);
			}
		}
		// There are gridHeight + 3 sample rows, stepped by latStep, and columnCount + 1 sample
		// columns, stepped by gridSpacing. Each sample's height from AppHost.height must appear
		// among the vertex z values within 0.01.
		for (int row = 0; row < MapsActivity.gridHeight + 3; row++) {
			for (int col = 0; col <= MapsActivity.columnCount; col++) {
				double expected = AppHost.height(MapsActivity.bottomLeft.latitude + row * MapsActivity.latStep,
						MapsActivity.bottomLeft.longitude + col * MapsActivity.gridSpacing);
				assertTrue("row " + row + " col " + col, heights.stream().anyMatch(z -> Math.abs(z - expected) < 0.01));
			}
		}
	}

	@Test
	public void paidDxfDownloadWritesOneFacePerCell() throws Exception {
		Locale.setDefault(Locale.GERMANY); // writes 1,5 for 1.5
		String dxf = Files.readString(paidDownload(1).toPath(), StandardCharsets.UTF_8);
		assertTrue(dxf.startsWith("999\nAndroid Application Terrain To DXF\n0\nSECTION\n"));
		assertTrue(dxf.endsWith("ENDSEC\n0\nEOF\n"));
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
		// of 3DFACE entries. There must be one per cell.
		assertEquals((MapsActivity.gridHeight + 2) * MapsActivity.columnCount, dxf.split("3DFACE\n", -1).length - 1);
		// Fails if any line is a bare number with a decimal comma, such as "-1,5". The German
		// default would produce such lines if the writer followed the locale.
		assertFalse(dxf.matches("(?s).*\n-?\\d+,\\d+\n.*"));
	}

	@Test
	public void paidObjDownloadWritesVerticesNormalsAndFaces() throws Exception {
		List<float[]> triangles = objTriangles(paidDownload(2));
		assertTopNormalsFollowTheWinding(triangles);
		assertBottomReachesTheCorners(triangles);
	}

	/** A reply that is no row of numbers stops the download at the first, a middle or the last row: the file goes, the purchase stays. */
	@Test
	public void aBrokenRowCancelsTheDownload() throws Exception {
		// One-element arrays let the lambda read and set values that the loop changes between
		// cases.
		double[] brokenLatitude = {Double.NaN};
		boolean[] served = {false};
		String url = host.startProxy(0, query -> {
			// Pulls the Lati parameter out of the query. A request fails only when its latitude is
			// within half a step of the broken row and it asks for a full row of columnCount
			// points.
			double latitude = Double.parseDouble(query.replaceAll(".*Lati=([^&]*).*", "$1"));
			if (Math.abs(latitude - brokenLatitude[0]) < MapsActivity.latStep / 2 && query.endsWith("&Num=" + MapsActivity.columnCount)) {
				served[0] = true;
				return "Server error";
			}
			return null;
		});
		MapsActivity activity = host.launch(url);
		host.selectSmallArea();
		BillingClientImpl.addOwnedPurchaseForTest(activity.getProductCode(activity.minimumSignal), "token-1");
		// {file type, broken row}: each file type's first row, a middle row and the last row
		int[][] cases = {{0, 0}, {1, 0}, {2, 0}, {0, 2}, {0, MapsActivity.gridHeight + 2}};
		for (int[] brokenCase : cases) {
			MapsActivity.displayMode = brokenCase[0];
			// Row r lies at bottomLeft.latitude + r × latStep. The last case, gridHeight + 2, is
			// the top row of the gridHeight + 3 sample rows.
			brokenLatitude[0] = MapsActivity.bottomLeft.latitude + brokenCase[1] * MapsActivity.latStep;
			served[0] = false;
			activity.findViewById(R.id.download).performClick();
			host.idleUntil(() -> served[0] && MapsActivity.downloadState == 1 && !activity.progressDialog.isShowing());
			// A cancelled download deletes its partial file and leaves the purchase unconsumed, so
			// the next case reuses the same owned product.
			assertFalse(new File(activity.filePath).exists());
			assertEquals(1, BillingClientImpl.ownedPurchases("inapp").size());
		}
		// No case may reach the share step.
		assertNull(chooser());
	}

	@Test
	public void unpaidDownloadIsCancelledByTheStore() throws Exception {
		MapsActivity activity = host.launch(host.startServer());
		host.selectSmallArea();
		// Nothing is owned here, so the purchase screen is started. After the cancel toast, the
		// state must be back at 1 and no app folder may have been created.
		activity.findViewById(R.id.download).performClick();
		host.idleUntil(() -> "Payment cancellation by user".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(host.started.stream().anyMatch(i -> i.getComponent().getClassName().equals(ProxyBillingActivity.class.getName())));
		assertEquals(1, MapsActivity.downloadState);
		assertFalse(new File(MapsActivity.externalStoragePath + "/" + activity.getString(R.string.app_name)).exists());
	}

	@Test
	public void serverDownStopsBeforeThePurchase() throws Exception {
		// Nothing answers at this base URL, so the download stops with the server toast before any
		// activity, the purchase screen included, is started.
		MapsActivity activity = host.launch("http://127.0.0.1:1/");
		host.selectSmallArea();
		activity.findViewById(R.id.download).performClick();
		host.idleUntil(() -> "A server-side problem occurred. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(host.started.isEmpty());
	}
}
