/*
 * Wraps three score calls and a captcha fetch against the score server. Each call builds a
 * form-style parameter string from SdkConfig values, sends it, parses the JSON reply and reads
 * "status" and "data". Results go to an UpdateScordNotifier (request type 1 for a query, 2 for a
 * deduction), to CheckActivity's handler, or to DownloadTasks.saveInfo. Failures are logged
 * instead of thrown.
 */
package com.quametra.sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.http.HttpRequester;
import com.quametra.sdk.provider.WallRecordStore;
import com.quametra.sdk.show.CheckActivity;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.Captcha;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;
import com.quametra.sdk.wall.widget.WallItem;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class ScoreApi {
	public static void getScoreFromServer(Context context, int wayFrom,
			UpdateScordNotifier notifier) {
		try {
			byte[] resultJsonBytes = DownloadTasks
					.request(
							context,
							"http://www.scorewall.example/EScore_SDK/score/get_UuidScore.do",
							new StringBuilder()
									.append("uuid=")
									.append(SdkConfig.uuid)
									.append("&appId=")
									.append(SdkConfig.appId)
									.toString(),
							wayFrom);
			// A null reply is reported as code 404 with the configured request-failed text.
			if (resultJsonBytes == null) {
				notifier
						.updateScoreFailed(
								1,
								404, SdkConfig.displayText.requestFailed);
			} else {
				LogUtil.debug("[SDK]", "getScoreFromServer ByteFromServer:"
						+ new String(resultJsonBytes));
				JSONObject resultJsonObj = Util.Bytes2Json(resultJsonBytes);

				String status = resultJsonObj.getString("status");

				// getJSONObject throws when data is absent, so that case reaches the catch and is
				// reported as 404 instead of failing the null check.
				JSONObject data = resultJsonObj.getJSONObject("data");

				if (data != null)
					if (status.equalsIgnoreCase("ok")) {
						int score = data.getInt("score");
						String unit = data.getString("unit");

						String strInfo = data.getString("scoreInof");

						// timesLeft is always 0 here. The server's scoreInof text is stored under
						// info key 8.
						int timesLeft = 0;

						DownloadTasks.saveInfo(8, strInfo);

						notifier.updateScoreSuccess(
								1, score,
								timesLeft, unit);
					} else if (status.equalsIgnoreCase("error"))
						notifier
								.updateScoreFailed(
										1,
										data.getInt("code"),
										data.getString("message"));
			}
		} catch (Exception e) {
			LogUtil.error("[SDK]", "Faild to get getScoreFromServer!e:"
					+ e.toString());
			e.printStackTrace();
			notifier.updateScoreFailed(1, 404,
					SdkConfig.displayText.requestFailed);
		}
	}

	/**
	 * Returns a Captcha filled from the top-level JSON fields, or null when the reply is null or
	 * any field is missing or mistyped. The six preference keys are saved only after every field
	 * parses.
	 */
	public static Captcha getCaptcha(Context context) {
		try {
			byte[] resultJsonBytes = HttpRequester.execute(new HttpGet(
					new StringBuilder()
							.append("http://www.scorewall.example/EScore_SDK/common/getNEWCAPTCHA.do?appId=")
							.append(SdkConfig.appId)
							.append("&uuid=")
							.append(SdkConfig.uuid).append("&yjf_version=2.0.3")
							.toString()));
			if (resultJsonBytes != null) {
				
				JSONObject returnJson = Util.Bytes2Json(resultJsonBytes);
				LogUtil.debug("[SDK]", "getCaptcha returnJson:"
						+ returnJson.toString());

				Captcha captcha = new Captcha();
				captcha.id = returnJson.getInt("id");
				captcha.code = returnJson.getString("code");
				captcha.result = returnJson.getInt("result");
				captcha.score = returnJson.getInt("score");
				captcha.checkUnit = returnJson.getString("check_unit");

				PrefStore.save(context, SdkConfig.prefKeys.key1);
				PrefStore.save(context, SdkConfig.prefKeys.key2);
				PrefStore.save(context, SdkConfig.prefKeys.key3);
				PrefStore.save(context, SdkConfig.prefKeys.key4);
				PrefStore.save(context, SdkConfig.prefKeys.key5);
				PrefStore.save(context, SdkConfig.prefKeys.key6);

				return captcha;
			}
		} catch (Exception e) {
			LogUtil.error("[SDK]",
					"Faild to get getCaptcha!e:" + e.toString());
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns updateScore on status ok, -1 on error, 0 when no reply comes back, and -99 on an
	 * exception or any other status. An unknown status gives -99 with no notifier call, while an
	 * exception also reports failure 404.
	 */
	public static int cutScoreFromServer(Context context, int score,
			UpdateScordNotifier notifier, Captcha captcha,
			String captchaCodeStr) {
		try {
			String paramStr;
			// Check mode 1 sends checkType=1 without captcha fields. Otherwise captcha must be
			// non-null because its id is read, and the typed code is sent as c.
			if (SdkConfig.checkMode.intValue() == 1)
				paramStr = new StringBuilder().append("uuid=")
						.append(SdkConfig.uuid).append("&sid=")
						.append(SdkConfig.sid).append("&score=").append(score)
						.append("&channel=").append(SdkConfig.channel)
						.append("&checkType=1").append("&appId=")
						.append(SdkConfig.appId).toString();
			else {
				paramStr = new StringBuilder().append("uuid=")
						.append(SdkConfig.uuid).append("&sid=")
						.append(SdkConfig.sid).append("&score=").append(score)
						.append("&ci=").append(captcha.id).append("&c=")
						.append(captchaCodeStr).append("&channel=")
						.append(SdkConfig.channel).append("&checkType=0")
						.append("&appId=").append(SdkConfig.appId).toString();
			}
			byte[] ByteFromServer = DownloadTasks.request(context,
					"http://www.scorewall.example/EScore_SDK/score/uuid_ConsumeScore.do",
					paramStr, 0);
			if (ByteFromServer == null) {
				notifier
						.updateScoreFailed(
								2, 404,
								SdkConfig.displayText.requestFailed);
				return 0;
			}
			LogUtil.debug("[SDK]", "cutScoreFromServer ByteFromServer:"
					+ new String(ByteFromServer));

			JSONObject returnJson = Util.Bytes2Json(ByteFromServer);
			String returnStatus = returnJson.getString("status");
			JSONObject jsonData = returnJson.getJSONObject("data");
			if (jsonData != null)
				if (returnStatus.equalsIgnoreCase("ok")) {
					int nowScore = jsonData.getInt("score");
					int updateScore = jsonData.getInt("updateScore");

					String unit = jsonData.getString("unit");
					String value = jsonData.getString("subInfo");
					// When CheckActivity.checkActivity is set, it gets what=10 with the new score
					// and message, or what=11 with the error message.
					if (CheckActivity.checkActivity != null) {
						Message msgTmp = Message.obtain();
						msgTmp.what = 10;
						Bundle bt = new Bundle();
						bt.putInt("score", nowScore);
						bt.putString("message", value);
						msgTmp.setData(bt);
						CheckActivity.checkActivity.handler
								.sendMessage(msgTmp);
					}

					notifier
							.updateScoreSuccess(
									2,
									nowScore, updateScore, unit);
					return updateScore;
				}
				else if (returnStatus.equalsIgnoreCase("error")) {
					int code = jsonData.getInt("code");
					String message = jsonData.getString("message");
					if (CheckActivity.checkActivity != null) {
						Message msgTmp = Message.obtain();
						msgTmp.what = 11;
						Bundle bt = new Bundle();
						bt.putString("message", message);
						msgTmp.setData(bt);
						CheckActivity.checkActivity.handler
								.sendMessage(msgTmp);
					}

					notifier.updateScoreFailed(
							2, code,
							message);
					return -1;
				}
		} catch (Exception ex) {
			LogUtil.error("[SDK]", "Faild to get cutScoreFromServer!e:"
					+ ex.toString());
			ex.printStackTrace();
			notifier.updateScoreFailed(2, 404,
					SdkConfig.displayText.requestFailed);
		}

		return -99;
	}

	/**
	 * Returns updateScore on ok and -99 otherwise, including an error status. ok sets scoreStatus
	 * 1 and saves addInfo under key 8. error sets scoreStatus 2, which stops openInstalledApp from
	 * asking again, and saves the message under key 9. The ac query value is always 4. The
	 * argument ac is sent as way and decides whether WallRecordStore records "2" or "1".
	 */
	public static int addScoreFromServer(Context context, WallItem item,
			int wayFrom,int install, int ac) {
		try {
			String paramStr = new StringBuilder().append("uuid=")
					.append(SdkConfig.uuid).append("&ownerId=")
					.append(item.ownerId).append("&id=").append(item.id)
					.append("&sid=").append(SdkConfig.sid).append("&ac=")
					.append(4).append("&channel=").append(SdkConfig.channel)
					.append("&installType=").append(install)
					.append("&wallType=").append(SdkConfig.wallType)
					.append("&appId=").append(SdkConfig.appId).append("&way=")
					.append(ac).append("&banner_WallType=")
					.append(item.bannerWallType).toString();
			byte[] ByteFromServer = DownloadTasks.request(context,
					"http://www.scorewall.example/EScore_SDK/score/uuid_AddScore.do", paramStr, 0);
			if (ByteFromServer!= null) {

				LogUtil.debug("[SDK]", "addScoreFromServer ByteFromServer:"
						+ new String(ByteFromServer));

				JSONObject returnJson = Util.Bytes2Json(ByteFromServer);
				String returnStatus = returnJson.getString("status");
				JSONObject jsonData = returnJson.getJSONObject("data");
				if (jsonData != null)
					if (returnStatus.equalsIgnoreCase("ok")) {
						// Read and discarded; a missing score field still throws into the catch.
						jsonData.getInt("score");
						int updateScore = jsonData.getInt("updateScore");

						String addInfo = jsonData.getString("addInfo");

						item.scoreStatus = 1;

						DownloadTasks.saveInfo(8, addInfo);

						if (ac != 0) {
							WallRecordStore.record(context,
									String.valueOf(item.id), "2");
						}

						return updateScore;
					} else if (returnStatus.equalsIgnoreCase("error")) {
						jsonData.getString("code");
						String message = jsonData.getString("message");

						item.scoreStatus = 2;

						DownloadTasks.saveInfo(9, message);

						if (ac != 0) {
							WallRecordStore.record(context,
									String.valueOf(item.id), "1");
						}
					}
			}
		} catch (Exception ex) {
			LogUtil.error("[SDK]", "Faild to get addScoreFromServer!e:"
					+ ex.toString());
			ex.printStackTrace();
		}

		return -99;
	}
}
