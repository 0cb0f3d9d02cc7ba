/*
 * Exercises the my-info dialog opened from the hub against the rank server that GameTest starts
 * for every test. The two static helpers query that server directly, so the tests can compare its
 * records with what the dialog and the saved preferences show. The first test checks the dialog's
 * fields, the name filtering and the score resubmission after a rename. The second walks the
 * second new-player guide from naming through the challenge to the drivers screen.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import rankserver.RankServer;

public class MyInfoTest extends MenuTest {
	static int serverRank(String uid) throws Exception {
		// Returns the numeric "data" field of the server's rank answer for that uid.
		return new JSONObject(RankServer.call("c=rank&m=get_rank&uid=" + uid)).getInt("data");
	}

	/**
	 * Scans the top-20 list for an entry with both the uid and the score, so a match is the
	 * resubmitted entry; returns null if there is none.
	 */
	static String serverNameWithScore(String uid, int score) throws Exception {
		JSONArray top = new JSONObject(RankServer.call("c=rank&m=top20")).getJSONArray("data");
		for (int i = 0; i < top.length(); i++) {
			JSONObject o = top.getJSONObject(i);
			if (o.getString("uid").equals(uid) && o.getInt("score") == score) {
				return o.getString("name");
			}
		}
		return null;
	}

	@Test
	public void myInfoShowsThePlayerAndRenamingResubmitsTheScore() throws Exception {
		pastTheGuide().putInt("miChanllengeMaxScore", 12345).putString("mName", "车神").commit();
		ActivityMain a = hub().get();
		final DataManager dm = DataManager.getInstance();
		click(a, R.id.btMyInfo);
		assertEquals("用户ID:" + dm.mUid, dialogText(R.id.myid));
		assertEquals("车神", dialogText(R.id.my_name));
		assertEquals("名次:" + dm.miZbsRank, dialogText(R.id.my_mingci));
		// The saved challenge maximum 12345 is shown with comma grouping.
		assertEquals("积分:12,345", dialogText(R.id.my_jifen));

		EditText name = (EditText) latestDialog().getWindow().findViewById(R.id.my_name);
		// the name field takes the theme's text colour, dark on its light field, as the redeem-code field does
		assertEquals(new EditText(name.getContext()).getCurrentTextColor(), name.getCurrentTextColor());
		assertNotEquals(Color.WHITE, name.getCurrentTextColor());
		name.setText("   ");
		clickInDialog(R.id.my_submit);
		// A name of only spaces is not submitted, so the saved name keeps its old value.
		assertEquals("车神", saved().getString("mName", ""));

		name.setText("傻瓜车神笨蛋");
		clickInDialog(R.id.my_submit);
		// Both filtered words are each replaced by a single asterisk: "傻瓜车神笨蛋" becomes "*车神*", and
		// the field is rewritten to match.
		assertEquals("*车神*", name.getText().toString());
		assertEquals("已提交", toast());
		assertEquals("*车神*", saved().getString("mName", ""));
		// The server call answers off the main thread, so waitFor polls the looper up to 200
		// times, 25 ms apart.
		assertTrue(waitFor(() -> "*车神*".equals(serverNameWithScore(dm.mUid, 12345))));
		// the server's answer is followed by a rank query, and the dialog shows the new place
		assertTrue(waitFor(() -> dm.miZbsRank == serverRank(dm.mUid)));
		clickInDialog(R.id.l_alert_dialog_button_right);
		// Reopening the dialog shows that the updated rank stays in DataManager.
		click(a, R.id.btMyInfo);
		assertEquals("名次:" + serverRank(dm.mUid), dialogText(R.id.my_mingci));
	}

	@Test
	public void theNameGuideLeadsThroughMyInfoToTheChallengeAndTheDrivers() throws Exception {
		// The guide is placed at its change-name step, and the gift is marked as taken so no gift
		// dialog gets in the way.
		saved().edit().putInt("miNewGuideIndex", 10).putInt("miNewGuideIndexWay2", DataManager.NEW_GUIDE_WAY2_CHANGE_NAME)
				.putBoolean("mbGainFirstGold", true).commit();
		ActivityController<ActivityMain> hub = hub();
		ActivityMain a = hub.get();
		assertEquals("凭借你高超的车技，你一定会展露头角的，那么先来取一个好听的名字吧！", guideText(a));
		assertSame(a.findViewById(R.id.headIconContainer), tipTarget(a));

		click(a, R.id.btMyInfo);
		// Opening My info moves the guide on and hides its tip.
		assertEquals(DataManager.NEW_GUIDE_WAY2_CLOSE_CN_DLG, saved().getInt("miNewGuideIndexWay2", 0));
		assertFalse(a.mNewGuideDlg.isShowing());
		Dialog info = latestDialog();
		clickInDialog(R.id.l_alert_dialog_button_right);
		assertFalse(info.isShowing());
		assertEquals(DataManager.NEW_GUIDE_WAY2_ZBS, saved().getInt("miNewGuideIndexWay2", 0));

		// The next step appears only when the hub regains focus.
		hub.windowFocusChanged(true);
		idle();
		assertEquals("来争霸赛露一手，刚刚才取好的名字，赶紧让它上排行榜吧！", guideText(a));
		assertSame(a.findViewById(R.id.mode2), tipTarget(a));
		click(a, R.id.mode2);
		assertEquals(ActivityZbs.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(DataManager.NEW_GUIDE_WAY2_CAR_PLAYER, saved().getInt("miNewGuideIndexWay2", 0));

		// Pausing and resuming the hub acts as a return from the challenge screen, and that return
		// brings the next tip.
		hub.pause().resume().windowFocusChanged(true);
		idle();
		assertEquals("一个顶尖车手可以帮助你完美操控你的爱车，赶紧来培养你的车手吧！", guideText(a));
		assertSame(a.findViewById(R.id.btCarPlayer), tipTarget(a));
		click(a, R.id.btCarPlayer);
		assertEquals(ActivityCarPlayer.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// 5 is the same value pastTheGuide saves for a player who is done with this guide.
		assertEquals(5, saved().getInt("miNewGuideIndexWay2", 0));
		assertFalse(a.mNewGuideDlg.isShowing());
	}
}
