/*
 * Covers the shop's item, box and gift purchases. Each test seeds the player's saved preferences,
 * opens the shop from the hub and clicks through the buy dialogs. Gold prices are checked against
 * VIP rates, box prices against the device's local hour, and paid packs against the billing stub's
 * paid flag and last charged price. The default time zone is captured when the test object is
 * built and restored after each test, because localHour changes it for the whole JVM.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;

/** The shop, reached from the hub's recharge button. */
public class ShopTest extends GameTest {
	private final TimeZone mZone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(mZone);
	}

	private static SharedPreferences.Editor player() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit();
	}

	private static ActivityShop toShop() {
		ActivityMain hub = toHub();
		click(hub, R.id.btChongZhi);
		return follow(hub, ActivityShop.class);
	}

	private static String text(Dialog dlg, int id) {
		return ((TextView) dlg.findViewById(id)).getText().toString();
	}

	@Test
	public void tenRocketsBoughtForGoldAtTheVipRate() {
		// 10 yuan spent makes VIP2, whose item rate is 0.8
		player().putLong("mlGoldNum", 1000000).putInt("miCostMoneny", 10).commit();
		ActivityShop shop = toShop();
		assertEquals("x5", ((TextView) shop.findViewById(R.id.num2)).getText().toString());
		click(shop, R.id.bt2);
		assertEquals("烈火飞弹", text(latestDialog(), R.id.title));
		assertEquals("10", text(latestDialog(), R.id.num));
		assertEquals("600,000", text(latestDialog(), R.id.totalPrice));
		clickInDialog(R.id.btSure);
		assertTrue(text(latestDialog(), R.id.content).endsWith("您当前为VIP2，只需480,000金币"));
		clickInDialog(R.id.sureBt);
		// The 600,000 list price at 0.8 is 480,000, leaving 1,000,000 - 480,000 = 520,000; the 5
		// rockets held become 15, and the shop's labels update without reopening.
		assertEquals(520000, DataManager.getInstance().getGoldNum());
		assertEquals(15, DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ROCKER_NUM));
		assertEquals("x15", ((TextView) shop.findViewById(R.id.num2)).getText().toString());
		assertEquals("520,000", ((TextView) shop.findViewById(R.id.goldNum)).getText().toString());
	}

	@Test
	public void itemsShortOfGoldChargeNothingAndKeepTheDialog() {
		// 100,000 gold is short of even the reduced 440,000, so the purchase must fail and change
		// nothing.
		player().putLong("mlGoldNum", 100000).commit();
		ActivityShop shop = toShop();
		click(shop, R.id.bt1);
		Dialog items = latestDialog();
		clickInDialog(R.id.btSure);
		// without VIP the tip quotes the VIP1 rate, 0.88 of 10 x 50,000
		assertTrue(text(latestDialog(), R.id.content).endsWith("开启VIP特权，只需440,000金币\n您还未享有VIP特权，只需充值即可开启."));
		clickInDialog(R.id.sureBt);
		assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
		assertEquals(100000, DataManager.getInstance().getGoldNum());
		assertEquals(5, DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ADD_SPEED_NUM));
		// The item dialog stays up after the failure.
		assertTrue(items.isShowing());
	}

	/** Puts the device in a time zone where the local time now is hour:30. */
	private static void localHour(int hour) {
		// Minutes since midnight UTC.
		long minuteOfDay = System.currentTimeMillis() / 60000 % 1440;
		// The offset that puts the local clock at hour:30, folded into -720..719 minutes. At 23:00
		// UTC, asking for 10 gives 630 - 1380 = -750, which folds to +690, so GMT+11:30 reads
		// 10:30.
		long offset = ((hour * 60 + 30 - minuteOfDay) % 1440 + 1440 + 720) % 1440 - 720;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
				offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		// Confirms the zone took effect; aiming at half past keeps the hour right even if a minute
		// passes in between.
		assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	private static int itemCount() {
		DataManager dm = DataManager.getInstance();
		return dm.getNormalItemNum(DataManager.ITEM_ADD_SPEED_NUM) + dm.getNormalItemNum(DataManager.ITEM_ROCKER_NUM) + dm.getNormalItemNum(DataManager.ITEM_PROTECT_NUM);
	}

	/** Opens the one box and checks what it cost: an item draw adds no gold, a gold draw 50,000-140,000. */
	private static void openBoxCosting(ActivityShop shop, long cost) {
		long gold = DataManager.getInstance().getGoldNum();
		int items = itemCount();
		click(shop, R.id.bt4);
		clickInDialog(R.id.sureBt);
		// The shop starts with one box; opening it leaves none in DataManager and x0 on the label.
		assertEquals(0, DataManager.getInstance().getBoxNum());
		assertEquals("x0", ((TextView) shop.findViewById(R.id.num4)).getText().toString());
		// The gold beyond what the box cost: new gold minus (old gold - cost), which is 0 when an
		// item was drawn.
		long gained = DataManager.getInstance().getGoldNum() - (gold - cost);
		if (itemCount() > items) {
			assertEquals(0, gained);
		} else {
			// A gold draw pays a multiple of 10,000 between 50,000 and 140,000, on top of the
			// price.
			assertTrue(gained >= 50000 && gained <= 140000 && gained % 10000 == 0);
		}
	}

	@Test
	public void boxOutsideOneOClockCosts100000Gold() {
		// One gold short of the 100,000 price at 10:00, so the first try is refused and the box is
		// kept.
		player().putLong("mlGoldNum", 99999).commit();
		ActivityShop shop = toShop();
		localHour(10);
		click(shop, R.id.bt4);
		clickInDialog(R.id.sureBt);
		assertEquals("金币不足!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DataManager.getInstance().getBoxNum());
		assertEquals(99999, DataManager.getInstance().getGoldNum());
		// One more gold makes exactly 100,000, so the box can now be bought.
		DataManager.getInstance().onGameGoldAdd(1);
		openBoxCosting(shop, 100000);
	}

	@Test
	public void boxIsFreeFrom13To14() {
		ActivityShop shop = toShop();
		// Between 13:00 and 14:00 the box costs nothing.
		localHour(13);
		openBoxCosting(shop, 0);
	}

	@Test
	public void unpaidPurchasesGrantNothing() {
		// the item gift may be bought: last bought long ago today
		player().putInt("miLastBuyBigLbDay", Calendar.getInstance().get(Calendar.DATE))
				.putLong("mlLastBuyBigLbTime", 0).commit();
		ActivityShop shop = toShop();
		click(shop, R.id.bt5);
		// With Billing.paid left unset, each paid buy shows the failure toast.
		clickInDialog(R.id.buy1);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		latestDialog().dismiss();
		click(shop, R.id.bt6);
		assertEquals("首冲大礼包", text(latestDialog(), R.id.title));
		clickInDialog(R.id.sureBt);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// no screen opens the item gift (tag 18): open it where the shop stands
		DataManager.getInstance().showDlgWithTag(DataManager.SHOW_BUY_ITEM_LB);
		// Counted before the click so that exactly one new failure toast is required, not merely
		// an older one that is still the latest.
		int tips = ShadowToast.shownToastCount();
		clickInDialog(R.id.sureBt);
		assertEquals(tips + 1, ShadowToast.shownToastCount());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		DataManager dm = DataManager.getInstance();
		// No unpaid buy changed the gold, the tickets, the 15 items held at the start, the
		// first-gift flag, today's gift count or the VIP level.
		assertEquals(0, dm.getGoldNum());
		assertEquals(0, dm.getCarTickNum());
		assertEquals(15, itemCount());
		assertFalse(dm.mbBuyFirstLb);
		assertEquals(0, dm.miTodayBuyLbTimes);
		assertEquals(0, dm.getVipLv());
	}

	@Test
	public void firstGiftPaidGrants500000GoldOnlyOnce() {
		player().putBoolean("mbShowCanBuySecondCar", true).commit();
		ActivityShop shop = toShop();
		Billing.paid = true;
		click(shop, R.id.bt6);
		assertTrue(text(latestDialog(), R.id.content).endsWith("仅需0.1元，数量有限！"));
		clickInDialog(R.id.sureBt);
		// The billing stub records 10 fen, the 0.1 yuan quoted in the dialog.
		assertEquals(10, Billing.lastPriceFen);
		assertEquals(500000, DataManager.getInstance().getGoldNum());
		assertTrue(DataManager.getInstance().mbBuyFirstLb);
		Dialog last = latestDialog();
		click(shop, R.id.bt6);
		// A second try opens no new dialog; the toast refuses the purchase and the gold stays at
		// 500,000.
		assertSame(last, latestDialog());
		assertEquals("不能购买，只能购买一次！", ShadowToast.getTextOfLatestToast());
		assertEquals(500000, DataManager.getInstance().getGoldNum());
	}

	@Test
	public void firstGoldPackPaidIsDoubledAndMakesVip() {
		player().putBoolean("mbShowCanBuySecondCar", true).commit();
		ActivityShop shop = toShop();
		Billing.paid = true;
		click(shop, R.id.bt5);
		// the first button sells the 30 yuan pack: 888 x 10,000 gold and 30 tickets
		clickInDialog(R.id.buy1);
		DataManager dm = DataManager.getInstance();
		// The pack's 8,880,000 gold is doubled to 17,760,000 for a first purchase, and the 30 yuan
		// spent lifts the VIP level to 4.
		assertEquals(2 * 8880000, dm.getGoldNum());
		assertEquals(30, dm.getCarTickNum());
		assertEquals(4, dm.getVipLv());
		assertEquals("17,760,000", ((TextView) shop.findViewById(R.id.goldNum)).getText().toString());
	}
}
