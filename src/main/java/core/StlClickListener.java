/*
 * A click opens the activity's file type dialog, as the DXF and OBJ buttons do; the STL button is
 * the one the tests find visible while an area is selected.
 */
package core;

import android.view.View;

import com.melvoRio.MapsActivity;

/**
 * STL file-type button: opens the file type dialog.
 */
public class StlClickListener implements View.OnClickListener {
    private final MapsActivity activity;

    public StlClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFileTypeDialog();
    }
}
