/*
 * Runs one wall item's download on its own thread and reports progress as a notification keyed by
 * the item id. run() draws a 0% notice, blocks in Engine.startDownloadTask, then removes the
 * notice; on success it marks the item downloaded, posts a done notice under the negated id, asks
 * an open wall to refresh and installs the APK. The volatile running flag is shared with whoever
 * calls cancel(): clearing it makes the next progress callback delete the engine task, and run()
 * then exits without the success steps.
 */
package com.quametra.sdk.core;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ThousandFeet.net.engine.Engine;
import com.ThousandFeet.net.engine.LogUtil;
import com.ThousandFeet.net.engine.download.DownloadInfo;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.WallItem;

/** 一个下载任务: 下载, 显示进度通知, 下载完成后安装 */
public class CacheEntry extends Thread {
	public WallItem item;
	/** 置为false时停止下载 */
	public volatile boolean running = true;
	private final Context context;

	public CacheEntry(Context context, WallItem item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public void run() {
		final int id = item.id.intValue();
		LogUtil.debug("[Download]", "CacheEntry start: " + item.downloadInfo);
		// Starts at 0 to match the 0% notice posted next, so a callback still at 0% does not
		// redraw it.
		item.progress = 0;
		DownloadTasks.notificationManager.notify(id,
				notification(android.R.drawable.stat_sys_download,
						Util.getPercentage(0), 0));

		boolean done = Engine.getInstance().startDownloadTask(
				item.downloadInfo, new Engine.DownloadListener() {
					@Override
					public void onProgress(DownloadInfo info, long current,
							long total) {
						if (!running) {
							Engine.getInstance().deleteDownloadTask(info);
							return;
						}
						// An unknown or zero total would divide by zero, so such callbacks are
						// skipped.
						if (total <= 0)
							return;
						// Computed in long, so large files do not overflow; e.g. 512 of 2048 bytes
						// gives 25.
						int progress = (int) (current * 100 / total);
						// The notice is redrawn only when the whole percentage changes, so about a
						// hundred updates at most are posted per download.
						if (progress != item.progress) {
							item.progress = progress;
							DownloadTasks.notificationManager.notify(id,
									notification(
											android.R.drawable.stat_sys_download,
											Util.getPercentage(current
													/ (double) total),
											progress));
						}
					}
				});

		// Removed on every outcome, so no ongoing progress notice is left behind.
		DownloadTasks.notificationManager.cancel(id);
		// 被取消时由取消的一方清理
		if (!running)
			return;
		if (!done) {
			LogUtil.error("[Download]", "CacheEntry failed: " + item);
			// A failed download is cleaned up through the same path as a cancelled one.
			cancel();
			return;
		}

		item.status = 2;
		// The negated id keeps the done notice apart from the progress notice of the same item.
		DownloadTasks.notificationManager.notify(-id,
				notification(android.R.drawable.stat_sys_download_done,
						"下载完成", -1));
		if (ShowWallActivity.wallHandler != null) {
			Message msgTmp = Message.obtain();
			// What 2 falls in the 0-3 range that ShowWallActivity's handler answers by refreshing
			// its list; sending through that handler runs the refresh on its thread.
			msgTmp.what = 2;
			Bundle bt = new Bundle();
			bt.putLong("mId", id);
			msgTmp.setData(bt);
			ShowWallActivity.wallHandler.handler.sendMessage(msgTmp);
		}
		DownloadModel.installDownloadedApk(context, item);
	}

	/** 停止下载, 由DownloadModel清理 */
	public void cancel() {
		running = false;
		DownloadModel.cancelDownload(item.id.intValue());
	}

	private Notification notification(int icon, String text, int progress) {
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(icon).setContentTitle(item.name)
				.setContentText(text);
		// A negative progress gives a plain dismissible notice; 0 to 100 gives an ongoing notice
		// with a bar out of 100.
		if (progress >= 0)
			builder.setOngoing(true).setProgress(100, progress, false);
		return builder.build();
	}
}
