package com.bn.gogogo;

import static com.bn.gogogo.RaceDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The gold race (track 3), started from the classic track list. */
public class GoldRaceTest extends GameTest {
	private RaceDriver race;

	@After
	public void stopRace() throws Exception {
		if (race != null) {
			race.close();
		}
	}

	@Test
	public void goldRaceRunsOnItsClockGivesTheFirstAddTimeFreeAndCreditsTheGold() throws Exception {
		// tracks 1 and 2 won, so the gold race is open
		RaceDriver.playerWithCar(1);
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
		assertTrue("left " + left, left <= 9001 && left > 7000);
		race.tapTip();
		race.runFor(300);
		assertEquals(left, game.getGoldRaceLeftTime());
		// the first press is free: 15 s more, no purchase
		race.tap(RaceDriver.SHIELD);
		assertFalse(game.getGamePauseState());
		assertTrue(game.getGoldRaceLeftTime() > left + 14000);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).getBoolean("mbShowAddTimeGuide", false));
		assertNull(RaceDriver.blueDialog("提示"));
		// the next press offers paid time; unpaid, none is added
		race.tap(RaceDriver.SHIELD);
		Dialog offer = RaceDriver.blueDialog("提示");
		assertNotNull(offer);
		assertTrue(game.getGamePauseState());
		long leftAtOffer = game.getGoldRaceLeftTime();
		offer.getWindow().findViewById(R.id.sureBt).performClick();
		idle();
		assertFalse(game.getGamePauseState());
		assertTrue(game.getGoldRaceLeftTime() <= leftAtOffer);

		// the clock runs out
		assertTrue("no end dialog", race.runUntil(() -> RaceDriver.dialogWith(R.id.btGoOn) != null, 30000));
		Dialog end = RaceDriver.dialogWith(R.id.btGoOn);
		RaceDriver.screenshot(end, "race_gold_end");
		int gold = game.miThisMathGainTotalGold;
		System.out.println("gold race: track 3, gold " + text(end, R.id.gainGold));
		assertTrue(gold > 0);
		assertEquals(DataManager.addComma("" + gold), text(end, R.id.gainGold));
		Dialog doubleOffer = RaceDriver.blueDialog("系统提示");
		assertNotNull(doubleOffer);
		doubleOffer.getWindow().findViewById(R.id.closeBt).performClick();
		idle();
		end.getWindow().findViewById(R.id.btGuanKa).performClick();
		idle();
		assertEquals(goldBefore + gold, game.getGoldNum());
		assertEquals(gold, game.getTrackById(3).maxGainGold);
		assertTrue(race.game.isFinishing());
	}
}
