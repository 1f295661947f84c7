// Stand-in for the outside download engine library com.ThousandFeet.net.engine, which no registry serves:
// a small working replacement. LogUtil writes the SDK's log lines to android.util.Log.
package com.ThousandFeet.net.engine;

import android.util.Log;

public class LogUtil {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
