package com.melvoRio;
import android.graphics.Color;
import android.location.Location;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.model.LatLng;

import e1.d_2;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import l0.f_2;

public class MapsActivity extends FragmentActivity implements d_2, f_2	{
    public ProgressHandler progressHandler;
    public TextView statusView;
    /**
     * Grid parameters are static, so one selection is shared by every instance of this activity.
     */
    public static int gridHeight;
    public static double latStep;
    public static int columnCount;
    public static double gridSpacing;
    public static int resolutionMeters = 30;
    /**
     * Must be non-null before updateProgress, which clears its queue first.
     */
    public static MainHandler messageHandler;
    public boolean isFirstRun = true;
    public double minAltitude;
    public double heightMeters;
    public static int displayMode = 0;
    public e1.b_2 googleMap;
    // Polygon that marks the rows downloaded so far
    public g1.f_2 cancelCallback;
    public static float[] elevationsFloat;
    public static LatLng cornerA;
    public static LatLng cornerB;
    public static LatLng bottomLeft;
    public static LatLng bottomRight;
    public int resolutionIndex = 0;
    public double longitude = 0.0D;
    public double elevationScale = 0.0D;
    public long lastUpdateTime = 0L;
    public String altitudeText = "0";
    public int minimumSignal = -100;
    public NumberFormat coordinateFormat = new DecimalFormat("#0.000000");
    /**
     * distanceFormat, format3 and format4 are not assigned here, so they must be set before
     * updateProgress runs.
     */
    public NumberFormat distanceFormat;
    public NumberFormat format3;
    public NumberFormat format4;
    public static String currentFileName;
    public static List<VertexNormal> normals = new ArrayList<>();
    public static int objVertexCount = 0;
    public static int stlTriangleCount = 0;

    /**
     * Shows the summary of the selected area in the status view.
     * mode 0: measures the area and derives the grid, 1: download started,
     * 2: download in progress at the given row, 3: download finished.
     */
    public void updateProgress(int mode, int row) {
        // A null token removes every pending callback and message on messageHandler. This happens
        // even for a mode that does nothing.
        messageHandler.removeCallbacksAndMessages(null);
        StringBuilder builder;
        // Cases 1 to 3 read minAltitude, heightMeters and minimumSignal without recomputing them,
        // so case 0 must have run for the current selection first.
        switch(mode) {
            case 0:
                builder = new StringBuilder();
                builder.append("<font color=\"yellow\">[ Information of selected area ]</font><br><font color=\"red\">Warning : </font><font color=\"cyan\">Every sea level is 0m</font><br>");
                builder.append("Latitude (Max ");
                builder.append(this.coordinateFormat.format(cornerA.latitude));
                builder.append(" , Min ");
                builder.append(this.coordinateFormat.format(bottomLeft.latitude));
                builder.append(" )<br>");
                builder.append("Longitude (Min ");
                builder.append(this.coordinateFormat.format(bottomLeft.longitude));
                builder.append(" , Max ");
                builder.append(this.coordinateFormat.format(bottomRight.longitude));
                builder.append(" )<br>");
                float[] distance = new float[1];
                // Width is measured from cornerA to cornerB, and height from cornerA to
                // bottomLeft. Both results land in distance[0], so width is copied out before the
                // second call overwrites it.
                Location.distanceBetween(cornerA.latitude, cornerA.longitude, cornerB.latitude, cornerB.longitude, distance);
                builder.append("Width ( ");
                builder.append(this.distanceFormat.format(distance[0] / 1000.0F));
                builder.append(" km ),");
                float width = distance[0];
                // minAltitude holds the measured width in metres, and heightMeters holds the
                // height. Cases 1 to 3 display these stored values instead of measuring again.
                this.minAltitude = width;
                Location.distanceBetween(cornerA.latitude, cornerA.longitude, bottomLeft.latitude, bottomLeft.longitude, distance);
                builder.append("Height ( ");
                builder.append(this.distanceFormat.format(distance[0] / 1000.0F));
                builder.append(" km )<br>");
                float height = distance[0];
                this.heightMeters = height;
                // Derive the sampling grid for the chosen resolution
                if(this.resolutionIndex == 0) {
                    builder.append("Resolution ( <font color=\"yellow\">30m×30m</font> ), ");
                    // An area shorter than one cell gives gridHeight 0. latStep then becomes
                    // infinite or NaN, because double division by zero does not throw.
                    gridHeight = (int)(this.heightMeters / 30.0D);
                    // latStep is degrees of latitude per row, counted down from cornerA's
                    // latitude. gridSpacing below is degrees of longitude per column, from cornerA
                    // to cornerB.
                    latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
                    columnCount = (int)(this.minAltitude / 30.0D);
                    gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
                    // Each axis counts its end points too, so the point count is one more than the
                    // cell count per axis, truncated. For example, 3000 m by 1500 m at 30 m gives
                    // columnCount 100, gridHeight 50 and (100 + 1) * (50 + 1) = 5151 points.
                    this.minimumSignal = (int)(width / 30.0F + 1.0F) * (int)(height / 30.0F + 1.0F);
                    builder.append("No of Points ( ");
                    builder.append(this.minimumSignal);
                    builder.append(" )<br>");
                } else if(this.resolutionIndex == 1) {
                    builder.append("Resolution ( <font color=\"yellow\">50m×50m</font> ), ");
                    gridHeight = (int)(this.heightMeters / 50.0D);
                    latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
                    columnCount = (int)(this.minAltitude / 50.0D);
                    gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
                    this.minimumSignal = (int)(width / 50.0F + 1.0F) * (int)(height / 50.0F + 1.0F);
                    builder.append("No of Points ( ");
                    builder.append(this.minimumSignal);
                    builder.append(" )<br>");
                } else if(this.resolutionIndex == 2) {
                    builder.append("Resolution ( <font color=\"yellow\">100m×100m</font> ), ");
                    gridHeight = (int)(this.heightMeters / 100.0D);
                    latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
                    columnCount = (int)(this.minAltitude / 100.0D);
                    gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
                    this.minimumSignal = (int)(width / 100.0F + 1.0F) * (int)(height / 100.0F + 1.0F);
                    builder.append("No of Points ( ");
                    builder.append(this.minimumSignal);
                    builder.append(" )<br>");
                } else if(this.resolutionIndex == 3) {
                    builder.append("Resolution ( <font color=\"yellow\">300m×300m</font> ), ");
                    gridHeight = (int)(this.heightMeters / 300.0D);
                    latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
                    columnCount = (int)(this.minAltitude / 300.0D);
                    gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
                    this.minimumSignal = (int)(width / 300.0F + 1.0F) * (int)(height / 300.0F + 1.0F);
                    builder.append("No of Points ( ");
                    builder.append(this.minimumSignal);
                    builder.append(" )<br>");
                } else if(this.resolutionIndex == 4) {
                    builder.append("Resolution ( <font color=\"yellow\">500m×500m</font> ), ");
                    gridHeight = (int)(this.heightMeters / 500.0D);
                    latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
                    columnCount = (int)(this.minAltitude / 500.0D);
                    gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
                    this.minimumSignal = (int)(width / 500.0F + 1.0F) * (int)(height / 500.0F + 1.0F);
                    builder.append("No of Points ( ");
                    builder.append(this.minimumSignal);
                    builder.append(" )<br>");
                } else if(this.resolutionIndex == 5) {
                    builder.append("Resolution ( <font color=\"yellow\">10m×10m</font> ), ");
                    gridHeight = (int)(this.heightMeters / 10.0D);
                    latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
                    columnCount = (int)(this.minAltitude / 10.0D);
                    gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
                    this.minimumSignal = (int)(width / 10.0F + 1.0F) * (int)(height / 10.0F + 1.0F);
                    builder.append("No of Points ( ");
                    builder.append(this.minimumSignal);
                    builder.append(" )<br>");
                }

                // The tiers are checked in ascending order, so the first threshold the point count
                // falls below sets the price. Every priced tier sets isFirstRun; only 4,001,000
                // points or more clears it.
                if(this.minimumSignal < 112000) {
                    this.isFirstRun = true;
                    builder.append("Price [ ≒ 1 USD ]");
                } else if(this.minimumSignal < 161000) {
                    this.isFirstRun = true;
                    builder.append("Price [ ≒ 2 USD ]");
                } else if(this.minimumSignal < 251000) {
                    this.isFirstRun = true;
                    builder.append("Price [ ≒ 3 USD ]");
                } else if(this.minimumSignal < 445000) {
                    this.isFirstRun = true;
                    builder.append("Price [ ≒ 4 USD ]");
                } else if(this.minimumSignal < 1001000) {
                    this.isFirstRun = true;
                    builder.append("Price [ ≒ 10 USD ]");
                } else if(this.minimumSignal < 2778000) {
                    this.isFirstRun = true;
                    builder.append("Price [ ≒ 28 USD ]");
                } else if(this.minimumSignal < 4001000) {
                    this.isFirstRun = true;
                    builder.append("Price [ ≒ 40 USD ]");
                } else if(this.resolutionIndex != 4) {
                    this.isFirstRun = false;
                    builder.append("<font color=\"red\">Decreasing the resolution for too big file.</font>");
                } else {
                    this.isFirstRun = false;
                    builder.append("<font color=\"red\">Select smaller area for too big file.</font>");
                }

                // displayMode 0, and any value other than 1 or 2, is shown as STL.
                if(displayMode != 0) {
                    if(displayMode == 1) {
                        builder.append(" File Type is <font color=\"yellow\">DXF</font>");
                    } else if(displayMode == 2) {
                        builder.append(" File Type is <font color=\"yellow\">OBJ</font>");
                    } else {
                        builder.append(" File Type is <font color=\"yellow\">STL</font>");
                    }
                } else {
                    builder.append(" File Type is <font color=\"yellow\">STL</font>");
                }
                break;
            case 1:
                builder = new StringBuilder();
                builder.append("<font color=\"yellow\">[ Information of selected area ]</font><br><font color=\"red\">Warning : </font><font color=\"cyan\">Every sea level is 0m</font><br>");
                builder.append("Latitude (Max ");
                builder.append(this.coordinateFormat.format(cornerA.latitude));
                builder.append(" , Min ");
                builder.append(this.coordinateFormat.format(bottomLeft.latitude));
                builder.append(" )<br>");
                builder.append("Longitude (Min ");
                builder.append(this.coordinateFormat.format(bottomLeft.longitude));
                builder.append(" , Max ");
                builder.append(this.coordinateFormat.format(bottomRight.longitude));
                builder.append(" )<br>");
                builder.append("Width ( ");
                builder.append(this.distanceFormat.format(this.minAltitude / 1000.0D));
                builder.append(" km ),");
                builder.append("Height ( ");
                builder.append(this.distanceFormat.format(this.heightMeters / 1000.0D));
                builder.append(" km )<br>");
                appendResolution(builder);
                // Unlike case 0, an oversized grid appends no price or hint here; it only clears
                // isFirstRun.
                appendPrice(builder);
                appendFileType(builder);
                builder.append(" (Downloading <font color=\"red\">Start !!!</font> )");
                break;
            case 2:
                builder = new StringBuilder();
                builder.append("<font color=\"yellow\">[ Information of selected area ]</font><br><font color=\"red\">Warning : </font><font color=\"cyan\">Every sea level is 0m</font><br>");
                builder.append("Latitude (Max ");
                builder.append(this.coordinateFormat.format(cornerA.latitude));
                builder.append(" , Min ");
                builder.append(this.coordinateFormat.format(bottomLeft.latitude));
                builder.append(" )<br>");
                builder.append("Longitude (Min ");
                builder.append(this.coordinateFormat.format(bottomLeft.longitude));
                builder.append(" , Max ");
                builder.append(this.coordinateFormat.format(bottomRight.longitude));
                builder.append(" )<br>");
                builder.append("Width ( ");
                builder.append(this.distanceFormat.format(this.minAltitude / 1000.0D));
                builder.append(" km ),");
                builder.append("Height ( ");
                builder.append(this.distanceFormat.format(this.heightMeters / 1000.0D));
                builder.append(" km )<br>");
                appendResolution(builder);
                appendPrice(builder);
                appendFileType(builder);
                System.out.println("&& progress Update_StatusAreaText " + row + " Hp=" + gridHeight);
                builder.append("<br> (Downloading <font color=\"red\">");
                // The percentage is 100 * row / gridHeight; row 25 of 50 shows 50.
                builder.append(this.format3.format(100.0D * (double)row / (double)gridHeight));
                builder.append(" %</font>)");

                // Every tenth row the remaining time is re-estimated from the last ten rows
                if(row % 10 == 1) {
                    long now = System.currentTimeMillis();
                    if(row == 1) {
                        this.lastUpdateTime = now;
                    } else {
                        this.longitude = (double)(now - this.lastUpdateTime) / 1000.0D;
                        this.lastUpdateTime = System.currentTimeMillis();
                        // An elevationScale of 0 means no estimate yet. After that a new estimate
                        // replaces it only when it is smaller, so the shown remaining time never
                        // goes up.
                        if(this.elevationScale != 0.0D) {
                            if(this.elevationScale > (double)(gridHeight - row) / 10.0D * this.longitude / 60.0D) {
                                this.elevationScale = (double)(gridHeight - row) / 10.0D * this.longitude / 60.0D;
                            }
                        } else {
                            this.elevationScale = (double)(gridHeight - row) / 10.0D * this.longitude / 60.0D;
                        }

                        builder.append(" [Remaining time : <font color=\"red\">");
                        builder.append(this.format4.format(this.elevationScale));
                        builder.append(" min</font>]");
                    }
                } else if(row > 10) {
                    builder.append(" [Remaining time : <font color=\"red\">");
                    builder.append(this.format4.format(this.elevationScale));
                    builder.append(" min</font>]");
                }

                // Case 2 sets the text itself and returns, so the shared setText after the switch
                // is not reached.
                this.statusView.setText(fromHtmlCompat(builder.toString()));
                // The handle from the previous call is acted on before it is overwritten below, so
                // cancelCallback always holds the latest shape.
                if(this.cancelCallback != null) {
                    this.cancelCallback.a();
                }

                g1.g polygonOptions = new g1.g();
                // The ring runs from the bottom edge up to the latitude of the current row, across
                // the full longitude span. It covers the rows after row, and its last point
                // repeats the first to close it.
                polygonOptions.b(new LatLng[]{
                        new LatLng(bottomLeft.latitude, cornerB.longitude),
                        new LatLng(cornerA.latitude - latStep * (double)row, cornerB.longitude),
                        new LatLng(cornerA.latitude - latStep * (double)row, cornerA.longitude),
                        new LatLng(bottomLeft.latitude, cornerA.longitude),
                        new LatLng(bottomLeft.latitude, cornerB.longitude)});
                polygonOptions.d(Color.RED);
                polygonOptions.c(R.color.bluetrens50);
                this.cancelCallback = this.googleMap.b(polygonOptions);
                return;
            case 3:
                builder = new StringBuilder();
                builder.append("<font color=\"yellow\">[ Information of selected area ]</font><br><font color=\"red\">Warning : </font><font color=\"cyan\">Every sea level is 0m</font><br>");
                builder.append("Latitude (Max ");
                builder.append(this.coordinateFormat.format(cornerA.latitude));
                builder.append(" , Min ");
                builder.append(this.coordinateFormat.format(bottomLeft.latitude));
                builder.append(" )<br>");
                builder.append("Longitude (Min ");
                builder.append(this.coordinateFormat.format(bottomLeft.longitude));
                builder.append(" , Max ");
                builder.append(this.coordinateFormat.format(bottomRight.longitude));
                builder.append(" )<br>");
                builder.append("Width ( ");
                builder.append(this.distanceFormat.format(this.minAltitude / 1000.0D));
                builder.append(" km ),");
                builder.append("Height ( ");
                builder.append(this.distanceFormat.format(this.heightMeters / 1000.0D));
                builder.append(" km )<br>");
                appendResolution(builder);
                appendPrice(builder);
                appendFileType(builder);
                // Completion clears the current overlay and draws no new one.
                builder.append("<br> (Downloading <font color=\"red\">Completion !!!</font> )");
                this.statusView.setText(fromHtmlCompat(builder.toString()));
                if(this.cancelCallback != null) {
                    this.cancelCallback.a();
                }

                return;
            // Any other mode leaves the text unchanged.
            default:
                return;
        }

        this.statusView.setText(fromHtmlCompat(builder.toString()));
    }

    /**
     * Appends the resolution label and the point count. An unknown index appends nothing, not even
     * the count.
     */
    private void appendResolution(StringBuilder builder) {
        if(this.resolutionIndex == 0) {
            builder.append("Resolution ( <font color=\"yellow\">30m×30m</font> ), ");
        } else if(this.resolutionIndex == 1) {
            builder.append("Resolution ( <font color=\"yellow\">50m×50m</font> ), ");
        } else if(this.resolutionIndex == 2) {
            builder.append("Resolution ( <font color=\"yellow\">100m×100m</font> ), ");
        } else if(this.resolutionIndex == 3) {
            builder.append("Resolution ( <font color=\"yellow\">300m×300m</font> ), ");
        } else if(this.resolutionIndex == 4) {
            builder.append("Resolution ( <font color=\"yellow\">500m×500m</font> ), ");
        } else if(this.resolutionIndex == 5) {
            builder.append("Resolution ( <font color=\"yellow\">10m×10m</font> ), ");
        } else {
            return;
        }

        builder.append("No of Points ( ");
        builder.append(this.minimumSignal);
        builder.append(" )<br>");
    }

    // Appends the price tier; an oversized grid gets no price and clears isFirstRun
    private void appendPrice(StringBuilder builder) {
        if(this.minimumSignal < 112000) {
            this.isFirstRun = true;
            builder.append("Price [ ≒ 1 USD ]");
        } else if(this.minimumSignal < 161000) {
            this.isFirstRun = true;
            builder.append("Price [ ≒ 2 USD ]");
        } else if(this.minimumSignal < 251000) {
            this.isFirstRun = true;
            builder.append("Price [ ≒ 3 USD ]");
        } else if(this.minimumSignal < 445000) {
            this.isFirstRun = true;
            builder.append("Price [ ≒ 4 USD ]");
        } else if(this.minimumSignal < 1001000) {
            this.isFirstRun = true;
            builder.append("Price [ ≒ 10 USD ]");
        } else if(this.minimumSignal < 2778000) {
            this.isFirstRun = true;
            builder.append("Price [ ≒ 28 USD ]");
        } else if(this.minimumSignal < 4001000) {
            this.isFirstRun = true;
            builder.append("Price [ ≒ 40 USD ]");
        } else {
            this.isFirstRun = false;
        }
    }

    /**
     * Names the output file type from displayMode, with STL for 0 and for any value other than 1
     * or 2.
     */
    private void appendFileType(StringBuilder builder) {
        if(displayMode != 0) {
            if(displayMode == 1) {
                builder.append(" File Type is <font color=\"yellow\">DXF</font>");
            } else if(displayMode == 2) {
                builder.append(" File Type is <font color=\"yellow\">OBJ</font>");
            } else {
                builder.append(" File Type is <font color=\"yellow\">STL</font>");
            }
        } else {
            builder.append(" File Type is <font color=\"yellow\">STL</font>");
        }
    }

    /** OBJ face line: three vertex indices sharing one normal index. */
    public static class Face {
        public int first = 0;
        public int second = 0;
        public int third = 0;
        public int normalIndex = 0;

        public Face(int first, int second, int third, int normalIndex) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.normalIndex = normalIndex;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("f ");
            builder.append(this.first);
            builder.append("//");
            builder.append(this.normalIndex);
            builder.append(" ");
            builder.append(this.second);
            builder.append("//");
            builder.append(this.normalIndex);
            builder.append(" ");
            builder.append(this.third);
            builder.append("//");
            builder.append(this.normalIndex);
            builder.append("\n");
            return builder.toString();
        }
    }
}
