/*
 * A list adapter that fills full-size image views for a banner strip. In infinite mode it reports
 * an effectively endless count and wraps each position over wallItems, showing each item's
 * bannerUrl. Otherwise it shows one entry of imagePaths per position. Each view's background is a
 * locally loaded bitmap, or the default banner image when loading gives null, and a tap is routed
 * to a BannerClickListener bound to this adapter and the position.
 */
package com.quametra.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quametra.sdk.ui.UiResources;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.WallItem;

import java.util.List;

public class BannerAdapter extends BaseAdapter {

	/**
	 * Local image paths, read as Strings in finite mode; the count comes from its size.
	 */
	List imagePaths;
	/**
	 * WallItem objects whose bannerUrl is used in infinite mode.
	 */
	List wallItems;
	Context context;
	/**
	 * Chosen once in the constructor; it switches getCount and the data source getView reads.
	 */
	boolean infinite;

	public BannerAdapter(Context context, List wallItems,
			boolean infinite, List imagePaths) {

		this.context = context;
		this.imagePaths = imagePaths;
		this.wallItems = wallItems;
		this.infinite = infinite;
	}

	@Override
	public int getCount() {
		if (infinite) {
			// The count never runs out in practice; getView folds each position back into the list
			// with a modulo.
			return Integer.MAX_VALUE;
		} else
			return imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, boxed, not the banner data.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View converView,
			ViewGroup parent) {

		View view;
		// A fresh ImageView fills its parent; a recycled view is reused as is, and its background
		// is replaced below.
		if (converView == null) {
			view = new ImageView(context);
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			view = converView;
		}

		// Infinite mode reads wallItems and finite mode reads imagePaths; without items infinite mode
		// shows the default banner.
		if (infinite ? wallItems != null && wallItems.size() > 0 : imagePaths != null) {
			if (infinite) {
				Bitmap bitmap = Util.getLocalImg(
						context,
						((WallItem) wallItems
								.get(position % wallItems.size())).bannerUrl);

				if (bitmap != null) {
					view.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else {
					view.setBackgroundDrawable(UiResources
							.loadDrawable(context, null,
									"banner_default.png"));
				}
			} else {
				Bitmap bitmap = Util.getLocalImg(
						context,
						(String) imagePaths.get(position
								% imagePaths.size()));

				if (bitmap != null) {
					view.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else {
					view.setBackgroundDrawable(UiResources
							.loadDrawable(context, null,
									"banner_default.png"));
				}
			}
			// The listener gets the raw position, which in infinite mode can be far above the list
			// size.
			view.setOnClickListener(new BannerClickListener(this, position));
		} else {
			// Only infinite mode sets the default image. Finite mode without imagePaths has a count
			// of 0, so this path is not reached.
			if (infinite)
				view.setBackgroundDrawable(UiResources
						.loadDrawable(context, null, "banner_default.png"));
		}
		return view;
	}

}
