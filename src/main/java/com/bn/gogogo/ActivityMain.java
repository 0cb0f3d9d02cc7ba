/*
 * Builds the main hub screen: buttons open the car shop, store, driver, task and two race-mode
 * activities, and the screen shows gold, car tickets, VIP level, the chosen car's four stat bars
 * and the driver's head icon. Every figure and the new-player guide state are read from the
 * DataManager singleton. onCreate only wires views and listeners. onResume reloads the car stats,
 * task flag and head icon, and each gain of window focus calls refreshNewGuide. That method pulses
 * the button for the current guide step and shows or hides the shared guide popup, and clicks that
 * finish a step advance the counters and save them.
 */
package com.bn.gogogo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ActivityMain extends MyActivity {
	private ImageButton mBtChongZhi;
	private ImageButton mBtCarShop;
	private ImageButton mBtTask;
	private ImageButton mBtCarPlayer;
	private ImageButton mBtClassic;
	private ImageButton mBtZbs;
	private ImageView mBtMyInfo;
	
	
	private TextView mGoldNum;
	private TextView mCarTickNum;
	private TextView mCarName;
	private ImageView mCarFlagPic;
	private ImageView mCarPic;
	private ImageView mLockFlagPic;
	private ImageView mTaskFlag;
	private RelativeLayout mHead;
	private LinearLayout mVipBt;
	
	/**
	 * Slot 0 is acceleration, 1 is maximum speed, 2 is wear degree and 3 is control, as filled in
	 * onResume; each bar has the text view at the same index.
	 */
	private MyProgressView[] mProgress = new MyProgressView[4];
	private TextView[] mProgressNum = new TextView[4];
	private ImageView mVipLv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mHead = (RelativeLayout)findViewById(R.id.headIconContainer);
		mBtMyInfo = (ImageView)findViewById(R.id.btMyInfo);
		mBtMyInfo.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundButton);
				// The second guide track only runs once the main guide index is past 9. Clicking
				// the head icon on the rename step moves the track on, saves it and redraws the
				// guide, and the info dialog opens either way.
				if(DataManager.getInstance().miNewGuideIndex > 9 && 
						DataManager.getInstance().miNewGuideIndexWay2 == DataManager.NEW_GUIDE_WAY2_CHANGE_NAME){
					DataManager.getInstance().miNewGuideIndexWay2++;
					DataManager.getInstance().saveNewGuideFlagAndIndex();
					refreshNewGuide();
				}
				DataManager.getInstance().showDlgWithTag(DataManager.SHOW_MY_INFO_DLG);
			}
		});
		
		
		// One listener serves all the navigation buttons and picks the target activity from the
		// clicked view's id.
		View.OnClickListener click = new View.OnClickListener(){
			public void onClick(View v) {
				
				if(v.getId() == R.id.mode1 || v.getId() == R.id.mode2 ){
					DataManager.playButtonSound(DataManager.SoundEngineStart);
				}else{
					DataManager.playButtonSound(DataManager.SoundButton);
				}
				
				// Until the main guide reaches step 3 (no car bought yet), both race modes are
				// blocked: a tip is shown and the method returns before any activity starts.
				if( (v.getId() == R.id.mode1 || v.getId() == R.id.mode2) &&
						DataManager.getInstance().miNewGuideIndex < 3 ){
					DataManager.getInstance().showTip("请先去车库逛逛，买辆车吧^^!");
					return;
				}
				
				
				Intent intent = new Intent();
				switch(v.getId()){
				case R.id.btCarShop:
				case R.id.btCar:
					intent.setClass(ActivityMain.this, ActivityCarShop.class);
					break;
				case R.id.btChongZhi:
				case R.id.btMainAddGold1:
				case R.id.btMainAddGold2:
					intent.setClass(ActivityMain.this, ActivityShop.class);
					break;
				case R.id.btCarPlayer:
					intent.setClass(ActivityMain.this, ActivityCarPlayer.class);
                    if(DataManager.getInstance().miNewGuideIndex > 9 && 
                        DataManager.getInstance().miNewGuideIndexWay2 == DataManager.NEW_GUIDE_WAY2_CAR_PLAYER){
                        DataManager.getInstance().miNewGuideIndexWay2++;
                        DataManager.getInstance().saveNewGuideFlagAndIndex();
                        refreshNewGuide();
                    }
					break;
				case R.id.mode2:	
					intent.setClass(ActivityMain.this, ActivityZbs.class);
					if(DataManager.getInstance().miNewGuideIndex > 9 && 
							DataManager.getInstance().miNewGuideIndexWay2 == DataManager.NEW_GUIDE_WAY2_ZBS){
						DataManager.getInstance().miNewGuideIndexWay2++;
						DataManager.getInstance().saveNewGuideFlagAndIndex();
					}
					break;
				case R.id.mode1:
					intent.setClass(ActivityMain.this, ActivityClassic.class);	
					// Starting a classic race on the play step finishes that guide step and stops
					// the button's pulsing animation.
					if(DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_PLAY){
						DataManager.getInstance().addNewGuideStep();
						mBtClassic.clearAnimation();
					}
					break;
				case R.id.btTask:
					intent.setClass(ActivityMain.this, ActivityTask.class);	
					break;
				default:						
					break;
				}
				startActivity(intent);
			}
		};
		mVipLv = (ImageView)findViewById(R.id.vipPic);
		mVipBt = (LinearLayout)findViewById(R.id.vipBt);
		mVipBt.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundButton);
				DataManager.getInstance().showDlgWithTag(DataManager.SHOW_TE_QUAN_DLG);
				
			}
		});
		

		mBtClassic = (ImageButton)findViewById(R.id.mode1);
		mBtClassic.setOnClickListener(click);
		
		mBtZbs = (ImageButton)findViewById(R.id.mode2);
		mBtZbs.setOnClickListener(click);
		
		mBtCarShop = (ImageButton)findViewById(R.id.btCarShop);
		mBtCarShop.setOnClickListener(click);
		
		mCarPic = (ImageView)findViewById(R.id.btCar);
		mCarPic.setOnClickListener(click);
		
		mTaskFlag = (ImageView)findViewById(R.id.taskFlag);
		mBtChongZhi = (ImageButton)findViewById(R.id.btChongZhi);
		mBtChongZhi.setOnClickListener(click);
		
		mBtCarPlayer = (ImageButton)findViewById(R.id.btCarPlayer);
		mBtCarPlayer.setOnClickListener(click);
		
		
		
		
		mBtTask = (ImageButton)findViewById(R.id.btTask);
		mBtTask.setOnClickListener(click);
		
		mGoldNum = (TextView)findViewById(R.id.goldNum);
		mCarTickNum = (TextView)findViewById(R.id.carTickNum);
		
		mLockFlagPic = (ImageView)findViewById(R.id.lockFlag);
		LinearLayout btMainAddGold1 = (LinearLayout)findViewById(R.id.btMainAddGold1);
		btMainAddGold1.setOnClickListener(click);
		LinearLayout btMainAddGold2 = (LinearLayout)findViewById(R.id.btMainAddGold2);
		btMainAddGold2.setOnClickListener(click);
		
		
		int[] iaProgressIds = {R.id.progress1, R.id.progress2, R.id.progress3, R.id.progress4};
		int[] iaProgressNumIds = {R.id.t1, R.id.t2, R.id.t3, R.id.t4};
		// Each stat bar and its surrounding button carry their slot index 0 to 3 as a tag. The tag
		// is parsed back to an int and passed to the car-tips dialog, so a click on either one
		// shows the same tip.
		View.OnClickListener carPowerClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundButton);
				int iTag = Integer.parseInt(v.getTag().toString());
				DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_CAR_TIPS, iTag);
			}
		};
		for(int i=0; i<4; i++){
			mProgress[i] = (MyProgressView)findViewById(iaProgressIds[i]);
			mProgress[i].setTag(i);
			mProgress[i].setOnClickListener(carPowerClick);
			mProgressNum[i] = (TextView)findViewById(iaProgressNumIds[i]);
		}
		
		int[] iReBt = {R.id.carPowerBt1, R.id.carPowerBt2, R.id.carPowerBt3, R.id.carPowerBt4};
		for(int i=0; i<4; i++){
			RelativeLayout rlBt = (RelativeLayout)findViewById(iReBt[i]);
			rlBt.setTag(i);
			rlBt.setOnClickListener(carPowerClick);
		}

		mCarFlagPic = (ImageView)findViewById(R.id.carFlag);
		mCarName = (TextView)findViewById(R.id.carName);
		// The first-purchase offer dialog is shown once at creation when DataManager reports it is
		// still available.
		if(DataManager.getInstance().getIsFirstBuy()){
			showFirstBuyDlg();
		}
	}
	
	/**
	 * Clears the pulse on all five guide targets first, so only the current step's view animates.
	 * The guide popup and the pulse animation are inherited from MyActivity. Steps are checked in
	 * order: buy a car, play, then the second track's rename, tournament and driver steps. If none
	 * matches, the popup is dismissed.
	 */
	public void refreshNewGuide(){
		mBtCarShop.clearAnimation();
		mBtClassic.clearAnimation();
		mHead.clearAnimation();
		mBtCarPlayer.clearAnimation();
		mBtZbs.clearAnimation();
		boolean bShowNewGuideDlg = false;
		if(DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_BUY_CAR){
			mBtCarShop.startAnimation(mAlphaAnimation);
			DataManager.getInstance().showUiNewGuideWithView(mBtCarShop);	
			mNewGuideDlg.showAtLocation(mBtMyInfo, Gravity.CENTER, 0, 0);
			TextView tv = (TextView)mNewGuideDlg.getContentView().findViewById(R.id.content);
			tv.setText("欢迎来到【3D极速传说】，先去车库选择你的赛车吧");
			// On the buy-car step, the one-time free-gold dialog is also opened if that gold has
			// not yet been granted.
			if(DataManager.getInstance().mbGainFirstGold == false){
				DataManager.getInstance().showDlgWithTag(DataManager.SHOW_FIRST_GAIN_30W);
			}
			bShowNewGuideDlg = true;
		}else if(DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_PLAY){
			mBtClassic.startAnimation(mAlphaAnimation);
			DataManager.getInstance().showUiNewGuideWithView(mBtClassic);
			mNewGuideDlg.showAtLocation(mBtMyInfo, Gravity.CENTER, 0, 0);
			TextView tv = (TextView)mNewGuideDlg.getContentView().findViewById(R.id.content);
			tv.setText("点击【开始游戏】，来一场极速狂飙吧^^!");
			bShowNewGuideDlg = true;
		}else if(DataManager.getInstance().miNewGuideIndex > 9 &&
				DataManager.getInstance().miNewGuideIndexWay2 <= 4){
			if(DataManager.getInstance().miNewGuideIndexWay2 == DataManager.NEW_GUIDE_WAY2_CHANGE_NAME){
				mHead.startAnimation(mAlphaAnimation);
				DataManager.getInstance().showUiNewGuideWithView(mHead);	
				mNewGuideDlg.showAtLocation(mBtMyInfo, Gravity.CENTER, 0, 0);
				TextView tv = (TextView)mNewGuideDlg.getContentView().findViewById(R.id.content);
				tv.setText("凭借你高超的车技，你一定会展露头角的，那么先来取一个好听的名字吧！");
				bShowNewGuideDlg = true;
			}else if(DataManager.getInstance().miNewGuideIndexWay2 == DataManager.NEW_GUIDE_WAY2_ZBS){
				showZbsNewGuide();
				bShowNewGuideDlg = true;
			}else if(DataManager.getInstance().miNewGuideIndexWay2 == DataManager.NEW_GUIDE_WAY2_CAR_PLAYER){
				mBtCarPlayer.startAnimation(mAlphaAnimation);
				DataManager.getInstance().showUiNewGuideWithView(mBtCarPlayer);
				mNewGuideDlg.showAtLocation(mBtMyInfo, Gravity.CENTER, 0, 0);
				TextView tv = (TextView)mNewGuideDlg.getContentView().findViewById(R.id.content);
				tv.setText("一个顶尖车手可以帮助你完美操控你的爱车，赶紧来培养你的车手吧！");
				bShowNewGuideDlg = true;
			}
		}
		
		if(bShowNewGuideDlg == false){
			mNewGuideDlg.dismiss();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Refreshing on focus gain also runs when a dialog or another activity closes over this
		// screen, so the guide follows steps that were advanced elsewhere.
		if(hasFocus)	{
			refreshNewGuide();
		}		
	}
	
	
	
	@Override
	protected void onPause(){
		super.onPause();
		// Stops the once-a-second runnable so it does not keep reposting while the screen is
		// paused.
		handler.removeCallbacks(runnable);
	}
	
	public void showZbsNewGuide(){
		mBtZbs.startAnimation(mAlphaAnimation);
		DataManager.getInstance().showUiNewGuideWithView(mBtZbs);
		mNewGuideDlg.showAtLocation(mBtMyInfo, Gravity.CENTER, 0, 0);
		TextView tv = (TextView)mNewGuideDlg.getContentView().findViewById(R.id.content);
		tv.setText("来争霸赛露一手，刚刚才取好的名字，赶紧让它上排行榜吧！" );	
	}

	@Override
	protected void refreshUi() {
		refreshGoldAndTickNum();
	}

	Handler handler = new Handler();
	/**
	 * Reposts itself before doing its work, which keeps a 1000 ms loop running until
	 * removeCallbacks is called.
	 */
	Runnable runnable = new Runnable(){
        @Override  
        public void run() {
            handler.postDelayed(this, 1000);
            refreshBigLbLeftTime();
        }  
	};
	
	private void refreshBigLbLeftTime(){
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		refreshGoldAndTickNum();
		DataManager.CarInfo ci;
		// From guide step 2 on, a car has been chosen, so its stats are shown unlocked. Before
		// that, car id 1 is previewed under the lock icon with a prompt to visit the garage.
		if(DataManager.getInstance().miNewGuideIndex >= 2){
			ci = DataManager.getInstance().getCarInfoById(DataManager.
					getInstance().miCurrentChosedCarId);
			mLockFlagPic.setVisibility(View.INVISIBLE);
		}
		else{
			mLockFlagPic.setVisibility(View.VISIBLE);
			ci = DataManager.getInstance().getCarInfoById(1);
			DataManager.getInstance().showTip("请先去车库逛逛，买辆车吧^^!");
		}
	
		
		
		if(ci != null){
			mCarPic.setImageResource(ci.res);
			mCarFlagPic.setImageResource(ci.carFlagRes);
			mCarName.setText(ci.name);
			DecimalFormat decimal = new DecimalFormat("#.#"); 
			// Each bar's percentage is the value times 100 over the constant maximum. For example,
			// a maximum speed of 150 against a limit of 300 gives 50. Acceleration is a decimal,
			// so it is cast after dividing and shown with at most one decimal place.
			mProgress[0].setCurrentProgress((int)(ci.getNowAddSpeed() * 100 / Const.VALUE_CAR_MAX_ADD_SPPEED_TIME));	
			mProgressNum[0].setText( new StringBuilder().append(decimal.format(ci.getNowAddSpeed())).toString());
			mProgress[1].setCurrentProgress(ci.getNowMaxSpeed()*100/Const.VALUE_CAR_MAX_V);
			mProgressNum[1].setText( new StringBuilder().append(ci.getNowMaxSpeed()).toString());
			mProgress[2].setCurrentProgress(ci.wearDegree * 100 / Const.VALUE_CAR_MAX_WEARDEGREE);
			mProgressNum[2].setText( new StringBuilder().append(ci.wearDegree).toString());
			mProgress[3].setCurrentProgress(ci.getNowControl() * 100 / Const.VALUE_CAR_MAX_CONTROLL);
			mProgressNum[3].setText( new StringBuilder().append(ci.getNowControl()).toString());			
		}		
		// The task button pulses and shows its flag if the current normal, VIP or special task has
		// reached its goal.
		if(getTaskIsOver(Const.NORMAL_TASK, DataManager.getInstance().maTaskIndexs[0]) ||
				getTaskIsOver(Const.VIP_TASK, DataManager.getInstance().maTaskIndexs[1]) ||
				getTaskIsOver(Const.GOOD_TASK, DataManager.getInstance().maTaskIndexs[2]) ){
			mBtTask.startAnimation(mAlphaAnimation);
			mTaskFlag.setVisibility(View.VISIBLE);
		}else{
			mBtTask.clearAnimation();
			mTaskFlag.setVisibility(View.INVISIBLE);
		}
		
		DataManager.CarPlayerInfo cpi = DataManager.getInstance().getCarPlayerById(DataManager.
				getInstance().miCurrentChosedCarPlayerId);
		if(cpi != null){
			mBtMyInfo.setImageResource(cpi.headResId);
		}
	}
		
	public void refreshGoldAndTickNum(){
		mGoldNum.setText(DataManager.addComma(new StringBuilder().append(DataManager.getInstance().getGoldNum()).toString()));
		mCarTickNum.setText(new StringBuilder().append(DataManager.getInstance().getCarTickNum()).toString());		
		int[] iaId = {R.drawable.vip_flag_0, R.drawable.vip_flag_1, R.drawable.vip_flag_2, 
				R.drawable.vip_flag_3,R.drawable.vip_flag_4, R.drawable.vip_flag_5};
		// The VIP badge table has six images, and the modulo keeps any level within it; level 7
		// would show badge 1.
		int i = DataManager.getInstance().getVipLv() % 6;
		mVipLv.setImageResource(iaId[i]);
	}
	
	//判断任务是否完成
	private boolean getTaskIsOver(Const.sTask[] atask, int iIndex){
		boolean bRet = false;
		if(iIndex < atask.length){
			Const.sTask st = atask[iIndex];
			if(st.iNowJinDu >= st.iJinDuTotal){
				bRet = true;
			}
		}
		return bRet;
	}
	
	private void showFirstBuyDlg(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The custom layout is set on the window after show(), and its buttons are then looked up
		// on the shown dialog.
		dlg.show(); 
		dlg.getWindow().setContentView(R.layout.dlg_first_buy); 	
		
		ImageButton cancle = (ImageButton)dlg.findViewById(R.id.closeBt);
		cancle.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();				
			}
		});
		
		ImageButton buy = (ImageButton)dlg.findViewById(R.id.buyBt);
		buy.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Buying runs through DataManager before the dialog is cancelled; closing just
				// cancels.
				DataManager.getInstance().buyFirstBuyBigLiBao();
				dlg.cancel();				
			}
		});
	}
}
