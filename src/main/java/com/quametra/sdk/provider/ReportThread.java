/*
 * A thread that reports a wall task's app as opened: run() sends type=open with the SDK uuid,
 * appId and task id to report.do and ignores the response; start() keeps the request off the
 * calling thread.
 */
package com.quametra.sdk.provider;

import android.content.Context;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.core.DownloadTasks;

/**
 * 上报应用已打开
 */
public class ReportThread extends Thread {
	private final Context context;
	private final String id;

	public ReportThread(Context context, String id) {
		this.context = context;
		this.id = id;
	}

	@Override
	public void run() {
		DownloadTasks.request(context,
				"http://www.scorewall.example/EScore_SDK/report/report.do",
				new StringBuilder().append("uuid=").append(SdkConfig.uuid)
						.append("&appId=").append(SdkConfig.appId)
						.append("&id=").append(id).append("&type=open")
						.toString(), 0);
	}
}
