/*
 * Picks a drawable for an image slot: the locally cached copy of imageUrl when Util.getLocalImg
 * returns one, otherwise the named file from assets, otherwise null.
 */
package com.quametra.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.util.Util;

import java.io.InputStream;

public class UiResources {
	/**
	 * 读取图片: 已缓存的网络图片, 否则用assets中的默认图片
	 * 
	 * @param imageUrl
	 *            图片的网络地址, 可为空
	 * @param defaultName
	 *            assets中默认图片的文件名
	 */
	public static Drawable loadDrawable(Context context, String imageUrl,
			String defaultName) {
		// A null URL skips the cache lookup and goes straight to the asset.
		if (imageUrl != null) {
			Bitmap bitmap = Util.getLocalImg(context, imageUrl);
			if (bitmap != null) {
				return new BitmapDrawable(context.getResources(), bitmap);
			}
		}
		try {
			InputStream in = context.getAssets().open(defaultName);
			try {
				return Drawable.createFromStream(in, defaultName);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.error("[UI]", "loadDrawable " + defaultName + " err: "
					+ e.toString());
			return null;
		}
	}
}
