package host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;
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
		// SD-card checks in the SDK pass only when external storage reads as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1 << 20 blocks, half free and half available, on both the SD card and the data folder.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// Started once per JVM and shared; tests keep apart by uuid.
		if (server == null)
			server = ScoreWallServer.startWithProxy();
		return server;
	}

	/** Runs the main looper until the condition holds, while the app's own threads work; fails after 10 s. */
	public static void await(BooleanSupplier condition) {
		// Wall-clock deadline, because idleFor only advances the looper's simulated clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			// The condition is checked once more before this can fail.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// A real sleep lets the app's background threads make progress between rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Puts an app with a launcher activity on the device, as the package installer would. */
	public static ComponentName installApp(Context context, String packageName) {
		// "Main" is used as the class name as given, without the package.
		ComponentName main = new ComponentName(packageName, "Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
		return main;
	}
}
