package com.melvoRio;

import android.Manifest;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.maps.SupportMapFragment;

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
import e1.d_2;
import java.io.BufferedWriter;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Objects;

import l0.f_2;

public class MapsActivity extends FragmentActivity implements d_2, f_2 {

    /**
     * Static fields are shared by every instance of this activity and outlive a recreated activity
     * in the same process. setUpAndStart reassigns the static handlers on each run.
     */
    public static Intent serviceIntent;
    public static o.d_2 notificationBuilder;
    public static String androidId = "00000000000000";
    public static boolean developerDevice;
    public static DeveloperDialogHandler developerDialogHandler;
    public static ErrorHandler downloadHandler;
    public static DownloadHandler3 mapHandler;
    public static CancelHandler cancelHandler;
    public static ProgressHandler progressHandler;
    public static ProgressHandler2 resultHandler;
    public static BufferedWriter fileWriter;
    public static String currentFileName;
    public static double[] boundValues;
    public static Location[] locations;
    public static double[] gridValues;
    public static MessageHandler messageHandler;
    public static Vibrator vibrator;
    public static int totalCount = 0;
    public static int doneCount = 0;
    public static int downloadState = 0;
    public static int displayMode = 0;

    public g1.c bottomArea;
    public g1.c bottomRightArea;
    public PermissionWaitHandler permissionWaitHandler;
    public DownloadHandler2 delayHandler;
    public DownloadHandler fileDownloadHandler;
    public g1.f_2 downloadOverlay;
    public Context context;
    public ImageView compassImage;
    public ImageView arrowImage;
    public ImageView cancelButton;
    public ImageView idleIcon;
    public ImageView batteryImage;
    public ImageView activeIcon;
    public ImageView menuImage;
    public ImageView closeImage;
    public TextView resolutionLabel;
    public TextView statusView;
    public int pageIndex;
    public int lastPageIndex;
    public int buttonSize;
    public BillingClient billingClient;
    public List<SkuDetails> skuDetails;
    public g1.c topLeftArea;
    public g1.c topArea;
    public g1.c topRightArea;
    public g1.c leftArea;
    public ExitHandler exitHandler;
    public g1.c centerArea;
    public g1.c rightArea;
    public g1.c bottomLeftArea;

    public String[] deviceIds = new String[]{"4b345b987d19cc6c",
                                                "b0c37be4bd8e477a",
                                                "9f8f14f0c15d1e1b",
                                                "365b0a4a95dce6ae"};
    public long lastEventTime = 0L;
    public NetworkReceiver connectivityReceiver = null;
    public String serverUrl = "http://map-server.example/";
    public String statusValue = "0";
    public String versionValue = "0";
    public String limitValue = "0";
    public String countValue = "0";
    public String flagValue = "0";
    public double scaleValue = 0.0;
    public int resolutionIndex = 0;
    public float scaleFactor = 0.14F;

    public NumberFormat format2;
    public NumberFormat format3;
    public NumberFormat format4;
    public String currentSku;
    public boolean isPurchased;

    public boolean hasLocationPermission;
    public boolean hasStoragePermission;

    // OBJ 파일의 면(face) 한 줄: 꼭짓점 세 개와 법선 번호
    public static class Face {
        public int vertex1 = 0;
        public int vertex2 = 0;
        public int vertex3 = 0;
        public int normalIndex = 0;

        public Face(int vertex1, int vertex2, int vertex3, int normalIndex) {
            this.vertex1 = vertex1;
            this.vertex2 = vertex2;
            this.vertex3 = vertex3;
            this.normalIndex = normalIndex;
        }

        @Override
        public String toString() {
            // Writes one OBJ face as vertex//normal pairs. The empty slot between the slashes
            // means no texture index, and all three corners share the one normal. Face(1, 2, 3, 7)
            // gives "f 1//7 2//7 3//7" plus a newline.
            return "f " + vertex1 + "//" + normalIndex + " " + vertex2 + "//" + normalIndex + " " + vertex3 + "//"
                    + normalIndex + "\n";
        }
    }

    public class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Forwards message.what and arg1 to updateProgress on this handler's looper.
            System.out.println("&& progress DownStatusText " + message.arg1);
            MapsActivity.this.updateProgress(message.what, message.arg1);
        }
    }

    public class CancelHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // 100 이 아니면 받던 파일을 지움
            if (message.what != 100) {
                File file = new File(MapsActivity.this.downloadFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            System.out.println("&& progress DownloadCancel msg.what" + message.what);
            // Pending messages are dropped from every download handler before anything else, so no
            // queued progress or result can repaint the screen after the cancel. The progress
            // reset at the end runs last for the same reason.
            MapsActivity.progressHandler.removeCallbacksAndMessages(null);
            MapsActivity.mapHandler.removeCallbacksAndMessages(null);
            Downloading.downloadHandler.removeCallbacksAndMessages(null);
            Downloading.statusHandler.removeCallbacksAndMessages(null);
            Downloading.downloadResult = "NG";
            MapsActivity.this.delayHandler.removeCallbacksAndMessages(null);
            g1.f_2 overlay = MapsActivity.this.downloadOverlay;
            if (overlay != null) {
                overlay.a();
            }
            // The screen goes back to state 1, area selection, not to the waiting state 0.
            // displayMode is passed through unchanged.
            MapsActivity.downloadState = 1;
            MapsActivity.this.resetDownload(1, MapsActivity.displayMode);
            MapsActivity.this.updateProgress(0, 0);
        }
    }

    public final void setUpAndStart() {
        System.out.println("&& progress pass1=" + hasLocationPermission + " pass2=" + hasStoragePermission);
        // Setup runs only once both flags are true. They are cleared right away, so any later call
        // falls through to the retry at the end until the permission path sets them again.
        if (hasLocationPermission && hasStoragePermission) {
            hasLocationPermission = false;
            hasStoragePermission = false;
            isPurchased = false;

            if (permissionWaitHandler != null) {
                permissionWaitHandler.removeCallbacksAndMessages(null);
            }

            // The earlier client, if any, gets a() while it can still be reached; the assignment
            // below drops the only reference to it.
            BillingClient previousClient = billingClient;
            if (previousClient != null) {
                previousClient.a();
            }

            Context context = this.context;
            // The billing client is built from this.context, which must be set before this method
            // runs. A null context stops setup here with IllegalArgumentException, before any
            // handler or view is created.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            BillingClientImpl billingClient2 = new BillingClientImpl(null, true, context, this);
            billingClient = billingClient2;
            billingClient2.startConnection(new BillingStateListener(this));

            serviceIntent = new Intent(getApplicationContext(), MapsActivity.class);

            // NotificationChannel exists only from API 26 (O). Importance 4 is IMPORTANCE_HIGH,
            // and the sound is set to null so the channel makes no sound. Older versions build the
            // same notification without a channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.app_name);
                String description = "Running !";
                int importance = 4;
                NotificationChannel channel = new NotificationChannel("channel_MapsActivity", name, importance);
                channel.setDescription(description);
                channel.setSound(null, null);

                o.d_2 builder = new o.d_2(getApplicationContext(), "channel_MapsActivity");
                int resourceId = getApplicationContext().getApplicationInfo().icon;
                builder.o_3.icon = resourceId;
                builder.e(getString(R.string.app_name));
                builder.d("Running !");
                notificationBuilder = builder;
            } else {
                int resourceId = getApplicationContext().getApplicationInfo().icon;
                o.d_2 builderold = new o.d_2(getApplicationContext(), null);
                builderold.o_3.icon = resourceId;
                builderold.e(getString(R.string.app_name));
                builderold.d("Running !");
                notificationBuilder = builderold;
            }

            // From API 26 the service is started with startForegroundService, and it must then
            // call startForeground within the system time limit or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(new Intent(getApplicationContext(), Downloading.class));
            }
            else {
                getApplicationContext().startService(new Intent(getApplicationContext(), Downloading.class));
            }

            // UNIQUE ID
            try {
                // If the lookup throws, androidId keeps whatever value it held before.
                androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch(Exception e) {
            }

            // 개발자 기기 확인
            for (int i = 0; i < deviceIds.length; i++) {
                // developerDevice is static and only ever set to true here, so once a match is
                // found it stays true for the life of the process.
                if (androidId.equals(deviceIds[i])) {
                    developerDevice = true;
                }
            }
            if (developerDevice) {
                // messageHandler is not created in this method. It must already exist, or this
                // line throws when a device matches.
                messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0, "이 폰은 개발자 폰 입니다."));
            }

            // 인터넷 연결
            connectivityReceiver = new NetworkReceiver(getApplicationContext());
            // If registration throws, the failure is ignored and connectivityReceiver stays
            // assigned but unregistered.
            try {
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(connectivityReceiver, filter);
            } catch (Exception ignored) {
            }

            ServerSettingThread action = new ServerSettingThread(this, "ServerSetting");
            action.start();

            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            // Each Handler made with the no-argument constructor binds to the looper of the
            // calling thread. That is the main thread, since the check below throws otherwise, so
            // their messages run on the UI thread.
            exitHandler = new ExitHandler();
            delayHandler = new DownloadHandler2();
            developerDialogHandler = new DeveloperDialogHandler();
            downloadHandler = new ErrorHandler();
            mapHandler = new DownloadHandler3();
            cancelHandler = new CancelHandler();
            progressHandler = new ProgressHandler();
            fileDownloadHandler = new DownloadHandler();
            resultHandler = new ProgressHandler2();

            // The layout must be set before any findFragmentById or findViewById call below, or
            // those calls return null.
            setContentView(R.layout.activity_maps);
            final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            Objects.requireNonNull(mapFragment);
            // Registering the ready callback off the main thread throws IllegalStateException, the
            // same rule getMapAsync keeps.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException("getMapAsync must be called on the main thread.");
            }
            e1.i_2 mapDelegate = mapFragment.T;
            x0.c lifecycleDelegate = mapDelegate.a;
            if (lifecycleDelegate != null) {
                e1.h_2 mapView = (e1.h_2) lifecycleDelegate;
                // A RemoteException while registering the callback is rethrown unchecked as
                // g1.j_2.
                try {
                    mapView.b.q(new e1.g(this));
                } catch (RemoteException e) {
                    throw new g1.j_2(e);
                }
            } else {
                // 지도가 준비되면 호출되도록 대기열에 추가
                mapDelegate.h.add(this);
            }

            // 영역지정
            android.view.Display display = ((android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            // pageIndex and lastPageIndex hold the display width and height in pixels, and every
            // size and position below is derived from them.
            pageIndex = size.x;
            lastPageIndex = size.y;
            // Buttons are 14% of the display width. On a display 1080 pixels wide, buttonSize is
            // (int) 151.2 = 151.
            buttonSize = (int) (pageIndex * scaleFactor);

            // These are reset so the screen opens in state 0, waiting, with resolution index 0
            // applied to the label.
            downloadState = 0;
            displayMode = 0;
            resolutionIndex = 0;
            RelativeLayout.LayoutParams params;

            // ----- ㄱ.텍스트 정보 -----
            statusView = (TextView) findViewById(R.id.statusArea);
            params = new RelativeLayout.LayoutParams((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.95), (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.23));
            statusView.setLayoutParams(params);
            params.setMargins((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.025), (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.015), 0, 0);
            statusView.setLayoutParams(params);
            statusView.setVisibility(View.GONE);

            // ----- ㄴ.해상도 선택 버튼 -----
            resolutionLabel = (TextView) findViewById(R.id.resolution);
            resolutionLabel.setOnClickListener(new ResolutionClickListener(this));

            // The label is two thirds as tall as it is wide. With buttonSize 151 it is 151 by 100,
            // since 302 / 3 is rounded down.
            params = new RelativeLayout.LayoutParams(buttonSize, buttonSize * 2 / 3);
            resolutionLabel.setLayoutParams(params);
            // 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
            params.setMargins((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.1) - params.width / 2, (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.88) - params.height / 2, 0, 0);
            // Subtracting half the width and height from the margins centres the view on the
            // computed point. setLayoutParams is called again so the changed margins take effect.
            resolutionLabel.setLayoutParams(params);
            resolutionLabel.setVisibility(View.GONE);
            setResolution(resolutionIndex);

            // ----- ㄷ.시작 버튼 -----
            compassImage = (ImageView) findViewById(R.id.start);
            compassImage.setOnClickListener(new StartClickListener(this));

            // The width keeps the drawable's aspect ratio at a height of buttonSize, and the
            // product is taken before the integer division. A 200 by 100 drawable with buttonSize
            // 151 gives 302. Each drawable needs a positive intrinsic height, or this divides by
            // zero or gives a negative width.
            params = new RelativeLayout.LayoutParams(buttonSize * compassImage.getDrawable().getIntrinsicWidth() / compassImage.getDrawable().getIntrinsicHeight(), buttonSize);
            compassImage.setLayoutParams(params);
            // 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
            params.setMargins((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.5) - params.width / 2, (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.895) - params.height / 2, 0, 0);
            compassImage.setLayoutParams(params);
            // Every control starts hidden, and resetDownload at the end decides which ones are
            // shown.
            compassImage.setVisibility(View.GONE);

            // ----- ㄹ.다운로드 버튼 -----
            arrowImage = (ImageView) findViewById(R.id.download);
            arrowImage.setOnClickListener(new DownloadClickListener(this));

            params = new RelativeLayout.LayoutParams(buttonSize * arrowImage.getDrawable().getIntrinsicWidth() / arrowImage.getDrawable().getIntrinsicHeight(), buttonSize);
            arrowImage.setLayoutParams(params);
            // 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
            params.setMargins((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.5) - params.width / 2, (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.895) - params.height / 2, 0, 0);
            arrowImage.setLayoutParams(params);
            arrowImage.setVisibility(View.GONE);

            // ----- ㅁ.다운로드 중지 버튼 -----
            cancelButton = (ImageView) findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new CancelClickListener(this));

            params = new RelativeLayout.LayoutParams(buttonSize * cancelButton.getDrawable().getIntrinsicWidth() / cancelButton.getDrawable().getIntrinsicHeight(), buttonSize);
            cancelButton.setLayoutParams(params);
            // 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
            params.setMargins((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.7) - params.width / 2, (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.895) - params.height / 2, 0, 0);
            cancelButton.setLayoutParams(params);
            cancelButton.setVisibility(View.GONE);

            // ----- ㅂ.중앙 타겟 이미지 -----
            menuImage = (ImageView) findViewById(R.id.target);

            params = new RelativeLayout.LayoutParams(buttonSize * menuImage.getDrawable().getIntrinsicWidth() / menuImage.getDrawable().getIntrinsicHeight(), buttonSize);
            menuImage.setLayoutParams(params);
            // 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
            params.setMargins((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.5) - params.width / 2, (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.5) - params.height / 2, 0, 0);
            menuImage.setLayoutParams(params);
            menuImage.setVisibility(View.GONE);

            // ----- ㅅ.다운로드 받은 지형들 버튼 -----
            closeImage = (ImageView) findViewById(R.id.downedzipmanager);
            closeImage.setOnClickListener(new DownloadedZipClickListener(this));

            params = new RelativeLayout.LayoutParams(buttonSize * closeImage.getDrawable().getIntrinsicWidth() / closeImage.getDrawable().getIntrinsicHeight(), buttonSize);
            closeImage.setLayoutParams(params);
            // 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
            params.setMargins((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.9) - params.width / 2, (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.895) - params.height / 2, 0, 0);
            closeImage.setLayoutParams(params);
            // This is the only control left visible at setup, and resetDownload never changes it,
            // so it stays visible in every state.
            closeImage.setVisibility(View.VISIBLE);

            // ----- ㅇ.STL 파일 버튼 -----
            idleIcon = (ImageView) findViewById(R.id.file_stl);
            idleIcon.setOnClickListener(new StlClickListener(this));

            params = new RelativeLayout.LayoutParams(buttonSize * idleIcon.getDrawable().getIntrinsicWidth() / idleIcon.getDrawable().getIntrinsicHeight(), buttonSize);
            idleIcon.setLayoutParams(params);
            // 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
            params.setMargins((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.3) - params.width / 2, (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.895) - params.height / 2, 0, 0);
            idleIcon.setLayoutParams(params);
            idleIcon.setVisibility(View.GONE);

            // ----- ㅈ.DXF 파일 버튼 -----
            activeIcon = (ImageView) findViewById(R.id.file_dxf);
            activeIcon.setOnClickListener(new DxfClickListener(this));

            params = new RelativeLayout.LayoutParams(buttonSize * activeIcon.getDrawable().getIntrinsicWidth() / activeIcon.getDrawable().getIntrinsicHeight(), buttonSize);
            activeIcon.setLayoutParams(params);
            // 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
            params.setMargins((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.3) - params.width / 2, (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.895) - params.height / 2, 0, 0);
            activeIcon.setLayoutParams(params);
            activeIcon.setVisibility(View.GONE);

            // ----- ㅊ.OBJ 파일 버튼 -----
            batteryImage = (ImageView) findViewById(R.id.file_obj);
            batteryImage.setOnClickListener(new ObjClickListener(this));

            params = new RelativeLayout.LayoutParams(buttonSize * batteryImage.getDrawable().getIntrinsicWidth() / batteryImage.getDrawable().getIntrinsicHeight(), buttonSize);
            batteryImage.setLayoutParams(params);
            // 레이아웃 보이기-숨기기 시에는 좌표 이동하지 않음
            params.setMargins((int) f.a_2.a(pageIndex, pageIndex, pageIndex, 0.3) - params.width / 2, (int) f.a_2.a(lastPageIndex, lastPageIndex, lastPageIndex, 0.895) - params.height / 2, 0, 0);
            batteryImage.setLayoutParams(params);
            batteryImage.setVisibility(View.GONE);

            resetDownload(downloadState, displayMode);
            return;
        }
        // 권한이 아직 모두 없으면 10초 뒤 메시지를 보냄
        permissionWaitHandler.removeCallbacksAndMessages(null);
        permissionWaitHandler.sendEmptyMessageDelayed(0, 10000L);
    }

    public final void requestStoragePermission(int i) {

        // Before API 23 (M), permissions are granted at install, so both flags are set and setup
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Request codes match i. Code 1 covers WRITE_EXTERNAL_STORAGE and sets
            // hasLocationPermission when it is already granted. Code 2 covers
            // READ_EXTERNAL_STORAGE and sets hasStoragePermission. Any other i returns without
            // doing anything, and a missing permission returns after the request without reaching
            // checkPermissions.
            if (i == 1) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionExplanation();
                    shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return;
                }
                hasLocationPermission = true;
            } else if (i == 2) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionExplanation();
                    shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    return;
                }
                hasStoragePermission = true;
            } else {
                return;
            }
            checkPermissions();
        }
        else {
            hasLocationPermission = true;
            hasStoragePermission = true;
            setUpAndStart();
        }
    }

    public MapsActivity() {
        // format2, format3 and format4 keep three, two and one decimal places with at least one
        // integer digit. format2 turns 3.14159 into "3.142", and format3 turns 0.5 into "0.50".
        new DecimalFormat("#0.00000");
        format2 = new DecimalFormat("#0.000");
        format3 = new DecimalFormat("#0.00");
        format4 = new DecimalFormat("#0.0");
        currentSku = "";
        isPurchased = false;
        hasLocationPermission = false;
        hasStoragePermission = false;
    }

    public static Spanned fromHtml(String html) {
        // From API 24 the flags overload is used, where flags 0 is FROM_HTML_MODE_LEGACY. Older
        // versions use the single-argument form.
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, 0) : Html.fromHtml(html);
    }

    // 0: 대기, 1: 영역 선택, 2: 다운로드 중
    public void resetDownload(int state, int mode) {
        // Any state other than 0, 1 or 2 changes nothing. State 0 leaves the nine area objects as
        // they are, while states 1 and 2 call b and d on all nine with true and with false. All
        // nine must be assigned before state 1 or 2 is requested.
        if (state == 0) {
            menuImage.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            resolutionLabel.setVisibility(View.GONE);
            compassImage.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            idleIcon.setVisibility(View.GONE);
            activeIcon.setVisibility(View.GONE);
            batteryImage.setVisibility(View.GONE);
        } else if (state == 1) {
            menuImage.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            resolutionLabel.setVisibility(View.VISIBLE);
            compassImage.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            updateFileButtons(mode);
            topLeftArea.b(true);
            topArea.b(true);
            topRightArea.b(true);
            leftArea.b(true);
            centerArea.b(true);
            rightArea.b(true);
            bottomLeftArea.b(true);
            bottomArea.b(true);
            bottomRightArea.b(true);
            topLeftArea.d(true);
            topArea.d(true);
            topRightArea.d(true);
            leftArea.d(true);
            centerArea.d(true);
            rightArea.d(true);
            bottomLeftArea.d(true);
            bottomArea.d(true);
            bottomRightArea.d(true);
        } else if (state == 2) {
            menuImage.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            resolutionLabel.setVisibility(View.GONE);
            compassImage.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            idleIcon.setVisibility(View.GONE);
            activeIcon.setVisibility(View.GONE);
            batteryImage.setVisibility(View.GONE);
            topLeftArea.b(false);
            topArea.b(false);
            topRightArea.b(false);
            leftArea.b(false);
            centerArea.b(false);
            rightArea.b(false);
            bottomLeftArea.b(false);
            bottomArea.b(false);
            bottomRightArea.b(false);
            topLeftArea.d(false);
            topArea.d(false);
            topRightArea.d(false);
            leftArea.d(false);
            centerArea.d(false);
            rightArea.d(false);
            bottomLeftArea.d(false);
            bottomArea.d(false);
            bottomRightArea.d(false);
        }
    }

}
