/*
 * Exercises the game's requests to the rank server by going through the real screens and then
 * reading the server's lists with RankServer.call. Setup resets the server, adds a rival scoring
 * 500 and saves a player with a best of 300 who is past the guide, so the player's rank is
 * expected to be 2. Checks poll with waitFor because the game's requests finish some time after
 * the click or start that triggers them.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import billing.Billing;
import rankserver.RankServer;

/** The game's traffic with the rank/update server: score upload, rank, top 20, purchase log, update check. */
public class RankServerTest extends GameTest {
	/**
	 * A fixed uid saved for the player, so server entries can be matched exactly.
	 */
	private static final String UID = "test-player-1";

	/** A clean server holding one rival above the player, and a player past the guide with a best score of 300. */
	@Before
	public void playerAndRival() throws Exception {
		RankServer.call("c=test&m=reset");
		RankServer.call("c=rank&m=update_score&uid=rival-0001&name=Rival&score=500");
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit();
		e.putString("mUid", UID).putString("mName", "Player").putInt("miChanllengeMaxScore", 300);
		// The guide indexes and the first-gold flag mark the guide as done, so the menus open
		// without guide steps.
		e.putInt("miNewGuideIndex", 10).putInt("miNewGuideIndexWay2", 5).putBoolean("mbGainFirstGold", true);
		e.commit();
	}

	@Test
	public void startUploadsTheScoreAndReadsTheRankBack() throws Exception {
		start(ActivityMainPage.class);
		// Rank 2 comes back once the score of 300 is uploaded beneath the rival's 500.
		assertTrue(waitFor(() -> DataManager.getInstance().miZbsRank == 2));
		assertTrue(RankServer.call("c=rank&m=top20").contains("{\"uid\":\"" + UID + "\",\"name\":\"Player\",\"score\":300}"));
	}

	@Test
	public void challengeRankButtonShowsTopTwentyWithThePlayerInGreen() throws Exception {
		ActivityMainPage page = start(ActivityMainPage.class);
		assertTrue(waitFor(() -> DataManager.getInstance().miZbsRank == 2));
		click(page, R.id.btStartGame);
		ActivityMain hub = follow(page, ActivityMain.class);
		click(hub, R.id.mode2);
		ActivityZbs zbs = follow(hub, ActivityZbs.class);
		click(zbs, R.id.btRank);
		assertTrue(waitFor(() -> latestDialog().findViewById(R.id.list) != null));
		ListView list = (ListView) latestDialog().findViewById(R.id.list);
		// Measured and laid out by hand so the ListView builds its rows; without a layout pass
		// getChildAt finds no children.
		list.measure(0, 0);
		list.layout(0, 0, 640, 2000);
		TextView rival = (TextView) list.getChildAt(0).findViewById(R.id.name);
		TextView me = (TextView) list.getChildAt(1).findViewById(R.id.name);
		assertEquals("Rival", rival.getText().toString());
		assertEquals("Player", me.getText().toString());
		assertEquals("第2名", ((TextView) list.getChildAt(1).findViewById(R.id.rank)).getText().toString());
		// The player's row uses #00ee00 and the rival's row #FFD46E.
		assertEquals(Color.parseColor("#00ee00"), me.getCurrentTextColor());
		assertEquals(Color.parseColor("#FFD46E"), rival.getCurrentTextColor());
	}

	@Test
	public void renameResubmitsTheBestScoreUnderTheNewName() throws Exception {
		ActivityMain hub = toHub();
		click(hub, R.id.btMyInfo);
		((EditText) latestDialog().findViewById(R.id.my_name)).setText("Speedy");
		// Submitting a new name re-sends the stored best of 300 under that name, keyed by the same
		// uid.
		clickInDialog(R.id.my_submit);
		assertTrue(waitFor(() -> RankServer.call("c=rank&m=top20")
				.contains("{\"uid\":\"" + UID + "\",\"name\":\"Speedy\",\"score\":300}")));
	}

	@Test
	public void onlyAPaidPurchaseIsLogged() throws Exception {
		ActivityMain hub = toHub();
		click(hub, R.id.btChongZhi);
		ActivityShop shop = follow(hub, ActivityShop.class);
		click(shop, R.id.bt5);
		// The first buy3 click runs unpaid; only the second one, after Billing.paid is set, may be
		// logged, so the list must hold exactly one entry.
		clickInDialog(R.id.buy3);
		Billing.paid = true;
		clickInDialog(R.id.buy3);
		assertTrue(waitFor(() -> RankServer.call("c=userlog&m=list").contains("uid")));
		assertEquals("{\"code\":0,\"data\":[{\"uid\":\"" + UID + "\",\"tag\":\"2.0\"}]}", RankServer.call("c=userlog&m=list"));
	}

	@Test
	public void updateIsOfferedWhenTheServerHasANewerVersion() throws Exception {
		RankServer.setVersion(2);
		start(ActivityMainPage.class);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("发现新版本 1.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void noUpdateIsOfferedWhenTheVersionIsCurrent() throws Exception {
		start(ActivityMainPage.class);
		// Joins the update-check thread so its answer is in before the check; idle then runs
		// anything it posted to the main looper.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("UpdateHelper")) {
				t.join();
			}
		}
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
