/*
 * Handles the cancel button according to the shared MapsActivity.downloadState. In state 2 it goes
 * through the activity's Back handling. In state 1 it removes the nine selection markers, four
 * edges and two diagonals from the map and returns the activity to state 0. In state 0 it does
 * nothing.
 */
package core;

import android.view.KeyEvent;
import android.view.View;

import com.melvoRio.MapsActivity;

/**
 * Cancel button: during a download asks to stop it, as Back does; with an area selected removes
 * the selection.
 */
public class CancelClickListener implements View.OnClickListener {
    private final MapsActivity activity;

    public CancelClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (MapsActivity.downloadState == 2) {
            // Only in state 2: in any other state onKeyDown ends the process.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        } else if (MapsActivity.downloadState == 1) {
            MapsActivity.vibrator.vibrate(MapsActivity.resolutionMeters);
            // All fifteen map objects go, so that a later start click, which adds a fresh set,
            // leaves no stale markers or lines behind.
            activity.topLeftArea.remove();
            activity.topArea.remove();
            activity.topRightArea.remove();
            activity.leftArea.remove();
            activity.centerArea.remove();
            activity.rightArea.remove();
            activity.bottomLeftArea.remove();
            activity.bottomArea.remove();
            activity.bottomRightArea.remove();
            activity.lineAB.remove();
            activity.lineCD.remove();
            activity.lineAC.remove();
            activity.lineBD.remove();
            activity.diagonalAD.remove();
            activity.diagonalBC.remove();
            MapsActivity.downloadState = 0;
            activity.updateState(0, MapsActivity.displayMode);
        }
    }
}
