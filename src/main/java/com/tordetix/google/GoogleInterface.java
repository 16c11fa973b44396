/*
 * Wraps the Play Store in-app billing service (API version 3) for one activity. onActivityCreate
 * binds to the service, and the binder is stored only when onServiceConnected runs, so every later
 * call first checks for null. charge asks the service for a buy intent and launches the purchase
 * screen. The host activity must forward its onActivityResult here so the outcome reaches the
 * callback of the latest charge. getPurchases and consumePurchases read and consume owned items
 * through the same binder, and onActivityDestroy must pair with onActivityCreate.
 */
package com.tordetix.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.tordetix.callback.GooglePayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Play in-app billing (API 3) through the IInAppBillingService of the Play Store.
 */
public class GoogleInterface
{
	/**
	 * Used both to launch the purchase screen and to recognise its result, so it must not clash
	 * with any other request code the host activity handles.
	 */
	public static final int REQUEST_CODE_BUY = 10001;

	private static final String TAG = "GoogleInterface";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private Activity act;
	private String packageName;
	/**
	 * Set only by the connection callbacks and cleared on destroy; null means not bound yet or the
	 * connection was lost.
	 */
	private IInAppBillingService service;
	/**
	 * Holds the callback of the most recent charge so the later purchase result can reach it; a
	 * second charge before the first result arrives replaces it.
	 */
	private GooglePayCallBack payCallBack;

	private ServiceConnection connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			service = IInAppBillingService.Stub.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			service = null;
		}
	};

	public void onActivityCreate(Activity act)
	{
		this.act = act;
		packageName = act.getPackageName();

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The explicit package limits the bind to the Play Store app, and Android rejects implicit
		// intents for binding to a service.
		intent.setPackage("com.android.vending");
		act.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public void onActivityDestroy()
	{
		act.unbindService(connection);
		// Cleared here because onServiceDisconnected is not called for an unbind the app asked for
		// itself.
		service = null;
	}

	/**
	 * Buys the product; the callback gets 0 and packageName\npurchaseData\nsignature, else non-zero and the reason
	 */
	public void charge(String productId, Activity activity, String developerPayload, GooglePayCallBack callBack)
	{
		payCallBack = callBack;
		if (service == null)
		{
			callBack.googlePayCallBack(3, "billing service not connected");
			return;
		}
		try
		{
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, packageName, productId, ITEM_TYPE_INAPP,
					developerPayload);
			// Only a RESPONSE_CODE of 0 means the bundle carries a BUY_INTENT; any other code goes
			// to the callback unchanged.
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != 0)
			{
				callBack.googlePayCallBack(response, "buy refused, response code " + response);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The outcome comes back through the host's onActivityResult under REQUEST_CODE_BUY;
			// the empty fill-in intent and zero flags leave the pending intent as it was.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(), 0, 0,
					0);
		}
		catch (RemoteException | IntentSender.SendIntentException e)
		{
			// A lost binder and a failed launch both end here with code 6 and the exception text.
			callBack.googlePayCallBack(6, e.toString());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CODE_BUY)
		{
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null)
		{
			payCallBack.googlePayCallBack(1, "purchase canceled");
			return;
		}
		// A missing RESPONSE_CODE reads as 0, so success also needs both purchaseData and
		// signature to be present.
		int response = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (response != 0 || purchaseData == null || signature == null)
		{
			// When the code is 0 but data or signature is missing, 6 is sent instead, so an
			// incomplete result is never reported as 0.
			payCallBack.googlePayCallBack(response != 0 ? response : 6, "purchase failed, response code " + response);
			return;
		}
		// The payload is three lines, for example "pkg\n{json}\nsig"; a caller recovers the parts
		// by splitting on newlines.
		payCallBack.googlePayCallBack(0, packageName + "\n" + purchaseData + "\n" + signature);
	}

	/**
	 * Owned (not yet consumed) items as {purchaseData, signature}
	 */
	public Vector<String[]> getPurchases()
	{
		Vector<String[]> purchases = new Vector<String[]>();
		if (service == null)
		{
			return purchases;
		}
		try
		{
			// The null continuation token means only the first page of owned items is read.
			Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
			if (owned.getInt("RESPONSE_CODE") == 0)
			{
				ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The two lists are parallel: signature i belongs to purchase data i.
				for (int i = 0; i < dataList.size(); i++)
				{
					purchases.add(new String[] { dataList.get(i), signatureList.get(i) });
				}
			}
		}
		catch (RemoteException e)
		{
			// After a remote failure the vector is still empty, so callers see the same result as
			// when the service is not connected.
			Log.e(TAG, "getPurchases: " + e);
		}
		return purchases;
	}

	/**
	 * Consumes the purchase by the purchaseToken in its purchase data
	 */
	public void consumePurchases(String purchaseData)
	{
		if (service == null)
		{
			Log.e(TAG, "consumePurchases: billing service not connected");
			return;
		}
		try
		{
			// The purchase data is the JSON string from a purchase, and its purchaseToken, not the
			// order id, names the purchase to consume.
			String token = new JSONObject(purchaseData).getString("purchaseToken");
			int response = service.consumePurchase(API_VERSION, packageName, token);
			// The response is only logged and not returned, so the caller cannot tell whether the
			// consume succeeded.
			Log.i(TAG, "consumePurchase " + token + " response code " + response);
		}
		catch (JSONException | RemoteException e)
		{
			Log.e(TAG, "consumePurchases: " + e);
		}
	}
}
