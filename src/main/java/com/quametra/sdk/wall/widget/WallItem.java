/*
 * One offer on the ad wall, combining server fields, local download state and display text.
 * Screens and download code change its public fields directly.
 */
package com.quametra.sdk.wall.widget;

import com.ThousandFeet.net.engine.download.DownloadInfo;

public class WallItem {
	public Integer id;
	public String ownerId;
	public String name;
	public String packageName;
	public String downloadUrl;
	public String fileName;
	public String bannerUrl;
	public int bannerWallType;
	public long requiredSpace;
	/** 1 下载中, 2 已下载, 3 已打开 */
	public int status;
	public int scoreStatus;
	public int progress;
	public boolean downloading;
	public boolean cancelled;
	public boolean userTriggered;
	public DownloadInfo downloadInfo;
	/**
	 * Info starts as a fresh instance, so callers can fill its fields without creating it first.
	 */
	public Info info = new Info();

	public static class Info {
		public String iconUrl;
		public String title;
		public String subtitle;
		public String detail;
		public String extra;
	}

	@Override
	public String toString() {
		// Only id, name and status appear, which keeps log lines short.
		return "WallItem[" + id + "," + name + "," + status + "]";
	}
}
