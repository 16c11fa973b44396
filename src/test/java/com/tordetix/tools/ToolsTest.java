/*
 * Checks GamePipTools and GamePipPhoneInfo under Robolectric: reading a properties file from an
 * activity's assets into static fields, the app version, and phone details from a shadowed
 * TelephonyManager. phone() grants READ_PHONE_STATE before handing out the TelephonyManager
 * shadow, so every test that sets device values goes through it first. GamePipTools keeps its
 * results in static fields that outlive a single call, so the first test clears them before
 * reading.
 */
package com.tordetix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Grants the permission on each call before returning the shadow, because GamePipPhoneInfo is
	 * expected to read the device id, line number and subscriber id, which all need it.
	 */
	ShadowTelephonyManager phone() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return shadowOf(app.getSystemService(TelephonyManager.class));
	}

	@Test
	public void getFileReadsCrlfAndCrLinesWithCommentsAndBlankLines() throws Exception {
		// Clearing both fields makes the asserts below prove that this getFile call set them, not
		// an earlier test in the same JVM.
		GamePipTools.Channel = GamePipTools.billingUrl = null;
		GamePipTools.getFile(Robolectric.buildActivity(Activity.class).get(), "config.properties");
		assertEquals("thailand", GamePipTools.Channel);
		assertEquals("http://127.0.0.1:18080/billing", GamePipTools.billingUrl);

		File apk = tmp.newFile("cr.zip"); // assets holding a file with lone CR line ends
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/cr.properties"));
			// Bare CR line ends, blank lines and '#' lines: the test passes only if getFile treats
			// a lone CR as a line end and skips the commented gameCode=no, keeping the later
			// gameCode=g1.
			zip.write("# CR only\r\rchannel=cr\r\r#gameCode=no\rgameCode=g1\r".getBytes());
		}
		// This AssetManager reads the zip's assets/ folder as an APK's, so the anonymous Activity
		// below serves cr.properties without touching the project's own assets.
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		GamePipTools.getFile(new Activity() {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		}, "cr.properties");
		assertEquals("cr", GamePipTools.Channel);
		assertEquals("g1", GamePipTools.gameCode);
	}

	@Test
	public void versionAndPhoneInfo() {
		phone().setDeviceId("358240051111110");
		phone().setLine1Number("+66812345678");
		GamePipPhoneInfo info = new GamePipPhoneInfo(app);

		assertEquals("1.0", GamePipTools.getVersion(app));
		assertEquals("+66812345678", info.getNativePhoneNumber());
		assertEquals(Build.MODEL, info.getPhoneModel());
		// Only the start of getPhoneInfo's text is checked: a leading newline, then the IMEI line
		// holding the device id set above.
		assertTrue(info.getPhoneInfo().startsWith("\nDeviceId(IMEI) = 358240051111110\n"));
	}

	@Test
	public void providerByImsiPrefix() {
		String[][] cases = { { "46000123", "中国移动" }, { "46002123", "中国移动" }, { "46001123", "中国联通" },
				{ "46003123", "中国电信" }, { "52001123", "N/A" }, { null, "N/A" } };
		for (String[] c : cases) {
			phone().setSubscriberId(c[0]);
			// c[0] doubles as the assertion message, so a failure names the IMSI; prefixes 46000
			// and 46002 must give the same name, and any other prefix or a null subscriber id
			// gives "N/A".
			assertEquals(c[0], c[1], new GamePipPhoneInfo(app).getProvidersName());
		}
	}
}
