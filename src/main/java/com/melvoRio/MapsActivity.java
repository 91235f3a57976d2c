package com.melvoRio;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.maps.model.LatLng;

import e1.d_2;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import l0.e_2;
import l0.f_2;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements d_2, f_2 {

	// Closes the activity and terminates the process.
	public class ExitHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			// The activity is finished before System.exit ends the process.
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
			// Builds a 1-based OBJ face where all three vertices share one normal. For example,
			// vertices 1, 2, 3 with normal 4 give "f 1//4 2//4 3//4\n".
			return androidx.activity.b_2.b("f ").append(vertex1).append("//").append(normal).append(" ").append(vertex2).append("//")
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
			// For example, (0, 0, 1) gives "vn 0.0 0.0 1.0\n".
			return androidx.activity.b_2.b("vn ").append(x).append(" ").append(y).append(" ").append(z).append("\n")
					.toString();
		}
	}

	public class ListEntry {
		public final String label;
		public final int value;

		public ListEntry(String label, Integer value) {
			this.label = label;
			this.value = value;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			// The message's what and arg1 are forwarded unchanged to updateProgress.
			System.out.println(androidx.activity.b_2.b("&& progress DownStatusText ").append(message.arg1).toString());
			MapsActivity.this.updateProgress(message.what, message.arg1);
		}
	}

	// Stops a running download; any result other than 100 removes the partial file.
	public class CancelHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			if (message.what != 100) {
				File file = new File(MapsActivity.this.filePath);
				if (file.exists()) {
					file.delete();
				}
			}
			System.out.println(androidx.activity.b_2.b("&& progress DownloadCancel msg.what").append(message.what)
					.toString());
			// Every download-related handler is cleared, so no queued progress or completion
			// message arrives after the cancel.
			MapsActivity.progressHandler.removeCallbacksAndMessages(null);
			MapsActivity.downloadHandler.removeCallbacksAndMessages(null);
			Downloading.statusHandler.removeCallbacksAndMessages(null);
			Downloading.completeHandler.removeCallbacksAndMessages(null);
			// The result is marked "NG" only after the download handlers are emptied.
			Downloading.result = "NG";
			MapsActivity.this.taskHandler.removeCallbacksAndMessages(null);
			g1.f_2 overlay = MapsActivity.this.mapOverlay;
			if (overlay != null) {
				overlay.a();
			}
			// The state returns to 1, the UI is redrawn for the current mode, and the progress
			// display is set back to zero.
			MapsActivity.downloadState = 1;
			MapsActivity.this.updateState(1, MapsActivity.downloadMode);
			MapsActivity.this.updateProgress(0, 0);
		}
	}
	public static int gridWidth;
	public static double selectedLatitude;
	public static double selectedLongitude;
	public static Intent serviceIntent;
	public static o.d_2 resultListener;
	public static String serialNumber = "00000000000000";
	public static boolean developerDevice;
	public static boolean developerBypass;
	public static DeveloperDialogHandler developerDialogHandler;
	public static String homeServerUrl = "http://server-one.example/";
	public static StatusHandler statusHandler;
	public static DownloadHandler downloadHandler;
	public static CancelHandler cancelHandler;
	public static ProgressHandler progressHandler;
	public static ResultHandler resultHandler;
	public static FileWriter fileWriter;
	public static BufferedOutputStream stlStream;
	public static BufferedWriter bufferedWriter;
	public static String currentFileName;
	public static float[] elevations;
	public static double[] latitudes;
	public static double[] longitudes;
	public static Location[] locations;
	public static float[] sampleElevations;
	public static double[] sampleLatitudes;
	public static double[] sampleLongitudes;
	public static Location[] sampleLocations;
	public static int columnCount;
	public static MessageHandler messageHandler;
	public static Vibrator vibrator;
	public static LatLng cornerA;
	public static LatLng cornerB;
	public static LatLng bottomLeft;
	public static LatLng bottomRight;
	public static int gridHeight;
	public static List<VertexNormal> normals = new ArrayList<>();
	public static List<Face> faces = new ArrayList<>();
	public static int vertexCount = 0;
	public static int faceCount = 0;
	public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static int resolutionMeters = 30;
	public static int downloadState = 0;
	public static int downloadMode = 0;
	public static int selectionIndex = 0;
	public g1.c bottomMarker;
	public g1.c centerMarker;
	public Purchase pendingPurchase;
	public ExitHandler exitHandler;
	public TaskHandler taskHandler;
	public ProgressDialog progressDialog;
	public ErrorHandler errorHandler;
	public String filePath;
	public g1.f_2 mapOverlay;
	public Context context;
	public e1.b_2 googleMap;
	public ImageView arrowImage;
	public ImageView compassImage;
	public ImageView menuImage;
	public ImageView closeImage;
	public ImageView idleIcon;
	public ImageView activeIcon;
	public ImageView cancelButton;
	public ImageView batteryImage;
	public TextView statusView;
	public TextView latLonView;
	public int lastPageIndex;
	public int buttonSize;
	public int lineCount;
	public double heightMeters;
	public double minAltitude;
	public BillingClient billingClient;
	public g1.h_2 lineAB;
	public List<SkuDetails> skuDetails;
	public g1.h_2 lineCD;
	public e_2 consumeListener;
	public g1.h_2 lineAC;
	public g1.h_2 lineBD;
	public g1.h_2 diagonalLine;
	public g1.h_2 outlineLine;
	public g1.c firstMarker;
	public g1.c secondMarker;
	public g1.c thirdMarker;
	public g1.c fourthMarker;
	public RefreshHandler refreshHandler;
	public g1.c fifthMarker;
	public g1.c sixthMarker;
	public g1.c seventhMarker;
	public String[] deviceIds = {
			"4b345b987d19cc6c",
			"b0c37be4bd8e477a",
			"9f8f14f0c15d1e1b",
			"365b0a4a95dce6ae"
	};
	public long lastUpdateTime = 0L;
	public double elevationScale = 0.0;
	public double longitude = 0.0;
	public helpers.ConnectivityReceiver connectivityReceiver = null;
	public String baseUrl = "https://site-two.example/";
	public String serverUrl = "http://server-three.example/";
	public String pointAXText = "0";
	public String pointAYText = "0";
	public String pointBXText = "0";
	public String pointBYText = "0";
	public String pointCXText = "0";
	public String pointCYText = "0";
	public String endXText = "0";
	public String endYText = "0";
	public double pointAX = 0.0;
	public double pointAY = 0.0;
	public double pointBX = 0.0;
	public double pointBY = 0.0;
	public double pointCX = 0.0;
	public double pointCY = 0.0;
	public double endX = 0.0;
	public double endY = 0.0;
	public String lastMessage = "";
	public int pageIndex = 0;
	public float scaleFactor = 0.14F;
	public int lastLevel = -100;
	public boolean firstRun = true;
	public NumberFormat coordinateFormat = new DecimalFormat("#0.000000");
	public NumberFormat altitudeFormat;
	public NumberFormat distanceFormat;
	public NumberFormat scaleFormat;
	public String currentSku;
	public boolean purchasing;
	public boolean mapReady;
	public boolean downloading;

	// Queries the details of the in-app products.
	public static void querySkuDetails(MapsActivity activity) {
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
		BillingClientImpl clientImpl = (BillingClientImpl) client;
		l0.c result;
		// If the client is not ready, the listener gets l0.l_2.j with a null detail list and no
		// query is sent.
		if (!clientImpl.b()) {
			result = l0.l_2.j;
		} else if (TextUtils.isEmpty("inapp")) {
			c1.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
			result = l0.l_2.e;
		} else {
			ArrayList skuParams = new ArrayList<>();
			for (String skuId : (ArrayList<String>) skuList) {
				// An empty SKU id throws before any query is scheduled.
				if (TextUtils.isEmpty(skuId)) {
					throw new IllegalArgumentException("SKU must be set.");
				}
				skuParams.add(new l0.m_2(skuId));
			}
			// The query is given 30000 ms. When g returns a non-null Future, this method returns
			// without calling the listener itself. Only a null return falls through to
			// clientImpl.f().
			if ((Future) clientImpl.g(new l0.p_2(clientImpl, "inapp", skuParams, listener), 30000L, new l0.i_2(listener, 1), clientImpl.d()) != null) {
				return;
			}
			result = clientImpl.f();
		}
		// This is reached only without a scheduled query, so the detail list passed here is always
		// null.
		listener.a(result, null);
	}

	// Writes the value as a 4-byte little-endian float.
	public static void writeLittleEndianFloat(MapsActivity activity, OutputStream stream, double value) throws IOException {
		// Only the first four bytes are written, which hold the float put at position 0; the rest
		// of the 32-byte buffer is never sent. For example, 1.0 is written as the bytes 00 00 80
		// 3F.
		ByteBuffer buffer = ByteBuffer.allocate(32);
		// The order must be set before putFloat, because a new ByteBuffer is big-endian by
		// default.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putFloat((float) value);
		stream.write(buffer.array(), 0, 4);
	}

	public void handlePurchase2(Purchase purchase) {
		if (purchase.a() == 1) {
			JSONObject purchaseJson = purchase.c;
			// The "token" key is tried first, then "purchaseToken". If both are missing,
			// org.json's optString yields an empty string.
			String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
			if (token == null) {
				throw new IllegalArgumentException("Purchase token must be set");
			}
			l0.d_2 consumeParams = new l0.d_2();
			consumeParams.a = token;
			BillingClient client = billingClient;
			e_2 listener = this.consumeListener;
			BillingClientImpl clientImpl = (BillingClientImpl) client;
			l0.c result;
			if (!clientImpl.b()) {
				result = l0.l_2.j;
			} else {
				// This uses the same scheduling pattern as the SKU query: a 30000 ms limit and an
				// early return when a Future is returned.
				if ((Future) clientImpl.g(new l0.o_2(clientImpl, consumeParams, listener, 0), 30000L, new l0.q_2(listener, consumeParams, 1), clientImpl.d()) != null) {
					return;
				}
				result = clientImpl.f();
			}
			// The listener is cast to ConsumeCallback, so consumeListener must be one, or a
			// ClassCastException is thrown here.
			String purchaseToken = consumeParams.a;
			((ConsumeCallback) listener).a(result, purchaseToken);
		} else if (purchase.a() == 2) {
			// For a purchase in state 2, the user gets a retry message. Cancel code 0 is not 100,
			// so CancelHandler deletes the file at filePath.
			Handler handler = MapsActivity.messageHandler;
			handler.sendMessage(handler.obtainMessage(101, 1, 0, "The purchase process has not been completed. Please try again."));
			cancelHandler.sendEmptyMessage(0);
		}
	}

	public void onPurchasesUpdated(l0.c result, List<Purchase> purchases) {
		int responseCode = result.a;
		// Success needs response code 0 and a non-null list. Code 0 with a null list falls to the
		// else branch and is reported as a system cancellation.
		if (responseCode == 0 && purchases != null) {
			System.out.println("&& bp \uacb0\uc81c\uc5d0 \uc131\uacf5\ud588\uc73c\uba70, \uc544\ub798\uc5d0 \uad6c\ub9e4\ud55c \uc0c1\ud488\ub4e4\uc774 \ub098\uc5f4\ub428");
			for (Purchase purchase : purchases) {
				System.out.println("&& bp purchases: " + purchases);
				// The break leaves only the SKU loop. A later purchase holding the same SKU
				// replaces pendingPurchase and triggers onPurchaseMatched again.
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
			// In the Play Billing library, response code 1 is a user cancellation. Every other
			// failure code is logged and reported as a system cancellation.
			if (responseCode == 1) {
				handler = MapsActivity.messageHandler;
				text = "Payment cancellation by user";
			} else {
				System.out.println(androidx.activity.b_2.b("&& bp \uacb0\uc81c\uac00 \ucde8\uc18c \ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc885\ub8cc\ucf54\ub4dc: ")
						.append(result.a).toString());
				handler = MapsActivity.messageHandler;
				text = "Payment cancellation by system";
			}
			handler.sendMessage(handler.obtainMessage(101, 1, 0, text));
		}
	}

	@Override
	public void e(e1.b_2 map) {
		// The map is stored first, because every following step reads it through googleMap.
		googleMap = map;
		d.g uiSettings = map.e();
		Objects.requireNonNull(uiSettings);
		try {
			((f1.e_2) uiSettings.a).g0(true);
		} catch (RemoteException e) {
			throw new g1.j_2(e);
		}
		LatLng startPosition = new LatLng(27.987908, 86.924893);
		e1.b_2 currentMap = googleMap;
		Objects.requireNonNull(currentMap);
		try {
			currentMap.a.d(4);
		} catch (RemoteException e) {
			throw new g1.j_2(e);
		}
		d.g uiSettings2 = googleMap.e();
		Objects.requireNonNull(uiSettings2);
		try {
			((f1.e_2) uiSettings2.a).V(false);
		} catch (RemoteException e) {
			throw new g1.j_2(e);
		}
		d.g uiSettings3 = googleMap.e();
		Objects.requireNonNull(uiSettings3);
		try {
			((f1.e_2) uiSettings3.a).f0(false);
		} catch (RemoteException e) {
			throw new g1.j_2(e);
		}
		d.g uiSettings4 = googleMap.e();
		Objects.requireNonNull(uiSettings4);
		try {
			((f1.e_2) uiSettings4.a).c0(false);
		} catch (RemoteException e) {
			throw new g1.j_2(e);
		}
		// The camera moves to the start position only after the UI settings are applied.
		googleMap.f(y0.b_2.c(startPosition));
		e1.b_2 listenerMap = googleMap;
		e1.b_2.a_2 clickListener = new e1.b_2.a_2() {};
		Objects.requireNonNull(listenerMap);
		try {
			listenerMap.a.e0(new e1.j_2(clickListener));
			return;
		} catch (RemoteException e) {
			throw new g1.j_2(e);
		}
	}
}
