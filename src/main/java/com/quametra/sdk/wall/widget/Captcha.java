/*
 * Plain public fields carrying a verification code and its scored outcome.
 */
package com.quametra.sdk.wall.widget;

public class Captcha {
	public int id;
	public String code;
	public int result;
	public int score;
	public String checkUnit;
}
