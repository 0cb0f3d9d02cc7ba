/*
 * Drives whole races through a RaceDriver, which starts a classic, challenge or gold race from the
 * menus, steps frames, taps the in-race buttons and finds the dialogs on screen. Each test first
 * seeds the saved player in the "info" preferences. It then checks rewards, saved progress, pause
 * handling, steering and server uploads against the end dialogs. Progress is read both from the
 * DataManager singleton and from the preferences the game writes, so a value must show up in both
 * places. The race field holds the current test's driver so that stopRace can close it after the
 * test, whether or not the test passed.
 */
package com.bn.gogogo;

import static com.bn.gogogo.RaceDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import rankserver.RankServer;

/** Races started from the main page through the menus: classic on track 1, challenge, and the gold race (track 3). */
public class RaceTest extends GameTest {
	/**
	 * Set by each test once its race starts; it stays null if a test fails before that point, and
	 * stopRace then skips the close.
	 */
	private RaceDriver race;

	@After
	public void stopRace() throws Exception {
		if (race != null) {
			race.close();
		}
	}

	/**
	 * These are the same preferences the game saves to, read back to check that progress reached
	 * storage and was not only held in memory.
	 */
	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", 0);
	}

	/**
	 * Counts the cars in the shared container that are AI-driven with mbIsDaoDan unset, so cars
	 * with that flag set are left out of the rival count; the classic race expects 7.
	 */
	private static int aiCars() {
		int n = 0;
		for (Car c : Car.sCarAiContainer.values()) {
			if (c.mbIsAi && !c.mbIsDaoDan) {
				n++;
			}
		}
		return n;
	}

	/** Races to the end dialog; if asked, the player puts up a new shield whenever the last one is gone. */
	private Dialog raceToEnd(boolean shields) throws Exception {
		String car = DataManager.getInstance().getCurrentUsedCarInfo().name;
		// Polls between frames for up to 80000 of the driver's time. A shield goes up only once
		// the race has started, while none is showing and the stock is above zero, so each tap
		// spends one item.
		assertTrue("no end dialog", race.runUntil(() -> {
			if (shields && !race.car().mbShowProtectCover && DataManager.getInstance().getNormalItemNum(DataManager.ITEM_PROTECT_NUM) > 0
					&& DataManager.getInstance().getGameStartState()) {
				race.tap(RaceDriver.SHIELD);
			}
			// The classic end dialog is recognised by the gainGoldTotal view it holds.
			return RaceDriver.dialogWith(R.id.gainGoldTotal) != null;
		}, 80000));
		Dialog end = RaceDriver.dialogWith(R.id.gainGoldTotal);
		System.out.println("classic race: track " + DataManager.getInstance().miNowChosedTrackId + ", car " + car
				+ ", time " + text(end, R.id.costTime) + ", "
				+ text(end, R.id.rank) + ", gold +" + text(end, R.id.gainGoldTotal));
		return end;
	}

	@Test
	public void classicRaceOnTrackOneIsWonAndUnlocksTrackTwo() throws Exception {
		// the faster car, with a shield kept up through the pack; the starter car loses this short loop
		RaceDriver.playerWithCar(3);
		// driver 1 at level 10: +6% on the rank reward and, shown as +10%, on the race's gold
		RaceDriver.player().putInt("lv_carPlayer1", 10).commit();
		race = RaceDriver.classic(1);
		DataManager game = DataManager.getInstance();
		long goldBefore = game.getGoldNum();
		long countdown = race.untilGo();
		// The time until go must cover the countdown, so the race cannot start early.
		assertTrue("countdown " + countdown, countdown >= 2900);
		assertEquals(7, aiCars());
		// Car 8's x is sampled before and after half a second of racing; a change shows the AI
		// drives before the player does anything.
		float aiX = Car.sCarAiContainer.get(8).mX;
		race.runFor(500);
		assertTrue("AI cars move", Car.sCarAiContainer.get(8).mX != aiX);

		Dialog end = raceToEnd(true);
		RaceDriver.screenshot(end, "race_classic_win");
		assertEquals("排名:1", text(end, R.id.rank));
		// Whole seconds of the recorded race time, which the dialog shows as 00:MM:SS; 75 s reads
		// 00:01:15.
		int secs = (int) (game.mlThisMathCostTime / 1000);
		assertTrue(secs > 10);
		assertEquals(String.format("00:%02d:%02d", secs / 60, secs % 60), text(end, R.id.costTime));
		assertEquals("排名奖励：3,000", text(end, R.id.gain1));
		assertEquals("+10%", text(end, R.id.carPlayerAdd2));
		long total = Long.parseLong(text(end, R.id.gainGoldTotal).replace(",", ""));
		// The total is the 3,000 rank reward raised 6% plus the race's gold raised 10%, truncated
		// to int; with 500 gold picked up that is 3180 + 550 = 3730.
		assertEquals((int) (3000 * 1.06f + game.miThisMathGainTotalGold * 1.1f), total);
		// The whole total is added to the player's gold, not only the rank reward.
		assertEquals(goldBefore + total, game.getGoldNum());
		// Winning track 1 raises the highest open track to 2, both in memory and in the saved
		// preferences.
		assertEquals(2, game.miTrackMax);
		assertEquals(2, saved().getInt("miTrackMax", 1));

		// 下一关: the race screen loads track 2, and its music replaces track 1's
		MediaPlayer music = MainActivity.mpBack;
		end.getWindow().findViewById(R.id.btRight).performClick();
		idle();
		assertFalse(end.isShowing());
		// Waits first for loading to start and then for it to end; waiting only for the end could
		// pass at once, before track 2 had begun to load.
		assertTrue(race.runUntil(() -> race.game.mGameView.mbLoadingRes, 1000));
		assertTrue(race.runUntil(() -> !race.game.mGameView.mbLoadingRes, 5000));
		assertEquals(2, game.getCurrenGameTrackInfo().Id);
		assertEquals(132 * 20, race.game.mGameView.mTrack.mCount);
		// END is the shadow state of a released MediaPlayer, so track 1's player was released
		// rather than left playing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void losingTheNewestTrackTwiceLendsATrialCarThatTheEndDialogOffersToSell() throws Exception {
		// the starter car has lost track 1 once before
		RaceDriver.playerWithCar(1);
		// Records one earlier failure with track 1 as the last track played; the loss below makes
		// it two, which is when a trial car is lent.
		RaceDriver.player().putInt("miLastPlayTrackId", 1).putInt("miCurrentTrackFailedTimes", 1)
				.putBoolean("mbShowChangeCarNewGuide", true).commit();
		race = RaceDriver.classic(1);
		DataManager game = DataManager.getInstance();
		assertFalse(game.mbIsTryCar);
		race.untilGo();
		Dialog end = raceToEnd(false);
		RaceDriver.screenshot(end, "race_classic_loss");
		// Any rank above 1 counts as the loss.
		assertTrue("rank " + game.miThisMathRank, game.miThisMathRank > 1);
		assertEquals(2, saved().getInt("miCurrentTrackFailedTimes", 0));
		// The loss also brings up an upgrade-car prompt over the end dialog, which is closed
		// before the end dialog's button is used.
		Dialog upgrade = RaceDriver.blueDialog("升级车辆");
		assertNotNull(upgrade);
		upgrade.getWindow().findViewById(R.id.closeBt).performClick();
		idle();

		// 重玩: the next start lends the trial car
		end.getWindow().findViewById(R.id.btRight).performClick();
		idle();
		// The trial flag and the car in use switch to car 3 at the restart, before the countdown.
		assertTrue(game.mbIsTryCar);
		assertEquals(3, game.getCurrentUsedCarInfo().id);
		race.untilGo();
		assertTrue(ShadowToast.showedToast("恭喜您可以试用保时捷911"));
		assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.try_car));
		assertEquals(298, race.car().getMaxSpeed());
		raceToEnd(false);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("购买赛车", shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("试用结束，购买此车需要288万金币"));
		// Finishing the trial race ends the trial and resets the saved failure count to 0.
		assertFalse(game.mbIsTryCar);
		assertEquals(0, saved().getInt("miCurrentTrackFailedTimes", -1));

		// 购买 leads to the car shop on that car, which is not granted
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The shop is started with the trial car's id as the buy_car_id extra, and the race screen
		// finishes.
		Intent shop = shadowOf(race.game).getNextStartedActivity();
		assertEquals(ActivityCarShop.class.getName(), shop.getComponent().getClassName());
		assertEquals(3, shop.getIntExtra("buy_car_id", 0));
		assertTrue(race.game.isFinishing());
		// Opening the shop grants nothing: car 3 stays unbought and car 1 is back in use.
		assertFalse(game.getCarInfoById(3).haveBuy);
		assertEquals(1, game.getCurrentUsedCarInfo().id);
	}

	@Test
	public void aNewPlayersFirstRaceShowsTheGuideTipsAndATapMovesThemOn() throws Exception {
		// just bought the first car; the menus walk guide steps 3 to 5
		RaceDriver.player().putBoolean("haveBuy_car1", true).putInt("miCurrentChosedCarId", 1)
				.putInt("miNewGuideIndex", DataManager.NEW_GUIDE_PLAY).commit();
		race = RaceDriver.classic(1);
		DataManager game = DataManager.getInstance();
		// Starting the race from the menus has already moved the guide on from NEW_GUIDE_PLAY to
		// NEW_GUIDE_SHACK_PHONE.
		assertEquals(DataManager.NEW_GUIDE_SHACK_PHONE, game.miNewGuideIndex);
		race.untilGo();
		// Each step from NEW_GUIDE_SHACK_PHONE to NEW_GUIDE_COVER shows a tip that pauses the
		// race. Tapping the tip hides it, advances the index by one in memory and in storage, and
		// resumes the race.
		for (int step = DataManager.NEW_GUIDE_SHACK_PHONE; step <= DataManager.NEW_GUIDE_COVER; step++) {
			assertTrue("tip " + step, race.runUntil(() -> race.tip() != null, 8000));
			assertEquals(step, game.miNewGuideIndex);
			assertTrue(game.getGamePauseState());
			race.tapTip();
			assertNull(race.tip());
			assertEquals(step + 1, game.miNewGuideIndex);
			assertEquals(step + 1, saved().getInt("miNewGuideIndex", 0));
			assertFalse(game.getGamePauseState());
		}
		// step 10 belongs to the gold race
		race.runFor(4500);
		assertNull(race.tip());
	}

	@Test
	public void backOrTheScreenGoingOffPausesTheRaceUntilResumedOrQuit() throws Exception {
		RaceDriver.playerWithCar(1);
		race = RaceDriver.classic(1);
		DataManager game = DataManager.getInstance();
		race.untilGo();
		race.runFor(1000);
		// Back is sent straight to the activity's onKeyDown, and one frame lets the game react
		// before the dialog is looked up.
		race.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		race.frame();
		Dialog pause = RaceDriver.blueDialog("提示");
		assertNotNull(pause);
		assertEquals("游戏暂停中是否退出比赛？", text(pause, R.id.content));
		assertTrue(game.getGamePauseState());
		// Sampled after a short run so the pause is in force; the car's position and the race
		// clock must then stay fixed for a further second.
		race.runFor(200);
		int pos = race.car().mPos;
		long time = game.getCostTime();
		race.runFor(1000);
		assertEquals(pos, race.car().mPos);
		assertEquals(time, game.getCostTime());

		// closing the dialog resumes
		pause.getWindow().findViewById(R.id.closeBt).performClick();
		idle();
		assertFalse(pause.isShowing());
		assertFalse(game.getGamePauseState());
		race.runFor(1000);
		assertTrue(race.car().mPos > pos);
		// The clock must gain more than 500 during the 1000 just run, which shows it counts again.
		assertTrue(game.getCostTime() > time + 500);

		// the screen going off also stops the activity: one pause dialog still
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		race.frame();
		race.game.onStop();
		pause = RaceDriver.blueDialog("提示");
		assertNotNull(pause);
		assertTrue(game.getGamePauseState());

		// 退出比赛 leaves the race
		assertEquals("退出比赛", text(pause, R.id.sureBt));
		pause.getWindow().findViewById(R.id.sureBt).performClick();
		idle();
		assertTrue(race.game.isFinishing());
		assertNull(RaceDriver.blueDialog("提示"));
		assertFalse(game.getGameStartState());
		// Quitting ends the race's tick thread, which gets up to a second to stop before the
		// check.
		race.game.mGameView.mTick.join(1000);
		assertFalse(race.game.mGameView.mTick.isAlive());
	}

	@Test
	public void inRaceButtonsUseOneItemEachAndSwitchTheSteering() throws Exception {
		RaceDriver.playerWithCar(1);
		race = RaceDriver.classic(1);
		DataManager game = DataManager.getInstance();
		race.untilGo();
		// Each item button spends one of the five items held and applies it at once: a 1.3 boost
		// factor, a launched rocket, or a shield with its sound.
		race.tap(RaceDriver.SPEED);
		assertEquals(4, game.getNormalItemNum(DataManager.ITEM_ADD_SPEED_NUM));
		assertEquals(1.3f, race.car().mfAddSpeed, 0);
		race.tap(RaceDriver.ROCKET);
		assertEquals(4, game.getNormalItemNum(DataManager.ITEM_ROCKER_NUM));
		assertEquals("a ninth car, the rocket, was launched", 10, Car.sCarNowId);
		race.tap(RaceDriver.SHIELD);
		assertEquals(4, game.getNormalItemNum(DataManager.ITEM_PROTECT_NUM));
		assertTrue(race.car().mbShowProtectCover);
		assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.game_use_cover));
		// Item counts are saved as they are used; rockets are the count checked here.
		assertEquals(4, saved().getInt("ITEM_ROCKER_NUM", 0));

		// tilt steering: the held tilt sets the steering value
		race.runFor(200);
		// With tilt steering on, the driver's held tilt gives a steering value of 12.
		assertEquals(12, race.game.sensorValue);
		// The mode switch is saved at once; false means button steering.
		race.tap(RaceDriver.CONTROL_MODE);
		assertFalse(game.getCurrentControlModel());
		assertFalse(saved().getBoolean("mbControlModelGravity", true));
		// button steering: the tilt no longer steers, a held turn button does
		race.runFor(300);
		// In button mode the value stays 0 with the tilt still held. It rises above 12 while the
		// right button is held and drops back to 0 on release.
		assertEquals(0, race.game.sensorValue);
		race.press(RaceDriver.TURN_RIGHT);
		race.runFor(300);
		assertTrue(race.game.sensorValue > 12);
		race.release(RaceDriver.TURN_RIGHT);
		assertEquals(0, race.game.sensorValue);
		// Switching back lets the held tilt steer again, at 12.
		race.tap(RaceDriver.CONTROL_MODE);
		assertTrue(game.getCurrentControlModel());
		race.runFor(200);
		assertEquals(12, race.game.sensorValue);
	}

	@Test
	public void challengeRaceHasNoAiScoresByTimeAndKeepsAndUploadsTheBest() throws Exception {
		// Empties the rank server so the top-20 entry checked at the end can only have come from
		// this race.
		RankServer.call("c=test&m=reset");
		RaceDriver.playerWithCar(1);
		// A saved best of 52,000, which this race's score replaces in the checks below.
		RaceDriver.player().putInt("miChanllengeMaxScore", 52000).commit();
		race = RaceDriver.challenge();
		DataManager game = DataManager.getInstance();
		assertEquals(DataManager.GAME_TYPE_CHALLENGE, game.mbCurrentGameType);
		race.untilGo();
		// Only the player's car is in the container: a challenge race has no rivals.
		assertEquals("the player's car alone", 1, Car.sCarAiContainer.size());
		assertTrue("no end dialog", race.runUntil(() -> RaceDriver.dialogWith(R.id.currentGrade) != null, 80000));
		Dialog end = RaceDriver.dialogWith(R.id.currentGrade);
		RaceDriver.screenshot(end, "race_challenge_end");
		System.out.println("challenge race: track " + game.miZbsTrackId + ", " + text(end, R.id.costTime) + ", "
				+ text(end, R.id.currentGrade) + ", " + text(end, R.id.bestGrade));

		// 30 s free, then 800 points a second
		int secs = (int) (game.mlThisMathCostTime / 1000);
		assertTrue(secs > 10);
		// The score starts at 100,000 and loses 800 for each whole second past 30; a 45 s race
		// scores 100000 - 15*800 = 88,000.
		int score = 100000 - Math.max(0, secs - 30) * 800;
		assertEquals(String.format("比赛用时：00:%02d:%02d", secs / 60, secs % 60), text(end, R.id.costTime));
		assertEquals("当前成绩：" + DataManager.addComma("" + score), text(end, R.id.currentGrade));
		// The dialog shows the best from before this race, while the stored best already holds the
		// new score.
		assertEquals("最好成绩：52,000", text(end, R.id.bestGrade));
		assertEquals(score, game.getMaxChallageScore());
		assertEquals(score, saved().getInt("miChanllengeMaxScore", 0));
		// The upload appears in the top-20 list as JSON with the player's uid, name and score;
		// waitFor allows time for it to arrive.
		String entry = "{\"uid\":\"" + game.mUid + "\",\"name\":\"" + game.mName + "\",\"score\":" + score + "}";
		assertTrue(waitFor(() -> RankServer.call("c=rank&m=top20").contains(entry)));
	}

	@Test
	public void goldRaceRunsOnItsClockGivesTheFirstAddTimeFreeAndCreditsTheGold() throws Exception {
		// tracks 1 and 2 won, so the gold race is open
		RaceDriver.playerWithCar(1);
		// A miTrackMax of 4 opens track 3, which starts as a gold race rather than a classic one.
		RaceDriver.player().putInt("miTrackMax", 4).commit();
		race = RaceDriver.classic(3);
		DataManager game = DataManager.getInstance();
		assertEquals(DataManager.GAME_TYPE_GOLD, game.mbCurrentGameType);
		long goldBefore = game.getGoldNum();
		race.untilGo();
		assertEquals("the player's car alone", 1, Car.sCarAiContainer.size());

		// at 9 s left a tip rings the add-time button and holds the race
		assertTrue(race.runUntil(() -> race.tip() != null, 40000));
		assertTrue(game.getGamePauseState());
		long left = game.getGoldRaceLeftTime();
		// The tip comes at or below 9 s left, with 1 ms of slack, and before 7 s.
		assertTrue("left " + left, left <= 9001 && left > 7000);
		race.tapTip();
		race.runFor(300);
		// Tapping the tip does not restart the clock: the time left is unchanged 300 later, until
		// the add-time button is pressed.
		assertEquals(left, game.getGoldRaceLeftTime());
		// the first press is free: 15 s more, no purchase
		race.tap(RaceDriver.SHIELD);
		assertFalse(game.getGamePauseState());
		assertTrue(game.getGoldRaceLeftTime() > left + 14000);
		assertTrue(saved().getBoolean("mbShowAddTimeGuide", false));
		assertNull(RaceDriver.blueDialog("提示"));
		// the next press offers paid time; unpaid, none is added
		race.tap(RaceDriver.SHIELD);
		// The second press opens a paid offer and holds the race. Its sure button, with no payment
		// made, resumes the clock without adding time.
		Dialog offer = RaceDriver.blueDialog("提示");
		assertNotNull(offer);
		assertTrue(game.getGamePauseState());
		long leftAtOffer = game.getGoldRaceLeftTime();
		offer.getWindow().findViewById(R.id.sureBt).performClick();
		idle();
		assertFalse(game.getGamePauseState());
		assertTrue(game.getGoldRaceLeftTime() <= leftAtOffer);

		// the magnet offer holds the race: Back leaves it up, its close button resumes
		race.tap(RaceDriver.ROCKET);
		Dialog magnet = RaceDriver.blueDialog("提示");
		assertTrue(text(magnet, R.id.content).contains("磁铁"));
		magnet.onBackPressed();
		assertTrue(magnet.isShowing());
		assertTrue(game.getGamePauseState());
		magnet.getWindow().findViewById(R.id.closeBt).performClick();
		idle();
		assertFalse(game.getGamePauseState());

		// the clock runs out
		assertTrue("no end dialog", race.runUntil(() -> RaceDriver.dialogWith(R.id.btGoOn) != null, 30000));
		Dialog end = RaceDriver.dialogWith(R.id.btGoOn);
		RaceDriver.screenshot(end, "race_gold_end");
		// The gold picked up during the race, which the end dialog shows with commas.
		int gold = game.miThisMathGainTotalGold;
		System.out.println("gold race: track 3, gold " + text(end, R.id.gainGold));
		assertTrue(gold > 0);
		assertEquals(DataManager.addComma("" + gold), text(end, R.id.gainGold));
		// A double-gold offer comes up over the end dialog; closing it declines, so the single
		// amount is what gets credited.
		Dialog doubleOffer = RaceDriver.blueDialog("系统提示");
		assertNotNull(doubleOffer);
		doubleOffer.getWindow().findViewById(R.id.closeBt).performClick();
		idle();
		// Leaving through btGuanKa credits the gold, records it as the track's best haul and
		// finishes the race screen.
		end.getWindow().findViewById(R.id.btGuanKa).performClick();
		idle();
		assertEquals(goldBefore + gold, game.getGoldNum());
		assertEquals(gold, game.getTrackById(3).maxGainGold);
		assertTrue(race.game.isFinishing());
	}
}
