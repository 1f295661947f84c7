/*
 * Holds a row's position and, on click, makes that row the adapter's selected one.
 */
package com.quametra.sdk.adapter;

import android.view.View;

import com.quametra.sdk.wall.widget.WallItem;

/** 点击一行: 选中该行 */
class RowClickListener implements View.OnClickListener {
	private final WallAdapter adapter;
	private final int position;

	RowClickListener(WallAdapter adapter, WallItem item, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// notifyDataSetChanged makes the list redraw its rows so they reflect the new selected
		// position.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
	}
}
