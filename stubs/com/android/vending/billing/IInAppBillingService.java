/*
 * Stand-in for Google Play's in-app billing service (IInAppBillingService, API 3), which the Play Store
 * serves. No Play Store runs here: Stub.asInterface hands back this in-process stand-in, whatever binder
 * it gets. It answers unpaid: a buy is refused as canceled by the user (RESPONSE_CODE 1) and nothing is
 * owned. Only a test's own call to Stub.markPaid(productId) lets that product be bought: the buy intent
 * then opens Play's purchase screen (action ACTION_PURCHASE_SCREEN) carrying RESPONSE_CODE 0, the purchase
 * data and its signature, whose extras the host returns as the activity result; the product stays owned
 * until consumed with its purchase token.
 */
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface IInAppBillingService {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	class Stub implements IInAppBillingService {

		public static final String ACTION_PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";

		private static final Stub service = new Stub();
		private static final Set<String> paid = new HashSet<>();
		/** productId -> {purchaseData, signature, purchaseToken} */
		private static final Map<String, String[]> owned = new LinkedHashMap<>();
		private static int orders;

		/**
		 * Unlike the AIDL-generated Stub, which wraps the binder in a proxy to the remote service,
		 * this stub never uses the binder it is given.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			return service;
		}

		/** A test's own call: buys of this product go through from now on. */
		public static void markPaid(String productId) {
			paid.add(productId);
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle bundle = new Bundle();
			if (!paid.contains(sku)) {
				bundle.putInt("RESPONSE_CODE", 1);
				return bundle;
			}
			if (owned.containsKey(sku)) {
				bundle.putInt("RESPONSE_CODE", 7);
				return bundle;
			}
			orders++;
			String token = UUID.randomUUID().toString();
			Map<String, Object> purchase = new LinkedHashMap<>();
			purchase.put("orderId", "GPA.0000-" + orders);
			purchase.put("packageName", packageName);
			purchase.put("productId", sku);
			purchase.put("purchaseTime", System.currentTimeMillis());
			purchase.put("purchaseState", 0);
			purchase.put("purchaseToken", token);
			purchase.put("developerPayload", developerPayload);
			String purchaseData = new JSONObject(purchase).toString();
			String signature = sign(purchaseData);
			owned.put(sku, new String[] { purchaseData, signature, token });

			Intent screen = new Intent(ACTION_PURCHASE_SCREEN).setPackage("com.android.vending");
			screen.putExtra("RESPONSE_CODE", 0);
			screen.putExtra("INAPP_PURCHASE_DATA", purchaseData);
			screen.putExtra("INAPP_DATA_SIGNATURE", signature);
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), orders,
					screen, PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		/**
		 * Ignores type and continuationToken: every owned product comes back in one page, and the
		 * bundle never carries INAPP_CONTINUATION_TOKEN.
		 */
		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> dataList = new ArrayList<>();
			ArrayList<String> signatureList = new ArrayList<>();
			for (String[] item : owned.values()) {
				dataList.add(item[0]);
				signatureList.add(item[1]);
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatureList);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			for (Iterator<String[]> it = owned.values().iterator(); it.hasNext();) {
				if (it.next()[2].equals(purchaseToken)) {
					it.remove();
					return 0;
				}
			}
			return 8;
		}

		/** Stands in for Play's signature of the purchase data: its SHA-256 digest, Base64. */
		private static String sign(String data) {
			// Play signs purchase data with RSA, so a check of this digest against the app's
			// public key fails, unlike a real purchase.
			try {
				return Base64.encodeToString(
						MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)),
						Base64.NO_WRAP);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
