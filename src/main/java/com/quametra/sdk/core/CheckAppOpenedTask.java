/*
 * Awards a wall task once its app is running: run() looks for a running process named exactly
 * packageName, then searches the wall's shared item list for the entry with that package and
 * passes it to ScoreApi.addScoreFromServer. Nothing happens if the process list is null, no
 * process matches, or no item matches.
 */
package com.quametra.sdk.core;

import android.app.ActivityManager;
import android.content.Context;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.wall.widget.WallItem;

import java.util.Iterator;
import java.util.List;

/** 积分墙上的应用正在运行时, 为它加积分 */
class CheckAppOpenedTask implements Runnable {
	private final String packageName;
	private final Context context;

	CheckAppOpenedTask(String packageName, Context context) {
		this.packageName = packageName;
		this.context = context;
	}

	@Override
	public void run() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am
				.getRunningAppProcesses();
		boolean opened = false;
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Process names must match exactly; the loop does not stop at a match.
				if (packageName.equals(process.processName))
					opened = true;
			}
		}
		if (!opened)
			return;

		WallItem item = null;
		// Locked on the same list that ShowWallActivity locks while clearing and appending.
		synchronized (ShowWallActivity.wallItems) {
			Iterator it = ShowWallActivity.wallItems.iterator();
			while (it.hasNext()) {
				WallItem info = (WallItem) it.next();
				// Package names match here ignoring case, and with duplicates the last matching
				// entry wins.
				if (packageName.equalsIgnoreCase(info.packageName))
					item = info;
			}
		}
		if (item != null) {
			LogUtil.debug("[SDK]", "checkAppOpened award: " + item);
			ScoreApi.addScoreFromServer(context, item, 2, 1, 1);
		}
	}
}
