package host;

import android.os.Environment;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import scorewall.ScoreWallServer;

/** The device's part in tests: an SD card with free space, and the score-wall stand-in on loopback. */
public class Host {
	public static ScoreWallServer server;

	public static ScoreWallServer setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		if (server == null)
			server = ScoreWallServer.startWithProxy();
		return server;
	}

	/** Runs the main looper until the condition holds, while the app's own threads work; fails after 10 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
