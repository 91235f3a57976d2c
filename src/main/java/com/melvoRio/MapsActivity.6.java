package com.melvoRio;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.model.LatLng;

import e1.d_2;
import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import l0.f_2;

/**
 * Activity for displaying the map and downloading terrain files
 */
public class MapsActivity extends FragmentActivity
        implements d_2, f_2 {
        public static Vibrator vibrator;
        public DownloadHandler2 downloadHandler2;
        public MainHandler mainHandler;
        public Context context;
    public static int downloadState = 0;
    public static ProgressHandler progressHandler;
    //selected file type index: 0: STL, 1: DXF, 2: OBJ
    public static int displayMode = 0;
    public static String currentFileName;
    public String filePath;
    public String currentSku2 = "0";
    public double longitude=0.0;

    public String heightText = "0";
    public String accuracyText = "0";

    //for map
    public static LatLng cornerA;
    public static LatLng bottomLeft;
    public static LatLng bottomRight;
    public static LatLng cornerB;
    public g1.c centerMarker;
    public g1.c cornerAMarker;
    public g1.c bottomLeftMarker;
    public g1.c bottomRightMarker;
    public g1.c cornerBMarker;
    public g1.c firstLatitudeEdgeMarker;
    public g1.c secondLatitudeEdgeMarker;
    public g1.c firstLongitudeEdgeMarker;
    public g1.c secondLongitudeEdgeMarker;
    //for cancel
    public g1.f_2 cancelCallback;
    public animationDownload delayHandler;
    public String lengthText = "0";
    public static BufferedWriter logWriter;
    public static double[] elevations2;
    public static int resolutionMeters = 30;

    public static DownloadHandler3 mapHandler;

    // Keeps a moved marker inside the latitude limits and moves the selection corners with it
    public void updateBoundsFromMarker(g1.c marker) {
        // Corner and edge markers are each clamped to ±82.5° latitude. The center marker is
        // clamped so the whole box, half its height above and below, stays inside that range.
        if (!marker.equals(centerMarker)) {
            if (marker.a().latitude > 82.5) {
                marker.c(new LatLng(82.5, marker.a().longitude));
            } else if (marker.a().latitude < -82.5) {
                marker.c(new LatLng(-82.5, marker.a().longitude));
            }
        } else {
            double halfHeight = Math.abs(cornerA.latitude - bottomRight.latitude) / 2.0;
            // Example: with corners at 80.0 and 78.0 the half height is 1.0, so a center dragged
            // to 82.0 is put back at 81.5.
            if (marker.a().latitude + halfHeight > 82.5) {
                marker.c(new LatLng(82.5 - halfHeight, marker.a().longitude));
            } else if (marker.a().latitude - halfHeight < -82.5) {
                marker.c(new LatLng(halfHeight + -82.5, marker.a().longitude));
            }
        }
        // Corners are updated from the clamped position, so they follow where the marker ends up
        // rather than where it was dragged.
        if (marker.equals(centerMarker)) {
            // Shift all corners by the distance the center moved
            double deltaLat = (cornerA.latitude + bottomRight.latitude) / 2.0 - marker.a().latitude;
            double deltaLng = (cornerA.longitude + bottomLeft.longitude) / 2.0 - marker.a().longitude;
            cornerA = new LatLng(cornerA.latitude - deltaLat, cornerA.longitude - deltaLng);
            bottomLeft = new LatLng(bottomLeft.latitude - deltaLat, bottomLeft.longitude - deltaLng);
            bottomRight = new LatLng(bottomRight.latitude - deltaLat, bottomRight.longitude - deltaLng);
            cornerB = new LatLng(cornerB.latitude - deltaLat, cornerB.longitude - deltaLng);
        } else if (marker.equals(cornerAMarker)) {
            cornerA = new LatLng(cornerAMarker.a().latitude, cornerAMarker.a().longitude);
            bottomRight = new LatLng(bottomRight.latitude, cornerAMarker.a().longitude);
            bottomLeft = new LatLng(cornerAMarker.a().latitude, bottomLeft.longitude);
        } else if (marker.equals(bottomLeftMarker)) {
            bottomLeft = new LatLng(bottomLeftMarker.a().latitude, bottomLeftMarker.a().longitude);
            cornerB = new LatLng(cornerB.latitude, bottomLeftMarker.a().longitude);
            cornerA = new LatLng(bottomLeftMarker.a().latitude, cornerA.longitude);
        } else if (marker.equals(bottomRightMarker)) {
            bottomRight = new LatLng(bottomRightMarker.a().latitude, bottomRightMarker.a().longitude);
            cornerA = new LatLng(cornerA.latitude, bottomRightMarker.a().longitude);
            cornerB = new LatLng(bottomRightMarker.a().latitude, cornerB.longitude);
        } else if (marker.equals(cornerBMarker)) {
            cornerB = new LatLng(cornerBMarker.a().latitude, cornerBMarker.a().longitude);
            bottomLeft = new LatLng(bottomLeft.latitude, cornerBMarker.a().longitude);
            bottomRight = new LatLng(cornerBMarker.a().latitude, bottomRight.longitude);
        } else if (marker.equals(firstLatitudeEdgeMarker)) {
            cornerA = new LatLng(firstLatitudeEdgeMarker.a().latitude, cornerA.longitude);
            bottomLeft = new LatLng(firstLatitudeEdgeMarker.a().latitude, bottomLeft.longitude);
        } else if (marker.equals(secondLatitudeEdgeMarker)) {
            bottomRight = new LatLng(secondLatitudeEdgeMarker.a().latitude, cornerA.longitude);
            cornerB = new LatLng(secondLatitudeEdgeMarker.a().latitude, bottomLeft.longitude);
        } else if (marker.equals(firstLongitudeEdgeMarker)) {
            cornerA = new LatLng(cornerA.latitude, firstLongitudeEdgeMarker.a().longitude);
            bottomRight = new LatLng(bottomRight.latitude, firstLongitudeEdgeMarker.a().longitude);
        } else if (marker.equals(secondLongitudeEdgeMarker)) {
            bottomLeft = new LatLng(cornerA.latitude, secondLongitudeEdgeMarker.a().longitude);
            cornerB = new LatLng(bottomRight.latitude, secondLongitudeEdgeMarker.a().longitude);
        }
    }

    /**
     * Pending callbacks on every download handler are removed before the reset, so no queued
     * progress update lands after the view is set back to zero.
     */
    @SuppressLint("HandlerLeak")
    public class CancelHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Delete the file unless msg.what is 100
            if(msg.what!=100) {
                File downFile = new File(filePath);
                if (downFile.exists())
                    downFile.delete();
            }
            System.out.println("&& progress DownloadCancel msg.what"+msg.what);
            progressHandler.removeCallbacksAndMessages(null);
            mapHandler.removeCallbacksAndMessages(null);
            Downloading.middleHandler.removeCallbacksAndMessages(null);
            Downloading.prepareHandler.removeCallbacksAndMessages(null);
            Downloading.nextResult="NG";
            delayHandler.removeCallbacksAndMessages(null);
            if (cancelCallback != null) {
                cancelCallback.a();
            }
            downloadState = 1;
            resetDownload(downloadState, displayMode);
            updateProgress(0,0);
        }

    }

    public class ExitHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            finish();
            System.exit(0);
            super.handleMessage(msg);
        }
    }
    //OBJ face line with a shared normal index
    public static class Face {
        /**
         * Written as "f a//n b//n c//n", with vertex indices and no texture index, and all three
         * corners share normalIndex. Example: new Face(4, 5, 6, 2) prints "f 4//2 5//2 6//2".
         */
        public int first = 0;
        public int second = 0;
        public int third = 0;
        public int normalIndex = 0;

        public Face(int one, int second, int third, int three) {
            this.first = one;
            this.second = second;
            this.third = third;
            this.normalIndex = three;
        }

        @Override
        public String toString() {
            return "f " + this.first + "//" + this.normalIndex + " " + this.second + "//" + this.normalIndex
                    + " " + this.third + "//" + this.normalIndex + '\n';
        }
    }

    static public class VertexNormal {
        /**
         * Written as one OBJ "vn x y z" line ending in a newline.
         */
        public float normalX = 0;
        public float normalY = 0;
        public float normalZ = 0;

        public VertexNormal(float one, float two, float three) {
            this.normalX = one;
            this.normalY = two;
            this.normalZ = three;
        }

        @Override
        public String toString() {
            return "vn " + this.normalX + " " + this.normalY + " " + this.normalZ + '\n';
        }
    }

    public static List<VertexNormal> normals = new ArrayList<>();
    public static int objVertexCount = 0;

    //file type entry for the download dialog
    public class FileType {
        public final String label;
        public final int iconResId;

        public FileType(String label, Integer iconResId) {
            this.label = label;
            this.iconResId = iconResId;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public void showFileTypeDialog() {
        vibrator.vibrate(resolutionMeters);
        // The array order must match displayMode (0 STL, 1 DXF, 2 OBJ), because the clicked row
        // position is stored directly as displayMode.
        final FileType[] fileTypes = new FileType[]{
                new FileType("STL", R.drawable.file_stl),
                new FileType("DXF", R.drawable.file_dxf),
                new FileType("OBJ", R.drawable.file_obj)
        };
        ArrayAdapter<FileType> adapter = new ArrayAdapter<FileType>(this,
                android.R.layout.select_dialog_item, android.R.id.text1,
                fileTypes) {
            @SuppressLint("ResourceType")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(android.R.id.text1);

                // Put the image on the left side of the text
                tv.setCompoundDrawablesWithIntrinsicBounds(fileTypes[position].iconResId, 0, 0, 0);

                // This converts 5 dp to pixels, rounded to the nearest whole pixel. At density 1.5
                // it is 7.5 + 0.5, which gives 8 px.
                tv.setCompoundDrawablePadding(
                        (int) (5 * getResources().getDisplayMetrics().density + 0.5f)
                );
                // The entry for the current displayMode is shown in pink and the rest in black.
                if (displayMode==position)
                tv.setTextColor(p.a_2.b(context, R.color.gps_pink));
                else
                tv.setTextColor(p.a_2.b(context, R.color.black));
                return v;
            }
        };
        String title = getString(R.string.select_downloading_file_type);
        @SuppressLint("RestrictedApi") View titleView= View.inflate(context,R.layout.alert_dlg_title, null);
        TextView titleTextView = titleView.findViewById(R.id.alertTitle);
        titleTextView.setText(title);

        new AlertDialog.Builder(this)
                .setCustomTitle(titleView)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        vibrator.vibrate(resolutionMeters);
                        // which is the row position, so it indexes fileTypes directly.
                        displayMode = which;
                        setViewState(displayMode);
                        updateProgress(0, 0);
                    }
                })
                .show();
    }
    //handler for toasts: 101 short, 102 long
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only what values 101 and 102 show anything; all others are ignored.
            switch (msg.what) {
                case 101: {
                    Toast toast = null;
                    // If arg1 is 1, the text comes from obj as a String. If it is 2, arg2 is a
                    // string resource id. Any other arg1 shows no toast.
                    switch (msg.arg1) {
                        case 1:
                            toast = Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT);
                            break;
                        case 2:
                            toast = Toast.makeText(getApplicationContext(), getString(msg.arg2), Toast.LENGTH_SHORT);
                            break;
                    }
                    if (toast != null) toast.show();
                    break;
                }
                case 102:
                    Toast toast = null;
                    switch (msg.arg1) {
                        case 1:
                            toast = Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG);
                            break;
                        case 2:
                            toast = Toast.makeText(getApplicationContext(), getString(msg.arg2), Toast.LENGTH_LONG);
                            break;
                    }
                    if (toast != null) toast.show();
                    break;
            }
        }
    }
    //handler for progress
    @SuppressLint("HandlerLeak")
    public class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("&& progress DownStatusText "+msg.arg1);
            // what is passed as the first updateProgress argument and arg1 as the second.
            updateProgress(msg.what,msg.arg1);
        }
    }
    //maps a pixel count to a purchase product id
    public String  getProductCode(int pixel) {
        // Upper bounds are exclusive and checked in ascending order, so the first bound above
        // pixel decides. Example: 200000 is not below 161000 but is below 251000, which gives
        // "p00251_030usd". Counts under 112000 keep the default code.
        String productCode="p00112_010usd";
        if (pixel>=112000) {
            if (pixel < 161000) productCode = "p00161_020usd";
            else if (pixel < 251000) productCode = "p00251_030usd";
            else if (pixel < 445000) productCode = "p00445_040usd";
            else if (pixel < 1001000) productCode = "p01001_100usd";
            else if (pixel < 2778000) productCode = "p02778_280usd";
            else if (pixel < 4001000) productCode = "p04001_400usd";
        }
        return productCode;
    }
}
