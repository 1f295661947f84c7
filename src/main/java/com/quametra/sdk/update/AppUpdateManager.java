/*
 * Creates the SDK download directory, with any missing parents, if it does not exist yet; a failed
 * mkdirs is only logged.
 */
package com.quametra.sdk.update;

import android.content.Context;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.util.Util;

import java.io.File;

public class AppUpdateManager {
	/**
	 * 准备下载目录
	 */
	public static void init(Context context) {
		File dir = new File(Util.getDownloadDir(context));
		if (!dir.exists()) {
			LogUtil.debug("[SDK]", "mkdirs " + dir + ": " + dir.mkdirs());
		}
	}
}
