/*
 * Shows the classic-mode track picker: one row per track, a detail panel for the selected track,
 * and the start of a race. onCreate builds the rows from DataManager's track table and indexes
 * their views by track id in mmBtInfos. Taps change miChosedId and call refreshList, which updates
 * both the detail panel and each row's lock and flag. A Handler-driven runnable refreshes the
 * gold-race countdown every second, and onClickWithTrackIndex checks unlock, car and ticket state
 * before handing off to DataManager.enterGame.
 */
package com.bn.gogogo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityClassic extends MyActivity {
	private TextView mLeftTime;
	private TextView mGoldNum;
	private TextView mCarTickNum;
	private TextView mMaxGainGoldNum;
	private TextView mBestTime;
	private TextView[] maGainGold;
	private ImageView mMapBigPic;// 大图
	private TextView mContent;// 比赛说明文字
	private LinearLayout mNormal;//普通比赛掩藏不显示内容
	private LinearLayout mGold;//比赛掩藏不显示内容
	private ImageView[] mStart;
	/**
	 * Shared by the row click handlers, the big-picture click, the countdown runnable and
	 * refreshList, so one assignment changes what all of them show or start. The constructor sets
	 * it to 1, so track 1 is selected on first display.
	 */
	private int miChosedId;// 选中的比赛id
	/**
	 * Row of the track placed first, which is the one with id 1; refreshNewGuide animates and
	 * highlights it during the map-choice guide step.
	 */
	private View mFirstMap;
	/**
	 * Keyed by track id and filled once in onCreate; refreshList walks it to switch each row's
	 * lock icon and selection flag without inflating the rows again.
	 */
	private HashMap<Integer, stageInfoBt> mmBtInfos;

	public ActivityClassic() {
		maGainGold = new TextView[3];
		miChosedId = 1;
		mmBtInfos = new HashMap<Integer, stageInfoBt>();
		mStart=new ImageView[3];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic_mode);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView back = (ImageView) findViewById(R.id.backBt);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundBack);
				finish();
			}
		});

		mLeftTime = (TextView) findViewById(R.id.leftTime);

		mMapBigPic = (ImageView) findViewById(R.id.btStatGame);
		mMapBigPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickWithTrackIndex(miChosedId);
			}
		});

		int[] iaGainIds = { R.id.gain1, R.id.gain2, R.id.gain3 };
		int[] iaStart = { R.id.s1, R.id.s2, R.id.s3 };
		for (int i = 0; i < 3; i++) {
			maGainGold[i] = (TextView) findViewById(iaGainIds[i]);
			mStart[i]=(ImageView) findViewById(iaStart[i]);
		}
		mContent = (TextView) findViewById(R.id.content);
		mGold=(LinearLayout)findViewById(R.id.gold);
		mNormal=(LinearLayout)findViewById(R.id.normal);
		mMaxGainGoldNum=(TextView)findViewById(R.id.maxGoldNum);
		mBestTime=(TextView)findViewById(R.id.bestTime);

		mGoldNum = (TextView) findViewById(R.id.goldNum);
		mCarTickNum = (TextView) findViewById(R.id.carTickNum);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.listLinearLayout);

		// The map's iteration order is not relied on: each track is placed at slot Id-1 of vInfo,
		// so rows are laid out by ascending id. The ids must cover 1..size for every slot to be
		// filled.
		Iterator<Map.Entry<Integer, DataManager.TrackInfo>> iter = DataManager
				.getInstance().mmTackData.entrySet().iterator();
		DataManager.TrackInfo[] vInfo = new DataManager.TrackInfo[DataManager
				.getInstance().mmTackData.size()];

		while (iter.hasNext()) {
			Map.Entry<Integer, DataManager.TrackInfo> entry = iter.next();
			entry.getKey();
			DataManager.TrackInfo val = entry.getValue();
			// Entries that are null or have an Id below 1 are skipped and take no slot.
			if (val != null && val.Id >= 1) {
				vInfo[val.Id - 1] = val;
			}
		}

		for (int i = 0; i < vInfo.length; i++) {
			View view = inflater.inflate(R.layout.item_page_3, layout, false);
			ImageView pic = (ImageView) view.findViewById(R.id.bg);
			ImageView flag = (ImageView) view.findViewById(R.id.flag);
			TextView name = (TextView) view.findViewById(R.id.name);
			ImageView lock = (ImageView) view.findViewById(R.id.lock);

			stageInfoBt temp = new stageInfoBt();
			temp.bg = pic;
			temp.lock = lock;
			temp.title = name;
			temp.flag = flag;
			temp.id = vInfo[i].Id;

			mmBtInfos.put(Integer.valueOf(vInfo[i].Id), temp);

			// The first inflated row is the one for id 1, since vInfo is ordered by id.
			if (i == 0) {
				mFirstMap = view;
			}

			// The small thumbnail is set only when the name lookup gives a positive resource id;
			// otherwise the layout's default image stays.
			int bgId = DataManager.getDrawbleIdByName(vInfo[i].UiMapSmall);
			if (bgId > 0) {
				temp.bg.setImageResource(bgId);
			}

			temp.title.setText(new StringBuilder().append(vInfo[i].Id)
					.append(".").append(vInfo[i].Title).toString());

			// The id is stored as the tag so the shared listener below can read back which row was
			// tapped.
			view.setTag(Integer.valueOf(vInfo[i].Id));
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int iTag = Integer.parseInt(v.getTag().toString());
					// A tap on the row that is already selected starts that track. The selection
					// is still reassigned and the list refreshed afterwards, which is harmless
					// because the id is unchanged.
					if (miChosedId == iTag) {
						// 点击同一关开始游戏
						onClickWithTrackIndex(miChosedId);
					}
					miChosedId = iTag;
					refreshList();
				}
			});
			layout.addView(view);
		}

		// Starts the countdown loop almost at once; the runnable then reschedules itself every
		// second until onDestroy removes it.
		handler.postDelayed(runnable, 1);
	}

	public void onClickWithTrackIndex(int index) {
		DataManager.playButtonSound(DataManager.SoundButton);

		// Tracks above miTrackMax are locked: show the unlock-all offer and start nothing.
		if (index > DataManager.getInstance().miTrackMax) {
			showJieSuoQuanBuGk();
			return;
		}

		// If checkCurrentCarIsOver returns true, the click stops here and no game state is
		// changed.
		if (DataManager.getInstance().checkCurrentCarIsOver()) {
			return;
		}

		// The chosen track and classic mode are recorded before the gold-race branch, which may
		// switch the type to GAME_TYPE_GOLD.
		DataManager.getInstance().miNowChosedTrackId = index;
		DataManager.getInstance().mbCurrentGameType = DataManager.GAME_TYPE_CLASSIC;

		if (DataManager.getInstance().mmTackData.containsKey(index)) {
			DataManager.TrackInfo track = DataManager.getInstance().mmTackData
					.get(index);

			if (track.IsGoldRace) {
				// A free time of zero or less means the gold race can be entered now. A positive
				// remaining time opens the buy-ticket dialog for this track instead.
				if (DataManager.getInstance().getGoldRaceFreeTime(track.Id) <= 0) {
					DataManager.getInstance().mbCurrentGameType = DataManager.GAME_TYPE_GOLD;
					DataManager.getInstance().enterGame(this);
				} else {
					DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_BUY_GOLD_RACE_TICK_DLG,
							track.Id);
				}
			} else {
				// During the map-choice guide step, the guide popup is closed and the guide
				// advances before the game is entered.
				if (DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_CHOSE_MAP) {
					mNewGuideDlg.dismiss();
					DataManager.getInstance().addNewGuideStep();
				}
				DataManager.getInstance().enterGame(this);
			}
		}
	}

	/**
	 * Created on the thread that builds the activity, so the runnable's view updates run on that
	 * thread's looper.
	 */
	final Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// It reschedules first, so an exception later in the body, caught below, does not
				// stop the once-per-second loop.
				handler.postDelayed(this, 1000);

				if (DataManager.getInstance().mmTackData
						.containsKey(miChosedId)) {
					DataManager.TrackInfo track = DataManager.getInstance().mmTackData
							.get(miChosedId);
					if (track.IsGoldRace) {
						// 比赛
						long leftTime = DataManager.getInstance()
								.getGoldRaceFreeTime(miChosedId) / 1000;
						if (leftTime <= 0) {
							mLeftTime.setText("00:00:00");
						} else {
							mLeftTime.setText(String.format("%02d:%02d:%02d",
									leftTime / 3600, leftTime % 3600 / 60,
									leftTime % 60));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending callback stops the self-rescheduling runnable from touching views
		// after the activity is destroyed.
		handler.removeCallbacks(runnable);
	}

	public void showJieSuoQuanBuGk() {
		// Two variants of the message: the longer one is used when getIsDlgAcontent returns true,
		// the shorter one otherwise.
		String title = "此关卡暂未开放，请在上一关卡取得第一名成绩后，方可免费开启。也可以选择直接进行全部关卡激活，仅需8元。";
		if (!DataManager.getInstance().getIsDlgAcontent()) {
			title = "此关卡暂未开放，请在上一关卡取得第一名成绩后，方可免费开启。也可以选择直接进行全部关卡激活。";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("全部关卡解锁").setMessage(title)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("激活", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DataManager.playButtonSound(DataManager.SoundButton);
				// Only the positive button triggers the unlock; the negative button just closes
				// the dialog.
				DataManager.getInstance().JieSuoAllGuan();
			}
		});
		builder.show();
	}

	@Override
	protected void refreshUi() {
		refreshGoldAndTickNum();
		refreshList();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			refreshUi();
			refreshNewGuide();
		}
	}

	private void refreshNewGuide() {
		// While the guide is at the map-choice step, the popup is anchored centred over mLeftTime
		// and the first track row is highlighted. At any other step, the popup is dismissed and
		// the row animation is cleared.
		if (DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_CHOSE_MAP) {
			if (mFirstMap != null) {
				mFirstMap.startAnimation(mAlphaAnimation);
				DataManager.getInstance().showUiNewGuideWithView(mFirstMap);
			}
			mNewGuideDlg.showAtLocation(mLeftTime, Gravity.CENTER, 0, 0);
			TextView contentView = ((TextView) mNewGuideDlg.getContentView()
					.findViewById(R.id.content));
			contentView.setText("让我们从泛美公路开始");
		} else {
			mNewGuideDlg.dismiss();
			mFirstMap.clearAnimation();
		}
	}

	public void refreshGoldAndTickNum() {
		mGoldNum.setText(DataManager.addComma(DataManager.getInstance()
				.getGoldNum() + ""));
		mCarTickNum.setText(DataManager.getInstance().getCarTickNum() + "");
	}

	public void refreshList() {
		if (DataManager.getInstance().mmTackData.containsKey(miChosedId)) {
			DataManager.TrackInfo track = DataManager.getInstance().mmTackData
					.get(miChosedId);
			//先隐藏金币赛和普通赛的信息
			mGold.setVisibility(View.INVISIBLE);
			mNormal.setVisibility(View.INVISIBLE);
			mBestTime.setVisibility(View.INVISIBLE);

			int bgId = DataManager.getDrawbleIdByName(track.UiMapBig);
			if (bgId > 0) {
				mMapBigPic.setImageResource(bgId);
			}
			if (track.IsGoldRace) {
				mGold.setVisibility(View.VISIBLE);
				mMaxGainGoldNum.setText(DataManager.addComma(track.maxGainGold
						+ ""));
				//显示计时时间
				mLeftTime.setVisibility(View.VISIBLE);

			} else {
				mLeftTime.setVisibility(View.INVISIBLE);
				mNormal.setVisibility(View.VISIBLE);
				// minCostTime is treated as milliseconds and shown only when it is above 10. For
				// example, 83500 gives 83 s, shown as 01:23.
				if (track.minCostTime>10) {
					mBestTime.setText(String.format("最好成绩："
							+ "%02d:%02d",
							track.minCostTime / 1000 / 60,
							track.minCostTime / 1000 % 60));
					mNormal.setVisibility(View.VISIBLE);
					mBestTime.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < 3; i++) {
					// Three prize labels read Gain[0..2], so each non-gold track needs at least
					// three Gain entries.
					maGainGold[i].setText("奖金：" + track.Gain[i] + "");
				}
				mContent.setText(track.Content);
			}
			
		//	设置Start 
			if (this.miChosedId >= DataManager.getInstance().miTrackMax) {
				for (int i = 0; i < 3; i++) {
					mStart[i].setImageResource(R.drawable.xing_ditu2);
				}
			} 
			else {
				for (int i = 0; i < 3; i++) {
					mStart[i].setImageResource(R.drawable.xing_ditu);
				}
			}
		}

		Iterator<Map.Entry<Integer, ActivityClassic.stageInfoBt>> iter = mmBtInfos
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, ActivityClassic.stageInfoBt> entry = iter.next();
			entry.getKey();
			ActivityClassic.stageInfoBt val = entry.getValue();
			if (val != null) {
				if (DataManager.getInstance().mmTackData.containsKey(val.id)) {
					DataManager.TrackInfo info = DataManager.getInstance().mmTackData
							.get(val.id);
					// Rows with an id up to miTrackMax hide the lock. This matches the check in
					// onClickWithTrackIndex that opens the unlock dialog only for ids above
					// miTrackMax.
					if (val.id <= DataManager.getInstance().miTrackMax) {
						val.lock.setVisibility(View.INVISIBLE);
					} else {
						val.lock.setVisibility(View.VISIBLE);
					}

					// Only the selected row shows its flag.
					if (miChosedId == val.id) {
						val.flag.setVisibility(View.VISIBLE);
					} else {
						val.flag.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Holds one row's views and its track id, so refreshList can update a row without looking its
	 * views up again.
	 */
	public final static class stageInfoBt {
		public int id;
		public ImageView lock;
		public TextView title;
		public ImageView bg;
		public ImageView flag;
	}
}
