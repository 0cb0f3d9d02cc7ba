/*
 * Shows a full-screen challenge page with back, ranking and GO buttons and a gold and ticket
 * display read from DataManager in onCreate. The ranking button sends a top-20 request through
 * DataManager. GO plays the engine sound and, unless checkCurrentCarIsOver returns true, picks a
 * random challenge track, sets the game type to GAME_TYPE_CHALLENGE and enters the game.
 */
package com.bn.gogogo;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * 挑战赛界面
 */
public class ActivityZbs extends MyActivity {
	private TextView mGoldNum;//金币数量文本框
	private TextView mCarTickNum;//礼券数量文本框
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zbs);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//返回按钮
		ImageView back = (ImageView)findViewById(R.id.backBt);
		back.setOnClickListener(new View.OnClickListener() {
			//返回按钮点击后的操作
			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundBack);
				ActivityZbs.this.finish();
			}
		});
		//排行榜按钮
		ImageButton btRank = (ImageButton)findViewById(R.id.btRank);
		btRank.setOnClickListener(new View.OnClickListener() {
			//排行榜按钮的监听器
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundButton);
				DataManager.getInstance().sendTop20Req();
			}
		});
		//GO按钮
		ImageButton btGo = (ImageButton)findViewById(R.id.btGo);
		btGo.setOnClickListener(new View.OnClickListener() {
			//GO按钮的监听器
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundEngineStart);
				// Track and game type are set before enterGame is called with this activity.
				if (!DataManager.getInstance().checkCurrentCarIsOver()) {
					DataManager.getInstance().getRandomZbsTrckId();
					DataManager.getInstance().mbCurrentGameType = DataManager.GAME_TYPE_CHALLENGE;
					DataManager.getInstance().enterGame(ActivityZbs.this);
				}
			}
		});
		mGoldNum = (TextView)findViewById(R.id.goldNum);
		mCarTickNum = (TextView)findViewById(R.id.carTickNum);
		this.refreshGoldAndTickNum();
	}
	
	/**
	 * addComma formats the gold count, while the ticket count is shown as a plain number.
	 */
	public void refreshGoldAndTickNum() {
		mGoldNum.setText(DataManager.addComma(DataManager.getInstance().getGoldNum() + ""));//刷新金币数量文本
		mCarTickNum.setText(DataManager.getInstance().getCarTickNum() + "");//刷新礼券数量文本
	}
}
