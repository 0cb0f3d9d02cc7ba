/*
 * Runs the car shop screen, where the player pages through ten cars and can buy, use, upgrade or
 * repair the one on show. miCarIndex (0 to 9) is the shared cursor. The arrow buttons move it,
 * refreshCar redraws every widget from the DataManager record for id miCarIndex+1, and the buy,
 * use, upgrade and fix handlers pass that same id back to DataManager. onCreate wires all the
 * views, picks the starting car from the intent or from the car in use, then draws the car and
 * gold. refreshUi and onWindowFocusChanged redraw the screen and the step-by-step guide again
 * later.
 */
package com.bn.gogogo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ActivityCarShop  extends  MyActivity{

	
	private ImageButton mFixBt;
	private ImageView mBack;
	private TextView mGoldNum;
	private ImageView mCarPic;
	private ImageView mCarFlag;
	private TextView mCarName;
	private ImageView[] maDotPic;
	/**
	 * Remembers which page dot is highlighted, so refreshCar can reset that dot before
	 * highlighting the new one.
	 */
	private int miLastDotIndex;
	
	/**
	 * Zero-based, while DataManager car ids start at 1, so every lookup uses miCarIndex+1 (index 0
	 * is id 1).
	 */
	private int miCarIndex = 0;

	private  TextView mCarPrice;

	private MyProgressView[] mProgress = new MyProgressView[4];

	private ImageView mLockFlag;

	private ImageButton mBtBuy;
	private ImageButton mBtUpdate;

	private TextView[] mProgressNum =new TextView[4];

	private ImageView[] mStart = new ImageView[5];


	private TextView mCarTip;

	/**
	 * Set from the intent extra "bShowNewGuide" and cleared the first time the upgrade button is
	 * pressed, so the upgrade hint shows only until then.
	 */
	private boolean mbShowUpCarNewGuide = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_car_shop);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   //APP隐藏状态栏
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		if(intent != null){
			mbShowUpCarNewGuide = intent.getBooleanExtra("bShowNewGuide", false);
		}
		mBack =(ImageView)findViewById(R.id.backBt);
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DataManager.playButtonSound(DataManager.SoundBack);
				ActivityCarShop.this.finish();
			}
		});
		
		OnClickListener click = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btLeft:
					// Adding 10 before subtracting keeps the value non-negative: from 0 it gives
					// (0+10-1)%10 = 9, wrapping to the last car.
					miCarIndex = (miCarIndex + 10 - 1) % 10;
					DataManager.playButtonSound(DataManager.SoundNext);
					refreshCar();
					break;
				case R.id.btRight:
					// Wraps forward, so 9 becomes 0.
					miCarIndex = (miCarIndex+1) % 10;
					DataManager.playButtonSound(DataManager.SoundNext);
					refreshCar();
					break;

				default:
					break;
				}
			}
		};
		mCarPic = (ImageView) findViewById(R.id.carPic);
		mLockFlag = (ImageView)findViewById(R.id.lockFlag);
		ImageView left = (ImageView)findViewById(R.id.btLeft);
		left.setOnClickListener(click);
		ImageView right = (ImageView)findViewById(R.id.btRight);
		right.setOnClickListener(click);
		mCarFlag = (ImageView) findViewById(R.id.carFlag);
		mCarName = (TextView)findViewById(R.id.carName);
		maDotPic = new ImageView[10];
		int[] iaDotId = new int[]{R.id.dot1,R.id.dot2,
				R.id.dot3,R.id.dot4,R.id.dot5,R.id.dot6,R.id.dot7,R.id.dot8,
				R.id.dot9,R.id.dot10,
		};
		int i =0;
		for(i =0 ;i< maDotPic.length;i++){
			maDotPic[i] = (ImageView)findViewById(iaDotId[i]);
		}
		
		// Starts equal to the index so the first refreshCar call has a valid dot to reset. The
		// index itself may still change further down, before that call.
		miLastDotIndex =    miCarIndex;
		mCarPrice = (TextView) findViewById(R.id.carPrice);
		int[] iaProgressIds = new int[]{R.id.progress1, R.id.progress2, R.id.progress3, R.id.progress4};
		int iaProgressNumIds[] = new int[]{R.id.t1,R.id.t2,R.id.t3,R.id.t4};

		OnClickListener carPowerClick = new OnClickListener() {
			@Override
			public void onClick(View view) {
				DataManager.playButtonSound(DataManager.SoundButton);
				// The tag is the Integer 0 to 3 set below on both the stat bar and its row. Either
				// one opens the tip for the same stat.
				int tag  = Integer.parseInt(view.getTag().toString());
				DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_CAR_TIPS, tag);
			}
		};
		for (i=0; i<4; i++){
			mProgress[i] = (MyProgressView)findViewById(iaProgressIds[i]);
			mProgress[i].setTag(i);
			mProgress[i].setOnClickListener(carPowerClick);
			mProgressNum[i] = ((TextView)findViewById(iaProgressNumIds[i]));
		}
		int[] iReBt = new int[]{R.id.carPowerBt1, R.id.carPowerBt2, R.id.carPowerBt3, R.id.carPowerBt4};
		for(i = 0 ;i< iReBt.length;i++){
			RelativeLayout re = (RelativeLayout)findViewById(iReBt[i]);
			re.setTag(i);
			re.setOnClickListener(carPowerClick);
		}

		int[] iaStartIds = new int[]{R.id.s1, R.id.s2, R.id.s3, R.id.s4, R.id.s5};
		for (i = 0; i < 5; i++){
			mStart[i] = (ImageView) findViewById(iaStartIds[i]);
		}
		mGoldNum  =(TextView)findViewById(R.id.goldNum);
		mCarTip = (TextView)findViewById(R.id.carTip);
	mBtUpdate =(ImageButton)findViewById(R.id.upgradeCar);
		mBtUpdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				DataManager.playButtonSound(DataManager.SoundUp);
				// Ends the upgrade guide on first use: stops the pulse, closes the guide popup,
				// turns on the change-car guide flag and saves the guide state through
				// DataManager.
				if (mbShowUpCarNewGuide) {
					mbShowUpCarNewGuide = false;
					mBtUpdate.clearAnimation();
					mNewGuideDlg.dismiss();
					DataManager.getInstance().mbShowChangeCarNewGuide = true;
					DataManager.getInstance().saveNewGuideFlagAndIndex();
				}
				DataManager.getInstance().updateCar(miCarIndex + 1);
			}


		});

		// Same view as mLockFlag, so tapping the lock icon starts the same purchase flow as the
		// buy button.
		ImageView jieSuo = (ImageView)findViewById(R.id.lockFlag);
		jieSuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DataManager.playButtonSound(DataManager.SoundButton);
				buyCarWithIndex(miCarIndex);

			}
		});

		mBtBuy =  (ImageButton)findViewById(R.id.buyCar);
		mBtBuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				DataManager.playButtonSound(DataManager.SoundButton);
				// The buy button doubles as a use button. An owned car with wear of 500 or more
				// goes through purchase again. Otherwise the car is put to use, and if the guide
				// is at its use step it moves on one step and the hint is redrawn.
				DataManager.CarInfo car =DataManager.getInstance().getCarInfoById(miCarIndex+1);
				if(car != null){
					if(car.haveBuy ){
						if(car.wearDegree >= 500){
							buyCarWithIndex(miCarIndex);
						}
						else {
							DataManager.getInstance().useCar(miCarIndex + 1);
							if (DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_USE_CAR) {
								DataManager.getInstance().addNewGuideStep();
								refreshNewGuide();
							}
						}
					}
					else {
						buyCarWithIndex(miCarIndex);
					}

				}

			}
		});


		mFixBt = (ImageButton)findViewById(R.id.fixBt);
		mFixBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundUp);
				DataManager.CarInfo carInfo = DataManager.getInstance().getCarInfoById(miCarIndex+1);
				if (carInfo != null){
					// Three cases: no wear gives a "no repair needed" tip, wear from 1 up to the
					// maximum opens the repair dialog for this car id, and higher wear gives a tip
					// that the car is scrapped.
					if (carInfo.wearDegree <= 0){
						DataManager.getInstance().showTip("暂时无需修理^^!");
					}
					else if(carInfo.wearDegree > 0 && carInfo.wearDegree <=Const.VALUE_CAR_MAX_WEARDEGREE){
						DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_FIX_CAR_DLG, miCarIndex+1);
					}
					else {
						DataManager.getInstance().showTip("此车已报废，请重新购买。");
					}
				} 
			}
		});
		
		// When "showBuy" is set, the shop opens on "buy_car_id" minus 1 (the default 3 gives index
		// 2). Otherwise it opens on the car in use, and with neither it stays at index 0.
		if (intent != null && intent.getBooleanExtra("showBuy",false)) {
			miCarIndex = intent.getIntExtra("buy_car_id",3)-1;
		}
		else {
			DataManager.CarInfo info = DataManager.getInstance().getCurrentUsedCarInfo();
			if (info != null) {
				miCarIndex = info.id - 1;
			}
		}
		
		refreshCar();
		refreshGoldAndTickNum();
		
	}


	/**
	 * Takes the zero-based index. If canBuyTheCar allows the id, it opens the purchase dialog with
	 * that id; if not, it opens the not-enough-gold dialog with the car's buyGold price.
	 */
	protected void buyCarWithIndex(int i) {
		DataManager.CarInfo car = DataManager.getInstance().getCarInfoById(i+1);
		if(car != null) {
			if (DataManager.getInstance().canBuyTheCar(i+1)) {
				DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_BUY_CAR_DLG, i + 1);
			} else {
				DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_BUY_CAR_LESS_DLG,car.buyGold);
			}
		}
	}

	@Override
	protected void refreshUi() {
		refreshCar();
		refreshGoldAndTickNum();
		refreshNewGuide();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus){
			refreshNewGuide();
		}
	}

	/**
	 * Chooses the hint from DataManager's current guide step (buy, use or play). Each case shows
	 * the shared popup in the centre of the window that holds mFixBt, sets its text, pulses the
	 * target button with mAlphaAnimation and passes that button to showUiNewGuideWithView.
	 */
	private void refreshNewGuide(){
		if (DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_BUY_CAR) {
			// 提示选车
			mNewGuideDlg.showAtLocation(mFixBt, Gravity.CENTER, 0, 0);
			TextView content = (TextView) mNewGuideDlg.getContentView().findViewById(R.id.content);
			content.setText("点击右下角的【购买】按钮，就可以解锁车辆");
			mBtBuy.startAnimation(mAlphaAnimation);
			DataManager.getInstance().showUiNewGuideWithView(mBtBuy);
		}else if(DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_USE_CAR){
			mBtBuy.startAnimation(mAlphaAnimation);
			mNewGuideDlg.showAtLocation(mFixBt, Gravity.CENTER, 0, 0);
			TextView content = (TextView) mNewGuideDlg.getContentView().findViewById(R.id.content);
			content.setText("点击右下角的【使用】按钮，就可以使用这辆车啦");
			DataManager.getInstance().showUiNewGuideWithView(mBtBuy);
		}else if (DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_PLAY){
			mBtBuy.clearAnimation();
			mBack.startAnimation(mAlphaAnimation);
			mNewGuideDlg.showAtLocation(mFixBt, Gravity.CENTER, 0, 0);
			TextView content = (TextView) mNewGuideDlg.getContentView().findViewById(R.id.content);
			content.setText("赶紧去试试你的新车吧^^!");
			DataManager.getInstance().showUiNewGuideWithView(mBack);
		}
		// Cleared on every call, so the upgrade button stops pulsing once mbShowUpCarNewGuide is
		// false, whatever the guide step.
		mBtUpdate.clearAnimation();
		if (mbShowUpCarNewGuide){
			// 提示改装
			mBtUpdate.startAnimation(mAlphaAnimation);
			mNewGuideDlg.showAtLocation(mFixBt, Gravity.CENTER, 0, 0);
			TextView content = (TextView) mNewGuideDlg.getContentView().findViewById(R.id.content);
			content.setText("点击改装按钮，可以对爱车的加速带、操控和速度进行提升，每提高一个星级，加速带 提升5%、操控提升10%、速度提升5%。");
			DataManager.getInstance().showUiNewGuideWithView(mBtUpdate).autoClearTime(1500);
		}
	}

	/**
	 * The car picture and badge arrays are in the same order as the car index. Taking the index
	 * modulo the array length keeps the lookups inside the ten entries.
	 */
	private void refreshCar(){
		int[] aiCarResId = new int[]{
				R.drawable.c1,
				R.drawable.c2, 
				R.drawable.c3,
				R.drawable.c4,
				R.drawable.c5,
				R.drawable.c6,
				R.drawable.c7,
				R.drawable.c8,
				R.drawable.c9,
				R.drawable.c10,
		};
		
		int[] aiCarFlagResId = new int[]{
				R.drawable.chebiaozhi1,
				R.drawable.chebiaozhi2, 
				R.drawable.chebiaozhi3,
				R.drawable.chebiaozhi4,
				R.drawable.chebiaozhi5,
				R.drawable.chebiaozhi6,
				R.drawable.chebiaozhi7,
				R.drawable.chebiaozhi8,
				R.drawable.chebiaozhi9,
				R.drawable.chebiaozhi10,
		};
		mCarPic.setImageResource(aiCarResId[miCarIndex % aiCarResId.length]);
		mCarFlag.setImageResource(aiCarFlagResId[miCarIndex % aiCarFlagResId.length]);
		DataManager.CarInfo car = DataManager.getInstance().getCarInfoById(miCarIndex+1);

		if (car != null) {
			mCarName.setText(car.name);
			// Integer division by 10000 drops the remainder: a buyGold of 125000 shows as 12
			// followed by the 万金币 suffix.
			mCarPrice.setText((car.buyGold / 10000) + "万金币");
			mCarTip.setText(car.carTips);
		}
		// Resets the old dot first and then highlights the new one, so only one dot is lit. Moving
		// from car 3 to car 4 turns dot 3 back to dian1 and dot 4 to dian2.
		maDotPic[miLastDotIndex % maDotPic.length].setImageResource(R.drawable.dian1);
		miLastDotIndex = miCarIndex;
		maDotPic[miLastDotIndex % maDotPic.length].setImageResource(R.drawable.dian2);
		DataManager.CarInfo carInfo = DataManager.getInstance().getCarInfoById(miCarIndex+1);
		if (carInfo != null){
			
			DecimalFormat decimal = new DecimalFormat("#.#");
			
			// Works out each bar as a percentage of its Const maximum. Multiplying by 100 before
			// dividing keeps the whole-number stats from collapsing to 0, so a speed at half its
			// maximum gives a bar of 50. Acceleration is a decimal, is cast after scaling, and its
			// label uses "#.#" (3.0 shows as "3").
			mProgress[0].setCurrentProgress((int)(carInfo.getNowAddSpeed()*100/Const.VALUE_CAR_MAX_ADD_SPPEED_TIME));
			mProgressNum[0].setText(decimal.format(carInfo.getNowAddSpeed()));
			
			mProgress[1].setCurrentProgress(carInfo.getNowMaxSpeed()*100/Const.VALUE_CAR_MAX_V);
			mProgressNum[1].setText(carInfo.getNowMaxSpeed()+"");
			//这里用磨损的程度，百分比用499作为基准
			mProgress[2].setCurrentProgress(carInfo.wearDegree*100/Const.VALUE_CAR_MAX_WEARDEGREE);
			mProgressNum[2].setText(carInfo.wearDegree+"");
			
			mProgress[3].setCurrentProgress(carInfo.getNowControl()*100/Const.VALUE_CAR_MAX_CONTROLL);
			mProgressNum[3].setText(carInfo.getNowControl()+"");
			
			// Sets the defaults first, upgrade shown and repair hidden, and the ownership branch
			// below adjusts them. An unowned car hides upgrade, shows the lock and the buy image.
			// An owned car shows the use image and the repair button and hides upgrade at 5 stars.
			// It switches back to the buy image once wear passes the maximum.
			mBtUpdate.setVisibility(View.VISIBLE);
			mFixBt.setVisibility(View.INVISIBLE);
			if (carInfo.haveBuy){
				mLockFlag.setVisibility(View.INVISIBLE);
				mBtBuy.setImageResource(R.drawable.usecar);
				if(carInfo.startLv >= 5){
					mBtUpdate.setVisibility(View.INVISIBLE);
				}
				mFixBt.setVisibility(View.VISIBLE);
				if (carInfo.wearDegree > Const.VALUE_CAR_MAX_WEARDEGREE){
					mBtBuy.setImageResource(R.drawable.goumai);
				}
			}else {
				mBtUpdate.setVisibility(View.INVISIBLE);
				mLockFlag.setVisibility(View.VISIBLE);
				mBtBuy.setImageResource(R.drawable.goumai);
			}
			
			// Resets all five stars to xing2, then fills the first startLv stars with xing1: level
			// 3 gives three xing1 stars and two xing2.
			for (int i=0; i<5; i++){
				mStart[i].setImageResource(R.drawable.xing2);
			}
			for (int i=0; i<carInfo.startLv; i++){
				mStart[i].setImageResource(R.drawable.xing1);
			}
			 		
		}
	}
	
	
	/**
	 * Shows the player's gold as a string with commas added by DataManager.addComma after the 当前金币
	 * label.
	 */
	public void refreshGoldAndTickNum(){
		mGoldNum.setText("当前金币：" + DataManager.addComma(DataManager.getInstance().getGoldNum() +""));
	}
		
}
