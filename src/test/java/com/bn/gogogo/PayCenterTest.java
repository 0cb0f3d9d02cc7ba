package com.bn.gogogo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;

/** Purchases through PayCenter and the billing stand-in, reached as a player: hub, shop, gold packs. */
public class PayCenterTest extends GameTest {
	private static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, next).setup().get();
		idle();
		return activity;
	}

	private Activity shop;

	/** Main page, Start game, the hub's add-gold button, the shop's gold button: the gold packs (tag 4). */
	private Dialog openGoldPacks() throws Exception {
		ActivityMainPage page = start(ActivityMainPage.class);
		click(page, R.id.btStartGame);
		Activity hub = follow(page);
		click(hub, R.id.btMainAddGold1);
		shop = follow(hub);
		click(shop, R.id.bt5);
		return latestDialog();
	}

	private static void press(Dialog packs, int button) {
		packs.getWindow().findViewById(button).performClick();
		idle();
	}

	@Test
	public void anUnpaidPurchaseFailsAndGrantsNothing() throws Exception {
		Dialog packs = openGoldPacks();
		DataManager game = DataManager.getInstance();
		long gold = game.getGoldNum();
		int tickets = game.getCarTickNum();
		press(packs, R.id.buy3);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(gold, game.getGoldNum());
		assertEquals(tickets, game.getCarTickNum());
	}

	@Test
	public void aPaidGoldPackIsCreditedWithItsTickets() throws Exception {
		Dialog packs = openGoldPacks();
		Billing.paid = true;
		DataManager game = DataManager.getInstance();
		long gold = game.getGoldNum();
		int tickets = game.getCarTickNum();
		// buy2 is the 6-yuan pack (good 1002): 168 x 10000 gold and 6 tickets, doubled gold on the first charge.
		press(packs, R.id.buy2);
		assertEquals(gold + 2 * 1680000, game.getGoldNum());
		assertEquals(tickets + 6, game.getCarTickNum());
		assertEquals(game.getGoldNum(), RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).getLong("mlGoldNum", 0));
		assertEquals(DataManager.addComma(game.getGoldNum() + ""), ((TextView) shop.findViewById(R.id.goldNum)).getText().toString());
		// Later charges are not doubled.
		press(packs, R.id.buy2);
		assertEquals(gold + 3 * 1680000, game.getGoldNum());
		assertEquals(tickets + 12, game.getCarTickNum());
	}
}
