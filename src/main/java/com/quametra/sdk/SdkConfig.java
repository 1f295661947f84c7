/*
 * Process-wide static settings shared by the SDK: identity values sent with requests, device
 * details, theme names, and single shared instances of button images, button texts, messages and
 * preference key names. Any class may read or change these fields, and a change is seen by every
 * reader.
 */
package com.quametra.sdk;

import android.net.Uri;

public class SdkConfig {
	public static int wallStyle = 0;

	public static final String defaultTheme = "default";
	public static final String embossedTheme = "embossed";
	public static final String oliveTheme = "olive";
	public static final String grayTheme = "gray";
	/**
	 * Holds one of the theme names above; it starts at the default.
	 */
	public static String currentTheme = defaultTheme;

	/**
	 * Empty until set; the report and wall list requests append it as it stands.
	 */
	public static String uuid = "";
	public static String appId = "1001";
	public static String sid = "1";
	public static String channel = "yjf";
	/**
	 * CheckActivity shows a captcha for any value other than 1.
	 */
	public static Integer checkMode = 0;
	public static int wallType = 1;
	/**
	 * Overwritten by ShowWallActivity with the server's totalCount after each page that loads.
	 */
	public static int totalCount = 0;
	public static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");
	public static String supplementFolder = "supplement/";
	public static String supplementName = "patch";

	public static String imei = "";
	public static String imsi = "";
	public static String mac = "";
	public static String appTime = "";
	public static int widthPixels;
	public static int heightPixels;
	public static String model = "";
	public static String sysVer = "";
	public static String brand = "";

	/**
	 * Single shared instances: changing a field here changes it for every screen that reads it.
	 */
	public static ButtonImages buttonImages = new ButtonImages();
	public static ButtonTexts buttonTexts = new ButtonTexts();
	public static DisplayText displayText = new DisplayText();
	public static PrefKeys prefKeys = new PrefKeys();

	/** 按钮图片的网络地址, 为空时用默认图片 */
	public static class ButtonImages {
		public String smallFreeButton;
		public String smallOpenButton;
		public String bigFreeButton;
		public String bigOpenButton;
	}

	public static class ButtonTexts {
		public String freeText = "免费";
		public String openText = "打开";
	}

	public static class DisplayText {
		/**
		 * Static, unlike the other texts here, so one value is shared by all DisplayText
		 * instances.
		 */
		public static String percentSuffix = "";
		/**
		 * Shown by CheckActivity and ShowWallActivity when a server request fails.
		 */
		public String requestFailed = "请求失败, 请检查网络!";
		public String addedToast = " 已加入下载队列";
		public String noSpace = "存储空间不足, 无法下载!";
		public String downloadingToast = "正在下载中, 请稍候...";
		public String invalidUrlToast = "地址无效!";
	}

	public static class PrefKeys {
		public String key1 = "captcha_time";
		public String key2 = "captcha_uuid";
		public String key3 = "captcha_app";
		public String key4 = "captcha_sid";
		public String key5 = "captcha_channel";
		public String key6 = "captcha_mode";
	}
}
