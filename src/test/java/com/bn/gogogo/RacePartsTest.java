package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import glstub.GlStub;

/** The race parts a race rests on: in-race buttons, the countdown, the tick thread, rockets, OBJ models. */
public class RacePartsTest extends GameTest {
	private ActivityController<MainActivity> race;
	private GameView view;
	private final GL10 gl = GlStub.create();

	/** A player with car 1 and the guide done picks classic track 1; the GL thread loads it. */
	private void loadRace() {
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit()
				.putInt("miCurrentChosedCarId", 1).putBoolean("haveBuy_car1", true)
				.putInt("miNewGuideIndex", 13).commit();
		start(ActivityMainPage.class);
		DataManager.getInstance().miNowChosedTrackId = 1;
		DataManager.getInstance().mbCurrentGameType = DataManager.GAME_TYPE_CLASSIC;
		race = Robolectric.buildActivity(MainActivity.class).setup();
		view = race.get().mGameView;
		view.mRenderer.onSurfaceCreated(gl, null);
		view.mRenderer.onSurfaceChanged(gl, 640, 360);
		for (int i = 0; i < 100 && view.mbLoadingRes; i++) {
			view.mRenderer.onDrawFrame(gl);
		}
		idle();
		assertFalse(view.mbLoadingRes);
	}

	/** Lets the countdown's three seconds pass, less the given milliseconds. */
	private void countdownNearlyOver(long msLeft) {
		view.mStartGo.mlStartTime -= 3 * StartGo.STEP_TIME - msLeft;
	}

	@After
	public void stopTickThread() throws Exception {
		if (view != null) {
			view.mTick.closeThread();
			view.mTick.join(1000);
		}
	}

	private static SimpleButton buttonWithTag(int tag) {
		for (SimpleButton bt : SimpleButton.sButtons) {
			if (bt.miTag == tag) {
				return bt;
			}
		}
		throw new AssertionError("no button " + tag);
	}

	private void touch(float xPer, float yPerFromTop) {
		float w = DataManager.getInstance().screenWidth;
		float h = DataManager.getInstance().screenHeight;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xPer * w, yPerFromTop * h, 0);
		view.onTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xPer * w, yPerFromTop * h, 0);
		view.onTouchEvent(up);
	}

	@Test
	public void buttonsAreHitInScreenFractionsFromTheBottom() {
		loadRace();
		// The three item buttons stand at x 0.93, y 0.64 (top), 0.41 and 0.18 (bottom).
		assertEquals(GameView.TAG_BT_Right1, SimpleButton.checkTouchBt(0.93f, 0.64f));
		assertEquals(GameView.TAG_BT_Right3, SimpleButton.checkTouchBt(0.93f, 0.18f));
		assertEquals(-1, SimpleButton.checkTouchBt(0.5f, 0.7f));
		// Tilt steering is the default: the turn buttons are hidden and take no touch.
		assertTrue(DataManager.getInstance().getCurrentControlModel());
		assertEquals(-1, SimpleButton.checkTouchBt(0.22f, 0.28f));
	}

	@Test
	public void touchingTheControlToggleFlipsItsPictureAndShowsTheTurnButtons() {
		loadRace();
		SimpleButton toggle = buttonWithTag(GameView.TAG_BT_ControlModel);
		int before = toggle.mRect.miTextureId;
		// The toggle sits at (0.08, 0.1) from the bottom, so 0.9 from the top in touch pixels.
		touch(0.08f, 0.9f);
		assertFalse(DataManager.getInstance().getCurrentControlModel());
		assertNotEquals(before, toggle.mRect.miTextureId);
		assertEquals(toggle.maChoseBtRes[toggle.mbChosed ? 0 : 1], toggle.mRect.miTextureId);
		assertEquals(GameView.TAG_BT_TurnLeft, SimpleButton.checkTouchBt(0.22f, 0.28f));
		// The left turn button's touch area reaches 1.28 units right of its picture.
		float pictureRight = buttonWithTag(GameView.TAG_BT_TurnLeft).mX + 1.28f;
		float justRight = ((pictureRight + 1.0f) / DataManager.getSrceenRelativeWidthFromPer(1) + 1) / 2;
		assertEquals(GameView.TAG_BT_TurnLeft, SimpleButton.checkTouchBt(justRight, 0.28f));
	}

	@Test
	public void theCountdownStartsTheRaceOnlyAtGo() {
		loadRace();
		Car.ADDSPEED_TOTAL_SHOW_TIME = -1;
		countdownNearlyOver(300);
		view.mRenderer.onDrawFrame(gl);
		assertFalse(DataManager.getInstance().getGameStartState());
		countdownNearlyOver(0);
		view.mRenderer.onDrawFrame(gl);
		assertTrue(DataManager.getInstance().getGameStartState());
		// checkStartGameRun set the boost length for the chosen driver.
		assertEquals(DataManager.getInstance().getCurrentAddSpeedTimes(), Car.ADDSPEED_TOTAL_SHOW_TIME);
	}

	@Test
	public void aPauseDuringTheCountdownHoldsItBack() throws Exception {
		loadRace();
		countdownNearlyOver(300);
		// The pause dialog's path: DataManager hands the pause to the view's countdown.
		DataManager.getInstance().setGamePauseState(true);
		Thread.sleep(400);
		view.mRenderer.onDrawFrame(gl);
		assertFalse(DataManager.getInstance().getGameStartState());
		DataManager.getInstance().setGamePauseState(false);
		view.mRenderer.onDrawFrame(gl);
		assertFalse(DataManager.getInstance().getGameStartState());
		Thread.sleep(400);
		view.mRenderer.onDrawFrame(gl);
		assertTrue(DataManager.getInstance().getGameStartState());
	}

	private static List<Float> carPositions() {
		List<Float> list = new ArrayList<Float>();
		synchronized (Const.lock) {
			for (Car car : Car.sCarAiContainer.values()) {
				list.add(car.mX);
				list.add(car.mZ);
			}
		}
		return list;
	}

	private static boolean movesWithin(long ms) throws Exception {
		List<Float> before = carPositions();
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			if (!before.equals(carPositions())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theTickThreadMovesTheCarsOnlyWhileTheRaceRuns() throws Exception {
		loadRace();
		assertEquals(8, Car.sCarAiContainer.size());
		assertFalse(movesWithin(200));
		countdownNearlyOver(0);
		view.mRenderer.onDrawFrame(gl);
		assertTrue(movesWithin(1000));
		// The activity leaving the screen pauses the view's tick thread.
		race.pause();
		assertFalse(movesWithin(200));
		race.resume();
		assertTrue(movesWithin(1000));
		// The pause dialog sets DataManager's pause state.
		DataManager.getInstance().setGamePauseState(true);
		assertFalse(movesWithin(200));
		DataManager.getInstance().setGamePauseState(false);
		assertTrue(movesWithin(1000));
	}

	@Test
	public void anotherCarsRocketStopsAndWearsThePlayersUnshieldedCar() {
		loadRace();
		CarPlayer me = view.mCar;
		me.mV = 20;
		int wear = DataManager.getInstance().getCurrentUsedCarInfo().wearDegree;
		// AI car 8's rocket reaches the player's car
		Rocker.newRocker(me.mX, me.mZ, view.mTrack, view, 0, 20, me.mPos, 0, 8);
		Car.sCarAiContainer.get(Car.sCarNowId - 1).checkOtherCarHir();
		assertEquals(0, me.mV, 0);
		assertEquals(1, DataManager.getInstance().miThisMathBeHitTimes);
		assertEquals(wear + 1, DataManager.getInstance().getCurrentUsedCarInfo().wearDegree);
	}

	@Test
	public void aModelIsReadFromItsObjFile() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// car01.obj: a box of 8 vertices, 4 texture points and 12 triangles written v/vt.
		DrawModel model = new DrawModel("car01.obj", res);
		assertEquals(0, model.miStart);
		assertEquals(36, model.miCount);
		assertEquals(36 * 3, model.mVertexBuffer.capacity());
		assertEquals(36 * 2, model.mTextureBuffer.capacity());
		// The first face is 2/1 6/2 8/3: v2 = (-20, 0, 50), then v6 = (20, 0, 50).
		float[] v = new float[6];
		model.mVertexBuffer.get(v);
		model.mVertexBuffer.position(0);
		assertEquals(-20f, v[0], 0f);
		assertEquals(50f, v[2], 0f);
		assertEquals(20f, v[3], 0f);
		// vt 1 = (0, 0) and vt 3 = (1, 1) come out with v flipped: (0, 1) and (1, 0).
		float[] t = new float[6];
		model.mTextureBuffer.get(t);
		model.mTextureBuffer.position(0);
		assertEquals(0f, t[0], 0f);
		assertEquals(1f, t[1], 0f);
		assertEquals(1f, t[4], 0f);
		assertEquals(0f, t[5], 0f);
	}
}
