package com.melvoRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final AppHost host = new AppHost();
	private final List<String> statusTexts = new ArrayList<>();

	@After
	public void tearDown() {
		host.stop();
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
		BillingClientImpl.addOwnedPurchaseForTest(activity.getProductCode(activity.minimumSignal), "token-1");
		activity.findViewById(R.id.download).performClick();
		host.idleUntil(() -> chooser() != null && MapsActivity.downloadState == 1 && !activity.progressDialog.isShowing());
		assertTrue(BillingClientImpl.ownedPurchases("inapp").isEmpty());
		assertTrue(String.join("\n", statusTexts).matches("(?s).*Start !!!.*50\\.00 %.*Completion !!!.*"));
		assertTrue(activity.googleMap.getPolygons().isEmpty());
		String suffix = new String[] {"_stl.zip", "_dxf.zip", "_obj.zip"}[mode];
		File model = new File(activity.filePath);
		assertTrue(model.getPath().startsWith(MapsActivity.externalStoragePath + "/" + activity.getString(R.string.app_name) + "/"));
		File zip = new File(activity.filePath.substring(0, activity.filePath.length() - 4) + suffix);
		try (ZipFile zipFile = new ZipFile(zip)) {
			assertEquals(model.length(), zipFile.getEntry(model.getName()).getSize());
		}
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		return model;
	}

	private Intent chooser() {
		for (Intent intent : host.started) {
			if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void paidStlDownloadWritesABinaryStl() throws Exception {
		File file = paidDownload(0);
		ByteBuffer stl = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int count = stl.getInt(80);
		assertEquals(84 + 50 * count, stl.capacity());
		assertEquals(MapsActivity.faceCount, count);
		// Every sample's height stands on the top surface as a vertex z.
		List<Float> heights = new ArrayList<>();
		for (int record = 0; record < count; record++) {
			for (int vertex = 1; vertex <= 3; vertex++) {
				heights.add(stl.getFloat(84 + record * 50 + vertex * 12 + 8));
			}
		}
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
		String dxf = Files.readString(paidDownload(1).toPath(), StandardCharsets.UTF_8);
		assertTrue(dxf.startsWith("999\nAndroid Application Terrain To DXF\n0\nSECTION\n"));
		assertTrue(dxf.endsWith("ENDSEC\n0\nEOF\n"));
		assertEquals((MapsActivity.gridHeight + 2) * MapsActivity.columnCount, dxf.split("3DFACE\n", -1).length - 1);
	}

	@Test
	public void paidObjDownloadWritesVerticesNormalsAndFaces() throws Exception {
		List<String> lines = Files.readAllLines(paidDownload(2).toPath());
		String kinds = "";
		int vertices = 0;
		int normals = 0;
		for (String line : lines) {
			String kind = line.split(" ")[0];
			if (!kind.startsWith("#") && !kinds.endsWith(kind)) {
				kinds += kind;
			}
			vertices += kind.equals("v") ? 1 : 0;
			normals += kind.equals("vn") ? 1 : 0;
			if (kind.equals("f")) {
				for (String corner : line.substring(2).split(" ")) {
					int vertex = Integer.parseInt(corner.split("//")[0]);
					int normal = Integer.parseInt(corner.split("//")[1]);
					assertTrue(line, vertex >= 1 && vertex <= vertices && normal >= 1 && normal <= normals);
				}
			}
		}
		assertEquals("vvnf", kinds);
		assertEquals(MapsActivity.objVertexCount, vertices);
	}

	@Test
	public void unpaidDownloadIsCancelledByTheStore() throws Exception {
		MapsActivity activity = host.launch(host.startServer());
		host.selectSmallArea();
		activity.findViewById(R.id.download).performClick();
		host.idleUntil(() -> "Payment cancellation by user".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(host.started.stream().anyMatch(i -> i.getComponent().getClassName().equals(ProxyBillingActivity.class.getName())));
		assertEquals(1, MapsActivity.downloadState);
		assertFalse(new File(MapsActivity.externalStoragePath + "/" + activity.getString(R.string.app_name)).exists());
	}

	@Test
	public void serverDownStopsBeforeThePurchase() throws Exception {
		MapsActivity activity = host.launch("http://127.0.0.1:1/");
		host.selectSmallArea();
		activity.findViewById(R.id.download).performClick();
		host.idleUntil(() -> "A server-side problem occurred. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(host.started.isEmpty());
	}
}
