package com.quametra.sdk.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brileto.game027p3.R;
import com.brileto.game027p3.game001;
import com.quametra.sdk.SdkConfig;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import scorewall.ScoreWallServer;

/** The verify screen as game001's button1 opens it, against the score-wall stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {
	ScoreWallServer server;
	List<String> notes = new ArrayList<>();

	@Before
	public void setUp() {
		server = Host.setUp();
	}

	/** Gives the account coins, taps button1 and builds the screen it starts (captcha loaded). */
	CheckActivity open(int coins) throws Exception {
		game001 game = Robolectric.buildActivity(game001.class).setup().get();
		// game001's own handler drops the notifier's messages; this one keeps them
		game.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				notes.add((String) m.obj);
			}
		};
		// The balance is set before the tap, so the screen's first query sees this amount.
		server.setBalance(SdkConfig.uuid, coins);
		game.findViewById(R.id.button1).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		CheckActivity a = Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
		// In checkMode 1 no captcha is loaded, so there is nothing to wait for.
		if (SdkConfig.checkMode != 1)
			Host.await(() -> a.captcha != null);
		// Clearing the notes drops messages from loading, so notes.get(0) is the spend's result.
		notes.clear();
		return a;
	}

	void spend(CheckActivity a) throws Exception {
		a.confirmButton.performClick();
		// Spending runs off the main thread, and the first note only arrives after the server has
		// answered.
		Host.await(() -> !notes.isEmpty());
	}

	@Test
	public void rightCodeSpends50() throws Exception {
		CheckActivity a = open(120);
		// With 120 coins and the right code, 50 are spent: 120 - 50 = 70.
		assertEquals("验证码: " + a.captcha.code + "\n您当前共有120金币", a.captchaView.getText().toString());
		a.codeEdit.setText(a.captcha.code);
		spend(a);
		assertEquals(70, server.balance(SdkConfig.uuid));
		assertEquals("成功消费50金币\n当前余额: 70", a.resultView.getText().toString());
		assertEquals("[updateScoreSuccess/changeScore] 70/50/金币", notes.get(0));
	}

	@Test
	public void wrongOrEmptyCodeAndTooFewCoinsShowTheServersError() throws Exception {
		check(120, "9", "1/验证码错误");
		// A null suffix types an empty code, which gets the same error as a wrong code.
		check(120, null, "1/验证码错误");
		// Twenty coins is below the price of 50, so even the right code gets 2/金币不足.
		check(20, "", "2/金币不足");
	}

	/** Types the captcha's code plus suffix, or nothing when suffix is null; error is "code/message". */
	void check(int coins, String suffix, String error) throws Exception {
		CheckActivity a = open(coins);
		a.codeEdit.setText(suffix == null ? "" : a.captcha.code + suffix);
		spend(a);
		// substring(2) drops the "1/" or "2/" prefix, which leaves the message the screen shows.
		assertEquals(error.substring(2), a.resultView.getText().toString());
		assertEquals("updateScoreFailed:" + error, notes.get(0));
		// A failed spend must leave the server balance as it was.
		assertEquals(coins, server.balance(SdkConfig.uuid));
	}

	@Test
	public void checkMode1SpendsWithoutCaptcha() throws Exception {
		// checkMode is static, so it is reset in finally to keep other tests in mode 0.
		SdkConfig.checkMode = 1;
		try {
			CheckActivity a = open(60);
			// In mode 1 no code field is created. Spending 50 of 60 coins leaves 10.
			assertNull(a.codeEdit);
			spend(a);
			assertEquals(10, server.balance(SdkConfig.uuid));
			assertEquals("成功消费50金币\n当前余额: 10", a.resultView.getText().toString());
		} finally {
			SdkConfig.checkMode = 0;
		}
	}
}
