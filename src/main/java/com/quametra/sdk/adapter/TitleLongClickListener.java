/*
 * Shows the row title's current text in a long toast when the row is long-pressed, using the
 * adapter's context.
 */
package com.quametra.sdk.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/** 长按一行: 显示完整的标题 */
class TitleLongClickListener implements View.OnLongClickListener {
	private final WallAdapter adapter;
	private final TextView titleView;

	TitleLongClickListener(WallAdapter adapter, TextView titleView) {
		this.adapter = adapter;
		this.titleView = titleView;
	}

	@Override
	public boolean onLongClick(View v) {
		Toast.makeText(adapter.context, titleView.getText(), Toast.LENGTH_LONG)
				.show();
		// Returning true consumes the long press, so Android does not also fire the row's click
		// afterwards.
		return true;
	}
}
