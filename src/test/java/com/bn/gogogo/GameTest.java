package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import billing.Billing;
import rankserver.RankServer;

/** Starts every test as a fresh install: the device's media part, the server, no saved singletons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
// Real pixels, which a race's track map needs; one graphics mode for all tests keeps them in one
// Robolectric sandbox, as the application's native library loads only once per process.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	@Before
	public void freshInstall() throws Exception {
		RankServer.start();
		// the device's music: ten-minute tracks, as looping short ones pile up playback events in
		// Robolectric's media player over a race
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MyActivity.musicPlayer = null;
		Billing.paid = false;
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		T activity = Robolectric.buildActivity(cls).setup().get();
		idle();
		return activity;
	}

	/** Opens the hub as a player does: main page, then Start game. */
	protected static ActivityMain toHub() {
		ActivityMainPage page = start(ActivityMainPage.class);
		click(page, R.id.btStartGame);
		return follow(page, ActivityMain.class);
	}

	/** Starts the activity that from last asked for, as the system does, and gives it window focus. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, next).setup().windowFocusChanged(true).get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as replies from other threads come in. */
	protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(25);
		}
		return false;
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void clickInDialog(int id) {
		latestDialog().getWindow().findViewById(id).performClick();
		idle();
	}
}
