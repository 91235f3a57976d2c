/*
 * Lists the model files kept in a folder named after the app under external storage and lets the
 * user share any of them. onCreate reads the folder once, sorts it with FileOrderComparator, keeps
 * visible, readable .stl, .dxf and .obj files (plain or as _stl.zip, _dxf.zip or _obj.zip
 * archives) as FileInfo snapshots, then posts to RefreshHandler. RefreshHandler binds
 * FileListAdapter to the shared fileEntries list. Tapping a row's share button tints it green,
 * opens a send chooser for that file, and HighlightHandler resets the tint three seconds later.
 */
package com.melvoRio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import sorting.FileOrderComparator;

@SuppressLint("Registered")
public class FileListView extends Activity {

    public static final int DEFAULT_POSITION = 0;
    /**
     * Alias for this activity, used for resource lookups and handed to the comparator.
     */
    public final Context context = this;
    public ListView fileList;
    public String rootPath;
    public RefreshHandler refreshHandler;
    public HighlightHandler highlightHandler;
    /**
     * Filled once in onCreate and passed by reference to the adapter, so the adapter reads this
     * same list.
     */
    public ArrayList<FileInfo> fileEntries;
    public SimpleDateFormat dateFormat;
    /**
     * Passed unchanged to FileOrderComparator when onCreate sorts the folder listing.
     */
    public int sortMode = 1;


    /**
     * Captures a file's modification time and length when the folder is read, so getView formats
     * these stored values instead of querying the disk on each redraw.
     */
    public static class FileInfo {
        public final File file;
        public final long modifiedTime;
        public final long size;

        public FileInfo(File file, long modifiedTime, long size) {
            this.file = file;
            this.modifiedTime = modifiedTime;
            this.size = size;
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For example, if externalStoragePath is /sdcard and app_name is Foo, the listing reads
        // /sdcard/Foo.
        rootPath = MapsActivity.externalStoragePath + '/' + context.getResources().getString(R.string.app_name);
        // Both handlers are built in onCreate on the main thread, so their handleMessage calls run
        // there and may touch views.
        highlightHandler = new HighlightHandler();
        refreshHandler = new RefreshHandler();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        fileEntries = new ArrayList<>();

        setContentView(R.layout.list_view);
        fileList = findViewById(R.id.filelist);
        fileList.setFastScrollEnabled(true);

        findViewById(R.id.FinishButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        File fileRoot = new File(rootPath);
        // listFiles returns null when the path is not a readable directory; then the list stays
        // empty and no refresh is posted.
        File[] files = fileRoot.listFiles();


        if (files != null) {
            // Sorting comes before filtering, so the kept entries stay in comparator order.
            if (files.length > 1)
                Arrays.sort(files, new FileOrderComparator(context, sortMode));

            for (File file : files) {
                if (!file.isHidden() && file.canRead()) {
                    // The suffix test is case-sensitive: part_stl.zip and part.obj are kept, while
                    // part.zip and PART.STL are skipped.
                    if (file.isFile() &&
                            (file.getName().endsWith("_stl.zip") || file.getName().endsWith("_dxf.zip") || file.getName().endsWith("_obj.zip")
                            ||
                            file.getName().endsWith(".stl") || file.getName().endsWith(".dxf") || file.getName().endsWith(".obj"))
                    ) {
                        FileInfo fi = new FileInfo(file, file.lastModified(), file.length());
                        fileEntries.add(fi);
                        System.out.println("&& " + file.getName());
                    }
                }
            }

            // The entry count travels as msg.what, and RefreshHandler uses it as the position
            // passed to setSelectionFromTop.
            refreshHandler.sendEmptyMessage(fileEntries.size());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume and home keys are consumed and do nothing on this screen, while back closes it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_HOME:
                return true;

            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Builds each row from the same list the activity filled, so positions match fileEntries
     * indexes.
     */
    public class FileListAdapter extends ArrayAdapter<FileInfo> {

        public ArrayList<FileInfo> entries;

        public FileListAdapter(Context context, int textViewResourceId, ArrayList<FileInfo> entries) {
            super(context, textViewResourceId, entries);
            this.entries = entries;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // A recycled row view is reused as is, and every field below is overwritten so no
            // values remain from its previous entry.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_view_sub, parent, false);
            }

            FileInfo fileProps = entries.get(position);
            if (fileProps != null) {
                TextView text = view.findViewById(R.id.sublist_No);
                // The shown number is one-based: position 0 displays as 1.
                text.setText("" + (position + 1));
                text = view.findViewById(R.id.sublist_filename);
                text.setText(fileProps.file.getName());
                text = view.findViewById(R.id.sublist_time);
                text.setText(dateFormat.format(new Date(fileProps.modifiedTime)));
                text = view.findViewById(R.id.sublist_volume);
                // Integer division floors both steps. For example, 5,000,000 bytes gives 4882 Kb,
                // which is at least 1024, so it shows 4 Mb, and a file under 1024 bytes shows 0
                // Kb.
                long kSize = (fileProps.size / 1024L);
                text.setText(kSize >= 1024L ? (kSize / 1024L) + " Mb" : kSize + " Kb");
            }

            ImageView image = view.findViewById(R.id.button_share);
            // The position is stored on the button because the listener reads it back from the
            // tag, and a recycled row gets a new tag each time it is bound.
            image.setTag(position);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapsActivity.vibrator.vibrate(MapsActivity.resolutionMeters);
                    v.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.gps_green));
                    // The clicked view rides in msg.obj, and HighlightHandler restores its
                    // background after 3000 ms.
                    highlightHandler.sendMessageDelayed(highlightHandler.obtainMessage(0, 0, 0, v), 3000);

                    int pos = Integer.parseInt(v.getTag().toString());
                    FileInfo fileProps = entries.get(pos);
                    File media = new File(fileProps.file.getPath());
                    // The file may have been removed since the list was built, so it is checked
                    // again before sharing; if it is missing, message 101 goes to MapsActivity's
                    // handler instead.
                    if (media.exists()) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType(media.getName().endsWith(".zip") ? "application/zip" : "application/octet-stream");
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(FileListView.this, getApplicationContext().getPackageName() + ".fileprovider", media);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else
                            uri = Uri.fromFile(media);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        // The chooser title follows the same suffixes as the listing filter, so
                        // every listed file matches one branch.
                        if (media.getName().endsWith("_stl.zip"))
                            startActivity(Intent.createChooser(share, getString(R.string.ShareSTLzipTitle)));
                        else if (media.getName().endsWith("_dxf.zip"))
                            startActivity(Intent.createChooser(share, getString(R.string.ShareDXFzipTitle)));
                        else if (media.getName().endsWith("_obj.zip"))
                            startActivity(Intent.createChooser(share, getString(R.string.ShareOBJzipTitle)));
                        else if (media.getName().endsWith(".stl"))
                            startActivity(Intent.createChooser(share, getString(R.string.ShareSTLTitle)));
                        else if (media.getName().endsWith(".dxf"))
                            startActivity(Intent.createChooser(share, getString(R.string.ShareDXFTitle)));
                        else if (media.getName().endsWith(".obj"))
                            startActivity(Intent.createChooser(share, getString(R.string.ShareOBJTitle)));
                    } else
                        MapsActivity.messageHandler.sendMessage(
                                MapsActivity.messageHandler.obtainMessage(101, 1, 0, "File not found !"));
                }
            });
            return view;
        }
    }


    public class RefreshHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            // A new adapter is built over fileEntries each time a refresh message arrives.
            FileListAdapter adapter = new FileListAdapter(getApplicationContext(), R.layout.list_view_sub, fileEntries);
            fileList.setAdapter(adapter);
            int top = fileList.getTop();
            fileList.setSelectionFromTop(msg.what, top);
            super.handleMessage(msg);
        }
    }


    // Restores the share button's background once the highlight delay has passed
    public class HighlightHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            ((View) msg.obj).setBackgroundColor(getApplicationContext().getResources().getColor(R.color.darkgray));
            super.handleMessage(msg);
        }
    }
}
