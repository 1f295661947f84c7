/*
 * Callback that receives either a score change's new totals or the failure code.
 */
package com.quametra.sdk.wall.widget;

public interface UpdateScordNotifier {
	void updateScoreSuccess(int type, int currentScore, int changeScore, String unit);

	void updateScoreFailed(int type, int code, String error);
}
