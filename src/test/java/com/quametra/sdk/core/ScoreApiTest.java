package com.quametra.sdk.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;
import com.quametra.sdk.wall.widget.WallItem;

import host.Host;

import java.net.ServerSocket;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreApiTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private String got;
	private final UpdateScordNotifier notifier = new UpdateScordNotifier() {
		// Keeps the type, new total and unit, and ignores the size of the change.
		public void updateScoreSuccess(int type, int score, int change, String unit) {
			got = type + " " + score + " " + unit;
		}

		public void updateScoreFailed(int type, int code, String error) {
			got = type + " " + code + " " + error;
		}
	};

	@Before
	public void setUp() {
		Host.setUp();
		// A random uuid gives each test an account that starts with no balance and no awards.
		SdkConfig.uuid = UUID.randomUUID().toString();
	}

	@Test
	public void scoreQueryTellsBalanceOrRequestFailed() throws Exception {
		Host.server.setBalance(SdkConfig.uuid, 120);
		ScoreApi.getScoreFromServer(app, 0, notifier);
		// The query passes type 0, yet the notifier reports type 1 together with the balance of
		// 120.
		assertEquals("1 120 金币", got);

		String port = System.getProperty("http.proxyPort");
		// Binding port 0 gets a free port. Closing it right away leaves a port with no listener,
		// so the request through the proxy fails.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			ScoreApi.getScoreFromServer(app, 0, notifier);
		} finally {
			// The proxy port is restored even if the call throws, because later tests share the
			// system properties.
			System.setProperty("http.proxyPort", port);
		}
		// The failed request reports code 404 with the SDK's request-failed text.
		assertEquals("1 404 " + SdkConfig.displayText.requestFailed, got);
	}

	@Test
	public void offerIsAwardedOnceThenRefused() {
		SharedPreferences sp = app.getSharedPreferences("com.quametra.advertSdk.SharedPreferences", 0);
		WallItem item = new WallItem();
		item.id = 2;
		item.ownerId = "o2";
		// The first award for offer 2 returns the coins added, and the server balance equals that
		// amount.
		int added = ScoreApi.addScoreFromServer(app, item, 0, 1, 1);
		assertTrue(added > 0);
		assertEquals(added, Host.server.balance(SdkConfig.uuid));
		assertEquals(1, item.scoreStatus);
		// The offer's id is the preferences key, and the stored value "2" records this first
		// award.
		assertEquals("2", sp.getString("2", null));

		// Repeating the award returns -99. It sets scoreStatus to 2 and the stored value to "1",
		// and the balance does not change.
		assertEquals(-99, ScoreApi.addScoreFromServer(app, item, 0, 1, 1));
		assertEquals(2, item.scoreStatus);
		assertEquals("1", sp.getString("2", null));
		assertEquals(added, Host.server.balance(SdkConfig.uuid));
	}
}
