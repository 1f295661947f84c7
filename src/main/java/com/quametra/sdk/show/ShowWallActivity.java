/*
 * Shows the score wall: a 60dp banner flipper, hidden until items arrive, above a list fed from
 * the static wallItems list that other SDK classes also read. onCreate clears that list and queues
 * message 7; the handler answers 7 by fetching the next page on a background thread, where JSON is
 * parsed into WallItems and their icon and banner images are cached, then showPage runs back on
 * the UI thread to append them. The loading flag allows one fetch at a time, and page advances
 * only after a successful fetch. Messages 0 to 3, such as CacheEntry's 2 after a download, only
 * refresh the list.
 */
package com.quametra.sdk.show;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.adapter.BannerAdapter;
import com.quametra.sdk.adapter.WallAdapter;
import com.quametra.sdk.core.DownloadTasks;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.WallItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 积分墙: 分页读取任务列表, 顶部显示广告条 */
public class ShowWallActivity extends Activity {
	/**
	 * Sent as pageSize with each request.
	 */
	private static final int PAGE_SIZE = 3;

	/** 当前显示的积分墙 */
	public static ShowWallActivity instance;
	/** 当前显示的积分墙, 关闭后为null */
	public static ShowWallActivity wallHandler;
	/** 已读取的任务 */
	public static List wallItems = new ArrayList();

	private WallAdapter adapter;
	private BannerAdapter bannerAdapter;
	private AdapterViewFlipper bannerView;
	/** 广告图地址, 与wallItems一一对应 */
	private List bannerUrls = new ArrayList();
	/** 已读取的页数 */
	private int page;
	/**
	 * True from the start of loadNextPage until showPage runs on the UI thread.
	 */
	private boolean loading;

	/** 7 读取下一页, 0-3 刷新列表 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 7) {
				loadNextPage();
			} else if (msg.what >= 0 && msg.what <= 3) {
				LogUtil.debug("[SDK]", "refresh wall: " + msg.what + " mId:"
						+ msg.getData().getLong("mId"));
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		wallHandler = this;
		// Reopening the wall starts from an empty list, and page is 0 on the new instance, so the
		// first request asks for page 1.
		synchronized (wallItems) {
			wallItems.clear();
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// A flipper rather than a Gallery: BannerAdapter gives its views LinearLayout params, which
		// Gallery cannot take; the flipper loops over the finite list by itself.
		bannerView = new AdapterViewFlipper(this);
		bannerView.setAutoStart(true);
		bannerView.setVisibility(View.GONE);
		root.addView(bannerView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(this, 60)));
		ListView listView = new ListView(this);
		root.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		adapter = new WallAdapter(this);
		adapter.setItems(wallItems);
		listView.setAdapter(adapter);

		// Queued rather than called, so the first fetch starts after onCreate returns.
		handler.sendEmptyMessage(7);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wallHandler = null;
	}

	/** 在后台读取下一页, 并缓存图标和广告图 */
	private void loadNextPage() {
		// A fetch already in flight absorbs further requests, e.g. two 7 messages in a row send
		// one request.
		if (loading)
			return;
		loading = true;
		// Computed on the UI thread before the worker starts, so the worker never reads page.
		final int next = page + 1;
		new Thread() {
			@Override
			public void run() {
				final List items = new ArrayList();
				// Stays -1 if the request returns null, the JSON is null or not ok, or anything
				// throws; showPage then drops even the items parsed before the error.
				int total = -1;
				try {
					byte[] data = DownloadTasks.request(ShowWallActivity.this,
							"http://www.scorewall.example/EScore_SDK/wall/getWallList.do",
							new StringBuilder().append("uuid=")
									.append(SdkConfig.uuid).append("&appId=")
									.append(SdkConfig.appId).append("&page=")
									.append(next).append("&pageSize=")
									.append(PAGE_SIZE).toString(), 0);
					JSONObject json = Util.Bytes2Json(data);
					if (json != null
							&& json.getString("status").equalsIgnoreCase("ok")) {
						JSONArray offers = json.getJSONArray("data");
						for (int i = 0; i < offers.length(); i++) {
							WallItem item = toWallItem(offers.getJSONObject(i));
							// Images are fetched here on the worker thread, before the page is
							// shown.
							Util.saveImg(ShowWallActivity.this, item.info.iconUrl);
							Util.saveImg(ShowWallActivity.this, item.bannerUrl);
							items.add(item);
						}
						// Read after the items, so a missing totalCount fails the whole page.
						total = json.getInt("totalCount");
					}
				} catch (Exception e) {
					LogUtil.error("[SDK]", "loadNextPage err: " + e.toString());
					e.printStackTrace();
				}
				final int totalCount = total;
				// handler was created on the UI thread, so showPage runs there and may touch
				// views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showPage(next, totalCount, items);
					}
				});
			}
		}.start();
	}

	private void showPage(int loadedPage, int totalCount, List items) {
		// Cleared first, so after a failed fetch a new 7 message can try again.
		loading = false;
		// On failure page is unchanged, so the next fetch asks for the same page.
		if (totalCount < 0) {
			Toast.makeText(this, SdkConfig.displayText.requestFailed,
					Toast.LENGTH_SHORT).show();
			return;
		}
		page = loadedPage;
		SdkConfig.totalCount = totalCount;
		synchronized (wallItems) {
			wallItems.addAll(items);
		}
		for (int i = 0; i < items.size(); i++)
			bannerUrls.add(((WallItem) items.get(i)).bannerUrl);
		adapter.notifyDataSetChanged();
		// The banner adapter is built once, from the first non-empty page, over the same wallItems
		// list; later pages only notify it.
		if (bannerAdapter != null) {
			bannerAdapter.notifyDataSetChanged();
		} else if (wallItems.size() > 0) {
			bannerAdapter = new BannerAdapter(this, wallItems, false,
					bannerUrls);
			bannerView.setAdapter(bannerAdapter);
			bannerView.setVisibility(View.VISIBLE);
		}
	}

	private static WallItem toWallItem(JSONObject offer) throws Exception {
		WallItem item = new WallItem();
		// Only id is required: getInt throws when it is missing, failing the page, while the opt
		// reads fall back to an empty string or 0.
		item.id = Integer.valueOf(offer.getInt("id"));
		item.ownerId = offer.optString("ownerId");
		item.name = offer.optString("name");
		item.packageName = offer.optString("packageName");
		item.downloadUrl = offer.optString("downloadUrl");
		// The local file name comes from the download URL; PrepareDownloadTask joins it to the
		// destination to look for an existing APK.
		item.fileName = Util.getFileName(item.downloadUrl);
		item.bannerUrl = offer.optString("bannerUrl");
		item.bannerWallType = offer.optInt("bannerWallType");
		// The server's size field becomes requiredSpace.
		item.requiredSpace = offer.optLong("size");
		item.info.iconUrl = offer.optString("iconUrl");
		item.info.title = offer.optString("title");
		item.info.subtitle = offer.optString("subtitle");
		item.info.detail = offer.optString("detail");
		item.info.extra = offer.optString("extra");
		return item;
	}
}
