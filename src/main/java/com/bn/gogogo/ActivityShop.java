/*
 * Shows a full-screen shop page whose six LinearLayout buttons share one click listener that
 * routes by view id to DataManager dialogs for three items, the box, gold and a one-time gift
 * pack. Gold, tickets, item and box counts come from the DataManager singleton through
 * refreshGoldAndTickNum and refreshItemAndBoxNum, which run in onCreate and again from refreshUi.
 * A two-step new-player guide, tracked in miLbGuideIndex, flashes the gift pack and then the box
 * and shows the inherited popup, and is redrawn whenever the window gains focus. A self-reposting
 * Runnable updates the gift-pack countdown text once a second and is removed in onPause.
 */
package com.bn.gogogo;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 * 商店界面
 */
public class ActivityShop extends MyActivity {
	private TextView mGoldNum;//金币数量文本框
	private TextView mCarTickNum;//入场券数量文本框
	private TextView[] mItemNums = new TextView[3];//道具数量文本框
	private TextView mBoxNum;//宝箱数量文本框
	private TextView mTip;//超值礼包按钮文本框
	private LinearLayout mBtbigLibao;//超值礼包按钮
	private LinearLayout mBtBox;//宝箱按钮
	/**
	 * 1 means the gift-pack step of the guide comes next and 2 the box step; onCreate starts at 2
	 * when Const.YiDongHide is set, so that step is skipped.
	 */
	private int miLbGuideIndex = 1;//超值礼包引导
	private ImageView mLbPic;//超值礼包图
	private ImageView mLbPirce;//超值礼包价格图
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(Const.YiDongHide){
			miLbGuideIndex = 2;
		}
		//返回按钮
		ImageView back = (ImageView)findViewById(R.id.backBt);
		back.setOnClickListener(new View.OnClickListener() {
			//返回按钮点击后的操作
			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundBack);
				ActivityShop.this.finish();
			}
		});
		mTip = (TextView)findViewById(R.id.bigLbTip);
		mTip.setVisibility(View.INVISIBLE);
		mLbPic = (ImageView)findViewById(R.id.lbPic);
		mLbPirce = (ImageView)findViewById(R.id.lbPrice);
		
		//为各个按钮设置监听器
		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundButton);
				
				// All six buttons share this listener, so the switch tells them apart by view id;
				// the three item ids pass their item index 0 to 2.
				switch (v.getId()) {
				case R.id.bt1://购买第一种道具
					DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_BUY_ITEM_DLG, 0);
					break;
				case R.id.bt2://购买第二种道具
					DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_BUY_ITEM_DLG, 1);
					break;
				case R.id.bt3://购买第三种道具
					DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_BUY_ITEM_DLG, 2);
					break;
				case R.id.bt4://宝箱
					DataManager.getInstance().showDlgWithTag(DataManager.SHOW_OPEN_BOX_DLG);
					// Opening the box also ends the box step of the guide: its flashing stops and
					// the guide popup closes.
					mBtBox.clearAnimation();
					mNewGuideDlg.dismiss();
					break;
				case R.id.bt5://金币
					DataManager.getInstance().showDlgWithTag(DataManager.SHOW_BUY_GOLD_DLG);
					break;
				case R.id.bt6://超值礼包
					// mbBuyFirstLb set means the gift pack was already bought, and only a tip is
					// shown.
					if (!DataManager.getInstance().mbBuyFirstLb) {
						DataManager.getInstance().showDlgWithTag(DataManager.SHOW_FIRST_LB_DLG);
					} else {
						DataManager.getInstance().showTip("不能购买，只能购买一次！");
					}
					
					break;
				}
			}
		};
		int[] aIds = new int[]{R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6};
		for (int i = 0; i < 6; i++) {
			LinearLayout bt = (LinearLayout)findViewById(aIds[i]);
			bt.setOnClickListener(click);
		}
		// The loop above keeps no references, so the gift-pack and box buttons are looked up again
		// for the guide and countdown code.
		mBtbigLibao = (LinearLayout)findViewById(R.id.bt6);
		mBtBox = (LinearLayout)findViewById(R.id.bt4);
		mGoldNum = (TextView)findViewById(R.id.goldNum);
		mCarTickNum = (TextView)findViewById(R.id.carTickNum);
		mItemNums[0] = (TextView)findViewById(R.id.num1);
		mItemNums[1] = (TextView)findViewById(R.id.num2);
		mItemNums[2] = (TextView)findViewById(R.id.num3);
		mBoxNum = (TextView)findViewById(R.id.num4);
		//更新金币及礼券数量
		this.refreshGoldAndTickNum();
		this.refreshItemAndBoxNum();
		//首次购买时弹出提示框
		if (DataManager.getInstance().getIsFirstBuy()) {
			this.showFirstBuyDlg();
		}
	}
	
	@Override
	protected void refreshUi() {
		// Same count refresh as onCreate, plus the guide redraw.
		this.refreshGoldAndTickNum();
		this.refreshItemAndBoxNum();
		this.refreshGuide();
	}
	
	/*
	 * 更新金币及礼券数量
	 */
	public void refreshGoldAndTickNum() {
		mGoldNum.setText(DataManager.addComma(DataManager.getInstance().getGoldNum() + ""));//金币
		mCarTickNum.setText(DataManager.getInstance().getCarTickNum() + "");//礼券
	}
	
	/*
	 * 更新道具及宝箱数量
	 */
	public void refreshItemAndBoxNum() {
		mItemNums[0].setText("x" + DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ADD_SPEED_NUM));//道具1
		mItemNums[1].setText("x" + DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ROCKER_NUM));//道具2
		mItemNums[2].setText("x" + DataManager.getInstance().getNormalItemNum(DataManager.ITEM_PROTECT_NUM));//道具3
		mBoxNum.setText("x" + DataManager.getInstance().getBoxNum());//宝箱
	}
	
	/*
	 * 刷新新手引导
	 */
	public void refreshGuide() {
		// Both animations are cleared first so each redraw starts from a known state; the
		// gift-pack flash is restarted below while it is unbought.
		mBtbigLibao.clearAnimation();
		mBtBox.clearAnimation();
		// The guide runs only while mbShowShopNewGuide is false. At index 1 it moves to 2 and
		// points at the gift pack; the next call at index 2 points at the box and sets and saves
		// the flag, so later calls enter neither branch.
		if (!DataManager.getInstance().mbShowShopNewGuide && miLbGuideIndex == 1) {
			miLbGuideIndex = 2;
			mBtbigLibao.startAnimation(mAlphaAnimation);
			DataManager.getInstance().showUiNewGuideWithView(mBtbigLibao);
			mNewGuideDlg.showAtLocation(mBtbigLibao, Gravity.CENTER, 0, 0);
			//为PopupWindow上的文本框设置文本
			TextView info = (TextView)mNewGuideDlg.getContentView().findViewById(R.id.content);
			info.setText("超值道具礼包限量发售，每小时可购买一次，每天可领取5次。");
		} else if (!DataManager.getInstance().mbShowShopNewGuide && miLbGuideIndex == 2) {
			mBtBox.startAnimation(mAlphaAnimation);
			DataManager.getInstance().showUiNewGuideWithView(mBtBox);
			DataManager.getInstance().mbShowShopNewGuide = true;
			DataManager.getInstance().saveNewGuideFlagAndIndex();
			mNewGuideDlg.showAtLocation(mBtbigLibao, Gravity.CENTER, 0, 0);
			//为PopupWindow中的文本框设置文本
			TextView info = (TextView)mNewGuideDlg.getContentView().findViewById(R.id.content);
			info.setText("你再赛场获得的宝箱都存储在这，打开宝箱会有让你意想不到的惊喜");
		}
		
		// Whether or not a guide step ran, an unbought gift pack flashes and a bought one shows
		// the second picture.
		if (!DataManager.getInstance().mbBuyFirstLb) {
			mBtbigLibao.startAnimation(mAlphaAnimation);
		} else {
			mLbPic.setImageResource(R.drawable.shop_lb_pic_2);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// On regaining focus the guide is redrawn, and getIsDlgAcontent decides whether the
		// gift-pack price image is visible.
		if (hasFocus) {
			this.refreshGuide();
			if (DataManager.getInstance().getIsDlgAcontent()) {
				mLbPirce.setVisibility(View.VISIBLE);
			} else {
				mLbPirce.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	//实现定时更新超值福利剩余时间
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Reposts itself before updating, so the tick keeps firing every second until onPause
			// removes it.
			handler.postDelayed(this, 1000);// 每隔1s更新一次
			refreshBigLbLeftTime();
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(runnable);
	}
	
	//更新超值福利剩余时间
	private void refreshBigLbLeftTime() {
		boolean bCanBuy = false;
		long leftTime = DataManager.getInstance().getBigLiBaoLeftTime();
		
		// Purchases left today out of 5; e.g. miTodayBuyLbTimes 3 gives 2.
		int iBuyTimes = 5 - DataManager.getInstance().miTodayBuyLbTimes;
		// 已到可购买时间
		if (leftTime <= 0) {
			// Clamped so a count above 5 still reads as none left.
			if (iBuyTimes < 0) {
				iBuyTimes = 0;
			}
			if (iBuyTimes <= 0) {
				mTip.setText("今天购买[道具大礼包]的次数已经用完了");
				mTip.setTextColor(Color.parseColor("#ffffff"));
			} else {
				mTip.setText("现在可以购买[道具礼包]，今天还可以买" + iBuyTimes +"次");
				mTip.setTextColor(Color.parseColor("#00ee00"));
				bCanBuy = true;
			}
		} else {
			if (iBuyTimes <= 0) {
				mTip.setText("今天购买[道具礼包]的次数已经用完了");
				mTip.setTextColor(Color.parseColor("#ffffff"));
			} else {
				// leftTime is split as seconds; e.g. 3725 gives 01:02:05.
				mTip.setText(String.format("距离下次购买[道具礼包]的时间还剩%02d:%02d:%02d",
						leftTime/3600, (leftTime%3600)/60, leftTime%60));
				mTip.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		
		//设置超值礼包图片及闪动
		if (bCanBuy) {
			mLbPic.setImageResource(R.drawable.shop_lb_pic);
			if (mBtbigLibao.getAnimation() == null) {
				mBtbigLibao.startAnimation(mAlphaAnimation);
			}
		} else {
			mLbPic.setImageResource(R.drawable.shop_lb_pic_2);
			if (mBtbigLibao.getAnimation() != null) {
				mBtbigLibao.clearAnimation();
			}
		}
	}
	
	//创建首购弹出框
	private void showFirstBuyDlg() {
		// The dialog is shown before its window gets the dlg_first_buy layout, and the close and
		// buy buttons are found only after that layout is set.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		//设置对话框属性
		dlg.getWindow().setContentView(R.layout.dlg_first_buy);
		//关闭按钮
		ImageButton cancle = (ImageButton)dlg.findViewById(R.id.closeBt);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ImageButton buy = (ImageButton)dlg.findViewById(R.id.buyBt);
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Buys through DataManager first, then closes the dialog.
				DataManager.getInstance().buyFirstBuyBigLiBao();
				dlg.cancel();
			}
		});
	}
}
