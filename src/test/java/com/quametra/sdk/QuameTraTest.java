/*
 * Starts the SDK twice and checks that the device uuid is created once and kept across calls. The
 * same call fills in screen and model values and the download notification manager.
 */
package com.quametra.sdk;

import static org.junit.Assert.*;

import android.app.Application;

import com.quametra.sdk.core.DownloadTasks;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK start; the install receiver it registers is exercised by the wall's install test. */
@RunWith(RobolectricTestRunner.class)
public class QuameTraTest {
	@Test
	public void initInstanceStoresUuidOnceAndFillsConfig() {
		Host.setUp();
		Application app = RuntimeEnvironment.getApplication();
		QuameTra.getInstance(app).initInstance(app);
		// The uuid is stored under the key "uuid" in these SDK preferences, and SdkConfig.uuid
		// must hold the same value.
		String uuid = app.getSharedPreferences("com.quametra.advertSdk.SharedPreferences", 0).getString("uuid", null);
		assertEquals(uuid, SdkConfig.uuid);
		// 36 characters is the length of a standard UUID string with hyphens.
		assertEquals(36, uuid.length());
		assertTrue(SdkConfig.widthPixels > 0 && !SdkConfig.model.isEmpty());
		assertNotNull(DownloadTasks.notificationManager);
		// A second start must reuse the stored uuid instead of creating a new one.
		QuameTra.getInstance(app).initInstance(app);
		assertEquals(uuid, SdkConfig.uuid);
	}
}
