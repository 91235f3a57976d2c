package com.melvoRio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.maps.model.LatLng;

import e1.d_2;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import l0.f_2;

public class MapsActivity extends FragmentActivity implements d_2, f_2 {
    public static boolean developerDevice;

    public double elevationScale = 0.0;
    public static int resolutionMeters = 30;
    public static int displayMode = 0;
    public String currentSku2 = "0";
    public String amountText = "0";
    public com.android.billingclient.api.a_2 billingClient;
    public Purchase pendingPurchase;

    public static class Face {
        public int first = 0;
        public int second = 0;
        public int third = 0;
        public int normalIndex = 0;

        public Face(int first, int second, int third, int normalIndex){
            this.first = first;
            this.second = second;
            this.third = third;
            this.normalIndex = normalIndex;
        }

        @Override
        public String toString(){
            StringBuilder sb = new StringBuilder();
            sb.append("f ")
                .append(first).append("//").append(normalIndex)
                .append(" ")
                .append(second).append("//").append(normalIndex)
                .append(" ")
                .append(third).append("//").append(normalIndex)
                .append("\n");
            return sb.toString();
        }
    }

    public String lastMessage = "";
    public ProgressDialog progressDialog;
    public static double gridSpacing;
    public int minimumSignal = -100;
    public static LatLng bottomLeft;
    public Context context;

    public static String androidId = "00000000000000";

    public static double[] elevations2;
    public static Vibrator vibrator;
    public String filePath;

    public static MessageHandler messageHandler;
    public static DeveloperDialogHandler developerDialogHandler;
    public static CancelHandler cancelHandler;

    public class ProgressHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String text;
            switch (msg.what) {
                case 0:
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 1:
                    text = "Starting";
                    if(msg.arg1 != 0) {
                        text = "Zip working.. Please, wait ! It will take a long time.";
                    }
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

    public static ProgressHandler2 downloadCompletionHandler;

    public class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.arg1;
            String fileName = msg.obj.toString();
            new Thread("ServerSetting") {
                public void run() {
                    String modelType = "";
                    switch (action) {
                        case 0:
                            modelType = fileName.replace(".stl", "_stl.zip");
                            break;

                        case 1:
                            modelType = fileName.replace(".dxf", "_dxf.zip");
                            break;

                        case 2:
                            modelType = fileName.replace(".obj", "_obj.zip");
                            break;

                        default:
                            break;
                    }
                    byte[] buffer = new byte[1024];
                    try {

                        FileOutputStream fos = new FileOutputStream(modelType);
                        ZipOutputStream zos = new ZipOutputStream(fos);

                        File ze = new File(fileName);
                        FileInputStream in = new FileInputStream(ze);

                        String newName = ze.getName();
                        newName = newName.toString();

                        zos.putNextEntry(new ZipEntry(newName));

                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            zos.write(buffer, 0, len);
                        }

                        zos.closeEntry();
                        in.close();
                        zos.close();

                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    File file = new File(modelType);

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/zip");
                    share.putExtra(Intent.EXTRA_TEXT, "This is ZIP file.");

                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(MapsActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    else {
                        uri = Uri.fromFile(file);
                    }

                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    switch (action) {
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

                    downloadCompletionHandler.sendMessage(downloadCompletionHandler.obtainMessage(0, 0, 0, ""));
                }

            }.start();
        }
    }

    public class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            new Thread("FirstServerTest") {
                public void run() {
                    String random = Downloading.fetchElevation(bottomLeft.latitude, bottomLeft.longitude, gridSpacing, 10);
                    if (random.equals("NG")) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0, "A server-side problem occurred. Please try again later."));
                    } else {
                        if (MapsActivity.developerDevice) {
                            messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0, "당신은 개발자 입니다. 결재없이 다운로드 하시겠습니까?"));
                            developerDialogHandler.sendEmptyMessage(0);
                        } else {
                            startBilling(context);
                        }
                    }
                }

            }.start();
        }
    }

    public DownloadHandler downloadHandler;

    public class ErrorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (MapsActivity.developerDevice) {
                if (!developerBypass) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0, "개발자폰으로 결재없이 진행되어 Product 소비 하지 않습니다."));
                } else {
                    System.out.println("&& bp handlePurchase(" + lastMessage + ")");
                    handlePurchase2(pendingPurchase);
                }
            } else {
                System.out.println("&& bp handlePurchase(" + lastMessage + ")");
                handlePurchase2(pendingPurchase);
            }

            downloadHandler.sendMessage(downloadHandler.obtainMessage(0, displayMode, 0, filePath));
            cancelHandler.sendEmptyMessage(100);

        }
    }

    public class DeveloperDialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            vibrator.vibrate(resolutionMeters);

            String YES = getResources().getString(R.string.Yes);
            String NO = getResources().getString(R.string.No);

            new AlertDialog.Builder(MapsActivity.this)
                    .setTitle("개발폰 결재 여부")
                    .setMessage("당신은 개발자 입니다. 결재없이 다운로드 하시겠습니까?")
                    .setPositiveButton(YES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            developerBypass = false;
                            onPurchaseMatched(getProductCode(minimumSignal));
                        }
                    })
                    .setNegativeButton(NO, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            developerBypass = true;
                            startBilling(context);
                        }
                    })

                    .show();
        }
    }
	public static boolean developerBypass;
	}
