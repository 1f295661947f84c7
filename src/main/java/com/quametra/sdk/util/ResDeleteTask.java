/*
 * Deletes the files directly inside dir, then dir itself, and logs whether that last delete
 * worked.
 */
package com.quametra.sdk.util;

import com.ThousandFeet.net.engine.LogUtil;

import java.io.File;

/**
 * 删除图片缓存目录
 */
class ResDeleteTask implements Runnable {
	private final File dir;

	ResDeleteTask(File dir) {
		this.dir = dir;
	}

	@Override
	public void run() {
		// listFiles gives null when dir is not a directory or cannot be read, and the loop is then
		// skipped.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		// File.delete removes only empty directories, so a leftover non-empty subdirectory makes
		// this log false.
		LogUtil.debug("[Util]", "delete " + dir + ": " + dir.delete());
	}
}
