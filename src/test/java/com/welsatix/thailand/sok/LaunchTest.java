/*
 * Tests the launch path end to end: LoadArchiveActivity asks for storage permission with request
 * code 100, downloads the OBB from a StandInServer serving stubs/standin/files, checks it and
 * starts UnityPlayerNativeActivity, which then reports stats and crash reports to the same server.
 * launch() plays the user's answer to the permission request, gameStarted() waits for and takes
 * the next activity start, and stats() counts stats requests for one action. Each test gets its
 * own server, so request logs never mix between tests.
 */
package com.welsatix.thailand.sok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static final String OBB = "main.1.com.welsatix.thailand.sok.obb";
	static final String[] STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	StandInServer server;
	/**
	 * The file the server answers GET /mu/<OBB> with; downloads are compared byte for byte against
	 * it.
	 */
	File cdnObb = new File("stubs/standin/files/mu/" + OBB);

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(new File("stubs/standin/files"));
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	File localObb() {
		// Where the launcher is expected to store the OBB: the app's obb folder on external
		// storage.
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/com.welsatix.thailand.sok/" + OBB);
	}

	LoadArchiveActivity launch(boolean grant) {
		LoadArchiveActivity activity = Robolectric.buildActivity(LoadArchiveActivity.class).setup().get();
		assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(activity).getNextStartedActivity(); // the permission screen
		int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		if (grant) {
			// Granting on the application shadow as well as in grantResults keeps any later
			// permission check in line with the answer passed to the callback.
			shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		}
		activity.onRequestPermissionsResult(100, STORAGE, new int[] { result, result });
		return activity;
	}

	Intent gameStarted(LoadArchiveActivity activity) {
		Host.idleUntil("the game activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	long stats(String action) {
		// Matches e.g. "GET /stats?...&action=1&..."; the trailing '&' keeps action=1 from also
		// counting action=10.
		return server.requests().stream().filter(r -> r.startsWith("GET /stats?") && r.contains("&action=" + action + "&")).count();
	}

	@Test
	public void launchDownloadsTheObbAndStartsTheGameOnce() throws Exception {
		LoadArchiveActivity activity = launch(true);
		Intent game = gameStarted(activity);

		assertEquals(UnityPlayerNativeActivity.class.getName(), game.getComponent().getClassName());
		assertArrayEquals(Files.readAllBytes(cdnObb.toPath()), Files.readAllBytes(localObb().toPath()));
		assertTrue(server.requests().contains("GET /mu/" + OBB));
		// The launcher is expected to finish itself once it hands over to the game.
		assertTrue(activity.isFinishing());

		Robolectric.buildActivity(UnityPlayerNativeActivity.class, game).setup();
		Host.idleUntil("obbDownloadComplete", () -> Host.unity().contains("Main Camera.obbDownloadComplete()"));
		Host.idleUntil("stats 1 and 2", () -> stats("1") == 1 && stats("2") == 1);

		// A second launch with the OBB already present still starts the game but must not send
		// either stat again, so both counts stay at 1.
		gameStarted(launch(true));
		assertEquals(1, stats("1"));
		assertEquals(1, stats("2"));
	}

	@Test
	public void aFullSizeObbWithTheWrongMd5IsAskedForAgain() throws Exception {
		localObb().getParentFile().mkdirs();
		// A zero-filled file of the right length: its size alone would pass, so only the MD5 check
		// can reject it.
		Files.write(localObb().toPath(), new byte[(int) cdnObb.length()]);

		LoadArchiveActivity activity = launch(true);
		Host.idleUntil("the ask dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals(activity.getString(R.string.obb_md5_verify_failed)));
		// After the failed check the local OBB is expected to be emptied or removed, both of which
		// give length 0.
		assertEquals(0, localObb().length());

		// The positive button retries the download, which must then leave the server's bytes on
		// disk.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		gameStarted(activity);
		assertArrayEquals(Files.readAllBytes(cdnObb.toPath()), Files.readAllBytes(localObb().toPath()));
	}

	@Test
	public void withoutPhoneStatePermissionTheLaunchAndTheSdkStillRun() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		// m_cid is static, so it is reset here to keep a value set by an earlier test in the same
		// JVM out of this run.
		LoadArchiveActivity.m_cid = "";
		gameStarted(launch(true));
		// Without READ_PHONE_STATE the value given to AppsFlyer is expected to be 123 rather than
		// a device id.
		assertTrue(Host.logged("AppsFlyer").contains("setImeiData 123"));
		assertTrue(Host.logged("AppsFlyer").contains("trackEvent af_start_clent {af_start_clent=success}"));
	}

	@Test
	public void aFailedDownloadAsksAgain() {
		// Stopping the server before the launch makes the OBB request fail, which should bring up
		// the obb_dl_failed dialog.
		server.stop();
		LoadArchiveActivity activity = launch(true);
		Host.idleUntil("the ask again", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals(activity.getString(R.string.obb_dl_failed)));
	}

	@Test
	public void storagePermissionDeniedFinishes() {
		// Denying both storage permissions is expected to end the launcher without starting a
		// download.
		assertTrue(launch(false).isFinishing());
	}

	@Test
	public void anUncaughtExceptionInTheGamePostsACrashReportAndEndsTheProcess() throws Exception {
		List<Throwable> ended = new ArrayList<>();
		// Set before the game starts, so the handler the game installs is expected to pass the
		// exception on to this one; ended collecting "boom" shows that, and the process is never
		// actually ended.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> ended.add(e));
		UnityPlayerNativeActivity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		// In the crash post these appear as version=Hero, account=Server1 and error=VIP3, in that
		// order.
		game.setGameParams("Hero", "Server1", "VIP3");

		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		// The assertions follow the join directly, so the crash POST is expected to be sent and
		// answered inside the handler, before the thread dies.
		thread.join();

		List<String> crashes = server.requests().stream().filter(r -> r.startsWith("POST /crash ")).toList();
		assertEquals(1, crashes.size());
		assertTrue(crashes.get(0), crashes.get(0).contains(
				"version=Hero&account=Server1&error=VIP3&stacktrace=java.lang.IllegalStateException: boom\n" + LaunchTest.class.getName()));
		assertEquals("boom", ended.get(0).getMessage());
	}
}
