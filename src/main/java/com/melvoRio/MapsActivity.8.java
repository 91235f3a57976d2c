package com.melvoRio;

import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.model.LatLng;

import e1.d_2;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import l0.f_2;

/**
 * The worker in DownloadHandler2 samples two rows of elevations and writes them as a terrain
 * strip. It writes STL, DXF or OBJ depending on displayMode. All grid state lives in the static
 * fields below, so only one run may use them at a time.
 */
public class MapsActivity extends FragmentActivity implements d_2, f_2 {
    /**
     * Latitude offset in degrees between the southern sample row and the row north of it.
     */
    public static double latStep;
    /**
     * Longitude offset in degrees between neighbouring samples in a row.
     */
    public static double gridSpacing;
    /**
     * The worker calls these handlers without null checks. resultHandler and progressHandler must
     * be set before DownloadHandler2 gets a message, and cancelHandler must be set before a
     * failing or unknown-mode run.
     */
    public static CancelHandler cancelHandler;
    public static ThreadDoneHandler progressHandler;
    public static StatusHandler resultHandler;
    /**
     * Output writers for the DXF, STL and OBJ branches. Only the one matching displayMode is
     * reassigned in a run.
     */
    public static FileWriter dxfWriter;
    public static BufferedOutputStream stlStream;
    public static BufferedWriter logWriter;

    /**
     * Handles a start message by resetting elevationScale, posting status 1 and building the first
     * strip on a new thread.
     */
    public class DownloadHandler2 extends Handler {

        /**
         * Returns at once. Every fetch and file write runs on the "DownloadFirst" thread, not on
         * the handler's looper.
         */
        @Override
        public void handleMessage(Message message) {
            // Reset before the thread starts, so a value from an earlier run does not carry over.
            MapsActivity.this.elevationScale = 0.0d;
            StatusHandler statusHandler = resultHandler;
            // Status what=1 with zero args and an empty string payload.
            statusHandler.sendMessage(statusHandler.obtainMessage(1, 0, 0, ""));
            new Thread("DownloadFirst") {
                @Override
                public void run() {
                    // The counter is reset to 0 at the start of each run.
                    MapsActivity.pointCount = 0;
                    System.out.println("&& progress DownloadFirst Thread " + MapsActivity.pointCount);
                    Location location2 = new Location("");
                    location2.setLatitude(0.0d);
                    location2.setLongitude(0.0d);
                    // mkdir creates only the last path level, and its result is ignored. If the
                    // folder cannot be made, opening the output file throws and the branch's catch
                    // handles it.
                    File file = new File(MapsActivity.externalStoragePath + "/" + MapsActivity.this.getString(R.string.app_name));
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // Maps resolutionIndex to a file-name suffix only: 0 "_r30m", 1 "_r50m", 2
                    // "_r100m", 3 "_r300m", 4 "_r500m", 5 "_r10m", any other value "_rXm".
                    int resolution = MapsActivity.this.resolutionIndex;
                    String str = resolution != 0 ? resolution != 1 ? resolution != 2 ? resolution != 3 ? resolution != 4 ? resolution != 5 ? "_rXm" : "_r10m" : "_r500m" : "_r300m" : "_r100m" : "_r50m" : "_r30m";
                    // displayMode 0 writes STL, 1 writes DXF and 2 writes OBJ. Any other value
                    // only posts to cancelHandler and then falls through to the completion
                    // messages.
                    int i = MapsActivity.displayMode;
                    if (i != 0) {
                        if (i != 1) {
                            // The file name is cornerA lon, bottomLeft lat, cornerB lon, cornerA
                            // lat, the suffix and the extension. For example
                            // "12.500000_45.000000-12.600000_45.100000_r30m.obj".
                            if (i == 2) {
                                // Wavefront OBJ output
                                MapsActivity.this.filePath = MapsActivity.externalStoragePath + "/" + MapsActivity.this.getString(R.string.app_name) + "/" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.bottomLeft.latitude) + "-" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerB.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.latitude) + str + ".obj";
                                System.out.println("&& progress DownloadFirst OBJ Thread");
                                File file3 = new File(MapsActivity.this.filePath);
                                StringBuilder sb = new StringBuilder();
                                sb.append("####### Terrain 3D Modeling : ");
                                sb.append(MapsActivity.this.filePath);
                                sb.append("\n");
                                try {
                                    FileWriter fileWriter = new FileWriter(file3);
                                    MapsActivity.logWriter = new BufferedWriter(fileWriter);
                                    // The banner lines start with '#', which OBJ readers treat as
                                    // comments.
                                    MapsActivity.logWriter.write("############################\n");
                                    MapsActivity.logWriter.write(sb.toString());
                                    MapsActivity.logWriter.write("############################\n");
                                    // The static lists outlive a run. Without clearing, old
                                    // entries would stay in the lists and normals.size() would no
                                    // longer give this run's normal indices.
                                    MapsActivity.normals.clear();
                                    MapsActivity.faces.clear();
                                    // Counts OBJ vertices written so far. OBJ indices are 1-based,
                                    // so after n writes the newest vertex is n.
                                    MapsActivity.objVertexCount = 0;
                                    System.out.println("&& server isNumOBJTriangle= OBJfaceNum=" + MapsActivity.faceCount + ", Wp=" + MapsActivity.columnCount + ", Hp=" + MapsActivity.gridHeight);
                                    // Every row array holds columnCount + 1 samples, indices
                                    // 0..columnCount inclusive, so a row has columnCount cells.
                                    // With columnCount 0 the per-column loops never run.
                                    MapsActivity.elevations = new float[MapsActivity.columnCount + 1];
                                    MapsActivity.elevations2 = new double[MapsActivity.columnCount + 1];
                                    MapsActivity.longitudes = new double[MapsActivity.columnCount + 1];
                                    MapsActivity.locations = new Location[MapsActivity.columnCount + 1];
                                    MapsActivity.elevationsFloat = new float[MapsActivity.columnCount + 1];
                                    MapsActivity.altitudes = new double[MapsActivity.columnCount + 1];
                                    MapsActivity.altitudes2 = new double[MapsActivity.columnCount + 1];
                                    MapsActivity.locations2 = new Location[MapsActivity.columnCount + 1];
                                    // Row 0 is the southern row and starts at bottomLeft.
                                    // locations2 holds its sample positions.
                                    MapsActivity.locations2[0] = new Location("");
                                    MapsActivity.locations2[0].setLongitude(MapsActivity.bottomLeft.longitude);
                                    MapsActivity.locations2[0].setLatitude(MapsActivity.bottomLeft.latitude);
                                    // The fetch result must hold at least columnCount + 1
                                    // "|"-separated numbers. Fewer tokens throw
                                    // NoSuchElementException, and a bad number throws
                                    // NumberFormatException. Either ends this branch in its catch.
                                    MapsActivity.currentFileName = Downloading.fetchElevation(MapsActivity.locations2[0].getLatitude(), MapsActivity.locations2[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
                                    StringTokenizer stringTokenizer5 = new StringTokenizer(MapsActivity.currentFileName, "|");
                                    for (int i10 = 0; i10 <= MapsActivity.columnCount; i10++) {
                                        MapsActivity.elevationsFloat[i10] = Float.parseFloat(stringTokenizer5.nextToken());
                                        // A height of exactly 0 is raised to 0.1. Otherwise a top
                                        // vertex would coincide with its base vertex at z 0, and
                                        // the wall triangles would have zero area. Negative
                                        // heights are left as they are.
                                        if (MapsActivity.elevationsFloat[i10] == 0.0f) {
                                            float[] fArr5 = MapsActivity.elevationsFloat;
                                            fArr5[i10] = fArr5[i10] + 0.1f;
                                        }
                                    }
                                    // Row 0 is the local origin. Its x values are in altitudes and
                                    // its y values are in altitudes2, both in metres.
                                    MapsActivity.altitudes[0] = 0.0d;
                                    MapsActivity.altitudes2[0] = 0.0d;
                                    MapsActivity.this.pointAX = 0.0d;
                                    MapsActivity.this.pointAY = 0.0d;
                                    MapsActivity.this.endX = 0.0d;
                                    MapsActivity.this.endY = 0.0d;
                                    // Samples step east by gridSpacing degrees at constant
                                    // latitude.
                                    for (int i11 = 1; i11 <= MapsActivity.columnCount; i11++) {
                                        MapsActivity.locations2[i11] = new Location("");
                                        MapsActivity.locations2[i11].setLatitude(MapsActivity.locations2[i11 - 1].getLatitude());
                                        MapsActivity.locations2[i11].setLongitude(MapsActivity.locations2[i11 - 1].getLongitude() + MapsActivity.gridSpacing);
                                        // x is the running sum of Location.distanceTo between
                                        // neighbours, in metres. For example, a 0.001 degree step
                                        // at 45 degrees latitude adds roughly 79 m per sample.
                                        MapsActivity.altitudes[i11] = MapsActivity.altitudes[i11 - 1] + MapsActivity.locations2[i11 - 1].distanceTo(MapsActivity.locations2[i11]);
                                        // y stays at 0 along row 0 because the latitude never
                                        // changes.
                                        MapsActivity.altitudes2[i11] = MapsActivity.altitudes2[i11 - 1];
                                    }
                                    MapsActivity.locations[0] = new Location("");
                                    MapsActivity.locations[0].setLongitude(MapsActivity.locations2[0].getLongitude());
                                    // Row 1 is one latStep north of row 0's first sample. Its
                                    // heights go into elevations.
                                    MapsActivity.locations[0].setLatitude(MapsActivity.locations2[0].getLatitude() + MapsActivity.latStep);
                                    MapsActivity.currentFileName = Downloading.fetchElevation(MapsActivity.locations[0].getLatitude(), MapsActivity.locations[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
                                    StringTokenizer stringTokenizer6 = new StringTokenizer(MapsActivity.currentFileName, "|");
                                    for (int i12 = 0; i12 <= MapsActivity.columnCount; i12++) {
                                        MapsActivity.elevations[i12] = Float.parseFloat(stringTokenizer6.nextToken());
                                        if (MapsActivity.elevations[i12] == 0.0f) {
                                            float[] fArr6 = MapsActivity.elevations;
                                            fArr6[i12] = fArr6[i12] + 0.1f;
                                        }
                                    }
                                    // Row 1 shares x 0 with row 0 at its first sample. elevations2
                                    // holds row 1's x values, and longitudes holds its y values.
                                    MapsActivity.elevations2[0] = MapsActivity.altitudes[0];
                                    // Row 1's y is the metre distance between the two rows' first
                                    // samples. For example, a latStep of 0.001 degrees gives about
                                    // 111 m.
                                    MapsActivity.longitudes[0] = MapsActivity.altitudes2[0] + MapsActivity.locations2[0].distanceTo(MapsActivity.locations[0]);
                                    // The two triangles below form the west wall at x 0, between
                                    // the rows, from z 0 up to the first heights. Each triangle
                                    // writes its own three vertices, and none are shared.
                                    MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.longitudes[0] - MapsActivity.altitudes2[0]) * MapsActivity.elevationsFloat[0]), 0.0f, 0.0f));
                                    MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[0]) + " " + ((float) MapsActivity.altitudes2[0]) + " " + MapsActivity.elevationsFloat[0] + "\n");
                                    MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                    MapsActivity.logWriter.write("v " + ((float) MapsActivity.elevations2[0]) + " " + ((float) MapsActivity.longitudes[0]) + " 0\n");
                                    MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                    MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[0]) + " " + ((float) MapsActivity.altitudes2[0]) + " 0\n");
                                    MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                    // The normal must be added before the Face is built, because
                                    // normals.size() is then the 1-based index of that normal. For
                                    // example, the first face is 1,2,3 with normal 1.
                                    MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
                                    MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.altitudes2[0] - MapsActivity.longitudes[0]) * (-MapsActivity.elevations[0])), 0.0f, 0.0f));
                                    MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[0]) + " " + ((float) MapsActivity.altitudes2[0]) + " " + MapsActivity.elevationsFloat[0] + "\n");
                                    MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                    MapsActivity.logWriter.write("v " + ((float) MapsActivity.elevations2[0]) + " " + ((float) MapsActivity.longitudes[0]) + " " + MapsActivity.elevations[0] + "\n");
                                    MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                    MapsActivity.logWriter.write("v " + ((float) MapsActivity.elevations2[0]) + " " + ((float) MapsActivity.longitudes[0]) + " 0\n");
                                    MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                    MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
                                    // Each column adds four triangles: two top-surface triangles
                                    // over the quad between rows 0 and 1, and two south-wall
                                    // triangles under row 0 down to z 0.
                                    for (int i13 = 1; i13 <= MapsActivity.columnCount; i13++) {
                                        if (i13 == 1) {
                                            MapsActivity.this.pointAX = MapsActivity.altitudes[i13 - 1];
                                            MapsActivity.this.pointAY = MapsActivity.altitudes2[i13 - 1];
                                        } else if (i13 == MapsActivity.columnCount) {
                                            MapsActivity.this.endX = MapsActivity.altitudes[i13];
                                            MapsActivity.this.endY = MapsActivity.altitudes2[i13];
                                        }
                                        MapsActivity.locations[i13] = new Location("");
                                        MapsActivity.locations[i13].setLatitude(MapsActivity.locations[i13 - 1].getLatitude());
                                        MapsActivity.locations[i13].setLongitude(MapsActivity.locations[i13 - 1].getLongitude() + MapsActivity.gridSpacing);
                                        // Row 1's x values come from its own latitude. They can
                                        // differ slightly from row 0's x at the same column, so
                                        // the top quads are not exact rectangles.
                                        MapsActivity.elevations2[i13] = MapsActivity.elevations2[i13 - 1] + MapsActivity.locations[i13 - 1].distanceTo(MapsActivity.locations[i13]);
                                        MapsActivity.longitudes[i13] = MapsActivity.longitudes[i13 - 1];
                                        // First top triangle: row 0 at i and i-1, and row 1 at
                                        // i-1.
                                        MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.longitudes[i13 - 1] - MapsActivity.altitudes2[i13 - 1]) * (-(MapsActivity.elevationsFloat[i13] - MapsActivity.elevationsFloat[i13 - 1]))), (float) ((MapsActivity.altitudes[i13] - MapsActivity.altitudes[i13 - 1]) * (MapsActivity.elevations[i13 - 1] - MapsActivity.elevationsFloat[i13 - 1])), (float) ((MapsActivity.longitudes[i13 - 1] - MapsActivity.altitudes2[i13 - 1]) * (MapsActivity.altitudes[i13] - MapsActivity.altitudes[i13 - 1]))));
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13]) + " " + ((float) MapsActivity.altitudes2[i13]) + " " + MapsActivity.elevationsFloat[i13] + "\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.elevations2[i13 - 1]) + " " + ((float) MapsActivity.longitudes[i13 - 1]) + " " + MapsActivity.elevations[i13 - 1] + "\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13 - 1]) + " " + ((float) MapsActivity.altitudes2[i13 - 1]) + " " + MapsActivity.elevationsFloat[i13 - 1] + "\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
                                        // Second top triangle: row 0 at i, and row 1 at i and i-1.
                                        MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.altitudes2[i13] - MapsActivity.longitudes[i13]) * (MapsActivity.elevations[i13 - 1] - MapsActivity.elevations[i13])), (float) ((MapsActivity.elevations2[i13 - 1] - MapsActivity.elevations2[i13]) * (MapsActivity.elevationsFloat[i13] - MapsActivity.elevations[i13])), (float) ((MapsActivity.altitudes2[i13] - MapsActivity.longitudes[i13]) * (MapsActivity.elevations2[i13 - 1] - MapsActivity.elevations2[i13]))));
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13]) + " " + ((float) MapsActivity.altitudes2[i13]) + " " + MapsActivity.elevationsFloat[i13] + "\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.elevations2[i13]) + " " + ((float) MapsActivity.longitudes[i13]) + " " + MapsActivity.elevations[i13] + "\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.elevations2[i13 - 1]) + " " + ((float) MapsActivity.longitudes[i13 - 1]) + " " + MapsActivity.elevations[i13 - 1] + "\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
                                        // The next two triangles are the south wall in the plane y
                                        // 0. They span from z 0 to row 0's heights at columns i-1
                                        // and i.
                                        MapsActivity.normals.add(new VertexNormal(0.0f, (float) ((MapsActivity.altitudes[i13] - MapsActivity.altitudes[i13 - 1]) * MapsActivity.elevationsFloat[i13 - 1]), 0.0f));
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13]) + " " + ((float) MapsActivity.altitudes2[i13]) + " 0\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13 - 1]) + " " + ((float) MapsActivity.altitudes2[i13 - 1]) + " " + MapsActivity.elevationsFloat[i13 - 1] + "\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13 - 1]) + " " + ((float) MapsActivity.altitudes2[i13 - 1]) + " 0\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
                                        MapsActivity.normals.add(new VertexNormal(0.0f, (float) ((MapsActivity.altitudes[i13 - 1] - MapsActivity.altitudes[i13]) * (-MapsActivity.elevationsFloat[i13])), 0.0f));
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13]) + " " + ((float) MapsActivity.altitudes2[i13]) + " 0\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13]) + " " + ((float) MapsActivity.altitudes2[i13]) + " " + MapsActivity.elevationsFloat[i13] + "\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13 - 1]) + " " + ((float) MapsActivity.altitudes2[i13 - 1]) + " " + MapsActivity.elevationsFloat[i13 - 1] + "\n");
                                        MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                        MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
                                        // The last column also closes the east wall between the
                                        // rows' last samples. That brings a strip to 4 *
                                        // columnCount + 4 triangles.
                                        if (i13 == MapsActivity.columnCount) {
                                            MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.longitudes[i13] - MapsActivity.altitudes2[i13]) * (-MapsActivity.elevationsFloat[i13])), 0.0f, 0.0f));
                                            MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13]) + " " + ((float) MapsActivity.altitudes2[i13]) + " 0\n");
                                            MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                            MapsActivity.logWriter.write("v " + ((float) MapsActivity.elevations2[i13]) + " " + ((float) MapsActivity.longitudes[i13]) + " " + MapsActivity.elevations[i13] + "\n");
                                            MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                            MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13]) + " " + ((float) MapsActivity.altitudes2[i13]) + " " + MapsActivity.elevationsFloat[i13] + "\n");
                                            MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                            MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
                                            MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.altitudes2[i13] - MapsActivity.longitudes[i13]) * MapsActivity.elevations[i13]), 0.0f, 0.0f));
                                            MapsActivity.logWriter.write("v " + ((float) MapsActivity.altitudes[i13]) + " " + ((float) MapsActivity.altitudes2[i13]) + " 0\n");
                                            MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                            MapsActivity.logWriter.write("v " + ((float) MapsActivity.elevations2[i13]) + " " + ((float) MapsActivity.longitudes[i13]) + " 0\n");
                                            MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                            MapsActivity.logWriter.write("v " + ((float) MapsActivity.elevations2[i13]) + " " + ((float) MapsActivity.longitudes[i13]) + " " + MapsActivity.elevations[i13] + "\n");
                                            MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
                                            MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
                                            // Only the vertex lines are written in this pass.
                                            // Faces and normals stay in the static lists, and
                                            // their toString methods give the "f" and "vn" lines.
                                            System.out.println("&& server isNumofOBJv= Wp First" + MapsActivity.objVertexCount + ", OBJfaceNum=" + MapsActivity.faces.size());
                                        }
                                    }
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                            } else {
                                // An unknown displayMode writes no file but still reaches the
                                // completion messages after the branches.
                                MapsActivity.cancelHandler.sendEmptyMessage(0);
                            }
                        } else {
                            // DXF output
                            MapsActivity.this.filePath = MapsActivity.externalStoragePath + "/" + MapsActivity.this.getString(R.string.app_name) + "/" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.bottomLeft.latitude) + "-" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerB.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.latitude) + str + ".dxf";
                            System.out.println("&& progress DownloadFirst DXF Thread");
                            try {
                                // Opened with append false, so an existing file of the same name
                                // is overwritten.
                                MapsActivity.dxfWriter = new FileWriter(MapsActivity.this.filePath, false);
                                // The DXF text is alternating group-code and value lines. It
                                // leaves the ENTITIES section open and ends with a "0" code line,
                                // so the next write must begin with an entity type name.
                                MapsActivity.dxfWriter.write("999\nAndroid Application Terrain To DXF\n0\nSECTION\n2\nHEADER\n9\n$ACADVER\n1\nAC1006\n9\n$INSBASE\n10\n0.0\n20\n0.0\n30\n0.0\n9\n$EXTMIN\n10\n0.0\n20\n0.0\n9\n$EXTMAX\n10\n1000.0\n20\n1000.0\n9\n$LINMIN\n10\n0.0\n20\n0.0\n9\n$LINMAX\n10\n1000.0\n20\n1000.0\n0\nENDSEC\n0\nSECTION\n2\nTABLES\n0\nTABLE\n2\nLTYPE\n70\n1\n0\nLTYPE\n2\nCONTINUOUS\n70\n64\n3\nSolid line\n72\n65\n73\n0\n40\n0.000000\n0\nENDTAB\n0\nTABLE\n2\nLAYER\n70\n6\n0\nLAYER\n2\n1\n70\n64\n62\n7\n6\nCONTINUOUS\n0\nENDTAB\n0\nTABLE\n2\nSTYLE\n70\n0\n0\nENDTAB\n0\nENDSEC\n0\nSECTION\n2\nBLOCKS\n0\nENDSEC\n0\nSECTION\n2\nENTITIES\n0\n");
                                // The DXF branch samples the same two rows as the STL and OBJ
                                // branches but writes one 3DFACE quad per column instead of
                                // triangles.
                                MapsActivity.elevations = new float[MapsActivity.columnCount + 1];
                                MapsActivity.elevations2 = new double[MapsActivity.columnCount + 1];
                                MapsActivity.longitudes = new double[MapsActivity.columnCount + 1];
                                MapsActivity.locations = new Location[MapsActivity.columnCount + 1];
                                MapsActivity.elevationsFloat = new float[MapsActivity.columnCount + 1];
                                MapsActivity.altitudes = new double[MapsActivity.columnCount + 1];
                                MapsActivity.altitudes2 = new double[MapsActivity.columnCount + 1];
                                MapsActivity.locations2 = new Location[MapsActivity.columnCount + 1];
                                MapsActivity.locations2[0] = new Location("");
                                MapsActivity.locations2[0].setLongitude(MapsActivity.bottomLeft.longitude);
                                MapsActivity.locations2[0].setLatitude(MapsActivity.bottomLeft.latitude);
                                MapsActivity.currentFileName = Downloading.fetchElevation(MapsActivity.locations2[0].getLatitude(), MapsActivity.locations2[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
                                StringTokenizer stringTokenizer3 = new StringTokenizer(MapsActivity.currentFileName, "|");
                                for (int i6 = 0; i6 <= MapsActivity.columnCount; i6++) {
                                    MapsActivity.elevationsFloat[i6] = Float.parseFloat(stringTokenizer3.nextToken());
                                    if (MapsActivity.elevationsFloat[i6] == 0.0f) {
                                        float[] fArr3 = MapsActivity.elevationsFloat;
                                        fArr3[i6] = fArr3[i6] + 0.1f;
                                    }
                                }
                                MapsActivity.altitudes[0] = 0.0d;
                                MapsActivity.altitudes2[0] = 0.0d;
                                // These strings hold the formatted x and y of row 0's first and
                                // last samples. They are reset to "0" in case columnCount is 0 and
                                // the loop sets nothing.
                                MapsActivity.this.lengthText = "0";
                                MapsActivity.this.currentSku2 = "0";
                                MapsActivity.this.endLatText = "0";
                                MapsActivity.this.accuracyText = "0";
                                for (int i7 = 1; i7 <= MapsActivity.columnCount; i7++) {
                                    MapsActivity.locations2[i7] = new Location("");
                                    MapsActivity.locations2[i7].setLatitude(MapsActivity.locations2[i7 - 1].getLatitude());
                                    MapsActivity.locations2[i7].setLongitude(MapsActivity.locations2[i7 - 1].getLongitude() + MapsActivity.gridSpacing);
                                    MapsActivity.altitudes[i7] = MapsActivity.altitudes[i7 - 1] + MapsActivity.locations2[i7 - 1].distanceTo(MapsActivity.locations2[i7]);
                                    MapsActivity.altitudes2[i7] = MapsActivity.altitudes2[i7 - 1];
                                }
                                MapsActivity.locations[0] = new Location("");
                                MapsActivity.locations[0].setLongitude(MapsActivity.locations2[0].getLongitude());
                                MapsActivity.locations[0].setLatitude(MapsActivity.locations2[0].getLatitude() + MapsActivity.latStep);
                                MapsActivity.currentFileName = Downloading.fetchElevation(MapsActivity.locations[0].getLatitude(), MapsActivity.locations[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
                                StringTokenizer stringTokenizer4 = new StringTokenizer(MapsActivity.currentFileName, "|");
                                for (int i8 = 0; i8 <= MapsActivity.columnCount; i8++) {
                                    MapsActivity.elevations[i8] = Float.parseFloat(stringTokenizer4.nextToken());
                                    if (MapsActivity.elevations[i8] == 0.0f) {
                                        float[] fArr4 = MapsActivity.elevations;
                                        fArr4[i8] = fArr4[i8] + 0.1f;
                                    }
                                }
                                MapsActivity.elevations2[0] = MapsActivity.altitudes[0];
                                MapsActivity.longitudes[0] = MapsActivity.altitudes2[0] + MapsActivity.locations2[0].distanceTo(MapsActivity.locations[0]);
                                for (int i9 = 1; i9 <= MapsActivity.columnCount; i9++) {
                                    MapsActivity.locations[i9] = new Location("");
                                    MapsActivity.locations[i9].setLatitude(MapsActivity.locations[i9 - 1].getLatitude());
                                    MapsActivity.locations[i9].setLongitude(MapsActivity.locations[i9 - 1].getLongitude() + MapsActivity.gridSpacing);
                                    MapsActivity.elevations2[i9] = MapsActivity.elevations2[i9 - 1] + MapsActivity.locations[i9 - 1].distanceTo(MapsActivity.locations[i9]);
                                    MapsActivity.longitudes[i9] = MapsActivity.longitudes[i9 - 1];
                                    // On the first column, emit a label and a vertical line at row
                                    // 0's first sample. Each entity string ends with "\n0\n" so
                                    // the next entity name follows a group code 0.
                                    if (i9 == 1) {
                                        MapsActivity mapsActivity = MapsActivity.this;
                                        mapsActivity.lengthText = mapsActivity.distanceFormat.format(MapsActivity.altitudes[i9 - 1]);
                                        MapsActivity mapsActivity2 = MapsActivity.this;
                                        mapsActivity2.currentSku2 = mapsActivity2.distanceFormat.format(MapsActivity.altitudes2[i9 - 1]);
                                        // The text height (code 40) is twice the row spacing. For
                                        // example, rows 111 m apart give a height of 222. The
                                        // label shows the first sample's latitude and longitude
                                        // with six decimals.
                                        MapsActivity.dxfWriter.write("TEXT\n5\n4DA7\n 8\n0\n 6\nCONTINUOUS\n10\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes[i9 - 1]) + "\n20\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes2[i9 - 1]) + "\n30\n0.0\n40\n" + MapsActivity.this.distanceFormat.format(Math.abs((MapsActivity.longitudes[i9] - MapsActivity.altitudes2[i9]) * 2.0d)) + "\n1\nN:" + MapsActivity.this.coordinateFormat.format(MapsActivity.locations2[i9 - 1].getLatitude()) + ", E:" + MapsActivity.this.coordinateFormat.format(MapsActivity.locations2[i9 - 1].getLongitude()) + "\n0\nLINE\n8\n0\n62\n1\n10\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes[i9 - 1]) + "\n20\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes2[i9 - 1]) + "\n30\n0\n11\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes[i9 - 1]) + "\n21\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes2[i9 - 1]) + "\n31\n" + MapsActivity.this.distanceFormat.format(MapsActivity.elevationsFloat[i9 - 1]) + "\n0\n");
                                    }
                                    // On the last column, a vertical line from z 0 to the last
                                    // height marks row 0's east end.
                                    if (i9 == MapsActivity.columnCount) {
                                        MapsActivity mapsActivity3 = MapsActivity.this;
                                        mapsActivity3.endLatText = mapsActivity3.distanceFormat.format(MapsActivity.altitudes[i9]);
                                        MapsActivity mapsActivity4 = MapsActivity.this;
                                        mapsActivity4.accuracyText = mapsActivity4.distanceFormat.format(MapsActivity.altitudes2[i9]);
                                        // Codes 10/20/30 are the start point, and 11/21/31 are the
                                        // end point.
                                        MapsActivity.dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes[i9]) + "\n20\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes2[i9]) + "\n30\n0\n11\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes[i9]) + "\n21\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes2[i9]) + "\n31\n" + MapsActivity.this.distanceFormat.format(MapsActivity.elevationsFloat[i9]) + "\n0\n");
                                    }
                                    // Corners in order are row 0 at i-1, row 1 at i-1, row 1 at i
                                    // and row 0 at i. Reordering them would twist the face.
                                    MapsActivity.dxfWriter.write("3DFACE\n8\n1\n62\n1\n10\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes[i9 - 1]) + "\n20\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes2[i9 - 1]) + "\n30\n" + MapsActivity.this.distanceFormat.format(MapsActivity.elevationsFloat[i9 - 1]) + "\n11\n" + MapsActivity.this.distanceFormat.format(MapsActivity.elevations2[i9 - 1]) + "\n21\n" + MapsActivity.this.distanceFormat.format(MapsActivity.longitudes[i9 - 1]) + "\n31\n" + MapsActivity.this.distanceFormat.format(MapsActivity.elevations[i9 - 1]) + "\n12\n" + MapsActivity.this.distanceFormat.format(MapsActivity.elevations2[i9]) + "\n22\n" + MapsActivity.this.distanceFormat.format(MapsActivity.longitudes[i9]) + "\n32\n" + MapsActivity.this.distanceFormat.format(MapsActivity.elevations[i9]) + "\n13\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes[i9]) + "\n23\n" + MapsActivity.this.distanceFormat.format(MapsActivity.altitudes2[i9]) + "\n33\n" + MapsActivity.this.distanceFormat.format(MapsActivity.elevationsFloat[i9]) + "\n0\n");
                                }
                            } catch (IOException e2) {
                                e2.printStackTrace();
                                System.out.println("&& progress DownloadFirst DXF Exception");
                                MapsActivity.cancelHandler.sendEmptyMessage(0);
                            }
                        }
                    } else {
                        // binary STL output
                        MapsActivity.this.filePath = MapsActivity.externalStoragePath + "/" + MapsActivity.this.getString(R.string.app_name) + "/" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.bottomLeft.latitude) + "-" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerB.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.latitude) + str + ".stl";
                        System.out.println("&& progress DownloadFirst STL Thread");
                        try {
                            // Binary STL: an 80-byte header, a 4-byte triangle count, then one
                            // 50-byte record per triangle.
                            MapsActivity.stlStream = new BufferedOutputStream(new FileOutputStream(MapsActivity.this.filePath));
                            // Counts triangles actually written, so the log line can compare them
                            // with faceCount.
                            MapsActivity.stlTriangleCount = 0;
                            // 80-byte header, then the little-endian triangle count
                            MapsActivity.stlStream.write(new byte[80]);
                            // This count is fixed before any triangle is written. For example,
                            // columnCount 10 and gridHeight 5 give 40 + 7 * 24 + 2 = 210. This
                            // strip writes 4 * columnCount + 4 of them, so 44 in that example.
                            MapsActivity.faceCount = (MapsActivity.columnCount * 2 * 2) + ((MapsActivity.gridHeight + 2) * ((MapsActivity.columnCount * 2) + 4)) + 2;
                            System.out.println("&& server isNumSTLTriangle= STLfaceNum=" + MapsActivity.faceCount + ", Wp=" + MapsActivity.columnCount + ", Hp=" + MapsActivity.gridHeight);
                            // Only the first 4 of the 32 bytes are written. putInt puts the count
                            // at position 0, little-endian as STL requires.
                            ByteBuffer allocate = ByteBuffer.allocate(32);
                            allocate.order(ByteOrder.LITTLE_ENDIAN);
                            allocate.putInt(MapsActivity.faceCount);
                            MapsActivity.stlStream.write(allocate.array(), 0, 4);
                            MapsActivity.elevations = new float[MapsActivity.columnCount + 1];
                            MapsActivity.elevations2 = new double[MapsActivity.columnCount + 1];
                            MapsActivity.longitudes = new double[MapsActivity.columnCount + 1];
                            MapsActivity.locations = new Location[MapsActivity.columnCount + 1];
                            MapsActivity.elevationsFloat = new float[MapsActivity.columnCount + 1];
                            MapsActivity.altitudes = new double[MapsActivity.columnCount + 1];
                            MapsActivity.altitudes2 = new double[MapsActivity.columnCount + 1];
                            MapsActivity.locations2 = new Location[MapsActivity.columnCount + 1];
                            MapsActivity.locations2[0] = new Location("");
                            MapsActivity.locations2[0].setLongitude(MapsActivity.bottomLeft.longitude);
                            MapsActivity.locations2[0].setLatitude(MapsActivity.bottomLeft.latitude);
                            MapsActivity.currentFileName = Downloading.fetchElevation(MapsActivity.locations2[0].getLatitude(), MapsActivity.locations2[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
                            StringTokenizer stringTokenizer = new StringTokenizer(MapsActivity.currentFileName, "|");
                            for (int i2 = 0; i2 <= MapsActivity.columnCount; i2++) {
                                MapsActivity.elevationsFloat[i2] = Float.parseFloat(stringTokenizer.nextToken());
                                if (MapsActivity.elevationsFloat[i2] == 0.0f) {
                                    float[] fArr = MapsActivity.elevationsFloat;
                                    fArr[i2] = fArr[i2] + 0.1f;
                                }
                            }
                            MapsActivity.altitudes[0] = 0.0d;
                            MapsActivity.altitudes2[0] = 0.0d;
                            MapsActivity.this.pointAX = 0.0d;
                            MapsActivity.this.pointAY = 0.0d;
                            MapsActivity.this.endX = 0.0d;
                            MapsActivity.this.endY = 0.0d;
                            for (int i3 = 1; i3 <= MapsActivity.columnCount; i3++) {
                                MapsActivity.locations2[i3] = new Location("");
                                MapsActivity.locations2[i3].setLatitude(MapsActivity.locations2[i3 - 1].getLatitude());
                                MapsActivity.locations2[i3].setLongitude(MapsActivity.locations2[i3 - 1].getLongitude() + MapsActivity.gridSpacing);
                                MapsActivity.altitudes[i3] = MapsActivity.altitudes[i3 - 1] + MapsActivity.locations2[i3 - 1].distanceTo(MapsActivity.locations2[i3]);
                                MapsActivity.altitudes2[i3] = MapsActivity.altitudes2[i3 - 1];
                            }
                            MapsActivity.locations[0] = new Location("");
                            MapsActivity.locations[0].setLongitude(MapsActivity.locations2[0].getLongitude());
                            MapsActivity.locations[0].setLatitude(MapsActivity.locations2[0].getLatitude() + MapsActivity.latStep);
                            MapsActivity.currentFileName = Downloading.fetchElevation(MapsActivity.locations[0].getLatitude(), MapsActivity.locations[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
                            StringTokenizer stringTokenizer2 = new StringTokenizer(MapsActivity.currentFileName, "|");
                            for (int i4 = 0; i4 <= MapsActivity.columnCount; i4++) {
                                MapsActivity.elevations[i4] = Float.parseFloat(stringTokenizer2.nextToken());
                                if (MapsActivity.elevations[i4] == 0.0f) {
                                    float[] fArr2 = MapsActivity.elevations;
                                    fArr2[i4] = fArr2[i4] + 0.1f;
                                }
                            }
                            // As in the other branches, both rows start at x 0, and row 1's y is
                            // the metre gap between the rows.
                            MapsActivity.elevations2[0] = MapsActivity.altitudes[0];
                            MapsActivity.longitudes[0] = MapsActivity.altitudes2[0] + MapsActivity.locations2[0].distanceTo(MapsActivity.locations[0]);
                            // each triangle: normal, three vertices, two attribute bytes
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.longitudes[0] - MapsActivity.altitudes2[0]) * MapsActivity.elevationsFloat[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevationsFloat[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations2[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.longitudes[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                            // Each record ends with a 2-byte attribute count, written here as
                            // zeros. Leaving it out would shift every later record.
                            MapsActivity.stlStream.write(new byte[2]);
                            // West wall, second triangle: row 0's top, row 1's top, and row 1's
                            // base.
                            MapsActivity.stlTriangleCount++;
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.altitudes2[0] - MapsActivity.longitudes[0]) * (-MapsActivity.elevations[0]));
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevationsFloat[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations2[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.longitudes[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations2[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.longitudes[0]);
                            MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                            MapsActivity.stlStream.write(new byte[2]);
                            MapsActivity.stlTriangleCount++;
                            // Each iteration writes four records in the same order as the OBJ
                            // branch: two top-surface triangles, then two south-wall triangles.
                            for (int i5 = 1; i5 <= MapsActivity.columnCount; i5++) {
                                if (i5 == 1) {
                                    MapsActivity.this.pointAX = MapsActivity.altitudes[i5 - 1];
                                    MapsActivity.this.pointAY = MapsActivity.altitudes2[i5 - 1];
                                } else if (i5 == MapsActivity.columnCount) {
                                    MapsActivity.this.endX = MapsActivity.altitudes[i5];
                                    MapsActivity.this.endY = MapsActivity.altitudes2[i5];
                                }
                                MapsActivity.locations[i5] = new Location("");
                                MapsActivity.locations[i5].setLatitude(MapsActivity.locations[i5 - 1].getLatitude());
                                MapsActivity.locations[i5].setLongitude(MapsActivity.locations[i5 - 1].getLongitude() + MapsActivity.gridSpacing);
                                MapsActivity.elevations2[i5] = MapsActivity.elevations2[i5 - 1] + MapsActivity.locations[i5 - 1].distanceTo(MapsActivity.locations[i5]);
                                MapsActivity.longitudes[i5] = MapsActivity.longitudes[i5 - 1];
                                // The normal is a product of edge lengths and height differences
                                // and is not normalised.
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.longitudes[i5 - 1] - MapsActivity.altitudes2[i5 - 1]) * (-(MapsActivity.elevationsFloat[i5] - MapsActivity.elevationsFloat[i5 - 1])));
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.altitudes[i5] - MapsActivity.altitudes[i5 - 1]) * (MapsActivity.elevations[i5 - 1] - MapsActivity.elevationsFloat[i5 - 1]));
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.longitudes[i5 - 1] - MapsActivity.altitudes2[i5 - 1]) * (MapsActivity.altitudes[i5] - MapsActivity.altitudes[i5 - 1]));
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevationsFloat[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations2[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.longitudes[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevationsFloat[i5 - 1]);
                                MapsActivity.stlStream.write(new byte[2]);
                                MapsActivity.stlTriangleCount++;
                                // Second top triangle: row 0 at i, and row 1 at i and i-1.
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.altitudes2[i5] - MapsActivity.longitudes[i5]) * (MapsActivity.elevations[i5 - 1] - MapsActivity.elevations[i5]));
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.elevations2[i5 - 1] - MapsActivity.elevations2[i5]) * (MapsActivity.elevationsFloat[i5] - MapsActivity.elevations[i5]));
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.altitudes2[i5] - MapsActivity.longitudes[i5]) * (MapsActivity.elevations2[i5 - 1] - MapsActivity.elevations2[i5]));
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevationsFloat[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations2[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.longitudes[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations2[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.longitudes[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[i5 - 1]);
                                MapsActivity.stlStream.write(new byte[2]);
                                MapsActivity.stlTriangleCount++;
                                // South wall in the plane y 0, from z 0 up to row 0's heights at
                                // i-1 and i.
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.altitudes[i5] - MapsActivity.altitudes[i5 - 1]) * MapsActivity.elevationsFloat[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevationsFloat[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                MapsActivity.stlStream.write(new byte[2]);
                                MapsActivity.stlTriangleCount++;
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.altitudes[i5 - 1] - MapsActivity.altitudes[i5]) * (-MapsActivity.elevationsFloat[i5]));
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevationsFloat[i5]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5 - 1]);
                                MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevationsFloat[i5 - 1]);
                                MapsActivity.stlStream.write(new byte[2]);
                                MapsActivity.stlTriangleCount++;
                                // On the last column, two more records close the east wall. They
                                // make a total of 2 + 4 * columnCount + 2 for this strip.
                                if (i5 == MapsActivity.columnCount) {
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.longitudes[i5] - MapsActivity.altitudes2[i5]) * (-MapsActivity.elevationsFloat[i5]));
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations2[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.longitudes[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevationsFloat[i5]);
                                    MapsActivity.stlStream.write(new byte[2]);
                                    MapsActivity.stlTriangleCount++;
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.altitudes2[i5] - MapsActivity.longitudes[i5]) * MapsActivity.elevations[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.altitudes2[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations2[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.longitudes[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations2[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.longitudes[i5]);
                                    MapsActivity.writeStlFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[i5]);
                                    MapsActivity.stlStream.write(new byte[2]);
                                    MapsActivity.stlTriangleCount++;
                                    // The logged stlTriangleCount covers only this strip, while
                                    // faceCount is the count already written in the header.
                                    System.out.println("&& server isNumSTLTriangle= Wp First" + MapsActivity.stlTriangleCount + ", STLfaceNum=" + MapsActivity.faceCount);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent after every branch, including caught failures and an unknown
                    // displayMode. Receivers may get them even when the file is incomplete.
                    Downloading.middleHandler.sendEmptyMessage(1);
                    MapsActivity.progressHandler.sendEmptyMessage(1);
                }
            }.start();
        }
    }
    /**
     * Holds the last raw "|"-separated fetch result.
     */
    public static String currentFileName;
    /**
     * Row 1 heights. A height of 0 is stored as 0.1.
     */
    public static float[] elevations;
    /**
     * Row 1 x positions in metres.
     */
    public static double[] elevations2;
    /**
     * Row 1 y positions in metres. They equal the distance from row 0's first sample to row 1's
     * first sample.
     */
    public static double[] longitudes;
    /**
     * Row 1 sample positions.
     */
    public static Location[] locations;
    /**
     * Row 0 heights. A height of 0 is stored as 0.1.
     */
    public static float[] elevationsFloat;
    /**
     * Row 0 x positions in metres, starting at 0.
     */
    public static double[] altitudes;
    /**
     * Row 0 y positions. They are always 0 after a run.
     */
    public static double[] altitudes2;
    /**
     * Row 0 sample positions, starting at bottomLeft.
     */
    public static Location[] locations2;
    public static int pointCount;
    public static LatLng cornerA;
    public static LatLng cornerB;
    public static LatLng bottomLeft;
    /**
     * Number of cells per row. Each row holds columnCount + 1 samples.
     */
    public static int columnCount;
    /**
     * OBJ normals for the current run. A Face stores the 1-based index of its normal in this list.
     */
    public static List<VertexNormal> normals = new ArrayList<>();
    public static List<Face> faces = new ArrayList<>();
    public static int objVertexCount = 0;
    public static int stlTriangleCount = 0;
    /**
     * Read once, when the class is loaded.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public double elevationScale = 0.0d;
    public String baseUrl = "https://terrain-model.example/";
    public String lengthText = "0";
    public String currentSku2 = "0";
    public String endLatText = "0";
    public String accuracyText = "0";
    public double pointAX = 0.0d;
    public double pointAY = 0.0d;
    public double endX = 0.0d;
    public double endY = 0.0d;
    public String filePath;
    public int resolutionIndex = 0;
    public static int resolutionMeters = 30;
    public static int gridHeight;
    public static int displayMode = 0;
    public static int faceCount = 0;
    /**
     * Six decimals in the default locale. For example, 12.3456789 formats as "12.345679".
     */
    public NumberFormat coordinateFormat = new DecimalFormat("#0.000000");
    public NumberFormat distanceFormat;
    public ProgressHandler progressUpdater;

    /**
     * One OBJ triangle. Its vertex indices are 1-based, and all three vertices share one 1-based
     * normal index.
     */
    public static class Face
    {
        public int second = 0;
        public int normalIndex = 0;
        public int first = 0;
        public int third = 0;

        public Face(int first, int second, int third, int normalIndex) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.normalIndex = normalIndex;
        }

        @Override
        public String toString() {
            // Writes the vertex//normal form with no texture index, for example "f 1//1 2//1
            // 3//1".
            return "f " + this.first + "//" + this.normalIndex + " " + this.second + "//" + this.normalIndex + " " + this.third + "//" + this.normalIndex + "\n";
        }
    }

    /**
     * One OBJ normal as written by the worker. Its length is not normalised.
     */
    public static class VertexNormal
    {
        public float normalY = 0.0f;
        public float normalX = 0.0f;
        public float normalZ = 0.0f;

        public VertexNormal(float x, float y, float z) {
            this.normalX = x;
            this.normalY = y;
            this.normalZ = z;
        }

        @Override
        public String toString() {
            return "vn " + this.normalX + " " + this.normalY + " " + this.normalZ + "\n";
        }
    }
}
