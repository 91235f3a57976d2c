package com.melvoRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClientImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void paidStlDownloadWritesTheModel() throws Exception {
		MapsActivity activity = host.launch(host.startServer());
		host.selectSmallArea();
		BillingClientImpl.addOwnedPurchaseForTest(activity.getProductCode(activity.minimumSignal), "token-1");
		activity.findViewById(R.id.download).performClick();
		host.idleUntil(() -> "Successfully consumed the product".equals(ShadowToast.getTextOfLatestToast()));
		host.idleUntil(() -> MapsActivity.downloadState == 1);
		File file = new File(activity.filePath);
		assertTrue(file.exists());
		System.out.println("FILE " + file + " " + file.length() + " grid " + MapsActivity.columnCount + "x" + MapsActivity.gridHeight);
	}
}
