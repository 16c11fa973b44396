/*
 * Robolectric tests for Google sign-in and Play billing, driven through GamePipSdk and the Unity
 * activity. Here IInAppBillingService.Stub decides the buys: markPaid makes a product buyable, and
 * any product not marked is refused. Tests answer the purchase screen themselves with
 * receiveResult, returning the screen's own extras. They check what Unity was sent through
 * Host.unity() and what the test's callback collected in results.
 */
package com.tordetix.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.tordetix.sdk.GamePipSdk;
import com.welsatix.thailand.sok.UnityPlayerNativeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {

	/**
	 * Unity gets this message after a successful pay, so its absence shows that a refused or
	 * cancelled buy told Unity nothing.
	 */
	static final String PAID = "SDK.GooglePaySuccessOther(itemID)";

	List<String> results = new ArrayList<>();

	/** Starts GoogleLogin from an activity, then Google's screen answers with resultCode and data. */
	GoogleLoginActivity signIn(int resultCode, Intent data) {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		GamePipSdk.getIntance().GoogleLogin(app, (code, message) -> results.add(code + " " + message));
		Intent started = shadowOf(app).getNextStartedActivity();
		// Action 1 makes GoogleLoginActivity start sign-in instead of finishing at once.
		assertEquals(1, started.getIntExtra("action", 0));
		GoogleLoginActivity login = Robolectric.buildActivity(GoogleLoginActivity.class, started).setup().get();
		Intent screen = shadowOf(login).getNextStartedActivity();
		assertEquals(GoogleSignIn.ACTION_SIGN_IN_SCREEN, screen.getAction());
		// The login activity reports to the callback and finishes, which the test then checks.
		shadowOf(login).receiveResult(screen, resultCode, data);
		return login;
	}

	@Test
	public void googleLoginReportsTheAccountOrTheCancelAndFinishes() {
		Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "tk");
		assertTrue(signIn(Activity.RESULT_OK, account).isFinishing());
		// "0 " followed by the id and id token joined with "@@@".
		assertEquals("0 g1@@@tk", results.get(0));

		assertTrue(signIn(Activity.RESULT_CANCELED, null).isFinishing());
		// A cancel only has to give a non-zero code; the message is not fixed.
		assertFalse(results.get(1).startsWith("0 "));
	}

	UnityPlayerNativeActivity game() {
		UnityPlayerNativeActivity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		// Binding is asynchronous, so the main looper is idled to deliver onServiceConnected
		// before any buy.
		shadowOf(Looper.getMainLooper()).idle(); // the billing service connects
		return game;
	}

	void pay(UnityPlayerNativeActivity game, String productId) throws Exception {
		// MoneyType and MoneyCount come back as currency and revenue in the AppsFlyer purchase
		// event.
		game.GooglePay(new JSONObject().put("account", "acc1").put("roleId", "r1").put("productId", productId)
				.put("MoneyType", "THB").put("MoneyCount", "60").put("groupId", "g").toString());
	}

	/** GooglePay of the SDK as the game calls it, with the test's own GooglePayCallBack. */
	void sdkPay(UnityPlayerNativeActivity game, String productId) {
		// Each result is stored as "code message", for example "1 buy refused, response code 1".
		GamePipSdk.getIntance().GooglePay(productId, game, "{}", (code, message) -> results.add(code + " " + message));
	}

	/** Play's purchase screen that the last buy opened. */
	Intent purchaseScreen(UnityPlayerNativeActivity game) {
		ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
		assertEquals(GoogleInterface.REQUEST_CODE_BUY, request.requestCode);
		// The screen's intent is recovered from the PendingIntent that GoogleInterface launched.
		return shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
	}

	Intent paidScreen(UnityPlayerNativeActivity game, String productId) throws Exception {
		IInAppBillingService.Stub.markPaid(productId);
		pay(game, productId);
		return purchaseScreen(game);
	}

	@Test
	public void anUnpaidBuyIsRefusedAndUnityGetsNothing() throws Exception {
		UnityPlayerNativeActivity game = game();
		pay(game, "gem_unpaid");
		sdkPay(game, "gem_unpaid");
		shadowOf(Looper.getMainLooper()).idle();

		// Only sdkPay reports into results; the game's own pay goes through its own callback, and
		// Unity still gets nothing.
		assertEquals(List.of("1 buy refused, response code 1"), results);
		// A refused buy never launches the purchase screen.
		assertNull(shadowOf(game).getLastIntentSenderRequest());
		assertFalse(Host.unity().contains(PAID));
	}

	@Test
	public void aCanceledPurchaseScreenIsRefusedAndUnityGetsNothing() {
		UnityPlayerNativeActivity game = game();
		IInAppBillingService.Stub.markPaid("gem_cancel");
		sdkPay(game, "gem_cancel");
		shadowOf(game).receiveResult(purchaseScreen(game), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("1 purchase canceled"), results);
		assertFalse(Host.unity().contains(PAID));
	}

	@Test
	public void aPaidBuyReachesUnityAndConsumingTracksAndRemovesIt() throws Exception {
		UnityPlayerNativeActivity game = game();
		Intent screen = paidScreen(game, "gem60");
		// The screen's extras, including INAPP_PURCHASE_DATA and its signature, are returned as
		// the result data.
		shadowOf(game).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtras(screen));
		Host.idleUntil("GooglePaySuccessOther", () -> Host.unity().contains(PAID));

		String purchase = screen.getStringExtra("INAPP_PURCHASE_DATA");
		// The game keeps the purchase data under its product id until the purchase is consumed.
		assertEquals(purchase, game.GetPurchaseData("gem60"));

		// Consuming by order id both sends the AppsFlyer purchase event and clears the stored data
		// to "".
		game.consumePurchases(new JSONObject(purchase).getString("orderId"));
		assertTrue(Host.logged("AppsFlyer").contains("trackEvent af_purchase {af_content_id=gem60, af_currency=THB, af_revenue=60}"));
		assertEquals("", game.GetPurchaseData("gem60"));
	}

	@Test
	public void getUnconsumesWalksTheOwnedPurchases() throws Exception {
		UnityPlayerNativeActivity game = game();
		for (String productId : new String[] { "gem_a", "gem_b" }) {
			Intent screen = paidScreen(game, productId);
			shadowOf(game).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtras(screen));
		}

		List<String> walked = new ArrayList<>();
		// Each GetUnconsumes call puts the next owned purchase into GooglePayInfo and leaves it
		// empty once none are left, which ends the loop.
		for (game.GetUnconsumes(""); !UnityPlayerNativeActivity.GooglePayInfo.isEmpty(); game.GetUnconsumes("")) {
			walked.add(new JSONObject(UnityPlayerNativeActivity.GooglePayInfo).getString("productId"));
		}
		assertTrue(walked.toString(), walked.containsAll(List.of("gem_a", "gem_b")));
		// CurrentOrderIndex advances once for each purchase walked.
		assertEquals(walked.size(), game.CurrentOrderIndex);
	}
}
