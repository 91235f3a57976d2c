package com.melvoRio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.MapFragmentDelegate;
import com.google.android.gms.maps.internal.MapFragmentDelegateHolder;
import com.google.android.gms.maps.internal.MapReadyCallbackHolder;
import com.google.android.gms.maps.internal.MarkerDragListenerHolder;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import billing.BillingResponse;
import billing.BillingResponses;
import billing.BuyIntentCall;
import billing.BuyIntentExtraParamsCall;
import billing.ConsumeListener;
import billing.FlowParams;
import billing.PurchasesListener;
import billinglog.BillingLog;
import compat.NotificationBuilder;
import core.CancelClickListener;
import core.DownloadClickListener;
import core.DownloadedZipClickListener;
import core.DxfClickListener;
import core.NetworkReceiver;
import core.ObjClickListener;
import core.ResolutionClickListener;
import core.ServerSettingThread;
import core.StartClickListener;
import core.StlClickListener;
import maps.MapCallback;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** 구글맵 화면 */
public class MapsActivity extends FragmentActivity implements MapCallback, PurchasesListener {

	/**
	 * Assigned in setUpAndStart to an Intent aimed at this activity, next to the notification
	 * builder.
	 */
	public static Intent notificationIntent;
	/**
	 * Built in setUpAndStart with the app name as title and "Running !" as text. From API 26 it is
	 * created with the "channel_MapsActivity" id; on older versions the id is null.
	 */
	public static NotificationBuilder notificationBuilder;
	/**
	 * setUpAndStart overwrites this with Settings.Secure.ANDROID_ID and then compares it with each
	 * entry of deviceIds. If the lookup throws, the exception is swallowed and the earlier value
	 * is what gets compared.
	 */
	public static String androidId = "00000000000000";
	/**
	 * Set to true in setUpAndStart when androidId equals an entry of deviceIds, and never set back
	 * to false here. DataHandler reads it to choose the developer dialog over billing, and
	 * ErrorHandler reads it to decide whether to consume the purchase.
	 */
	public static boolean developerDevice;
	/**
	 * Set by the developer dialog: Yes stores false and starts the download without billing, No
	 * stores true and starts billing. ErrorHandler consumes the purchase on a developer device
	 * only while this is true.
	 */
	public static boolean developerBypass;
	public static DeveloperDialogHandler developerDialogHandler;
	public static String hangliderBaseUrl = "http://server-one.example/";
	/**
	 * An ErrorHandler. DownloadLastHandler sends it 0 once a file is complete, and it then
	 * consumes the purchase, queues the zip and resets the screen.
	 */
	public static ErrorHandler completionHandler;
	/**
	 * Runs the final strip of a download. CancelHandler clears its queue so a queued last step
	 * cannot run after a cancel.
	 */
	public static DownloadLastHandler lastRowHandler;
	/**
	 * A message with what 100 resets the screen and keeps the file. Any other value first deletes
	 * the file at filePath and closes the spinner.
	 */
	public static CancelHandler cancelHandler;
	/**
	 * Forwards each message to updateProgress, with what as the mode and arg1 as the row.
	 */
	public static ProgressHandler progressHandler;
	/**
	 * Controls the single spinner dialog: what 0 closes it, and what 1 opens a new one whose text
	 * depends on arg1.
	 */
	public static ProgressHandler2 spinnerHandler;
	/**
	 * Created in onCreate, ahead of the permission chain, so it already exists when billing
	 * callbacks and download threads post toasts to it.
	 */
	public static MessageHandler messageHandler;
	/**
	 * Opened by DownloadHandler2 for DXF output and written row by row. DownloadLastHandler closes
	 * it after the outline and EOF lines.
	 */
	public static FileWriter dxfWriter;
	/**
	 * Binary STL output, opened by DownloadHandler2 after the header and triangle count are
	 * written, and closed by DownloadLastHandler after the final triangles.
	 */
	public static BufferedOutputStream stlStream;
	/**
	 * OBJ output. Vertex lines are written at once, while normals and faces wait in the lists
	 * below until DownloadLastHandler writes them and closes the file.
	 */
	public static BufferedWriter objWriter = null;
	/**
	 * The latest raw reply from Downloading.fetchElevation: numbers separated by '|', of which the
	 * first columnCount+1 are parsed into a row of elevations.
	 */
	public static String elevationReply;
	/**
	 * Elevations of the row being built, one per sample, so columnCount+1 entries.
	 * DownloadHandler2 reallocates the arrays of this group at each download start.
	 */
	public static float[] elevations;
	/**
	 * East-west metres of each sample of the current row from the model origin, summed from
	 * Location.distanceTo between neighbours.
	 */
	public static double[] rowX;
	/**
	 * North-south metres of the current row from row 0. Every entry of a row holds the same value.
	 */
	public static double[] rowY;
	/**
	 * Geographic sample positions of the current row. Index 0 sits on the west edge, and each next
	 * index adds gridSpacing degrees of longitude.
	 */
	public static Location[] locations;
	/**
	 * The row one latStep south of the current row. Together with the current row it bounds the
	 * strip of cells being written.
	 */
	public static float[] previousElevations;
	/**
	 * previousRowX, previousRowY and previousLocations are the southern counterparts of rowX, rowY
	 * and locations. Each new row copies the current values into them before it overwrites the
	 * current arrays.
	 */
	public static double[] previousRowX;
	public static double[] previousRowY;
	public static Location[] previousLocations;
	/**
	 * Set to 0 when the first-strip thread starts. Its later use is in code outside this class.
	 */
	public static int rowIndex;
	/**
	 * Number of column intervals across the area: (int)(widthMeters / cell size) in updateProgress
	 * mode 0. Each row holds columnCount+1 samples.
	 */
	public static int columnCount;
	/**
	 * Number of row intervals from south to north: (int)(heightMeters / cell size). It scales the
	 * percentage in updateProgress and feeds the STL faceCount.
	 */
	public static int gridHeight;
	/**
	 * Degrees of latitude between rows: (cornerA.latitude - bottomLeft.latitude) / gridHeight. For
	 * example, a 0.018-degree span with gridHeight 66 gives about 0.000273 degrees per row.
	 */
	public static double latStep;
	/**
	 * Degrees of longitude between samples in a row: (cornerB.longitude - cornerA.longitude) /
	 * columnCount. It is also passed to Downloading.fetchElevation with each request.
	 */
	public static double gridSpacing;
	/**
	 * Obtained in setUpAndStart. Every vibrate call here passes resolutionMeters, which Vibrator
	 * reads as milliseconds.
	 */
	public static Vibrator vibrator;
	/**
	 * cornerA, cornerB, bottomLeft and bottomRight are the corners of the selection: top-left,
	 * top-right, bottom-left and bottom-right. updateBoundsFromMarker rewrites them on every drag,
	 * and each is replaced by a new LatLng rather than changed in place.
	 */
	public static LatLng cornerA;
	public static LatLng cornerB;
	public static LatLng bottomLeft;
	public static LatLng bottomRight;
	/**
	 * Normals collected while the OBJ model is built. A face's normal index is normals.size()
	 * right after its normal is added, so the first normal gets index 1 as OBJ counts.
	 */
	public static List<VertexNormal> normals = new ArrayList<>();
	/**
	 * Faces collected in memory and written after every vertex line. DownloadHandler2 clears both
	 * lists at the start of each OBJ download.
	 */
	public static List<Face> faces = new ArrayList<>();
	// index for OBJ 3D vertex
	public static int objVertexCount = 0;
	// counter for STL triangle
	public static int stlTriangleCount = 0;
	/**
	 * Triangle count written into the STL header before any triangle: columnCount*4 +
	 * (gridHeight+2)*(columnCount*2+4) + 2. With columnCount 100 and gridHeight 66 that is 400 +
	 * 68*204 + 2 = 14274.
	 */
	public static int faceCount = 0;
	/**
	 * Root of the output folder. From API 29, onCreate replaces it with the app's own external
	 * files directory, and the files go into a subfolder named after the app.
	 */
	public static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Passed to every vibrate call, so it sets the length of each vibration in milliseconds.
	 */
	public static int resolutionMeters = 30;
	/**
	 * Mirrors the state last given to updateState: 0 idle, 1 area selection, 2 downloading.
	 * onKeyDown asks before cancelling only in state 2, and CancelHandler always returns it to 1.
	 */
	public static int downloadState = 0;
	//selected file type index: 0: STL, 1: DXF, 2: OBJ
	public static int displayMode = 0;

	/**
	 * The purchase whose product list contained currentSku. ErrorHandler passes it to
	 * handlePurchase2 once the file is finished.
	 */
	public Purchase pendingPurchase;
	public ExitHandler exitHandler;
	/**
	 * An ExitHandler created by showPermissionExplanation. Its delayed message ends the process 10
	 * s later unless setUpAndStart or a later call clears it first.
	 */
	public ExitHandler permissionWaitHandler;
	/**
	 * Started by onPurchaseMatched with message 0. Its thread opens the output file and writes the
	 * first strip.
	 */
	public DownloadHandler2 firstRowsHandler;
	/**
	 * Zips and shares a finished file. arg1 carries the file type and obj the model path.
	 */
	public DownloadHandler zipShareHandler;
	/**
	 * Each message starts a thread that probes the elevation server and then chooses between the
	 * developer dialog and billing.
	 */
	public DataHandler dataHandler;
	/**
	 * The one spinner dialog in use. Each what 1 to spinnerHandler replaces this reference with a
	 * new dialog.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Path of the file being written. DownloadHandler2 sets it per format, CancelHandler deletes
	 * it on a failed download, and ErrorHandler hands it to the zip step.
	 */
	public String filePath;
	// Polygon that marks the rows downloaded so far
	public Polygon downloadOverlay;
	/**
	 * The application context, stored in onCreate. It builds the billing client and inflates the
	 * dialog title.
	 */
	public Context context;
	/**
	 * Set in onMapReady. updateProgress mode 2 adds polygons to it, so the map must be ready
	 * before a download reports progress.
	 */
	public GoogleMap googleMap;
	public ImageView startButton;
	public ImageView downloadButton;
	public ImageView cancelButton;
	public ImageView stlButton;
	public ImageView objButton;
	public ImageView dxfButton;
	public ImageView targetImage;
	public ImageView fileListButton;
	public TextView resolutionLabel;
	public TextView statusView;
	/**
	 * Pixel width of the default display, filled in setUpAndStart. Button sizes and margins are
	 * all fractions of this value or of displayHeight.
	 */
	public int displayWidth = 0;
	public int displayHeight;
	/**
	 * Height of each square-ish control: displayWidth * scaleFactor, truncated. A 1080-pixel-wide
	 * display gives 151.
	 */
	public int buttonSize;
	/**
	 * Width and height of the selection in metres, stored by updateProgress mode 0 and shown again
	 * unchanged by modes 1 to 3.
	 */
	public double heightMeters;
	public double widthMeters;
	/**
	 * Replaced by startBilling and by setUpAndStart. Each time, a() is called on the client being
	 * replaced first.
	 */
	public BillingClient billingClient;
	/**
	 * Searched by BillingStateListener for the entry whose a() equals currentSku. While it is
	 * null, no purchase flow is started and no message appears.
	 */
	public List<SkuDetails> skuDetails;
	/**
	 * Built in startBilling. handlePurchase2 passes it along with each consume request, and calls
	 * it directly when no request is queued.
	 */
	public ConsumeListener consumeListener;
	/**
	 * diagonalBC runs from cornerB to bottomLeft and diagonalAD from cornerA to bottomRight.
	 * Both collapse to a point while isFirstRun is true.
	 */
	public Polyline diagonalBC;
	public Polyline diagonalAD;
	/**
	 * lineAB is the top edge (cornerA to cornerB), lineAC the left edge (cornerA to bottomLeft),
	 * lineBD the right edge (cornerB to bottomRight) and lineCD the bottom edge (bottomLeft to
	 * bottomRight).
	 */
	public Polyline lineAB;
	public Polyline lineAC;
	public Polyline lineBD;
	public Polyline lineCD;
	/**
	 * Nine drag handles: four corners, four edge midpoints and a center. onMarkerDrag tells them
	 * apart with equals, and updateState shows and hides all of them together in states 1 and 2,
	 * so all nine must exist before those states.
	 */
	public Marker bottomArea;
	public Marker bottomRightArea;
	public Marker topLeftArea;
	public Marker topArea;
	public Marker topRightArea;
	public Marker leftArea;
	public Marker centerArea;
	public Marker rightArea;
	public Marker bottomLeftArea;
	/**
	 * setUpAndStart compares each entry with androidId. A match sets developerDevice.
	 */
	public String[] deviceIds = {
			"4b345b987d19cc6c",
			"b0c37be4bd8e477a",
			"9f8f14f0c15d1e1b",
			"365b0a4a95dce6ae"
	};
	/**
	 * Wall-clock time in milliseconds at the last row whose number ends in 1. It marks the start
	 * of the next ten-row timing window.
	 */
	public long lastUpdateTime = 0L;
	/**
	 * Latest remaining-time estimate in minutes. DownloadHandler2 resets it to 0 at each start,
	 * and afterwards it only ever goes down.
	 */
	public double remainingMinutes = 0.0;
	/**
	 * Seconds the last ten rows took, measured between rows 1, 11, 21 and so on.
	 */
	public double tenRowSeconds = 0.0;
	/**
	 * Registered for CONNECTIVITY_ACTION in setUpAndStart. onDestroy unregisters it inside a try,
	 * so a receiver that was never registered does not stop the shutdown.
	 */
	public NetworkReceiver connectivityReceiver = null;
	// DXF outline corners, written as formatted text
	public String pointAXText = "0";
	/**
	 * DownloadHandler2 sets the A and D texts from row 0, and DownloadLastHandler sets B and C
	 * from the last row. Each is reset to "0" before it is recomputed.
	 */
	public String pointAYText = "0";
	public String pointBXText = "0";
	public String pointBYText = "0";
	public String pointCXText = "0";
	public String pointCYText = "0";
	public String pointDXText = "0";
	public String pointDYText = "0";
	// corners of the bottom face
	public double pointAX = 0.0;
	/**
	 * A and D are the west and east ends of row 0, and B and C the west and east ends of the last
	 * row. A is always (0, 0) because row 0 starts at the model origin.
	 */
	public double pointAY = 0.0;
	public double pointBX = 0.0;
	public double pointBY = 0.0;
	public double pointCX = 0.0;
	public double pointCY = 0.0;
	public double pointDX = 0.0;
	public double pointDY = 0.0;
	/**
	 * Holds the SKU last passed to onPurchaseMatched. It is only printed in logs.
	 */
	public String lastMessage = "";
	/**
	 * Selects the cell size: 0 is 30 m, 1 is 50 m, 2 is 100 m, 3 is 300 m, 4 is 500 m and 5 is 10
	 * m. It drives the label, the grid, the file suffix and the price message.
	 */
	public int resolutionIndex = 0;
	/**
	 * Fraction of the display width used as buttonSize.
	 */
	public float scaleFactor = 0.14F;
	/**
	 * Number of grid points after updateProgress mode 0: (int)(width/cell + 1) * (int)(height/cell
	 * + 1). For 3000 m by 2000 m at 30 m that is 101 * 67 = 6767. getProductCode and the price
	 * tiers both read it.
	 */
	public int minimumSignal = -100;
	/**
	 * True when the point count is below 4001000 and has a price tier. False means the area is too
	 * big, and onMarkerDrag then draws both diagonals.
	 */
	public boolean isFirstRun = true;
	/**
	 * Six decimal places for the coordinates in the status text, the DXF labels and the file
	 * names. It uses the default locale's symbols, unlike distanceFormat.
	 */
	public NumberFormat coordinateFormat = new DecimalFormat("#0.000000");
	public NumberFormat distanceFormat;
	public NumberFormat percentFormat;
	public NumberFormat minutesFormat;
	/**
	 * The product id for the current point count. startBilling sets it through getProductCode, and
	 * the purchase checks match against it.
	 */
	public String currentSku;
	/**
	 * Set when the permission explanation layout has been shown, so later denials only restart the
	 * countdown.
	 */
	public boolean explanationShown;
	/**
	 * hasWritePermission and hasReadPermission record the two storage grants. setUpAndStart
	 * continues only when both are true, and it clears them as it starts.
	 */
	public boolean hasWritePermission;
	public boolean hasReadPermission;

	// Closes the activity and terminates the process.
	public class ExitHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			// System.exit does not return, so the super call after it is not reached.
			MapsActivity.this.finish();
			System.exit(0);
			super.handleMessage(message);
		}
	}

	// One OBJ face line: each vertex is written as "vertex//normal".
	public static class Face {
		public int vertex1 = 0;
		public int vertex2 = 0;
		public int vertex3 = 0;
		public int normal = 0;

		public Face(int vertex1, int vertex2, int vertex3, int normal) {
			this.vertex1 = vertex1;
			this.vertex2 = vertex2;
			this.vertex3 = vertex3;
			this.normal = normal;
		}

		@Override
		public String toString() {
			// Face(4, 5, 6, 2) gives "f 4//2 5//2 6//2" followed by a newline: three vertex
			// indices sharing one normal index, with no texture index between the slashes.
			return new StringBuilder("f ").append(vertex1).append("//").append(normal).append(" ").append(vertex2).append("//")
					.append(normal).append(" ").append(vertex3).append("//").append(normal).append("\n").toString();
		}
	}

	// One OBJ vertex normal line.
	public static class VertexNormal {
		public float x = 0.0F;
		public float y = 0.0F;
		public float z = 0.0F;

		public VertexNormal(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		@Override
		public String toString() {
			// Java's float formatting is used, so (1, 0, 0) gives "vn 1.0 0.0 0.0".
			return new StringBuilder("vn ").append(x).append(" ").append(y).append(" ").append(z).append("\n")
					.toString();
		}
	}

	public class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			// sendEmptyMessage(3) reaches updateProgress as mode 3 with row 0, and
			// DownloadHandler2's message 1 reaches it as mode 1.
			System.out.println(new StringBuilder("&& progress DownStatusText ").append(message.arg1).toString());
			MapsActivity.this.updateProgress(message.what, message.arg1);
		}
	}

	/**
	 * Ends a download in either outcome. What 100 is the normal end after completion and leaves
	 * the file in place.
	 */
	@SuppressLint("HandlerLeak")
	public class CancelHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Delete the file unless msg.what is 100
			if(msg.what!=100) {
				// filePath is the file last opened by DownloadHandler2. A file that does not exist
				// is skipped without error.
				File modelFile = new File(filePath);
				if (modelFile.exists())
					modelFile.delete();
				// A download stopped while its spinner shows would otherwise leave it up.
				spinnerHandler.sendMessage(spinnerHandler.obtainMessage(0, 0, 0, ""));
			}
			System.out.println("&& progress DownloadCancel msg.what"+msg.what);
			// Each queue is emptied so no progress update, row step or last strip that was already
			// queued can run after the cancel.
			progressHandler.removeCallbacksAndMessages(null);
			lastRowHandler.removeCallbacksAndMessages(null);
			Downloading.middleHandler.removeCallbacksAndMessages(null);
			Downloading.prepareHandler.removeCallbacksAndMessages(null);
			Downloading.nextResult="NG";
			firstRowsHandler.removeCallbacksAndMessages(null);
			// Removes the shape that showed the downloaded rows.
			if (downloadOverlay != null) {
				downloadOverlay.remove();
			}
			// Returns to area selection with the same corners, so the user can retry.
			// updateProgress(0, 0) then recomputes the grid and summary for the current resolution
			// and file type.
			downloadState = 1;
			updateState(downloadState, displayMode);
			updateProgress(0,0);
		}

	}

	// Queries the details of the in-app products.
	public static void querySkuDetails(MapsActivity activity) {
		// The seven product ids, one per price tier. They match the ids that getProductCode
		// returns for each point-count range.
		ArrayList skuIds = new ArrayList<>();
		skuIds.add("p00112_010usd");
		skuIds.add("p00161_020usd");
		skuIds.add("p00251_030usd");
		skuIds.add("p00445_040usd");
		skuIds.add("p01001_100usd");
		skuIds.add("p02778_280usd");
		skuIds.add("p04001_400usd");
		ArrayList skuList = new ArrayList<>(skuIds);
		BillingClient client = activity.billingClient;
		helpers.SkuDetailsListener listener = new helpers.SkuDetailsListener(activity);
		// Each path below ends with at most one listener call made by this method.
		BillingClientImpl clientImpl = (BillingClientImpl) client;
		BillingResponse result;
		// If the client is not ready, the listener gets SERVICE_DISCONNECTED with a null detail list and no
		// query is sent.
		if (!clientImpl.b()) {
			result = BillingResponses.SERVICE_DISCONNECTED;
		} else if (TextUtils.isEmpty("inapp")) {
			BillingLog.warn("BillingClient", "Please fix the input params. SKU type can't be empty.");
			result = BillingResponses.INVALID_SKU_TYPE;
		} else {
			// Each id is wrapped in its own parameter object. An empty id throws
			// IllegalArgumentException before any request is sent.
			ArrayList skuParams = new ArrayList<>();
			for (String skuId : (ArrayList<String>) skuList) {
				if (TextUtils.isEmpty(skuId)) {
					throw new IllegalArgumentException("SKU must be set.");
				}
				skuParams.add(new l0.m_2(skuId));
			}
			// The request is given 30000 ms. When clientImpl.g returns a non-null Future, the
			// method returns without calling the listener itself.
			if ((Future) clientImpl.g(new l0.p_2(clientImpl, "inapp", skuParams, listener), 30000L, new l0.i_2(listener, 1), clientImpl.d()) != null) {
				return;
			}
			// With no Future, the listener receives clientImpl.f() and a null detail list.
			result = clientImpl.f();
		}
		listener.a(result, null);
	}

	// Writes the value as a 4-byte little-endian float.
	public static void writeLittleEndianFloat(MapsActivity activity, OutputStream stream, double value) throws IOException {
		// Only the first 4 of the 32 allocated bytes are written. Narrowing the double to float
		// rounds large coordinates, so 1234567.89 is stored as 1234567.875.
		ByteBuffer buffer = ByteBuffer.allocate(32);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putFloat((float) value);
		stream.write(buffer.array(), 0, 4);
	}

	/**
	 * When purchase.a() is 1 this consumes the purchase; when it is 2 it tells the user and
	 * cancels the download. Any other value does nothing.
	 */
	public void handlePurchase2(Purchase purchase) {
		if (purchase.a() == 1) {
			JSONObject purchaseJson = purchase.c;
			// The token is read from the "token" field, or from "purchaseToken" when that field is
			// absent.
			String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
			if (token == null) {
				throw new IllegalArgumentException("Purchase token must be set");
			}
			// The consume parameters carry only the token.
			l0.d_2 consumeParams = new l0.d_2();
			consumeParams.a = token;
			BillingClient client = billingClient;
			ConsumeListener listener = this.consumeListener;
			BillingClientImpl clientImpl = (BillingClientImpl) client;
			BillingResponse result;
			if (!clientImpl.b()) {
				result = BillingResponses.SERVICE_DISCONNECTED;
			} else {
				// Same pattern as querySkuDetails: a non-null Future from clientImpl.g returns at
				// once with a 30000 ms limit. Otherwise the listener is called below.
				if ((Future) clientImpl.g(new l0.o_2(clientImpl, consumeParams, listener, 0), 30000L, new l0.q_2(listener, consumeParams, 1), clientImpl.d()) != null) {
					return;
				}
				result = clientImpl.f();
			}
			String purchaseToken = consumeParams.a;
			// Reached when clientImpl.b() is false or no Future was returned. A non-zero code
			// makes the listener show the failure toast and cancel.
			listener.onConsumed(result, purchaseToken);
		} else if (purchase.a() == 2) {
			// Message 101 with arg1 1 makes MessageHandler show obj as a short toast.
			Handler handler = MapsActivity.messageHandler;
			handler.sendMessage(handler.obtainMessage(101, 1, 0, "The purchase process has not been completed. Please try again."));
			cancelHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Billing's purchase update callback. A successful update with products starts the download
	 * for each matching purchase; otherwise the user is told why the payment ended.
	 */
	public void onPurchasesUpdated(BillingResponse result, List<Purchase> purchases) {
		int responseCode = result.responseCode;
		if (responseCode == 0 && purchases != null) {
			System.out.println("&& bp \uacb0\uc81c\uc5d0 \uc131\uacf5\ud588\uc73c\uba70, \uc544\ub798\uc5d0 \uad6c\ub9e4\ud55c \uc0c1\ud488\ub4e4\uc774 \ub098\uc5f4\ub428");
			for (Purchase purchase : purchases) {
				System.out.println("&& bp purchases: " + purchases);
				// break leaves only this inner loop, so every purchase in the list that contains
				// currentSku calls onPurchaseMatched.
				for (int index = 0; index < purchase.b().size(); index++) {
					if (((String) purchase.b().get(index)).equals(currentSku)) {
						pendingPurchase = purchase;
						onPurchaseMatched(currentSku);
						break;
					}
				}
			}
		} else {
			Handler handler;
			String text;
			// Code 1 gets the user-cancel text. Any other code, including 0 with a null purchase
			// list, gets the system-cancel text.
			if (responseCode == 1) {
				handler = MapsActivity.messageHandler;
				text = "Payment cancellation by user";
			} else {
				System.out.println(new StringBuilder("&& bp \uacb0\uc81c\uac00 \ucde8\uc18c \ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc885\ub8cc\ucf54\ub4dc: ")
						.append(result.responseCode).toString());
				handler = MapsActivity.messageHandler;
				text = "Payment cancellation by system";
			}
			handler.sendMessage(handler.obtainMessage(101, 1, 0, text));
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Stored first because updateProgress and the drag listener use the field once the map
		// exists.
		googleMap = map;
		try {
			map.getUiSettings().delegate.g0(true);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		// The camera starts centred on this fixed point.
		LatLng startPosition = new LatLng(27.987908, 86.924893);
		try {
			// Each delegate call may throw RemoteException, which is rethrown unchecked as
			// RuntimeRemoteException.
			googleMap.delegate.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		try {
			googleMap.getUiSettings().delegate.V(false);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		try {
			googleMap.getUiSettings().delegate.f0(false);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		try {
			googleMap.getUiSettings().delegate.c0(false);
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(startPosition));
		// Only the drag-in-progress event is handled. Start and end of a drag take no extra step.
		GoogleMap.OnMarkerDragListener dragListener = new GoogleMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDrag(Marker marker) {
				// updateBoundsFromMarker must run first. It clamps the dragged marker and moves
				// the corner fields, and onMarkerDrag then places the other markers and lines from
				// those corners.
				updateBoundsFromMarker(marker);
				MapsActivity.this.onMarkerDrag(marker);
			}
		};
		try {
			googleMap.delegate.setOnMarkerDragListener(new MarkerDragListenerHolder(dragListener));
		} catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
	}

	// Rethrows an unchecked throwable as it is and wraps a checked one.
	public static RuntimeException rethrow(Throwable thrown) {
		// The declared return type lets callers write "throw rethrow(t)", so the compiler treats
		// the path as ended. The method itself always throws.
		if (thrown instanceof RuntimeException) {
			throw (RuntimeException) thrown;
		}
		if (thrown instanceof Error) {
			throw (Error) thrown;
		}
		throw new RuntimeException(thrown);
	}

	/**
	 * Starts a new billing connection for the current area. The result of the connection arrives
	 * in BillingStateListener.onSetupFinished.
	 */
	public void startBilling(Context context) {
		try {
			System.out.println("&& bp BillingEntireManager " + "Start");
			// The product is chosen from the point count at this moment, so changing the area
			// afterwards does not change the SKU of this purchase flow.
			currentSku = getProductCode(minimumSignal);

			// Any previous client has a() called on it before it is replaced.
			if(billingClient != null)
				billingClient.a();
			if (context == null) {
				throw new IllegalArgumentException("Please provide a valid Context.");
			}
			// A null context throws before any client is created. DataHandler calls this from a
			// worker thread, while the developer dialog calls it on the main thread.
			BillingClientImpl billingClientImpl = new BillingClientImpl(null, true, context, this);
			billingClient = billingClientImpl;
			billingClientImpl.startConnection(new BillingStateListener(this));

			// Assigned after startConnection. handlePurchase2 uses it once the file is finished.
			consumeListener = new ConsumeListener() {
				@Override
				public void onConsumed(BillingResponse result, String s) {
					// Code 0 reports success only. Any other code reports the failure and sends 0
					// to cancelHandler.
					if (result.responseCode == 0) {
						messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0,
								"Successfully consumed the product"));
						System.out.println("Successfully consumed the product =" + s);
						return;
					}
					messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0,
							"Failed to consume the product"));
					System.out.println("Failed to consume the product =" + s);
					MapsActivity.cancelHandler.sendEmptyMessage(0);
				}
			};
		} catch (Throwable thrown) {
			// Any Throwable leaves unchanged if unchecked and is wrapped if checked.
			throw rethrow(thrown);
		}
	}

	/**
	 * Besides the lifecycle call, onKeyDown calls this directly to quit, and it always ends by
	 * finishing and exiting the process.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// A dialog that cannot be cancelled at this point is ignored.
			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.cancel();
		} catch (Exception e) {
		}

		// a() is called on the billing client before the process ends.
		if (billingClient != null) {
			billingClient.a();
		}

		// unregisterReceiver throws for a receiver that was never registered, for example when
		// permissions were never granted. The catch keeps the shutdown going.
		try {
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {

		}
		// Stops the Downloading service started in setUpAndStart.
		stopService(new Intent(getApplicationContext(), Downloading.class));

		finish();
		System.exit(0);
	}

	// Billing connection: loads the SKU details, then downloads an owned SKU or buys it.
	public static class BillingStateListener implements billing.BillingStateListener {
		/**
		 * The activity whose billing client, currentSku and skuDetails are read, and whose
		 * onPurchaseMatched starts the download.
		 */
		public final MapsActivity mapsActivity;

		public BillingStateListener(MapsActivity mapsActivity) {
			this.mapsActivity = mapsActivity;
		}

		@Override
		public void onSetupFinished(BillingResponse billingResult) {
			// Code 0 means the connection is set up. Any other code only shows the account toast.
			if (billingResult.responseCode == 0) {
				System.out.println("&& bp BillingEntireManager " + "BillingResponseCode.OK");
				// Runs the detail query. skuDetails is read below as it stands at that moment.
				MapsActivity.querySkuDetails(mapsActivity);
				// Queries the owned in-app purchases.
				BillingClientImpl queryClient = (BillingClientImpl) mapsActivity.billingClient;
				// The owned-purchase query below waits on its Future for at most 5000 ms. A
				// timeout or cancellation becomes TIMED_OUT, and any other failure becomes
				// INTERNAL_ERROR.
				Purchase.a_2 purchasesResult;
				if (!queryClient.b()) {
					purchasesResult = new Purchase.a_2(BillingResponses.SERVICE_DISCONNECTED, null);
				} else if (TextUtils.isEmpty("inapp")) {
					BillingLog.warn("BillingClient", "Please provide a valid SKU type.");
					purchasesResult = new Purchase.a_2(BillingResponses.INVALID_SKU_TYPE, null);
				} else {
					Future future = queryClient.g(new com.android.billingclient.api.c(queryClient, "inapp"),
							5000L, null, queryClient.c);
					try {
						purchasesResult = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
					} catch (TimeoutException | CancellationException e) {
						purchasesResult = new Purchase.a_2(BillingResponses.TIMED_OUT, null);
					} catch (Exception e) {
						purchasesResult = new Purchase.a_2(BillingResponses.INTERNAL_ERROR, null);
					}
				}
				List<Purchase> purchases = purchasesResult.a;
				// Records whether an owned purchase with currentSku was found. If none was, a new
				// purchase flow is prepared below.
				boolean match = false;
				for (int i = 0; i < purchases.size(); i++) {
					// Only purchases whose a() is 1 are checked for currentSku.
					if (purchases.get(i).a() == 1) {
						// break leaves only this j loop, so each owned purchase that contains
						// currentSku starts onPurchaseMatched.
						for (int j = 0; j < purchases.get(i).b().size(); j++)
							if (purchases.get(i).b().get(j).equals(mapsActivity.currentSku)) {
								messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0,
										"You have already purchased the item."));
								mapsActivity.pendingPurchase = purchases.get(i);
								mapsActivity.onPurchaseMatched(mapsActivity.currentSku);
								match = true;
								break;
							}
					}
				}
				if (!match){
					String sku = mapsActivity.currentSku;
					// With skuDetails null nothing at all happens, so no purchase flow starts.
					if (mapsActivity.skuDetails != null) {
						// details stays null when no loaded entry's a() equals currentSku, and the
						// check below then throws IllegalArgumentException.
						SkuDetails details = null;
						for (int i = 0; i < mapsActivity.skuDetails.size(); i++) {
							// Finds the SkuDetails loaded for the current sku.
							if (mapsActivity.skuDetails.get(i).a().equals(sku)) {
								details = mapsActivity.skuDetails.get(i);
								break;
							}
						}
						ArrayList<SkuDetails> skuDetailsParamsList = new ArrayList<>();
						skuDetailsParamsList.add(details);

						// The list was built with exactly one element just above.
						if (skuDetailsParamsList.isEmpty()) {
							throw new IllegalArgumentException("SkuDetails must be provided.");
						}
						for (int i = 0; i < skuDetailsParamsList.size(); i++) {
							SkuDetails skuDetails = skuDetailsParamsList.get(i);
							// Each entry must be non-null. A missing match for currentSku fails
							// here.
							if (skuDetails == null) {
								throw new IllegalArgumentException("SKU cannot be null.");
							}
						}
						if (skuDetailsParamsList.size() > 1) {
							SkuDetails skuDetails = skuDetailsParamsList.get(0);
							String skuType = skuDetails.b();
							for (int i = 0, size = skuDetailsParamsList.size(); i < size; i++) {
								SkuDetails skuDetails1 = skuDetailsParamsList.get(i);
								if (!skuType.equals("play_pass_subs") &&
										!skuDetails1.b().equals("play_pass_subs")
										&& !skuType.equals(skuDetails1.b())) {
									throw new IllegalArgumentException(
											"SKUs should have the same type.");
								}
							}
							String packageName = skuDetails.c();
							for (int i = 0, size = skuDetailsParamsList.size(); i < size; i++) {
								SkuDetails skuDetails1 = skuDetailsParamsList.get(i);
								if (!skuType.equals("play_pass_subs") &&
										!skuDetails1.b().equals("play_pass_subs")
										&& !packageName.equals(skuDetails1.c())) {
									throw new IllegalArgumentException(
											"All SKUs must have the same package name.");
								}
							}
						}
						// Purchase flow settings. Every field except hasSkuPackageName is set to
						// an empty or zero value.
						FlowParams builder = new FlowParams();
						// True when the details' c() is non-empty. With the other fields empty,
						// this alone decides extraParamsRequired below.
						builder.hasSkuPackageName = !skuDetailsParamsList.get(0).c().isEmpty();
						builder.accountId = null;
						builder.obfuscatedProfileId = null;
						builder.oldSkuPurchaseToken = null;
						builder.prorationMode = 0;
						builder.skuDetailsList = skuDetailsParamsList;
						builder.isVr = false;
						// The remaining steps run only when clientt.b() is true. Otherwise
						// SERVICE_DISCONNECTED is reported at the end.
						final BillingClientImpl clientt = (BillingClientImpl) mapsActivity.billingClient;
						BillingResponse budgetResult;
						if (clientt.b()) {
							final ArrayList<SkuDetails> skuDetailsList =
									new ArrayList();
							skuDetailsList.addAll(builder.skuDetailsList);

							SkuDetails skuDetails1 = (SkuDetails) skuDetailsList.get(0);
							String skuIlltemType = skuDetails1.b();
							// Check that the developer is not trying to buy a subscription on an older client that doesn't support it.
							if (skuIlltemType.equals("subs") && !clientt.h) {
								// Each early return in this block reports its BillingResponses
								// code through clientt.e and launches nothing.
								BillingLog.warn("BillingClient",
										"Current client doesn't support subscriptions.");
								budgetResult = BillingResponses.SUBSCRIPTIONS_UNSUPPORTED;
								clientt.e(budgetResult);
								return;
							}
							// True if any flow option is set. With the values assigned above, only
							// hasSkuPackageName can make it true.
							final boolean extraParamsRequired =
									(builder.isVr || ((builder.accountId != null || builder.obfuscatedProfileId != null) ||
											builder.prorationMode != 0 || builder.hasSkuPackageName));
							// Extra parameters are needed but clientt.j is false, so
							// EXTRA_PARAMS_UNSUPPORTED is reported.
							if (extraParamsRequired && !clientt.j) {
								BillingLog.warn("BillingClient",
										"Current client doesn't support extra params for buy intent.");
								budgetResult = BillingResponses.EXTRA_PARAMS_UNSUPPORTED;
								clientt.e(budgetResult);
								return;
							}
							// More than one SKU needs clientt.o.
							if (skuDetailsList.size() > 1 && !clientt.o) {
								BillingLog.warn("BillingClient",
										"Current client doesn't support multi-item purchases.");
								budgetResult = BillingResponses.MULTI_ITEM_UNSUPPORTED;
								clientt.e(budgetResult);
								return;
							}
							// Builds a comma-separated text of every entry for the log. Two
							// entries X and Y give "X, Y".
							String skuList = "";
							for (int i = 0; i < skuDetailsList.size(); i++) {
								skuList = String.valueOf(skuList);
								String valueOf = String.valueOf(skuDetailsList.get(i));
								skuList = new StringBuilder(skuList.length() + valueOf.length()).append(
										skuList).append(valueOf).toString();
								if (i < skuDetailsList.size() - 1) {
									skuList = String.valueOf(skuList).concat(", ");
								}
							}
							String skusToLoad = skuList;
							String skuType = skuIlltemType;
							// The StringBuilder size adds 41, the length of the two fixed phrases,
							// to the variable parts.
							BillingLog.verbose("BillingClient",
									new StringBuilder(String.valueOf(skusToLoad).length() + 41 + skuType.length()).append(
											"Constructing buy intent for ").append(skusToLoad).append(
											", item type: ").append(skuType).toString());
							Handler handler;
							Callable callable;
							// With clientt.j the request carries a Bundle of extra parameters.
							// Otherwise BuyIntentCall is sent with the SKU and type alone.
							if (clientt.j) {
								final boolean vrPurchaseFlow = clientt.k;
								final boolean enablePendingPurchases = clientt.p;
								final String PLAY_BILLING_LIBRARY_VERSION = clientt.b;
								// The bundle always carries the library version string from
								// clientt.b. Every other key is added only when its value is set.
								Bundle extraParams = new Bundle();
								extraParams.putString("playBillingLibraryVersion",
										PLAY_BILLING_LIBRARY_VERSION);
								if (builder.prorationMode != 0) {
									extraParams.putInt("prorationMode", builder.prorationMode);
								}
								if (!TextUtils.isEmpty(
										builder.accountId)) {
									extraParams.putString("accountId",
											builder.accountId);
								}
								if (!TextUtils.isEmpty(
										builder.obfuscatedProfileId)) {
									extraParams.putString("obfuscatedProfileId", builder.obfuscatedProfileId);
								}
								if (builder.isVr) {
									extraParams.putBoolean("vr", true);
								}
								if (!TextUtils.isEmpty(
										null)) {
									extraParams.putStringArrayList("skusToReplace",
											new ArrayList<String>(Arrays.asList(new String[]{null})));
								}
								if (!TextUtils.isEmpty(
										builder.oldSkuPurchaseToken)) {
									extraParams.putString("oldSkuPurchaseToken",
											builder.oldSkuPurchaseToken);
								}
								if (!TextUtils.isEmpty(
										null)) {
									extraParams.putString("oldSkuPurchaseId",
											null);
								}
								if (!TextUtils.isEmpty(
										null)) {
									extraParams.putString("paymentsPurchaseParams",
											null);
								}
								// enablePendingPurchases is added only when both clientt.k and
								// clientt.p are true.
								if (vrPurchaseFlow && enablePendingPurchases) {
									extraParams.putBoolean("enablePendingPurchases",
											true);
								}
								// The lists below are filled in one pass over the SKUs.
								ArrayList<String> planIdList = new ArrayList();
								ArrayList<String> offerIdTokenList = new ArrayList();
								ArrayList<String> offerIdList = new ArrayList();
								ArrayList<Integer> offerTypeList = new ArrayList();
								ArrayList<String> serializedDocIdList = new ArrayList();
								boolean containsPlanId = false;
								boolean containsOfferIdToken = false;
								boolean containsOfferId = false;
								boolean containsValidOfferType = false;
								boolean containsSerializedDocId = false;
								// Each pass adds exactly one entry to the offer-token, offer-id,
								// offer-type and doc-id lists, so index i in each list belongs to
								// SKU i. planIdList gets only the non-empty tokens, so it can be
								// shorter.
								for (int i = 0, size = skuDetailsList.size(); i < size; i++) {
									SkuDetails skuDetail = skuDetailsList.get(i);

									if (!skuDetail.b.optString("skuDetailsToken").isEmpty()) {
										planIdList
												.add(skuDetail.b.optString("skuDetailsToken"));
									}
									// Stays empty when the JSON cannot be parsed.
									String offerIdToken = "";
									try {
										offerIdToken = new JSONObject(skuDetail.a).optString("offer_id_token");
									} catch (JSONException e) {
									}
									String offerId = skuDetail.b.optString("offer_id");
									int offerType = skuDetail.b.optInt("offer_type");
									String serializedDocId =
											skuDetail.b.optString("serializedDocid");
									offerIdTokenList.add(offerIdToken);
									containsOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
									offerIdList.add(offerId);
									containsOfferId |= !TextUtils.isEmpty(offerId);
									offerTypeList.add(offerType);
									containsValidOfferType |= offerType != 0;
									containsSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
									serializedDocIdList.add(serializedDocId);
								}
								// Each list goes into the bundle only when at least one of its
								// entries is non-empty or non-zero.
								if (!planIdList.isEmpty()) {
									extraParams.putStringArrayList(
											"skuDetailsTokens", planIdList);
								}
								// A non-empty offer token needs clientt.m. Without it
								// OFFER_TOKEN_UNSUPPORTED is reported and nothing is launched.
								if (containsOfferIdToken) {
									if (!clientt.m) {
										budgetResult = BillingResponses.OFFER_TOKEN_UNSUPPORTED;
										clientt.e(budgetResult);
										return;
									}
									extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST",
											offerIdTokenList);
								}
								if (containsOfferId) {
									extraParams.putStringArrayList("SKU_OFFER_ID_LIST",
											offerIdList);
								}
								if (containsValidOfferType) {
									extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST",
											offerTypeList);
								}
								if (containsSerializedDocId) {
									extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST",
											serializedDocIdList);
								}
								// A non-empty package name is added to the bundle and sets
								// containsPlanId, which selects version 15 below.
								if (!TextUtils.isEmpty(skuDetails1.c())) {
									extraParams.putString("skuPackageName",
											skuDetails1.c());
									containsPlanId = true;
								}
								if (!TextUtils.isEmpty(
										null)) {
									extraParams.putString("accountName",
											null);
								}
								// Entries after the first would go in as additional SKUs and
								// types. With one entry this block is skipped.
								if (skuDetailsList.size() > 1) {
									ArrayList<String> skusToAddList = new ArrayList();
									ArrayList<String> skuTypesList = new ArrayList();
									for (int i = 1, size = skuDetailsList.size(); i < size; i++) {
										skusToAddList.add(skuDetailsList.get(i).a());
										skuTypesList.add(skuDetailsList.get(i).b());
									}
									extraParams.putStringArrayList("additionalSkus",
											skusToAddList);
									extraParams.putStringArrayList("additionalSkuTypes",
											skuTypesList);
								}
								// The PROXY_PACKAGE extra on the intent that started this
								// activity, when present, is added with its installed versionName,
								// or with "package not found" if it is not installed.
								if (!TextUtils.isEmpty(
										mapsActivity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
									String proxyPackageName =
										mapsActivity.getIntent().getStringExtra("PROXY_PACKAGE");
									extraParams.putString("proxyPackage",
											proxyPackageName);
									try {
										String version = clientt.e.getPackageManager()
												.getPackageInfo(proxyPackageName, 0).versionName;
										extraParams.putString("proxyPackageVersion",
												version);
									} catch (PackageManager.NameNotFoundException e) {
										extraParams.putString("proxyPackageVersion",
												"package not found");
									}
								}
								// 15 when clientt.n and containsPlanId are both true. Otherwise 9
								// when clientt.k is true, 7 for a VR flow and 6 in any other case.
								// With k and isVr both false the result is 6.
								int getBuyIntentToReplaceSkusVersion;
								if (clientt.n && containsPlanId){
									getBuyIntentToReplaceSkusVersion = 15;
								} else {
									getBuyIntentToReplaceSkusVersion = ((vrPurchaseFlow) ? 9 : ((builder.isVr) ? 7 : 6));
								}
								// The calls below run through clientt.c as their Handler argument.
								callable = new BuyIntentExtraParamsCall(clientt,
										getBuyIntentToReplaceSkusVersion, skuDetails1, skuType, builder, extraParams);
								handler = clientt.c;

							} else {
								callable = new BuyIntentCall(clientt, skuDetails1, skuType, 1);
								handler = clientt.c;
							}
							// Waits at most 5000 ms for the buy-intent Bundle.
							Future future = clientt.g(callable, 5000L, null, handler);
							try {
								Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
								int responseCode = BillingLog.responseCodeOf(buyIntentBundle, "BillingClient");
								BillingLog.debugMessageOf(buyIntentBundle, "BillingClient");
								// A non-zero code in the Bundle is reported through clientt.e and
								// nothing is launched.
								if (responseCode != 0) {
									BillingLog.warn("BillingClient",
											new StringBuilder(52)
													.append("Unable to buy item, Error response code: ")
													.append(responseCode).toString());
									BillingResponse buyResult = new BillingResponse();
									buyResult.responseCode = responseCode;
									clientt.e(buyResult);
									return;
								}
								// On success, the PendingIntent from the Bundle is handed to
								// ProxyBillingActivity. Its result comes back later through
								// onPurchasesUpdated.
								Intent intent = new Intent(mapsActivity, ProxyBillingActivity.class);
								intent.putExtra("BUY_INTENT",
										(PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
								mapsActivity.startActivity(intent);
								return;
							} catch (TimeoutException | CancellationException e) {
								BillingLog.warn("BillingClient",
										new StringBuilder(String.valueOf(skusToLoad).length() + 68)
												.append("Time out while launching billing flow: ; for sku: ")
												.append(skusToLoad).append("; try to reconnect").toString());
								budgetResult = BillingResponses.TIMED_OUT;
							} catch (Exception e) {
								BillingLog.warn("BillingClient",
										new StringBuilder(String.valueOf(skusToLoad).length() + 69)
												.append("Exception while launching billing flow: ; for sku: ")
												.append(skusToLoad).append("; try to reconnect").toString());
								budgetResult = BillingResponses.SERVICE_DISCONNECTED;
							}
							clientt.e(budgetResult);
							return;
						}
						// Reached when clientt.b() was false.
						budgetResult = BillingResponses.SERVICE_DISCONNECTED;
						clientt.e(budgetResult);
						return;
					}
				}
			} else {
				// Any non-zero setup code is shown as an account problem.
				messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0,
						"Check your google account! Login!"));
			}
		}

		/**
		 * The dropped connection is reported as a toast only. No reconnect is tried here.
		 */
		@Override
		public void onDisconnected() {
			// Connection failed to google billing server.
			messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0,
					"Fail to access a google billing server"));
		}
	}

	/**
	 * Finishes startup once both storage permissions are held. Otherwise it restarts the 10-second
	 * exit countdown.
	 */
	public final void setUpAndStart() {
		System.out.println("&& progress pass1=" + hasWritePermission + " pass2=" + hasReadPermission);
		// Both flags must be true. Each permission path calls this once it sets its own flag.
		if (hasWritePermission && hasReadPermission) {
			// Clearing the flags means a later call with no new grant falls to the countdown
			// branch at the end.
			hasWritePermission = false;
			hasReadPermission = false;
			explanationShown = false;

			// Removes the pending exit message from the explanation screen, so a late grant does
			// not end the process.
			if (permissionWaitHandler != null) {
				permissionWaitHandler.removeCallbacksAndMessages(null);
			}

			// Connects billing now, for product details and owned purchases. startBilling later
			// builds another client for the actual purchase.
			BillingClient previousClient = billingClient;
			if (previousClient != null) {
				previousClient.a();
			}

			Context context = this.context;
			if (context == null) {
				throw new IllegalArgumentException("Please provide a valid Context.");
			}
			// The connection result arrives in BillingStateListener.onSetupFinished.
			BillingClientImpl billingClient2 = new BillingClientImpl(null, true, context, this);
			billingClient = billingClient2;
			billingClient2.startConnection(new BillingStateListener(this));

			// An Intent aimed at this activity, kept in a static field.
			notificationIntent = new Intent(getApplicationContext(), MapsActivity.class);

			// NotificationChannel exists only from API 26 (O). The importance is high, and the
			// sound is set to null so the channel makes no sound. Older versions build the
			// same notification without a channel id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence name = getString(R.string.app_name);
				String description = "Running !";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel channel = new NotificationChannel("channel_MapsActivity", name, importance);
				channel.setDescription(description);
				channel.setSound(null, null);

				// Built with the channel id so its notifications use the high-importance silent
				// channel.
				NotificationBuilder builder = new NotificationBuilder(getApplicationContext(), "channel_MapsActivity");
				int iconId = getApplicationContext().getApplicationInfo().icon;
				builder.notification.icon = iconId;
				builder.setContentTitle(getString(R.string.app_name));
				builder.setContentText("Running !");
				notificationBuilder = builder;
			} else {
				int iconId = getApplicationContext().getApplicationInfo().icon;
				NotificationBuilder builder = new NotificationBuilder(getApplicationContext(), null);
				builder.notification.icon = iconId;
				builder.setContentTitle(getString(R.string.app_name));
				builder.setContentText("Running !");
				notificationBuilder = builder;
			}

			// From API 26 a background start must be a foreground service start. Older versions
			// use startService.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				getApplicationContext().startForegroundService(new Intent(getApplicationContext(), Downloading.class));
			}
			else {
				getApplicationContext().startService(new Intent(getApplicationContext(), Downloading.class));
			}

			// UNIQUE ID
			try {
				// A failure leaves androidId unchanged and is ignored.
				androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch(Exception e) {
			}

			// 개발자 기기 확인
			for (int i = 0; i < deviceIds.length; i++) {
				// Any matching entry sets the flag. The loop does not stop at the first match.
				if (androidId.equals(deviceIds[i])) {
					developerDevice = true;
				}
			}
			// A developer device gets a toast at startup.
			if (developerDevice) {
				messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0, "이 폰은 개발자 폰 입니다."));
			}

			// 인터넷 연결
			connectivityReceiver = new NetworkReceiver(getApplicationContext());
			// Registration errors are ignored. onDestroy handles a receiver that was never
			// registered in the same way.
			try {
				IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(connectivityReceiver, filter);
			} catch (Exception ignored) {
			}

			// Runs on its own thread named "ServerSetting".
			ServerSettingThread serverSettingThread = new ServerSettingThread(this, "ServerSetting");
			serverSettingThread.start();

			// Must be set before any vibrate call: onKeyDown, the file dialog and the developer
			// dialog all use it.
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

			// All handlers are created here, on the thread running setUpAndStart. Each handler
			// binds to that thread's Looper, so their messages run there even when worker threads
			// send them.
			exitHandler = new ExitHandler();
			firstRowsHandler = new DownloadHandler2();
			developerDialogHandler = new DeveloperDialogHandler();
			completionHandler = new ErrorHandler();
			lastRowHandler = new DownloadLastHandler();
			cancelHandler = new CancelHandler();
			progressHandler = new ProgressHandler();
			zipShareHandler = new DownloadHandler();
			spinnerHandler = new ProgressHandler2();
			dataHandler = new DataHandler();

			// Replaces any permission explanation layout with the map screen before the views
			// below are looked up.
			setContentView(R.layout.activity_maps);
			final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			Objects.requireNonNull(mapFragment);
			// Registering for the map must happen on the main thread, as the check enforces.
			if (Looper.getMainLooper() != Looper.myLooper()) {
				throw new IllegalStateException("getMapAsync must be called on the main thread.");
			}
			// With a delegate already present the callback is registered now. Otherwise the
			// activity waits in pendingCallbacks until the fragment creates one.
			MapFragmentDelegateHolder delegateHolder = mapFragment.delegateHolder;
			if (delegateHolder.delegate != null) {
				MapFragmentDelegate fragmentDelegate = (MapFragmentDelegate) delegateHolder.delegate;
				// A RemoteException while registering the callback is rethrown unchecked as
				// RuntimeRemoteException.
				try {
					fragmentDelegate.mapViewDelegate.getMapAsync(new MapReadyCallbackHolder(this));
				} catch (RemoteException e) {
					throw new RuntimeRemoteException(e);
				}
			} else {
				// 지도가 준비되면 호출되도록 대기열에 추가
				delegateHolder.pendingCallbacks.add(this);
			}

			// 영역지정
			android.view.Display display = ((android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The display size in pixels is read once. Later size changes are not picked up.
			android.graphics.Point size = new android.graphics.Point();
			display.getSize(size);
			// displayWidth and displayHeight hold the display width and height in pixels, and every
			// size and position below is derived from them.
			displayWidth = size.x;
			displayHeight = size.y;
			buttonSize = (int) (displayWidth * scaleFactor);

			// A fresh start always selects state 0, STL output and the 30 m resolution.
			downloadState = 0;
			displayMode = 0;
			resolutionIndex = 0;
			RelativeLayout.LayoutParams params;

			// ----- ㄱ.텍스트 정보 -----
			statusView = findViewById(R.id.statusArea);
			// The status panel is 95% of the width and 23% of the height, placed 2.5% from the
			// left and 1.5% from the top.
			params = new RelativeLayout.LayoutParams((int) (displayWidth * 0.95), (int) (displayHeight * 0.23));
			statusView.setLayoutParams(params);
			// The margins are set on the same params object, and applying it again is what puts
			// them into effect.
			params.setMargins((int) (displayWidth * 0.025), (int) (displayHeight * 0.015), 0, 0);
			statusView.setLayoutParams(params);
			statusView.setVisibility(View.GONE);

			// ----- ㄴ.해상도 선택 버튼 -----
			resolutionLabel = findViewById(R.id.resolution);
			resolutionLabel.setOnClickListener(new ResolutionClickListener(this));

			// Width buttonSize and height two thirds of it, centred at 10% of the width and 88% of
			// the height. With a 1080x2340 display and buttonSize 151, that is 151x100 pixels with
			// its top-left corner at (33, 2009).
			params = new RelativeLayout.LayoutParams(buttonSize, buttonSize * 2 / 3);
			resolutionLabel.setLayoutParams(params);
			// 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
			params.setMargins((int) (displayWidth * 0.1) - params.width / 2, (int) (displayHeight * 0.88) - params.height / 2, 0, 0);
			// A new params object is made for each control, so margins are not shared.
			resolutionLabel.setLayoutParams(params);
			resolutionLabel.setVisibility(View.GONE);
			// Shows the 30 m label for index 0.
			setResolution(resolutionIndex);

			// ----- ㄷ.시작 버튼 -----
			startButton = findViewById(R.id.start);
			startButton.setOnClickListener(new StartClickListener(this));

			// Width keeps the drawable's aspect ratio in integer arithmetic: buttonSize *
			// intrinsic width / intrinsic height. A 200x100 drawable with buttonSize 151 gives
			// 302x151.
			params = new RelativeLayout.LayoutParams(buttonSize * startButton.getDrawable().getIntrinsicWidth() / startButton.getDrawable().getIntrinsicHeight(), buttonSize);
			startButton.setLayoutParams(params);
			// 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
			params.setMargins((int) (displayWidth * 0.5) - params.width / 2, (int) (displayHeight * 0.895) - params.height / 2, 0, 0);
			// The start button and the download button share the spot centred at 50% width and
			// 89.5% height. updateState shows only one of them at a time.
			startButton.setLayoutParams(params);
			// Every control starts hidden, and updateState at the end decides which ones are
			// shown.
			startButton.setVisibility(View.GONE);

			// ----- ㄹ.다운로드 버튼 -----
			downloadButton = findViewById(R.id.download);
			downloadButton.setOnClickListener(new DownloadClickListener(this));

			// Same size rule as the start button.
			params = new RelativeLayout.LayoutParams(buttonSize * downloadButton.getDrawable().getIntrinsicWidth() / downloadButton.getDrawable().getIntrinsicHeight(), buttonSize);
			downloadButton.setLayoutParams(params);
			// 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
			params.setMargins((int) (displayWidth * 0.5) - params.width / 2, (int) (displayHeight * 0.895) - params.height / 2, 0, 0);
			// Placed on top of the start button's position. updateState shows only one of the two.
			downloadButton.setLayoutParams(params);
			downloadButton.setVisibility(View.GONE);

			// ----- ㅁ.다운로드 중지 버튼 -----
			cancelButton = findViewById(R.id.cancel);
			cancelButton.setOnClickListener(new CancelClickListener(this));

			// Centred at 70% of the width, on the same baseline as the other controls.
			params = new RelativeLayout.LayoutParams(buttonSize * cancelButton.getDrawable().getIntrinsicWidth() / cancelButton.getDrawable().getIntrinsicHeight(), buttonSize);
			cancelButton.setLayoutParams(params);
			// 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
			params.setMargins((int) (displayWidth * 0.7) - params.width / 2, (int) (displayHeight * 0.895) - params.height / 2, 0, 0);
			// Shown in states 1 and 2, so a download can be stopped from the screen.
			cancelButton.setLayoutParams(params);
			cancelButton.setVisibility(View.GONE);

			// ----- ㅂ.중앙 타겟 이미지 -----
			targetImage = findViewById(R.id.target);

			// The target image centres on the screen at 50% width and height, so it marks the map
			// centre in state 0.
			params = new RelativeLayout.LayoutParams(buttonSize * targetImage.getDrawable().getIntrinsicWidth() / targetImage.getDrawable().getIntrinsicHeight(), buttonSize);
			targetImage.setLayoutParams(params);
			// 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
			params.setMargins((int) (displayWidth * 0.5) - params.width / 2, (int) (displayHeight * 0.5) - params.height / 2, 0, 0);
			// Visible only in state 0.
			targetImage.setLayoutParams(params);
			targetImage.setVisibility(View.GONE);

			// ----- ㅅ.다운로드 받은 지형들 버튼 -----
			fileListButton = findViewById(R.id.downedzipmanager);
			fileListButton.setOnClickListener(new DownloadedZipClickListener(this));

			// Centred at 90% of the width.
			params = new RelativeLayout.LayoutParams(buttonSize * fileListButton.getDrawable().getIntrinsicWidth() / fileListButton.getDrawable().getIntrinsicHeight(), buttonSize);
			fileListButton.setLayoutParams(params);
			// 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
			params.setMargins((int) (displayWidth * 0.9) - params.width / 2, (int) (displayHeight * 0.895) - params.height / 2, 0, 0);
			fileListButton.setLayoutParams(params);
			// This is the only control left visible at setup, and updateState never changes it,
			// so it stays visible in every state.
			fileListButton.setVisibility(View.VISIBLE);

			// ----- ㅇ.STL 파일 버튼 -----
			stlButton = findViewById(R.id.file_stl);
			stlButton.setOnClickListener(new StlClickListener(this));

			// The STL, DXF and OBJ buttons all sit at 30% of the width. updateFileButtons keeps
			// exactly one of them visible in state 1.
			params = new RelativeLayout.LayoutParams(buttonSize * stlButton.getDrawable().getIntrinsicWidth() / stlButton.getDrawable().getIntrinsicHeight(), buttonSize);
			stlButton.setLayoutParams(params);
			// 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
			params.setMargins((int) (displayWidth * 0.3) - params.width / 2, (int) (displayHeight * 0.895) - params.height / 2, 0, 0);
			// Applies the STL button's size and position.
			stlButton.setLayoutParams(params);
			stlButton.setVisibility(View.GONE);

			// ----- ㅈ.DXF 파일 버튼 -----
			dxfButton = findViewById(R.id.file_dxf);
			dxfButton.setOnClickListener(new DxfClickListener(this));

			// Same position as the STL button.
			params = new RelativeLayout.LayoutParams(buttonSize * dxfButton.getDrawable().getIntrinsicWidth() / dxfButton.getDrawable().getIntrinsicHeight(), buttonSize);
			dxfButton.setLayoutParams(params);
			// 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
			params.setMargins((int) (displayWidth * 0.3) - params.width / 2, (int) (displayHeight * 0.895) - params.height / 2, 0, 0);
			dxfButton.setLayoutParams(params);
			dxfButton.setVisibility(View.GONE);

			// ----- ㅊ.OBJ 파일 버튼 -----
			objButton = findViewById(R.id.file_obj);
			objButton.setOnClickListener(new ObjClickListener(this));

			// Same position as the STL and DXF buttons.
			params = new RelativeLayout.LayoutParams(buttonSize * objButton.getDrawable().getIntrinsicWidth() / objButton.getDrawable().getIntrinsicHeight(), buttonSize);
			objButton.setLayoutParams(params);
			// 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
			params.setMargins((int) (displayWidth * 0.3) - params.width / 2, (int) (displayHeight * 0.895) - params.height / 2, 0, 0);
			objButton.setLayoutParams(params);
			objButton.setVisibility(View.GONE);

			// State 0 shows the target and start button and leaves the markers alone, which do not
			// exist yet at this point.
			updateState(downloadState, displayMode);
			return;
		}
		// 권한이 아직 모두 없으면 10초 뒤 메시지를 보냄
		permissionWaitHandler.removeCallbacksAndMessages(null);
		// Sending happens whether or not showPermissionExplanation ran. When the message fires,
		// ExitHandler closes the app.
		permissionWaitHandler.sendEmptyMessageDelayed(0, 10000L);
	}

	public final void requestStoragePermission(int requestCode) {

		// Runtime permission requests exist from API 23. Older versions grant at install, so both
		// flags are set and startup continues directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// Code 1 covers WRITE_EXTERNAL_STORAGE and sets hasWritePermission when it is already
			// granted. Code 2 covers READ_EXTERNAL_STORAGE and sets hasReadPermission. Any other
			// code returns without doing anything, and a missing permission returns after the
			// request without reaching checkPermissions.
			if (requestCode == 1) {
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					showPermissionExplanation();
					// The rationale result is not used, and the request below is always made.
					shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					return;
				}
				// Already granted, so no dialog appears and the chain moves on at once.
				hasWritePermission = true;
			} else if (requestCode == 2) {
				if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					showPermissionExplanation();
					shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
					return;
				}
				hasReadPermission = true;
			} else {
				return;
			}
			// Asks for the next missing permission, or finishes startup when both are held.
			checkPermissions();
		}
		else {
			// Both flags are set directly because no request is possible here.
			hasWritePermission = true;
			hasReadPermission = true;
			setUpAndStart();
		}
	}

	/**
	 * Only formats and flags are initialised here. Views, handlers and billing wait for
	 * setUpAndStart.
	 */
	public MapsActivity() {
		// distanceFormat, percentFormat and minutesFormat keep three, two and one decimal places
		// with at least one integer digit. distanceFormat turns 3.14159 into "3.142", and
		// percentFormat turns 0.5 into "0.50".
		// distanceFormat also writes the DXF numbers, so its decimal point is a point in every locale.
		distanceFormat = new DecimalFormat("#0.000", DecimalFormatSymbols.getInstance(Locale.US));
		// percentFormat and minutesFormat use the default locale's symbols, since they only appear
		// in the status text.
		percentFormat = new DecimalFormat("#0.00");
		minutesFormat = new DecimalFormat("#0.0");
		currentSku = "";
		explanationShown = false;
		hasWritePermission = false;
		hasReadPermission = false;
	}

	/**
	 * Turns the status HTML into styled text for statusView.
	 */
	public static Spanned fromHtml(String html) {
		// From API 24 the flags overload is used in legacy mode. Older versions use the
		// single-argument form.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
	}

	// 0: 대기, 1: 영역 선택, 2: 다운로드 중
	public void updateState(int state, int mode) {
		// Any state other than 0, 1 or 2 changes nothing. State 0 leaves the nine markers as they
		// are, while state 1 makes all nine draggable and visible and state 2 neither. All nine
		// must be assigned before state 1 or 2 is requested.
		if (state == 0) {
			// State 0: only the target and the start button appear among these controls.
			targetImage.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
			resolutionLabel.setVisibility(View.GONE);
			startButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			stlButton.setVisibility(View.GONE);
			dxfButton.setVisibility(View.GONE);
			objButton.setVisibility(View.GONE);
		} else if (state == 1) {
			// State 1: the status, resolution, download and cancel controls appear, plus one
			// file-type button, and all nine handles become visible and draggable.
			targetImage.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			resolutionLabel.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			// Picks which one of the three file buttons shows for this mode.
			updateFileButtons(mode);
			topLeftArea.setDraggable(true);
			topArea.setDraggable(true);
			topRightArea.setDraggable(true);
			leftArea.setDraggable(true);
			centerArea.setDraggable(true);
			rightArea.setDraggable(true);
			bottomLeftArea.setDraggable(true);
			bottomArea.setDraggable(true);
			bottomRightArea.setDraggable(true);
			topLeftArea.setVisible(true);
			topArea.setVisible(true);
			topRightArea.setVisible(true);
			leftArea.setVisible(true);
			centerArea.setVisible(true);
			rightArea.setVisible(true);
			bottomLeftArea.setVisible(true);
			bottomArea.setVisible(true);
			bottomRightArea.setVisible(true);
		} else if (state == 2) {
			// State 2: only the status and cancel controls remain, and the nine handles are hidden
			// and locked while rows are written.
			targetImage.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			resolutionLabel.setVisibility(View.GONE);
			startButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			stlButton.setVisibility(View.GONE);
			dxfButton.setVisibility(View.GONE);
			objButton.setVisibility(View.GONE);
			topLeftArea.setDraggable(false);
			topArea.setDraggable(false);
			topRightArea.setDraggable(false);
			leftArea.setDraggable(false);
			centerArea.setDraggable(false);
			rightArea.setDraggable(false);
			bottomLeftArea.setDraggable(false);
			bottomArea.setDraggable(false);
			bottomRightArea.setDraggable(false);
			topLeftArea.setVisible(false);
			topArea.setVisible(false);
			topRightArea.setVisible(false);
			leftArea.setVisible(false);
			centerArea.setVisible(false);
			rightArea.setVisible(false);
			bottomLeftArea.setVisible(false);
			bottomArea.setVisible(false);
			bottomRightArea.setVisible(false);
		}
	}

	/**
	 * Takes a resolution index from 0 to 5, and index 5 is 10m, out of ascending order. Any other
	 * value resets resolutionIndex to 0 and shows 30m. Only the label changes;
	 * resolutionMeters is left alone.
	 */
	public void setResolution(int index) {
		String label;
		// Index 0 returns early with the same label the fallback below uses.
		if (index == 0) {
			this.resolutionLabel.setText("Resolution\n30m");
			return;
		}
		if (index == 1) {
			label = "Resolution\n50m";
		} else if (index == 2) {
			label = "Resolution\n100m";
		} else if (index == 3) {
			label = "Resolution\n300m";
		} else if (index == 4) {
			label = "Resolution\n500m";
		} else {
			// Any value outside 0 to 5 also resets resolutionIndex, so later grid and label code
			// reads 0.
			if (index != 5) {
				this.resolutionIndex = 0;
				this.resolutionLabel.setText("Resolution\n30m");
				return;
			}
			label = "Resolution\n10m";
		}
		this.resolutionLabel.setText(label);
	}

	/**
	 * 0 shows the STL button, 1 the DXF button and 2 only the OBJ button. Any other value also
	 * resets displayMode to 0 and shows the STL button.
	 */
	public void updateFileButtons(int fileIndex) {
		// Each path leaves exactly one of the three buttons visible.
		if (fileIndex != 0) {
			if (fileIndex == 1) {
				this.stlButton.setVisibility(View.GONE);
				this.dxfButton.setVisibility(View.VISIBLE);
			} else {
				if (fileIndex == 2) {
					this.stlButton.setVisibility(View.GONE);
					this.dxfButton.setVisibility(View.GONE);
					this.objButton.setVisibility(View.VISIBLE);
					// Returns early so the OBJ button is not hidden again below.
					return;
				}
				displayMode = 0;
				this.stlButton.setVisibility(View.VISIBLE);
				this.dxfButton.setVisibility(View.GONE);
			}
		} else {
			this.stlButton.setVisibility(View.VISIBLE);
			this.dxfButton.setVisibility(View.GONE);
		}
		this.objButton.setVisibility(View.GONE);
	}

	/**
	 * Runs after updateBoundsFromMarker has moved the corner fields. It repositions every handle
	 * other than the dragged one, redraws the edges, refreshes the summary and redraws or
	 * collapses the two diagonals.
	 */
	public void onMarkerDrag(Marker marker) {
		ArrayList<LatLng> points = null;
		Polyline line = null;
		// For the center and the four corners, points is set to an empty list and line stays null,
		// so all four edges are redrawn below.
		if (marker.equals(this.centerArea)) {
			this.topLeftArea.setPosition(cornerA);
			this.topRightArea.setPosition(cornerB);
			this.bottomLeftArea.setPosition(bottomLeft);
			this.bottomRightArea.setPosition(bottomRight);
			// Each edge handle sits at the midpoint of its edge. With cornerA at (10.0, 20.0) and
			// cornerB at (10.0, 20.2), topArea goes to (10.0, 20.1).
			this.topArea.setPosition(new LatLng((cornerA.latitude + cornerB.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.leftArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + bottomLeft.longitude) / 2.0));
			this.rightArea.setPosition(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, (cornerB.longitude + bottomRight.longitude) / 2.0));
			this.bottomArea.setPosition(new LatLng((bottomLeft.latitude + bottomRight.latitude) / 2.0, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
			points = new ArrayList<>();
		} else if (marker.equals(this.topLeftArea)) {
			this.bottomLeftArea.setPosition(bottomLeft);
			this.topRightArea.setPosition(cornerB);
			// The center's latitude is halfway down the left edge and its longitude halfway along
			// the top edge.
			this.centerArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.topArea.setPosition(new LatLng((cornerA.latitude + cornerB.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.leftArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + bottomLeft.longitude) / 2.0));
			this.rightArea.setPosition(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, (cornerB.longitude + bottomRight.longitude) / 2.0));
			this.bottomArea.setPosition(new LatLng((bottomLeft.latitude + bottomRight.latitude) / 2.0, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
			points = new ArrayList<>();
		} else if (marker.equals(this.topRightArea)) {
			this.topLeftArea.setPosition(cornerA);
			this.bottomRightArea.setPosition(bottomRight);
			this.centerArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.topArea.setPosition(new LatLng((cornerA.latitude + cornerB.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.leftArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + bottomLeft.longitude) / 2.0));
			this.rightArea.setPosition(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, (cornerB.longitude + bottomRight.longitude) / 2.0));
			this.bottomArea.setPosition(new LatLng((bottomLeft.latitude + bottomRight.latitude) / 2.0, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
			points = new ArrayList<>();
		} else if (marker.equals(this.bottomLeftArea)) {
			this.topLeftArea.setPosition(cornerA);
			this.bottomRightArea.setPosition(bottomRight);
			this.centerArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.topArea.setPosition(new LatLng((cornerA.latitude + cornerB.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.leftArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + bottomLeft.longitude) / 2.0));
			this.rightArea.setPosition(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, (cornerB.longitude + bottomRight.longitude) / 2.0));
			this.bottomArea.setPosition(new LatLng((bottomLeft.latitude + bottomRight.latitude) / 2.0, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
			points = new ArrayList<>();
		} else if (marker.equals(this.bottomRightArea)) {
			this.topRightArea.setPosition(cornerB);
			this.bottomLeftArea.setPosition(bottomLeft);
			this.centerArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.topArea.setPosition(new LatLng((cornerA.latitude + cornerB.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.leftArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + bottomLeft.longitude) / 2.0));
			this.rightArea.setPosition(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, (cornerB.longitude + bottomRight.longitude) / 2.0));
			this.bottomArea.setPosition(new LatLng((bottomLeft.latitude + bottomRight.latitude) / 2.0, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
			points = new ArrayList<>();
		} else if (marker.equals(this.topArea)) {
			this.topRightArea.setPosition(cornerB);
			this.topLeftArea.setPosition(cornerA);
			this.centerArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			// After a top or bottom drag, the side handles keep their corner's longitude instead
			// of the mean of two longitudes.
			this.rightArea.setPosition(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, cornerB.longitude));
			this.leftArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, cornerA.longitude));
			// A top or bottom drag moves three edges: both sides here and its own edge through
			// line below.
			points = new ArrayList<>();
			points.add(cornerB);
			points.add(bottomRight);
			this.lineBD.setPoints(points);
			points.clear();
			points.add(cornerA);
			points.add(bottomLeft);
			this.lineAC.setPoints(points);
			points.clear();
			points.add(cornerA);
			points.add(cornerB);
			// lineAB receives the final points list at the end of the method.
			line = this.lineAB;
		} else if (marker.equals(this.bottomArea)) {
			this.bottomRightArea.setPosition(bottomRight);
			this.bottomLeftArea.setPosition(bottomLeft);
			this.centerArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.rightArea.setPosition(new LatLng((cornerB.latitude + bottomRight.latitude) / 2.0, cornerB.longitude));
			this.leftArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, cornerA.longitude));
			points = new ArrayList<>();
			points.add(cornerB);
			points.add(bottomRight);
			this.lineBD.setPoints(points);
			points.clear();
			points.add(cornerA);
			points.add(bottomLeft);
			this.lineAC.setPoints(points);
			points.clear();
			points.add(bottomLeft);
			points.add(bottomRight);
			line = this.lineCD;
		} else if (marker.equals(this.leftArea)) {
			this.bottomLeftArea.setPosition(bottomLeft);
			this.topLeftArea.setPosition(cornerA);
			this.centerArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			// After a left or right drag, the top and bottom handles take cornerB's and
			// bottomLeft's latitudes.
			this.topArea.setPosition(new LatLng(cornerB.latitude, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.bottomArea.setPosition(new LatLng(bottomLeft.latitude, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
			points = new ArrayList<>();
			points.add(cornerA);
			points.add(cornerB);
			this.lineAB.setPoints(points);
			points.clear();
			points.add(bottomLeft);
			points.add(bottomRight);
			this.lineCD.setPoints(points);
			points.clear();
			points.add(cornerA);
			points.add(bottomLeft);
			// lineAC, the dragged edge, receives the final points list at the end of the method.
			line = this.lineAC;
		} else if (marker.equals(this.rightArea)) {
			this.bottomRightArea.setPosition(bottomRight);
			this.topRightArea.setPosition(cornerB);
			this.centerArea.setPosition(new LatLng((cornerA.latitude + bottomLeft.latitude) / 2.0, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.topArea.setPosition(new LatLng(cornerB.latitude, (cornerA.longitude + cornerB.longitude) / 2.0));
			this.bottomArea.setPosition(new LatLng(bottomLeft.latitude, (bottomLeft.longitude + bottomRight.longitude) / 2.0));
			points = new ArrayList<>();
			points.add(cornerA);
			points.add(cornerB);
			this.lineAB.setPoints(points);
			points.clear();
			points.add(bottomLeft);
			points.add(bottomRight);
			this.lineCD.setPoints(points);
			points.clear();
			points.add(cornerB);
			points.add(bottomRight);
			line = this.lineBD;
		}
		// points stays null when the dragged marker is none of the nine, so no line is touched,
		// but updateProgress still runs.
		if (points != null) {
			if (line == null) {
				// A corner or the center moved: redraw all four edges
				points.add(cornerA);
				points.add(bottomLeft);
				this.lineAC.setPoints(points);
				points.clear();
				points.add(cornerA);
				points.add(cornerB);
				this.lineAB.setPoints(points);
				points.clear();
				points.add(cornerB);
				points.add(bottomRight);
				this.lineBD.setPoints(points);
				points.clear();
				points.add(bottomLeft);
				points.add(bottomRight);
				line = this.lineCD;
			}
			// Draws the last edge: the dragged side for an edge handle, or lineCD for a corner or
			// the center.
			line.setPoints(points);
		}
		// Recomputes the grid and isFirstRun for the new corners, which the diagonal choice below
		// reads.
		updateProgress(0, 0);
		// An area too big to price is crossed out by both diagonals, from cornerA to bottomRight
		// and from cornerB to bottomLeft.
		if (!this.isFirstRun) {
			// Each diagonal gets a fresh list holding its two end corners.
			ArrayList<LatLng> diagonalPoints = new ArrayList<>();
			diagonalPoints.add(cornerA);
			diagonalPoints.add(bottomRight);
			this.diagonalAD.setPoints(diagonalPoints);
			diagonalPoints.clear();
			diagonalPoints.add(cornerB);
			diagonalPoints.add(bottomLeft);
			this.diagonalBC.setPoints(diagonalPoints);
			return;
		}
		// Collapse both diagonals to single points
		ArrayList<LatLng> initPoints = new ArrayList<>();
		initPoints.add(cornerA);
		initPoints.add(cornerA);
		this.diagonalAD.setPoints(initPoints);
		initPoints.clear();
		initPoints.add(cornerB);
		initPoints.add(cornerB);
		this.diagonalBC.setPoints(initPoints);
	}

	/**
	 * Starts the app: stores the context and messageHandler, picks the storage root, and begins
	 * the permission chain.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used later for the billing client and for inflating the dialog title.
		this.context = getApplicationContext();
		// Created before checkPermissions, because later billing and permission paths post to it.
		messageHandler = new MessageHandler();
		// From API 29 the files go to the app's own external directory rather than the shared
		// storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			externalStoragePath = getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
		}
		// Starts the permission chain: write, then read storage, then setUpAndStart.
		checkPermissions();
	}

	/**
	 * Home and back either quit at once or, during a download, ask before cancelling it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys are swallowed by returning true.
		if (keyCode != KeyEvent.KEYCODE_HOME && keyCode != KeyEvent.KEYCODE_BACK) {
			return (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ? true : super.onKeyDown(keyCode, event);
		}
		// Outside state 2, back ends the whole process through onDestroy.
		if (downloadState != 2) {
			onDestroy();
			return true;
		}
		// During a download the phone vibrates first, then a confirmation dialog appears.
		vibrator.vibrate(resolutionMeters);
		String yes = getResources().getString(R.string.Yes);
		String no = getResources().getString(R.string.No);
		// No keeps the download running. Yes cancels it.
		new AlertDialog.Builder(this).setTitle("Stop download").setMessage("Are you sure you want to stop downloading?").setPositiveButton(yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Message 0 is a failed end, so CancelHandler deletes the partial file.
				MapsActivity.cancelHandler.sendEmptyMessage(0);
			}
		}).setNegativeButton(no, null).show();
		return true;
	}

	/**
	 * Receives the result of each storage request and either continues the chain or explains the
	 * denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 is write and 2 is read storage; other codes are ignored. An empty grantResults, as
		// on a cancelled request, counts as denied.
		if (requestCode != 1) {
			if (requestCode != 2) {
				return;
			}
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.hasReadPermission = true;
				checkPermissions();
				return;
			}
		} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			this.hasWritePermission = true;
			checkPermissions();
			return;
		}
		// A denial shows the explanation and a toast. The request is not repeated here, and the
		// explanation countdown keeps running.
		showPermissionExplanation();
		// The short toast shows the RequestAlertPermission text.
		Toast.makeText(getApplicationContext(), getString(R.string.RequestAlertPermission), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Write storage is always asked first, and read storage only once write is granted.
	 * setUpAndStart runs only with both.
	 */
	public final void checkPermissions() {
		int requestCode;
		if (this.hasWritePermission) {
			if (this.hasReadPermission) {
				setUpAndStart();
				return;
			}
			requestCode = 2;
		} else {
			requestCode = 1;
		}
		// Code 1 asks for write access and code 2 for read access.
		requestStoragePermission(requestCode);
	}

	/**
	 * The first call sets explanationShown, creates permissionWaitHandler and shows the explanation layout. Later
	 * calls drop the pending message, so the countdown restarts instead of stacking.
	 */
	public final void showPermissionExplanation() {
		if (!this.explanationShown) {
			this.explanationShown = true;
			this.permissionWaitHandler = new ExitHandler();
			setContentView(R.layout.permissionexplain);
		} else {
			this.permissionWaitHandler.removeCallbacksAndMessages(null);
		}
		// 10000 ms later ExitHandler finishes and exits, unless setUpAndStart has cleared the
		// queue by then.
		this.permissionWaitHandler.sendEmptyMessageDelayed(0, 10000L);
	}

	/**
	 * Starts the file download once a purchase or the developer choice matches the product.
	 */
	public void onPurchaseMatched(String sku) {
		System.out.println("&& bp StartPurchasedItemDownloading ID=" + sku);
		this.lastMessage = sku;
		// DownloadHandler2 creates the file and writes the first strip on its own thread.
		this.firstRowsHandler.sendEmptyMessage(0);
		downloadState = 2;
		updateState(2, displayMode);
	}

	/**
	 * Shows the summary of the selected area in the status view.
	 * mode 0: measures the area and derives the grid, 1: download started,
	 * 2: download in progress at the given row, 3: download finished.
	 */
	public void updateProgress(int mode, int row) {
		// Every update first drops all pending toasts, so a queued message can disappear if
		// progress updates follow it quickly.
		messageHandler.removeCallbacksAndMessages(null);
		StringBuilder builder;
		// Cases 1 to 3 read widthMeters, heightMeters and minimumSignal without recomputing them,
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
				// distanceBetween puts the metres in distance[0]. Width is measured along the top
				// edge from cornerA to cornerB.
				Location.distanceBetween(cornerA.latitude, cornerA.longitude, cornerB.latitude, cornerB.longitude, distance);
				builder.append("Width ( ");
				// Shown in km with three decimals, so 3456.7 m appears as "3.457".
				builder.append(this.distanceFormat.format(distance[0] / 1000.0F));
				builder.append(" km ),");
				float width = distance[0];
				// widthMeters holds the measured width in metres, and heightMeters holds the
				// height. Cases 1 to 3 display these stored values instead of measuring again.
				this.widthMeters = width;
				// Height is measured along the left edge, from cornerA to bottomLeft.
				Location.distanceBetween(cornerA.latitude, cornerA.longitude, bottomLeft.latitude, bottomLeft.longitude, distance);
				builder.append("Height ( ");
				builder.append(this.distanceFormat.format(distance[0] / 1000.0F));
				builder.append(" km )<br>");
				float height = distance[0];
				this.heightMeters = height;
				// Derive the sampling grid for the chosen resolution
				if(this.resolutionIndex == 0) {
					builder.append("Resolution ( <font color=\"yellow\">30m×30m</font> ), ");
					// For 3000 m by 2000 m at 30 m: gridHeight = 66, columnCount = 100, and the
					// point count is 101 * 67 = 6767, one more sample than interval in each
					// direction.
					gridHeight = (int)(this.heightMeters / 30.0D);
					latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
					columnCount = (int)(this.widthMeters / 30.0D);
					gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
					// Floats are used here with the same truncation, so for any cell size the
					// count equals (columnCount+1) * (gridHeight+1) up to rounding.
					this.minimumSignal = (int)(width / 30.0F + 1.0F) * (int)(height / 30.0F + 1.0F);
					builder.append("No of Points ( ");
					builder.append(this.minimumSignal);
					builder.append(" )<br>");
				} else if(this.resolutionIndex == 1) {
					builder.append("Resolution ( <font color=\"yellow\">50m×50m</font> ), ");
					gridHeight = (int)(this.heightMeters / 50.0D);
					latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
					columnCount = (int)(this.widthMeters / 50.0D);
					gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
					this.minimumSignal = (int)(width / 50.0F + 1.0F) * (int)(height / 50.0F + 1.0F);
					builder.append("No of Points ( ");
					builder.append(this.minimumSignal);
					builder.append(" )<br>");
				} else if(this.resolutionIndex == 2) {
					builder.append("Resolution ( <font color=\"yellow\">100m×100m</font> ), ");
					gridHeight = (int)(this.heightMeters / 100.0D);
					latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
					columnCount = (int)(this.widthMeters / 100.0D);
					gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
					this.minimumSignal = (int)(width / 100.0F + 1.0F) * (int)(height / 100.0F + 1.0F);
					builder.append("No of Points ( ");
					builder.append(this.minimumSignal);
					builder.append(" )<br>");
				} else if(this.resolutionIndex == 3) {
					builder.append("Resolution ( <font color=\"yellow\">300m×300m</font> ), ");
					gridHeight = (int)(this.heightMeters / 300.0D);
					latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
					columnCount = (int)(this.widthMeters / 300.0D);
					gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
					this.minimumSignal = (int)(width / 300.0F + 1.0F) * (int)(height / 300.0F + 1.0F);
					builder.append("No of Points ( ");
					builder.append(this.minimumSignal);
					builder.append(" )<br>");
				} else if(this.resolutionIndex == 4) {
					builder.append("Resolution ( <font color=\"yellow\">500m×500m</font> ), ");
					gridHeight = (int)(this.heightMeters / 500.0D);
					latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
					columnCount = (int)(this.widthMeters / 500.0D);
					gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
					this.minimumSignal = (int)(width / 500.0F + 1.0F) * (int)(height / 500.0F + 1.0F);
					builder.append("No of Points ( ");
					builder.append(this.minimumSignal);
					builder.append(" )<br>");
				} else if(this.resolutionIndex == 5) {
					builder.append("Resolution ( <font color=\"yellow\">10m×10m</font> ), ");
					gridHeight = (int)(this.heightMeters / 10.0D);
					latStep = (cornerA.latitude - bottomLeft.latitude) / (double)gridHeight;
					columnCount = (int)(this.widthMeters / 10.0D);
					gridSpacing = (cornerB.longitude - cornerA.longitude) / (double)columnCount;
					this.minimumSignal = (int)(width / 10.0F + 1.0F) * (int)(height / 10.0F + 1.0F);
					builder.append("No of Points ( ");
					builder.append(this.minimumSignal);
					builder.append(" )<br>");
				}

				// The tier bounds are the same as in getProductCode, so the shown price matches
				// the product that will be bought. 6767 points falls under 112000 and shows 1 USD.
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
					// From 4001000 points up there is no tier. At 500 m, the coarsest cell, the
					// user is told to shrink the area; at every other size, to lower the
					// resolution.
					this.isFirstRun = false;
					builder.append("<font color=\"red\">Decreasing the resolution for too big file.</font>");
				} else {
					this.isFirstRun = false;
					builder.append("<font color=\"red\">Select smaller area for too big file.</font>");
				}

				// Only 1 and 2 name DXF and OBJ. Any other value is shown as STL.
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
			// Modes 1 to 3 show the stored width, height and point count without measuring again.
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
				// Metres are divided by 1000 for km, as in mode 0.
				builder.append(this.distanceFormat.format(this.widthMeters / 1000.0D));
				builder.append(" km ),");
				builder.append("Height ( ");
				builder.append(this.distanceFormat.format(this.heightMeters / 1000.0D));
				builder.append(" km )<br>");
				// These helpers repeat mode 0's text without recomputing the grid.
				appendResolution(builder);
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
				builder.append(this.distanceFormat.format(this.widthMeters / 1000.0D));
				builder.append(" km ),");
				builder.append("Height ( ");
				builder.append(this.distanceFormat.format(this.heightMeters / 1000.0D));
				builder.append(" km )<br>");
				appendResolution(builder);
				appendPrice(builder);
				appendFileType(builder);
				System.out.println("&& progress Update_StatusAreaText " + row + " Hp=" + gridHeight);
				builder.append("<br> (Downloading <font color=\"red\">");
				// Percent done is 100 * row / gridHeight. Row 33 of 66 shows "50.00".
				builder.append(this.percentFormat.format(100.0D * (double)row / (double)gridHeight));
				builder.append(" %</font>)");

				// Every tenth row the remaining time is re-estimated from the last ten rows
				if(row % 10 == 1) {
					long now = System.currentTimeMillis();
					// Row 1 starts the clock, and rows 11, 21 and so on each close a ten-row
					// window.
					if(row == 1) {
						this.lastUpdateTime = now;
					} else {
						// The time since the last window start is converted to seconds, and the
						// clock restarts for the next window.
						this.tenRowSeconds = (double)(now - this.lastUpdateTime) / 1000.0D;
						this.lastUpdateTime = System.currentTimeMillis();
						// An remainingMinutes of 0 means no estimate yet. After that a new estimate
						// replaces it only when it is smaller, so the shown remaining time never
						// goes up.
						if(this.remainingMinutes != 0.0D) {
							if(this.remainingMinutes > (double)(gridHeight - row) / 10.0D * this.tenRowSeconds / 60.0D) {
								this.remainingMinutes = (double)(gridHeight - row) / 10.0D * this.tenRowSeconds / 60.0D;
							}
						} else {
							// Minutes left = rows remaining / 10 * seconds per ten rows / 60. With
							// gridHeight 66, row 21 and a 40 s window that is 45 / 10 * 40 / 60 =
							// 3.0 minutes.
							this.remainingMinutes = (double)(gridHeight - row) / 10.0D * this.tenRowSeconds / 60.0D;
						}

						builder.append(" [Remaining time : <font color=\"red\">");
						builder.append(this.minutesFormat.format(this.remainingMinutes));
						builder.append(" min</font>]");
					}
				} else if(row > 10) {
					// Rows beyond 10 that close no window show the last estimate. Rows 2 to 10
					// show none yet.
					builder.append(" [Remaining time : <font color=\"red\">");
					builder.append(this.minutesFormat.format(this.remainingMinutes));
					builder.append(" min</font>]");
				}

				// Mode 2 sets the text here and returns before the shared setText at the end.
				this.statusView.setText(fromHtml(builder.toString()));
				// The handle from the previous call is acted on before it is overwritten below, so
				// downloadOverlay always holds the latest shape.
				if(this.downloadOverlay != null) {
					this.downloadOverlay.remove();
				}

				PolygonOptions polygonOptions = new PolygonOptions();
				// The ring runs from the bottom edge up to the latitude of the current row, across
				// the full longitude span. It covers the rows downloaded so far, and its last point
				// repeats the first to close it.
				polygonOptions.add(new LatLng[]{
						new LatLng(bottomLeft.latitude, cornerB.longitude),
						new LatLng(bottomLeft.latitude + latStep * (double)row, cornerB.longitude),
						new LatLng(bottomLeft.latitude + latStep * (double)row, cornerA.longitude),
						new LatLng(bottomLeft.latitude, cornerA.longitude),
						new LatLng(bottomLeft.latitude, cornerB.longitude)});
				polygonOptions.strokeColor(Color.RED);
				polygonOptions.fillColor(ContextCompat.getColor(this, R.color.bluetrens50));
				// The new shape is kept so the next update, mode 3 or a cancel can remove it.
				this.downloadOverlay = this.googleMap.addPolygon(polygonOptions);
				return;
			// Mode 3 shows completion with no percentage and removes the progress shape.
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
				builder.append(this.distanceFormat.format(this.widthMeters / 1000.0D));
				builder.append(" km ),");
				builder.append("Height ( ");
				builder.append(this.distanceFormat.format(this.heightMeters / 1000.0D));
				builder.append(" km )<br>");
				appendResolution(builder);
				appendPrice(builder);
				appendFileType(builder);
				builder.append("<br> (Downloading <font color=\"red\">Completion !!!</font> )");
				this.statusView.setText(fromHtml(builder.toString()));
				if(this.downloadOverlay != null) {
					this.downloadOverlay.remove();
				}

				// The text is already set, so the shared setText below is skipped.
				return;
			// Any other mode changes nothing, but the pending toasts were already dropped above.
			default:
				return;
		}

		this.statusView.setText(fromHtml(builder.toString()));
	}

	/**
	 * Same labels as updateProgress mode 0. The point count shown is the stored value.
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
			// An index outside 0 to 5 adds neither the label nor the point count.
			return;
		}

		builder.append("No of Points ( ");
		builder.append(this.minimumSignal);
		builder.append(" )<br>");
	}

	// Appends the price tier; an oversized grid gets no price and clears isFirstRun
	private void appendPrice(StringBuilder builder) {
		// The tiers match getProductCode: 161000 points shows 3 USD and buys p00251_030usd, while
		// 160999 shows 2 USD.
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
	 * Adds the file type. Any displayMode other than 1 or 2 reads as STL.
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

	// Keeps a moved marker inside the latitude limits and moves the selection corners with it
	public void updateBoundsFromMarker(Marker marker) {
		// Every handle except the center is clamped to the ±82.5 latitude band.
		if (!marker.equals(centerArea)) {
			if (marker.getPosition().latitude > 82.5) {
				marker.setPosition(new LatLng(82.5, marker.getPosition().longitude));
			} else if (marker.getPosition().latitude < -82.5) {
				marker.setPosition(new LatLng(-82.5, marker.getPosition().longitude));
			}
		} else {
			// The center is clamped so that the whole box stays in the band. A 2-degree-tall box
			// dragged to 82.0 would reach 83.0, so the center is set back to 81.5.
			double halfHeight = Math.abs(cornerA.latitude - bottomLeft.latitude) / 2.0;
			if (marker.getPosition().latitude + halfHeight > 82.5) {
				marker.setPosition(new LatLng(82.5 - halfHeight, marker.getPosition().longitude));
			} else if (marker.getPosition().latitude - halfHeight < -82.5) {
				marker.setPosition(new LatLng(halfHeight + -82.5, marker.getPosition().longitude));
			}
		}
		if (marker.equals(centerArea)) {
			// Shift all corners by the distance the center moved
			double deltaLat = (cornerA.latitude + bottomLeft.latitude) / 2.0 - marker.getPosition().latitude;
			double deltaLng = (cornerA.longitude + cornerB.longitude) / 2.0 - marker.getPosition().longitude;
			cornerA = new LatLng(cornerA.latitude - deltaLat, cornerA.longitude - deltaLng);
			cornerB = new LatLng(cornerB.latitude - deltaLat, cornerB.longitude - deltaLng);
			bottomLeft = new LatLng(bottomLeft.latitude - deltaLat, bottomLeft.longitude - deltaLng);
			bottomRight = new LatLng(bottomRight.latitude - deltaLat, bottomRight.longitude - deltaLng);
		} else if (marker.equals(topLeftArea)) {
			// A corner drag moves its own corner and passes its latitude to the horizontal
			// neighbour and its longitude to the vertical neighbour, keeping the box rectangular
			// in degrees.
			cornerA = new LatLng(topLeftArea.getPosition().latitude, topLeftArea.getPosition().longitude);
			bottomLeft = new LatLng(bottomLeft.latitude, topLeftArea.getPosition().longitude);
			cornerB = new LatLng(topLeftArea.getPosition().latitude, cornerB.longitude);
		} else if (marker.equals(topRightArea)) {
			cornerB = new LatLng(topRightArea.getPosition().latitude, topRightArea.getPosition().longitude);
			bottomRight = new LatLng(bottomRight.latitude, topRightArea.getPosition().longitude);
			cornerA = new LatLng(topRightArea.getPosition().latitude, cornerA.longitude);
		} else if (marker.equals(bottomLeftArea)) {
			bottomLeft = new LatLng(bottomLeftArea.getPosition().latitude, bottomLeftArea.getPosition().longitude);
			cornerA = new LatLng(cornerA.latitude, bottomLeftArea.getPosition().longitude);
			bottomRight = new LatLng(bottomLeftArea.getPosition().latitude, bottomRight.longitude);
		} else if (marker.equals(bottomRightArea)) {
			bottomRight = new LatLng(bottomRightArea.getPosition().latitude, bottomRightArea.getPosition().longitude);
			cornerB = new LatLng(cornerB.latitude, bottomRightArea.getPosition().longitude);
			bottomLeft = new LatLng(bottomRightArea.getPosition().latitude, bottomLeft.longitude);
		} else if (marker.equals(topArea)) {
			// A top drag changes only the top latitude. Longitudes are untouched.
			cornerA = new LatLng(topArea.getPosition().latitude, cornerA.longitude);
			cornerB = new LatLng(topArea.getPosition().latitude, cornerB.longitude);
		} else if (marker.equals(bottomArea)) {
			// A bottom drag rebuilds both bottom corners from the top corners' longitudes.
			bottomLeft = new LatLng(bottomArea.getPosition().latitude, cornerA.longitude);
			bottomRight = new LatLng(bottomArea.getPosition().latitude, cornerB.longitude);
		} else if (marker.equals(leftArea)) {
			// Side drags change only longitudes, and never clamp them.
			cornerA = new LatLng(cornerA.latitude, leftArea.getPosition().longitude);
			bottomLeft = new LatLng(bottomLeft.latitude, leftArea.getPosition().longitude);
		} else if (marker.equals(rightArea)) {
			cornerB = new LatLng(cornerA.latitude, rightArea.getPosition().longitude);
			bottomRight = new LatLng(bottomLeft.latitude, rightArea.getPosition().longitude);
		}
	}

	//file type entry for the download dialog
	public class FileType {
		public final String label;
		public final int iconResId;

		public FileType(String label, int iconResId) {
			this.label = label;
			this.iconResId = iconResId;
		}

		@Override
		public String toString() {
			// ArrayAdapter shows this text in each row.
			return label;
		}
	}

	/**
	 * Lets the user pick STL, DXF or OBJ. The chosen row index becomes displayMode directly, so
	 * the array order must stay 0 STL, 1 DXF, 2 OBJ.
	 */
	public void showFileTypeDialog() {
		vibrator.vibrate(resolutionMeters);
		// This order matches the displayMode values used across the class.
		final FileType[] fileTypes = new FileType[]{
				new FileType("STL", R.drawable.file_stl),
				new FileType("DXF", R.drawable.file_dxf),
				new FileType("OBJ", R.drawable.file_obj)
		};
		// Each row is the framework's dialog item with an icon placed to the left of its text.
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

				// 5 dp of padding converted to pixels and rounded. Density 3.0 gives (int)(15 +
				// 0.5) = 15.
				tv.setCompoundDrawablePadding(
						(int) (5 * getResources().getDisplayMetrics().density + 0.5f)
				);
				// The current choice is drawn in pink and the others in black. The colour is reset
				// on every getView because rows may be reused.
				if (displayMode==position)
				tv.setTextColor(ContextCompat.getColor(context, R.color.gps_pink));
				else
				tv.setTextColor(ContextCompat.getColor(context, R.color.black));
				return v;
			}
		};
		String title = getString(R.string.select_downloading_file_type);
		@SuppressLint("RestrictedApi") View titleView= View.inflate(context,R.layout.alert_dlg_title, null);
		TextView titleTextView = titleView.findViewById(R.id.alertTitle);
		titleTextView.setText(title);

		// The custom title view replaces the dialog's default title.
		new AlertDialog.Builder(this)
				.setCustomTitle(titleView)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						vibrator.vibrate(resolutionMeters);
						// The new type updates the visible button and the summary text straight
						// away.
						displayMode = which;
						updateFileButtons(displayMode);
						updateProgress(0, 0);
					}
				})
				.show();
	}
	//handler for toasts: 101 short, 102 long
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// What 101 shows a short toast and 102 a long one. Any other what is ignored.
			switch (msg.what) {
				case 101: {
					Toast toast = null;
					switch (msg.arg1) {
						case 1:
							// arg1 1 takes the text from obj, which must be a String.
							toast = Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT);
							break;
						case 2:
							// arg1 2 takes a string resource id from arg2. Any other arg1 shows
							// nothing.
							toast = Toast.makeText(getApplicationContext(), getString(msg.arg2), Toast.LENGTH_SHORT);
							break;
					}
					if (toast != null) toast.show();
					break;
				}
				// Same choices as 101, with the long duration.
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
	//maps a pixel count to a purchase product id
	public String  getProductCode(int pixel) {
		// Anything under 112000 points, including the initial -100, maps to this first product.
		String productCode="p00112_010usd";
		// Each tier's upper bound is exclusive. A count of 4001000 or more matches no tier and
		// keeps the first id.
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

	/** Downloads the next grid row and finishes the STL, DXF or OBJ file. */
	public class DownloadLastHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// arg1 1 makes the spinner show the zip wait text while the last strip is written.
			spinnerHandler.sendMessage(spinnerHandler.obtainMessage(1, 1, 0, ""));
			System.out.println("&& progress DownloadLast Thread");

			// The last strip is written off the main thread because it fetches a row from the
			// network and writes to the file.
			new Thread("DownloadLast") {
				@Override
				public void run() {
					try {

						// The same displayMode that chose the file in DownloadHandler2 chooses the
						// writer here. A different value cancels the download.
						switch (displayMode) { // execution value

						case 0: // STL
							// B and C are reset so the bottom face uses this last row's ends,
							// which the column loop sets.
							pointBX = 0.0;
							pointBY = 0.0;
							pointCX = 0.0;
							pointCY = 0.0;

							// Shift the current row into the previous-row arrays before the fetch
							// overwrites elevations. Latitude and longitude are copied into the
							// existing previousLocations objects, so previousLocations[0..columnCount] must all
							// be non-null.
							for (int i = 0; i <= columnCount; i++) {

								// copy locations into previousLocations
								previousLocations[i].setLatitude(locations[i].getLatitude());
								previousLocations[i].setLongitude(locations[i].getLongitude());
								previousElevations[i] = elevations[i];
								previousRowX[i] = rowX[i];
								previousRowY[i] = rowY[i];
							}

							// Start the next row at the shifted latitude
							locations[0] = new Location("");
							// The new row keeps the west-edge longitude and moves one latStep
							// north of the previous row.
							locations[0].setLongitude(previousLocations[0].getLongitude());
							locations[0].setLatitude(previousLocations[0].getLatitude() + latStep);

							// Asks for columnCount+1 samples from the new row's west point, spaced
							// gridSpacing degrees apart.
							elevationReply = Downloading.fetchElevation(locations[0].getLatitude(),
									locations[0].getLongitude(), gridSpacing, columnCount);

							// Elevation values from the reply
							StringTokenizer stringTokenizer = new StringTokenizer(elevationReply, "|");
							// The reply must hold at least columnCount+1 '|'-separated numbers.
							// Fewer tokens throw NoSuchElementException and a bad number throws
							// NumberFormatException. Either one is caught below, cancels the
							// download and skips the three closing messages.
							for (int i = 0; i <= columnCount; i++) {
								elevations[i] = Float.parseFloat(stringTokenizer.nextToken());
								// An elevation of exactly 0 becomes 0.1, while negative values
								// pass unchanged.
								if (elevations[i] == 0)	elevations[i] += 0.1F;
							}

							// 0th face rendering
							rowX[0] = previousRowX[0];
							// rowY[0] grows by the ground distance between the two western
							// samples, which is the row spacing in metres.
							rowY[0] = previousRowY[0] + previousLocations[0].distanceTo(locations[0]);

							// start wall, 1st triangle: normal, then 3 vertexes
							writeLittleEndianFloat(MapsActivity.this, stlStream,
									(rowY[0] - previousRowY[0]) * previousElevations[0]);
							// The start wall closes the west side of the strip from z 0 to the
							// surface. Its normal is only along x, scaled by row spacing times
							// elevation: 30 m at 100 m gives (3000, 0, 0).
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowX[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowY[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, previousElevations[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowX[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowY[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							// The two zero bytes end a 50-byte binary STL record: 12 little-endian
							// floats (normal, then three vertices) plus this attribute count.
							// stlTriangleCount must rise exactly once per record.
							stlStream.write(new byte[2]); // Attribute byte count
							stlTriangleCount++;

							// start wall, 2nd triangle
							writeLittleEndianFloat(MapsActivity.this, stlStream,
									(previousRowY[0] - rowY[0]) * -elevations[0]);
							// The second start-wall triangle uses the new row's elevation for the
							// normal's scale.
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowX[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowY[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, previousElevations[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							stlStream.write(new byte[2]); // Attribute byte count
							stlTriangleCount++;

							// Each pass covers the cell between samples i-1 and i of the two rows:
							// two top triangles, two wall triangles, and two end-wall triangles on
							// the last pass.
							for (int i = 1; i <= columnCount; i++) {

								// B takes the values at index 0 when i is 1, and C takes index
								// columnCount on the last pass, once that point of the new row is
								// placed, also when both are the same pass. With columnCount 0 the
								// loop is skipped and B and C both stay 0.
								if (i == 1) {
									pointBX = rowX[i - 1];
									pointBY = rowY[i - 1];
								}

								// next grid point along the East-West line
								locations[i] = new Location("");
								// The next sample keeps the latitude and adds gridSpacing degrees
								// of longitude.
								locations[i].setLatitude(locations[i - 1].getLatitude());
								locations[i].setLongitude(locations[i - 1].getLongitude() + gridSpacing);

								// rowX adds the measured distance to the previous sample. Samples
								// 30.1 m apart give 0, 30.1, 60.2 and so on.
								rowX[i] = rowX[i - 1] + locations[i - 1].distanceTo(locations[i]);
								rowY[i] = rowY[i - 1];
								// The last sample of this final row becomes corner C of the bottom
								// face.
								if (i == columnCount) {
									pointCX = rowX[i];
									pointCY = rowY[i];
								}

								// top surface, 1st triangle
								writeLittleEndianFloat(MapsActivity.this, stlStream, (rowY[i - 1] - previousRowY[i - 1])
										* -(previousElevations[i] - previousElevations[i - 1]));
								// The top triangle's normal components are products of differences
								// between neighbouring x, y and elevation values, and they are not
								// normalised.
								writeLittleEndianFloat(MapsActivity.this, stlStream, (previousRowX[i] - previousRowX[i - 1])
										* (previousElevations[i - 1] - elevations[i - 1]));
								writeLittleEndianFloat(MapsActivity.this, stlStream, (rowY[i - 1] - previousRowY[i - 1])
										* (previousRowX[i] - previousRowX[i - 1]));
								// Vertices go previous[i], current[i-1], previous[i-1], the
								// south-east, north-west and south-west points of the cell.
								writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowX[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowY[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, previousElevations[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowX[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowY[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, previousElevations[i - 1]);
								stlStream.write(new byte[2]); // Attribute byte count
								stlTriangleCount++;

								// top surface, 2nd triangle
								writeLittleEndianFloat(MapsActivity.this, stlStream, (previousRowY[i] - rowY[i])
										* -(elevations[i - 1] - elevations[i]));
								// The second top triangle covers previous[i], current[i] and
								// current[i-1], completing the cell's quad.
								writeLittleEndianFloat(MapsActivity.this, stlStream, (rowX[i - 1] - rowX[i])
										* (elevations[i] - previousElevations[i]));
								writeLittleEndianFloat(MapsActivity.this, stlStream, (previousRowY[i] - rowY[i])
										* (rowX[i - 1] - rowX[i]));
								// Three vertices follow the normal, in the order the normal was
								// built for.
								writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowX[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowY[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, previousElevations[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i - 1]);
								stlStream.write(new byte[2]); // Attribute byte count
								stlTriangleCount++;

								// side wall, 1st triangle
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								// In this last strip the side wall hangs under the new row, the
								// model's northern edge, from z 0 up to the surface. Its normal is
								// along y only.
								writeLittleEndianFloat(MapsActivity.this, stlStream,
										-(rowX[i] - rowX[i - 1]) * elevations[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								// Vertices are current[i] at the base, current[i-1] on the surface
								// and current[i-1] at the base.
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								stlStream.write(new byte[2]); // Attribute byte count
								stlTriangleCount++;

								// side wall, 2nd triangle
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								// Second wall triangle: current[i] at the base, current[i] on the
								// surface and current[i-1] on the surface.
								writeLittleEndianFloat(MapsActivity.this, stlStream,
										-(rowX[i - 1] - rowX[i]) * -elevations[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i - 1]);
								stlStream.write(new byte[2]); // Attribute byte count
								stlTriangleCount++;

								// end wall of the last column
								if (i == columnCount) {

									// On the last column, two triangles close the east side of the
									// strip between the previous and the new row.
									writeLittleEndianFloat(MapsActivity.this, stlStream,
											(rowY[i] - previousRowY[i]) * -previousElevations[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowX[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowY[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowX[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowY[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, previousElevations[i]);
									stlStream.write(new byte[2]); // Attribute byte count
									stlTriangleCount++;

									// Second east-wall triangle, from the base up to the new row's
									// surface point.
									writeLittleEndianFloat(MapsActivity.this, stlStream,
											(previousRowY[i] - rowY[i]) * elevations[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowX[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, previousRowY[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, rowX[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, rowY[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i]);
									stlStream.write(new byte[2]); // Attribute byte count
									stlTriangleCount++;
								}
							} // for i

							// bottom face, 1st triangle
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							// The bottom is two triangles at z 0: B, A, D and then B, C, D. A and
							// D come from row 0, B and C from this row. For A (0,0), D (3000,0)
							// and B (0,2000), the z normal is 3000 * -2000 = -6000000.
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream,
									(pointDX - pointAX) * -(pointBY - pointAY));
							// Vertex order is B, A, D.
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointBX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointBY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointAX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointAY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointDX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointDY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							stlStream.write(new byte[2]); // Attribute byte count
							stlTriangleCount++;

							// bottom face, 2nd triangle
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream,
									(pointBX - pointCX) * -(pointDY - pointBY));
							// Vertex order is B, C, D, sharing the B–D diagonal with the first
							// bottom triangle.
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointBX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointBY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointCX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointCY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointDX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, pointDY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							stlStream.write(new byte[2]); // Attribute byte count
							stlTriangleCount++;
							// The log line compares the triangles written with faceCount.
							System.out.println("&& server isNumSTLTriangle= final " + stlTriangleCount + ", STLfaceNum=12\u00d7" + faceCount);
							// The file must hold exactly as many triangles as the count in the
							// header, and closing flushes the last records.
							stlStream.flush();
							stlStream.close();
							break;

						case 1: // DXF
							// B and C texts are reset, and this row's loop sets them again.
							pointBXText = "0";
							pointBYText = "0";
							pointCXText = "0";
							pointCYText = "0";

							// Same row shift as the STL branch: each current value moves into the
							// previous arrays before the next row is read.
							for (int i = 0; i <= columnCount; i++) {

								// copy locations into previousLocations
								previousLocations[i].setLatitude(locations[i].getLatitude());
								previousLocations[i].setLongitude(locations[i].getLongitude());
								previousElevations[i] = elevations[i];
								previousRowX[i] = rowX[i];
								previousRowY[i] = rowY[i];
							}

							// Start the next row at the shifted latitude
							locations[0] = new Location("");
							locations[0].setLongitude(previousLocations[0].getLongitude());
							locations[0].setLatitude(previousLocations[0].getLatitude() + latStep);

							// The same failure rules apply as in the STL branch: too few tokens or
							// a bad number throws and cancels.
							elevationReply = Downloading.fetchElevation(locations[0].getLatitude(),
									locations[0].getLongitude(), gridSpacing, columnCount);

							// Elevation values from the reply
							stringTokenizer = new StringTokenizer(elevationReply, "|");
							for (int i = 0; i <= columnCount; i++) {
								elevations[i] = Float.parseFloat(stringTokenizer.nextToken());
								if (elevations[i] == 0)	elevations[i] += 0.1F;
							}

							// Row start x and the row spacing are derived as in the STL branch.
							rowX[0] = previousRowX[0];
							rowY[0] = previousRowY[0] + previousLocations[0].distanceTo(locations[0]);

							// One 3DFACE quad per cell, plus a label and an edge line at the row
							// ends.
							for (int i = 1; i <= columnCount; i++) {
								// next grid point along the East-West line
								locations[i] = new Location("");
								locations[i].setLatitude(locations[i - 1].getLatitude());
								locations[i].setLongitude(locations[i - 1].getLongitude() + gridSpacing);

								// x accumulates east distances and y stays the same for the whole
								// row.
								rowX[i] = rowX[i - 1] + locations[i - 1].distanceTo(locations[i]);
								rowY[i] = rowY[i - 1];

								// Layer 1 and colour 1. Group codes 10/20/30 to 13/23/33 hold four
								// corners: previous[i-1], current[i-1], current[i] and
								// previous[i], in turn around the cell.
								dxfWriter.write("3DFACE\n8\n1\n62\n1\n10\n" + distanceFormat.format(previousRowX[i - 1]) + "\n20\n"
										+ distanceFormat.format(previousRowY[i - 1]) + "\n30\n"
										+ distanceFormat.format(previousElevations[i - 1]) + "\n11\n"
										+ distanceFormat.format(rowX[i - 1]) + "\n21\n"
										+ distanceFormat.format(rowY[i - 1]) + "\n31\n"
										+ distanceFormat.format(elevations[i - 1]) + "\n12\n"
										+ distanceFormat.format(rowX[i]) + "\n22\n"
										+ distanceFormat.format(rowY[i]) + "\n32\n"
										+ distanceFormat.format(elevations[i]) + "\n13\n"
										+ distanceFormat.format(previousRowX[i]) + "\n23\n"
										+ distanceFormat.format(previousRowY[i]) + "\n33\n"
										+ distanceFormat.format(previousElevations[i]) + "\n0\n");

								// At the last column this row's east end becomes corner C, with a
								// label and a vertical line.
								if (i == columnCount) {
									// C is stored as formatted text because the outline below is
									// written as text.
									pointCXText = distanceFormat.format(rowX[i]);
									pointCYText = distanceFormat.format(rowY[i]);

									// coordinate label and side wall LINE
									dxfWriter.write("TEXT\n5\n4DA7\n8\n0\n6\nCONTINUOUS\n10\n"
											+ distanceFormat.format(rowX[i]) + "\n20\n"
											+ distanceFormat.format(rowY[i]) + "\n30\n0.0\n40\n"
											+ distanceFormat.format(Math.abs((rowY[i] - previousRowY[i]) * 2.0)) + "\n1\nN:"
											+ coordinateFormat.format(locations[i].getLatitude()) + ", E:"
											+ coordinateFormat.format(locations[i].getLongitude())
											+ "\n0\nLINE\n8\n0\n62\n1\n10\n"
											+ distanceFormat.format(rowX[i]) + "\n20\n"
											+ distanceFormat.format(rowY[i]) + "\n30\n0\n11\n"
											+ distanceFormat.format(rowX[i]) + "\n21\n"
											+ distanceFormat.format(rowY[i]) + "\n31\n"
											+ distanceFormat.format(elevations[i]) + "\n0\n");
								}

								// First Line
								if (i == 1) {
									// Vertical edge at the row start. Its X and Y are kept in
									// pointBXText and pointBYText for the outline below.
									pointBXText = distanceFormat.format(rowX[i - 1]);
									pointBYText = distanceFormat.format(rowY[i - 1]);

									// A vertical line from z 0 up to the surface at the row's west
									// end.
									dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + distanceFormat.format(rowX[i - 1]) + "\n20\n"
											+ distanceFormat.format(rowY[i - 1]) + "\n30\n0\n11\n"
											+ distanceFormat.format(rowX[i - 1]) + "\n21\n"
											+ distanceFormat.format(rowY[i - 1]) + "\n31\n"
											+ distanceFormat.format(elevations[i - 1]) + "\n0\n");
								}
							}

							// bottom outline through the four corners
							dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + pointAXText + "\n20\n" + pointAYText
									+ "\n30\n0\n11\n" + pointBXText + "\n21\n" + pointBYText + "\n31\n0\n0\n");
							// The outline runs pointA, row start (B), row end (C), pointD and back,
							// all at z=0. The pointA and pointD values are not assigned in this
							// handler.
							dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + pointBXText + "\n20\n" + pointBYText
									+ "\n30\n0\n11\n" + pointCXText + "\n21\n" + pointCYText + "\n31\n0\n0\n");
							// B to C runs along the last row, and C to D down the east side.
							dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + pointCXText + "\n20\n" + pointCYText
									+ "\n30\n0\n11\n" + pointDXText + "\n21\n" + pointDYText + "\n31\n0\n0\n");
							dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + pointDXText + "\n20\n" + pointDYText
									+ "\n30\n0\n11\n" + pointAXText + "\n21\n" + pointAYText + "\n31\n0\n0\n");
							// Closes the ENTITIES section opened by the header in
							// DownloadHandler2, then ends the file.
							dxfWriter.write("ENDSEC\n0\nEOF\n");
							// Every DXF entity is written by the time the file is closed.
							dxfWriter.flush();
							dxfWriter.close();
							break;

						case 2: // OBJ
							// B and C reset as in the STL branch, then set from this last row.
							pointBX = 0.0;
							pointBY = 0.0;
							pointCX = 0.0;
							pointCY = 0.0;

							// Same row shift as the other formats.
							for (int i = 0; i <= columnCount; i++) {

								// copy locations into previousLocations
								previousLocations[i].setLatitude(locations[i].getLatitude());
								previousLocations[i].setLongitude(locations[i].getLongitude());
								previousElevations[i] = elevations[i];
								previousRowX[i] = rowX[i];
								previousRowY[i] = rowY[i];
							}

							// Start the next row at the shifted latitude
							locations[0] = new Location("");
							locations[0].setLongitude(previousLocations[0].getLongitude());
							locations[0].setLatitude(previousLocations[0].getLatitude() + latStep);

							elevationReply = Downloading.fetchElevation(locations[0].getLatitude(),
									locations[0].getLongitude(), gridSpacing, columnCount);

							// Elevation values from the reply
							stringTokenizer = new StringTokenizer(elevationReply, "|");
							for (int i = 0; i <= columnCount; i++) {
								elevations[i] = Float.parseFloat(stringTokenizer.nextToken());
								if (elevations[i] == 0)	elevations[i] += 0.1F;
							}
							// 0th face rendering
							rowX[0] = previousRowX[0];
							// rowY[0] is one row spacing above the previous row, as in the STL
							// branch.
							rowY[0] = previousRowY[0] + previousLocations[0].distanceTo(locations[0]);

							// 1st vector normal: start wall triangle
							normals.add(new VertexNormal(
									(float) ((rowY[0] - previousRowY[0]) * previousElevations[0]), 0.0F, 0.0F));

							// Each triangle writes three new vertex lines, so vertices are never
							// shared. objVertexCount grows by 3 per face.
							objWriter.write("v " + (float) previousRowX[0] + " " + (float) previousRowY[0] + " "
									+ previousElevations[0] + "\n");
							// The counter must rise once per "v" line, because faces refer to
							// vertices by this running 1-based number.
							objVertexCount++;

							// The next two vertices are at z 0, the base under the wall.
							objWriter.write("v " + (float) rowX[0] + " " + (float) rowY[0] + " 0\n");
							objVertexCount++;

							objWriter.write("v " + (float) previousRowX[0] + " " + (float) previousRowY[0] + " 0\n");
							objVertexCount++;

							// Create the triangle face based on the 3 vertexes above
							faces.add(new Face(objVertexCount - 2, objVertexCount - 1, objVertexCount, normals.size()));

							// 2nd vector normal: start wall triangle
							normals.add(new VertexNormal(
									(float) ((previousRowY[0] - rowY[0]) * -elevations[0]), 0.0F, 0.0F));

							// Second start-wall triangle: two surface points and one base point.
							objWriter.write("v " + (float) previousRowX[0] + " " + (float) previousRowY[0] + " "
									+ previousElevations[0] + "\n");
							objVertexCount++;

							objWriter.write("v " + (float) rowX[0] + " " + (float) rowY[0] + " "
									+ elevations[0] + "\n");
							objVertexCount++;

							objWriter.write("v " + (float) rowX[0] + " " + (float) rowY[0] + " 0\n");
							objVertexCount++;

							// Create the triangle face based on the 3 vertexes above
							faces.add(new Face(objVertexCount - 2, objVertexCount - 1, objVertexCount, normals.size()));

							// Same cell order as the STL branch: two top triangles, two wall
							// triangles, and the east end wall on the last pass.
							for (int i = 1; i <= columnCount; i++) {

								if (i == 1) {
									pointBX = rowX[i - 1];
									pointBY = rowY[i - 1];
								}

								// next grid point along the East-West line
								locations[i] = new Location("");
								locations[i].setLatitude(locations[i - 1].getLatitude());
								locations[i].setLongitude(locations[i - 1].getLongitude() + gridSpacing);

								rowX[i] = rowX[i - 1] + locations[i - 1].distanceTo(locations[i]);
								rowY[i] = rowY[i - 1];
								if (i == columnCount) {
									pointCX = rowX[i];
									pointCY = rowY[i];
								}

								// top surface, 1st triangle
								normals.add(new VertexNormal(
										(float) (-(previousElevations[i] - previousElevations[i - 1]) * (rowY[i - 1] - previousRowY[i - 1])),
										(float) ((previousRowX[i] - previousRowX[i - 1]) * (previousElevations[i - 1] - elevations[i - 1])),
										(float) ((previousRowX[i] - previousRowX[i - 1]) * (rowY[i - 1] - previousRowY[i - 1]))));
								// Vertices previous[i], current[i-1] and previous[i-1], matching
								// the STL triangle.
								objWriter.write("v " + (float) previousRowX[i] + " " + (float) previousRowY[i] + " " + previousElevations[i] + "\n");
								objVertexCount++;

								objWriter.write("v " + (float) rowX[i - 1] + " " + (float) rowY[i - 1] + " " + elevations[i - 1] + "\n");
								objVertexCount++;

								objWriter.write("v " + (float) previousRowX[i - 1] + " " + (float) previousRowY[i - 1] + " " + previousElevations[i - 1] + "\n");
								objVertexCount++;

								// Create the triangle face based on the 3 vertexes above
								faces.add(new Face(objVertexCount - 2, objVertexCount - 1, objVertexCount, normals.size()));

								// top surface, 2nd triangle
								normals.add(new VertexNormal(
										(float) ((previousRowY[i] - rowY[i]) * -(elevations[i - 1] - elevations[i])),
										(float) ((rowX[i - 1] - rowX[i]) * (elevations[i] - previousElevations[i])),
										(float) ((previousRowY[i] - rowY[i]) * (rowX[i - 1] - rowX[i]))));
								objWriter.write("v " + (float) previousRowX[i] + " " + (float) previousRowY[i] + " " + previousElevations[i] + "\n");
								objVertexCount++;

								objWriter.write("v " + (float) rowX[i] + " " + (float) rowY[i] + " " + elevations[i] + "\n");
								objVertexCount++;

								objWriter.write("v " + (float) rowX[i - 1] + " " + (float) rowY[i - 1] + " " + elevations[i - 1] + "\n");
								objVertexCount++;

								// Create the triangle face based on the 3 vertexes above
								faces.add(new Face(objVertexCount - 2, objVertexCount - 1, objVertexCount, normals.size()));

								// side wall, 1st triangle
								normals.add(new VertexNormal(0.0F,
										(float) (-(rowX[i] - rowX[i - 1]) * elevations[i - 1]), 0.0F));
								// North wall under the new row, from the base to the surface.
								objWriter.write("v " + (float) rowX[i] + " " + (float) rowY[i] + " 0\n");
								objVertexCount++;

								objWriter.write("v " + (float) rowX[i - 1] + " " + (float) rowY[i - 1] + " " + elevations[i - 1] + "\n");
								objVertexCount++;

								objWriter.write("v " + (float) rowX[i - 1] + " " + (float) rowY[i - 1] + " 0\n");
								objVertexCount++;

								// Create the triangle face based on the 3 vertexes above
								faces.add(new Face(objVertexCount - 2, objVertexCount - 1, objVertexCount, normals.size()));

								// side wall, 2nd triangle
								normals.add(new VertexNormal(0.0F,
										(float) (-(rowX[i - 1] - rowX[i]) * -elevations[i]), 0.0F));
								// Second wall triangle. After six earlier vertices, this face uses
								// vertices 7, 8 and 9.
								objWriter.write("v " + (float) rowX[i] + " " + (float) rowY[i] + " 0\n");
								objVertexCount++;

								objWriter.write("v " + (float) rowX[i] + " " + (float) rowY[i] + " " + elevations[i] + "\n");
								objVertexCount++;

								objWriter.write("v " + (float) rowX[i - 1] + " " + (float) rowY[i - 1] + " " + elevations[i - 1] + "\n");
								objVertexCount++;

								// Create the triangle face based on the 3 vertexes above
								faces.add(new Face(objVertexCount - 2, objVertexCount - 1, objVertexCount, normals.size()));

								// end wall of the last column
								if (i == columnCount) {

									// East end wall, two triangles, written on the last column
									// only.
									normals.add(new VertexNormal(
											(float) ((rowY[i] - previousRowY[i]) * -previousElevations[i]), 0.0F, 0.0F));

									objWriter.write("v " + (float) previousRowX[i] + " " + (float) previousRowY[i] + " 0\n");
									objVertexCount++;

									objWriter.write("v " + (float) rowX[i] + " " + (float) rowY[i] + " "
											+ elevations[i] + "\n");
									objVertexCount++;

									objWriter.write("v " + (float) previousRowX[i] + " " + (float) previousRowY[i] + " "
											+ previousElevations[i] + "\n");
									objVertexCount++;

									// Create the triangle face based on the 3 vertexes above
									faces.add(new Face(objVertexCount - 2, objVertexCount - 1, objVertexCount, normals.size()));

									normals.add(new VertexNormal(
											(float) ((previousRowY[i] - rowY[i]) * elevations[i]), 0.0F, 0.0F));

									objWriter.write("v " + (float) previousRowX[i] + " " + (float) previousRowY[i] + " 0\n");
									objVertexCount++;

									objWriter.write("v " + (float) rowX[i] + " " + (float) rowY[i] + " 0\n");
									objVertexCount++;

									objWriter.write("v " + (float) rowX[i] + " " + (float) rowY[i] + " "
											+ elevations[i] + "\n");
									objVertexCount++;

									// Create the triangle face based on the 3 vertexes above
									faces.add(new Face(objVertexCount - 2, objVertexCount - 1, objVertexCount, normals.size()));
								}
							} // for i

							// bottom face, 1st triangle
							normals.add(new VertexNormal(0.0F, 0.0F,
									(float) ((pointDX - pointAX) * -(pointBY - pointAY))));
							// The bottom vertices are written as doubles, without the float cast
							// used for the other vertices.
							objWriter.write("v " + pointBX + " " + pointBY + " 0\n");
							objVertexCount++;
							objWriter.write("v " + pointAX + " " + pointAY + " 0\n");
							objVertexCount++;
							objWriter.write("v " + pointDX + " " + pointDY + " 0\n");
							objVertexCount++;
							// Each face takes the last three vertex numbers and the normal just
							// added.
							faces.add(new Face(objVertexCount - 2, objVertexCount - 1, objVertexCount, normals.size()));

							// bottom face, 2nd triangle
							normals.add(new VertexNormal(0.0F, 0.0F,
									(float) ((pointBX - pointCX) * -(pointDY - pointBY))));
							objWriter.write("v " + pointBX + " " + pointBY + " 0\n");
							objVertexCount++;
							objWriter.write("v " + pointCX + " " + pointCY + " 0\n");
							objVertexCount++;
							objWriter.write("v " + pointDX + " " + pointDY + " 0\n");
							objVertexCount++;
							faces.add(new Face(objVertexCount - 2, objVertexCount - 1, objVertexCount, normals.size()));

							// The log line prints the totals before the lists are written out.
							System.out.println("&& server objVertexCount= final " + objVertexCount + ", OBJfaceNum=12\u00d7" + faces.size());

							objWriter.write("####### vn normal vecotrs #######\n");
							// Normals are written after every vertex, so each "vn" line follows
							// all "v" lines.
							Iterator<VertexNormal> normalIterator = normals.iterator();

							// Write normal vectors data
							while (normalIterator.hasNext()) {
								VertexNormal vertexNormal = normalIterator.next();
								objWriter.write(vertexNormal.toString());
							}

							objWriter.write("####### f faces #################\n");
							// Faces come last, and their indices point into the vertex and normal
							// lines written above.
							Iterator<Face> faceIterator = faces.iterator();

							// Write "Face" data
							while (faceIterator.hasNext()) {
								Face face = faceIterator.next();
								objWriter.write(face.toString());
							}
							// A closing comment line ends the model.
							objWriter.write("####### End #################\n");
							// Flushing and closing the buffered writer puts everything on disk
							// before the zip step reads it.
							objWriter.flush();
							objWriter.close();
							break;

						default:
							// An unknown file type closes no file and cancels, and the three
							// closing messages below are still sent.
							cancelHandler.sendEmptyMessage(0);
							break;
						}

					} catch (Exception e) {
						// A failed write, or a reply that is no full row of numbers, cancels the
						// download; a cancelled download is not completed.
						e.printStackTrace();
						// Returning here skips the closing messages, so a failed file is neither
						// marked complete nor zipped.
						cancelHandler.sendEmptyMessage(0);
						return;
					}

					// These three messages are sent after every outcome but a failure, including
					// the default branch, which has already sent 0 to cancelHandler.
					progressHandler.sendEmptyMessage(3);
					// completionHandler consumes the purchase and queues the zip of filePath.
					completionHandler.sendEmptyMessage(0);
					// 100 returns the screen to area selection without deleting the finished file.
					cancelHandler.sendEmptyMessage(100);

				}
			}.start();

		}

	}

	/**
	 * Handles a start message by resetting remainingMinutes, posting status 1 and building the first
	 * strip on a new thread.
	 */
	public class DownloadHandler2 extends Handler {

		/**
		 * Opens the file for the chosen format and writes the header and the first strip between
		 * row 0 and row 1.
		 */
		@Override
		public void handleMessage(Message message) {
			// Reset because the estimate only ever goes down. Without the reset, an earlier
			// download's smaller value would hold.
			MapsActivity.this.remainingMinutes = 0.0d;
			// arg1 0 shows the "Starting" spinner.
			spinnerHandler.sendMessage(spinnerHandler.obtainMessage(1, 0, 0, ""));
			new Thread("DownloadFirst") {
				@Override
				public void run() {
					// Runs on its own thread because it fetches two rows from the network and
					// writes the file.
					MapsActivity.rowIndex = 0;
					System.out.println("&& progress DownloadFirst Thread " + MapsActivity.rowIndex);
					// mkdir creates one folder level, and its result is ignored.
					File appFolder = new File(MapsActivity.externalStoragePath + "/" + MapsActivity.this.getString(R.string.app_name));
					if (!appFolder.exists()) {
						appFolder.mkdir();
					}
					// The index chooses the cell-size suffix of the file name.
					int resolution = MapsActivity.this.resolutionIndex;
					// 0 gives "_r30m" through 5 "_r10m". Any other value gives "_rXm".
					String suffix = resolution != 0 ? resolution != 1 ? resolution != 2 ? resolution != 3 ? resolution != 4 ? resolution != 5 ? "_rXm" : "_r10m" : "_r500m" : "_r300m" : "_r100m" : "_r50m" : "_r30m";
					// 0 is STL, 1 is DXF and 2 is OBJ. Any other value cancels.
					int fileType = MapsActivity.displayMode;
					if (fileType != 0) {
						if (fileType != 1) {
							if (fileType == 2) {
								// Wavefront OBJ output
								MapsActivity.this.filePath = MapsActivity.externalStoragePath + "/" + MapsActivity.this.getString(R.string.app_name) + "/" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.bottomLeft.latitude) + "-" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerB.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.latitude) + suffix + ".obj";
								// The name is west longitude_south latitude-east longitude_north
								// latitude plus the suffix, at six decimals, for example
								// 20.000000_10.000000-20.100000_10.100000_r30m.obj.
								System.out.println("&& progress DownloadFirst OBJ Thread");
								File objFile = new File(MapsActivity.this.filePath);
								StringBuilder sb = new StringBuilder();
								// Header comment lines name the file path.
								sb.append("####### Terrain 3D Modeling : ");
								sb.append(MapsActivity.this.filePath);
								sb.append("\n");
								try {
									// FileWriter replaces any existing file of the same name.
									FileWriter fileWriter = new FileWriter(objFile);
									MapsActivity.objWriter = new BufferedWriter(fileWriter);
									MapsActivity.objWriter.write("############################\n");
									MapsActivity.objWriter.write(sb.toString());
									MapsActivity.objWriter.write("############################\n");
									// Clears the normals, faces and vertex counter from any
									// earlier download before the first vertex is written.
									MapsActivity.normals.clear();
									MapsActivity.faces.clear();
									MapsActivity.objVertexCount = 0;
									System.out.println("&& server isNumOBJTriangle= OBJfaceNum=" + MapsActivity.faceCount + ", Wp=" + MapsActivity.columnCount + ", Hp=" + MapsActivity.gridHeight);
									// All eight row arrays are resized to columnCount+1 for this
									// grid.
									MapsActivity.elevations = new float[MapsActivity.columnCount + 1];
									MapsActivity.rowX = new double[MapsActivity.columnCount + 1];
									MapsActivity.rowY = new double[MapsActivity.columnCount + 1];
									MapsActivity.locations = new Location[MapsActivity.columnCount + 1];
									MapsActivity.previousElevations = new float[MapsActivity.columnCount + 1];
									MapsActivity.previousRowX = new double[MapsActivity.columnCount + 1];
									MapsActivity.previousRowY = new double[MapsActivity.columnCount + 1];
									MapsActivity.previousLocations = new Location[MapsActivity.columnCount + 1];
									// Row 0 is the southern row and starts at bottomLeft.
									// previousLocations holds its sample positions.
									MapsActivity.previousLocations[0] = new Location("");
									MapsActivity.previousLocations[0].setLongitude(MapsActivity.bottomLeft.longitude);
									MapsActivity.previousLocations[0].setLatitude(MapsActivity.bottomLeft.latitude);
									// Fetches row 0 along the southern edge. A short or invalid
									// reply throws and cancels.
									MapsActivity.elevationReply = Downloading.fetchElevation(MapsActivity.previousLocations[0].getLatitude(), MapsActivity.previousLocations[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
									StringTokenizer previousRowTokens = new StringTokenizer(MapsActivity.elevationReply, "|");
									for (int i = 0; i <= MapsActivity.columnCount; i++) {
										MapsActivity.previousElevations[i] = Float.parseFloat(previousRowTokens.nextToken());
										// Exactly 0 becomes 0.1, as in the last strip.
										if (MapsActivity.previousElevations[i] == 0.0f) {
											MapsActivity.previousElevations[i] += 0.1f;
										}
									}
									// Row 0 is the local origin. Its x values are in previousRowX and
									// its y values are in previousRowY, both in metres.
									MapsActivity.previousRowX[0] = 0.0d;
									// Row 0 starts at the model origin (0, 0).
									MapsActivity.previousRowY[0] = 0.0d;
									// A and D are reset and then set in the strip loop. With
									// columnCount 0 the loop never runs and they stay 0.
									MapsActivity.this.pointAX = 0.0d;
									MapsActivity.this.pointAY = 0.0d;
									MapsActivity.this.pointDX = 0.0d;
									MapsActivity.this.pointDY = 0.0d;
									// Row 0's sample positions and x values: each sample adds
									// gridSpacing degrees and the measured metres, and y stays 0.
									for (int i = 1; i <= MapsActivity.columnCount; i++) {
										MapsActivity.previousLocations[i] = new Location("");
										MapsActivity.previousLocations[i].setLatitude(MapsActivity.previousLocations[i - 1].getLatitude());
										MapsActivity.previousLocations[i].setLongitude(MapsActivity.previousLocations[i - 1].getLongitude() + MapsActivity.gridSpacing);
										// x is the running sum of distanceTo between neighbouring
										// samples of row 0.
										MapsActivity.previousRowX[i] = MapsActivity.previousRowX[i - 1] + MapsActivity.previousLocations[i - 1].distanceTo(MapsActivity.previousLocations[i]);
										MapsActivity.previousRowY[i] = MapsActivity.previousRowY[i - 1];
									}
									// Row 1 starts one latStep north of row 0's west end.
									MapsActivity.locations[0] = new Location("");
									MapsActivity.locations[0].setLongitude(MapsActivity.previousLocations[0].getLongitude());
									MapsActivity.locations[0].setLatitude(MapsActivity.previousLocations[0].getLatitude() + MapsActivity.latStep);
									// Fetches row 1 with the same spacing and count.
									MapsActivity.elevationReply = Downloading.fetchElevation(MapsActivity.locations[0].getLatitude(), MapsActivity.locations[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
									StringTokenizer rowTokens = new StringTokenizer(MapsActivity.elevationReply, "|");
									for (int i = 0; i <= MapsActivity.columnCount; i++) {
										MapsActivity.elevations[i] = Float.parseFloat(rowTokens.nextToken());
										if (MapsActivity.elevations[i] == 0.0f) {
											MapsActivity.elevations[i] += 0.1f;
										}
									}
									// Row 1 shares x 0 with row 0 at its first sample. rowX
									// holds row 1's x values, and rowY holds its y values.
									MapsActivity.rowX[0] = MapsActivity.previousRowX[0];
									// Row 1's y is the ground distance between the two western
									// samples.
									MapsActivity.rowY[0] = MapsActivity.previousRowY[0] + MapsActivity.previousLocations[0].distanceTo(MapsActivity.locations[0]);
									// West start wall between rows 0 and 1, the same two triangles
									// the last strip writes for its own strip.
									MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.rowY[0] - MapsActivity.previousRowY[0]) * MapsActivity.previousElevations[0]), 0.0f, 0.0f));
									MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[0]) + " " + ((float) MapsActivity.previousRowY[0]) + " " + MapsActivity.previousElevations[0] + "\n");
									MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
									MapsActivity.objWriter.write("v " + ((float) MapsActivity.rowX[0]) + " " + ((float) MapsActivity.rowY[0]) + " 0\n");
									MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
									MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[0]) + " " + ((float) MapsActivity.previousRowY[0]) + " 0\n");
									MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
									// The first face uses vertices 1, 2 and 3 and normal 1,
									// because the lists were emptied at the start.
									MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
									MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.previousRowY[0] - MapsActivity.rowY[0]) * (-MapsActivity.elevations[0])), 0.0f, 0.0f));
									MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[0]) + " " + ((float) MapsActivity.previousRowY[0]) + " " + MapsActivity.previousElevations[0] + "\n");
									MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
									MapsActivity.objWriter.write("v " + ((float) MapsActivity.rowX[0]) + " " + ((float) MapsActivity.rowY[0]) + " " + MapsActivity.elevations[0] + "\n");
									MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
									MapsActivity.objWriter.write("v " + ((float) MapsActivity.rowX[0]) + " " + ((float) MapsActivity.rowY[0]) + " 0\n");
									MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
									MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
									// For each cell: two top triangles, then the south wall under
									// row 0 (the previous arrays), then the east wall on the last
									// pass.
									for (int i = 1; i <= MapsActivity.columnCount; i++) {
										if (i == 1) {
											// A is the west end of row 0, always (0, 0).
											MapsActivity.this.pointAX = MapsActivity.previousRowX[i - 1];
											MapsActivity.this.pointAY = MapsActivity.previousRowY[i - 1];
										}
										if (i == MapsActivity.columnCount) {
											MapsActivity.this.pointDX = MapsActivity.previousRowX[i];
											MapsActivity.this.pointDY = MapsActivity.previousRowY[i];
										}
										MapsActivity.locations[i] = new Location("");
										MapsActivity.locations[i].setLatitude(MapsActivity.locations[i - 1].getLatitude());
										MapsActivity.locations[i].setLongitude(MapsActivity.locations[i - 1].getLongitude() + MapsActivity.gridSpacing);
										MapsActivity.rowX[i] = MapsActivity.rowX[i - 1] + MapsActivity.locations[i - 1].distanceTo(MapsActivity.locations[i]);
										MapsActivity.rowY[i] = MapsActivity.rowY[i - 1];
										// Top triangle normals built as in the last strip, from
										// the same differences of neighbouring values.
										MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.rowY[i - 1] - MapsActivity.previousRowY[i - 1]) * (-(MapsActivity.previousElevations[i] - MapsActivity.previousElevations[i - 1]))), (float) ((MapsActivity.previousRowX[i] - MapsActivity.previousRowX[i - 1]) * (MapsActivity.previousElevations[i - 1] - MapsActivity.elevations[i - 1])), (float) ((MapsActivity.rowY[i - 1] - MapsActivity.previousRowY[i - 1]) * (MapsActivity.previousRowX[i] - MapsActivity.previousRowX[i - 1]))));
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i]) + " " + ((float) MapsActivity.previousRowY[i]) + " " + MapsActivity.previousElevations[i] + "\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.rowX[i - 1]) + " " + ((float) MapsActivity.rowY[i - 1]) + " " + MapsActivity.elevations[i - 1] + "\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i - 1]) + " " + ((float) MapsActivity.previousRowY[i - 1]) + " " + MapsActivity.previousElevations[i - 1] + "\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
										MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.previousRowY[i] - MapsActivity.rowY[i]) * (MapsActivity.elevations[i - 1] - MapsActivity.elevations[i])), (float) ((MapsActivity.rowX[i - 1] - MapsActivity.rowX[i]) * (MapsActivity.elevations[i] - MapsActivity.previousElevations[i])), (float) ((MapsActivity.previousRowY[i] - MapsActivity.rowY[i]) * (MapsActivity.rowX[i - 1] - MapsActivity.rowX[i]))));
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i]) + " " + ((float) MapsActivity.previousRowY[i]) + " " + MapsActivity.previousElevations[i] + "\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.rowX[i]) + " " + ((float) MapsActivity.rowY[i]) + " " + MapsActivity.elevations[i] + "\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.rowX[i - 1]) + " " + ((float) MapsActivity.rowY[i - 1]) + " " + MapsActivity.elevations[i - 1] + "\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
										// The south wall uses previousRowX and previousElevations,
										// the row 0 values, where the last strip uses the northern
										// row.
										MapsActivity.normals.add(new VertexNormal(0.0f, (float) ((MapsActivity.previousRowX[i] - MapsActivity.previousRowX[i - 1]) * MapsActivity.previousElevations[i - 1]), 0.0f));
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i]) + " " + ((float) MapsActivity.previousRowY[i]) + " 0\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i - 1]) + " " + ((float) MapsActivity.previousRowY[i - 1]) + " " + MapsActivity.previousElevations[i - 1] + "\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i - 1]) + " " + ((float) MapsActivity.previousRowY[i - 1]) + " 0\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
										MapsActivity.normals.add(new VertexNormal(0.0f, (float) ((MapsActivity.previousRowX[i - 1] - MapsActivity.previousRowX[i]) * (-MapsActivity.previousElevations[i])), 0.0f));
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i]) + " " + ((float) MapsActivity.previousRowY[i]) + " 0\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i]) + " " + ((float) MapsActivity.previousRowY[i]) + " " + MapsActivity.previousElevations[i] + "\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i - 1]) + " " + ((float) MapsActivity.previousRowY[i - 1]) + " " + MapsActivity.previousElevations[i - 1] + "\n");
										MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
										MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
										// East end wall between rows 0 and 1.
										if (i == MapsActivity.columnCount) {
											MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.rowY[i] - MapsActivity.previousRowY[i]) * (-MapsActivity.previousElevations[i])), 0.0f, 0.0f));
											MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i]) + " " + ((float) MapsActivity.previousRowY[i]) + " 0\n");
											MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
											MapsActivity.objWriter.write("v " + ((float) MapsActivity.rowX[i]) + " " + ((float) MapsActivity.rowY[i]) + " " + MapsActivity.elevations[i] + "\n");
											MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
											MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i]) + " " + ((float) MapsActivity.previousRowY[i]) + " " + MapsActivity.previousElevations[i] + "\n");
											MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
											MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
											MapsActivity.normals.add(new VertexNormal((float) ((MapsActivity.previousRowY[i] - MapsActivity.rowY[i]) * MapsActivity.elevations[i]), 0.0f, 0.0f));
											MapsActivity.objWriter.write("v " + ((float) MapsActivity.previousRowX[i]) + " " + ((float) MapsActivity.previousRowY[i]) + " 0\n");
											MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
											MapsActivity.objWriter.write("v " + ((float) MapsActivity.rowX[i]) + " " + ((float) MapsActivity.rowY[i]) + " 0\n");
											MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
											MapsActivity.objWriter.write("v " + ((float) MapsActivity.rowX[i]) + " " + ((float) MapsActivity.rowY[i]) + " " + MapsActivity.elevations[i] + "\n");
											MapsActivity.objVertexCount = MapsActivity.objVertexCount + 1;
											MapsActivity.faces.add(new Face(MapsActivity.objVertexCount - 2, MapsActivity.objVertexCount - 1, MapsActivity.objVertexCount, MapsActivity.normals.size()));
											System.out.println("&& server isNumofOBJv= Wp First" + MapsActivity.objVertexCount + ", OBJfaceNum=" + MapsActivity.faces.size());
										}
									}
								} catch (Exception e) {
									// A failure cancels, which deletes the partial file, and
									// returns before middleHandler is told to continue.
									e.printStackTrace();
									MapsActivity.cancelHandler.sendEmptyMessage(0);
									return;
								}
							} else {
								// Any displayMode other than 0, 1 or 2 cancels. The two messages
								// at the end are still sent afterwards.
								MapsActivity.cancelHandler.sendEmptyMessage(0);
							}
						} else {
							// DXF output
							MapsActivity.this.filePath = MapsActivity.externalStoragePath + "/" + MapsActivity.this.getString(R.string.app_name) + "/" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.bottomLeft.latitude) + "-" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerB.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.latitude) + suffix + ".dxf";
							// The DXF path uses the same name pattern with ".dxf".
							System.out.println("&& progress DownloadFirst DXF Thread");
							try {
								// false opens the file for overwrite, not append.
								MapsActivity.dxfWriter = new FileWriter(MapsActivity.this.filePath, false);
								// Fixed header: version, base point and extents, one CONTINUOUS
								// line type, one layer and empty styles and blocks. It ends with
								// the ENTITIES section left open for the rows.
								MapsActivity.dxfWriter.write("999\nAndroid Application Terrain To DXF\n0\nSECTION\n2\nHEADER\n9\n$ACADVER\n1\nAC1006\n9\n$INSBASE\n10\n0.0\n20\n0.0\n30\n0.0\n9\n$EXTMIN\n10\n0.0\n20\n0.0\n9\n$EXTMAX\n10\n1000.0\n20\n1000.0\n9\n$LINMIN\n10\n0.0\n20\n0.0\n9\n$LINMAX\n10\n1000.0\n20\n1000.0\n0\nENDSEC\n0\nSECTION\n2\nTABLES\n0\nTABLE\n2\nLTYPE\n70\n1\n0\nLTYPE\n2\nCONTINUOUS\n70\n64\n3\nSolid line\n72\n65\n73\n0\n40\n0.000000\n0\nENDTAB\n0\nTABLE\n2\nLAYER\n70\n6\n0\nLAYER\n2\n1\n70\n64\n62\n7\n6\nCONTINUOUS\n0\nENDTAB\n0\nTABLE\n2\nSTYLE\n70\n0\n0\nENDTAB\n0\nENDSEC\n0\nSECTION\n2\nBLOCKS\n0\nENDSEC\n0\nSECTION\n2\nENTITIES\n0\n");
								MapsActivity.elevations = new float[MapsActivity.columnCount + 1];
								MapsActivity.rowX = new double[MapsActivity.columnCount + 1];
								MapsActivity.rowY = new double[MapsActivity.columnCount + 1];
								MapsActivity.locations = new Location[MapsActivity.columnCount + 1];
								MapsActivity.previousElevations = new float[MapsActivity.columnCount + 1];
								MapsActivity.previousRowX = new double[MapsActivity.columnCount + 1];
								MapsActivity.previousRowY = new double[MapsActivity.columnCount + 1];
								MapsActivity.previousLocations = new Location[MapsActivity.columnCount + 1];
								MapsActivity.previousLocations[0] = new Location("");
								MapsActivity.previousLocations[0].setLongitude(MapsActivity.bottomLeft.longitude);
								MapsActivity.previousLocations[0].setLatitude(MapsActivity.bottomLeft.latitude);
								// Row 0 is fetched, parsed and laid out as in the OBJ branch.
								MapsActivity.elevationReply = Downloading.fetchElevation(MapsActivity.previousLocations[0].getLatitude(), MapsActivity.previousLocations[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
								StringTokenizer previousRowTokens = new StringTokenizer(MapsActivity.elevationReply, "|");
								for (int i = 0; i <= MapsActivity.columnCount; i++) {
									MapsActivity.previousElevations[i] = Float.parseFloat(previousRowTokens.nextToken());
									if (MapsActivity.previousElevations[i] == 0.0f) {
										MapsActivity.previousElevations[i] += 0.1f;
									}
								}
								MapsActivity.previousRowX[0] = 0.0d;
								MapsActivity.previousRowY[0] = 0.0d;
								// A and D texts are reset and then set during the loop.
								MapsActivity.this.pointAXText = "0";
								MapsActivity.this.pointAYText = "0";
								MapsActivity.this.pointDXText = "0";
								MapsActivity.this.pointDYText = "0";
								for (int i = 1; i <= MapsActivity.columnCount; i++) {
									MapsActivity.previousLocations[i] = new Location("");
									MapsActivity.previousLocations[i].setLatitude(MapsActivity.previousLocations[i - 1].getLatitude());
									MapsActivity.previousLocations[i].setLongitude(MapsActivity.previousLocations[i - 1].getLongitude() + MapsActivity.gridSpacing);
									MapsActivity.previousRowX[i] = MapsActivity.previousRowX[i - 1] + MapsActivity.previousLocations[i - 1].distanceTo(MapsActivity.previousLocations[i]);
									MapsActivity.previousRowY[i] = MapsActivity.previousRowY[i - 1];
								}
								MapsActivity.locations[0] = new Location("");
								MapsActivity.locations[0].setLongitude(MapsActivity.previousLocations[0].getLongitude());
								MapsActivity.locations[0].setLatitude(MapsActivity.previousLocations[0].getLatitude() + MapsActivity.latStep);
								MapsActivity.elevationReply = Downloading.fetchElevation(MapsActivity.locations[0].getLatitude(), MapsActivity.locations[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
								StringTokenizer rowTokens = new StringTokenizer(MapsActivity.elevationReply, "|");
								for (int i = 0; i <= MapsActivity.columnCount; i++) {
									MapsActivity.elevations[i] = Float.parseFloat(rowTokens.nextToken());
									if (MapsActivity.elevations[i] == 0.0f) {
										MapsActivity.elevations[i] += 0.1f;
									}
								}
								MapsActivity.rowX[0] = MapsActivity.previousRowX[0];
								MapsActivity.rowY[0] = MapsActivity.previousRowY[0] + MapsActivity.previousLocations[0].distanceTo(MapsActivity.locations[0]);
								// For each cell of the first strip one 3DFACE is written, with
								// extra entities at the two ends of row 0.
								for (int i = 1; i <= MapsActivity.columnCount; i++) {
									MapsActivity.locations[i] = new Location("");
									MapsActivity.locations[i].setLatitude(MapsActivity.locations[i - 1].getLatitude());
									MapsActivity.locations[i].setLongitude(MapsActivity.locations[i - 1].getLongitude() + MapsActivity.gridSpacing);
									MapsActivity.rowX[i] = MapsActivity.rowX[i - 1] + MapsActivity.locations[i - 1].distanceTo(MapsActivity.locations[i]);
									MapsActivity.rowY[i] = MapsActivity.rowY[i - 1];
									// At the first cell, a label with row 0's western latitude and
									// longitude and a vertical line at that point are written, and
									// pointA is stored.
									if (i == 1) {
										MapsActivity.this.pointAXText = MapsActivity.this.distanceFormat.format(MapsActivity.previousRowX[i - 1]);
										MapsActivity.this.pointAYText = MapsActivity.this.distanceFormat.format(MapsActivity.previousRowY[i - 1]);
										// The label height is twice the row spacing, so 30 m rows
										// give text 60 m tall.
										MapsActivity.dxfWriter.write("TEXT\n5\n4DA7\n 8\n0\n 6\nCONTINUOUS\n10\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowX[i - 1]) + "\n20\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowY[i - 1]) + "\n30\n0.0\n40\n" + MapsActivity.this.distanceFormat.format(Math.abs((MapsActivity.rowY[i] - MapsActivity.previousRowY[i]) * 2.0d)) + "\n1\nN:" + MapsActivity.this.coordinateFormat.format(MapsActivity.previousLocations[i - 1].getLatitude()) + ", E:" + MapsActivity.this.coordinateFormat.format(MapsActivity.previousLocations[i - 1].getLongitude()) + "\n0\nLINE\n8\n0\n62\n1\n10\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowX[i - 1]) + "\n20\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowY[i - 1]) + "\n30\n0\n11\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowX[i - 1]) + "\n21\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowY[i - 1]) + "\n31\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousElevations[i - 1]) + "\n0\n");
									}
									// At the last cell, a vertical line at row 0's east end is
									// written and pointD is stored.
									if (i == MapsActivity.columnCount) {
										MapsActivity.this.pointDXText = MapsActivity.this.distanceFormat.format(MapsActivity.previousRowX[i]);
										MapsActivity.this.pointDYText = MapsActivity.this.distanceFormat.format(MapsActivity.previousRowY[i]);
										MapsActivity.dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowX[i]) + "\n20\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowY[i]) + "\n30\n0\n11\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowX[i]) + "\n21\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowY[i]) + "\n31\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousElevations[i]) + "\n0\n");
									}
									// The same four-corner quad as in the last strip.
									MapsActivity.dxfWriter.write("3DFACE\n8\n1\n62\n1\n10\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowX[i - 1]) + "\n20\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowY[i - 1]) + "\n30\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousElevations[i - 1]) + "\n11\n" + MapsActivity.this.distanceFormat.format(MapsActivity.rowX[i - 1]) + "\n21\n" + MapsActivity.this.distanceFormat.format(MapsActivity.rowY[i - 1]) + "\n31\n" + MapsActivity.this.distanceFormat.format(MapsActivity.elevations[i - 1]) + "\n12\n" + MapsActivity.this.distanceFormat.format(MapsActivity.rowX[i]) + "\n22\n" + MapsActivity.this.distanceFormat.format(MapsActivity.rowY[i]) + "\n32\n" + MapsActivity.this.distanceFormat.format(MapsActivity.elevations[i]) + "\n13\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowX[i]) + "\n23\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousRowY[i]) + "\n33\n" + MapsActivity.this.distanceFormat.format(MapsActivity.previousElevations[i]) + "\n0\n");
								}
							} catch (Exception e) {
								e.printStackTrace();
								System.out.println("&& progress DownloadFirst DXF Exception");
								// A failure cancels and returns, as in the other branches.
								MapsActivity.cancelHandler.sendEmptyMessage(0);
								return;
							}
						}
					} else {
						// binary STL output
						MapsActivity.this.filePath = MapsActivity.externalStoragePath + "/" + MapsActivity.this.getString(R.string.app_name) + "/" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.bottomLeft.latitude) + "-" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerB.longitude) + "_" + MapsActivity.this.coordinateFormat.format(MapsActivity.cornerA.latitude) + suffix + ".stl";
						// The STL path uses the same name pattern with ".stl".
						System.out.println("&& progress DownloadFirst STL Thread");
						try {
							// The output is buffered because every value is written 4 bytes at a
							// time.
							MapsActivity.stlStream = new BufferedOutputStream(new FileOutputStream(MapsActivity.this.filePath));
							// The triangle counter restarts for each file.
							MapsActivity.stlTriangleCount = 0;
							// 80-byte header, then the little-endian triangle count
							MapsActivity.stlStream.write(new byte[80]);
							// The header count is computed up front from columnCount and
							// gridHeight. The file is valid only if exactly this many triangles
							// follow.
							MapsActivity.faceCount = (MapsActivity.columnCount * 2 * 2) + ((MapsActivity.gridHeight + 2) * ((MapsActivity.columnCount * 2) + 4)) + 2;
							System.out.println("&& server isNumSTLTriangle= STLfaceNum=" + MapsActivity.faceCount + ", Wp=" + MapsActivity.columnCount + ", Hp=" + MapsActivity.gridHeight);
							// Only the first 4 bytes of the buffer, the little-endian int, are
							// written after the 80-byte header.
							ByteBuffer countBuffer = ByteBuffer.allocate(32);
							countBuffer.order(ByteOrder.LITTLE_ENDIAN);
							countBuffer.putInt(MapsActivity.faceCount);
							// The count is written before any triangle, so it cannot be fixed
							// later.
							MapsActivity.stlStream.write(countBuffer.array(), 0, 4);
							MapsActivity.elevations = new float[MapsActivity.columnCount + 1];
							MapsActivity.rowX = new double[MapsActivity.columnCount + 1];
							MapsActivity.rowY = new double[MapsActivity.columnCount + 1];
							MapsActivity.locations = new Location[MapsActivity.columnCount + 1];
							MapsActivity.previousElevations = new float[MapsActivity.columnCount + 1];
							MapsActivity.previousRowX = new double[MapsActivity.columnCount + 1];
							MapsActivity.previousRowY = new double[MapsActivity.columnCount + 1];
							MapsActivity.previousLocations = new Location[MapsActivity.columnCount + 1];
							MapsActivity.previousLocations[0] = new Location("");
							MapsActivity.previousLocations[0].setLongitude(MapsActivity.bottomLeft.longitude);
							MapsActivity.previousLocations[0].setLatitude(MapsActivity.bottomLeft.latitude);
							MapsActivity.elevationReply = Downloading.fetchElevation(MapsActivity.previousLocations[0].getLatitude(), MapsActivity.previousLocations[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
							StringTokenizer previousRowTokens = new StringTokenizer(MapsActivity.elevationReply, "|");
							for (int i = 0; i <= MapsActivity.columnCount; i++) {
								MapsActivity.previousElevations[i] = Float.parseFloat(previousRowTokens.nextToken());
								if (MapsActivity.previousElevations[i] == 0.0f) {
									MapsActivity.previousElevations[i] += 0.1f;
								}
							}
							MapsActivity.previousRowX[0] = 0.0d;
							MapsActivity.previousRowY[0] = 0.0d;
							MapsActivity.this.pointAX = 0.0d;
							MapsActivity.this.pointAY = 0.0d;
							MapsActivity.this.pointDX = 0.0d;
							MapsActivity.this.pointDY = 0.0d;
							for (int i = 1; i <= MapsActivity.columnCount; i++) {
								MapsActivity.previousLocations[i] = new Location("");
								MapsActivity.previousLocations[i].setLatitude(MapsActivity.previousLocations[i - 1].getLatitude());
								MapsActivity.previousLocations[i].setLongitude(MapsActivity.previousLocations[i - 1].getLongitude() + MapsActivity.gridSpacing);
								MapsActivity.previousRowX[i] = MapsActivity.previousRowX[i - 1] + MapsActivity.previousLocations[i - 1].distanceTo(MapsActivity.previousLocations[i]);
								MapsActivity.previousRowY[i] = MapsActivity.previousRowY[i - 1];
							}
							MapsActivity.locations[0] = new Location("");
							MapsActivity.locations[0].setLongitude(MapsActivity.previousLocations[0].getLongitude());
							MapsActivity.locations[0].setLatitude(MapsActivity.previousLocations[0].getLatitude() + MapsActivity.latStep);
							MapsActivity.elevationReply = Downloading.fetchElevation(MapsActivity.locations[0].getLatitude(), MapsActivity.locations[0].getLongitude(), MapsActivity.gridSpacing, MapsActivity.columnCount);
							StringTokenizer rowTokens = new StringTokenizer(MapsActivity.elevationReply, "|");
							for (int i = 0; i <= MapsActivity.columnCount; i++) {
								MapsActivity.elevations[i] = Float.parseFloat(rowTokens.nextToken());
								if (MapsActivity.elevations[i] == 0.0f) {
									MapsActivity.elevations[i] += 0.1f;
								}
							}
							MapsActivity.rowX[0] = MapsActivity.previousRowX[0];
							MapsActivity.rowY[0] = MapsActivity.previousRowY[0] + MapsActivity.previousLocations[0].distanceTo(MapsActivity.locations[0]);
							// each triangle: normal, three vertices, two attribute bytes
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.rowY[0] - MapsActivity.previousRowY[0]) * MapsActivity.previousElevations[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousElevations[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowX[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowY[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
							MapsActivity.stlStream.write(new byte[2]);
							MapsActivity.stlTriangleCount++;
							// The second start-wall triangle reaches the row-1 surface point.
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.previousRowY[0] - MapsActivity.rowY[0]) * (-MapsActivity.elevations[0]));
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousElevations[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowX[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowY[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowX[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowY[0]);
							MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
							MapsActivity.stlStream.write(new byte[2]);
							MapsActivity.stlTriangleCount++;
							// Each cell writes two top triangles and the south wall under row 0,
							// plus the east wall on the last pass. That makes columnCount*4+2
							// triangles besides the two start-wall ones.
							for (int i = 1; i <= MapsActivity.columnCount; i++) {
								if (i == 1) {
									MapsActivity.this.pointAX = MapsActivity.previousRowX[i - 1];
									MapsActivity.this.pointAY = MapsActivity.previousRowY[i - 1];
								}
								if (i == MapsActivity.columnCount) {
									MapsActivity.this.pointDX = MapsActivity.previousRowX[i];
									MapsActivity.this.pointDY = MapsActivity.previousRowY[i];
								}
								MapsActivity.locations[i] = new Location("");
								MapsActivity.locations[i].setLatitude(MapsActivity.locations[i - 1].getLatitude());
								MapsActivity.locations[i].setLongitude(MapsActivity.locations[i - 1].getLongitude() + MapsActivity.gridSpacing);
								MapsActivity.rowX[i] = MapsActivity.rowX[i - 1] + MapsActivity.locations[i - 1].distanceTo(MapsActivity.locations[i]);
								MapsActivity.rowY[i] = MapsActivity.rowY[i - 1];
								// Same top-triangle normal and vertex order as in the last strip.
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.rowY[i - 1] - MapsActivity.previousRowY[i - 1]) * (-(MapsActivity.previousElevations[i] - MapsActivity.previousElevations[i - 1])));
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.previousRowX[i] - MapsActivity.previousRowX[i - 1]) * (MapsActivity.previousElevations[i - 1] - MapsActivity.elevations[i - 1]));
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.rowY[i - 1] - MapsActivity.previousRowY[i - 1]) * (MapsActivity.previousRowX[i] - MapsActivity.previousRowX[i - 1]));
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousElevations[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowX[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowY[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousElevations[i - 1]);
								MapsActivity.stlStream.write(new byte[2]);
								MapsActivity.stlTriangleCount++;
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.previousRowY[i] - MapsActivity.rowY[i]) * (MapsActivity.elevations[i - 1] - MapsActivity.elevations[i]));
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.rowX[i - 1] - MapsActivity.rowX[i]) * (MapsActivity.elevations[i] - MapsActivity.previousElevations[i]));
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.previousRowY[i] - MapsActivity.rowY[i]) * (MapsActivity.rowX[i - 1] - MapsActivity.rowX[i]));
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousElevations[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowX[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowY[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowX[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowY[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[i - 1]);
								MapsActivity.stlStream.write(new byte[2]);
								MapsActivity.stlTriangleCount++;
								// South wall under row 0, from z 0 up to the surface, with its
								// normal along y only.
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.previousRowX[i] - MapsActivity.previousRowX[i - 1]) * MapsActivity.previousElevations[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousElevations[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
								MapsActivity.stlStream.write(new byte[2]);
								MapsActivity.stlTriangleCount++;
								// Second south-wall triangle.
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.previousRowX[i - 1] - MapsActivity.previousRowX[i]) * (-MapsActivity.previousElevations[i]));
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousElevations[i]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i - 1]);
								MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousElevations[i - 1]);
								MapsActivity.stlStream.write(new byte[2]);
								MapsActivity.stlTriangleCount++;
								// East end wall between rows 0 and 1.
								if (i == MapsActivity.columnCount) {
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.rowY[i] - MapsActivity.previousRowY[i]) * (-MapsActivity.previousElevations[i]));
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowX[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowY[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousElevations[i]);
									MapsActivity.stlStream.write(new byte[2]);
									MapsActivity.stlTriangleCount++;
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, (MapsActivity.previousRowY[i] - MapsActivity.rowY[i]) * MapsActivity.elevations[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowX[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.previousRowY[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowX[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowY[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, 0.0d);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowX[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.rowY[i]);
									MapsActivity.writeLittleEndianFloat(MapsActivity.this, MapsActivity.stlStream, MapsActivity.elevations[i]);
									MapsActivity.stlStream.write(new byte[2]);
									MapsActivity.stlTriangleCount++;
									System.out.println("&& server isNumSTLTriangle= Wp First" + MapsActivity.stlTriangleCount + ", STLfaceNum=" + MapsActivity.faceCount);
								}
							}
						} catch (Exception e) {
							// A failed write or parse cancels and returns, so middleHandler never
							// starts.
							e.printStackTrace();
							MapsActivity.cancelHandler.sendEmptyMessage(0);
							return;
						}
					}
					// Sent after every branch but a caught failure, which has cancelled the
					// download instead. An unknown displayMode sends them too, after its cancel.
					Downloading.middleHandler.sendEmptyMessage(1);
					// Progress mode 1 shows the download-start text.
					MapsActivity.progressHandler.sendEmptyMessage(1);
				}
			}.start();
		}
	}

	/**
	 * Shows or closes the single spinner dialog used during start and zipping.
	 */
	public class ProgressHandler2 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String text;
			switch (msg.what) {
				// Closes the dialog when it is showing. Errors are ignored.
				case 0:
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					} catch (Exception e) {
					}
					break;

				// A new non-cancelable spinner is created each time. A non-zero arg1 selects the
				// zip wait text instead of "Starting".
				case 1:
					text = "Starting";
					if(msg.arg1 != 0) {
						text = "Zip working.. Please, wait ! It will take a long time.";
					}
					// If showing fails, any dialog still on screen is closed.
					try {
						progressDialog = new ProgressDialog(MapsActivity.this);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage(text);
						progressDialog.setCancelable(false);
						progressDialog.show();
					} catch (Exception e) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
					break;

			}
		}
	}

	/**
	 * Zips the finished file on a worker thread and opens a share chooser for the zip.
	 */
	public class DownloadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the file type and obj the model path. ErrorHandler sends displayMode and
			// filePath.
			int fileType = msg.arg1;
			String modelPath = msg.obj.toString();
			// The zip work runs off the main thread.
			new Thread("ServerSetting") {
				public void run() {
					// An unknown type leaves the path empty, so creating the stream throws
					// FileNotFoundException, which is caught below.
					String zipPath = "";
					switch (fileType) {
						case 0:
							// ".../name_r30m.stl" becomes ".../name_r30m_stl.zip".
							zipPath = modelPath.replace(".stl", "_stl.zip");
							break;

						case 1:
							zipPath = modelPath.replace(".dxf", "_dxf.zip");
							break;

						case 2:
							zipPath = modelPath.replace(".obj", "_obj.zip");
							break;

						default:
							break;
					}
					// The file is copied in 1 KB chunks.
					byte[] buffer = new byte[1024];
					try {

						FileOutputStream fos = new FileOutputStream(zipPath);
						ZipOutputStream zos = new ZipOutputStream(fos);

						File modelFile = new File(modelPath);
						FileInputStream in = new FileInputStream(modelFile);

						// The zip holds one entry named after the model file, without its folders.
						zos.putNextEntry(new ZipEntry(modelFile.getName()));

						int len;
						// Copies until read returns -1 at the end of the file.
						while ((len = in.read(buffer)) > 0) {
							zos.write(buffer, 0, len);
						}

						// The entry is closed before the streams so the zip gets its final
						// records.
						zos.closeEntry();
						in.close();
						zos.close();

					} catch (IOException ex) {
						// An IO failure closes the spinner and shares nothing.
						ex.printStackTrace();
						spinnerHandler.sendMessage(spinnerHandler.obtainMessage(0, 0, 0, ""));
						return;
					}

					// The zip file to share.
					File file = new File(zipPath);

					// A plain send intent with zip type and a short text.
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("application/zip");
					share.putExtra(Intent.EXTRA_TEXT, "This is ZIP file.");

					Uri uri;
					// From API 24 a content URI from FileProvider is used, with read and write
					// grants for the receiver. Older versions send a file URI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						uri = FileProvider.getUriForFile(MapsActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
						share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
					else {
						uri = Uri.fromFile(file);
					}

					share.putExtra(Intent.EXTRA_STREAM, uri);
					// The chooser title names the format.
					switch (fileType) {
						case 0:
							startActivity(Intent.createChooser(share, getString(R.string.ShareSTLzipTitle)));
							break;

						case 1:
							startActivity(Intent.createChooser(share, getString(R.string.ShareDXFzipTitle)));
							break;

						case 2:
							startActivity(Intent.createChooser(share, getString(R.string.ShareOBJzipTitle)));
							break;

						default:
							break;
					}

					// Closes the spinner once the chooser has been started.
					spinnerHandler.sendMessage(spinnerHandler.obtainMessage(0, 0, 0, ""));
				}

			}.start();
		}
	}

	/**
	 * Probes the server before billing and then chooses between the developer path and a purchase.
	 */
	public class DataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// The probe runs on a worker thread because it is a network call.
			new Thread("FirstServerTest") {
				public void run() {
					// Asks for 10 samples at bottomLeft with the current spacing. Only whether the
					// reply is "NG" is checked.
					String random = Downloading.fetchElevation(bottomLeft.latitude, bottomLeft.longitude, gridSpacing, 10);
					// An "NG" reply shows a server-error toast and stops here.
					if (random.equals("NG")) {
						messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0, "A server-side problem occurred. Please try again later."));
					} else {
						// A developer device gets the Yes/No dialog. Any other device goes
						// straight to billing.
						if (MapsActivity.developerDevice) {
							messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0, "당신은 개발자 입니다. 결재없이 다운로드 하시겠습니까?"));
							developerDialogHandler.sendEmptyMessage(0);
						} else {
							// Called from this worker thread with the application context.
							startBilling(context);
						}
					}
				}

			}.start();
		}
	}

	/**
	 * Runs when a file is complete: consumes the purchase as required, queues the zip and resets
	 * the screen.
	 */
	public class ErrorHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A developer device consumes only after a real purchase (developerBypass true). After
			// the free route it only shows a toast.
			if (MapsActivity.developerDevice) {
				if (!developerBypass) {
					messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0, "개발자폰으로 결재없이 진행되어 Product 소비 하지 않습니다."));
				} else {
					System.out.println("&& bp handlePurchase(" + lastMessage + ")");
					// Consumes pendingPurchase, the purchase that matched currentSku.
					handlePurchase2(pendingPurchase);
				}
			} else {
				System.out.println("&& bp handlePurchase(" + lastMessage + ")");
				handlePurchase2(pendingPurchase);
			}

			// Sends the type and path to zipShareHandler, which zips and shares on its own thread.
			zipShareHandler.sendMessage(zipShareHandler.obtainMessage(0, displayMode, 0, filePath));
			// 100 resets the screen without deleting the file.
			cancelHandler.sendEmptyMessage(100);

		}
	}

	/**
	 * Asks a developer device whether to skip payment.
	 */
	public class DeveloperDialogHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Vibrates for resolutionMeters milliseconds before the dialog.
			vibrator.vibrate(resolutionMeters);

			String YES = getResources().getString(R.string.Yes);
			String NO = getResources().getString(R.string.No);

			// Yes downloads without billing, No goes through billing.
			new AlertDialog.Builder(MapsActivity.this)
					.setTitle("개발폰 결재 여부")
					.setMessage("당신은 개발자 입니다. 결재없이 다운로드 하시겠습니까?")
					.setPositiveButton(YES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Starts the download directly with the product for the current point
							// count, and pendingPurchase is not set.
							developerBypass = false;
							onPurchaseMatched(getProductCode(minimumSignal));
						}
					})
					.setNegativeButton(NO, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Marks a real purchase, so ErrorHandler will consume it after the
							// download.
							developerBypass = true;
							startBilling(context);
						}
					})

					.show();
		}
	}

}
