/*
 * Builds a 3D terrain model one grid row at a time in a started Android service, writing binary
 * STL triangles, DXF 3DFACE text or OBJ vertices and faces as MapsActivity.displayMode selects. A
 * message to middleHandler raises MapsActivity.rowIndex and starts a thread that shifts the
 * current row into the previous-row arrays, gets the new row's elevations, writes the faces
 * joining both rows, then queues the next row, signals the last one or cancels. prepareHandler
 * fetches the following row alongside, handing it over through nextResult and latitude under the
 * service's lock. Grid arrays, writers and counters are static MapsActivity fields, which must
 * already hold a first row.
 */
package com.melvoRio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import androidx.core.app.NotificationCompat;

import compat.NotificationBuilder;

/**
 * Runs as a started service: onStart puts it in the foreground with an ongoing notification, and
 * the row work is driven by its two handlers rather than by intents.
 */
public class Downloading extends Service {
    /**
     * Sentinel "NG" means no prefetched row is ready; fetchElevation also returns "NG" after five
     * failed tries, so a failed prefetch looks the same as none. Its writes happen inside
     * synchronized(Downloading.this), by the prefetch thread and by the row thread's reset.
     */
    public static String nextResult="NG";
    /**
     * Used only by the DXF case, to print each corner coordinate of every face.
     */
    public NumberFormat numberFormat;
    /**
     * Static so that other classes can post row messages; it is null until the first instance is
     * constructed, and each construction replaces it.
     */
    public static MiddleHandler middleHandler;
    /**
     * Receives one message per row, sent by the row thread after it has set latitude and longitude
     * for the row to prefetch.
     */
    public static PrepareHandler prepareHandler;
    /**
     * Index of the next elevation script to call, shared by every caller of fetchElevation,
     * including a row thread and a prefetch thread running at the same time.
     */
    public static int serverIndex=0;
    /**
     * Longitude of column 0, the same for every row because each row starts at the previous row's
     * longitude; the prefetch thread reads it when it runs.
     */
    public double longitude=0.0;
    /**
     * Latitude of the row to prefetch, set one latStep past the row being built. The row thread
     * compares it with the next row's latitude before using nextResult, and the prefetch thread
     * compares its captured copy with it before storing.
     */
    public double latitude=0.0;

    /**
     * The no-argument Handler constructors bind both handlers to the looper of the thread that
     * creates the service, which for an Android service is the main thread, so their handleMessage
     * bodies run there and hand heavy work to threads of their own.
     */
    public Downloading() {
        // Three decimals with a point in every locale, as DXF needs, so 1234.56789 is written as
        // 1234.568.
        numberFormat=new DecimalFormat("#0.000", DecimalFormatSymbols.getInstance(Locale.US));
        // Static assignments, so the most recently created instance owns the handlers that every
        // later row message reaches.
        middleHandler = new MiddleHandler();
        prepareHandler=new PrepareHandler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws UnsupportedOperationException; the service works only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    // Requests one row of '|'-separated elevations, rotating through the server scripts and trying up to 5 times
    public static String fetchElevation(double lat,double lon,double gridlong,int num){
        // Stays "NG" until an attempt reads a 200 reply, so "NG" doubles as the failure value, and
        // a server that itself answers "NG" also triggers a retry.
        String result="NG";
        int retry=0;
        // At most five attempts, back to back with no pause. Because serverIndex moves on each
        // attempt, every retry goes to another script. Example: starting at serverIndex 3, two
        // failures and a success use scripts 03, 04 and then 00.
        while(result.equals("NG") && retry < 5){
            HttpURLConnection c=null;
            String requestUrl1="";
            BufferedReader rd=null;
            try {
                // Each case picks a script and advances the index. From 0 the order is 00, 01, 02,
                // 03, 04; at 5 the request goes to 00 and the index jumps to 1, so the cycle
                // repeats 00 to 04 without calling 00 twice in a row.
                switch(serverIndex){
                    case 0:serverIndex++;
                    requestUrl1=MapsActivity.hangliderBaseUrl+"ASTER_ElevationSetBasedLati00.php?Lati="+lat+"&Long="+lon+"&LongDelta="+gridlong+"&Num="+num;
                    break;
                    case 1:serverIndex++;
                    requestUrl1=MapsActivity.hangliderBaseUrl+"ASTER_ElevationSetBasedLati01.php?Lati="+lat+"&Long="+lon+"&LongDelta="+gridlong+"&Num="+num;
                    break;
                    case 2:serverIndex++;
                    requestUrl1=MapsActivity.hangliderBaseUrl+"ASTER_ElevationSetBasedLati02.php?Lati="+lat+"&Long="+lon+"&LongDelta="+gridlong+"&Num="+num;
                    break;
                    case 3:serverIndex++;
                    requestUrl1=MapsActivity.hangliderBaseUrl+"ASTER_ElevationSetBasedLati03.php?Lati="+lat+"&Long="+lon+"&LongDelta="+gridlong+"&Num="+num;
                    break;
                    case 4:serverIndex++;
                    requestUrl1=MapsActivity.hangliderBaseUrl+"ASTER_ElevationSetBasedLati04.php?Lati="+lat+"&Long="+lon+"&LongDelta="+gridlong+"&Num="+num;
                    break;
                    case 5:serverIndex=1;
                    requestUrl1=MapsActivity.hangliderBaseUrl+"ASTER_ElevationSetBasedLati00.php?Lati="+lat+"&Long="+lon+"&LongDelta="+gridlong+"&Num="+num;
                    break;
                    // Any other value, such as a negative one, resets to 0 and uses 00. The next
                    // call then uses 00 once more before the cycle resumes.
                    default:serverIndex=0;
                    requestUrl1=MapsActivity.hangliderBaseUrl+"ASTER_ElevationSetBasedLati00.php?Lati="+lat+"&Long="+lon+"&LongDelta="+gridlong+"&Num="+num;
                }
                System.out.println("&& server ?Lati="+lat+"&Long="+lon+"&LongDelta="+gridlong+"&Num="+num);
                // Coordinates are appended with Java's default double text, so 35.5 is sent as
                // 35.5 while a step of 0.0001 appears as 1.0E-4.
                URL u = new URL(requestUrl1);
                c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                // Only reads are limited, to 10 seconds each, so five slow attempts can keep the
                // caller waiting 50 seconds or more.
                c.setReadTimeout(10000);
                c.setRequestProperty("accept-charset", "UTF-8");
                // Asks the server to close the connection after the reply, so each attempt opens a
                // new one.
                c.setRequestProperty("Connection", "close");
                // Any status other than 200 leaves result at "NG" and counts as a failed try.
                if(c.getResponseCode()==HttpURLConnection.HTTP_OK){
                    rd = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
                    String line;
                    // Only the first line is used, trimmed of surrounding whitespace. An empty
                    // body makes readLine return null, and the NullPointerException from trim is
                    // caught, so it counts as a failed try.
                    line = rd.readLine().trim();
                    result= line;
                }
            }catch(Exception e){

            }finally{
                // Errors while closing are swallowed here, so they never turn a good reply into a
                // failure.
                try{
                    rd.close();
                    c.disconnect();
                }catch(Exception e){ }
            }
            // Counted after a success too, but the loop test on result then ends the loop.
            retry++;
        }

        // Either the first line of a 200 reply, which callers may still fail to parse, or "NG".
        return result;
    }

    /**
     * Writes val as one 4-byte IEEE 754 float, least significant byte first, the layout binary STL
     * uses for normals and vertices. The double is narrowed to float first, so 1234.56789 is
     * stored as about 1234.5679.
     */
    public static void writeLittleEndianFloat(Downloading downloading, OutputStream os, double val) throws IOException {
        // Only the first four bytes, the float just put, reach the stream.
        ByteBuffer buf = ByteBuffer.allocate(32);
        // The order must be set before putFloat, since a ByteBuffer starts out big-endian.
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putFloat((float) val);
        os.write(buf.array(), 0, 4);
    }

    // Fetches the next row of elevations and appends its faces in the selected output format
    public class MiddleHandler extends Handler {
        /**
         * Runs on the looper of the thread that built the handler. It raises rowIndex there and
         * hands the network and file work to a new thread. msg is never read, so the what value
         * sent with it is only a tag.
         */
        @Override
        public void handleMessage(Message msg){
            MapsActivity.spinnerHandler.sendMessage(MapsActivity.spinnerHandler.obtainMessage(0, 0, 0, ""));
            // Raised on the main looper before the thread starts. The thread reads rowIndex later,
            // and the next row message is sent only by this thread, so the value still names the
            // row being written.
            MapsActivity.rowIndex++;
            System.out.println("&& progress DownloadMiddle Thread "+MapsActivity.rowIndex);
            // The row's network and file work runs here, off the main looper; the message this
            // thread sends to middleHandler at its end is what starts the next row.
            Thread th=new Thread("DownloadMiddle"){
                public void run(){

                    try{
                        // 0 writes binary STL records, 1 DXF 3DFACE entities and 2 OBJ vertices
                        // and faces; the three cases share the same row stepping, prefetch and
                        // parsing steps.
                        switch(MapsActivity.displayMode){
                            case 0:
                                // Moves the current row into the previous-row arrays before the
                                // new row is built: locations to previousLocations, elevations to
                                // previousElevations, rowX to previousRowX and rowY to
                                // previousRowY. Values are copied into the existing previousLocations
                                // objects, so every entry must already exist. The bound is
                                // inclusive, so the arrays need columnCount+1 slots.
                                for(int y=0;y<=MapsActivity.columnCount;y++){
                                    MapsActivity.previousLocations[y].setLatitude(MapsActivity.locations[y].getLatitude());
                                    MapsActivity.previousLocations[y].setLongitude(MapsActivity.locations[y].getLongitude());
                                    MapsActivity.previousElevations[y]=MapsActivity.elevations[y];MapsActivity.previousRowX[y]=MapsActivity.rowX[y];
                                    MapsActivity.previousRowY[y]=MapsActivity.rowY[y];
                                }
                                //Middle New >>>
                                MapsActivity.locations[0]=new Location("");
                                MapsActivity.locations[0].setLongitude(MapsActivity.previousLocations[0].getLongitude());
                                MapsActivity.locations[0].setLatitude(MapsActivity.previousLocations[0].getLatitude()+MapsActivity.latStep);
                                // Stored for the prefetch thread, which reads longitude when it
                                // starts; the value is the same for every row.
                                longitude=MapsActivity.locations[0].getLongitude();
                                // A prefetched row is used only if its thread has already
                                // finished and it was asked for this row's latitude. While it is
                                // still running, nextResult is still "NG" and the row is fetched
                                // here, which blocks this thread for up to five requests.
                                if(nextResult.equals("NG")||latitude!=MapsActivity.locations[0].getLatitude()){
                                    MapsActivity.elevationReply=fetchElevation(MapsActivity.locations[0].getLatitude(),longitude,
                                            MapsActivity.gridSpacing,MapsActivity.columnCount);
                                }else{
                                    MapsActivity.elevationReply=nextResult;
                                }
                                //Middle New <<<<
                                //PrepareHandler >>>
                                prepareHandler.removeCallbacksAndMessages(null);
                                // Reset only after the prefetched value has been read, so one
                                // prefetch feeds exactly one row. Pending prepare messages are
                                // dropped first so that only one prefetch is queued.
                                // The reset and the move of latitude are one step under the lock,
                                // so a prefetch still running for this row can't store it after.
                                synchronized(Downloading.this){nextResult="NG";
                                latitude=MapsActivity.locations[0].getLatitude()+MapsActivity.latStep;}
                                // The what value is only a tag; PrepareHandler ignores the message
                                // contents.
                                prepareHandler.sendEmptyMessage(MapsActivity.rowIndex+1);
                                //PrepareHandler　<<<
                                System.out.println("&& server AltSet="+MapsActivity.elevationReply);
                                int k=0;
                                // Needs at least columnCount+1 '|'-separated numbers, and extra
                                // tokens are ignored. With columnCount 2, the reply "12.5|0|7"
                                // gives 12.5, 0.1 and 7.
                                StringTokenizer st3=new StringTokenizer(MapsActivity.elevationReply,"|");
                                for(k=0;k<=MapsActivity.columnCount;k++){
                                    MapsActivity.elevations[k]= Float.parseFloat(st3.nextToken());
                                    // Exact zeros become 0.1. The wall triangles join an edge
                                    // point to the same point at Z = 0, so a zero height would
                                    // make two of their vertices coincide and their normals, which
                                    // are scaled by the height, would be zero.
                                    if(MapsActivity.elevations[k]==0.0){MapsActivity.elevations[k]+=+0.1F;}
                                }
                                // Column 0 keeps the X of the row before, so the west edge lies on
                                // one X for the whole model.
                                MapsActivity.rowX[0]=MapsActivity.previousRowX[0];
                                // Y grows by the ground distance in meters between the two
                                // column-0 points; a latStep of 0.001 adds about 111 m per row.
                                MapsActivity.rowY[0]=MapsActivity.previousRowY[0]+MapsActivity.previousLocations[0].distanceTo(MapsActivity.locations[0]);
                                // West wall: two triangles joining the two row starts, from the
                                // terrain down to Z = 0, with X fixed at previousRowX[0], which
                                // equals rowX[0]. The normal therefore has only an X
                                // component. Each record is 12 floats (normal, then three
                                // vertices) plus a 2-byte attribute count, 50 bytes in all.
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,(MapsActivity.rowY[0]-MapsActivity.previousRowY[0])*MapsActivity.previousElevations[0]);//N(X)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//N(Y)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//N(Z)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowX[0]);//VertexA(X)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowY[0]);//VertexA(Y)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousElevations[0]);//VertexA(Z)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowX[0]);//VertexB(X)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowY[0]);//VertexB(Y)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//VertexB(Z)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowX[0]);//VertexC(X)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowY[0]);//VertexC(Y)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//VertexC(Z)
                                MapsActivity.stlStream.write(new byte[2]);
                                // Binary STL stores the triangle count ahead of the records, so
                                // this counter must rise once for every record written; each row
                                // adds 2*columnCount+4.
                                MapsActivity.stlTriangleCount++;
                                // Second half of the west wall, from the previous top to the new
                                // top and down to Z = 0 under the new point.
                                // -elevations[0]*(previousRowY[0]-rowY[0]) equals the new height
                                // times the row step, so this normal has the same sign as the
                                // first.
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,-MapsActivity.elevations[0]*(MapsActivity.previousRowY[0]-MapsActivity.rowY[0]));//N(X)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//N(Y)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//N(Z)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowX[0]);//VertexA(X)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowY[0]);//VertexA(Y)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousElevations[0]);//VertexA(Z)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowX[0]);//VertexB(X)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowY[0]);//VertexB(Y)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.elevations[0]);//VertexB(Z)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowX[0]);//VertexC(X)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowY[0]);//VertexC(Y)
                                writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//VertexC(Z)
                                MapsActivity.stlStream.write(new byte[2]);
                                MapsActivity.stlTriangleCount++;
                                // Each step builds column k of the new row and the two triangles
                                // of the cell between columns k-1 and k of both rows.
                                for(k=1;k<=MapsActivity.columnCount;k++){
                                    MapsActivity.locations[k]=new Location("");
                                    MapsActivity.locations[k].setLatitude(MapsActivity.locations[k-1].getLatitude());
                                    // Columns are gridSpacing degrees of longitude apart.
                                    MapsActivity.locations[k].setLongitude(MapsActivity.locations[k-1].getLongitude()+MapsActivity.gridSpacing);
                                    // X adds up ground distances along this row, so at 35 degrees
                                    // a gridSpacing of 0.001 gives about 91 m per step. A row at
                                    // another latitude gets slightly different steps, so rowX[k]
                                    // can differ a little from previousRowX[k].
                                    MapsActivity.rowX[k]=MapsActivity.rowX[k-1]+MapsActivity.locations[k-1].distanceTo(MapsActivity.locations[k]);
                                    // Every column in a row shares column 0's Y.
                                    MapsActivity.rowY[k]=MapsActivity.rowY[k-1];
                                    // The normal is the cross product (A - C) x (B - C) for this
                                    // triangle, taking B's X as C's X. With both steps 30 m,
                                    // previous heights 100 at k-1 and 110 at k, and a new height
                                    // 120 at k-1, it is (-300, -600, 900), pointing up.
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,-(MapsActivity.previousElevations[k]-MapsActivity.previousElevations[k-1])*(MapsActivity.rowY[k-1]-MapsActivity.previousRowY[k-1]));//N(X)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,(MapsActivity.previousRowX[k]-MapsActivity.previousRowX[k-1])*(MapsActivity.previousElevations[k-1]-MapsActivity.elevations[k-1]));//N(Y)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,(MapsActivity.previousRowX[k]-MapsActivity.previousRowX[k-1])*(MapsActivity.rowY[k-1]-MapsActivity.previousRowY[k-1]));//N(Z)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowX[k]);//VertexA(X)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowY[k]);//VertexA(Y)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousElevations[k]);//VertexA(Z)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowX[k-1]);//VertexB(X)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowY[k-1]);//VertexB(Y)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.elevations[k-1]);//VertexB(Z)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowX[k-1]);//VertexC(X)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowY[k-1]);//VertexC(Y)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousElevations[k-1]);//VertexC(Z)
                                    MapsActivity.stlStream.write(new byte[2]);
                                    MapsActivity.stlTriangleCount++;
                                    // Second triangle of the cell, joining new k-1 and k with
                                    // previous k. With the numbers above and a new height 130 at
                                    // k, the normal is (300, -600, 900), again with a positive Z.
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,(MapsActivity.elevations[k-1]-MapsActivity.elevations[k])*(MapsActivity.previousRowY[k]-MapsActivity.rowY[k]));//N(X)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,(MapsActivity.rowX[k-1]-MapsActivity.rowX[k])*(MapsActivity.elevations[k]-MapsActivity.previousElevations[k]));//N(Y)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,(MapsActivity.previousRowY[k]-MapsActivity.rowY[k])*(MapsActivity.rowX[k-1]-MapsActivity.rowX[k]));//N(Z)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowX[k]);//VertexA(X)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowY[k]);//VertexA(Y)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousElevations[k]);//VertexA(Z)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowX[k]);//VertexB(X)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowY[k]);//VertexB(Y)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.elevations[k]);//VertexB(Z)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowX[k-1]);//VertexC(X)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowY[k-1]);//VertexC(Y)
                                    writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.elevations[k-1]);//VertexC(Z)
                                    MapsActivity.stlStream.write(new byte[2]);
                                    MapsActivity.stlTriangleCount++;
                                    // After the last cell, two triangles close the east edge
                                    // between the previous and new end points and Z = 0, mirroring
                                    // the west wall.
                                    if(k==MapsActivity.columnCount){
                                        // For positive heights and a positive row step this N(X)
                                        // is negative, the opposite sign to the west wall's
                                        // normals.
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,-MapsActivity.previousElevations[k]*(MapsActivity.rowY[k]-MapsActivity.previousRowY[k]));//N(X)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//N(Y)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//N(Z)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowX[k]);//VertexA(X)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowY[k]);//VertexA(Y)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//VertexA(Z)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowX[k]);//VertexB(X)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowY[k]);//VertexB(Y)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.elevations[k]);//VertexB(Z)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowX[k]);//VertexC(X)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowY[k]);//VertexC(Y)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousElevations[k]);//VertexC(Z)
                                        MapsActivity.stlStream.write(new byte[2]);
                                        MapsActivity.stlTriangleCount++;
                                        // Second east triangle; elevations[k] times
                                        // (previousRowY[k] - rowY[k]) is negative like the first
                                        // under the same conditions.
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.elevations[k]*(MapsActivity.previousRowY[k]-MapsActivity.rowY[k]));//N(X)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//N(Y)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//N(Z)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowX[k]);//VertexA(X)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.previousRowY[k]);//VertexA(Y)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//VertexA(Z)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowX[k]);//VertexB(X)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowY[k]);//VertexB(Y)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,0.0);//VertexB(Z)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowX[k]);//VertexC(X)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.rowY[k]);//VertexC(Y)
                                        writeLittleEndianFloat(Downloading.this,MapsActivity.stlStream,MapsActivity.elevations[k]);//VertexC(Z)
                                        MapsActivity.stlStream.write(new byte[2]);
                                        MapsActivity.stlTriangleCount++;
                                    }
                                }
                                // Per row: two west triangles, 2*columnCount cell triangles and
                                // two east triangles.
                                break;
                            // DXF output repeats the row stepping and prefetch of case 0 but
                            // writes only the top surface, one four-cornered face per cell and no
                            // walls.
                            case 1:
                                for(int y=0;y<=MapsActivity.columnCount;y++){
                                    MapsActivity.previousLocations[y].setLatitude(MapsActivity.locations[y].getLatitude());
                                    MapsActivity.previousLocations[y].setLongitude(MapsActivity.locations[y].getLongitude());
                                    MapsActivity.previousElevations[y]=MapsActivity.elevations[y];MapsActivity.previousRowX[y]=MapsActivity.rowX[y];
                                    MapsActivity.previousRowY[y]=MapsActivity.rowY[y];
                                }
                                MapsActivity.locations[0]=new Location("");
                                MapsActivity.locations[0].setLongitude(MapsActivity.previousLocations[0].getLongitude());
                                MapsActivity.locations[0].setLatitude(MapsActivity.previousLocations[0].getLatitude()+MapsActivity.latStep);
                                longitude=MapsActivity.locations[0].getLongitude();
                                if(nextResult.equals("NG")||latitude!=MapsActivity.locations[0].getLatitude()){
                                    MapsActivity.elevationReply=fetchElevation(MapsActivity.locations[0].getLatitude(),longitude,
                                            MapsActivity.gridSpacing,MapsActivity.columnCount);
                                }else{
                                    MapsActivity.elevationReply=nextResult;
                                }
                                //Middle New <<<<
                                //PrepareHandler >>>
                                prepareHandler.removeCallbacksAndMessages(null);
                                synchronized(Downloading.this){nextResult="NG";
                                latitude=MapsActivity.locations[0].getLatitude()+MapsActivity.latStep;}
                                prepareHandler.sendEmptyMessage(MapsActivity.rowIndex+1);
                                //PrepareHandler　<<<
                                k=0;
                                // Same parsing as case 0; a reply that is too short throws here
                                // and cancels through the catch below.
                                StringTokenizer st=new StringTokenizer(MapsActivity.elevationReply,"|");
                                for(k=0;k<=MapsActivity.columnCount;k++){
                                    MapsActivity.elevations[k]= Float.parseFloat(st.nextToken());
                                    if(MapsActivity.elevations[k]==0.0){MapsActivity.elevations[k]+=+0.1F;}
                                }
                                MapsActivity.rowX[0]=MapsActivity.previousRowX[0];
                                MapsActivity.rowY[0]=MapsActivity.previousRowY[0]+MapsActivity.previousLocations[0].distanceTo(MapsActivity.locations[0]);
                                // Writes columnCount faces per row.
                                for(k=1;k<=MapsActivity.columnCount;k++){
                                    MapsActivity.locations[k]=new Location("");
                                    MapsActivity.locations[k].setLatitude(MapsActivity.locations[k-1].getLatitude());
                                    MapsActivity.locations[k].setLongitude(MapsActivity.locations[k-1].getLongitude()+MapsActivity.gridSpacing);
                                    MapsActivity.rowX[k]=MapsActivity.rowX[k-1]+MapsActivity.locations[k-1].distanceTo(MapsActivity.locations[k]);
                                    MapsActivity.rowY[k]=MapsActivity.rowY[k-1];
                                    // Each entity is made of group-code and value line pairs: 8
                                    // sets layer "1", 62 sets colour number 1, and codes 10-13,
                                    // 20-23 and 30-33 give X, Y and Z of four corners, walked
                                    // previous k-1, new k-1, new k, previous k around the cell.
                                    // The trailing "0" is the group code for whatever follows, so
                                    // the text before the first face must also end with a 0 group.
                                    String oneRectangle="3DFACE\n" +
                                            "8\n" +
                                            "1\n" +
                                            "62\n" +
                                            "1\n" +
                                            "10\n" +
                                            numberFormat.format(MapsActivity.previousRowX[k-1]) + "\n" +
                                            "20\n" +
                                            numberFormat.format(MapsActivity.previousRowY[k-1]) + "\n" +
                                            "30\n" +
                                            numberFormat.format(MapsActivity.previousElevations[k-1]) + "\n" +
                                            "11\n" +
                                            numberFormat.format(MapsActivity.rowX[k-1])+ "\n" +
                                            "21\n" +
                                            numberFormat.format(MapsActivity.rowY[k-1]) + "\n" +
                                            "31\n" +
                                            numberFormat.format(MapsActivity.elevations[k-1]) + "\n" +
                                            "12\n" +
                                            numberFormat.format(MapsActivity.rowX[k])+ "\n" +
                                            "22\n" +
                                            numberFormat.format(MapsActivity.rowY[k]) + "\n" +
                                            "32\n" +
                                            numberFormat.format(MapsActivity.elevations[k]) + "\n" +
                                            "13\n" +
                                            numberFormat.format(MapsActivity.previousRowX[k])+ "\n" +
                                            "23\n" +
                                            numberFormat.format(MapsActivity.previousRowY[k])+ "\n" +
                                            "33\n" +
                                            numberFormat.format(MapsActivity.previousElevations[k]) + "\n" +
                                            "0\n" ;
                                    // Written face by face as each is built; nothing here flushes
                                    // or closes the writer.
                                    MapsActivity.dxfWriter.write(oneRectangle);
                                }
                                break;
                            // OBJ output mirrors case 0 triangle for triangle, but writes vertex
                            // lines to objWriter and keeps normals and faces in MapsActivity
                            // lists.
                            case 2:
                                for(int y=0;y<=MapsActivity.columnCount;y++){
                                    MapsActivity.previousLocations[y].setLatitude(MapsActivity.locations[y].getLatitude());
                                    MapsActivity.previousLocations[y].setLongitude(MapsActivity.locations[y].getLongitude());
                                    MapsActivity.previousElevations[y]=MapsActivity.elevations[y];MapsActivity.previousRowX[y]=MapsActivity.rowX[y];
                                    MapsActivity.previousRowY[y]=MapsActivity.rowY[y];
                                }
                                //Middle New >>>
                                MapsActivity.locations[0]=new Location("");
                                MapsActivity.locations[0].setLongitude(MapsActivity.previousLocations[0].getLongitude());
                                MapsActivity.locations[0].setLatitude(MapsActivity.previousLocations[0].getLatitude()+MapsActivity.latStep);
                                longitude=MapsActivity.locations[0].getLongitude();
                                if(nextResult.equals("NG")||latitude!=MapsActivity.locations[0].getLatitude()){
                                    MapsActivity.elevationReply=fetchElevation(MapsActivity.locations[0].getLatitude(),longitude,
                                            MapsActivity.gridSpacing,MapsActivity.columnCount);
                                }else{
                                    MapsActivity.elevationReply=nextResult;
                                }
                                //Middle New <<<<
                                //PrepareHandler >>>
                                prepareHandler.removeCallbacksAndMessages(null);
                                synchronized(Downloading.this){nextResult="NG";
                                latitude=MapsActivity.locations[0].getLatitude()+MapsActivity.latStep;}
                                prepareHandler.sendEmptyMessage(MapsActivity.rowIndex+1);
                                //PrepareHandler　<<<
                                System.out.println("&& server AltSet="+MapsActivity.elevationReply);
                                k=0;
                                StringTokenizer st2=new StringTokenizer(MapsActivity.elevationReply,"|");
                                for(k=0;k<=MapsActivity.columnCount;k++){
                                    MapsActivity.elevations[k]= Float.parseFloat(st2.nextToken());
                                    if(MapsActivity.elevations[k]==0.0){MapsActivity.elevations[k]+=+0.1F;}
                                }
                                MapsActivity.rowX[0]=MapsActivity.previousRowX[0];
                                MapsActivity.rowY[0]=MapsActivity.previousRowY[0]+MapsActivity.previousLocations[0].distanceTo(MapsActivity.locations[0]);
                                // Same west-wall normal as the STL case, narrowed to float and
                                // stored in the list rather than written out.
                                MapsActivity.VertexNormal vertexNormal=new MapsActivity.VertexNormal((float)((MapsActivity.rowY[0]-MapsActivity.previousRowY[0])*MapsActivity.previousElevations[0]),0.0F,0.0F); //N(X)
                                MapsActivity.normals.add(vertexNormal);
                                // Each corner becomes its own "v x y z" line, with X and Y
                                // narrowed to float and a wall base written as the integer 0, so
                                // no vertex is shared between faces.
                                MapsActivity.objWriter.write("v "+(float)MapsActivity.previousRowX[0]+" "+(float)MapsActivity.previousRowY[0]+" "+ MapsActivity.previousElevations[0]+"\n");//VertexA(XYZ)
                                MapsActivity.objVertexCount++;
                                MapsActivity.objWriter.write("v "+(float)MapsActivity.rowX[0]+" "+(float)MapsActivity.rowY[0]+" "+ 0+"\n");//VertexB(XYZ)
                                MapsActivity.objVertexCount++;
                                MapsActivity.objWriter.write("v "+(float)MapsActivity.previousRowX[0]+" "+(float)MapsActivity.previousRowY[0]+" "+ 0+"\n");//VertexC(XYZ)
                                MapsActivity.objVertexCount++;
                                // OBJ indices start at 1, so after three increments this
                                // triangle's vertices are count-2 to count: a count rising from 6
                                // to 9 gives 7, 8 and 9. normals.size() right after the add is the
                                // 1-based index of the normal just added.
                                MapsActivity.Face face=new MapsActivity.Face(MapsActivity.objVertexCount-2,MapsActivity.objVertexCount-1,MapsActivity.objVertexCount,
                                        MapsActivity.normals.size());
                                MapsActivity.faces.add(face);
                                MapsActivity.VertexNormal vertexNormal1=new MapsActivity.VertexNormal((float)(-MapsActivity.elevations[0]*(MapsActivity.previousRowY[0]-MapsActivity.rowY[0])),0.0F,0.0F); //N(X)
                                MapsActivity.normals.add(vertexNormal1);
                                MapsActivity.objWriter.write("v "+(float)MapsActivity.previousRowX[0]+" "+(float)MapsActivity.previousRowY[0]+" "+ MapsActivity.previousElevations[0]+"\n");//VertexA(XYZ)
                                MapsActivity.objVertexCount++;
                                MapsActivity.objWriter.write("v "+(float)MapsActivity.rowX[0]+" "+(float)MapsActivity.rowY[0]+" "+ MapsActivity.elevations[0]+"\n");//VertexB(XYZ)
                                MapsActivity.objVertexCount++;
                                MapsActivity.objWriter.write("v "+(float)MapsActivity.rowX[0]+" "+(float)MapsActivity.rowY[0]+" "+ 0+"\n");//VertexC(XYZ)
                                MapsActivity.objVertexCount++;
                                MapsActivity.Face face1=new MapsActivity.Face(MapsActivity.objVertexCount-2,MapsActivity.objVertexCount-1,MapsActivity.objVertexCount,
                                        MapsActivity.normals.size());
                                MapsActivity.faces.add(face1);
                                // Same cells and corner order as the STL loop.
                                for(k=1;k<=MapsActivity.columnCount;k++){
                                    MapsActivity.locations[k]=new Location("");
                                    MapsActivity.locations[k].setLatitude(MapsActivity.locations[k-1].getLatitude());
                                    MapsActivity.locations[k].setLongitude(MapsActivity.locations[k-1].getLongitude()+MapsActivity.gridSpacing);
                                    MapsActivity.rowX[k]=MapsActivity.rowX[k-1]+MapsActivity.locations[k-1].distanceTo(MapsActivity.locations[k]);
                                    MapsActivity.rowY[k]=MapsActivity.rowY[k-1];
                                    // Same cross-product normal as the STL case, narrowed to
                                    // float.
                                    MapsActivity.VertexNormal vertexNormal2=new MapsActivity.VertexNormal((float)(-(MapsActivity.previousElevations[k]-MapsActivity.previousElevations[k-1])*(MapsActivity.rowY[k-1]-MapsActivity.previousRowY[k-1])),
                                            (float)((MapsActivity.previousRowX[k]-MapsActivity.previousRowX[k-1])*(MapsActivity.previousElevations[k-1]-MapsActivity.elevations[k-1])),
                                            (float)((MapsActivity.rowY[k-1]-MapsActivity.previousRowY[k-1])*(MapsActivity.previousRowX[k]-MapsActivity.previousRowX[k-1]))); //N(X,Y,Z)
                                    MapsActivity.normals.add(vertexNormal2);
                                    MapsActivity.objWriter.write("v "+(float)MapsActivity.previousRowX[k]+" "+(float)MapsActivity.previousRowY[k]+" "+ MapsActivity.previousElevations[k]+"\n");//VertexA(XYZ)
                                    MapsActivity.objVertexCount++;
                                    MapsActivity.objWriter.write("v "+(float)MapsActivity.rowX[k-1]+" "+(float)MapsActivity.rowY[k-1]+" "+ MapsActivity.elevations[k-1]+"\n");//VertexB(XYZ)
                                    MapsActivity.objVertexCount++;
                                    MapsActivity.objWriter.write("v "+(float)MapsActivity.previousRowX[k-1]+" "+(float)MapsActivity.previousRowY[k-1]+" "+ MapsActivity.previousElevations[k-1]+"\n");//VertexC(XYZ)
                                    MapsActivity.objVertexCount++;
                                    MapsActivity.Face face2=new MapsActivity.Face(MapsActivity.objVertexCount-2,MapsActivity.objVertexCount-1,MapsActivity.objVertexCount,
                                            MapsActivity.normals.size());
                                    MapsActivity.faces.add(face2);
                                    MapsActivity.VertexNormal vertexNormal3=new MapsActivity.VertexNormal((float)((MapsActivity.elevations[k-1]-MapsActivity.elevations[k])*(MapsActivity.previousRowY[k]-MapsActivity.rowY[k])),
                                            (float)((MapsActivity.rowX[k-1]-MapsActivity.rowX[k])*(MapsActivity.elevations[k]-MapsActivity.previousElevations[k])),
                                            (float)((MapsActivity.previousRowY[k]-MapsActivity.rowY[k])*(MapsActivity.rowX[k-1]-MapsActivity.rowX[k]))); //N(X,Y,Z)
                                    MapsActivity.normals.add(vertexNormal3);
                                    MapsActivity.objWriter.write("v "+(float)MapsActivity.previousRowX[k]+" "+(float)MapsActivity.previousRowY[k]+" "+ MapsActivity.previousElevations[k]+"\n");//VertexA(XYZ)
                                    MapsActivity.objVertexCount++;
                                    MapsActivity.objWriter.write("v "+(float)MapsActivity.rowX[k]+" "+(float)MapsActivity.rowY[k]+" "+ MapsActivity.elevations[k]+"\n");//VertexB(XYZ)
                                    MapsActivity.objVertexCount++;
                                    MapsActivity.objWriter.write("v "+(float)MapsActivity.rowX[k-1]+" "+(float)MapsActivity.rowY[k-1]+" "+ MapsActivity.elevations[k-1]+"\n");//VertexC(XYZ)
                                    MapsActivity.objVertexCount++;
                                    MapsActivity.Face face3=new MapsActivity.Face(MapsActivity.objVertexCount-2,MapsActivity.objVertexCount-1,MapsActivity.objVertexCount,
                                            MapsActivity.normals.size());
                                    MapsActivity.faces.add(face3);
                                    // East wall, with its bases written as the text " 0".
                                    if(k==MapsActivity.columnCount){
                                        MapsActivity.VertexNormal vertexNormal4=new MapsActivity.VertexNormal((float)(-MapsActivity.previousElevations[k]*(MapsActivity.rowY[k]-MapsActivity.previousRowY[k])),0.0F,0.0F); //N(X)
                                        MapsActivity.normals.add(vertexNormal4);
                                        MapsActivity.objWriter.write("v "+(float)MapsActivity.previousRowX[k]+" "+(float)MapsActivity.previousRowY[k]+" 0"+"\n");//VertexA(XYZ)
                                        MapsActivity.objVertexCount++;
                                        MapsActivity.objWriter.write("v "+(float)MapsActivity.rowX[k]+" "+(float)MapsActivity.rowY[k]+" "+ MapsActivity.elevations[k]+"\n");//VertexB(XYZ)
                                        MapsActivity.objVertexCount++;
                                        MapsActivity.objWriter.write("v "+(float)MapsActivity.previousRowX[k]+" "+(float)MapsActivity.previousRowY[k]+" "+ MapsActivity.previousElevations[k]+"\n");//VertexC(XYZ)
                                        MapsActivity.objVertexCount++;
                                        MapsActivity.Face face4=new MapsActivity.Face(MapsActivity.objVertexCount-2,MapsActivity.objVertexCount-1,MapsActivity.objVertexCount,
                                                MapsActivity.normals.size());
                                        MapsActivity.faces.add(face4);
                                        MapsActivity.VertexNormal vertexNormal5=new MapsActivity.VertexNormal((float)(MapsActivity.elevations[k]*(MapsActivity.previousRowY[k]-MapsActivity.rowY[k])),0.0F,0.0F); //N(X)
                                        MapsActivity.normals.add(vertexNormal5);
                                        MapsActivity.objWriter.write("v "+(float)MapsActivity.previousRowX[k]+" "+(float)MapsActivity.previousRowY[k]+" 0"+"\n");//VertexA(XYZ)
                                        MapsActivity.objVertexCount++;
                                        MapsActivity.objWriter.write("v "+(float)MapsActivity.rowX[k]+" "+(float)MapsActivity.rowY[k]+" 0"+"\n");//VertexB(XYZ)
                                        MapsActivity.objVertexCount++;
                                        MapsActivity.objWriter.write("v "+(float)MapsActivity.rowX[k]+" "+(float)MapsActivity.rowY[k]+" "+ MapsActivity.elevations[k]+"\n");//VertexC(XYZ)
                                        MapsActivity.objVertexCount++;
                                        MapsActivity.Face face5=new MapsActivity.Face(MapsActivity.objVertexCount-2,MapsActivity.objVertexCount-1,MapsActivity.objVertexCount,
                                                MapsActivity.normals.size());
                                        MapsActivity.faces.add(face5);
                                    }
                                }
                                break;
                            // An unknown mode writes nothing and asks for a cancel; the state
                            // check below still runs afterwards.
                            default:MapsActivity.cancelHandler.sendEmptyMessage(0);
                        }
                    }catch(Exception ioe){
                        // A failed write, or a reply that is no full row of numbers (such as "NG"
                        // after five failed tries), cancels the download and ends the chain.
                        ioe.printStackTrace();MapsActivity.cancelHandler.sendEmptyMessage(0);
                        return;
                    }
                    // The state is checked after each row, so a stop takes effect between rows.
                    // Any value other than 2 drops queued row messages and cancels.
                    if(MapsActivity.downloadState!=2){
                        middleHandler.removeCallbacksAndMessages(null);
                        MapsActivity.cancelHandler.sendEmptyMessage(0);
                    }else{
                        // rowIndex was raised before this thread started, so reaching gridHeight
                        // means the last row has just been written.
                        if(MapsActivity.rowIndex==MapsActivity.gridHeight){
                            // The what value carries the row count along.
                            MapsActivity.lastRowHandler.sendEmptyMessage(MapsActivity.gridHeight);
                        }else{
                            System.out.println("&& progress DownloadMiddle Thread Next "+(MapsActivity.rowIndex+1));
                            // Queues the next row; its handler raises rowIndex before starting the
                            // next thread.
                            middleHandler.sendEmptyMessage(MapsActivity.rowIndex+1);
                        }
                        // Sent after the next row is queued, with what 2 and the finished row
                        // index in arg1.
                        MapsActivity.progressHandler.sendMessage(MapsActivity.progressHandler.obtainMessage(2, MapsActivity.rowIndex, 0, ""));
                    }
                }
            };
            // Started and not joined, so handleMessage returns at once and the main looper stays
            // free.
            th.start();
        }
    }

    // Prefetches the elevations of the following row in the background
    public class PrepareHandler extends Handler {
        /**
         * Fetches in a new thread and stores the row in nextResult. latitude and longitude are
         * read when that thread runs, so they must be set before the message is sent. A failed
         * fetch stores "NG", which makes the next row fetch for itself. A row that arrives after
         * the row thread has moved latitude on, or after the download stopped, is dropped.
         */
        @Override
        public void handleMessage(Message msg){
            // A separate thread for each prefetch. It may overlap the row thread, which never
            // waits for it.
            Thread th0=new Thread("DownloadMiddle"){
                public void run(){
                    // Captured once, so the fetch and the check below use the same latitude even
                    // if the row thread moves the field in between.
                    double rowLatitude=latitude;
                    // Up to five attempts, as for a row fetch, so this can take as long as a row
                    // fetch does.
                    String row=fetchElevation(rowLatitude,longitude,MapsActivity.gridSpacing,MapsActivity.columnCount);
                    synchronized(Downloading.this){if(rowLatitude==latitude&&MapsActivity.downloadState==2){nextResult=row;}}
                    System.out.println("&& server "+"DownloadMiddle_PrepareNext"+" Finish Lati="+latitude);
                }
            };
            th0.start();
        }
    }

    /**
     * onStart is the older start callback, reached through Service's default onStartCommand, so
     * this runs again for every start request.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this one.
        // FLAG_ACTIVITY_SINGLE_TOP is set on the shared MapsActivity.notificationIntent itself, so
        // a tap brings back the activity when it is already on top instead of stacking a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, MapsActivity.notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification;
        // The builder is made once and kept on MapsActivity, so the title and text from the first
        // start stay; later starts replace its content intent and channel id.
        if (MapsActivity.notificationBuilder == null) {
            NotificationBuilder nb;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel_service = new NotificationChannel("channel_Track3Dmaps",
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                channel_service.setDescription("Running !");
                channel_service.setSound(null, null);
                nb = new NotificationBuilder(getApplicationContext(), "channel_Track3Dmaps");
                // The application's own icon serves as the notification icon.
                nb.notification.icon = getApplicationContext().getApplicationInfo().icon;
                nb.setContentTitle(getString(R.string.app_name));
                nb.setContentText("Running !");
            } else {
                nb = new NotificationBuilder(getApplicationContext(), null);
                nb.notification.icon = getApplicationContext().getApplicationInfo().icon;
                nb.setContentTitle(getString(R.string.app_name));
                nb.setContentText("Downloading !");
            }
            MapsActivity.notificationBuilder = nb;
        }
        MapsActivity.notificationBuilder.contentIntent = contentIntent;

        // On Android 8 and later a notification needs a registered channel, so channel_1 is
        // created with sound off before build and startForeground post the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel_service2 = new NotificationChannel("channel_1",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel_service2.setDescription("Downloading !");
            channel_service2.setSound(null, null);
            nm.createNotificationChannel(channel_service2);
        }else{
            // Before Android 8 there are no channels, so maximum priority and the ongoing state
            // are set on the notification itself.
            MapsActivity.notificationBuilder.setContentTitle(getString(R.string.app_name));
            MapsActivity.notificationBuilder.priority = NotificationCompat.PRIORITY_MAX;
            MapsActivity.notificationBuilder.setOngoing(true);
        }
        // Set on every start, so the notification goes to channel_1 whatever id the builder was
        // created with.
        MapsActivity.notificationBuilder.channelId = "channel_1";
        notification=MapsActivity.notificationBuilder.build();

        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while rows
        // download.
        notification.flags|=Notification.FLAG_ONGOING_EVENT;
        // Makes this a foreground service with notification id 1, so the system is far less likely
        // to stop it during a long download.
        startForeground(1,notification);
        // Posting with the same id 1 updates the foreground notification rather than adding a
        // second one.
        nm.notify(1, notification);

    }

}
