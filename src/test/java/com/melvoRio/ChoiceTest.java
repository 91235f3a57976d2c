/*
 * Drives the map screen after an area is chosen and checks its two choices. The resolution label
 * cycles through six grid spacings and reprints the point count each time. The file-type dialog
 * sets MapsActivity.displayMode and swaps which file button is visible. Every test starts from
 * selectArea, which launches through AppHost and clicks start. The helpers read back the status
 * text and the latest AlertDialog, idling the main looper first so posted work has run before
 * anything is checked.
 */
package com.melvoRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {
	private final AppHost host = new AppHost();
	private MapsActivity activity;

	@Before
	public void selectArea() throws Exception {
		activity = host.launch("http://127.0.0.1:1/elev/");
		activity.findViewById(R.id.start).performClick();
	}

	@Test
	public void resolutionButtonStepsThroughTheSixResolutions() {
		TextView label = activity.findViewById(R.id.resolution);
		assertEquals("Resolution\n30m", label.getText().toString());
		int points30 = points("30m×30m");
		// Starting from 30m, six clicks visit 50, 100, 300, 500 and 10 and then wrap back to 30,
		// so the order of the labels is a closed cycle.
		String[] metres = {"50", "100", "300", "500", "10", "30"};
		int previous = points30;
		for (String m : metres) {
			label.performClick();
			assertEquals("Resolution\n" + m + "m", label.getText().toString());
			int points = points(m + "m×" + m + "m");
			// minimumSignal must follow the point count shown, because DownloadTest buys the
			// product code derived from it.
			assertEquals(activity.minimumSignal, points);
			// A coarser spacing must give fewer points, so each step up has to shrink the count.
			// 10m is the one spacing finer than the start, so its count must exceed the 30m count.
			// Returning to 30m must reproduce the first count exactly.
			if (m.equals("10")) {
				assertTrue(points + " at 10m", points > points30);
			} else if (m.equals("30")) {
				assertEquals(points30, points);
			} else {
				assertTrue(points + " at " + m + "m", points < previous);
			}
			previous = points;
		}
	}

	@Test
	public void fileTypeDialogSwitchesBetweenStlDxfAndObj() {
		ListView list = openDialog(R.id.file_stl);
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		String[] names = {"STL", "DXF", "OBJ"};
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], adapter.getItem(i).toString());
		}
		// STL is row 0 and is the starting type, so it is the pink row before any choice is made.
		assertRowColours(list, 0);

		choose(list, 1);
		assertEquals(1, MapsActivity.displayMode);
		assertButtons(R.id.file_dxf);
		assertTrue(status(), status().endsWith("File Type is DXF"));

		list = openDialog(R.id.file_dxf);
		assertRowColours(list, 1);
		choose(list, 2);
		assertEquals(2, MapsActivity.displayMode);
		assertButtons(R.id.file_obj);
		assertTrue(status(), status().endsWith("File Type is OBJ"));
	}

	private ListView openDialog(int button) {
		// Whichever file button is visible opens the same three-row dialog. Idling runs the posted
		// show before the shadow is asked for the latest dialog.
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog.getListView();
	}

	private void choose(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog must close after a row is picked, so a latest dialog that is no longer
		// showing proves the click was handled.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** The row of the current file type is pink, the others black. */
	private void assertRowColours(ListView list, int current) {
		int pink = ContextCompat.getColor(activity, R.color.gps_pink), black = ContextCompat.getColor(activity, R.color.black);
		for (int i = 0; i < 3; i++) {
			TextView row = list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1);
			assertEquals("row " + i, i == current ? pink : black, row.getCurrentTextColor());
		}
	}

	private void assertButtons(int shown) {
		// Only the button for the current type stays visible. The other two are GONE rather than
		// INVISIBLE, so they take no space.
		for (int id : new int[] {R.id.file_stl, R.id.file_dxf, R.id.file_obj}) {
			assertEquals(id == shown ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
		}
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.statusArea)).getText().toString();
	}

	/** The status text's number of points, checking it names the resolution. */
	private int points(String resolution) {
		// The resolution text goes into the pattern unquoted, and its digits, "m" and "×" have no
		// regex meaning. For example, a status containing "Resolution ( 30m×30m ), No of Points (
		// 1234 )" yields 1234.
		Matcher m = Pattern.compile("Resolution \\( " + resolution + " \\), No of Points \\( ([0-9]+) \\)").matcher(status());
		assertTrue(status(), m.find());
		return Integer.parseInt(m.group(1));
	}
}
