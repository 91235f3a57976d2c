/*
 * Shares its action with the DXF and STL buttons: a click opens the activity's file type dialog,
 * whatever the download state.
 */
package core;

import android.view.View;

import com.melvoRio.MapsActivity;

/**
 * OBJ file-type button: opens the file type dialog.
 */
public class ObjClickListener implements View.OnClickListener {
    private final MapsActivity activity;

    public ObjClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFileTypeDialog();
    }
}
