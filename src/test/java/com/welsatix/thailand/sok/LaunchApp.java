/*
 * Unlike LaunchTest it asserts nothing and prints each step, so a timed-out wait in Host.idleUntil
 * is its only way to fail. The server serves stubs/standin/files and is stopped in finally even
 * when a wait times out.
 */
package com.welsatix.thailand.sok;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.welsatix.soklib.HashFile;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;

/**
 * Starts the app under Robolectric, its host here, doing only the host's part: starts the stand-in
 * server, launches LoadArchiveActivity, grants the storage permissions as the user would, lets the
 * OBB download and check run, starts the game activity it asks for and prints what Unity receives.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(new File("stubs/standin/files"));
		server.start();
		try {
			LoadArchiveActivity launcher = Robolectric.buildActivity(LoadArchiveActivity.class).setup().get();
			// The permissions are read back from the launcher's own request, so the grant below
			// matches whatever it asks for.
			String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
			shadowOf(launcher).getNextStartedActivity(); // the permission screen
			System.out.println("LoadArchiveActivity asks for " + String.join(", ", asked) + ": granted");
			shadowOf(launcher.getApplication()).grantPermissions(asked);
			// The result array holds two grants, one for each of the two storage permissions
			// LaunchTest shows the launcher requesting with code 100.
			launcher.onRequestPermissionsResult(100, asked, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

			Host.idleUntil("the game activity", () -> shadowOf(launcher).peekNextStartedActivity() != null);
			File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.welsatix.thailand.sok/main.1.com.welsatix.thailand.sok.obb");
			String md5 = HashFile.getHash(obb.getPath(), "MD5");
			// The MD5 is only compared with obb_md5_code and printed; a mismatch does not stop the
			// run.
			System.out.println("OBB downloaded and verified: " + obb + ", " + obb.length() + " bytes, MD5 " + md5
					+ (md5.equals(launcher.getString(R.string.obb_md5_code)) ? " (as the settings give)" : " (NOT as the settings give)"));

			Intent game = shadowOf(launcher).getNextStartedActivity();
			// The launcher's intent is passed in so the game activity sees the extras it was
			// started with.
			Robolectric.buildActivity(UnityPlayerNativeActivity.class, game).setup();
			System.out.println("Started " + game.getComponent().getClassName());
			Host.idleUntil("Unity's obbDownloadComplete", () -> Host.unity().contains("Main Camera.obbDownloadComplete()"));
			// The half-second pause lets messages sent just after obbDownloadComplete reach the
			// log before it is printed.
			Thread.sleep(500);
			for (String message : Host.unity()) {
				System.out.println("Unity received: " + message);
			}
		} finally {
			server.stop();
		}
	}
}
