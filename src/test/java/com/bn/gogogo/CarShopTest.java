/*
 * Robolectric tests for the car shop, built on the MenuTest helpers. They cover the first car
 * bought with the welcome gold while the new-player guide moves from step to step, a second car
 * the player cannot afford, repair prices that follow wear with the VIP and driver discounts, the
 * stat help dialogs, and the star upgrade, which is paid through Billing.paid.
 */
package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import billing.Billing;

public class CarShopTest extends MenuTest {
	/** A player past the new-player guide who owns car 1 and drives it. */
	static void ownsCarOne(long gold) {
		// Adds gold and car 1 to the editor from pastTheGuide and commits it.
		pastTheGuide().putLong("mlGoldNum", gold).putBoolean("haveBuy_car1", true).putInt("miCurrentChosedCarId", 1).commit();
	}

	static ActivityCarShop carShop() throws Exception {
		// The explicit type argument makes the generic open return a controller for the car shop.
		return CarShopTest.<ActivityCarShop>open(hub(), R.id.btCarShop).get();
	}

	@Test
	public void welcomeGoldBuysTheFirstCarAndTheGuideMovesOn() throws Exception {
		ActivityController<ActivityMain> hub = hub();
		// No state is seeded, so this is a new player: the dialog shown on the hub is confirmed,
		// and the shop then shows 300,000 gold.
		clickInDialog(R.id.sureBt);
		ActivityController<ActivityCarShop> shop = open(hub, R.id.btCarShop);
		ActivityCarShop s = shop.get();
		assertEquals("科迈罗", text(s, R.id.carName));
		assertEquals("20万金币", text(s, R.id.carPrice));
		assertEquals("当前金币：300,000", text(s, R.id.goldNum));
		assertEquals("点击右下角的【购买】按钮，就可以解锁车辆", guideText(s));
		assertSame(s.findViewById(R.id.buyCar), tipTarget(s));

		click(s, R.id.buyCar);
		assertEquals("解锁赛车", dialogText(R.id.title));
		assertTrue(dialogText(R.id.content).startsWith("解锁[科迈罗]需要200,000金币.\n您现在有300,000金币."));
		// 300,000 - 200,000 leaves 100,000, shown on screen and saved.
		clickInDialog(R.id.sureBt);
		assertEquals("当前金币：100,000", text(s, R.id.goldNum));
		assertEquals(100000L, saved().getLong("mlGoldNum", 0));
		assertTrue(saved().getBoolean("haveBuy_car1", false));
		assertEquals(View.INVISIBLE, s.findViewById(R.id.lockFlag).getVisibility());
		assertEquals(R.drawable.usecar, imageOf(s.findViewById(R.id.buyCar)));
		assertEquals(DataManager.NEW_GUIDE_USE_CAR, saved().getInt("miNewGuideIndex", 0));
		assertEquals("点击右下角的【使用】按钮，就可以使用这辆车啦", guideText(s));

		// The same button now uses the car, and the guide moves on to NEW_GUIDE_PLAY.
		click(s, R.id.buyCar);
		assertEquals("成功的使用了这辆车^^!", toast());
		assertEquals(1, saved().getInt("miCurrentChosedCarId", 0));
		assertEquals(DataManager.NEW_GUIDE_PLAY, saved().getInt("miNewGuideIndex", 0));
		assertEquals("赶紧去试试你的新车吧^^!", guideText(s));
		assertSame(s.findViewById(R.id.backBt), tipTarget(s));

		click(s, R.id.backBt);
		assertTrue(s.isFinishing());
		// Back on the hub, the gold, the unlocked car and the guide's next tip are all updated.
		back(shop, hub);
		ActivityMain a = hub.get();
		assertEquals("100,000", text(a, R.id.goldNum));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lockFlag).getVisibility());
		assertEquals("点击【开始游戏】，来一场极速狂飙吧^^!", guideText(a));
		assertSame(a.findViewById(R.id.mode1), tipTarget(a));
		click(a, R.id.mode1);
		assertEquals(ActivityClassic.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(DataManager.NEW_GUIDE_CHOSE_MAP, saved().getInt("miNewGuideIndex", 0));
	}

	@Test
	public void secondCarShortOfGoldOffersAGoldPack() throws Exception {
		// 100,000 gold against 480,000 gives the 380,000 shortfall quoted in the dialog.
		ownsCarOne(100000);
		ActivityCarShop s = carShop();
		click(s, R.id.btRight);
		assertEquals("奔驰", text(s, R.id.carName));
		assertEquals("48万金币", text(s, R.id.carPrice));
		assertEquals(R.drawable.goumai, imageOf(s.findViewById(R.id.buyCar)));
		click(s, R.id.buyCar);
		assertEquals("金币不足", dialogText(R.id.title));
		assertEquals("啊哦！抱歉，你目前的金币不足，购买这辆车需要380,000金币！是否立即充值2元购买？", dialogText(R.id.content));
		clickInDialog(R.id.sureBt);
		assertEquals("支付失败", toast());
		assertEquals("当前金币：100,000", text(s, R.id.goldNum));
		assertFalse(DataManager.getInstance().getCarInfoById(2).haveBuy);
	}

	@Test
	public void repairIsForTheCarOnShowAndItsPriceFollowsTheWear() throws Exception {
		// Worked repair at wear 50: the base price is 200,000, VIP1 gives ×0.88 = 176,000, and
		// driver 4 gives ×0.95 = 167,200, so 2,000,000 - 167,200 = 1,832,800.
		ownsCarOne(2000000);
		// VIP1 repairs at 88%, driver 4 takes 5% off that; car 2 is owned too, with some wear
		saved().edit().putInt("miCostMoneny", 2).putBoolean("haveBuy_car2", true).putInt("wearDegree_car2", 50)
				.putBoolean("haveBuy_carPlayer4", true).putInt("miCurrentChosedCarPlayerId", 4).commit();
		ActivityCarShop s = carShop();
		click(s, R.id.fixBt);
		// Car 1 has no wear, so it needs no repair.
		assertEquals("暂时无需修理^^!", toast());

		click(s, R.id.btRight);
		assertEquals("50", text(s, R.id.t3));
		click(s, R.id.fixBt);
		assertEquals("车辆修理", dialogText(R.id.title));
		String content = dialogText(R.id.content);
		assertTrue(content, content.contains("本次修理需要20万金币\n您当前已经是VIP1,只需要176,000金币"));
		clickInDialog(R.id.sureBt);
		assertEquals("当前金币：1,832,800", text(s, R.id.goldNum));
		assertEquals("0", text(s, R.id.t3));
		assertEquals(0, saved().getInt("wearDegree_car2", -1));

		// Wear is set directly on DataManager's CarInfo, outside the preferences: 150 costs
		// 500,000, 300 costs 1,200,000, and 500 means the car is scrapped.
		DataManager.CarInfo car = DataManager.getInstance().getCarInfoById(2);
		car.wearDegree = 150;
		click(s, R.id.fixBt);
		assertTrue(dialogText(R.id.content).contains("本次修理需要50万金币"));
		clickInDialog(R.id.closeBt);
		car.wearDegree = 300;
		click(s, R.id.fixBt);
		assertTrue(dialogText(R.id.content).contains("本次修理需要120万金币"));
		clickInDialog(R.id.closeBt);
		car.wearDegree = 500;
		click(s, R.id.fixBt);
		assertEquals("此车已报废，请重新购买。", toast());
	}

	@Test
	public void statButtonsExplainEachStat() throws Exception {
		ownsCarOne(0);
		ActivityCarShop s = carShop();
		// The fourth stat opens from the progress4 view, and each one shows its own
		// Const.CarPowerTips entry.
		int[] buttons = {R.id.carPowerBt1, R.id.carPowerBt2, R.id.carPowerBt3, R.id.progress4};
		for (int i = 0; i < 4; i++) {
			click(s, buttons[i]);
			assertEquals(Const.CarPowerTips[i], dialogText(R.id.content));
			latestDialog().dismiss();
		}
	}

	@Test
	public void starUpgradeIsAPurchaseThatGrantsNothingUnpaid() throws Exception {
		ownsCarOne(0);
		ActivityCarShop s = carShop();
		// Before Billing.paid is set, the purchase fails and the car stays at star level 0.
		click(s, R.id.upgradeCar);
		assertEquals("支付失败", toast());
		assertEquals(0, DataManager.getInstance().getCarInfoById(1).startLv);
		assertEquals(R.drawable.xing2, imageOf(s.findViewById(R.id.s1)));

		// Once paid, star 1 is saved, the first star is filled and the shown stat grows.
		Billing.paid = true;
		click(s, R.id.upgradeCar);
		assertEquals("提升星级成功^^!", toast());
		assertEquals(1, saved().getInt("startLv_car1", 0));
		assertEquals(R.drawable.xing1, imageOf(s.findViewById(R.id.s1)));
		assertEquals(R.drawable.xing2, imageOf(s.findViewById(R.id.s2)));
		assertEquals("230", text(s, R.id.t2)); // 220 x 1.05f, truncated
	}
}
