package com.bn.gogogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import glstub.GlStub;

import net.frederico.showtipsview.ShowTipsView;

/**
 * Plays the device's part in a race: the GL thread (the renderer's callbacks with the GL stand-in,
 * about 60 frames a second), the main looper's clock kept with the real one, the accelerometer
 * (held at a tilt, reported every frame) and taps on the in-race buttons. Races start from the main
 * page through the menus, as a player goes.
 */
final class RaceDriver {
	/**
	 * The device held at a gentle tilt (accelerometer y, m/s²). Any steady tilt puts the player's
	 * car in the game's track-following steering; this one keeps it on the road, clear of the lane
	 * the AI cars take round track 1's curve. Held level, the car would run straight into the walls.
	 */
	static final float TILT = 1.5f;
	// the in-race buttons, as GameView places them (screen fractions, y from the bottom)
	static final float[] SPEED = {0.93f, 0.64f}, ROCKET = {0.93f, 0.41f}, SHIELD = {0.93f, 0.18f},
			CONTROL_MODE = {0.08f, 0.1f}, TURN_RIGHT = {0.78f, 0.28f};

	final MainActivity game;
	private final GL10 gl = GlStub.create();
	private final Sensor accelerometer;
	private long looperTime = System.currentTimeMillis();

	private RaceDriver(MainActivity game, Sensor accelerometer) {
		this.game = game;
		this.accelerometer = accelerometer;
		game.mGameView.mRenderer.onSurfaceCreated(gl, null);
		game.mGameView.mRenderer.onSurfaceChanged(gl, (int) DataManager.getInstance().screenWidth,
				(int) DataManager.getInstance().screenHeight);
	}

	/** The player's saved state, to be set before the game starts. */
	static SharedPreferences.Editor player() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit();
	}

	/** A player who owns the given car, has finished the new-player guide and knows every screen. */
	static void playerWithCar(int carId) {
		player().putBoolean("haveBuy_car" + carId, true).putInt("miCurrentChosedCarId", carId)
				.putInt("miNewGuideIndex", 13).putInt("miNewGuideIndexWay2", 13).commit();
	}

	/** Main page, Start game, the hub's classic mode, the track (tapped until it starts), driver 1, start. */
	static RaceDriver classic(int trackId) {
		ActivityMain hub = hub();
		GameTest.click(hub, R.id.mode1);
		ActivityClassic classic = GameTest.follow(hub, ActivityClassic.class);
		ViewGroup list = (ViewGroup) classic.findViewById(R.id.listLinearLayout);
		for (int tap = 0; tap < 2 && shadowOf(classic).peekNextStartedActivity() == null; tap++) {
			list.findViewWithTag(trackId).performClick();
			GameTest.idle();
		}
		return startFromDrivers(GameTest.follow(classic, ActivityCarPlayer.class));
	}

	/** Main page, Start game, the hub's challenge mode, GO, driver 1, start. */
	static RaceDriver challenge() {
		ActivityMain hub = hub();
		GameTest.click(hub, R.id.mode2);
		ActivityZbs zbs = GameTest.follow(hub, ActivityZbs.class);
		GameTest.click(zbs, R.id.btGo);
		return startFromDrivers(GameTest.follow(zbs, ActivityCarPlayer.class));
	}

	private static ActivityMain hub() {
		return GameTest.toHub();
	}

	static RaceDriver startFromDrivers(ActivityCarPlayer drivers) {
		GameTest.click(drivers, R.id.bt1);
		GameTest.click(drivers, R.id.startGame);
		return enter(drivers);
	}

	/** The race activity the given screen started, on a device with an accelerometer. */
	static RaceDriver enter(Activity from) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (acc == null) {
			acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			shadowOf(sm).addSensor(acc);
		}
		return new RaceDriver(GameTest.follow(from, MainActivity.class), acc);
	}

	/** One frame: the accelerometer reports, the GL thread draws, the UI thread catches up with the clock. */
	void frame() {
		SensorManager sm = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {0, TILT, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		game.mGameView.mRenderer.onDrawFrame(gl);
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - looperTime)));
		looperTime = now;
	}

	/** Draws frames until the condition holds; false if the time ran out first. */
	boolean runUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			frame();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(16);
		}
		return false;
	}

	void runFor(long ms) throws Exception {
		runUntil(() -> false, ms);
	}

	/** Loads the track, then counts down; returns the countdown's length in ms. */
	long untilGo() throws Exception {
		if (!runUntil(() -> !game.mGameView.mbLoadingRes, 5000)) {
			throw new AssertionError("track not loaded");
		}
		long loaded = System.currentTimeMillis();
		if (!runUntil(() -> DataManager.getInstance().getGameStartState(), 6000)) {
			throw new AssertionError("no start after the countdown");
		}
		return System.currentTimeMillis() - loaded;
	}

	CarPlayer car() {
		return game.mGameView.mCar;
	}

	/** A finger down on the screen at a button (fractions, y from the bottom); up follows with release(). */
	void press(float[] at) {
		touch(MotionEvent.ACTION_DOWN, at);
	}

	void release(float[] at) {
		touch(MotionEvent.ACTION_UP, at);
	}

	void tap(float[] at) {
		press(at);
		release(at);
	}

	private void touch(int action, float[] at) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, at[0] * DataManager.getInstance().screenWidth,
				(1 - at[1]) * DataManager.getInstance().screenHeight, 0);
		game.mGameView.onTouchEvent(e);
		e.recycle();
		GameTest.idle();
	}

	/** The newest dialog on screen whose window holds the given view, or null. */
	static Dialog dialogWith(int viewId) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && d.getWindow().findViewById(viewId) != null) {
				return d;
			}
		}
		return null;
	}

	/** The newest dialog on screen built from dlg_blue with the given title, or null. */
	static Dialog blueDialog(String title) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			View t = d.getWindow().findViewById(R.id.title);
			if (d.isShowing() && t instanceof TextView
					&& title.equals(((TextView) t).getText().toString())) {
				return d;
			}
		}
		return null;
	}

	static String text(Dialog dlg, int id) {
		return ((TextView) dlg.getWindow().findViewById(id)).getText().toString();
	}

	/** The guide's tip laid over the race, or null. */
	ShowTipsView tip() {
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ShowTipsView) {
				return (ShowTipsView) content.getChildAt(i);
			}
		}
		return null;
	}

	/** A tap on the tip. */
	void tapTip() {
		View tip = tip();
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(t, t, action, tip.getWidth() / 2f, tip.getHeight() / 2f, 0);
			tip.dispatchTouchEvent(e);
			e.recycle();
		}
		GameTest.idle();
	}

	/** Saves a picture of the dialog's window to target/screenshots/name.png. */
	static void screenshot(Dialog dialog, String name) throws Exception {
		View root = dialog.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Stops the tick thread, which would otherwise outlive the test. */
	void close() throws InterruptedException {
		game.mGameView.mTick.closeThread();
		game.mGameView.mTick.join(1000);
	}
}
