/*
 * Robolectric tests of the game's activity, which starts an intro video, moves a ViewFlipper
 * through title (1), menu (2) and settings (3) screens, and opens its own dialogs. The start
 * method builds the activity, sets the music stream volume to 7 and fires the surface callbacks by
 * hand so that the intro starts. The helpers touch, click and back drive input. The players are
 * read through reflection on the fields mediaPlayer and mediaPlayer2. Host.await runs the main
 * looper while the activity's threads work, so screen changes that happen later are waited for
 * rather than asserted at once.
 */
package com.brileto.game027p3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.show.CheckActivity;
import com.quametra.sdk.show.ShowWallActivity;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Game001Test {
	game001 game;
	ViewFlipper flipper;
	AudioManager audio;

	@Before
	public void start() {
		Host.setUp();
		// Each media source reports a 1000 ms duration, so the players can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// the device decodes the intro's frame size; Robolectric's player has none of its own
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 176);
			ReflectionHelpers.setField(shadow, "videoHeight", 144);
		});
		// setup() runs create, start and resume before the tests look up views.
		game = Robolectric.buildActivity(game001.class).setup().get();
		flipper = game.findViewById(R.id.flipper);
		audio = (AudioManager) game.getSystemService(AudioManager.class);
		// A known volume of 7 lets the tests see that the intro mutes the stream to 0 and restores
		// it to 7 afterwards.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		SurfaceView surface = game.findViewById(R.id.surface);
		// Calling every registered callback by hand starts the intro on the surface. The tests
		// then expect intro() to be playing.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		// Runs whatever the callbacks posted to the main thread before any test begins.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends only an ACTION_DOWN at (10, 10), which is what the activity reacts to when the intro
	 * is skipped.
	 */
	void touch() {
		long now = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	void toMenu() {
		touch();
		// Screen 2 of the flipper is the menu, and it appears only after the title screen.
		Host.await(() -> flipper.getDisplayedChild() == 2);
	}

	void click(int id) {
		game.findViewById(id).performClick();
	}

	void back() {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static MediaPlayer music() {
		// The music player is a static field of game001, so it is read from the class and is null
		// while sound is off.
		return ReflectionHelpers.getStaticField(game001.class, "mediaPlayer2");
	}

	static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
	}

	MediaPlayer intro() {
		return ReflectionHelpers.getField(game, "mediaPlayer");
	}

	@Test
	public void introPlaysMutedThenTouchRestoresVolumeAndShowsMenuWithMusic() {
		assertTrue(intro().isPlaying());
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Building the activity has already started the SDK, which filled in the device uuid.
		assertFalse(SdkConfig.uuid.isEmpty());
		touch();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Screen 1 is the title screen shown between the intro and the menu.
		Host.await(() -> flipper.getDisplayedChild() == 1);
		Host.await(() -> music() != null && music().isPlaying());
		Host.await(() -> flipper.getDisplayedChild() == 2);
	}

	@Test
	public void surfaceRecreatedDuringIntroReleasesOldPlayerAndKeepsVolume() {
		MediaPlayer first = intro();
		SurfaceView surface = game.findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(surface.getHolder());
			callback.surfaceCreated(surface.getHolder());
		}
		shadowOf(Looper.getMainLooper()).idle();
		// END is the state of a released player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(intro().isPlaying());
		touch();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void introEndRestoresVolumeAndShowsTitle() {
		// Letting the intro finish has the same effect as touching it: the volume is restored and
		// the title appears.
		shadowOf(intro()).invokeCompletionListener();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Host.await(() -> flipper.getDisplayedChild() == 1);
	}

	@Test
	public void startOpensVerifyForFiftyAndDialogEightLeadsToTheWall() {
		toMenu();
		click(R.id.button1);
		Intent verify = shadowOf(game).getNextStartedActivity();
		assertEquals(CheckActivity.class.getName(), verify.getComponent().getClassName());
		// The verify screen receives the price as the int extra "score".
		assertEquals(50, verify.getIntExtra("score", 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("金币不足,是否现在获取金币?", title(dialog));
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		// The negative button only dismisses the dialog and queues no further activity.
		assertNull(shadowOf(game).getNextStartedActivity());

		click(R.id.button1);
		// Discards the verify intent from the second click, so that the next intent read is the
		// wall's.
		shadowOf(game).getNextStartedActivity();
		Button yes = ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton);
		assertEquals("确定", yes.getText().toString());
		yes.performClick();
		assertEquals(ShowWallActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsToggleSoundCycleDifficultyAndReturn() {
		toMenu();
		click(R.id.button4);
		assertEquals(3, flipper.getDisplayedChild());
		Button sound = game.findViewById(R.id.button6);
		assertEquals("音效--开", sound.getText().toString());
		sound.performClick();
		assertEquals("音效--关", sound.getText().toString());
		// Turning sound off releases the music and clears the static field.
		assertNull(music());
		sound.performClick();
		assertEquals("音效--开", sound.getText().toString());
		assertTrue(music().isPlaying());

		Button level = game.findViewById(R.id.button7);
		String labels = level.getText().toString();
		// Three clicks starting from 中等 should give 困难, 简单, then 中等 again. Each new label is
		// appended to the string.
		for (int i = 0; i < 3; i++) {
			level.performClick();
			labels += level.getText();
		}
		// The joined labels show the cycle wrapping back to the starting difficulty.
		assertEquals("难度--中等难度--困难难度--简单难度--中等", labels);
		click(R.id.button8);
		assertEquals(2, flipper.getDisplayedChild());
	}

	@Test
	public void quitAndBackAskOrReturnByScreen() {
		back();
		assertEquals("是否退出程序", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		toMenu();
		click(R.id.button5);
		Dialog quit = ShadowDialog.getLatestDialog();
		assertEquals("是否退出游戏", title(quit));
		quit.findViewById(R.id.negativeButton).performClick();
		assertFalse(quit.isShowing());
		back();
		// The same dialog object is shown again rather than a new one.
		assertTrue(quit.isShowing());

		click(R.id.button4);
		back();
		// Back on settings leaves the flipper on the menu.
		assertEquals(2, flipper.getDisplayedChild());
	}

	@Test
	public void dialogsTwoAndFourAndHelpersOpenAndClose() {
		game.showDialog(2);
		AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
		two.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog closes only after the looper runs, so the test waits for it.
		Host.await(() -> !two.isShowing());

		game.showDialog(4);
		Dialog four = ShadowDialog.getLatestDialog();
		assertEquals("请先下载镜像", title(four));
		assertEquals(View.GONE, four.findViewById(R.id.negativeButton).getVisibility());
		four.findViewById(R.id.positiveButton).performClick();
		assertFalse(four.isShowing());

		gmDialogs.YesDlg(game, null, "yes");
		assertEquals("yes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		gmDialogs.OKDlg(game, "ok");
		assertEquals("ok", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		gmDialogs.ShowProgressDlg(game, "wait");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// StopProgressDlg takes no argument, so it closes the progress dialog that was last shown.
		gmDialogs.StopProgressDlg();
		assertFalse(progress.isShowing());
	}
}
