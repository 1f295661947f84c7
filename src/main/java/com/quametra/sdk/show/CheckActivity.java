package com.quametra.sdk.show;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.QuameTra;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.core.ScoreApi;
import com.quametra.sdk.wall.widget.Captcha;

/**
 * The verify screen showVerify opens for the int extra "score". In checkMode 1 the confirm button
 * spends at once; otherwise the screen shows a captcha and spends with the code the user types.
 * ScoreApi runs off the UI thread and reports back through handler: 10 the new balance and
 * message, 11 the error message.
 */
public class CheckActivity extends Activity {
	/** The verify screen on display; null once it is gone. */
	public static CheckActivity checkActivity;

	int score;
	Captcha captcha;
	TextView captchaView;
	EditText codeEdit;
	Button confirmButton;
	TextView resultView;

	/**
	 * Created on the UI thread, so messages sent from ScoreApi's thread update the views there.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 10:
				resultView.setText(data.getString("message") + "\n当前余额: "
						+ data.getInt("score"));
				break;
			case 11:
				resultView.setText(data.getString("message"));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkActivity = this;
		// 0 when the extra is missing.
		score = getIntent().getIntExtra("score", 0);
		LogUtil.debug("[SDK]", "CheckActivity score:" + score + " checkMode:"
				+ SdkConfig.checkMode);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView titleView = new TextView(this);
		titleView.setText("本次需要消费" + score + "金币");
		layout.addView(titleView);

		// In checkMode 1 the captcha views are never created, so captchaView and codeEdit stay
		// null.
		if (SdkConfig.checkMode.intValue() != 1) {
			captchaView = new TextView(this);
			captchaView.setText("正在获取验证码...");
			layout.addView(captchaView);

			codeEdit = new EditText(this);
			codeEdit.setHint("请输入验证码");
			layout.addView(codeEdit);

			loadCaptcha();
		}

		confirmButton = new Button(this);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				spend();
			}
		});
		layout.addView(confirmButton);

		resultView = new TextView(this);
		layout.addView(resultView);

		setContentView(layout);
	}

	/**
	 * captcha stays null until the reply arrives and remains null on failure; a spend before then
	 * passes null.
	 */
	void loadCaptcha() {
		new Thread() {
			public void run() {
				final Captcha newCaptcha = ScoreApi.getCaptcha(CheckActivity.this);
				runOnUiThread(new Runnable() {
					public void run() {
						// Set on the UI thread, where spend() also reads it.
						captcha = newCaptcha;
						if (newCaptcha == null)
							captchaView.setText(SdkConfig.displayText.requestFailed);
						else
							captchaView.setText("验证码: " + newCaptcha.code
									+ "\n您当前共有" + newCaptcha.score
									+ newCaptcha.checkUnit);
					}
				});
			}
		}.start();
	}

	/** The typed code is read here, on the UI thread; the server is asked on another. */
	void spend() {
		// null when there is no code field, as in checkMode 1.
		final String code = codeEdit == null ? null : codeEdit.getText()
				.toString();
		// Each tap starts its own request thread.
		new Thread() {
			public void run() {
				ScoreApi.cutScoreFromServer(CheckActivity.this, score,
						QuameTra.verifyNotifier, captcha, code);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer verify screen may already have taken the field.
		if (checkActivity == this)
			checkActivity = null;
	}
}
