// Stand-in for the outside download engine library com.ThousandFeet.net.engine, which no registry serves:
// a small working replacement. It downloads a task's URL with HttpURLConnection on the calling thread,
// reports progress, and deleteDownloadTask stops a running task and removes its partial file.
package com.ThousandFeet.net.engine;

import com.ThousandFeet.net.engine.download.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class Engine {
	private static Engine instance;
	/** mId -> the token of the task running for it; a task stops when its token is gone. */
	private final Hashtable<Integer, Object> running = new Hashtable<Integer, Object>();

	public static synchronized Engine getInstance() {
		if (instance == null)
			instance = new Engine();
		return instance;
	}

	/** Downloads info.mUrl into info.mDestination + info.mFileName; true when the whole file is there. */
	public boolean startDownloadTask(DownloadInfo info, DownloadListener listener) {
		Object token = new Object();
		running.put(info.mId, token);
		File file = new File(info.mDestination + info.mFileName);
		boolean done = false;
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(info.mUrl).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.error("[Engine]", "download failed: " + conn.getResponseCode() + " " + info);
				return false;
			}
			info.mTotalSize = conn.getContentLength();
			info.mCurrentSize = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while (running.get(info.mId) == token && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					info.mCurrentSize += n;
					listener.onProgress(info, info.mCurrentSize, info.mTotalSize);
				}
			} finally {
				out.close();
				in.close();
			}
			done = running.get(info.mId) == token
					&& (info.mTotalSize < 0 || info.mCurrentSize == info.mTotalSize);
			return done;
		} catch (Exception e) {
			LogUtil.error("[Engine]", "download failed: " + e + " " + info);
			return false;
		} finally {
			running.remove(info.mId, token);
			if (!done)
				file.delete();
		}
	}

	/** Stops the running task with info.mId, if any, and deletes its partial file. */
	public void deleteDownloadTask(DownloadInfo info) {
		running.remove(info.mId);
		new File(info.mDestination + info.mFileName).delete();
	}

	public interface DownloadListener {
		void onProgress(DownloadInfo info, long done, long total);
	}
}
