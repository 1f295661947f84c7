/*
 * Resolves a banner's position to a wall item and hands that item to
 * DownloadModel.checkDownloadTask.
 */
package com.quametra.sdk.adapter;

import android.view.View;

import com.quametra.sdk.core.DownloadModel;
import com.quametra.sdk.wall.widget.WallItem;

/** 点击广告条: 与该条目的下载按钮相同 */
class BannerClickListener implements View.OnClickListener {
	private final BannerAdapter adapter;
	private final int position;

	BannerClickListener(BannerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The modulo maps any position onto the list, e.g. position 7 with 3 items picks item 1;
		// an empty list throws ArithmeticException.
		WallItem item = (WallItem) adapter.wallItems.get(position
				% adapter.wallItems.size());
		DownloadModel.checkDownloadTask(adapter.context, item);
	}
}
