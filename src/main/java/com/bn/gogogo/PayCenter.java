package com.bn.gogogo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import billing.Billing;

/*
 * 支付中心: hands the game's goods 1001-1019 to the billing SDK and reports the answer
 */
public class PayCenter {
	
	public interface iPayOk {
		/** iState: 1 paid, 2 cancelled, 3 timed out, 4 failed */
		void onPayOk(String good, int iState);
	}
	
	private static PayCenter sInstance = null;
	
	public static PayCenter getInstance() {
		if (sInstance == null) {
			sInstance = new PayCenter();
		}
		return sInstance;
	}
	
	public void initSdk(Activity activity) {
		Billing.init(activity.getApplicationContext());
	}
	
	// The billing SDK keeps no per-activity state, so resume and pause have nothing to hand on.
	public void onGameResume(Activity activity) {
	}
	
	public void onGamePause(Activity activity) {
	}
	
	public void exitGame(final Activity activity) {
		new AlertDialog.Builder(activity)
		.setTitle("退出游戏")
		.setMessage("确认要立即退出游戏吗？")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (MyActivity.musicPlayer != null) {
					MyActivity.musicPlayer.pause();
				}
				activity.finish();
			}
		})
		.show();
	}
	
	public void buyGood(Activity activity, final iPayOk listener, final int good) {
		Billing.pay(activity, getBillingCode(good), getPriceFen(good), new Billing.Callback() {
			@Override
			public void onResult(int result, String code) {
				int iState;
				switch (result) {
				case Billing.SUCCESS:
					iState = 1;
					break;
				case Billing.CANCELLED:
					iState = 2;
					break;
				case Billing.TIMEOUT:
					iState = 3;
					break;
				default:
					iState = 4;
					break;
				}
				listener.onPayOk(String.valueOf(good), iState);
			}
		});
	}
	
	// 计费点编号: good 1001 is "001", 1019 is "019"
	private String getBillingCode(int good) {
		int i = good - 1000;
		return i <= 9 ? "00" + i : "0" + i;
	}
	
	// Price in fen. RECHARGE_COST_RMB holds goods 1001-1015 in order and then the 4 and 6 yuan gold
	// race tickets 1018 and 1019; the first gift 1016 and the item gift 1017 cost 0.1 yuan, as
	// their dialogs sell them.
	private int getPriceFen(int good) {
		switch (good) {
		case 1016:
		case 1017:
			return 10;
		case 1018:
			return Const.RECHARGE_COST_RMB[15] * 100;
		case 1019:
			return Const.RECHARGE_COST_RMB[16] * 100;
		default:
			return Const.RECHARGE_COST_RMB[good - 1001] * 100;
		}
	}
}
