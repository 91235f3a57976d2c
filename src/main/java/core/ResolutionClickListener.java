/*
 * Advances the activity's resolutionIndex and applies it with setResolution. It then calls
 * updateProgress(0, 0), so the status text and point count are recomputed for the new grid.
 */
package core;

import android.view.View;

import com.melvoRio.MapsActivity;

/**
 * Resolution label: steps to the next of the six resolutions, wrapping after the last.
 */
public class ResolutionClickListener implements View.OnClickListener {
    private final MapsActivity activity;

    public ResolutionClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MapsActivity.vibrator.vibrate(MapsActivity.resolutionMeters);
        // Indices run from 0 to 5; from 5 the step wraps back to 0.
        activity.resolutionIndex = (activity.resolutionIndex + 1) % 6;
        activity.setResolution(activity.resolutionIndex);
        activity.updateProgress(0, 0);
    }
}
