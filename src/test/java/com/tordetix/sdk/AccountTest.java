/*
 * Robolectric tests for the SDK's own accounts: initialisation, the login and registration panels
 * of GamePipLoginActivity, and the BillingAPI calls behind them. A StandInServer serving
 * stubs/standin/files answers the billing endpoints, and tests check the POST /billing/ requests
 * it received. isHasView is on for these tests and switched off afterwards. The network work
 * finishes after a click, so tests wait for the resulting toast with toastShown instead of
 * checking at once.
 */
package com.tordetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.tordetix.billing.BillingAPI;
import com.tordetix.callback.LoginCallBack;
import com.tordetix.tools.GamePipTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(new File("stubs/standin/files"));
		server.start();
		GamePipTools.isHasView = true;
	}

	@After
	public void stopServer() {
		// Switched off so other test classes start with it off.
		GamePipTools.isHasView = false;
		server.stop();
	}

	/** GamePipMainActivity's Login button opens the login screen: its centre panel. */
	GamePipLoginActivity openLogin() {
		GamePipMainActivity main = Robolectric.buildActivity(GamePipMainActivity.class).setup().get();
		main.findViewById(R.id.b).performClick();
		return Robolectric.buildActivity(GamePipLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, String... texts) {
		// Strings go to name, password and confirmation in that order; fields beyond the strings
		// given keep their text.
		int[] ids = { R.id.et_username, R.id.et_password, R.id.et_password2 };
		for (int i = 0; i < texts.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
		}
	}

	static void toastShown(String text) {
		Host.idleUntil("toast " + text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
	}

	List<String> billing() {
		// Only billing posts, in the order the server received them.
		return server.requests().stream().filter(r -> r.startsWith("POST /billing/")).toList();
	}

	@Test
	public void initReportsSuccessAndAMissingConfigFile() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		GamePipSdk sdk = GamePipSdk.getIntance();
		List<String> got = new ArrayList<>();
		// A new GamePipSdk is not initialised; onActivityCreate is what sets the flag.
		assertFalse(new GamePipSdk().isInitialize());
		sdk.onActivityCreate(act, (code, message) -> got.add(code + " " + message));
		assertTrue(sdk.isInitialize());
		sdk.configName = "missing.properties";
		try {
			sdk.onActivityCreate(act, (code, message) -> got.add(code + " " + message));
		} finally {
			sdk.configName = "config.properties";
		}
		assertEquals("0 init success", got.get(0));
		// The missing file reaches the callback as code 1 with the exception text, and no second
		// "init success" is reported.
		assertTrue(got.get(1), got.get(1).startsWith("1 java.io.FileNotFoundException"));
		assertEquals(2, got.size());
	}

	@Test
	public void registeringLogsInAndTheDemoShowsIt() {
		GamePipLoginActivity login = openLogin();
		String[][] result = new String[1][];
		LoginCallBack demo = GamePipSdk.lc;
		// Wraps the SDK login callback to capture the result array while still running the
		// original, whose toast the test waits for.
		GamePipSdk.lc = (code, r) -> {
			result[0] = r;
			demo.loginCallBack(code, r);
		};
		click(login, R.id.btn_pip_login);
		// The registration panel is reached through the login button and then tv_reg, the same
		// path the next test uses.
		click(login, R.id.tv_reg);
		type(login, "alice", "pw1", "pw1");
		click(login, R.id.btn_pip_reg);

		toastShown("Login success: name = alice password = pw1 accountid = ");
		// The array holds the state code at index 0, the name at index 1 and the account id at
		// index 3.
		assertEquals("200", result[0][0]);
		assertEquals("alice", result[0][1]);
		assertNotNull(result[0][3]);
		Host.idleUntil("the login screen closed", login::isFinishing);
		List<String> sent = billing();
		// A registration sends game_register and then game_login, and nothing more.
		assertEquals(2, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("POST /billing/game_register name=alice&password=pw1&gamecode=sok&"));
		// The device model is sent, and under Robolectric it is "robolectric".
		assertTrue(sent.get(0), sent.get(0).contains("&model=robolectric&"));
		assertTrue(sent.get(1), sent.get(1).startsWith("POST /billing/game_login name=alice&password=pw1&"));
	}

	@Test
	public void anEmptyNameOrPasswordAndDifferingPasswordsAreRefused() {
		GamePipLoginActivity login = openLogin();
		click(login, R.id.btn_pip_login);
		click(login, R.id.tv_reg);
		String[][] inputs = { { "", "pw1", "pw1" }, { "alice", "", "pw1" }, { "alice", "pw1", "pw2" } };
		int[] messages = { R.string.pip_reg_name_err, R.string.pip_reg_pwd_err, R.string.pip_reg_pwd2_err };
		for (int i = 0; i < inputs.length; i++) {
			type(login, inputs[i]);
			click(login, R.id.btn_pip_reg);
			assertEquals(login.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		// Every refusal happens on the device, so no billing request is sent.
		assertTrue(billing().toString(), billing().isEmpty());
	}

	@Test
	public void panelsGoBackAndForthAndAWrongPasswordFails() throws Exception {
		GamePipLoginActivity login = openLogin();
		// alice is registered directly so the wrong password below is checked against an existing
		// account.
		BillingAPI.Reg("alice", "pw1", "sok", "1.0", "thailand", "robolectric", "", "");
		// Going forward and back twice shows the panels can be reopened after returning from them.
		for (int round = 0; round < 2; round++) {
			click(login, R.id.btn_pip_login);
			click(login, R.id.tv_reg);
			click(login, R.id.back_login_view);
			click(login, R.id.back_change_view);
		}
		click(login, R.id.btn_pip_login);
		click(login, R.id.tv_reg);
		click(login, R.id.back_login_view);
		type(login, "alice", "wrong");
		click(login, R.id.btn_pip_login);

		toastShown("Login fail: code = 102");
		// A failed login leaves the login screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void billingApiGetsTheServersAnswers() throws Exception {
		// Loads the config so GamePipTools.billingUrl is set before doPayPost uses it.
		GamePipTools.loadPropertyFile(RuntimeEnvironment.getApplication(), "config.properties");
		String id = BillingAPI.Reg("alice", "pw1", "sok", "1.0", "thailand", "robolectric", "", "")[3];

		String[] renamed = BillingAPI.ModifyAccountName("alice", "bob");
		assertEquals("200 bob " + id, renamed[0] + " " + renamed[1] + " " + renamed[3]);
		// Renaming to the name already in use gives state 101.
		assertEquals("101", BillingAPI.ModifyAccountName("bob", "bob")[0]);
		assertEquals(id, BillingAPI.getAccountInfo("bob")[3]);
		// For an unknown account, index 1 holds the server's message.
		assertEquals("no such account", BillingAPI.getAccountInfo("alice")[1]);
		String raw = BillingAPI.doPayPost(GamePipTools.billingUrl + "/get_account", "name=bob");
		// doPayPost returns the raw JSON body whose fields the other calls map into their arrays.
		assertTrue(raw, raw.startsWith("{\"state\":\"200\",\"name\":\"bob\",\"password\":\"pw1\",\"accountid\":\"" + id + "\""));
	}
}
