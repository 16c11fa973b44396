/*
 * Robolectric tests for the Facebook login, Graph requests and sharing, driven through the Unity
 * activity and GamePipSdk. The Graph base URL points at a local StandInServer that serves JSON
 * files from a temporary folder. Each test writes the answers it needs with graph and checks what
 * was requested with asked. The Facebook login screen is answered by answerLogin with a user id
 * and token "t", or with a cancel. Each test logs out first, so no token carries over between
 * tests.
 */
package com.tordetix.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.tordetix.callback.FacebookCallBack;
import com.tordetix.sdk.GamePipLoginActivity;
import com.tordetix.sdk.GamePipMainActivity;
import com.tordetix.sdk.GamePipSdk;
import com.tordetix.sdk.R;
import com.tordetix.tools.GamePipTools;
import com.welsatix.thailand.sok.UnityPlayerNativeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	/**
	 * Paging links written into the JSON files start with this base, so next-page requests go to
	 * the same server.
	 */
	static final String GRAPH = "http://127.0.0.1:18080/graph/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	StandInServer server;
	UnityPlayerNativeActivity game;
	GamePipSdk sdk = GamePipSdk.getIntance();
	List<String> got = new ArrayList<>();
	/**
	 * Records each response's JSON body as a string, or "null" when there was none.
	 */
	FacebookCallBack keep = r -> got.add(String.valueOf(r.getJSONObject()));

	@Before
	public void start() throws Exception {
		// Set before any request so every Graph call in the test goes to GRAPH.
		System.setProperty(GraphRequest.GRAPH_URL_PROPERTY, GRAPH);
		// Tests that need a token must therefore log in themselves.
		LoginManager.getInstance().logOut();
		server = new StandInServer(tmp.getRoot());
		server.start();
		game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	void graph(String path, String json) throws Exception {
		// Example: path "me/friends" is served from graph/me/friends.json under the temporary
		// root.
		File f = new File(tmp.getRoot(), "graph/" + path + ".json");
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), json);
	}

	String asked(String start) {
		// Returns a marker instead of null when nothing matches, so a failed assertion names the
		// missing request.
		return server.requests().stream().filter(r -> r.startsWith(start)).findFirst().orElse("none: " + start);
	}

	/** Facebook's login screen, started from activity, returns userId with token t; null: canceled. */
	void answerLogin(Activity activity, String userId) {
		// The login screen may start only after background work, so the test waits instead of
		// reading it at once.
		Host.idleUntil("the login screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent screen = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginManager.ACTION_LOGIN, screen.getAction());
		Intent data = new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId).putExtra(LoginManager.EXTRA_TOKEN, "t");
		// A null userId gives RESULT_CANCELED; the extras are attached either way.
		shadowOf(activity).receiveResult(screen, userId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
	}

	@Test
	public void gameLoginWithFacebookTellsUnityTheUserId() {
		game.Login("FB");
		answerLogin(game, "1001");
		Host.idleUntil("LoginSuccess", () -> Host.unity().contains("SDK.LoginSuccess(1001)"));
	}

	@Test
	public void sdkLoginScreenRegistersAndLogsInTheFacebookAccount() {
		// AccountTest sets this to true for its own screens; this flow runs with it off.
		GamePipTools.isHasView = false;
		GamePipMainActivity main = Robolectric.buildActivity(GamePipMainActivity.class).setup().get();
		main.findViewById(R.id.b).performClick();
		GamePipLoginActivity login = Robolectric.buildActivity(GamePipLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		answerLogin(login, "1001");
		Host.idleUntil("the login toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Login success: name = fb:1001"));
		// Registering a Facebook account sends "fb:" plus the user id as the name.
		assertTrue(asked("POST /billing/game_register ").contains("name=fb:1001"));
	}

	@Test
	public void friendsAskedLoggedOutRunAfterLoginAndPage() throws Exception {
		graph("me/friends", "{\"data\":[{\"id\":\"2\"},{\"id\":\"3\"}],\"paging\":{\"next\":\"" + GRAPH + "me/friends2?after=3\"}}");
		graph("me/friends2", "{\"data\":[{\"id\":\"4\"}],\"paging\":{\"previous\":\"" + GRAPH + "me/friends?before=4\"}}");
		// Requested while logged out, so it waits for the login below; 100 and 80 become the
		// picture size, and 2 becomes the page limit.
		sdk.getFriendList(100, 80, true, 2, (list, r) -> got.add(list.toString()));
		answerLogin(game, "1001");
		Host.idleUntil("the friends", () -> got.size() == 1);
		assertEquals("[{\"id\":\"2\"},{\"id\":\"3\"}]", got.get(0));
		String friends = asked("GET /graph/me/friends?");
		assertTrue(friends, friends.contains("fields=id,name,picture.width(100).height(80)") && friends.contains("limit=2"));
		// The first page has a next link but no previous one.
		assertTrue(sdk.isFirstPage() && !sdk.isLastPage());

		sdk.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT, keep);
		Host.idleUntil("the next page", () -> got.size() == 2);
		assertTrue(got.get(1).contains("\"4\"") && asked("GET /graph/me/friends2?").contains("after=3"));
		// The second page has only a previous link, so it is the last page and not the first.
		assertTrue(sdk.isLastPage() && !sdk.isFirstPage());

		sdk.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT, keep); // past the last page: nothing
		// Still one request, because paging past the last page sends nothing.
		assertEquals(1, server.requests().stream().filter(r -> r.startsWith("GET /graph/me/friends2?")).count());
	}

	@Test
	public void meInvitableAppRequestsDeleteGameRequestLoginOnceAndLogOut() throws Exception {
		graph("me", "{\"name\":\"Pim\"}");
		graph("1001/invitable_friends", "{\"data\":[{\"id\":\"i5\"}]}");
		graph("me/apprequests", "{\"data\":[{\"id\":\"77\"}]}");
		graph("77", "{}");
		sdk.FacebookLogin(game, (code, s) -> got.add(s));
		answerLogin(game, "1001");
		sdk.getNewMeRequest((me, r) -> got.add(me.optString("name")));
		Host.idleUntil("me", () -> got.contains("Pim"));
		sdk.getInvitableFriendList(50, 60, false, 9, keep);
		// got already holds the login string and "Pim", so the invitable friends response is its
		// third entry.
		Host.idleUntil("invitable friends", () -> got.size() == 3);
		sdk.getAppRequest(keep);
		Host.idleUntil("app requests", () -> got.size() == 4);
		assertTrue(got.get(2).contains("i5") && got.get(3).contains("77"));
		// Unlike the friend list above, this request, made with false, carries no limit parameter.
		assertFalse(asked("GET /graph/1001/invitable_friends?").contains("limit"));
		sdk.getDeleteObjectRequest(77);
		// The test treats the removal of the file as proof that the delete reached the server.
		Host.idleUntil("the delete", () -> !new File(tmp.getRoot(), "graph/77.json").exists());

		sdk.sendFriendRequest("2002");
		// The game request dialog opens as an activity that carries the recipient id in EXTRA_TO.
		assertEquals("2002", shadowOf(game).getNextStartedActivity().getStringExtra(GameRequestDialog.EXTRA_TO));
		sdk.FacebookLoginOnce(game, (code, s) -> got.add(s));
		// The earlier 1001 login no longer counts once FacebookLoginOnce has started, even before
		// it is answered.
		assertFalse(sdk.isFbLogin());
		answerLogin(game, "1002");
		// The callback string is the user id and the token joined by "@@@".
		assertEquals("1002@@@t", got.get(got.size() - 1));
		sdk.FacebookLogOut();
		assertFalse(sdk.isFbLogin());
	}

	@Test
	public void aCanceledLoginReachesTheCallbackAsCode1AndRequestsAsErrors() {
		sdk.FacebookLogin(game, (code, s) -> got.add(code + " " + s));
		answerLogin(game, null);
		assertEquals(List.of("1 closed login"), got);

		List<GraphResponse> responses = new ArrayList<>();
		sdk.getInvitableFriendList(50, 60, false, 9, responses::add);
		// A Graph call without a token starts a login first, and cancelling that login gives the
		// callback an error about the access token.
		answerLogin(game, null);
		Host.idleUntil("the error", () -> responses.size() == 1);
		assertTrue(responses.get(0).getError().getErrorMessage().contains("access token"));
	}

	@Test
	public void aGraphErrorReachesTheCallbackAsAnErrorResponse() {
		sdk.FacebookLogin(game, (code, s) -> got.add(s));
		answerLogin(game, "1001");
		List<GraphResponse> responses = new ArrayList<>();
		sdk.getAppRequest(responses::add); // no apprequests file: 404
		Host.idleUntil("the error", () -> responses.size() == 1);
		assertNull(responses.get(0).getJSONObject());
		// The error message names the path that was not found.
		assertTrue(responses.get(0).getError().getErrorMessage().contains("me/apprequests"));
	}

	@Test
	public void shareAcheivementHandsTextAndLinkToTheShareDialog() {
		game.ShareAcheivement("{\"acheivement\":\"Level 5\",\"httpURL\":\"http://127.0.0.1/sok\"}");
		Intent share = shadowOf(game).getNextStartedActivity();
		assertEquals(ShareDialog.ACTION_SHARE, share.getAction());
		assertEquals("Level 5", share.getStringExtra(ShareDialog.EXTRA_DESCRIPTION));
		assertEquals("http://127.0.0.1/sok", share.getStringExtra(ShareDialog.EXTRA_URL));
		game.ShareAcheivement("{\"acheivement\":\"Level 5\"}");
		// Without httpURL, no share dialog is opened.
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
