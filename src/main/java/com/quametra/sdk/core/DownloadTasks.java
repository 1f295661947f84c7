/*
 * Shared download state and the request helper: a synchronized table of tasks keyed by item id as
 * a string, the notification manager set by QuameTra.initInstance, and the latest text for each
 * info kind.
 */
package com.quametra.sdk.core;

import android.app.NotificationManager;
import android.content.Context;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.http.HttpRequester;

import java.util.Hashtable;

import org.apache.http.client.methods.HttpGet;

public class DownloadTasks {
	/** 下载任务, id -> 任务 */
	public static Hashtable<String, CacheEntry> tasks = new Hashtable<String, CacheEntry>();
	public static NotificationManager notificationManager;
	/** 每类提示信息的最新内容 */
	private static Hashtable<Integer, String> infos = new Hashtable<Integer, String>();

	/**
	 * 请求服务器
	 * 
	 * @return 返回内容, 失败时为null
	 */
	public static byte[] request(Context context, String url, String params,
			int wayFrom) {
		LogUtil.debug("[SDK]", "request wayFrom: " + wayFrom + " url: " + url
				+ "?" + params);
		// Params are joined as given, so they must already be URL-encoded; wayFrom is only logged,
		// and the result is HttpRequester's, null on any failure.
		return HttpRequester.execute(new HttpGet(url + "?" + params));
	}

	public static void saveInfo(int kind, String text) {
		// A later text for the same kind replaces the earlier one.
		infos.put(kind, text);
	}
}
