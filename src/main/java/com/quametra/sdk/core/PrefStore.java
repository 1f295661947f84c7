/*
 * Records the current time in milliseconds under the given key in the SDK's private preferences,
 * writing synchronously with commit.
 */
package com.quametra.sdk.core;

import android.content.Context;

public class PrefStore {
	/**
	 * 记录key的当前时间
	 */
	public static void save(Context context, String key) {
		context.getSharedPreferences("com.quametra.advertSdk.SharedPreferences",
				Context.MODE_PRIVATE).edit()
				.putLong(key, System.currentTimeMillis()).commit();
	}
}
