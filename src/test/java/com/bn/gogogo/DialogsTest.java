/*
 * Robolectric tests for three menu dialogs. The daily sign-in offer appears when the main page
 * gains window focus, and its streak and gold depend on the seeded mlLastSignTime and
 * miHadSignDays. The VIP dialog moves between level pages and sells levels through Billing.paid.
 * The redeem dialog takes a code and logs it.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import billing.Billing;

public class DialogsTest extends MenuTest {
	/**
	 * The L suffix makes DAY a long, so 3 * DAY and the subtractions from currentTimeMillis stay
	 * in long arithmetic.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	/** A player past the new-player guide, who last signed in at lastSign after a streak of days. */
	static void signedIn(long lastSign, int days) {
		pastTheGuide().putLong("mlLastSignTime", lastSign).putInt("miHadSignDays", days).commit();
	}

	static ActivityController<ActivityMainPage> focusedMainPage() {
		// Gaining window focus is what brings up the sign-in offer in these tests.
		ActivityController<ActivityMainPage> page = mainPage().windowFocusChanged(true);
		idle();
		return page;
	}

	@Test
	public void signInAwardsTodaysGoldAndKeepsTheStreak() {
		// Signed in yesterday with a 2-day streak: day 2 is marked, day 3 is offered and pays
		// 20,000, and the streak becomes 3.
		signedIn(System.currentTimeMillis() - DAY, 2);
		ActivityController<ActivityMainPage> page = focusedMainPage();
		Dialog sign = latestDialog();
		assertEquals(View.VISIBLE, sign.findViewById(R.id.flag2).getVisibility());
		assertEquals(View.INVISIBLE, sign.findViewById(R.id.flag3).getVisibility());
		assertEquals("点击领取", ((TextView) sign.findViewById(R.id.day3txt)).getText().toString());
		clickInDialog(R.id.day3bg);
		assertFalse(sign.isShowing());
		assertEquals("恭喜签到获得20000金币！", toast());
		assertEquals(20000L, DataManager.getInstance().getGoldNum());
		assertEquals(20000L, saved().getLong("mlGoldNum", 0));
		assertEquals(3, saved().getInt("miHadSignDays", 0));
		assertTrue(System.currentTimeMillis() - saved().getLong("mlLastSignTime", 0) < DAY);

		// signed today: no second offer
		page.windowFocusChanged(false).windowFocusChanged(true);
		idle();
		assertSame(sign, latestDialog());
	}

	@Test
	public void aMissedDayRestartsTheStreakAndVipDoublesTheGold() {
		// The last sign-in was 3 days ago, so the streak restarts at day 1; with the first VIP
		// spend set, day 1 pays 20,000.
		signedIn(System.currentTimeMillis() - 3 * DAY, 5);
		saved().edit().putInt("miCostMoneny", Const.VIP_COST_MONENY[0]).commit();
		focusedMainPage();
		assertEquals(View.INVISIBLE, latestDialog().findViewById(R.id.flag1).getVisibility());
		clickInDialog(R.id.day1bg);
		assertEquals(20000L, DataManager.getInstance().getGoldNum());
		assertEquals(1, saved().getInt("miHadSignDays", 0));
	}

	@Test
	public void aStreakPastAWeekKeepsOfferingTheLastDay() {
		// A streak of 8 goes past day 7, so day 7 is offered again and pays 40,000.
		signedIn(System.currentTimeMillis() - DAY, 8);
		focusedMainPage();
		assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.flag7).getVisibility());
		clickInDialog(R.id.day7bg);
		assertEquals(40000L, DataManager.getInstance().getGoldNum());
	}

	@Test
	public void vipPrivilegesShowEachLevelAndTheUpgradeIsAPurchase() throws Exception {
		pastTheGuide().commit();
		ActivityController<ActivityMain> hub = hub();
		click(hub.get(), R.id.vipBt);
		Dialog vip = latestDialog();
		// The dialog opens on the first level's page, and lv3cz switches its texts to level 3.
		assertEquals("充值2RMB,即可获得以下特权", dialogText(R.id.rmbTitle));
		assertEquals(Const.VIP_LEVEL_1_MSG[1], dialogText(R.id.lv2info));
		clickInDialog(R.id.lv3cz);
		assertEquals("充值20RMB,即可获得以下特权", dialogText(R.id.rmbTitle));
		assertEquals(Const.VIP_LEVEL_3_MSG[1], dialogText(R.id.lv2info));

		clickInDialog(R.id.l_alert_dialog_button_right);
		assertEquals("您当前是VIP0，是否确定购买588万金币，达到VIP3", dialogText(R.id.content));
		clickInDialog(R.id.sureBt);
		assertEquals("支付失败", toast());
		assertEquals(0, DataManager.getInstance().getVipLv());
		// The failed purchase leaves the hub at 0 gold.
		assertEquals("0", text(hub.get(), R.id.goldNum));

		Billing.paid = true;
		vip.findViewById(R.id.l_alert_dialog_button_right).performClick();
		idle();
		clickInDialog(R.id.sureBt);
		assertEquals(3, DataManager.getInstance().getVipLv());
		assertEquals(20, saved().getInt("miCostMoneny", 0));
		assertEquals(R.drawable.vip_flag_3, imageOf(hub.get().findViewById(R.id.vipPic)));
		// The purchase is 5,880,000 gold, counted twice: 5,880,000 × 2 = 11,760,000.
		assertEquals("11,760,000", text(hub.get(), R.id.goldNum)); // a first recharge counts double
		assertTrue(vip.isShowing());
		// The dialog stays open and moves on to the next level's page; picking level 1 while at
		// VIP3 is refused with a toast.
		assertEquals("充值30RMB,即可获得以下特权", ((TextView) vip.findViewById(R.id.rmbTitle)).getText().toString());
		vip.findViewById(R.id.lv1cz).performClick();
		vip.findViewById(R.id.l_alert_dialog_button_right).performClick();
		idle();
		assertEquals("您当前已经满足此vip等级", toast());
	}

	@Test
	public void redeemDialogTakesTheCodeAndCloses() throws Exception {
		ActivityMainPage page = mainPage().get();
		click(page, R.id.btChange);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("金币或激活码兑换", shadowOf(dlg).getTitle().toString());
		// The dialog's custom view is the EditText, and the positive button closes the dialog.
		EditText code = (EditText) shadowOf(dlg).getView();
		code.setText("GOGO-2024");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dlg.isShowing());
		boolean logged = false;
		// Every entry under the "dev" tag is scanned, because the code line may be only one of
		// several.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dev")) {
			logged |= item.msg.equals("input code is:GOGO-2024");
		}
		assertTrue(logged);
	}
}
