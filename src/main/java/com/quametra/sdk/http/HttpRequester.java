/*
 * Performs a GET through HttpURLConnection using only the URI of the given HttpGet, so headers set
 * on it are not sent. It returns the whole body for status 200 and null for any other status or
 * any exception, and disconnects in every case.
 */
package com.quametra.sdk.http;

import com.ThousandFeet.net.engine.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.client.methods.HttpGet;

public class HttpRequester {
	/**
	 * 执行GET请求
	 * 
	 * @return 200时返回内容, 否则返回null
	 */
	public static byte[] execute(HttpGet get) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) get.getURI().toURL().openConnection();
			// getResponseCode sends the request and waits for the status line.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.debug("[Http]", "execute " + get.getURI() + " code: "
						+ conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4096-byte chunks until end of stream; the whole body is held in memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			LogUtil.error("[Http]", "execute " + get.getURI() + " err: "
					+ e.toString());
			return null;
		} finally {
			// Runs on every path, including the early null return for a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
