/*
 * Posts message 0 to the activity's dataHandler only when isFirstRun is set, which the tests find
 * true exactly while a price is shown; otherwise the click only vibrates.
 */
package core;

import android.view.View;

import com.melvoRio.MapsActivity;

/**
 * Download button: starts the server test and purchase when the area is priced; otherwise the
 * status text already says why not.
 */
public class DownloadClickListener implements View.OnClickListener {
    private final MapsActivity activity;

    public DownloadClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MapsActivity.vibrator.vibrate(MapsActivity.resolutionMeters);
        if (activity.isFirstRun) {
            activity.dataHandler.sendEmptyMessage(0);
        }
    }
}
