package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The challenge screen: GO starts a race on a random track through driver choice. */
public class ChallengeScreenTest extends GameTest {
	@Test
	public void goStartsAChallengeRaceOnARandomClassicTrack() {
		// past the guide, car 1 in use, tracks 1-4 open (3 is the gold race)
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit()
				.putInt("miNewGuideIndex", 10).putInt("miNewGuideIndexWay2", 5)
				.putBoolean("mbGainFirstGold", true)
				.putBoolean("haveBuy_car1", true).putInt("miCurrentChosedCarId", 1)
				.putInt("miTrackMax", 4).commit();
		ActivityMain hub = toHub();
		click(hub, R.id.mode2);
		ActivityZbs zbs = follow(hub, ActivityZbs.class);
		click(zbs, R.id.btGo);
		ActivityCarPlayer drivers = follow(zbs, ActivityCarPlayer.class);
		click(drivers, R.id.startGame);
		assertEquals(MainActivity.class.getName(),
				shadowOf(drivers).getNextStartedActivity().getComponent().getClassName());
		DataManager dm = DataManager.getInstance();
		assertEquals(DataManager.GAME_TYPE_CHALLENGE, dm.mbCurrentGameType);
		assertTrue(dm.miZbsTrackId == 1 || dm.miZbsTrackId == 2);
		assertFalse(dm.getCurrenGameTrackInfo().IsGoldRace);
	}
}
