/*
 * Shows four race-driver slots with name, level, lock and in-use markers, all read from the
 * DataManager singleton. The "bEnterGame" intent extra picks one of two modes. In pick mode a tap
 * asks DataManager to assign that driver and redraws the slots. In view mode a tap opens a driver
 * dialog and the start button stays hidden. Starting a game prepares the race in DataManager by
 * game type, opens MainActivity and closes this screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityCarPlayer extends MyActivity {

	private TextView mGoldNum;
	private TextView mCarTickNum;
	private ImageButton mBtStartGame;

	/**
	 * One holder per slot, filled in onCreate; index i holds driver id i + 1.
	 */
	private carPlayerShow[] mShow = new carPlayerShow[4];

	/**
	 * Set once the start button has launched the game, so later taps only show a tip instead of
	 * starting a second MainActivity.
	 */
	private boolean mbIsEnterGame = false;
	/**
	 * True when the screen only displays drivers; false when opened to pick a driver before a
	 * race, which is set from the intent in onCreate.
	 */
	private boolean mbIsJustShowPlayerDlg = true;

	private ImageButton[] mDownBt = new ImageButton[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_player);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView back = (ImageView) findViewById(R.id.backBt);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundBack);
				finish();
			}
		});

		// Shared by each slot and each slot's lower button; the view's tag carries the driver id
		// as a string from "1" to "4".
		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundNext);
				int iId = Integer.parseInt(v.getTag().toString());
				for (int i = 0; i < 4; i++) {
					mShow[i].mChoseFlag.setVisibility(View.INVISIBLE);
				}
				// Maps the 1-based id to its slot, so tag "3" marks mShow[2]; the other three
				// markers were hidden just above, leaving one visible.
				mShow[(iId - 1) % 4].mChoseFlag.setVisibility(View.VISIBLE);

				if (!mbIsJustShowPlayerDlg) {
					// Assignment fails for a locked driver; either way the slots are redrawn so
					// the in-use marker follows DataManager.
					if (DataManager.getInstance().renYongCarPlayer(iId)) {
						DataManager.getInstance().showTip("选择赛车手成功！");
					} else {
						DataManager.getInstance().showTip("选择失败，赛车手未解锁。");
					}
					refreshCarPlayer();
				} else {
					DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_CAR_PLAYER_DLG, iId);
				}
			}
		};

		int iIds[] = { R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4 };
		int iBtns[] = { R.id.btDown1, R.id.btDown2, R.id.btDown3, R.id.btDown4 };
		int iNames[] = { R.id.title1, R.id.title2, R.id.title3, R.id.title4 };
		int iLvs[] = { R.id.lv1, R.id.lv2, R.id.lv3, R.id.lv4 };
		int iLockes[] = { R.id.lock1, R.id.lock2, R.id.lock3, R.id.lock4 };
		int iUse[] = { R.id.flag_chose1, R.id.flag_chose2, R.id.flag_chose3,
				R.id.flag_chose4 };
		int iChoseFlag[] = { R.id.choseFlag1, R.id.choseFlag2, R.id.choseFlag3,
				R.id.choseFlag4 };

		for (int i = 0; i < 4; i++) {
			LinearLayout bt = (LinearLayout) findViewById(iIds[i]);
			bt.setOnClickListener(click);
			// Tag i + 1 gives driver ids 1 to 4, which the click listener parses back to an int.
			bt.setTag(i + 1 + "");

			ImageButton btDown = (ImageButton) findViewById(iBtns[i]);
			btDown.setOnClickListener(click);
			btDown.setTag(i + 1 + "");
			mDownBt[i] = btDown;

			carPlayerShow show = new carPlayerShow();
			show.mName = (TextView) findViewById(iNames[i]);
			show.mLv = (TextView) findViewById(iLvs[i]);
			show.mLock = (ImageView) findViewById(iLockes[i]);
			show.mFlagUse = (ImageView) findViewById(iUse[i]);
			show.mChoseFlag = (ImageView) findViewById(iChoseFlag[i]);
			show.mChoseFlag.setVisibility(View.INVISIBLE);

			mShow[i] = show;
		}

		mBtStartGame = (ImageButton) findViewById(R.id.startGame);
		mBtStartGame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mbIsEnterGame) {
					DataManager.playButtonSound(DataManager.SoundStartGame);
					// 抓取费率数据
					DataManager.getInstance().getPayRulues();

					// When the guide is on the driver step, its dialog is closed and the guide
					// advances before the race starts.
					if (DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_CHOSE_CAR_PLAYER) {
						mNewGuideDlg.dismiss();
						DataManager.getInstance().addNewGuideStep();
					}
					if (DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD) {
						DataManager.getInstance().enterGoldRace(
								DataManager.getInstance().miNowChosedTrackId);
					} else if (DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_CLASSIC) {
						DataManager.getInstance().checkTyCar();
					}

					// Set before the activity switch so a fast second tap falls into the else
					// branch.
					mbIsEnterGame = true;
					Intent intent = new Intent();
					intent.setClass(ActivityCarPlayer.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					DataManager.getInstance().showTip("正在进入游戏...");
				}
			}
		});

		Intent intent = getIntent();
		if (intent != null && intent.getBooleanExtra("bEnterGame", false)) {
			// In pick mode the lower buttons are hidden and only the whole slot and the start
			// button take taps.
			for (int i = 0; i < 4; i++) {
				mDownBt[i].setVisibility(View.INVISIBLE);
			}
			mbIsJustShowPlayerDlg = false;
			mBtStartGame.setVisibility(View.VISIBLE);
		} else {
			mbIsJustShowPlayerDlg = true;
			mBtStartGame.setVisibility(View.INVISIBLE);
		}

		mGoldNum = (TextView) findViewById(R.id.goldNum);
		mCarTickNum = (TextView) findViewById(R.id.carTickNum);
		refreshGoldAndTickNum();
		refreshCarPlayer();
	}

	@Override
	protected void refreshUi() {
		refreshGoldAndTickNum();
		refreshCarPlayer();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			refreshNewGuide();
		}
	}

	/**
	 * Runs each time the window regains focus, so the guide dialog and the pulsing start button
	 * appear or go away with the current guide step.
	 */
	private void refreshNewGuide() {
		if (DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_CHOSE_CAR_PLAYER) {
			mNewGuideDlg.showAtLocation(mGoldNum, Gravity.CENTER, 0, 0);
			((TextView) mNewGuideDlg.getContentView().findViewById(R.id.content))
					.setText("请选择一个车手，再点击【开始游戏】，就可以游戏了");
			mBtStartGame.startAnimation(mAlphaAnimation);
			DataManager.getInstance().showUiNewGuideWithView(mBtStartGame);
		} else {
			mNewGuideDlg.dismiss();
			mBtStartGame.clearAnimation();
		}
	}

	public void refreshGoldAndTickNum() {
		mGoldNum.setText(DataManager.addComma(DataManager.getInstance()
				.getGoldNum() + ""));
		mCarTickNum.setText(DataManager.getInstance().getCarTickNum() + "");
	}

	public void refreshCarPlayer() {
		for (int i = 0; i < 4; i++) {
			refreshOneCarPlayer(mShow[i], i + 1);
		}
	}

	/**
	 * Slots whose id has no driver info are left as they are; otherwise the in-use marker follows
	 * the currently chosen id and the lock shows until the driver is bought.
	 */
	public void refreshOneCarPlayer(carPlayerShow show, int iId) {
		DataManager.CarPlayerInfo info = DataManager.getInstance().getCarPlayerById(iId);
		if (info == null) {
			return;
		}

		show.mName.setText(info.name);
		show.mLv.setText("Lv." + info.lv);
		info.isMaxLv();

		if (DataManager.getInstance().miCurrentChosedCarPlayerId == info.id) {
			show.mFlagUse.setVisibility(View.VISIBLE);
		} else {
			show.mFlagUse.setVisibility(View.INVISIBLE);
		}

		if (info.haveBuy) {
			show.mLock.setVisibility(View.INVISIBLE);
		} else {
			show.mLock.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Groups the views of one slot so the refresh code can update them together.
	 */
	private final class carPlayerShow {
		public TextView mName;
		public TextView mLv;
		public ImageView mLock;
		public ImageView mFlagUse;
		public ImageView mChoseFlag;
	}

}
