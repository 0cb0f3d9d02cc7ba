/*
 * Robolectric tests for classic mode's track list. A first tap on a row selects that track and
 * shows its details, and a tap on the track already selected starts the drivers screen. The tests
 * also check the locks, the gold race cooldown and its ticket offer, the unlock-all purchase, and
 * the refusal when the car is worn out. Player state is committed to the "info" preferences before
 * the screen opens.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;

/** Classic mode: the track list from race_config.xml, locks, details, gold race, unlock-all. */
public class ClassicTest extends MenuTest {
	/** A player past the new-player guide, with car 1 in use. */
	private static SharedPreferences.Editor player() {
		// Returned uncommitted so each test can chain more keys before it commits.
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit()
				.putInt("miNewGuideIndex", 10).putInt("miNewGuideIndexWay2", 5)
				.putBoolean("mbGainFirstGold", true)
				.putBoolean("haveBuy_car1", true).putInt("miCurrentChosedCarId", 1);
	}

	private static ActivityClassic toClassic() {
		ActivityMain hub = toHub();
		click(hub, R.id.mode1);
		return follow(hub, ActivityClassic.class);
	}

	private static View row(ActivityClassic classic, int trackId) {
		// Rows are children of listLinearLayout in track order, so track 1 is child 0.
		return ((LinearLayout) classic.findViewById(R.id.listLinearLayout)).getChildAt(trackId - 1);
	}

	private static void tap(ActivityClassic classic, int trackId) {
		row(classic, trackId).performClick();
		idle();
	}

	private static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	private static String text(ActivityClassic classic, int id) {
		return ((TextView) classic.findViewById(id)).getText().toString();
	}

	@Test
	public void tracksListedWithLocksAndARaceStartsThroughDriverChoice() {
		player().commit();
		ActivityClassic classic = toClassic();
		String[] names = {"1.晴空赛道", "2.黄昏隧道", "3.金币大道", "4.雪原折道"};
		// With miTrackMax unset, only track 1 is open.
		assertEquals(4, ((LinearLayout) classic.findViewById(R.id.listLinearLayout)).getChildCount());
		for (int id = 1; id <= 4; id++) {
			assertEquals(names[id - 1], ((TextView) row(classic, id).findViewById(R.id.name)).getText().toString());
			assertEquals(id > 1, shown(row(classic, id).findViewById(R.id.lock)));
		}
		// track 1 is chosen when the screen opens: a tap on it starts the race
		tap(classic, 1);
		ActivityCarPlayer drivers = follow(classic, ActivityCarPlayer.class);
		assertTrue(drivers.getIntent().getBooleanExtra("bEnterGame", false));
		click(drivers, R.id.startGame);
		assertEquals(MainActivity.class.getName(),
				shadowOf(drivers).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, DataManager.getInstance().miNowChosedTrackId);
		assertEquals(DataManager.GAME_TYPE_CLASSIC, DataManager.getInstance().mbCurrentGameType);
	}

	@Test
	public void aFirstTapShowsTheTracksDetails() {
		// All four tracks are opened, and 125,000 ms is the best time for track 2, which shows as
		// 02:05 (125 s is 2 min 5 s).
		player().putInt("miTrackMax", 4).putInt("minCostTime2", 125000).commit();
		ActivityClassic classic = toClassic();
		tap(classic, 2);
		assertNull(shadowOf(classic).getNextStartedActivity());
		assertTrue(shown(row(classic, 2).findViewById(R.id.flag)));
		assertTrue(shown(classic.findViewById(R.id.normal)));
		assertEquals("赛道中段穿过隧道，出口后连续弯道。", text(classic, R.id.content));
		assertEquals("奖金：4000", text(classic, R.id.gain1));
		assertEquals("最好成绩：02:05", text(classic, R.id.bestTime));
		// Track 3 is the gold race: its panel and countdown replace the normal details.
		tap(classic, 3);
		assertTrue(shown(classic.findViewById(R.id.gold)));
		assertTrue(shown(classic.findViewById(R.id.leftTime)));
		assertTrue(!shown(classic.findViewById(R.id.normal)));
	}

	@Test
	public void aGoldRaceCoolingDownOffersATicketThatUnpaidGrantsNothing() throws Exception {
		// The last play an hour ago leaves 5 h - 1 h = 4 h of cooldown.
		long lastPlay = System.currentTimeMillis() - 3600000L;
		player().putInt("miTrackMax", 4).putLong("mlLastPlayTime_3", lastPlay).commit();
		ActivityController<ActivityClassic> screen = open(hub(), R.id.mode1);
		ActivityClassic classic = screen.get();
		tap(classic, 3);
		// Moving the looper clock on by a second lets the screen's posted countdown update the
		// text, so it reads 03:59:xx.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// 5 hours' cooldown, entered an hour ago
		assertTrue(text(classic, R.id.leftTime).startsWith("03:59:"));
		tap(classic, 3);
		assertNull(shadowOf(classic).getNextStartedActivity());
		assertTrue(((TextView) latestDialog().findViewById(R.id.content)).getText().toString().contains("黄金赛道"));
		clickInDialog(R.id.sureBt);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// The unpaid ticket leaves the track's last play time untouched.
		assertEquals(lastPlay, DataManager.getInstance().getTrackById(3).mlLastPlayTime);
		// back leaves the screen, and its countdown ends with it
		click(classic, R.id.backBt);
		assertTrue(classic.isFinishing());
		// The lifecycle is driven to destroy, after which the countdown runnable must no longer be
		// pending on the handler.
		screen.pause().stop().destroy();
		assertFalse(classic.handler.hasCallbacks(classic.runnable));
	}

	@Test
	public void aFreeGoldRaceStartsAndTheCooldownBegins() {
		player().putInt("miTrackMax", 4).commit();
		ActivityClassic classic = toClassic();
		// With no last play time, the gold race is free: the first tap selects it and the second
		// starts it.
		tap(classic, 3);
		tap(classic, 3);
		ActivityCarPlayer drivers = follow(classic, ActivityCarPlayer.class);
		click(drivers, R.id.startGame);
		assertEquals(MainActivity.class.getName(),
				shadowOf(drivers).getNextStartedActivity().getComponent().getClassName());
		assertEquals(DataManager.GAME_TYPE_GOLD, DataManager.getInstance().mbCurrentGameType);
		assertEquals(3, DataManager.getInstance().miNowChosedTrackId);
		long left = DataManager.getInstance().getGoldRaceFreeTime(3);
		// The cooldown starts when the race is entered, so the time left lies within a minute of 5
		// hours, allowing for the test's own running time.
		assertTrue(left > 5 * 3600000L - 60000 && left <= 5 * 3600000L);
	}

	@Test
	public void aLockedTrackOffersUnlockAllWhichUnpaidGrantsNothing() {
		player().commit();
		ActivityClassic classic = toClassic();
		// The second tap on locked track 2 offers unlock-all as a standard AlertDialog.
		tap(classic, 2);
		tap(classic, 2);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("全部关卡解锁", shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Unpaid: miTrackMax stays 1, the lock stays, and no screen is started.
		assertEquals(1, DataManager.getInstance().miTrackMax);
		assertTrue(shown(row(classic, 2).findViewById(R.id.lock)));
		assertNull(shadowOf(classic).getNextStartedActivity());
	}

	@Test
	public void unlockAllPaidOpensEveryTrack() {
		player().commit();
		ActivityClassic classic = toClassic();
		// Once paid, unlock-all raises miTrackMax to 4, and track 4, which is already selected,
		// starts the drivers screen on one more tap.
		Billing.paid = true;
		tap(classic, 4);
		tap(classic, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(4, DataManager.getInstance().miTrackMax);
		for (int id = 2; id <= 4; id++) {
			assertTrue(!shown(row(classic, id).findViewById(R.id.lock)));
		}
		tap(classic, 4);
		follow(classic, ActivityCarPlayer.class);
	}

	@Test
	public void aWornOutCarStartsNoRace() {
		// A wear of 500 counts as scrapped, so the tap on the selected track 1 starts nothing and
		// shows a toast instead.
		player().putInt("wearDegree_car1", 500).commit();
		ActivityClassic classic = toClassic();
		tap(classic, 1);
		assertNull(shadowOf(classic).getNextStartedActivity());
		assertEquals("此车已经报废了，请重新购买获取换成其他已购买车辆^^!", ShadowToast.getTextOfLatestToast());
	}
}
