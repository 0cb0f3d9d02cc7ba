/*
 * Drives the hub (ActivityMain) the way a player reaches it, through the main page's Start game
 * button, with a fresh install reset before each test by GameTest. Each test reads the screen and
 * the "info" preferences to check one part of the hub. These parts are the welcome gift and the
 * car-shop guide a new player gets, the saved player and car the hub displays, and the race modes
 * refusing to open before any car is owned.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class HubTest extends MenuTest {
	@Test
	public void freshPlayerGetsTheWelcomeGoldAndIsGuidedToTheCarShop() throws Exception {
		ActivityController<ActivityMain> hub = hub();
		ActivityMain a = hub.get();
		Dialog gift = latestDialog();
		assertEquals("欢迎来到[3D极速传说]，赠送您30w金币，赶紧去解锁您的第一辆爱车吧！", dialogText(R.id.content));
		// The gift's close button is hidden, so the sure button is the only way to take the gift.
		assertEquals(View.INVISIBLE, gift.getWindow().findViewById(R.id.closeBt).getVisibility());
		// The gold is credited only when the gift is accepted, so the counter still reads 0 here.
		assertEquals("0", text(a, R.id.goldNum));

		clickInDialog(R.id.sureBt);
		assertFalse(gift.isShowing());
		assertEquals("300,000", text(a, R.id.goldNum));
		// The flag saved here is what keeps the gift from being offered again.
		assertEquals(300000L, saved().getLong("mlGoldNum", 0));
		assertTrue(saved().getBoolean("mbGainFirstGold", false));
		assertEquals("0", text(a, R.id.carTickNum));
		assertEquals(R.drawable.vip_flag_0, imageOf(a.findViewById(R.id.vipPic)));
		// The lock flag shows because no car has been bought yet.
		assertEquals(View.VISIBLE, a.findViewById(R.id.lockFlag).getVisibility());
		assertEquals("科迈罗", text(a, R.id.carName));

		assertTrue(a.mNewGuideDlg.isShowing());
		assertEquals("欢迎来到【3D极速传说】，先去车库选择你的赛车吧", guideText(a));
		assertSame(a.findViewById(R.id.btCarShop), tipTarget(a));

		// the gift is given once: the guide comes back with the focus, the gift does not
		hub.windowFocusChanged(false).windowFocusChanged(true);
		idle();
		assertSame(gift, latestDialog());
		assertTrue(a.mNewGuideDlg.isShowing());
	}

	@Test
	public void hubShowsTheSavedPlayerAndTheCarInUse() throws Exception {
		pastTheGuide().putLong("mlGoldNum", 1234567).putInt("miCarTickNum", 12).putInt("miCostMoneny", 20)
				.putBoolean("haveBuy_car3", true).putInt("miCurrentChosedCarId", 3)
				.putInt("startLv_car3", 2).putInt("wearDegree_car3", 120)
				.putInt("maTaskJinDu[0]", Const.NORMAL_TASK[0].iJinDuTotal).commit();
		ActivityMain a = hub().get();
		assertEquals("1,234,567", text(a, R.id.goldNum));
		assertEquals("12", text(a, R.id.carTickNum));
		assertEquals(R.drawable.vip_flag_3, imageOf(a.findViewById(R.id.vipPic)));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lockFlag).getVisibility());
		assertEquals("保时捷911", text(a, R.id.carName));
		assertEquals(R.drawable.c3, imageOf(a.findViewById(R.id.btCar)));
		// two stars: acceleration time x0.95 twice, top speed +10%, control x1.1 twice
		assertEquals("3.9", text(a, R.id.t1));
		assertEquals("327", text(a, R.id.t2));
		assertEquals("120", text(a, R.id.t3));
		assertEquals("19", text(a, R.id.t4));
		assertEquals(View.VISIBLE, a.findViewById(R.id.taskFlag).getVisibility());
		assertFalse(a.mNewGuideDlg.isShowing());
		// The saved mbGainFirstGold and guide indexes mean no gift or guide dialog opens at all.
		assertNull(latestDialog());
	}

	@Test
	public void racesWaitForTheFirstCar() throws Exception {
		ActivityController<ActivityMain> hub = hub();
		clickInDialog(R.id.sureBt);
		click(hub.get(), R.id.mode1);
		click(hub.get(), R.id.mode2);
		// Both mode buttons are tapped after the gift, and neither starts a screen; each only
		// shows the toast.
		assertNull(shadowOf(hub.get()).getNextStartedActivity());
		assertEquals("请先去车库逛逛，买辆车吧^^!", toast());
	}
}
