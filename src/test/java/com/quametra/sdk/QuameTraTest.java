package com.quametra.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.quametra.sdk.core.CacheEntry;
import com.quametra.sdk.core.DownloadTasks;
import com.quametra.sdk.wall.widget.WallItem;

import host.Host;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuameTraTest {
	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void initInstanceStartsTheSdk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		QuameTra.getInstance(app).initInstance(app);
		String uuid = app.getSharedPreferences("com.quametra.advertSdk.SharedPreferences", 0).getString("uuid", null);
		assertEquals(uuid, SdkConfig.uuid);
		assertEquals(36, uuid.length());
		assertTrue(SdkConfig.widthPixels > 0 && !SdkConfig.model.isEmpty());
		assertNotNull(DownloadTasks.notificationManager);

		WallItem item = new WallItem();
		item.id = 3;
		item.ownerId = "o3";
		item.packageName = "com.example.offer3";
		item.status = 2;
		DownloadTasks.tasks.put("3", new CacheEntry(app, item));
		ComponentName main = new ComponentName(item.packageName, "Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + item.packageName)));
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && (DownloadTasks.tasks.containsKey("3") || reports(uuid).size() < 2); i++)
			Thread.sleep(50);

		assertEquals(3, item.status);
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(Host.server.balance(uuid) > 0);
		assertEquals("[opennull, state4]", reports(uuid).toString());
	}

	private static Set<String> reports(String uuid) {
		Set<String> found = new TreeSet<String>();
		for (Map<String, String> r : Host.server.reports())
			if (uuid.equals(r.get("uuid")))
				found.add(r.get("type") + r.get("status"));
		return found;
	}
}
