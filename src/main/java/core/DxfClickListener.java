/*
 * Opens the activity's file type dialog on click, the same action as the OBJ and STL buttons, with
 * no vibration and no check of the download state.
 */
package core;

import android.view.View;

import com.melvoRio.MapsActivity;

/**
 * DXF file-type button: opens the file type dialog.
 */
public class DxfClickListener implements View.OnClickListener {
    private final MapsActivity activity;

    public DxfClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFileTypeDialog();
    }
}
