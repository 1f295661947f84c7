/*
 * Static helpers for an Android SDK: device and network probing, package install, launch and
 * uninstall intents, storage paths and sizes, an on-disk image cache, and small JSON conversions.
 * initPreference is the setup step. On first run it records device identifiers and screen metrics
 * in private SharedPreferences. On every call it copies them into SdkConfig statics and into scale
 * and fontScale here, which the dip, px and sp converters read. getDownloadDir is the shared root:
 * saveImg writes and getLocalImg reads images in its ".res" folder, each named by its URL-encoded
 * URL, and clearData removes that folder. writeJsonFile appends one JSON line per call;
 * readJsonFile gathers those lines into one array and deletes the file.
 */
package com.quametra.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.update.AppUpdateManager;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.http.HttpRequester;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class Util {
	/**
	 * Screen density factors that initPreference reads back from stored display metrics
	 * (scaledDensity into fontScale, density into scale). They stay 0 until initPreference has
	 * run, so call it before any converter below.
	 */
	public static float fontScale;
	public static float scale;
	/**
	 * Set by initPreference: true when the stored "app_time" already equals today's date, meaning
	 * setup has already run earlier on this calendar day.
	 */
	public static boolean isDay = false;

	/**
	 * 检测cpu的架构
	 * 
	 */
	public static boolean checkCPU(Context context) {
		return true;
	}

	/**
	 * 判断当前是否有可用网络
	 * 
	 */

	public static boolean checkNetWork(Context pWContext) {
		ConnectivityManager conn = (ConnectivityManager) pWContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();

		boolean isEnabel = true;
		// A missing active network and one that reports itself unavailable both count as no
		// network.
		if (info == null || info.isAvailable() == false) {
			isEnabel = false;
		} else {
			isEnabel = true;
		}
		return isEnabel;
	}

	/*
	 * 检测URL 是不是网络地址
	 */
	public static boolean checkUrl(String urlAddr) {
		return URLUtil.isNetworkUrl(urlAddr) || URLUtil.isHttpUrl(urlAddr)
				|| URLUtil.isHttpsUrl(urlAddr);
	}

	public static void clearData(Context context, Handler deleteImageHandler) {

		// The ".res" folder is the image cache that saveImg fills. It is deleted on a new thread
		// so the caller is not blocked, and nothing happens if the folder does not exist.
		File file = new File(getDownloadDir(context) + ".res");
		if (file.exists()) {
			ResDeleteTask resDeleteTask = new ResDeleteTask(file);
			new Thread(resDeleteTask).start();
		}
	}

	public static boolean deleteApkFile(String apkName) {
		boolean result = false;
		File ApkPtah = new File(apkName);
		// File.delete returns false when the file is absent or cannot be removed, so false does
		// not tell which case occurred.
		result = ApkPtah.delete();

		return result;
	}

	public static int dip2px(Context context, float dp) {
		// Worked example: dp 10 with scale 1.5 gives 15 + 0.5 = 15.5, truncated to 15. Values
		// ending in .5 or more round up.
		return (int) (dp * scale + 0.5f); // dp值 * 像素密度 + 0.5 四舍五入
	}

	public static List getAllApkList(Context context) {
		List appList = new ArrayList();
		// Flag 0 asks only for basic package info. The raw List holds PackageInfo objects, so
		// callers must cast them.
		List packages = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = (PackageInfo) packages.get(i);
			// System-flagged packages and this app's own package are skipped, so only other
			// user-installed apps are returned.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
					|| packageInfo.packageName
							.equalsIgnoreCase(context.getPackageName())) {

			} else {
				appList.add(packageInfo);
			}
		}

		return appList;
	}

	public static boolean getApkIsinstalled(String packageName,
			PackageManager pm) {

		boolean installed = false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
			// data. A found entry sets true, and NameNotFoundException means false.
			pm.getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public static PackageInfo getApkPackageInfo(Context context, String apkName) {
		// Reads the manifest straight from an APK file on disk, without installing it, and
		// includes its activities. The result is null when the file cannot be parsed.
		PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(
				apkName, PackageManager.GET_ACTIVITIES);
		return pi;
	}

	/**
	 * 
	 * 获取数据存储区可用的磁盘空间大小
	 * 
	 * @return 返回获取的空间大小(B)
	 */

	public static long getAvailableSpace(Boolean hasSD) {
		long availableSpaceSize = 0;
		long count = 0;
		if (hasSD) {
			File path = Environment.getExternalStorageDirectory();

			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			// Four blocks are held back from the free count, and the count is clamped at zero.
			// Example: 100 free blocks of 4096 bytes give 96 * 4096 = 393216 bytes.
			count = stat.getAvailableBlocks() - 4; // 补一下数据
			if (count <= 0) {
				count = 0;
			}
			availableSpaceSize = (long) (blockSize * (count * 1.0) * 1.0);
		} else {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			count = stat.getAvailableBlocks() - 4; // 补一下数据
			if (count <= 0) {
				count = 0;
			}
			availableSpaceSize = (long) (blockSize * (count * 1.0) * 1.0);
		}
		return availableSpaceSize;
	}

	public static String getBrand() {
		String brand = Build.MANUFACTURER;
		// Falls back to Build.BRAND when MANUFACTURER is empty. The result is lower-cased and then
		// URL-encoded, so it can go straight into a query string.
		if (brand == null || brand.equals("")) {
			brand = Build.BRAND;
		}
		return URLEncoder.encode(brand.toLowerCase());
	}

	public static String getChannel(Context context) {
		return "yjf";
	}

	/**
	 * 判断网络连接类型:cmwap/cmnet/wifi/noNet
	 * 
	 * @param mContext
	 *            activity上下文
	 * @return 网络类型
	 */
	public static String getCurrentNet(Context mContext) {
		Cursor c = null;
		String netType = "NONET";
		try {
			// The query reads the id, apn and type columns from SdkConfig.apnUri. Newer systems
			// refuse this with a SecurityException, which leaves c null.
			c = mContext.getContentResolver().query(SdkConfig.apnUri, new String[] {
					"_id", "apn", "type" }, null, null, null);
		} catch (SecurityException e) {
			// 新系统不许普通应用读取apn
		}
		// When the APN table cannot be read, the result is the same as a direct connection.
		if (c == null) // 读不到apn时同没有apn
			return "WIFIAndCMNET";
		c.moveToFirst();
		// An empty cursor also counts as a direct connection. Otherwise only the first row's apn
		// column (index 1) is checked.
		if (0 != c.getCount()) {
			if (!c.isAfterLast()) {
				String proxyStr = c.getString(1);
				if (proxyStr == null)
					proxyStr = "";
				// Direct-access APN names map to "WIFIAndCMNET" and wap-style names to "CMWAP",
				// compared case-insensitively. Any other name leaves the initial "NONET".
				if (proxyStr.equalsIgnoreCase("cmnet")
						|| proxyStr.equalsIgnoreCase("3gnet")
						|| proxyStr.equalsIgnoreCase("uninet")
						|| proxyStr.equalsIgnoreCase("#777")
						|| proxyStr.equalsIgnoreCase("ctnet")
						|| proxyStr.equalsIgnoreCase("internet"))
				{
					netType = "WIFIAndCMNET";
				} else if (proxyStr.equalsIgnoreCase("cmwap")
						|| proxyStr.equalsIgnoreCase("3gwap")
						|| proxyStr.equalsIgnoreCase("uniwap"))
					netType = "CMWAP";
			} else { // 没有取到apn时，根据user字段判定
				// This branch reads the "user" column of the first row of a full query instead of
				// the apn name.
				String apn = "";
				Cursor cur = mContext.getContentResolver().query(
						SdkConfig.apnUri, null, null, null, null);
				cur.moveToFirst();
				apn = cur.getString(cur.getColumnIndex("user"));
				if (apn.equalsIgnoreCase("ctnet"))
					netType = "WIFIAndCMNET";
				else
					netType = "NONET";
				cur.close();
			}

		} else {
			netType = "WIFIAndCMNET";
		}
		c.close();
		c = null;
		return netType;

	}

	/**
	 * 获取下载公用路径 SD卡优先
	 * 
	 * @return SD卡路径:EXTERNAL_STORAGE/YJFDownloads/或者
	 *         内部/Folder/YJFDownloads
	 */
	public static String getDownloadDir(Context context) {
		// External storage is used only when it is mounted, as hasSD reports; otherwise the path
		// is in the app's private data folder.
		return getDownloadDir(context, hasSD());
	}

	public static String getDownloadDir(Context context, Boolean isSD) {
		String downloadDir = "";
		// Both paths end with a slash, so callers append names directly, such as ".res" or the
		// supplement folder.
		if (isSD) {
			downloadDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/YJFDownloads/";
		} else {
			downloadDir = Environment.getDataDirectory().getAbsolutePath()
					+ File.separator + "data" + File.separator
					+ context.getPackageName() + "/YJFDownloads/";
		}
		return downloadDir;
	}

	/*
	 * 获取远端文件的文件名
	 */
	public static String getFileName(String urlAddr) {
		String fileName = null;

		if (urlAddr == null) {
			fileName = "";
		} else if (checkUrl(urlAddr)) {
			int begin = urlAddr.lastIndexOf("?");
			if (begin > 0) {
				String bUrl = urlAddr.substring(0, begin);

				begin = bUrl.lastIndexOf("/");
				if (begin >= 0) {
					fileName = bUrl.substring(begin + 1);
					try {
						fileName = URLDecoder
								.decode(fileName, "utf-8");
					} catch (UnsupportedEncodingException e) {
						try {
							fileName = URLDecoder.decode(fileName,
									"GBK");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				begin = urlAddr.lastIndexOf("/");
				fileName = urlAddr.substring(begin + 1);
			}
		} else {
			fileName = "";
		}
		return fileName;
	}

	/**
	 * 
	 * 从存储取 Bitmap
	 */
	public static Bitmap getLocalImg(Context context, String fullUrl) {
		Bitmap bmp;
		try {
			// Builds the same path as saveImg, so a hit here means saveImg stored this exact URL
			// before.
			File file = new File(getDownloadDir(context) + ".res"
					+ File.separator + URLEncoder.encode(fullUrl));
			if (file.exists() && file.isFile()) {
				// BitmapFactory.decodeFile returns null for an unreadable image, so null covers
				// both a cache miss and a bad file.
				bmp = BitmapFactory.decodeFile(file.getPath());
			} else {
				bmp = null;
				LogUtil.debug(
						"[Util]",
						"Failed to encode image from local path: " + fullUrl
								+ ", maybe the res havn't been downloaded before.");
			}
		} catch (Exception e) {
			bmp = null;
			LogUtil.error("[Util]",
					"Failed to encode image from local path: " + fullUrl
							+ ",e: " + e.toString());
			e.printStackTrace();
		}
		return bmp;
	}

	public static String getMobileModel() {
		String sysVer = Build.MODEL;

		// Example: a model string "Ab Cd" becomes "abcd".
		sysVer = sysVer.toLowerCase();// 转换小写

		sysVer = sysVer.replace(" ", ""); // 去除空格

		return sysVer;
	}

	public static String getMobileType(Context context) {
		// SIM运营商
		String mobileType = "";
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only the three listed operator codes get a name. Any other code, or an empty operator
		// string, yields "".
		String operator = telephonyManager.getSimOperator();
		if (operator.length() > 0) {
			if (operator.equals("46000") || operator.equals("46002")) {
				mobileType = "China Mobile";
			} else if (operator.equals("46001")) {
				mobileType = "China Unicom";
			} else if (operator.equals("46003")) {
				mobileType = "China Telecom";
			}
		}
		return mobileType;
	}

	public static String getOsVersion() {
		String sysVer = "Android";
		// No separator is added: the result is "Android" directly followed by the release string.
		sysVer += Build.VERSION.RELEASE;
		return sysVer;
	}

	public static String getPercentage(double d) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		// Example: d = 0.1234 gives 12.34, formatted with one decimal as "12.3", then "%" and the
		// configured suffix.
		return decimalFormat.format(100 * d) + "%"
				+ SdkConfig.DisplayText.percentSuffix;
	}

	public static String getPhoneNum(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = phoneMgr.getLine1Number();
		return phoneNumber;
	}

	/**
	 * 把文件大小转成字符字符串
	 * 
	 * @param size
	 *            字节单位
	 * @return 文件大小的格式化字符串
	 */
	public static String getSize(long size) {
		double m = size * 1.0;
		// Always shown in mebibytes with up to two decimals. Example: 1572864 bytes / 1048576 =
		// 1.5, so "1.5M".
		double M = m / (1.0 * 1024 * 1024);
		DecimalFormat fnum = new DecimalFormat("0.##");
		String dd = fnum.format(M) + "M";
		return dd;
	}

	public static String getSubChannel(Context context) {
		return "subYjf";
	}

	/**
	 * 获取补丁路径
	 * 
	 * @return 补丁路径
	 */
	public static String getSupplement(Context context) {
		// The file name is the download root, then SdkConfig.supplementFolder, then
		// supplementName, then ".dat".
		String dst = getDownloadDir(context) + SdkConfig.supplementFolder
				+ SdkConfig.supplementName + ".dat";
		return dst;
	}

	/**
	 * 
	 * 获取数据存储区的总大小
	 * 
	 * @return 返回总大小(B)
	 */

	public static long getTotalSpace(Boolean hasSD) {
		long availableSpaceSize = 0;
		if (hasSD) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();

			long totalCount = stat.getBlockCount();
			// Total size is block size times block count, computed in double and cast back to
			// long.
			availableSpaceSize = (long) (blockSize * 1.0 * totalCount * 1.0);
		} else {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();

			long totalCount = stat.getBlockCount();
			availableSpaceSize = (long) (blockSize * 1.0 * totalCount * 1.0);
		}
		return availableSpaceSize;
	}

	public static long getUseSpace_new(Boolean hasSD) {
		// The available size already excludes four blocks, so those four blocks are counted as
		// used here.
		return getTotalSpace(hasSD) - getAvailableSpace(hasSD);
	}

	public static Boolean hasSD() {
		// Only MEDIA_MOUNTED counts; a card mounted read-only or absent gives false.
		return (android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState())) ? true
				: false;
	}

	public static void initPreference(Context context) {
		LogUtil.debug("[SDK]", "begin to init SDK: V1.1.0(2012-5-3) Engin: V202 ...");
		AppUpdateManager.init(context);
		SharedPreferences sp = context.getSharedPreferences(
				"com.quametra.advertSdk.SharedPreferences",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The "mac" key marks first run: the device data below is collected and written only when
		// it is absent. After that the stored values are reused as they are.
		if (!sp.contains("mac")) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			String imsi = tm.getSubscriberId();
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();

			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm1 = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm1.getDefaultDisplay().getMetrics(metrics);

			editor.putString("imei", imei);
			editor.putString("imsi", imsi);
			editor.putString("mac", mac);
			// The smaller side is always stored as width, so the stored size is portrait whatever
			// the current rotation. Example: 800x480 is saved as width 480, height 800.
			if (metrics.widthPixels <= metrics.heightPixels) {
				editor.putInt("widthPixels", Math.round(metrics.widthPixels));
				editor.putInt("heightPixels", Math.round(metrics.heightPixels));
			} else {
				editor.putInt("widthPixels", Math.round(metrics.heightPixels));
				editor.putInt("heightPixels", Math.round(metrics.widthPixels));
			}
			editor.putFloat("scale", metrics.density);
			editor.putFloat("fontScale", metrics.scaledDensity);
			String model = getMobileModel();
			editor.putString("model", model);
			String sysVer = getOsVersion();
			editor.putString("sysVer", sysVer);
			String brand = getBrand();
			editor.putString("brand", brand);
			// commit writes synchronously, so the reads below see these values.
			editor.commit();
		}

		// Missing keys fall back to "" or 0. This is why scale and fontScale stay 0 if nothing was
		// stored.
		SdkConfig.imei = sp.getString("imei", "");
		SdkConfig.imsi = sp.getString("imsi", "");
		SdkConfig.mac = sp.getString("mac", "");
		SdkConfig.appTime = sp.getString("app_time", "");
		SdkConfig.widthPixels = sp.getInt("widthPixels", 0);
		SdkConfig.heightPixels = sp.getInt("heightPixels", 0);
		scale = sp.getFloat("scale", 0);
		fontScale = sp.getFloat("fontScale", 0);
		SdkConfig.model = sp.getString("model", "");
		SdkConfig.sysVer = sp.getString("sysVer", "");
		SdkConfig.brand = sp.getString("brand", "");
		SdkConfig.uuid = sp.getString("uuid", "");

		// Dates are compared as yyyy-MM-dd strings in the device's time zone. The first call on a
		// new day sets isDay false and stores today, and later calls that day set it true.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (!SdkConfig.appTime.equals(today)) {
			isDay = false;
			sp.edit().putString("app_time", today).commit();
		} else {
			isDay = true;
		}
		LogUtil.debug("[SDK]", "begin to initPreference sp: "
				+ sp.toString());
	}

	public static boolean installApk(Context context, String apkName) {
		boolean result = false;
		File apkPath = new File(apkName);
		// Returns true once the package viewer is started, not when installation finishes. A
		// missing file returns false without starting anything.
		if (apkPath.exists()) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkPath),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			result = true;
		}
		return result;
	}

	public static boolean isApkExist(String apkName) {

		boolean result = false;
		File ApkPtah = new File(apkName);

		if (ApkPtah.exists())
			result = true;
		return result;
	}

	public static boolean isInstalled(Context context, String packageName) {

		PackageInfo packageInfo;

		try {
			// Any exception from the lookup, not only NameNotFoundException, is taken as not
			// installed.
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

		} catch (Exception e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean openApk(Context context, String packageName) {
		List<ResolveInfo> apps = new LinkedList<ResolveInfo>();
		// Lists every launcher activity on the device and starts the first one whose package
		// matches, by explicit component. Returns false when none matches or the start throws.
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		apps = context.getPackageManager().queryIntentActivities(resolveIntent,
				0);
		if (apps != null && apps.size() > 0) {
			for (int i = 0; i < apps.size(); i++) {
				if (packageName.equals(apps.get(i).activityInfo.packageName)) {
					try {

						Intent launchIntent = new Intent(Intent.ACTION_VIEW);
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						launchIntent.setComponent(new ComponentName(
								packageName, apps.get(i).activityInfo.name));
						context.startActivity(launchIntent);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
			}

		}
		return false;

	}

	public static boolean openPackage(Context context, String packageName) {
		try {
			Intent intent = new Intent();
			// Uses the package's own launch intent. A null intent, meaning no launchable activity,
			// returns false; any exception is logged and also returns false.
			intent = context.getPackageManager().getLaunchIntentForPackage(
					packageName);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(intent);
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			LogUtil.debug("[Util]", "openPackage err: " + e.toString());
			e.printStackTrace();
			return false;
		}

	}

	public static int px2dip(Context context, float pxValue) {
		// Example: 30 px with scale 2.0 gives 15 + 0.5, truncated to 15. This needs scale to be
		// set by initPreference first.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		// Same rounding as px2dip, but divides by the text scale factor instead of the density.
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 读文件数据，读完后删除文件
	 * 
	 * @param path
	 *            文件路径
	 */
	public static String readJsonFile(String path) {
		JSONArray array = null;
		BufferedReader prd = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				// Each line must be one complete JSON object, as writeJsonFile writes it. A line
				// that fails to parse throws, which returns null and leaves the file in place.
				prd = new BufferedReader(new FileReader(file));
				array = new JSONArray();

				String line = "";
				while ((line = prd.readLine()) != null) {
					array.put(new JSONObject(line));
				}
				LogUtil.debug("[Util]", "readJsonFile data: "
						+ array.toString());
				prd.close();
				// The file is deleted only after every line parsed, so the same records are never
				// returned twice. A missing file also returns null.
				file.delete();
				return array.toString();
			}
		} catch (Exception e) {
			LogUtil.error("[Util]", "readJsonFile err: " + e.toString());
			e.printStackTrace();
		} finally {
			if (prd != null) {
				try {
					prd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 下载图片并缓存到下载目录的 .res 文件夹
	 */
	public static boolean saveImg(Context context, String fullUrl) {
		boolean result = false;
		try {
			String dir = getDownloadDir(context) + ".res" + File.separator;

			// The cache file name is the whole URL, URL-encoded, so each distinct URL maps to its
			// own file. An existing file counts as cached, with no download.
			File file = new File(dir + URLEncoder.encode(fullUrl));

			if (file.exists()) {
				result = true;
			} else {
				// Creates the ".res" folder on first use. mkdirs runs inside the log message, so
				// its result is only logged.
				if (!file.getParentFile().exists()) {
					LogUtil.debug("[Util]", "file parentFile: "
							+ file.getParentFile());
					LogUtil.debug("[Util]", "mkdirs success? "
							+ file.getParentFile().mkdirs());
				}
				HttpGet httpGet = new HttpGet(fullUrl);
				LogUtil.debug("[Util]", "response");
				// A null or empty response writes nothing and leaves the result false.
				byte[] data = HttpRequester.execute(httpGet);
				if (data != null && data.length > 0) {
					LogUtil.debug("[Util]",
							"saveImg FromServer fullUrl: " + fullUrl);
					LogUtil.debug("[Util]",
							"file path = " + file.getAbsolutePath());
					LogUtil.debug("[Util]",
							"file can write? " + file.canWrite());
					file.createNewFile();
					FileOutputStream out = null;
					BufferedOutputStream bout = null;
					try {
						out = new FileOutputStream(file);
						bout = new BufferedOutputStream(out);
						bout.write(data);
						bout.flush();
						result = true;
					} catch (Exception e) {
						LogUtil.error("[Util]",
								"Failed to write img to loacl cacah, e: "
										+ e.toString());
						e.printStackTrace();
						// 写失败的文件不算已缓存
						file.delete();
					} finally {
						if (bout != null) {
							try {
								bout.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (out != null) {
							try {
								out.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("[Util]",
					"Failed to save img to loacl cacah, url:" + fullUrl
							+ ", e: " + e.toString());
			e.printStackTrace();
		}
		return result;
	}

	public static int sp2px(Context context, float spValue) {
		// Example: 12 sp with fontScale 1.5 gives 18 + 0.5, truncated to 18.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 将指定的String转换成JSonObject String
	 * 
	 * @return String
	 */
	public static String string2Json(String data) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Pairs are split on '&', then on '='. Only pieces with exactly one '=' are kept, and
			// values stay strings. Example: "a=1&b=2&c&d=e=f" gives {"a":"1","b":"2"}. A null data
			// throws, which is caught, so null is returned.
			String[] string = data.split("&");

			for (int i = 0; i < string.length; i++) {

				String[] keyValue = string[i].split("=");

				if (keyValue != null && keyValue.length == 2) {

					json.put(keyValue[0], keyValue[1]);
				}
			}
			return json.toString();
		} catch (Exception e) {
			LogUtil.debug("[Util]", "string2Json json: " + json.toString());
			e.printStackTrace();
		}
		return null;
	}

	public static void unloadApk(Context context, String packageName) {
		// Opens the system uninstall screen for the package. Unlike installApk,
		// FLAG_ACTIVITY_NEW_TASK is not added, so the context must be able to start activities
		// without it, such as an Activity.
		Uri uri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		context.startActivity(intent);
	}

	/**
	 * 写数据文件
	 * 
	 * @param path
	 *            文件路径
	 * @param obj
	 *            JSON字符串
	 */
	public static void writeJsonFile(String path, String obj) {
		BufferedWriter pout = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opened in append mode, and a newline follows obj, so each call adds one line. obj
			// must hold no line breaks for readJsonFile to parse it. A missing parent folder makes
			// createNewFile throw, and that is only logged.
			pout = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file, true)));

			pout.write(obj);
			pout.newLine();
			LogUtil.error("[Util]", "writeJsonFile obj: " + obj.toString());
		} catch (Exception e) {
			LogUtil.error("[Util]", "writeJsonFile err: " + e.toString());
			e.printStackTrace();
		} finally {
			if (pout != null) {
				try {
					pout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将字节数组转换成JSONObject
	 * 
	 * @return JSONObject
	 */
	public static JSONObject Bytes2Json(byte[] data) {
		JSONObject json = null;
		if (data != null) {
			// Bytes are decoded with the platform default charset. Null input or invalid JSON
			// returns null.
			String jsonStr = new String(data);
			LogUtil.debug("[Util]", "Bytes2Json jsonStr: " + jsonStr);
			try {
				json = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.error("[Util]", e.toString());
			}
		}
		return json;
	}

	/**
	 * 将字节数组转换成JSONArray
	 * 
	 * @return JSONArray
	 */
	public static JSONArray Bytes2JsonArray(byte[] data) {
		JSONArray jsonArray = null;
		if (data != null) {
			// Same handling as Bytes2Json, but the text must be a JSON array.
			String jsonStr = new String(data);
			LogUtil.debug("[Util]", "Bytes2JsonArray jsonStr: "
					+ jsonStr);
			try {
				jsonArray = new JSONArray(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.error("[Util]", e.toString());
			}
		}
		return jsonArray;
	}

	public static String changeSizeToStr(long size) {
		String pullFormat;
		DecimalFormat df = new DecimalFormat("#.##");
		// Zero is a special case shown as "0KB"; other sizes under 1024 bytes print as bytes, for
		// example 500 gives "500B".
		if (size == 0) {
			pullFormat = "0KB";
		} else {
			// Long literals are needed because 1024 to the fourth power overflows int. The
			// gigabyte product, 1073741824, still fits in int.
			long tb = 1024l * 1024l * 1024l * 1024l;
			double tbResult = size * 1.0 / tb;
			double gbResult = size * 1.0 / (1024 * 1024 * 1024);
			double mbResult = size * 1.0 / (1024 * 1024);
			double kbResult = size * 1.0 / 1024;
			// The largest unit with a value of at least 1 wins. Example: 1536 bytes is 1.5 KB but
			// below 1 MB, so "1.5KB".
			if (tbResult >= 1) {
				pullFormat = df.format(tbResult) + "TB";
			} else if (gbResult >= 1) {
				pullFormat = df.format(gbResult) + "GB";
			} else if (mbResult >= 1) {
				pullFormat = df.format(mbResult) + "MB";
			} else if (kbResult >= 1) {
				pullFormat = df.format(kbResult) + "KB";
			} else {
				pullFormat = size + "B";
			}
		}
		return pullFormat;
	}
}
