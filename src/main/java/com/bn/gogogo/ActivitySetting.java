/*
 * Shows a full-screen settings page with four image toggles, each backed by one boolean in the
 * "info" SharedPreferences file under the keys mbBackgroundSound, mbSoundOn, mbShack and
 * mbControlModelGravity. onCreate wires the back button and tags each toggle with its array index.
 * A tap goes through onClickOneBt, which flips the stored flag and redraws all toggles via
 * refreshButtonState. It then asks DataManager to reload its settings and pauses or resumes the
 * inherited music player. A missing key counts as true in both methods, so with nothing saved
 * every toggle shows its first image.
 */
package com.bn.gogogo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

/*
 * 设置界面
 */
public class ActivitySetting extends MyActivity {
	
	/**
	 * Indexed by toggle number; only slots 0 to 3 are filled and read here.
	 */
	ImageView[] maBts = new ImageView[6];
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//返回按钮相关事件设置
		Button back = (Button)findViewById(R.id.btBack);
		back.setOnClickListener(new View.OnClickListener() {
			//点击返回按钮后的操作
			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundBack);
				ActivitySetting.this.finish();
			}
		});
		//初始化各按钮
		int[] aIds = new int[]{R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4};
		for (int i = 0; i < 4; i++) {
			maBts[i] = (ImageView)findViewById(aIds[i]);
			// The tag carries the loop index so the listener can tell which toggle was hit; that
			// index must follow the key order used in onClickOneBt.
			maBts[i].setTag(i);
			//为各按钮设置监听器
			maBts[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//得到当前点击的按钮的索引
					int index = Integer.parseInt(v.getTag().toString());
					DataManager.playButtonSound(DataManager.SoundButton);
					//对按钮点击的处理
					ActivitySetting.this.onClickOneBt(index);
				}
			});
		}
		//刷新UI
		this.refreshButtonState();
	}
	
	/*
	 * 根据当前的设置值获取各按钮当前显示图片的索引值，并据此刷新显示结果
	 */
	protected void refreshButtonState() {
		SharedPreferences pre = this.getBaseContext().getSharedPreferences("info", Context.MODE_PRIVATE);  
	    boolean bBackGround = pre.getBoolean("mbBackgroundSound", true);  
	    boolean bMusic = pre.getBoolean("mbSoundOn", true);
	    boolean bVibrate = pre.getBoolean("mbShack", true);
	    boolean bControl = pre.getBoolean("mbControlModelGravity", true);
	    
	    // Slot order 0 to 3 must line up with aImage1s, aImage2s and the aKeys array in
	    // onClickOneBt.
	    boolean[] aFlags = new boolean[4];
	    aFlags[0] = bBackGround;
	    aFlags[1] = bMusic;
	    aFlags[2] = bVibrate;
	    aFlags[3] = bControl;
	    
	    int[] aImage1s = new int[]{
	    		R.drawable.setting_yinyue, R.drawable.setting_yinxiao,
	    		R.drawable.setting_zhendong, R.drawable.setting_caokong
	    		};
	    int[] aImage2s = new int[]{
	    		R.drawable.setting_yinyue1, R.drawable.setting_yinxiao1,
	    		R.drawable.setting_zhendong1, R.drawable.setting_caokong1
	    		};
	    
	    // A true flag shows the first image set and false the second; e.g. mbShack stored as false
	    // puts setting_zhendong1 on toggle 2.
	    for (int i = 0; i < 4; i++) {
		    if (aFlags[i]) {
		    	maBts[i].setBackgroundResource(aImage1s[i]);
		    } else {
		    	maBts[i].setBackgroundResource(aImage2s[i]);
		    }
	    }
	}
	
	/*
	 * 各按钮点击后的处理
	 */
	protected void onClickOneBt(int index) {
		String[] aKeys = new String[]{"mbBackgroundSound", "mbSoundOn", "mbShack", "mbControlModelGravity"};
		// These defaults match refreshButtonState, so an unsaved key reads as true and the first
		// tap stores false.
		Boolean[] aFlag = new Boolean[]{true, true, true, true};
		
		SharedPreferences pre = this.getBaseContext().getSharedPreferences("info", Context.MODE_PRIVATE);
		// index % 4 keeps the lookup inside the four keys.
		boolean bFlag = pre.getBoolean(aKeys[index % 4], aFlag[index % 4]);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(aKeys[index % 4], !bFlag);
		// commit writes synchronously, so refreshButtonState below already reads the flipped
		// value.
		editor.commit();
		
		//刷新UI
		refreshButtonState();
		//刷新设置
		DataManager.getInstance().refreshSettingValue();
		//刷新声音
		if (DataManager.getInstance().mbBackgroundSound) {
			// Music follows DataManager's mbBackgroundSound as it stands after
			// refreshSettingValue, not the local flag.
			musicPlayer.resume();
		} else {
			musicPlayer.pause();
		}
	}
}
