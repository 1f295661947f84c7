/*
 * Entry point for the SDK host: one shared instance starts the SDK and opens its two screens.
 * initInstance stores a random uuid once in the SDK's private preferences, hands the system
 * NotificationManager to DownloadTasks for CacheEntry's progress notices, and registers a receiver
 * that passes each newly installed package name to DownloadModel. showVerify keeps the calling
 * activity in a static field for CheckActivity and starts it with the score; showAdWall starts the
 * wall.
 */
package com.quametra.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.core.DownloadModel;
import com.quametra.sdk.core.DownloadTasks;
import com.quametra.sdk.show.CheckActivity;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;

import java.util.UUID;

public class QuameTra {
	private static QuameTra instance;
	/** 调用 showVerify 的界面, CheckActivity 把消费结果通知给它 */
	public static UpdateScordNotifier verifyNotifier;

	/**
	 * The context argument is not used; the instance is created lazily once per process under the
	 * class lock.
	 */
	public static synchronized QuameTra getInstance(Context context) {
		if (instance == null) {
			instance = new QuameTra();
		}
		return instance;
	}

	/**
	 * 启动SDK: 生成uuid, 读取设备信息, 监听应用安装
	 */
	public void initInstance(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.quametra.advertSdk.SharedPreferences",
				Context.MODE_PRIVATE);
		// The uuid is written only when absent, so it stays the same across launches.
		if (!sp.contains("uuid")) {
			sp.edit().putString("uuid", UUID.randomUUID().toString()).commit();
		}
		Util.initPreference(context);
		// Must run before any download starts, since CacheEntry posts through this field without a
		// null check.
		DownloadTasks.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		context.getApplicationContext().registerReceiver(
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// The data URI of a package broadcast has the form package:<name>, so the
						// scheme-specific part is the bare package name.
						String packageName = intent.getData()
								.getSchemeSpecificPart();
						LogUtil.debug("[SDK]", "package added: " + packageName);
						DownloadModel.onPackageInstalled(context, packageName);
					}
				}, filter);
	}

	/**
	 * 打开消费验证界面, 结果通知给activity
	 */
	public void showVerify(Activity activity, int score) {
		// The activity must implement UpdateScordNotifier or this cast throws ClassCastException;
		// each call replaces the previous notifier.
		verifyNotifier = (UpdateScordNotifier) activity;
		Intent intent = new Intent(activity, CheckActivity.class);
		intent.putExtra("score", score);
		activity.startActivity(intent);
	}

	/**
	 * 打开积分墙
	 */
	public void showAdWall(Activity activity) {
		activity.startActivity(new Intent(activity, ShowWallActivity.class));
	}
}
