/*
 * Drives UpdateApkManager's update offer against a StandInServer serving a temporary folder: an
 * ask dialog, then either a download with an MD5 check and an installer launch, or opening the
 * URL. setUp writes 10000 seeded random bytes as game.apk, computes their MD5, starts the server
 * and gives external storage fixed StatFs numbers; stop() shuts the server after each test.
 * Dialogs are answered by clicking their positive button and draining the main looper; work on
 * other threads is awaited with Host.idleUntil.
 */
package com.welsatix.soklib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkManagerTest {

	@Rule
	public TemporaryFolder cdn = new TemporaryFolder();
	StandInServer server;
	byte[] apk = new byte[10000];
	String md5;
	Activity activity;
	File local;

	@Before
	public void setUp() throws Exception {
		// Seed 7 makes the APK bytes, and so the MD5, the same in every run.
		new Random(7).nextBytes(apk);
		Files.write(new File(cdn.getRoot(), "game.apk").toPath(), apk);
		// BigInteger(1, digest) reads the digest as a positive number, and %032x pads it back to
		// 32 hex digits, e.g. a digest starting with byte 0x0a prints "0a..." rather than "a...".
		md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
		server = new StandInServer(cdn.getRoot());
		server.start();
		// Registers 1000 total, free and available blocks on external storage: enough for the
		// 10000-byte APK, but the test that offers Integer.MAX_VALUE bytes relies on it being too
		// little.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		local = new File(Environment.getExternalStorageDirectory(), "game.apk");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Starts an offer with the given md5 and the real APK size, checks the first dialog shows
	 * ask_msg, presses its positive button and drains queued main-thread work once; dlOrJump true
	 * downloads, false opens the URL.
	 */
	void askAnswered(String md5, boolean dlOrJump) {
		new UpdateApkManager(activity).downloadApkUpdate("http://127.0.0.1:18080/", "game.apk", md5, apk.length, dlOrJump);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.ask_msg), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadsTheApkChecksItsMd5AndOpensTheInstaller() throws Exception {
		askAnswered(md5, true);
		// The download runs off the main thread, so the test polls until an activity start has
		// been queued.
		Host.idleUntil("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + local, install.getDataString());
		assertArrayEquals(apk, Files.readAllBytes(local.toPath()));
		assertEquals(2, server.requests().stream().filter(r -> r.equals("GET /game.apk")).count()); // probe, download
		// After handing off to the installer the flow is expected to kill its own process;
		// ShadowProcess only records the kill, so the test keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aWrongMd5DeletesTheFileAndAsksAgain() {
		// "bad" can never equal a 32-digit MD5, so the check fails once the download completes.
		askAnswered("bad", true);
		String again = activity.getString(R.string.md5_verify_failed);
		Host.idleUntil("the ask again", () -> again.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		// A file whose MD5 differs is expected to be deleted, not left for the installer.
		assertFalse(local.exists());
	}

	@Test
	public void aFailedDownloadClosesTheProgressAndAsksAgain() {
		// Stopping the server before the offer makes the download connection fail.
		server.stop();
		new UpdateApkManager(activity).downloadApkUpdate("http://127.0.0.1:18080/", "game.apk", md5, apk.length, true);
		AlertDialog pressed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		pressed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the latest dialog is neither the pressed ask nor the ProgressDialog shown
		// during the download, which leaves only the new ask.
		Host.idleUntil("the ask again", () -> ShadowAlertDialog.getLatestAlertDialog() != pressed
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(activity.getString(R.string.ask_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The progress dialog must have been dismissed, not merely left showing behind the new
		// ask.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void withoutFreeSpaceTheDownloadButtonLeavesTheAskShowing() {
		// Integer.MAX_VALUE bytes exceeds the free space registered in setUp, so pressing download
		// is expected to show ask_size and write nothing; one idle is enough because the size
		// check comes before any download.
		new UpdateApkManager(activity).downloadApkUpdate("http://127.0.0.1:18080/", "game.apk", md5, Integer.MAX_VALUE, true);
		AlertDialog pressed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		pressed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(pressed.isShowing());
		assertTrue(again.isShowing());
		assertEquals(activity.getString(R.string.ask_size), shadowOf(again).getMessage());
		assertFalse(local.exists());
	}

	@Test
	public void withoutDownloadTheButtonOpensTheUrl() {
		// With dlOrJump false nothing is fetched; the next started activity is a VIEW of the base
		// URL passed in askAnswered.
		askAnswered(md5, false);

		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1:18080/", open.getDataString());
	}
}
