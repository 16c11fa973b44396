/*
 * Exercises the methods UnityPlayerNativeActivity offers the game (device info, debug log switch,
 * network state and the update offer), checking what reaches Unity through Host.unity() and which
 * activities get started. Each test gets a freshly set-up activity from startGame. Work the
 * activity posts to the main thread is drained with the main looper's idle() before results are
 * read.
 */
package com.welsatix.thailand.sok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {

	UnityPlayerNativeActivity game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	@Test
	public void gameInfoReachesUnity() {
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		// Both calls are expected to send their results to Unity; idling the main looper lets any
		// posted sends run before Host.unity() reads the log.
		game.GetAndroidInfo("");
		game.InitLog();
		shadowOf(Looper.getMainLooper()).idle();

		// The JSON is matched as a whole string, so key order AndroidIMEI, AndroidModeol,
		// AndroidVersion, the key spelling and '/' written as '\/' all have to stay as they are.
		assertTrue(Host.unity().contains("SDK.SetAndroidInfo({\"AndroidIMEI\":\"358240051111110\",\"AndroidModeol\":\"Android\\/"
				+ Build.MODEL + "\",\"AndroidVersion\":\"1.0\"})"));
		assertTrue(Host.unity().contains("SDK.SetDebugLog(true)"));

		// Without the permission the AndroidIMEI key is expected to be left out entirely rather
		// than sent empty.
		shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		game.GetAndroidInfo("");
		assertTrue(Host.unity().contains("SDK.SetAndroidInfo({\"AndroidModeol\":\"Android\\/" + Build.MODEL + "\",\"AndroidVersion\":\"1.0\"})"));
	}

	@Test
	public void networkStateIsWifiMobileOrUnknown() {
		ShadowConnectivityManager cm = shadowOf(game.getSystemService(ConnectivityManager.class));
		String[] expected = { "WIFI", "Mobile", "unknown" };
		for (int i = 0; i < 3; i++) {
			for (int type = 0; type < 2; type++) { // TYPE_MOBILE 0, TYPE_WIFI 1
				// A network is CONNECTED only when i == 1 - type: i=0 connects WIFI (type 1) and
				// gives "WIFI", i=1 connects MOBILE (type 0) and gives "Mobile", i=2 connects
				// neither and gives "unknown".
				cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
						i == 1 - type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
			}
			game.SetNetworkState("");
			// The result is read from the static NetworkState field, not from the Unity log.
			assertEquals(expected[i], UnityPlayerNativeActivity.NetworkState);
		}
	}

	/**
	 * Here the ask appears only after idling, so the activity's downloadApkUpdate is expected to
	 * post the dialog to the main thread; the ask is returned so callers can check whether
	 * pressing its button closed it.
	 */
	AlertDialog askAnswered(boolean dlOrJump) {
		game.downloadApkUpdate("http://127.0.0.1:18080/game.apk", "game.apk", "0", 100, dlOrJump);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.ask_msg), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ask;
	}

	@Test
	public void updateAskOpensTheBrowserAtTheUrlOrCloses() {
		askAnswered(false);
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:18080/game.apk", browser.getDataString());
		// By default the stock Android browser component is expected to be named explicitly in the
		// intent.
		assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());

		// With dlOrJump true, pressing the button is only expected to close the ask here.
		assertFalse(askAnswered(true).isShowing());

		// checkActivities(true) makes starting an activity that nothing resolves throw, so the
		// explicit stock browser no longer starts; registering another VIEW handler for the URL
		// lets the game fall back to it.
		shadowOf(game.getApplication()).checkActivities(true); // no stock browser, another one
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "org.example.browser";
		other.activityInfo.name = "org.example.browser.Main";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/game.apk")), other);
		askAnswered(false);
		assertEquals("http://127.0.0.1:18080/game.apk", shadowOf(game).getNextStartedActivity().getDataString());
	}
}
