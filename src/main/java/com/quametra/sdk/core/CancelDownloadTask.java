/*
 * Runs on its own thread to tear down one download task. It stops the cached entry for the id,
 * tells the wall screen's handler about the item's state, deletes partial files for an unfinished
 * item, and drops the entry from the shared task map.
 */
package com.quametra.sdk.core;

import android.os.Bundle;
import android.os.Message;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.show.ShowWallActivity;

class CancelDownloadTask implements Runnable {
	private final int taskId;

	CancelDownloadTask(int id) {
		taskId = id;
	}

	@Override
	public void run() {
		try {
			CacheEntry entry = DownloadTasks.tasks.get(String
					.valueOf(taskId));
			if (entry != null) {
				LogUtil.debug("[SDK]", "notifyCancle thread:"
						+ entry.toString());
				// Cleared first so the stop flag is set even if a later step throws.
				entry.running = false;

				if (ShowWallActivity.wallHandler != null) {
					if (entry.item.status == 2) {
						Message msgTmp = Message.obtain();
						msgTmp.what = 2;
						Bundle bt = new Bundle();
						bt.putLong("mId", taskId);
						msgTmp.setData(bt);
						ShowWallActivity.wallHandler.handler
								.sendMessage(msgTmp);
					}
					if (entry.item.status == 0) {
						Message msgTmp = Message.obtain();
						msgTmp.what = 0;
						Bundle bt = new Bundle();
						bt.putLong("mId", taskId);
						msgTmp.setData(bt);
						ShowWallActivity.wallHandler.handler
								.sendMessage(msgTmp);
					}
				}
				// Only a status-1 item that is not already cancelled has its download record and
				// file deleted. Its status resets to 0 only when a wall handler exists, because
				// the reset sits inside that check.
				if ((!entry.item.cancelled)
						&& (entry.item.status == 1)) {
					DownloadModel.deleteDownload(entry.item.downloadInfo);

					if (ShowWallActivity.wallHandler != null) {
						entry.item.status = 0;
						Message msgTmp = Message.obtain();
						msgTmp.what = 0;
						Bundle bt = new Bundle();
						bt.putLong("mId", taskId);
						msgTmp.setData(bt);
						ShowWallActivity.wallHandler.handler
								.sendMessage(msgTmp);
					}
				}

				// addDownloadTask polls for this removal, so it is the last step. On an exception
				// it is skipped and the entry stays in the map.
				DownloadTasks.tasks.remove(String.valueOf(taskId));
			}
		} catch (Exception e) {
			LogUtil.error("[SDK]", "notifyCancle err:" + e.toString());
			e.printStackTrace();
		}
	}
}
