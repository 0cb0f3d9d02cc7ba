/*
 * Implements the title screen that launches the game. On creation it starts an update check
 * against the configured server with auto-install on, initialises the game SDK and PayCenter, and
 * wires six buttons. Start Game asks DataManager for the pay rules and opens ActivityMain. The
 * other buttons open the settings, about and help screens, a redeem-code prompt, or a quit
 * confirmation. Gaining focus may show the daily sign-in dialog. The back key hands exit to
 * PayCenter, and leaving or destroying the activity is reported to the game SDK.
 */
package com.bn.gogogo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alderel.gamesdk.GameSDKInterface;
import com.shelwee.update.UpdateHelper;

public class ActivityMainPage extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		UpdateHelper updateHelper = new UpdateHelper.Builder(this)
		.checkUrl(Const.SERVER_UPDATA)
		.isAutoInstall(true) // 是否自动安装
		.build();  
		updateHelper.check();
		initSdk();
		
		View.OnClickListener click = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Start Game plays the engine sound, and every other button plays the standard
				// click.
				if(v.getId() == R.id.btStartGame){
					DataManager.playButtonSound(DataManager.SoundEngineStart);
				}else{
					DataManager.playButtonSound(DataManager.SoundButton);
				}
				
				Intent intent = new Intent();
				switch(v.getId()){
				case R.id.btChange:
					inputTitleDialog();
					break;
				case R.id.btSetting:
					intent.setClass(ActivityMainPage.this, ActivitySetting.class);
					startActivity(intent);
					break;
				case R.id.btAbout:
					intent.setClass(ActivityMainPage.this, ActivityAbout.class);
					startActivity(intent);
					break;
				case R.id.btHelp:
					intent.setClass(ActivityMainPage.this, ActivityHelp.class);
					startActivity(intent);
					break;
				case R.id.btExitGame:
					askQuit();
					break;
				case R.id.btStartGame:
					// The pay rules are requested before ActivityMain starts, so they are asked
					// for on each entry to the hub.
					DataManager.getInstance().getPayRulues();
					intent.setClass(ActivityMainPage.this, ActivityMain.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		ImageButton btSetting = (ImageButton)findViewById(R.id.btSetting);
		btSetting.setOnClickListener(click);
		ImageButton btAbout = (ImageButton)findViewById(R.id.btAbout);
		btAbout.setOnClickListener(click);
		ImageButton btHelp = (ImageButton)findViewById(R.id.btHelp);
		btHelp.setOnClickListener(click);
		ImageButton btChange = (ImageButton)findViewById(R.id.btChange);
		btChange.setOnClickListener(click);
		ImageButton btStartGame = (ImageButton)findViewById(R.id.btStartGame);
		btStartGame.setOnClickListener(click);
		ImageButton btExitGame = (ImageButton)findViewById(R.id.btExitGame);
		btExitGame.setOnClickListener(click);
	} 
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		if(hasFocus)	{
			// The sign-in dialog only appears when DataManager says a sign-in is due and the
			// player has reached guide step 9, so new players finishing the guide are not
			// interrupted.
			if(DataManager.getInstance().checkShowSignDay() &&
					DataManager.getInstance().miNewGuideIndex >= 9){
				DataManager.getInstance().showDlgWithTag(DataManager.SHOW_SIGN_DLG);
   			}
		}		
	}
	
	private void inputTitleDialog(){
		final EditText inputServer = new EditText(this);
	    inputServer.setFocusable(true);
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("金币或激活码兑换").setMessage("请输入您获得的正确游戏兑换码并点击兑换即可获得相应的道具")
	    .setView(inputServer)
	    .setNegativeButton("取消", null);
	    // The redeem button reads the typed code and writes it to the debug log under the tag
	    // "dev". Cancel has no listener and just closes the dialog.
	    builder.setPositiveButton("兑换", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int which) { 
	            String inputName = inputServer.getText().toString();
	            Log.d("dev", "input code is:" + inputName);
	        }
	    });
	    builder.show();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = false;
		// Returning true for the back key stops the default finish; PayCenter's exitGame decides
		// how the game exits.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			PayCenter.getInstance().exitGame(this);
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void askQuit(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// Not cancelable, so the dialog closes only through its close or confirm buttons.
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dlg_blue); 		

		TextView title = (TextView)window.findViewById(R.id.title);
		title.setText("退出游戏？");
		
		TextView tv = (TextView)window.findViewById(R.id.content);
		tv.setText("确认要立即退出游戏吗？");
		
		ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
		close.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DataManager.playButtonSound(DataManager.SoundButton);
				dlg.cancel();
			}
		});
		
		Button sure = (Button)window.findViewById(R.id.sureBt);
		sure.setText("确定");
		sure.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DataManager.playButtonSound(DataManager.SoundButton);
				// The inherited music player is paused before the activity finishes, so the music
				// stops when the player quits.
				musicPlayer.pause();
				dlg.cancel();
				ActivityMainPage.this.finish();
			}
		});		
	}
	
	//---------------------sdk--------------------------------
	private void initSdk(){
		// The game SDK is initialised with the game id, channel and version constants before
		// PayCenter sets up its own SDK.
		GameSDKInterface.gameCollInit(this, Const.gameId, Const.channelId, Const.gameVersion);	
		PayCenter.getInstance().initSdk(this);
		
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		GameSDKInterface.gameCollHangback(this)  ;  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameSDKInterface.gameCollExit(this);  
	}

}
