/*
 * Handles a newly installed package on its own thread. While holding the task map's lock, it finds
 * download entries with status 2 for that package, matching case-insensitively, and opens the app
 * through openInstalledApp. It then schedules the entry's removal and tells the wall with what=3.
 */
package com.quametra.sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.wall.widget.WallItem;

import java.util.Enumeration;

class InstalledAppReceiver implements Runnable {
	private final String packageName;
	private final Context context;

	InstalledAppReceiver(String packageName, Context context) {
		this.packageName = packageName;
		this.context = context;
	}

	@Override
	public void run() {
		synchronized (DownloadTasks.tasks) {
			try {
				Enumeration keys = DownloadTasks.tasks.keys();

				WallItem item = new WallItem();
				WallItem retItem = new WallItem();

				// count is passed as installType, so a score request is possible only when exactly
				// one entry matches; two matches give installType 2. When several match, retItem
				// is the last one enumerated.
				int count = 0;
				while (keys.hasMoreElements()) {
					CacheEntry entry = DownloadTasks.tasks
							.get(keys.nextElement());
					item = entry.item;
					if ((item.packageName.equalsIgnoreCase(packageName))
							&& (item.status == 2)) {
						retItem = item;
						count++;
					}
				}

				if ((count <= 0)
						|| (!DownloadModel.openInstalledApp(context, retItem,
								2, count, 1))) {
					// Also returns when the app could not be opened, which leaves the entry in the
					// map and sends no message.
					return;
				}
				DownloadModel.cancelDownload(retItem.id.intValue());
				if (ShowWallActivity.wallHandler != null) {
					Message msgTmp = Message.obtain();
					msgTmp.what = 3;
					Bundle bt = new Bundle();
					bt.putLong("mId", retItem.id.intValue());
					msgTmp.setData(bt);
					ShowWallActivity.wallHandler.handler.sendMessage(msgTmp);
				}
			} catch (Exception e) {
				LogUtil.error("[SDK]", "receiveInstalledApp packageName:"
						+ packageName + " err:" + e.toString());
				e.printStackTrace();
			}
		}
	}
}
