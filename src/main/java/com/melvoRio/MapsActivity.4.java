package com.melvoRio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.maps.model.LatLng;

import e1.d_2;
import java.util.ArrayList;
import java.util.List;
import l0.f_2;

public class MapsActivity extends FragmentActivity implements d_2, f_2 {

    public Context appContext;
    public static DownloadHandler2 cancelHandler;
    public static String currentFileName;
    public static float[] floatValues;
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static Vibrator vibrator;
    public boolean hasLocationPermission;
    public boolean hasStoragePermission;
    public boolean isPurchased;
    public static MainHandler messageHandler;
    public PurchaseHandler delayHandler;
    public ExitHandler exitHandler;
    public ProgressHandler progressHandler;
    public String[] hexStrings = {"4b345b987d19cc6c", "b0c37be4bd8e477a", "9f8f14f0c15d1e1b", "365b0a4a95dce6ae"};
    public long lastTime = 0L;
    public double pointLatitude = 0.0;
    public double pointLongitude = 0.0;
    public String serverUrl = "http://terrain.example/";
    public String heightText = "0";
    public String endLatText = "0";
    public String accuracyText = "0";
    public String lastMessage = "";
    public TextView resolutionLabel;
    public ImageView idleIcon;
    public ImageView activeIcon;
    public ImageView batteryImage;
    /**
     * The default matches index 0, the 30m label.
     */
    public static int resolutionMeters = 30;
    public int resolutionIndex = 0;
    /**
     * 2 means a download is running; onKeyDown and onPurchaseMatched rely on that value.
     */
    public static int downloadState = 0;
    public static int displayMode = 0;
    public List<SkuDetails> skuDetails;
    public boolean isFirstRun = true;
    public static LatLng cornerA;
    public static LatLng cornerB;
    /**
     * bottomLeft sits below cornerA and bottomRight below cornerB, as the midpoint formulas in
     * onMarkerDrag pair them.
     */
    public static LatLng bottomLeft;
    public static LatLng bottomRight;
    /**
     * outlineLine runs from cornerB to bottomLeft and diagonalLine from cornerA to bottomRight.
     * Both collapse to a point while isFirstRun is true.
     */
    public g1.h_2 outlineLine;
    public g1.h_2 diagonalLine;
    public g1.h_2 lineAB;
    public g1.h_2 lineAC;
    public g1.h_2 lineBD;
    public g1.h_2 lineCD;
    public g1.c centerMarker;
    public g1.c clickListener2; // cornerA
    public g1.c clickListener3; // cornerB
    public g1.c bottomMarker; // bottomLeft
    public g1.c clickListener5; // bottomRight
    /**
     * clickListener6 marks the midpoint of cornerA–cornerB, consumeCallback of cornerA–bottomLeft,
     * clickListener7 of cornerB–bottomRight and acknowledgeCallback of bottomLeft–bottomRight.
     */
    public g1.c clickListener6;
    public g1.c consumeCallback;
    public g1.c acknowledgeCallback;
    public g1.c clickListener7;

    /**
     * Takes a resolution index from 0 to 5, not a direction, and index 5 is 10m, out of ascending
     * order. Any other value resets resolutionIndex to 0 and shows 30m. Only the label changes;
     * resolutionMeters is left alone.
     */
    public void setResolution(int direction) {
        String str;
        TextView textView;
        if (direction == 0) {
            this.resolutionLabel.setText("Resolution\n30m");
            return;
        }
        if (direction == 1) {
            textView = this.resolutionLabel;
            str = "Resolution\n50m";
        } else if (direction == 2) {
            textView = this.resolutionLabel;
            str = "Resolution\n100m";
        } else if (direction == 3) {
            textView = this.resolutionLabel;
            str = "Resolution\n300m";
        } else if (direction == 4) {
            textView = this.resolutionLabel;
            str = "Resolution\n500m";
        } else {
            if (direction != 5) {
                this.resolutionIndex = 0;
                this.resolutionLabel.setText("Resolution\n30m");
                return;
            }
            textView = this.resolutionLabel;
            str = "Resolution\n10m";
        }
        textView.setText(str);
    }

    /**
     * 0 shows idle, 1 shows active and 2 shows only the battery image. Any other value also resets
     * displayMode to 0 and shows idle.
     */
    public void setViewState(int fileIndex) {
        if (fileIndex != 0) {
            if (fileIndex == 1) {
                this.idleIcon.setVisibility(View.GONE);
                this.activeIcon.setVisibility(View.VISIBLE);
            } else {
                if (fileIndex == 2) {
                    this.idleIcon.setVisibility(View.GONE);
                    this.activeIcon.setVisibility(View.GONE);
                    this.batteryImage.setVisibility(View.VISIBLE);
                    // Returns early so the battery image is not hidden again below.
                    return;
                }
                displayMode = 0;
                this.idleIcon.setVisibility(View.VISIBLE);
                this.activeIcon.setVisibility(View.GONE);
            }
        } else {
            this.idleIcon.setVisibility(View.VISIBLE);
            this.activeIcon.setVisibility(View.GONE);
        }
        this.batteryImage.setVisibility(View.GONE);
    }

    /**
     * Keeps the rectangle consistent while one of nine markers is dragged: four corners, the
     * center and four edge midpoints. All positions are read from the static corner fields, so
     * those have to be updated before this runs.
     */
    public void onMarkerDrag(g1.c marker) {
        ArrayList<LatLng> points = null;
        g1.h_2 line = null;
        if (marker.equals(this.centerMarker)) {
            this.clickListener2.c(cornerA);
            this.clickListener3.c(cornerB);
            this.bottomMarker.c(bottomLeft);
            this.clickListener5.c(bottomRight);
            this.clickListener6.c(new LatLng((cornerA.latitude + cornerB.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.consumeCallback.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + bottomLeft.longitude) / 2.0));
            this.clickListener7.c(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, (cornerB.longitude + bottomRight.longitude) / 2.0));
            this.acknowledgeCallback.c(new LatLng((bottomLeft.latitude + bottomRight.latitude) / 2.0, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
            points = new ArrayList<>();
        } else if (marker.equals(this.clickListener2)) {
            this.bottomMarker.c(bottomLeft);
            this.clickListener3.c(cornerB);
            // The center takes its latitude from the left edge and its longitude from the top
            // edge. With cornerA (10,20), cornerB (10,22) and bottomLeft (8,20) it lands at
            // (9,21).
            this.centerMarker.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.clickListener6.c(new LatLng((cornerA.latitude + cornerB.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.consumeCallback.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + bottomLeft.longitude) / 2.0));
            this.clickListener7.c(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, (cornerB.longitude + bottomRight.longitude) / 2.0));
            this.acknowledgeCallback.c(new LatLng((bottomLeft.latitude + bottomRight.latitude) / 2.0, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
            points = new ArrayList<>();
        } else if (marker.equals(this.clickListener3)) {
            this.clickListener2.c(cornerA);
            this.clickListener5.c(bottomRight);
            this.centerMarker.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.clickListener6.c(new LatLng((cornerA.latitude + cornerB.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.consumeCallback.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + bottomLeft.longitude) / 2.0));
            this.clickListener7.c(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, (cornerB.longitude + bottomRight.longitude) / 2.0));
            this.acknowledgeCallback.c(new LatLng((bottomLeft.latitude + bottomRight.latitude) / 2.0, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
            points = new ArrayList<>();
        } else if (marker.equals(this.bottomMarker)) {
            this.clickListener2.c(cornerA);
            this.clickListener5.c(bottomRight);
            this.centerMarker.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.clickListener6.c(new LatLng((cornerA.latitude + cornerB.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.consumeCallback.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + bottomLeft.longitude) / 2.0));
            this.clickListener7.c(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, (cornerB.longitude + bottomRight.longitude) / 2.0));
            this.acknowledgeCallback.c(new LatLng((bottomLeft.latitude + bottomRight.latitude) / 2.0, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
            points = new ArrayList<>();
        } else if (marker.equals(this.clickListener5)) {
            this.clickListener3.c(cornerB);
            this.bottomMarker.c(bottomLeft);
            this.centerMarker.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.clickListener6.c(new LatLng((cornerA.latitude + cornerB.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.consumeCallback.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + bottomLeft.longitude) / 2.0));
            this.clickListener7.c(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, (cornerB.longitude + bottomRight.longitude) / 2.0));
            this.acknowledgeCallback.c(new LatLng((bottomLeft.latitude + bottomRight.latitude) / 2.0, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
            points = new ArrayList<>();
        } else if (marker.equals(this.clickListener6)) {
            this.clickListener3.c(cornerB);
            this.clickListener2.c(cornerA);
            this.centerMarker.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            // These use cornerB.longitude and cornerA.longitude alone, so they assume the side
            // edges are vertical, with cornerB sharing longitude with bottomRight and cornerA with
            // bottomLeft.
            this.clickListener7.c(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, cornerB.longitude));
            this.consumeCallback.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, cornerA.longitude));
            // One list is cleared and refilled for each edge. The last pair stays in it for the
            // shared call after the branches.
            points = new ArrayList<>();
            points.add(cornerB);
            points.add(bottomRight);
            this.lineBD.b(points);
            points.clear();
            points.add(cornerA);
            points.add(bottomLeft);
            this.lineAC.b(points);
            points.clear();
            points.add(cornerA);
            points.add(cornerB);
            line = this.lineAB;
        } else if (marker.equals(this.acknowledgeCallback)) {
            this.clickListener5.c(bottomRight);
            this.bottomMarker.c(bottomLeft);
            this.centerMarker.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.clickListener7.c(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, cornerB.longitude));
            this.consumeCallback.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, cornerA.longitude));
            points = new ArrayList<>();
            points.add(cornerB);
            points.add(bottomRight);
            this.lineBD.b(points);
            points.clear();
            points.add(cornerA);
            points.add(bottomLeft);
            this.lineAC.b(points);
            points.clear();
            points.add(bottomLeft);
            points.add(bottomRight);
            line = this.lineCD;
        } else if (marker.equals(this.consumeCallback)) {
            this.bottomMarker.c(bottomLeft);
            this.clickListener2.c(cornerA);
            this.centerMarker.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            // Likewise these assume the top and bottom edges are horizontal, reusing
            // cornerB.latitude and bottomLeft.latitude directly.
            this.clickListener6.c(new LatLng(cornerB.latitude, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.acknowledgeCallback.c(new LatLng(bottomLeft.latitude, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
            points = new ArrayList<>();
            points.add(cornerA);
            points.add(cornerB);
            this.lineAB.b(points);
            points.clear();
            points.add(bottomLeft);
            points.add(bottomRight);
            this.lineCD.b(points);
            points.clear();
            points.add(cornerA);
            points.add(bottomLeft);
            line = this.lineAC;
        } else if (marker.equals(this.clickListener7)) {
            this.clickListener5.c(bottomRight);
            this.clickListener3.c(cornerB);
            this.centerMarker.c(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.clickListener6.c(new LatLng(cornerB.latitude, (cornerA.longitude + cornerB.longitude) / 2.0));
            this.acknowledgeCallback.c(new LatLng(bottomLeft.latitude, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
            points = new ArrayList<>();
            points.add(cornerA);
            points.add(cornerB);
            this.lineAB.b(points);
            points.clear();
            points.add(bottomLeft);
            points.add(bottomRight);
            this.lineCD.b(points);
            points.clear();
            points.add(cornerB);
            points.add(bottomRight);
            line = this.lineBD;
        }
        // points stays null when the dragged marker is none of the nine, so no line is touched,
        // but updateLayout still runs.
        if (points != null) {
            if (line == null) {
                // A corner or the center moved: redraw all four edges
                points.add(cornerA);
                points.add(bottomLeft);
                this.lineAC.b(points);
                points.clear();
                points.add(cornerA);
                points.add(cornerB);
                this.lineAB.b(points);
                points.clear();
                points.add(cornerB);
                points.add(bottomRight);
                this.lineBD.b(points);
                points.clear();
                points.add(bottomLeft);
                points.add(bottomRight);
                line = this.lineCD;
            }
            line.b(points);
        }
        updateLayout(0, 0);
        // After the first run both diagonals are drawn, from cornerA to bottomRight and from
        // cornerB to bottomLeft.
        if (!this.isFirstRun) {
            ArrayList<LatLng> diagonalPoints = new ArrayList<>();
            diagonalPoints.clear();
            diagonalPoints.add(cornerA);
            diagonalPoints.add(bottomRight);
            this.diagonalLine.b(diagonalPoints);
            diagonalPoints.clear();
            diagonalPoints.add(cornerB);
            diagonalPoints.add(bottomLeft);
            this.outlineLine.b(diagonalPoints);
            return;
        }
        // Collapse both diagonals to single points
        ArrayList<LatLng> initPoints = new ArrayList<>();
        initPoints.clear();
        initPoints.add(cornerA);
        initPoints.add(cornerA);
        this.diagonalLine.b(initPoints);
        initPoints.clear();
        initPoints.add(cornerB);
        initPoints.add(cornerB);
        this.outlineLine.b(initPoints);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = getApplicationContext();
        // messageHandler is static and is replaced on every creation.
        messageHandler = new MainHandler();
        // From API 29 on, output goes to the app-specific external directory instead of the shared
        // root set in the field initializer.
        if (Build.VERSION.SDK_INT >= 29) {
            externalStoragePath = getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
        }
        // Starts the permission chain: location, then storage, then setUpAndStart.
        checkPermissions();
    }

    @Override
    public boolean onKeyDown(int i2, KeyEvent keyEvent) {
        // 3 and 4 are KEYCODE_HOME and KEYCODE_BACK. 24 and 25, the volume keys, are swallowed by
        // returning true.
        if (i2 != 3 && i2 != 4) {
            return (i2 == 24 || i2 == 25) ? true : super.onKeyDown(i2, keyEvent);
        }
        // downloadState 2 marks a running download; in any other state the key leaves through
        // onDestroy at once.
        if (downloadState != 2) {
            onDestroy();
            return true;
        }
        // vibrate takes milliseconds, so this buzzes for as many ms as the current resolution in
        // metres.
        vibrator.vibrate(resolutionMeters);
        String string = getResources().getString(R.string.Yes);
        String string2 = getResources().getString(R.string.No);
        new AlertDialog.Builder(this).setTitle("Stop download").setMessage("Are you sure you want to stop downloading?").setPositiveButton(string, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i3) {
                // Confirming only posts message 0 to cancelHandler; the negative button just
                // dismisses the dialog.
                MapsActivity.cancelHandler.sendEmptyMessage(0);
            }
        }).setNegativeButton(string2, (DialogInterface.OnClickListener) null).show();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is location and 2 is storage; other codes are ignored. An empty grantResults, as
        // on a cancelled request, counts as denied. The value 0 is PERMISSION_GRANTED.
        if (requestCode != 1) {
            if (requestCode != 2) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.hasStoragePermission = true;
                // Re-enters the chain so the next missing permission is requested.
                checkPermissions();
                return;
            }
        } else if (grantResults.length > 0 && grantResults[0] == 0) {
            this.hasLocationPermission = true;
            checkPermissions();
            return;
        }
        showPermissionExplanation();
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getApplicationContext(), getString(R.string.RequestAlertPermission), 0).show();
    }

    /**
     * Location is always asked first, and storage only once location is granted. setUpAndStart
     * runs only with both.
     */
    public final void checkPermissions() {
        int requestCode;
        if (this.hasLocationPermission) {
            if (this.hasStoragePermission) {
                setUpAndStart();
                return;
            }
            requestCode = 2;
        } else {
            requestCode = 1;
        }
        requestStoragePermission(requestCode);
    }

    /**
     * The first call sets isPurchased, creates exitHandler and shows the explanation layout. Later
     * calls drop the pending message, so the countdown restarts instead of stacking.
     */
    public final void showPermissionExplanation() {
        if (!this.isPurchased) {
            this.isPurchased = true;
            this.exitHandler = new ExitHandler();
            setContentView(R.layout.permissionexplain);
        } else {
            this.exitHandler.removeCallbacksAndMessages(null);
        }
        // After 10000 ms ExitHandler finishes the activity and ends the process.
        this.exitHandler.sendEmptyMessageDelayed(0, 10000L);
    }

    /**
     * Setting downloadState to 2 makes back and home ask before cancelling.
     */
    public void onPurchaseMatched(String sku) {
        System.out.println("&& bp StartPurchasedItemDownloading ID=" + sku);
        this.lastMessage = sku;
        this.delayHandler.sendEmptyMessage(0);
        downloadState = 2;
        resetDownload(2, displayMode);
    }

    public class ExitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            MapsActivity.this.finish();
            System.exit(0);
            super.handleMessage(msg);
        }
    }

    /**
     * One triangle of an OBJ mesh, where all three vertices share the normal index VN. OBJ indices
     * start at 1, so the values must be 1-based.
     */
    public static class Face {
        public int V1 = 0;
        public int V2 = 0;
        public int V3 = 0;
        public int VN = 0;

        public Face(int v1, int v2, int v3, int vn) {
            this.V1 = v1;
            this.V2 = v2;
            this.V3 = v3;
            this.VN = vn;
        }

        /**
         * Face(1,2,3,4) yields "f 1//4 2//4 3//4" plus a newline. The double slash leaves out the
         * texture index.
         */
        @Override
        public String toString() {
            StringBuilder str = androidx.activity.b_2.b("f ");
            str.append(this.V1);
            str.append("//");
            str.append(this.VN);
            str.append(" ");
            str.append(this.V2);
            str.append("//");
            str.append(this.VN);
            str.append(" ");
            str.append(this.V3);
            str.append("//");
            str.append(this.VN);
            str.append("\n");
            return str.toString();
        }
    }
}
