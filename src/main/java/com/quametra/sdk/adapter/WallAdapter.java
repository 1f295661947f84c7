/*
 * Backs the offer wall list. The constructor loads the free and open button images in a small or
 * big set, chosen by SdkConfig.wallStyle. After setItems supplies WallItem objects, getView binds
 * the icon and texts, marks the selected row's title, and styles the action button from the item's
 * status, the current theme and the wall style. Each bind attaches fresh listeners for the button
 * tap, the row tap and the row long press. Binding the last loaded row, while SdkConfig.totalCount
 * reports more items, sends message 7 to ShowWallActivity's handler.
 */
package com.quametra.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.ui.UiResources;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.WallItem;

import java.util.List;

public class WallAdapter extends BaseAdapter {
	/**
	 * Stays null until setItems is called; getCount reports 0 in that state.
	 */
	private List items = null;

	private Drawable freeButton;
	private Drawable freeDefaultButton;
	private Drawable openButton;

	/**
	 * Holds the row being bound and is reassigned at the start of every getView call, so it means
	 * nothing between calls.
	 */
	private ViewHolder holder;
	/** 选择的位置 */
	private int selectedPosition;
	Context context;

	public WallAdapter(Context context) {

		this.context = context;
		// Style 0 uses the small images and style 1 the big ones; any other value leaves all three
		// drawables null. The free and default-free buttons are two drawables loaded from the same
		// source.
		if (SdkConfig.wallStyle ==0) {
			freeDefaultButton = UiResources.loadDrawable(context,
					SdkConfig.buttonImages.smallFreeButton,
					"wall_small_free_button.png");
			freeButton = UiResources.loadDrawable(context,
					SdkConfig.buttonImages.smallFreeButton,
					"wall_small_free_button.png");
			openButton = UiResources.loadDrawable(context,
					SdkConfig.buttonImages.smallOpenButton,
					"wall_small_open_button.png");
		} else if (SdkConfig.wallStyle ==1) {
			freeDefaultButton = UiResources.loadDrawable(context,
					SdkConfig.buttonImages.bigFreeButton,
					"wall_big_free_button.png");
			freeButton = UiResources.loadDrawable(context,
					SdkConfig.buttonImages.bigFreeButton,
					"wall_big_free_button.png");
			openButton = UiResources.loadDrawable(context,
					SdkConfig.buttonImages.bigOpenButton,
					"wall_big_open_button.png");
		}
	}

	/**
	 * 设置选择的位置
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		// Only stored; rows already on screen change when they are next bound.
		selectedPosition = position;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list gives null instead of an index error.
		return items.size() == 0 ? null : items.get(position);
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cv, ViewGroup parent) {
		holder = null;
		// The ViewHolder is itself the row view and is also stored as its own tag, so a recycled
		// row gives its holder back through getTag.
		if (cv == null) {
			holder = new ViewHolder(context);
			cv = holder;
			cv.setTag(holder);
		} else {
			holder = (ViewHolder) cv.getTag();
		}

		// Only the row whose position equals selectedPosition gets a selected title; all others
		// are cleared, which resets recycled rows.
		if (selectedPosition == position) {
			holder.titleView.setSelected(true);
		} else {
			holder.titleView.setSelected(false);
		}

		final WallItem item = (WallItem) items.get(position);
		// The icon is loaded from iconUrl, falling back to icon_default.png.
		holder.iconView
				.setImageDrawable(UiResources.loadDrawable(
						context,
						item.info.iconUrl,
						"icon_default.png"));
		// Null text fields are shown as empty strings.
		holder.titleView.setText(item.info.title == null ? ""
				: item.info.title);
		holder.subtitleView.setText(item.info.subtitle == null ? ""
				: item.info.subtitle);
		holder.detailView.setText(item.info.detail == null ? ""
				: item.info.detail);
		holder.extraView.setText(item.info.extra == null ? ""
				: item.info.extra);

		// 设置download按钮样式
		switch (item.status) {
		// Status 1 and the default branch look alike but use different background drawables. In
		// this code both are loaded from the same image, so they differ only as separate objects.
		case 1:

			holder.actionButton.setText(SdkConfig.buttonTexts
					.freeText);
			holder.actionButton.setBackgroundDrawable(freeButton);
			// With the embossed theme only the big style sets text colour and shadow; offsets of
			// -1 dip put the shadow above and to the left.
			if (SdkConfig.currentTheme
					.equals(SdkConfig.embossedTheme)) {

				if (SdkConfig.wallStyle ==1) {
					holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, -1), Util.dip2px(context, -1),
							Color.rgb(206, 208, 208));
				}
			} else if (SdkConfig.currentTheme
					.equals(SdkConfig.oliveTheme)) {

				// In the olive theme, as in the gray and default themes, the shadow sits 1 dip
				// below the text with no horizontal offset.
				if (SdkConfig.wallStyle ==1) {
					holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(239, 239, 239));
				} else {
					holder.actionButton.setTextColor(Color.rgb(69, 74, 63));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(255, 255, 255));
				}
			} else if (SdkConfig.currentTheme
					.equals(SdkConfig.grayTheme)) {

				if (SdkConfig.wallStyle ==1) {
					holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(239, 239, 239));
				} else {
					holder.actionButton.setTextColor(Color.rgb(47, 48, 49));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(255, 255, 255));
				}
			} else {
				// Any theme other than embossed, olive or gray uses white text on a dark shadow in
				// the small style.
				if (SdkConfig.wallStyle ==1) {
					holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(239, 239, 239));
				} else {
					holder.actionButton.setTextColor(Color.rgb(255, 255, 255));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(47, 48, 50));
				}
			}
			break;
		// Status 3 shows the open text and image; its colours depend only on whether the theme is
		// embossed.
		case 3:
			holder.actionButton.setText(SdkConfig.buttonTexts
					.openText);
			holder.actionButton.setBackgroundDrawable(openButton);
			if (SdkConfig.currentTheme
					.equals(SdkConfig.embossedTheme)) {

				if (SdkConfig.wallStyle ==1) {
					holder.actionButton.setTextColor(Color.rgb(226, 226, 226));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, -1), Util.dip2px(context, -1),
							Color.rgb(140, 142, 142));
				}
			} else {
				if (SdkConfig.wallStyle ==1) {
					holder.actionButton.setTextColor(Color.rgb(221, 221, 221));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(109, 109, 109));
				} else {
					holder.actionButton.setTextColor(Color.rgb(255, 255, 255));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(47, 48, 50));
				}
			}
			break;
		// Any status other than 1 or 3, such as 0 or 2, shows the free text on the default free
		// image.
		default:

			holder.actionButton.setText(SdkConfig.buttonTexts
					.freeText);
			holder.actionButton.setBackgroundDrawable(freeDefaultButton);
			if (SdkConfig.currentTheme
					.equals(SdkConfig.embossedTheme)) {

				if (SdkConfig.wallStyle ==1) {
					holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, -1), Util.dip2px(context, -1),
							Color.rgb(206, 208, 208));
				}
			} else if (SdkConfig.currentTheme
					.equals(SdkConfig.oliveTheme)) {

				if (SdkConfig.wallStyle ==1) {
					holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(239, 239, 239));
				} else {
					holder.actionButton.setTextColor(Color.rgb(69, 74, 63));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(255, 255, 255));
				}
			} else if (SdkConfig.currentTheme
					.equals(SdkConfig.grayTheme)) {

				if (SdkConfig.wallStyle ==1) {
					holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(239, 239, 239));
				} else {
					holder.actionButton.setTextColor(Color.rgb(47, 48, 49));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(255, 255, 255));
				}
			} else {
				if (SdkConfig.wallStyle ==1) {
					holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(239, 239, 239));
				} else {
					holder.actionButton.setTextColor(Color.rgb(255, 255, 255));
					holder.actionButton.setShadowLayer(Util.dip2px(context, 1), Util
							.dip2px(context, 0), Util.dip2px(context, 1),
							Color.rgb(47, 48, 50));
				}
			}
			break;
		}

		// A new listener is made on each bind, so it always holds the item now shown in this row.
		holder.actionButton
				.setOnClickListener(new WallItemClickListener(this,
						item));

		// The long press gets the title view of the holder bound on this call.
		holder.rowView.setOnLongClickListener(new TitleLongClickListener(this, holder.titleView));

		holder.rowView.setOnClickListener(new RowClickListener(this, item, position));

		// Reached the last loaded row while more items remain: ask for the next page
		if (SdkConfig.totalCount - 1 > position
				&& position == items.size() - 1)
			ShowWallActivity.instance.handler.sendEmptyMessage(7);
		return cv;
	}
}
