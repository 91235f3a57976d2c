package com.melvoRio;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import maps.MapCallback;
import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import billing.BillingResponse;
import billing.BillingResponses;
import billing.BillingStateListener;
import billing.BuyIntentCall;
import billing.BuyIntentExtraParamsCall;
import billing.ConsumeListener;
import billing.FlowParams;
import billing.PurchasesListener;
import billinglog.BillingLog;
import receiver.ConnectivityReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements MapCallback, PurchasesListener
{

	public static BufferedWriter logWriter = null;
	public String currentSku;
	public List<SkuDetails> skuDetails;
	public BillingClient billingClient;
	public ProgressDialog progressDialog;
	public static MainHandler messageHandler;
	public static double[] altitudes;
	public static double[] altitudes2;
	public static float[] elevationsFloat;
	
	public static int pointCount;
	public ConsumeListener consumeListener;
	public Purchase bpMatchedPurchase;
	public class ExitHandler extends Handler
	{
		public ExitHandler()
		{
		}
		@Override
		public void handleMessage(Message message) {
			MapsActivity.this.finish();
			System.exit(0);
			super.handleMessage(message);
		}


	}
	public static List<VertexNormal> normals = new ArrayList<VertexNormal>();
	public String currentSku2 = "0";
	public double elevationScale = 0;
	public static int columnCount;
	public int minimumSignal = -100;
	public void startBilling(Context context) {
		try {
			System.out.println("&& bp BillingEntireManager " + "Start");
			currentSku = getProductCode(minimumSignal);


			if(billingClient != null)
				billingClient.a();
			if (context == null) {
				throw new IllegalArgumentException("Please provide a valid Context.");
			}
			BillingClientImpl billingClientImpl = new BillingClientImpl(null, true, context, this);
			billingClient = billingClientImpl;
			billingClientImpl.c(new BillingStateListener()
			{
				@Override
				public void onSetupFinished(BillingResponse billingResult) {
					if (billingResult.responseCode == 0) {
						System.out.println("&& bp BillingEntireManager " + "BillingResponseCode.OK");
						final MapsActivity mapsActivity = MapsActivity.this;
						MapsActivity.querySkuDetails(mapsActivity);
						// Queries the owned in-app purchases.
						BillingClientImpl queryClient = (BillingClientImpl) mapsActivity.billingClient;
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
						boolean match = false;
						for (int i = 0; i < purchases.size(); i++) {
							if (purchases.get(i).a() == 1) {
								for (int j = 0; j < purchases.get(i).b().size(); j++)
									if (purchases.get(i).b().get(j).equals(mapsActivity.currentSku)) {
										messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0,
												"You have already purchased the item."));
										bpMatchedPurchase = purchases.get(i);
										mapsActivity.onPurchaseMatched(mapsActivity.currentSku);
										match = true;
										break;
									}
							}
						}
						if (!match){
							String sku = mapsActivity.currentSku;
							if (mapsActivity.skuDetails != null) {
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

								if (skuDetailsParamsList.isEmpty()) {
									throw new IllegalArgumentException("SkuDetails must be provided.");
								}
								for (int i = 0; i < skuDetailsParamsList.size(); i++) {
									SkuDetails skuDetails = skuDetailsParamsList.get(i);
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
								FlowParams builder = new FlowParams();
								builder.hasSkuPackageName = !skuDetailsParamsList.get(0).c().isEmpty();
								builder.accountId = null;
								builder.obfuscatedProfileId = null;
								builder.oldSkuPurchaseToken = null;
								builder.prorationMode = 0;
								builder.skuDetailsList = skuDetailsParamsList;
								builder.isVr = false;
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
										BillingLog.warn("BillingClient",
												"Current client doesn't support subscriptions.");
										budgetResult = BillingResponses.SUBSCRIPTIONS_UNSUPPORTED;
										clientt.e(budgetResult);
										return;
									}
									final boolean extraParamsRequired =
											(builder.isVr || ((builder.accountId != null || builder.obfuscatedProfileId != null) ||
													builder.prorationMode != 0 || builder.hasSkuPackageName));
									if (extraParamsRequired && !clientt.j) {
										BillingLog.warn("BillingClient",
												"Current client doesn't support extra params for buy intent.");
										budgetResult = BillingResponses.EXTRA_PARAMS_UNSUPPORTED;
										clientt.e(budgetResult);
										return;
									}
									if (skuDetailsList.size() > 1 && !clientt.o) {
										BillingLog.warn("BillingClient",
												"Current client doesn't support multi-item purchases.");
										budgetResult = BillingResponses.MULTI_ITEM_UNSUPPORTED;
										clientt.e(budgetResult);
										return;
									}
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
									BillingLog.verbose("BillingClient",
											new StringBuilder(String.valueOf(skusToLoad).length() + 41 + skuType.length()).append(
													"Constructing buy intent for ").append(skusToLoad).append(
													", item type: ").append(skuType).toString());
									Handler handler;
									Callable callable;
									if (clientt.j) {
										final boolean vrPurchaseFlow = clientt.k;
										final boolean enablePendingPurchases = clientt.p;
										final String PLAY_BILLING_LIBRARY_VERSION = clientt.b;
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
										if (vrPurchaseFlow && enablePendingPurchases) {
											extraParams.putBoolean("enablePendingPurchases",
													true);
										}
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
										for (int i = 0, size = skuDetailsList.size(); i < size; i++) {
											SkuDetails skuDetail = skuDetailsList.get(i);

											if (!skuDetail.b.optString("skuDetailsToken").isEmpty()) {
												planIdList
														.add(skuDetail.b.optString("skuDetailsToken"));
											}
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
										if (!planIdList.isEmpty()) {
											extraParams.putStringArrayList(
													"skuDetailsTokens", planIdList);
										}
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
										int getBuyIntentToReplaceSkusVersion;
										if (clientt.n && containsPlanId){
											getBuyIntentToReplaceSkusVersion = 15;
										} else {
											getBuyIntentToReplaceSkusVersion = ((vrPurchaseFlow) ? 9 : ((builder.isVr) ? 7 : 6));
										}
										callable = new BuyIntentExtraParamsCall(clientt,
												getBuyIntentToReplaceSkusVersion, skuDetails1, skuType, builder, extraParams);
										handler = clientt.c;

									} else {
										callable = new BuyIntentCall(clientt, skuDetails1, skuType, 1);
										handler = clientt.c;
									}
									Future future = clientt.g(callable, 5000L, null, handler);
									try {
										Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
										int responseCode = BillingLog.responseCodeOf(buyIntentBundle, "BillingClient");
										BillingLog.debugMessageOf(buyIntentBundle, "BillingClient");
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
								budgetResult = BillingResponses.SERVICE_DISCONNECTED;
								clientt.e(budgetResult);
								return;
							}
						}
					} else {
						messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0,
								"Check your google account! Login!"));
					}
				}

				@Override
				public void onDisconnected() {
					// Connection failed to google billing server.
					messageHandler.sendMessage(messageHandler.obtainMessage(101, 1, 0,
							"Fail to access a google billing server"));
				}


			});

			consumeListener = new ConsumeListener() {
				@Override
				public void onConsumed(BillingResponse result, String s) {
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
			throw rethrow(thrown);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.cancel();
		} catch (Exception e) {
		}

		if (billingClient != null) {
			billingClient.a();
		}

		try {
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {

		}
		stopService(new Intent(getApplicationContext(), Downloading.class));

		finish();
		System.exit(0);
	}
	public class FileType {
		public final String label;
		public final int iconResId;

		public FileType(String label, Integer icon) {
			this.label = label;
			this.iconResId = icon;
		}

		@Override
		public String toString() {
			return label;
		}
	}
	public static class Face {

		public int first = 0, second = 0, third = 0;
		public int normalIndex = 0;

		public Face(int first, int second, int third, int normal) {
			this.first = first;
			this.second = second;
			this.third = third;
			this.normalIndex = normal;
		}

		@Override
		public String toString() {
			StringBuilder buff = androidx.activity.b_2.b("f ");
			buff.append(first).append("//").append(normalIndex);
			buff.append(" ");
			buff.append(second).append("//").append(normalIndex);
			buff.append(" ");
			buff.append(third).append("//").append(normalIndex);
			buff.append("\n");
			return buff.toString();
		}

	}
	public static DownloadHandler2 cancelHandler;
	public static int resolutionMeters = 30;
	public ConnectivityReceiver connectivityReceiver = null;

}
