package com.quametra.sdk.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;

import com.quametra.sdk.SdkConfig;

import host.Host;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-hdpi")
	public void checksTextsJsonAndDeviceFields() {
		assertTrue(Util.checkNetWork(app));
		assertEquals("WIFIAndCMNET", Util.getCurrentNet(app)); // the APN table cannot be read
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(Util.checkNetWork(app));
		assertTrue(Util.checkUrl("https://h/a"));
		assertFalse(Util.checkUrl("ftp://h/a"));
		// The name is the last path segment, percent-decoded, with the query dropped.
		assertEquals("中 1.apk", Util.getFileName("http://h/d/%E4%B8%AD%201.apk?v=2"));
		assertEquals("a.png", Util.getFileName("http://h/d/a.png"));
		// A value that is not an http URL gives an empty name.
		assertEquals("", Util.getFileName("d/a.png"));
		// 1572864 bytes is 1.5 × 1048576, shown as 1.5M.
		assertEquals("1.5M", Util.getSize(1572864));
		assertEquals("0KB 512B 1.5KB 2GB", Util.changeSizeToStr(0) + " " + Util.changeSizeToStr(512) + " "
				+ Util.changeSizeToStr(1536) + " " + Util.changeSizeToStr(2L << 30));
		assertEquals("12.3%", Util.getPercentage(0.123));
		// Only a pair with exactly one '=' is kept. "b" has none and "c=2=3" has two, so both are
		// dropped.
		assertEquals("{\"a\":\"1\"}", Util.string2Json("a=1&b&c=2=3"));
		assertEquals(7, Util.Bytes2Json("{\"s\":7}".getBytes()).optInt("s"));
		// A top-level array is not an object, so Bytes2Json returns null.
		assertNull(Util.Bytes2Json("[1]".getBytes()));
		assertEquals(2, Util.Bytes2JsonArray("[1,2]".getBytes()).length());

		Util.initPreference(app);
		assertEquals(720, SdkConfig.heightPixels);
		assertEquals("15 10 15 10", Util.dip2px(app, 10) + " " + Util.px2dip(app, 15) + " " + Util.sp2px(app, 10)
				+ " " + Util.px2sp(app, 15));
		// Host registers 1 << 20 blocks. At 4096 bytes each that totals 4096L << 20.
		assertEquals(4096L << 20, Util.getTotalSpace(true));
		// The expected free space is four blocks fewer than the 1 << 19 free blocks that Host
		// registers, times 4096.
		assertEquals(4096L * ((1 << 19) - 4), Util.getAvailableSpace(Util.hasSD()));
	}

	@Test
	public void jsonFileAndImageCache() throws Exception {
		String path = app.getFilesDir() + "/data.json";
		Util.writeJsonFile(path, "{\"a\":1}");
		// A second write appends. The first read returns both objects as one array, and the second
		// read returns null.
		Util.writeJsonFile(path, "{\"b\":2}");
		assertEquals("[{\"a\":1},{\"b\":2}]", Util.readJsonFile(path));
		assertNull(Util.readJsonFile(path));

		String icon = "http://www.scorewall.example/EScore_SDK/files/icon1.png";
		assertTrue(Util.saveImg(app, icon));
		assertNotNull(Util.getLocalImg(app, icon));
		assertFalse(Util.saveImg(app, "http://www.scorewall.example/EScore_SDK/files/none.png"));
		Util.clearData(app, null);
		File res = new File(Util.getDownloadDir(app) + ".res");
		// clearData deletes the .res cache directory off the main thread, so the test waits until
		// it is gone.
		Host.await(() -> !res.exists());
		assertNull(Util.getLocalImg(app, icon));
	}

	@Test
	public void packagesThroughThePackageManager() throws Exception {
		String pkg = "com.example.offer1";
		assertFalse(Util.isInstalled(app, pkg));
		assertFalse(Util.openPackage(app, pkg));
		// A path with no file cannot be installed. An existing file, even an empty one, starts the
		// package installer intent.
		assertFalse(Util.installApk(app, "/nowhere.apk"));
		File apk = new File(app.getFilesDir(), "offer1.apk");
		apk.createNewFile();
		assertTrue(Util.installApk(app, apk.getPath()));
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

		// Only after installApp is the package found, and opening it starts its launcher activity.
		ComponentName main = Host.installApp(app, pkg);
		assertTrue(Util.isInstalled(app, pkg));
		assertTrue(Util.openPackage(app, pkg));
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		// The activity is only created, not set up, which is enough to record the uninstall intent
		// it starts.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Util.unloadApk(activity, pkg);
		assertEquals("package:" + pkg, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
