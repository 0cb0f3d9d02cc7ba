package com.bn.gogogo;

import static com.bn.gogogo.RaceDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rankserver.RankServer;

/** A challenge race, started from the hub's challenge screen. */
public class ChallengeRaceTest extends GameTest {
	private RaceDriver race;

	@After
	public void stopRace() throws Exception {
		if (race != null) {
			race.close();
		}
	}

	@Test
	public void challengeRaceHasNoAiScoresByTimeAndKeepsAndUploadsTheBest() throws Exception {
		RankServer.call("c=test&m=reset");
		RaceDriver.playerWithCar(1);
		RaceDriver.player().putInt("miChanllengeMaxScore", 52000).commit();
		race = RaceDriver.challenge();
		DataManager game = DataManager.getInstance();
		assertEquals(DataManager.GAME_TYPE_CHALLENGE, game.mbCurrentGameType);
		race.untilGo();
		assertEquals("the player's car alone", 1, Car.sCarAiContainer.size());
		assertTrue("no end dialog", race.runUntil(() -> RaceDriver.dialogWith(R.id.currentGrade) != null, 80000));
		Dialog end = RaceDriver.dialogWith(R.id.currentGrade);
		RaceDriver.screenshot(end, "race_challenge_end");
		System.out.println("challenge race: track " + game.miZbsTrackId + ", " + text(end, R.id.costTime) + ", "
				+ text(end, R.id.currentGrade) + ", " + text(end, R.id.bestGrade));

		// 30 s free, then 800 points a second
		int secs = (int) (game.mlThisMathCostTime / 1000);
		assertTrue(secs > 10);
		int score = 100000 - Math.max(0, secs - 30) * 800;
		assertEquals(String.format("比赛用时：00:%02d:%02d", secs / 60, secs % 60), text(end, R.id.costTime));
		assertEquals("当前成绩：" + DataManager.addComma("" + score), text(end, R.id.currentGrade));
		assertEquals("最好成绩：52,000", text(end, R.id.bestGrade));
		assertEquals(score, game.getMaxChallageScore());
		assertEquals(score, RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).getInt("miChanllengeMaxScore", 0));
		String entry = "{\"uid\":\"" + game.mUid + "\",\"name\":\"" + game.mName + "\",\"score\":" + score + "}";
		assertTrue(waitFor(() -> RankServer.call("c=rank&m=top20").contains(entry)));
	}
}
