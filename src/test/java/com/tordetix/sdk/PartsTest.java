/*
 * Robolectric tests for the smaller integrations driven by the Unity activity: login statistics,
 * AppsFlyer events, Twitter posting, LINE sharing and Chartboost. A StandInServer serving
 * stubs/standin/files answers the stats and Twitter endpoints. Host.logged returns, by tag, what
 * each library was asked to do. The activity controller is kept so a test can move the activity
 * further through its lifecycle.
 */
package com.tordetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tordetix.chartboost.ChartboostInterface;
import com.tordetix.twitter.TwitterInterface;
import com.welsatix.thailand.sok.UnityPlayerNativeActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	StandInServer server;
	ActivityController<UnityPlayerNativeActivity> controller;
	UnityPlayerNativeActivity game;

	@Before
	public void startGame() throws Exception {
		server = new StandInServer(new File("stubs/standin/files"));
		server.start();
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		game = controller.get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	List<String> requests(String start) {
		return server.requests().stream().filter(r -> r.startsWith(start)).toList();
	}

	List<String> logged(String tag, String start) {
		return Host.logged(tag).stream().filter(m -> m.startsWith(start)).toList();
	}

	@Test
	public void loginTracksAndSendsStatsByAccountKind() {
		// Four logins give only two stats requests, one with action 6 and one with action 7, plus
		// two tracking events, so the empty and blank names send nothing.
		game.Login("");
		game.Login("  ");
		game.Login("player1");
		game.Login("fb_123");

		Host.idleUntil("stats 6 and 7", () -> requests("GET /stats?").size() == 2);
		assertEquals(1, requests("GET /stats?").stream().filter(r -> r.contains("&action=6&")).count());
		assertEquals(1, requests("GET /stats?").stream().filter(r -> r.contains("&action=7&")).count());
		assertEquals(List.of("trackEvent af_login {af_login=success}", "trackEvent fb_login {fb_login=success}"),
				logged("AppsFlyer", "trackEvent"));
	}

	@Test
	public void gameEventsReachAppsFlyer() {
		game.UpgradeLevel("12");
		game.MolConsume("9.99,gem");
		game.CustomerUserId("u42");
		game.trackEvent("no_such_event", "1");

		List<String> calls = Host.logged("AppsFlyer");
		// The list is compared from setCurrencyCode onward because entries logged during setup may
		// come before it; "no_such_event" adds nothing.
		assertEquals(List.of("setCurrencyCode THB", "trackEvent af_level_achieved {af_level=12}",
				"trackEvent af_purchase {af_content_id=com.welsatix.thailand.sok.mol.gem, af_currency=THB, af_revenue=9.99}",
				"setCustomerUserId u42"), calls.subList(calls.indexOf("setCurrencyCode THB"), calls.size()));
	}

	@Test
	public void twitterSignsInOnceThenPosts() throws Exception {
		GamePipSdk.getIntance().TwitterSendText("hello");
		Host.idleUntil("the authorization page", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(TwitterInterface.TWITTER_REQUEST_CODE, page.requestCode);
		assertEquals(Intent.ACTION_VIEW, page.intent.getAction());

		// Follows the authorization URL without redirects, to read the callback URL the server
		// answers with.
		HttpURLConnection user = (HttpURLConnection) new URL(page.intent.getDataString()).openConnection();
		user.setInstanceFollowRedirects(false);
		assertEquals(302, user.getResponseCode());
		assertTrue(user.getHeaderField("Location").startsWith("sok-twitter://callback?"));
		// The callback URL, with its oauth_verifier, is returned as result data, as a browser
		// would do.
		shadowOf(game).receiveResult(page.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(user.getHeaderField("Location"))));
		Host.idleUntil("hello posted", () -> requests("POST /twitter/1.1/statuses/update.json").size() == 1);

		GamePipSdk.getIntance().TwitterSendText("again");
		Host.idleUntil("again posted", () -> requests("POST /twitter/1.1/statuses/update.json").size() == 2);
		List<String> posts = requests("POST /twitter/1.1/statuses/update.json");
		assertEquals(List.of(true, true), List.of(posts.get(0).contains("status=hello"), posts.get(1).contains("status=again")));
		// Only one request token is fetched, because the second send uses the stored access token.
		assertEquals(1, requests("POST /twitter/oauth/request_token").size());
	}

	@Test
	public void lineOpensItsShareLink() {
		GamePipSdk.getIntance().LineSendText("hi there");

		Intent share = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		// The text is URL-encoded into the link, with the space written as "+".
		assertEquals("http://line.me/R/msg/text/hi+there", share.getDataString());
	}

	@Test
	public void chartboostHearsTheLifecycleLevelsAndCache() {
		game.onBackPressed();
		controller.pause().stop();
		// Each lifecycle step, the back press included, is logged under the Chartboost tag.
		assertEquals(List.of("onCreate", "onStart", "onResume", "onBackPressed", "onPause", "onStop"), logged("Chartboost", "on"));

		ChartboostInterface chartboost = new ChartboostInterface("id", "signature", game);
		chartboost.sendLevelInfo(null);
		chartboost.sendSubLevelInfo(null);
		List<String> levels = logged("Chartboost", "trackLevelInfo");
		// The level number n is read from the log, and the sub-level call is expected to log n+1
		// with level text "(n+1).(n+2)".
		int n = Integer.parseInt(levels.get(0).split(" ")[1]);
		assertEquals(List.of("trackLevelInfo " + n + " HIGHEST_LEVEL_REACHED level " + n + " " + n,
				"trackLevelInfo " + (n + 1) + " HIGHEST_LEVEL_REACHED level " + (n + 1) + "." + (n + 2) + " " + (n + 1)), levels);

		chartboost.onPreloadClick(null);
		chartboost.onLoadButtonClick();
		chartboost.onLoadButtonClick();
		// The first load after preloading shows from the cache; the second one does not.
		assertEquals(List.of("show interstitial at Leaderboard (cached)", "show interstitial at Leaderboard"), logged("Chartboost", "show"));
		// This message is logged under the lower-case tag "chartboost", separate from
		// "Chartboost".
		assertEquals(List.of("Loading Interstitial From Cache"), logged("chartboost", "Loading"));
	}
}
