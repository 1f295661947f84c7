/*
 * Handles a tap on a wall row's action button. It copies progress and status from any download
 * task listed under the item's id, marks the item as user-triggered, and passes it to
 * DownloadModel.checkDownloadTask.
 */
package com.quametra.sdk.adapter;

import android.view.View;

import com.quametra.sdk.core.DownloadModel;
import com.quametra.sdk.core.DownloadTasks;
import com.quametra.sdk.wall.widget.WallItem;

class WallItemClickListener implements View.OnClickListener {
	private final WallItem item;
	final WallAdapter adapter;

	WallItemClickListener(WallAdapter adapter,
			WallItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {

		// Tasks are keyed by the id as a String, so the item takes the running task's current
		// state.
		if (DownloadTasks.tasks.get(String.valueOf(item.id)) != null) {
			item.progress = DownloadTasks.tasks
					.get(String.valueOf(item.id)).item.progress;
			item.status = DownloadTasks.tasks
					.get(String.valueOf(item.id)).item.status;
		}

		item.userTriggered = true;
		DownloadModel.checkDownloadTask(adapter.context, item);
	}
}
