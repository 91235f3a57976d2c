/*
 * Robolectric tests of stopping a download. A paid download runs against the grid server behind a
 * 100 ms proxy, and the cancel button or Back raises a confirmation dialog. Its answer either
 * keeps the download or stops it, deletes the partial file and returns to the selected area. The
 * tests also cover cancel with only a selection, and cancelHandler's file handling, waiting
 * through AppHost.idleUntil on conditions read from live thread stacks.
 */
package com.melvoRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CancelTest {
	private final AppHost host = new AppHost();
	private MapsActivity activity;

	@After
	public void tearDown() {
		// Stops the servers so that no port or server thread outlives the test.
		host.stop();
	}

	/** Starts a paid download of an area of ~70 rows and returns while its file is being written and a row fetched. */
	private void startPaidDownload() throws Exception {
		// 100 ms of latency, as a real network has: a fetch is under way when the user cancels.
		activity = host.launch(host.startProxy(100, query -> null));
		// A 0.04-degree visible span gives a 0.02-degree box, about 2.2 km from north to south,
		// some 70 rows at 30 m.
		activity.googleMap.setVisibleSpan(0.04, 0.04);
		activity.findViewById(R.id.start).performClick();
		// Registers the selection's product code as already owned, with token "token-1", before
		// the download click.
		BillingClientImpl.addOwnedPurchaseForTest(activity.getProductCode(activity.minimumSignal), "token-1");
		activity.findViewById(R.id.download).performClick();
		// Returns only when the download state is 2, the output file exists and a row fetch is in
		// flight, so a cancel always meets a download mid-request.
		host.idleUntil(() -> MapsActivity.downloadState == 2 && activity.filePath != null && new File(activity.filePath).exists() && rowBeingFetched());
	}

	/** True while a row thread waits for its row from the server, as it mostly does on a real network. */
	private static boolean rowBeingFetched() {
		String row = Downloading.MiddleHandler.class.getName() + "$";
		// Both frames must be on the same thread's stack: one from a class nested in
		// Downloading.MiddleHandler and one in fetchElevation.
		return Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.stream(s).anyMatch(f -> f.getClassName().startsWith(row))
				&& Arrays.stream(s).anyMatch(f -> f.getMethodName().equals("fetchElevation")));
	}

	private AlertDialog answer(int button) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling after the click lets the messages posted by the answer run before the test checks
		// their effect.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Idles until no download thread runs and the main looper has nothing left to do. */
	private void settle() throws Exception {
		// Download threads are recognised by a name starting with "Download".
		host.idleUntil(() -> shadowOf(Looper.getMainLooper()).isIdle()
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Download")));
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.statusArea)).getText().toString();
	}

	@Test
	public void cancelButtonAsksNoKeepsTheDownloadYesStopsItAndDeletesTheFile() throws Exception {
		startPaidDownload();
		activity.findViewById(R.id.cancel).performClick();
		// Answering No closes the dialog, and the download carries on in state 2 with its file.
		AlertDialog dialog = answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Are you sure you want to stop downloading?", shadowOf(dialog).getMessage().toString());
		assertEquals("Stop download", shadowOf(dialog).getTitle().toString());
		assertEquals(2, MapsActivity.downloadState);
		assertTrue(new File(activity.filePath).exists());
		// Waits for the next fetch so that Yes also lands mid-request.
		host.idleUntil(CancelTest::rowBeingFetched);
		activity.findViewById(R.id.cancel).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		settle();
		int rows = MapsActivity.rowIndex;
		// 200 ms is twice the proxy delay, so any fetch still under way would have returned and,
		// had the download gone on, added a row.
		Thread.sleep(200);
		settle();
		assertEquals("no further rows", rows, MapsActivity.rowIndex);
		assertFalse(new File(activity.filePath).exists());
		assertFalse(activity.firstRowsHandler.hasMessages(0));
		assertFalse(Downloading.middleHandler.hasMessages(rows + 1));
		assertFalse(Downloading.prepareHandler.hasMessages(rows + 1));
		assertEquals("NG", Downloading.nextResult);
		assertTrue(activity.googleMap.getPolygons().isEmpty());
		// Stopping returns to state 1 with the selection kept, not to state 0.
		assertEquals(1, MapsActivity.downloadState);
		for (int id : new int[] {R.id.download, R.id.cancel, R.id.resolution}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertTrue(status(), status().startsWith("[ Information of selected area ]"));
		assertFalse(status(), status().contains("Downloading"));
	}

	@Test
	public void backDuringADownloadAsksAndYesCancelsIt() throws Exception {
		startPaidDownload();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		answer(DialogInterface.BUTTON_POSITIVE);
		settle();
		assertEquals(1, MapsActivity.downloadState);
		assertFalse(new File(activity.filePath).exists());
		assertFalse(status(), status().contains("Downloading"));
	}

	@Test
	public void cancelWithAnAreaSelectedRemovesItAndStartSelectsAgain() throws Exception {
		activity = host.launch("http://127.0.0.1:1/");
		host.selectSmallArea();
		// In state 1 the click removes the selection and moves to state 0, where start and target
		// show again.
		activity.findViewById(R.id.cancel).performClick();
		assertTrue(activity.googleMap.getMarkers().isEmpty());
		assertTrue(activity.googleMap.getPolylines().isEmpty());
		assertEquals(0, MapsActivity.downloadState);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.target).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.cancel).getVisibility());

		// A second start click adds a full fresh set of nine markers and six lines.
		activity.findViewById(R.id.start).performClick();
		assertEquals(9, activity.googleMap.getMarkers().size());
		assertEquals(6, activity.googleMap.getPolylines().size());
		assertEquals(1, MapsActivity.downloadState);
	}

	@Test
	public void cancelMessage100KeepsTheFileAnyOtherDeletesIt() throws Exception {
		activity = host.launch("http://127.0.0.1:1/");
		host.selectSmallArea();
		File file = File.createTempFile("model", ".stl");
		activity.filePath = file.getPath();
		// Message 100 keeps the file at filePath; message 0 deletes it.
		MapsActivity.cancelHandler.sendEmptyMessage(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(file.exists());
		MapsActivity.cancelHandler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
	}
}
