/*
 * Vibrates and opens FileListView as a new activity on top of MapsActivity; the click checks no
 * download state and works at any time.
 */
package core;

import android.content.Intent;
import android.view.View;

import com.melvoRio.FileListView;
import com.melvoRio.MapsActivity;

/**
 * Downloaded-files button: opens the list of model and zip files.
 */
public class DownloadedZipClickListener implements View.OnClickListener {
    private final MapsActivity activity;

    public DownloadedZipClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MapsActivity.vibrator.vibrate(MapsActivity.resolutionMeters);
        // The activity is the Intent's context, so no new-task flag is needed.
        activity.startActivity(new Intent(activity, FileListView.class));
    }
}
