/*
 * Robolectric tests for the drivers screen. Each test commits player state to the "info"
 * preferences before any screen opens, reaches the screen from the hub or through classic mode,
 * clicks screen and dialog buttons, and then checks DataManager, the visible views, the latest
 * toast and the saved preferences. The tests cover recruiting with tickets, a shortage of tickets,
 * levelling up for gold, the level cap, hiring, and the enter-game mode that leads to the race.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The drivers screen, from the hub's driver button and in enter-game mode. */
public class CarPlayerTest extends GameTest {
	/**
	 * Returns an uncommitted editor; the tests commit it before opening a screen, and the screens
	 * start from those values.
	 */
	private static SharedPreferences.Editor player() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit();
	}

	/**
	 * follow returns the ActivityCarPlayer that the hub's driver button started.
	 */
	private static ActivityCarPlayer toDrivers() {
		ActivityMain hub = toHub();
		click(hub, R.id.btCarPlayer);
		return follow(hub, ActivityCarPlayer.class);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void fourDriversAndTheirDetails() {
		ActivityCarPlayer drivers = toDrivers();
		View screen = drivers.getWindow().getDecorView();
		int[] titles = {R.id.title1, R.id.title2, R.id.title3, R.id.title4};
		int[] locks = {R.id.lock1, R.id.lock2, R.id.lock3, R.id.lock4};
		// Only driver 1 is open to a new player, so every later driver shows its lock.
		for (int i = 0; i < 4; i++) {
			assertEquals(Const.CarPlayersName[i], text(screen, titles[i]));
			assertEquals(i > 0, shown(screen, locks[i]));
		}
		assertTrue(shown(screen, R.id.flag_chose1));
		assertFalse(shown(screen, R.id.startGame));
		// Driver 3's details start at level 0, with the 48-ticket price and no hire button.
		click(drivers, R.id.bt3);
		View details = latestDialog().getWindow().getDecorView();
		assertEquals("0", text(details, R.id.lv));
		// not yet recruited: the price is in tickets
		assertEquals("48", text(details, R.id.jg));
		assertFalse(shown(details, R.id.btRenYong));
	}

	@Test
	public void recruitingTakesTheTickets() {
		// Exactly enough tickets: driver 2 costs 12, so the count afterwards is 12 - 12 = 0.
		player().putInt("miCarTickNum", 12).commit();
		ActivityCarPlayer drivers = toDrivers();
		click(drivers, R.id.btDown2);
		clickInDialog(R.id.l_alert_dialog_button_right);
		assertTrue(DataManager.getInstance().getCarPlayerById(2).haveBuy);
		assertEquals(0, DataManager.getInstance().getCarTickNum());
		assertFalse(shown(drivers.getWindow().getDecorView(), R.id.lock2));
		// recruited: the button now levels up for gold, and the driver may be hired
		View details = latestDialog().getWindow().getDecorView();
		assertEquals("5000", text(details, R.id.jg));
		assertTrue(shown(details, R.id.btRenYong));
	}

	@Test
	public void recruitingShortOfTicketsOffersThemAndGrantsNothingUnpaid() {
		// One ticket short of 12: confirming opens a second dialog offering tickets, and the
		// unpaid offer leaves both the driver and the count unchanged.
		player().putInt("miCarTickNum", 11).commit();
		ActivityCarPlayer drivers = toDrivers();
		click(drivers, R.id.bt2);
		Dialog details = latestDialog();
		clickInDialog(R.id.l_alert_dialog_button_right);
		// A different latest dialog shows that the offer opened on top of the details.
		assertNotSame(details, latestDialog());
		assertTrue(((TextView) latestDialog().findViewById(R.id.content)).getText().toString().contains("需要[12]个"));
		clickInDialog(R.id.sureBt);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(DataManager.getInstance().getCarPlayerById(2).haveBuy);
		assertEquals(11, DataManager.getInstance().getCarTickNum());
	}

	@Test
	public void levelUpCosts5000Gold() {
		// 9000 gold pays for one level-up at 5000 and leaves 4000, which is too little for the
		// second try.
		player().putLong("mlGoldNum", 9000).commit();
		ActivityCarPlayer drivers = toDrivers();
		click(drivers, R.id.bt1);
		clickInDialog(R.id.l_alert_dialog_button_right);
		assertEquals(1, DataManager.getInstance().getCarPlayerById(1).lv);
		assertEquals(4000, DataManager.getInstance().getGoldNum());
		assertEquals("1", text(latestDialog().getWindow().getDecorView(), R.id.lv));
		assertEquals("Lv.1", text(drivers.getWindow().getDecorView(), R.id.lv1));
		clickInDialog(R.id.l_alert_dialog_button_right);
		assertEquals("金币不足！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DataManager.getInstance().getCarPlayerById(1).lv);
		assertEquals(4000, DataManager.getInstance().getGoldNum());
	}

	@Test
	public void levelUpStopsAtTheDriversTopLevel() {
		// Driver 1 already stands at its cap, which the check below pins at 20; the refusal keeps
		// both the level and the gold.
		player().putLong("mlGoldNum", 9000).putInt("lv_carPlayer1", Const.CarPlayersMaxLv[0]).commit();
		ActivityCarPlayer drivers = toDrivers();
		click(drivers, R.id.bt1);
		clickInDialog(R.id.l_alert_dialog_button_right);
		assertEquals("已到最高等级！", ShadowToast.getTextOfLatestToast());
		assertEquals(20, DataManager.getInstance().getCarPlayerById(1).lv);
		assertEquals(9000, DataManager.getInstance().getGoldNum());
	}

	@Test
	public void hiringMakesARecruitedDriverTheCurrentOne() {
		// Driver 3 counts as recruited, so its details show the hire button.
		player().putBoolean("haveBuy_carPlayer3", true).commit();
		ActivityCarPlayer drivers = toDrivers();
		click(drivers, R.id.bt3);
		clickInDialog(R.id.btRenYong);
		assertEquals(3, DataManager.getInstance().miCurrentChosedCarPlayerId);
		assertFalse(shown(latestDialog().getWindow().getDecorView(), R.id.btRenYong));
		View screen = drivers.getWindow().getDecorView();
		assertTrue(shown(screen, R.id.flag_chose3));
		assertFalse(shown(screen, R.id.flag_chose1));
		// Hiring also writes the chosen driver to the preferences.
		assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("info", 0)
				.getInt("miCurrentChosedCarPlayerId", 0));
	}

	@Test
	public void enterGameModePicksARecruitedDriverAndStartsTheRace() {
		// past the guide, with car 1 and driver 2; classic mode, track 1
		player().putInt("miNewGuideIndex", 10).putInt("miNewGuideIndexWay2", 5)
				.putBoolean("haveBuy_car1", true).putInt("miCurrentChosedCarId", 1)
				.putBoolean("haveBuy_carPlayer2", true).commit();
		ActivityMain hub = toHub();
		click(hub, R.id.mode1);
		ActivityClassic classic = follow(hub, ActivityClassic.class);
		// Coming from classic mode opens the drivers screen in enter-game mode: startGame is shown
		// and the level-up buttons are hidden.
		click(classic, R.id.btStatGame);
		ActivityCarPlayer drivers = follow(classic, ActivityCarPlayer.class);
		View screen = drivers.getWindow().getDecorView();
		assertTrue(shown(screen, R.id.startGame));
		assertFalse(shown(screen, R.id.btDown1));
		// Driver 4 is not recruited, so the choice is refused and driver 1 stays current.
		click(drivers, R.id.bt4);
		assertEquals("选择失败，赛车手未解锁。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DataManager.getInstance().miCurrentChosedCarPlayerId);
		click(drivers, R.id.bt2);
		assertEquals("选择赛车手成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(screen, R.id.flag_chose2));
		// startGame launches MainActivity and finishes the drivers screen; the chosen driver, the
		// game type and the track are then read back from DataManager.
		click(drivers, R.id.startGame);
		Intent race = shadowOf(drivers).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), race.getComponent().getClassName());
		assertTrue(drivers.isFinishing());
		assertEquals(2, DataManager.getInstance().miCurrentChosedCarPlayerId);
		assertEquals(DataManager.GAME_TYPE_CLASSIC, DataManager.getInstance().mbCurrentGameType);
		assertEquals(1, DataManager.getInstance().miNowChosedTrackId);
	}
}
