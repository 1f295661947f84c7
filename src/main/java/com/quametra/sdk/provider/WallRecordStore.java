/*
 * Stores a task's reward result as a string keyed by its id in the SDK's private preferences; a
 * later call for the same id overwrites it.
 */
package com.quametra.sdk.provider;

import android.content.Context;

public class WallRecordStore {
	/**
	 * 记录任务的奖励结果: "2" 已奖励, "1" 被拒绝
	 */
	public static void record(Context context, String id, String value) {
		context.getSharedPreferences("com.quametra.advertSdk.SharedPreferences",
				Context.MODE_PRIVATE).edit().putString(id, value).commit();
	}
}
