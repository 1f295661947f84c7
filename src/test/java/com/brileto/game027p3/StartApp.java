/*
 * Launches whatever activity the manifest declares as launcher, in the way a device would. It
 * skips the intro with a touch and waits for the menu (screen 2). Then it prints every text on
 * that screen and renders the whole window into a PNG. NATIVE graphics mode is what lets the
 * window be drawn into real pixels.
 */
package com.brileto.game027p3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import host.Host;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command (see README): launches the manifest's launcher activity with the score-wall
 * stand-in running, skips the intro with a touch, prints the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.setUp();
		// Gives each media source a 1000 ms duration, so the intro player can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context app = RuntimeEnvironment.getApplication();
		// Reads the launcher activity from the manifest instead of naming a class. A different
		// launcher is therefore started without editing this code.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws a ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		SurfaceView surface = activity.findViewById(R.id.surface);
		// The fake surface holder's callbacks are fired here so that the intro starts.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());

		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ViewFlipper flipper = activity.findViewById(R.id.flipper);
		// Screen 2 is the menu reached after the title screen.
		Host.await(() -> flipper.getDisplayedChild() == 2);

		System.out.println("Screen " + flipper.getDisplayedChild() + " of " + main.getSimpleName() + ":");
		print(flipper.getCurrentView());
		View window = activity.getWindow().getDecorView();
		// The bitmap is as large as the decor view as laid out after setup. ARGB_8888 keeps full
		// colour for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the window: target/screen.png");
	}

	/**
	 * Walks the view tree depth first. TextViews, which include Buttons, print their text.
	 * ViewGroups are descended in child order. Any other view prints nothing.
	 */
	static void print(View view) {
		if (view instanceof TextView)
			System.out.println("  [" + ((TextView) view).getText() + "]");
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
