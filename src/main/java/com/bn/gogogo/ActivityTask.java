/*
 * Shows a full-screen task page with three task rows, normal, VIP and a third list, plus gold and
 * ticket counts. Each time the window gains focus, the row views are looked up into fresh
 * OneTaskShow holders. refreshTaskInfo then reads each list's current index from
 * DataManager.maTaskIndexs and fills the matching row from Const.NORMAL_TASK, VIP_TASK or
 * GOOD_TASK. A row whose progress has reached its total shows a claim button carrying the task as
 * its tag; tapping it hands the task to DataManager and redraws the counts and rows.
 */
package com.bn.gogogo;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityTask extends MyActivity {
	private TextView mGoldNum;//金币数量文本框
	private TextView mCarTickNum;//礼券数量文本框
	//正常，VIP，神用任务
	private OneTaskShow[] mTaskShow = new OneTaskShow[3];
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//返回按钮
		ImageView back = (ImageView)findViewById(R.id.backBt);
		back.setOnClickListener(new View.OnClickListener() {
			//返回按钮点击后的操作
			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundBack);
				ActivityTask.this.finish();
			}
		});
		mGoldNum = (TextView)findViewById(R.id.goldNum);
		mCarTickNum = (TextView)findViewById(R.id.carTickNum);
	}
	
	@Override
	protected void refreshUi() {
		this.refreshGoldAndTickNum();
		this.refreshTaskInfo();
	}
	
	/*
	 * 刷新文本
	 */
	public void refreshGoldAndTickNum() {
		mGoldNum.setText(DataManager.addComma(DataManager.getInstance().getGoldNum() + ""));//刷新金币
		mCarTickNum.setText(DataManager.getInstance().getCarTickNum() + "");//刷新礼券
	}
	
	/*
	 * 刷新任务信息
	 */
	public void refreshTaskInfo() {
		// An index at or past a list's length skips that row, leaving its views as last set.
		int index = DataManager.getInstance().maTaskIndexs[0];
		if (index < Const.NORMAL_TASK.length) {
			this.refreshOneTaskByInfo(Const.NORMAL_TASK[index], mTaskShow[0]);
		}
		
		index = DataManager.getInstance().maTaskIndexs[1];
		if (index < Const.VIP_TASK.length) {
			this.refreshOneTaskByInfo(Const.VIP_TASK[index], mTaskShow[1]);
		}
		
		index = DataManager.getInstance().maTaskIndexs[2];
		if (index < Const.GOOD_TASK.length) {
			this.refreshOneTaskByInfo(Const.GOOD_TASK[index], mTaskShow[2]);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			int[] iaTitleIds = new int[]{R.id.task1Title, R.id.task2Title, R.id.task3Title}; 
			int[] iaJinDuIds = new int[]{R.id.task1JinDu, R.id.task2JinDu, R.id.task3JinDu};
			int[] iaGain1IconIds = new int[]{R.id.task1Gain1Flag, R.id.task2Gain1Flag, R.id.task3Gain1Flag};
			int[] iaGain1NumIds = new int[]{R.id.task1Gain1Num, R.id.task2Gain1Num, R.id.task3Gain1Num};
			int[] iaGain2IconIds = new int[]{R.id.task1Gain2Flag, R.id.task2Gain2Flag, R.id.task3Gain2Flag};
			int[] iaGain2NumIds = new int[]{R.id.task1Gain2Num, R.id.task2Gain2Num, R.id.task3Gain2Num};
			int[] iaGainBtIds = new int[]{R.id.btGainTask1, R.id.btGainTask2, R.id.btGainTask3};
			for (int i = 0; i < 3; i++) {
				// Holders are rebuilt on every focus gain and must exist before refreshTaskInfo,
				// which is why the refresh comes at the end of this block.
				mTaskShow[i] = new OneTaskShow();
				mTaskShow[i].title = (TextView)findViewById(iaTitleIds[i]);
				mTaskShow[i].jinDu = (TextView)findViewById(iaJinDuIds[i]);
				mTaskShow[i].gainIcons[0] = (ImageView)findViewById(iaGain1IconIds[i]);
				mTaskShow[i].gainIcons[1] = (ImageView)findViewById(iaGain2IconIds[i]);
				mTaskShow[i].gainNums[0] = (TextView)findViewById(iaGain1NumIds[i]);
				mTaskShow[i].gainNums[1] = (TextView)findViewById(iaGain2NumIds[i]);
				mTaskShow[i].gainBt = (ImageButton)findViewById(iaGainBtIds[i]);
			}
			//刷新金币，点券，及任务信息
			this.refreshGoldAndTickNum();
			this.refreshTaskInfo();
		}
	}
	
	/*
	 * 刷新一种任务的信息
	 */
	public void refreshOneTaskByInfo(Const.sTask sInfo, OneTaskShow show) {
		show.title.setText(sInfo.sContent);//内容文本框
		// Clamps progress in the shared Const.sTask object itself, so 12 of 10 is stored and shown
		// as 10/10.
		if (sInfo.iNowJinDu > sInfo.iJinDuTotal) {
			sInfo.iNowJinDu = sInfo.iJinDuTotal;
		}
		show.jinDu.setText(sInfo.iNowJinDu + "/" + sInfo.iJinDuTotal);//进度文本框
		
		// 设置资源的图标及文本
		int[] iaItemIconId = new int[]{R.drawable.it_jiasu_ico, R.drawable.it_daodan_ico, R.drawable.it_baohu};
		String[] iaItemName = new String[]{"[急速飞驰]x", "[烈火飞弹]x", "[安全防护]x"};
		
		show.gainNums[0].setText(sInfo.iGainGold + "");//增加金币
		// With no item reward, the second icon and text are hidden and only the gold amount in
		// slot 0 shows.
		if (sInfo.iGainItemNum == 0) {
			show.gainIcons[1].setVisibility(View.INVISIBLE);
			show.gainNums[1].setVisibility(View.INVISIBLE);
		} else {
			show.gainIcons[1].setVisibility(View.VISIBLE);
			show.gainNums[1].setVisibility(View.VISIBLE);
			// Item types 1, 2 and 3 pick the first, second and third item icon and name; type 4
			// wraps back to the first.
			show.gainIcons[1].setImageResource(iaItemIconId[(sInfo.iGainItemType - 1) % 3]);
			show.gainNums[1].setText(iaItemName[(sInfo.iGainItemType - 1) % 3] + sInfo.iGainItemNum);
		}
		
		// A finished task shows the claim button. The task rides along as the view tag, so the
		// listener claims the task last drawn in this row.
		if (sInfo.iNowJinDu >= sInfo.iJinDuTotal) {
			show.gainBt.setVisibility(View.VISIBLE);
			show.gainBt.setTag(sInfo);
			show.gainBt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DataManager.playButtonSound(DataManager.SoundButton);
					Const.sTask sInfo = (Const.sTask)v.getTag();
					if (sInfo != null) {
						// Claiming a normal task also reports TASK_TYPE_OVER_NORMAL to
						// onTaskAction before onCompleteTask runs.
						if (sInfo.iType == Const.TASK_TYPE_NORMAL) {
							DataManager.getInstance().onTaskAction(Const.TASK_TYPE_OVER_NORMAL);
						}
						DataManager.getInstance().onCompleteTask(sInfo);
						ActivityTask.this.refreshGoldAndTickNum();
						ActivityTask.this.refreshTaskInfo();
					}
				}
			});
		} else {
			show.gainBt.setVisibility(View.INVISIBLE);
		}
	}
	
	/*
	 * 任务信息
	 */
	public static final class OneTaskShow {
		public TextView title;
		public TextView jinDu;
		/**
		 * Slot 0 of gainNums holds the gold reward; slot 1 of both arrays holds the item reward.
		 */
		public ImageView[] gainIcons = new ImageView[2];
		public TextView[] gainNums = new TextView[2];
		public ImageButton gainBt;
	}
}
