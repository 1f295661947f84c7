package com.quametra.sdk.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brileto.game027p3.R;
import com.brileto.game027p3.game001;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.adapter.BannerAdapter;
import com.quametra.sdk.adapter.ViewHolder;
import com.quametra.sdk.core.CacheEntry;
import com.quametra.sdk.core.DownloadModel;
import com.quametra.sdk.core.DownloadTasks;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.WallItem;

import host.Host;

import java.io.File;
import java.time.Duration;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The ad wall as game001 opens it (button1, yes in dialog 8), against the score-wall stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShowWallActivityTest {
	game001 game;
	ShowWallActivity wall;
	ViewGroup root;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// Download tasks are static, so tasks left over from an earlier test are dropped first.
		DownloadModel.clearAllTasks();
		game = Robolectric.buildActivity(game001.class).setup().get();
		game.findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		shadowOf(game).getNextStartedActivity(); // the verify screen button1 opens too
		// The second intent started is the wall's, and the wall is built from that intent.
		wall = Robolectric.buildActivity(ShowWallActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The first child of the content frame is the wall's own root layout. Its child 0 is the
		// banner and child 1 is the list.
		root = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		// All five offers are loaded only after both pages arrive.
		Host.await(() -> ShowWallActivity.wallItems.size() == 5);
	}

	@Test
	public void wallLoadsPagesSelectsRowsAndShowsTitles() throws Exception {
		assertEquals(5, SdkConfig.totalCount); // 5 offers in pages of 3: the last row of page 1 asked for page 2
		assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
		assertNotNull(Util.getLocalImg(wall, item(4).bannerUrl));
		assertNotNull(Util.getLocalImg(wall, item(4).info.iconUrl));
		// The adapter is given one banner URL and asked for position 7. The background must still
		// be set.
		View banner = new BannerAdapter(wall, new ArrayList(), true, List.of(item(0).bannerUrl)).getView(7, null, root);
		assertNotNull(banner.getBackground());
		assertEquals("开心消消乐园", row(0).titleView.getText().toString());
		assertEquals("免费", row(0).actionButton.getText().toString());
		// A click selects the row's title and deselects the title of the row selected before.
		row(1).rowView.performClick();
		assertTrue(row(1).titleView.isSelected());
		assertFalse(row(0).titleView.isSelected());
		// A long click shows the offer's title as a toast.
		row(2).rowView.performLongClick();
		assertEquals("星际塔防", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void actionButtonDownloadsAndAsksTheInstaller() throws Exception {
		// The first click queues the download. A second click while it runs only shows the wait
		// toast.
		row(0).actionButton.performClick();
		assertEquals("开心消消乐园 已加入下载队列", ShadowToast.getTextOfLatestToast());
		row(0).actionButton.performClick();
		assertEquals("正在下载中, 请稍候...", ShadowToast.getTextOfLatestToast());
		Host.await(() -> shadowOf(wall).peekNextStartedActivity() != null);
		Intent install = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(20480, new File(install.getData().getPath()).length());
		assertEquals(Util.getDownloadDir(wall) + "offer1.apk", install.getData().getPath());
		// Status 2 means downloaded.
		assertEquals(2, item(0).status);
		assertNotNull(shadowOf(DownloadTasks.notificationManager).getNotification(-1));

		// Zero free blocks make the wall refuse to download for lack of space, before any network
		// check.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
		row(1).actionButton.performClick();
		assertEquals("存储空间不足, 无法下载!", ShadowToast.getTextOfLatestToast());
		shadowOf((ConnectivityManager) wall.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		row(1).actionButton.performClick();
		assertEquals("当前网络不可用, 请检查网络!", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt changes the offer's status or adds a task under its id "2".
		assertEquals(0, item(1).status);
		assertNull(DownloadTasks.tasks.get("2"));
	}

	@Test
	public void offerAlreadyDownloadedIsInstalledAtOnce() throws Exception {
		// An apk that is already in the download directory makes the wall install it without
		// downloading again.
		File apk = new File(Util.getDownloadDir(wall) + "offer2.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		row(1).actionButton.performClick();
		Host.await(() -> shadowOf(wall).peekNextStartedActivity() != null);
		assertEquals(apk.getPath(), shadowOf(wall).getNextStartedActivity().getData().getPath());
		// The file still has length 0, which shows it was not replaced by a download. A task for
		// the offer is still recorded.
		assertEquals(0, apk.length());
		assertNotNull(DownloadTasks.tasks.get("2"));
	}

	@Test
	public void cancelStopsAndDeletesTheDownload() throws Exception {
		// This builds the task by hand for offer 3 with status 1, so that cancel can be tested
		// while the download runs.
		WallItem item = DownloadModel.toDownloadInfo(wall, item(2));
		item.status = 1;
		CacheEntry entry = new CacheEntry(wall, item);
		DownloadTasks.tasks.put("3", entry);
		entry.start();
		entry.cancel();
		// Waits up to 5 s for the task's thread to stop after cancel.
		entry.join(5000);
		Host.await(() -> !DownloadTasks.tasks.containsKey("3"));
		assertEquals(0, item.status);
		assertFalse(new File(Util.getDownloadDir(wall) + "offer3.apk").exists());
		// Cancelling removes the task, resets the status to 0, deletes the partial file and clears
		// the notification. The row then shows 免费 again.
		assertTrue(shadowOf(DownloadTasks.notificationManager).getAllNotifications().isEmpty());
		assertEquals("免费", row(2).actionButton.getText().toString());
	}

	@Test
	public void installedOfferOpensAwardsAndReports() throws Exception {
		// Offer 1 is marked downloaded and installed as an app with a launcher activity, then the
		// install broadcast is sent.
		WallItem item = DownloadModel.toDownloadInfo(wall, item(0));
		item.status = 2;
		DownloadTasks.tasks.put("1", new CacheEntry(wall, item));
		ComponentName main = Host.installApp(wall, item.packageName);
		// the receiver that game001's QuameTra.initInstance registered hands the package on
		wall.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + item.packageName)));
		// The task is removed and two reports reach the server, but not at a known time, so the
		// test waits for both.
		Host.await(() -> DownloadTasks.tasks.isEmpty() && reports().size() == 2);
		assertEquals(3, item.status);
		assertEquals(main, shadowOf(wall).getNextStartedActivity().getComponent());
		// Opening the installed offer awards 30 coins, and the reports read open and state4.
		assertEquals(30, Host.server.balance(SdkConfig.uuid));
		assertEquals("[open, state4]", reports().toString());
		assertEquals("打开", row(0).actionButton.getText().toString());

		row(0).actionButton.performClick();
		assertEquals(main, shadowOf(wall).getNextStartedActivity().getComponent());
		// An empty package name cannot be opened and gives the invalid-address toast.
		item.packageName = "";
		row(0).actionButton.performClick();
		assertEquals("地址无效!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void runningOfferAppIsAwarded() throws Exception {
		ActivityManager am = (ActivityManager) wall.getSystemService(Context.ACTIVITY_SERVICE);
		// A running process of offer 2's package counts as the app having been opened. That earns
		// the offer's 50 coins.
		shadowOf(am).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo("com.example.offer2", 1, null)));
		DownloadModel.checkAppOpened(wall, "com.example.offer2");
		Host.await(() -> item(1).scoreStatus == 1);
		assertEquals(50, Host.server.balance(SdkConfig.uuid));
	}

	static WallItem item(int i) {
		// The list holds plain objects, so each entry is cast to WallItem.
		return (WallItem) ShowWallActivity.wallItems.get(i);
	}

	ViewHolder row(int i) {
		// Running the looper for 50 ms lets the list lay out and bind its rows before they are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ListView list = (ListView) root.getChildAt(1);
		// Children are only the visible rows, so the position is shifted by the first visible one.
		return (ViewHolder) list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/**
	 * Keeps only this device's reports, writes each as its type followed by any status, and sorts
	 * them. The order in which the server received them does not matter.
	 */
	static List<String> reports() {
		List<String> found = new ArrayList<>();
		for (Map<String, String> r : Host.server.reports())
			if (SdkConfig.uuid.equals(r.get("uuid")))
				found.add(r.get("type") + (r.containsKey("status") ? r.get("status") : ""));
		Collections.sort(found);
		return found;
	}
}
