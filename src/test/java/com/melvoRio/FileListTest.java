/*
 * Checks the file list screen that MapsActivity opens for its app folder. The main test creates
 * model and zip files with chosen sizes and times. It opens the list from the intent MapsActivity
 * started, then compares each row's number, name, time, size and share behaviour. open points
 * externalStoragePath at a fresh temporary folder, so the empty-folder and closing tests see no
 * leftover files.
 */
package com.melvoRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Makes a file of the given size, modified at the given local time (minute, hour) of 2021-03-04. */
	private static void file(File dir, String name, long size, int hour, int minute) throws Exception {
		File f = new File(dir, name);
		try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
			// setLength gives the file its size without writing any content.
			out.setLength(size);
		}
		// The seconds are fixed at 7, so every listed time must end in ":07", which shows that
		// seconds are displayed.
		f.setLastModified(LocalDateTime.of(2021, 3, 4, hour, minute, 7).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void fileListShowsModelsAndZipsOldestFirstAndSharesThem() throws Exception {
		MapsActivity maps = host.launch("http://127.0.0.1:1/elev/");
		File dir = new File(MapsActivity.externalStoragePath + "/" + maps.getString(R.string.app_name));
		dir.mkdirs();
		file(dir, "a_obj.zip", 100, 17, 5);
		// 1023 × 1024 + 1023 bytes is one byte short of 1 Mb and is shown as 1023 Kb, so sizes
		// round down. Likewise 5000 bytes shows as 4 Kb and 100 bytes as 0 Kb.
		file(dir, "b.stl", 1023 * 1024 + 1023, 9, 0);
		file(dir, "c_stl.zip", 1024 * 1024, 23, 59);
		file(dir, "d.obj", 3 * 1024 * 1024 + 5, 0, 1);
		file(dir, "e.dxf", 2048, 12, 30);
		file(dir, "f_dxf.zip", 5000, 8, 15);
		// The .txt file, the hidden .x.stl and the directory named dir.stl must all be left out of
		// the list.
		file(dir, "g.txt", 10, 10, 0);
		file(dir, ".x.stl", 10, 10, 0);
		new File(dir, "dir.stl").mkdir();

		maps.findViewById(R.id.downedzipmanager).performClick();
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(FileListView.class.getName(), intent.getComponent().getClassName());
		FileListView list = Robolectric.buildActivity(FileListView.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView listView = list.findViewById(R.id.filelist);

		// Rows are sorted by modification time, oldest first, not by name. The last column names
		// the chooser title string expected for each type, zipped or not.
		String[][] expected = {
				{"d.obj", "2021/03/04 00:01:07", "3 Mb", "ShareOBJTitle"},
				{"f_dxf.zip", "2021/03/04 08:15:07", "4 Kb", "ShareDXFzipTitle"},
				{"b.stl", "2021/03/04 09:00:07", "1023 Kb", "ShareSTLTitle"},
				{"e.dxf", "2021/03/04 12:30:07", "2 Kb", "ShareDXFTitle"},
				{"a_obj.zip", "2021/03/04 17:05:07", "0 Kb", "ShareOBJzipTitle"},
				{"c_stl.zip", "2021/03/04 23:59:07", "1 Mb", "ShareSTLzipTitle"}};
		assertEquals(expected.length, listView.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			assertEquals(String.valueOf(i + 1), text(row, R.id.sublist_No));
			assertEquals(expected[i][0], text(row, R.id.sublist_filename));
			assertEquals(expected[i][1], text(row, R.id.sublist_time));
			assertEquals(expected[i][2], text(row, R.id.sublist_volume));

			View share = row.findViewById(R.id.button_share);
			share.performClick();
			// Clicking share turns the button green.
			assertEquals(list.getColor(R.color.gps_green), ((ColorDrawable) share.getBackground()).getColor());
			Intent chooser = shadowOf(list).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			int title = list.getResources().getIdentifier(expected[i][3], "string", list.getPackageName());
			assertEquals(list.getString(title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
			// The file is shared as a content URI under the app's file provider authority, and its
			// path ends in the file name.
			Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("content", uri.getScheme());
			assertEquals("com.exampledevTerrainToSTL.fileprovider", uri.getAuthority());
			assertTrue(uri.getPath().endsWith("/" + expected[i][0]));
		}

		// A file deleted since the listing is not shared.
		View row = listView.getAdapter().getView(0, null, listView);
		Files.delete(new File(dir, "d.obj").toPath());
		row.findViewById(R.id.button_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("File not found !", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the list with MapsActivity's storage path at a fresh folder, whose app folder exists or not. */
	private FileListView open(boolean folderExists) throws Exception {
		File root = Files.createTempDirectory("storage").toFile();
		// externalStoragePath is static, so this changes the path for every later activity in the
		// same run.
		MapsActivity.externalStoragePath = root.getPath();
		if (folderExists) {
			new File(root, host.app.getString(R.string.app_name)).mkdir();
		}
		FileListView list = Robolectric.buildActivity(FileListView.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	@Test
	public void emptyOrMissingFolderShowsNoRows() throws Exception {
		assertEquals(0, ((ListView) open(true).findViewById(R.id.filelist)).getCount());
		// A folder that does not exist must also give an empty list.
		assertEquals(0, ((ListView) open(false).findViewById(R.id.filelist)).getCount());
	}

	@Test
	public void finishButtonAndBackCloseTheList() throws Exception {
		FileListView list = open(true);
		list.findViewById(R.id.FinishButton).performClick();
		assertTrue(list.isFinishing());

		list = open(true);
		// Back must be reported as consumed, and it finishes the activity just as the finish
		// button does.
		assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(list.isFinishing());
	}
}
