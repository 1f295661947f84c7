/*
 * Sends one state report for a wall item to report.do with type=state, the given status and
 * referType, and ignores the response; with appId 1001, item 5 and status 2 the query reads
 * uuid=...&appId=1001&id=5&type=state&status=2&referType=...
 */
package com.quametra.sdk.core;

import android.content.Context;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.wall.widget.WallItem;

/**
 * 上报任务状态
 */
class ReportStateTask implements Runnable {
	private final WallItem item;
	private final int status;
	private final int referType;
	private final Context context;

	ReportStateTask(WallItem item, int status, int referType, Context context) {
		this.item = item;
		this.status = status;
		this.referType = referType;
		this.context = context;
	}

	@Override
	public void run() {
		// Values are appended without encoding; wayFrom 0 only shows in the log.
		DownloadTasks.request(context,
				"http://www.scorewall.example/EScore_SDK/report/report.do",
				new StringBuilder().append("uuid=").append(SdkConfig.uuid)
						.append("&appId=").append(SdkConfig.appId)
						.append("&id=").append(item.id)
						.append("&type=state&status=").append(status)
						.append("&referType=").append(referType).toString(),
				0);
	}
}
