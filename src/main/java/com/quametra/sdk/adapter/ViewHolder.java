/*
 * Builds one wall row entirely in code: a 48dp icon, a vertical text column that takes the
 * remaining width, and an action button at the end. All padding and sizes go through Util.dip2px,
 * so the row scales with screen density. The views are public fields for an adapter to fill, and
 * rowView is the row itself.
 */
package com.quametra.sdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.sdk.util.Util;

/** 积分墙的一行: 图标, 标题和说明, 下载按钮 */
public class ViewHolder extends LinearLayout {
	public ImageView iconView;
	public TextView titleView;
	public TextView subtitleView;
	public TextView detailView;
	public TextView extraView;
	public Button actionButton;
	/** 整行, 响应点击和长按 */
	public View rowView;

	public ViewHolder(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = Util.dip2px(context, 6);
		setPadding(padding, padding, padding, padding);
		rowView = this;

		iconView = new ImageView(context);
		addView(iconView, new LayoutParams(Util.dip2px(context, 48),
				Util.dip2px(context, 48)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		// Width 0 with weight 1 gives the text column whatever width the icon and button leave.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// 标题过长时省略, 选中该行时滚动显示
		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without limit; a marquee only scrolls while its view is selected.
		titleView.setMarqueeRepeatLimit(-1);
		titleView.setTextSize(16);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		texts.addView(titleView);

		subtitleView = new TextView(context);
		subtitleView.setTextSize(12);
		texts.addView(subtitleView);

		detailView = new TextView(context);
		detailView.setTextSize(12);
		texts.addView(detailView);

		extraView = new TextView(context);
		extraView.setTextSize(12);
		texts.addView(extraView);

		actionButton = new Button(context);
		// A focusable button inside a list row would take focus from the row; turning it off keeps
		// row clicks and selection working.
		actionButton.setFocusable(false);
		addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}
}
