/*
 * Chooses between installing an APK already on disk and starting a fresh download for one wall
 * item.
 */
package com.quametra.sdk.core;

import android.content.Context;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.WallItem;

/** 开始下载; 文件已下载过时直接安装 */
class PrepareDownloadTask implements Runnable {
	private final WallItem item;
	private final Context context;

	PrepareDownloadTask(WallItem item, Context context) {
		this.item = item;
		this.context = context;
	}

	@Override
	public void run() {
		// The path is a plain concatenation, so mDestination must end with a path separator.
		if (Util.isApkExist(item.downloadInfo.mDestination + item.fileName)) {
			LogUtil.debug("[Download]", "apk exists, install: " + item);
			// Status 2 is what CacheEntry sets after a finished download, so the item looks
			// downloaded either way.
			item.status = 2;
			// Kept as a task, so the install receiver finds the item and awards it.
			DownloadTasks.tasks.put(String.valueOf(item.id), new CacheEntry(context, item));
			DownloadModel.installDownloadedApk(context, item);
		} else {
			DownloadModel.startDownloadThread(context, item);
		}
	}
}
