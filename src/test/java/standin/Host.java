/*
 * Test helpers around Robolectric's paused main looper and ShadowLog: idleUntil polls a condition
 * while draining main-thread work, so results posted from background threads get delivered, and
 * logged and unity read what the code under test wrote to the log. unity() relies on each message
 * sent to Unity being logged under tag "Unity" with the prefix "UnitySendMessage ".
 */
package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** The host's part in a run: lets the main thread run until something happened, and reads the log. */
public final class Host {

	private Host() {
	}

	/** Runs the main looper until done holds; fails after 20 seconds. */
	public static void idleUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			// done is tested before the deadline, so a condition that already holds returns after
			// one final idle, without sleeping.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Sleeping 20 ms per round gives background threads time to post work, for roughly
				// 1000 rounds before the 20-second deadline.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle runs work queued in the same round as the event waited for, so the
		// caller's asserts see it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Messages logged under tag, in order. */
	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What Unity's scripts received through UnitySendMessage (the engine stand-in logs it). */
	public static List<String> unity() {
		List<String> messages = new ArrayList<>();
		for (String msg : logged("Unity")) {
			if (msg.startsWith("UnitySendMessage ")) {
				// Strips the prefix, e.g. "UnitySendMessage Main Camera.obbDownloadComplete()"
				// becomes "Main Camera.obbDownloadComplete()".
				messages.add(msg.substring("UnitySendMessage ".length()));
			}
		}
		return messages;
	}
}
