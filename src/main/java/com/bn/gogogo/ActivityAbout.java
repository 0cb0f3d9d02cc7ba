/*
 * Full-screen page that shows the layout named by getLayoutId, with a back button that plays a
 * sound and closes the page. Subclasses swap only the layout.
 */
package com.bn.gogogo;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

/*
 * 关于界面; ActivityHelp shows its own layout the same way
 */
public class ActivityAbout extends MyActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, and every layout a subclass returns must
		// contain R.id.btBack.
		setContentView(getLayoutId());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//返回按钮相关事件设置
		Button back = (Button)findViewById(R.id.btBack);
		back.setOnClickListener(new View.OnClickListener() {
			//点击返回按钮后的操作
			@Override
			public void onClick(View v) {
				DataManager.playButtonSound(DataManager.SoundBack);
				ActivityAbout.this.finish();
			}
		});
	}
	
	/**
	 * Override hook; onCreate calls it once to pick the content view.
	 */
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
}
