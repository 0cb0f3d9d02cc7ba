/*
 * Runs one race screen. It hosts a GameView, turns accelerometer tilt or the on-screen left and
 * right buttons into a steering value, plays effect sounds from a SoundPool and loops a randomly
 * chosen background track, and shows the pause and end-of-race dialogs that pay out gold. Race
 * state is read from and written to the DataManager singleton. onResume registers the sensor
 * listener and a screen-off receiver and resumes the music, and onPause undoes all three. onStop
 * pops the pause dialog unless an exit path has cleared mbShowQuitDlg first. myHandler moves
 * dialog and sound requests onto the UI thread through message codes.
 */
package com.bn.gogogo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bn.gogogo.DataManager.CarPlayerInfo;
import com.bn.gogogo.DataManager.TrackInfo;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {	
	
	//播放提示声音
	//声音池
	static SoundPool soundPool;
	//声音池中声音ID与声音资源ID的Map
	static Map<Integer, Integer> soundPoolMap;
	
	//声音在声音池Map里的放置的索引
	public static final int SOUND_VOICE_3=1;
	/**
	 * The keys are spread from 1 to 19 with no repeats. Each one indexes soundPoolMap, so two
	 * constants sharing a value would overwrite each other's sample.
	 */
	public static final int SOUND_VOICE_2=2;
	public static final int SOUND_VOICE_1=3;
	public static final int SOUND_VOICE_GO=4;
	public static final int SOUND_VOICE_WIN=5;
	public static final int SOUND_VOICE_LOSE=6;
	public static final int SOUND_VOICE_LAST_CIRLE=9;
	public static final int SOUND_VOICE_ADD_SPEED=10;
	public static final int SOUND_VOICE_PIAO_YI=11;
	public static final int SOUND_VOICE_USE_ROCKER=12;
	public static final int SOUND_VOICE_CLICK_ITME=14;
	public static final int SOUND_VOICE_HIT_WALL=15;
	public static final int SOUND_VOICE_COVER=17;
	public static final int SOUND_VOICE_TRY_CAR=19;
	public static final int SOUND_VOICE_HIT_CAR=16;
	public static final int SOUND_VOICE_BOOM=18;
	public static final int SOUND_VOICE_EAT_GOLD=7;
	public static final int SOUND_VOICE_EAT_BOX=8;
	public static final int SOUND_VOICE_LOADING=13;
	/**
	 * One looping background player is shared by all instances, because it is static. refreshSound
	 * replaces it, and closeSound, onPause and onResume pause or restart it.
	 */
	static MediaPlayer mpBack=null;
	/**
	 * Static pointer to the latest created instance. The exit buttons in the dialogs finish the
	 * activity through it.
	 */
	private static MainActivity g_self=null;
	GameView mGameView;
	SensorManager mSensorManager;      //声明一个SensorManager对象的引用
	Sensor mSensor;                    //声明一个Sensor对象的引用
	/**
	 * Steering value read elsewhere. In tilt mode it is overwritten on every sensor event. In
	 * button mode it accumulates in steps of 12.
	 */
	public int sensorValue;//玩家方向
	private Vibrator vibrator;//用于 声明一个手机振动对象的引用
	
	public TextView mRaceGoldGainText;  
	
	/**
	 * Cleared just before each deliberate exit (quit, level select, car shop) so that onStop does
	 * not reopen the pause dialog while the screen is being left.
	 */
	private boolean mbShowQuitDlg=true;
	/**
	 * Divisor applied to the music-stream volume for background music. It keeps the track quieter
	 * than the effects: a stream level of 0.65 becomes 0.5.
	 */
	private float mBgScaf=1.3f;
	//用于改变方向的方法
	private SensorEventListener mSensorListener = new SensorEventListener(){
		
		@Override
		public void onSensorChanged(SensorEvent event) {//传入的是一个SensorEvent类的对象
			
			// Copies the raw accelerometer axes into doubles for RotateUtil, which returns integer
			// direction components. Only index 1 is used below.
			double[] dir={event.values[0],event.values[1],event.values[2]};//有x y z三个值
			int[] dirDotXY=RotateUtil.getDirectionDot(dir);
			//根据传感器获得的行驶方向值对玩家所乘坐汽车进行改变方向
			if(DataManager.getInstance().getCurrentControlModel())
			{//重力感应模式
				// Tilt mode replaces the steering value outright. A component of 2 gives -24, and
				// a component of 0 centres the wheel.
				sensorValue=-dirDotXY[1]*12;
			}else
			{//虚拟按钮
				// Button mode changes the value by 12 on each sensor event while a button is held,
				// so the turn rate follows the SENSOR_DELAY_UI event rate. Left wins if both flags
				// are set, and the value stays unchanged when neither is set.
				if(DataManager.getInstance().mbLeftButtonDown)
				{
					sensorValue-=12;
				}else
				if(DataManager.getInstance().mbRightButtonDown)
				{
					sensorValue+=12; 
				}//if
			}//if
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};
	
	/**
	 * Rank from the last showEndDlg call. The classic end dialog's main button branches on it.
	 */
	private int miRank;
	/**
	 * Registered only for ACTION_SCREEN_OFF in onResume, so turning the screen off while racing
	 * pauses the game through the pause dialog.
	 */
	private final BroadcastReceiver receiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			showPauseGameDlg();
		}//onReceive
    };
    
  //onCreate：activity创建时候调用该函数
	@Override
	protected void onCreate(Bundle savedInstanceState) {//Bundle用于从一个纵观到另一个activity传递值
		super.onCreate(savedInstanceState);
		// The orientation and window flags are set before setContentView. requestWindowFeature in
		// particular must precede it, or Android throws.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置屏幕始终横屏        
		//关闭背景音乐
		MyActivity.musicPlayer.pause();
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//FLAG_KEEP_SCREEN_ON表示以后屏幕不灭
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置控件全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DataManager.getInstance().setRes(getResources());
        //设置分辩率
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);        
        // Screen size is published to DataManager so that the rendering and layout code outside
        // this activity can use it.
        DataManager.getInstance().screenHeight=dm.heightPixels;
        DataManager.getInstance().screenWidth=dm.widthPixels;
        //屏幕宽高比
        DataManager.getInstance().fb=DataManager.getInstance().screenWidth / DataManager.getInstance().screenHeight;
        
        //获得系统的传感器服务
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //取得加速度传感器
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
		// The surface format is set right after the view is built and before it is attached with
		// setContentView.
		mGameView = new GameView(this);//创建GameView对象
		//设定显示窗口的参数。
		mGameView.getHolder().setFormat(PixelFormat.TRANSLUCENT);/*TRANSLUCENT将窗口设定为半透明状态。*/
		//设置activity转向GameView,
		setContentView(mGameView);

		initSounds();//加载音效资源
		
		//get vibrator service.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);//震动
		// Registers this instance globally, both in g_self and in DataManager, so that code
		// elsewhere can call playSound, shake and the dialog methods.
		g_self=this;
		
		DataManager.getInstance().setMainActivity(this);
	}//oncreate
	
	public void showGuideDlg(){
		
	}
	
	/**
	 * Activity 失去焦点后切换到后台，这个时候要把背景音乐关闭
	 * 在切换屏幕之前先停止动画线程，以免占用资源
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the game view's work first, then releases the sensor and the receiver that
		// onResume registered. The two must stay paired, or unregisterReceiver throws on an
		// unregistered receiver.
		mGameView.pause();
		//这个时候要把背景音乐关闭,停止重力感应响应
		mSensorManager.unregisterListener(mSensorListener);
		unregisterReceiver(receiver);
		// Music is paused here only when the sound setting is on. Otherwise it is assumed to be
		// paused already.
		if(DataManager.getInstance().getCurrentSoundState()) 
		{
			if(mpBack!=null)
			{
				mpBack.pause();
			}//if
		}//if		
	}
	public void shake()
	{
		 //定义一个long数组，前面的元素表示“振动-暂停”中，"振动"所持续时间长度，
	    //单位是毫秒；第二个元素表示“振动-暂停”中，"暂停"所持续时间长度，
	    //单位是毫秒；后面的元素“振动-暂停”的时间长度，不断地循环下去。 
		final long[] pattern = { 100, 400, 100, 400 }; 
		vibrator.vibrate(pattern,-1);//长度为4，index=-1表示只播一次
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// DataManager is told the current activity again on every resume, not only in onCreate.
		DataManager.setCurrentActivity(this);
		mGameView.resume();
		// Sensor updates arrive only between onResume and onPause, so steering freezes while the
		// screen is in the background.
		mSensorManager.registerListener(mSensorListener, mSensor,
               SensorManager.SENSOR_DELAY_UI); 
		IntentFilter filter = new IntentFilter(); 
        filter.addAction(Intent.ACTION_SCREEN_OFF);     
        registerReceiver(receiver, filter); 
        if(DataManager.getInstance().mbBackgroundSound)
        {//如果是开启音效的。那么就播放背景音乐
	        // Music restarts only once a race has started. Before that, refreshSound is expected
	        // to start it.
	        if(mpBack!=null && DataManager.getInstance().getGameStartState()){
	        	mpBack.start();
	     		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	     		// Volume is the current music-stream level over the maximum. With 9 of 15 that is
	     		// 0.6, which is played at 0.6 / 1.3 ≈ 0.46.
	     		float nowVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)/(float)am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	     		mpBack.setVolume(nowVolume/mBgScaf, nowVolume/mBgScaf);
	        }//if
        }else
        {
        	if(mpBack!=null){
        		mpBack.pause();
        	}//if
        }//if
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving by Home, another app or screen-off leaves the flag true, so the race is paused
		// and the dialog is waiting on return.
		if(mbShowQuitDlg)
		{
			showPauseGameDlg();
		}//if
	}
	
	/**
	 * 初始化声音
	 */
	@SuppressWarnings("deprecation")
	public void initSounds() {
		// At most 8 streams play at once. The pool of an earlier race screen is released first.
		if(soundPool!=null)
		{
			// A new pool is built for each activity instance because the pool is static. The old
			// one's native resources are freed first.
			soundPool.release();
		}//if
		soundPool=new SoundPool(8,AudioManager.STREAM_MUSIC,0);//8个声音
		soundPoolMap=new HashMap<Integer,Integer>();
		// Each entry maps a SOUND_VOICE key to the sample ID that load returns, and that sample ID
		// is what SoundPool.play expects.
		soundPoolMap.put(SOUND_VOICE_LAST_CIRLE, soundPool.load(this,
				R.raw.car3d_zuihouyiquan, 1));//1表示优先级
		soundPoolMap.put(SOUND_VOICE_LOSE, soundPool.load(this,
				R.raw.lose, 1));
		soundPoolMap.put(SOUND_VOICE_WIN, soundPool.load(this,
				R.raw.win, 1));		
		// The "3" countdown sample is loaded with priority 0 and the rest with 1. Android
		// documents this load priority as having no effect.
		soundPoolMap.put(SOUND_VOICE_3, soundPool.load(this,
				R.raw.car3d_3, 0));
		soundPoolMap.put(SOUND_VOICE_2, soundPool.load(this,
				R.raw.car3d_2, 1));		
		soundPoolMap.put(SOUND_VOICE_1, soundPool.load(this,
				R.raw.car3d_1, 1));		
		soundPoolMap.put(SOUND_VOICE_GO, soundPool.load(this,
				R.raw.car3d_start, 1));	
		soundPoolMap.put(SOUND_VOICE_EAT_BOX, soundPool.load(this,
				R.raw.game_eat_item, 1));
		soundPoolMap.put(SOUND_VOICE_EAT_GOLD, soundPool.load(this,
				R.raw.game_eat_gold, 1));
		soundPoolMap.put(SOUND_VOICE_ADD_SPEED, soundPool.load(this,
				R.raw.game_item_acc, 1));
		soundPoolMap.put(SOUND_VOICE_PIAO_YI, soundPool.load(this,
				R.raw.game_piaoyi, 1));
		soundPoolMap.put(SOUND_VOICE_USE_ROCKER, soundPool.load(this,
				R.raw.game_send_rocker, 1));
		soundPoolMap.put(SOUND_VOICE_HIT_CAR, soundPool.load(this,
				R.raw.game_pengzhuang, 1));
		soundPoolMap.put(SOUND_VOICE_COVER, soundPool.load(this,
				R.raw.game_use_cover, 1));
		soundPoolMap.put(SOUND_VOICE_HIT_WALL, soundPool.load(this,
				R.raw.game_hit_wall, 1));
		soundPoolMap.put(SOUND_VOICE_BOOM, soundPool.load(this,
				R.raw.game_rocker_boom, 1));
		soundPoolMap.put(SOUND_VOICE_LOADING, soundPool.load(this,
				R.raw.loading, 1));
		soundPoolMap.put(SOUND_VOICE_CLICK_ITME, soundPool.load(this,
				R.raw.click_item, 1));
		
		
		soundPoolMap.put(SOUND_VOICE_TRY_CAR, soundPool.load(this,
				R.raw.try_car, 1));	
	}
	/**
	 * 播放声音
	 * @param sound 声音对应的ID
	 * @param loop 循环次数，0为不循环，-1为循环
	 */
	public void playSound(int sound,int loop)   
	{   
		// Nothing plays when the sound setting is off, and keys with no loaded sample are ignored
		// by the containsKey test.
		if(DataManager.getInstance().getCurrentSoundState()){
			//获取AudioManager的实例
			AudioManager mgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			//获取系统设置的当前音量.
			float volumnCurr=mgr.getStreamVolume(AudioManager.STREAM_MUSIC);//音量的设定
			//获取系统的最大声音
			float volumnMax=mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Effects follow the device music volume directly: 5 of 15 plays at about 0.33 on both
			// channels. Stream priority is 1 and the rate is normal (1f).
			float volumn=volumnCurr/volumnMax;

			if(soundPoolMap.containsKey(sound) ){
				soundPool.play(soundPoolMap.get(sound), volumn,volumn, 1, 
						loop, 1f);
			}//if
		}//if
	}//playSound
	@SuppressWarnings("deprecation")
	public void refreshSound()
	{
		// The previous player is released before a new one is created, so only one background
		// MediaPlayer is held at a time.
		if(mpBack!=null)
		{
			mpBack.pause();
			mpBack.release();
		}//if
		int []iBgRes={
				R.raw.car3d_saidao1,
				R.raw.car3d_saidao2,
				R.raw.car3d_saidao3,
				R.raw.car3d_saidao4,
				R.raw.car3d_saidao5
		};
		// Picks a track from 0..99 modulo 5. For example, 37 gives index 2, the third track.
		// Values 0..99 split evenly across the five tracks.
		int random=(int)(Math.random()*100);
    	mpBack = MediaPlayer.create(this, iBgRes[random%iBgRes.length]);
    	// The new track always loops. With background sound off it is created and paused, so a
    	// later onResume or setting change can start it.
    	mpBack.setLooping(true);
    	if(DataManager.getInstance().mbBackgroundSound) 
		{
    		mpBack.start();
     		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
     		float nowVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)/(float)am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    		mpBack.setVolume(nowVolume/mBgScaf, nowVolume/mBgScaf);
		}else
		{
			mpBack.pause();
		}//if
	}//void
	/**
	 * 关闭背景音乐
	 */
	public void closeSound(){
		if(mpBack!=null)
		{
			mpBack.pause();
		}//if
	}//closeSound
	/**
	 * The pause dialog currently or last shown. showPauseGameDlg checks it to avoid stacking a
	 * second one.
	 */
	private AlertDialog mBuleDlg=null;
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs on the UI
	 * thread. Callers on other threads can send these codes to open dialogs safely.
	 */
	public Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_SHOW_END_DLG://显示比赛结束对话框
				// For MSG_SHOW_END_DLG the sender puts the finishing rank in arg1.
				int iRank=msg.arg1;
				showEndDlg(iRank);
				break;
			case MSG_SHOW_QUIT_GAME_DLG://显示暂停退出对话框
				showPauseGameDlg();
				break;
			case MSG_SHOW_GOLD_LESS_TIME_DLG:{//金币不足倒计时
				// The add-time guide is shown only if its flag says it has not been shown yet. The
				// false argument is passed through to showGuide unchanged.
				if(!DataManager.getInstance().mbShowAddTimeGuide){
					
					DataManager.getInstance().showGuide(DataManager.NEW_GUIDE_USE_ADD_TIME, false);
				}//if	
			}//case MSG_SHOW_GOLD_LESS_TIME_DLG:
				break;
			case MSG_SHOW_GOLD_ADD_TIME_DLG:{//增加时间对话框
				   DataManager.getInstance().showDlgWithTag(DataManager.SHOW_BUY_GOLD_RACE_ADD_TIME_DLG);
			}//case MSG_SHOW_GOLD_ADD_TIME_DLG:
				break;
			case MSG_SHOW_BUY_CI_TIE:{//买刺贴
				DataManager.getInstance().showDlgWithTag(DataManager.SHOW_BUY_GOLD_RACE_CI_TIE_DLG);
			}//case MSG_SHOW_BUY_CI_TIE:
			break;
			case MSG_SHOW_LONG_TIPS:{
				// For MSG_SHOW_LONG_TIPS the tip text travels in obj. A message without obj would
				// throw here.
				String sText=msg.obj.toString();
				DataManager.getInstance().showLongTip(sText);
				break;
			}//case MSG_SHOW_LONG_TIPS:
			case MSG_PLAY_LOADING:{//加载音效
				playSound(SOUND_VOICE_LOADING, 0);
			}//
			break;
			}//switch
			super.handleMessage(msg);
		}//handleMessage
		
	};//myHandler
	public static final int MSG_SHOW_END_DLG=1;
	public static final int MSG_SHOW_QUIT_GAME_DLG=2;
	public static final int MSG_SHOW_GOLD_LESS_TIME_DLG=3;
	public static final int MSG_SHOW_GOLD_ADD_TIME_DLG=4;//增加时间对话框
	public static final int MSG_SHOW_BUY_CI_TIE=5;//买刺贴对话框
	public static final int MSG_SHOW_LONG_TIPS=6;//长提示
	public static final int MSG_PLAY_LOADING=7;//加载音效
	/**
	 * 按键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount()==0 reacts only to the first press, so holding Back does not queue many
		// pause requests. Back is ignored while the game view is still loading resources.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){//按下后退键
			if(!mGameView.mbLoadingRes){
				DataManager.playButtonSound(DataManager.SoundButton);
				Message msg=new Message();
				msg.what=this.MSG_SHOW_QUIT_GAME_DLG;
				myHandler.sendMessage(msg);
			}//if
		}else if(keyCode==(KeyEvent.KEYCODE_HOME)){//HOME
			Message msg=new Message();
			msg.what=this.MSG_SHOW_QUIT_GAME_DLG;
			myHandler.sendMessage(msg);
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	public void showPauseGameDlg()
	{
		// The game stays paused until one of the two buttons is pressed, since the dialog cannot
		// be cancelled any other way. One pause dialog at a time: its buttons close mBuleDlg.
		DataManager.getInstance().setGamePauseState(true);
		if(mBuleDlg!=null&&mBuleDlg.isShowing())
		{
			return;
		}//if
        mBuleDlg=showBlueDlg("提示", 
				"游戏暂停中是否退出比赛？", 
				"退出比赛", 
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						DataManager.playButtonSound(DataManager.SoundButton);
								   // Quitting clears the run-over flag and the started state,
								   // hides the view's own UI dialog and stops the view before
								   // finishing. mbShowQuitDlg is cleared so that onStop during the
								   // finish does not reopen this dialog.
								   DataManager.getInstance().mbThisMathIsRunOver=false;
								   DataManager.getInstance().setGameStartState(false);
				                   mGameView.mbShowUiDlg=false;
				                   mGameView.stop();
				                   mBuleDlg.cancel();
				                   mbShowQuitDlg=false;
				                   g_self.finish();
					}//onClick
        	}, 
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						DataManager.playButtonSound(DataManager.SoundButton);
					    mBuleDlg.cancel();
					    // Resuming only clears the pause flag. The sensor and music stay as they
					    // were.
					    DataManager.getInstance().setGamePauseState(false);
					}//public void onClick(View arg0) {
        	}
        );
        
	}//function
	/**
	 * 获得挑战赛得分
	 */
	public int getChallengePoint(int time)
	{
		// The first 30 seconds are free, and each second after that costs 800 points from 100000,
		// with a floor of 100. For example, 80 s gives 50 × 800 = 40000, so 60000 points. Any time
		// of 155 s or more hits the floor.
		int iCostTime=time-30;
		if(iCostTime<0) iCostTime=0;
		int iRet=100000-iCostTime*800;
		if(iRet<100) iRet=100;
		return iRet;
	}//getChallengePoint
	
	private void showBuyTyCar(int carId)
	{
		DataManager.CarInfo car=DataManager.getInstance().getCarInfoById(carId);
		if(car!=null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("购买赛车")
			.setMessage("试用结束，购买此车需要"+(car.buyGold/10000)+"万"+"金币"
			+"，您当前有"+(DataManager.getInstance().
						   getGoldNum()/10000)+"万"+"金币，是否购买？")
			.setNegativeButton("取消", null);
			
			builder.setPositiveButton("购买",
					
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					DataManager.playButtonSound(DataManager.SoundButton);
					// Buying closes the classic end dialog if it exists, then opens the car shop
					// with the try-car ID and the showBuy flag, stops the race and finishes
					// without triggering the pause dialog.
					if(mClassicEndDlg!=null)
					{
						mClassicEndDlg.cancel();
					}//if
					   Intent intent = new Intent();
					   intent.setClass(MainActivity.this,ActivityCarShop.class);
					   intent.putExtra("buy_car_id",DataManager.getInstance().miTryCarId);
					   intent.putExtra("showBuy", true);
					   MainActivity.this.startActivity(intent);
					   mGameView.stop();
					   mbShowQuitDlg=false;
					   finish();

				}// onClick
			});//
			builder.show();
		}
	}
	
	public void goToCarShop(boolean bShowNewGuide)
	{
		   // Same exit sequence as the dialog exits: stop the view, clear mbShowQuitDlg so onStop
		   // stays quiet, then finish.
		   Intent intent = new Intent();
		   intent.setClass(MainActivity.this,ActivityCarShop.class);
		   intent.putExtra("bShowNewGuide",bShowNewGuide);
		   MainActivity.this.startActivity(intent);
		   mGameView.stop();
		   mbShowQuitDlg=false;
		   finish();
	}//function
	
	private AlertDialog mClassicEndDlg=null;
	/**
	 * Defaults to 8 until showClassicEndDlg sets it. It drives the dialog's layout choices, while
	 * the button handler uses miRank.
	 */
	private int mRank=8;
	public void showClassicEndDlg(int rank){
		mRank=rank;
		// The dialog is built in runOnUiThread, so this method can be called from a non-UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
			mClassicEndDlg=new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.CommonDialogNobgStyle)).create();
				mClassicEndDlg.setCancelable(false);
				mClassicEndDlg.show();
				Window window =mClassicEndDlg.getWindow();
				window.setContentView(R.layout.dlg_end_game);
				
				TextView costTime =(TextView)window.findViewById(R.id.costTime);
				// The cost time is in milliseconds and is shown as HH:MM:SS. For example, 3725000
				// ms is 3725 s, shown as 01:02:05.
				int useTime =(int)DataManager.getInstance().mlThisMathCostTime/1000;
				costTime.setText(String.format("%02d:%02d:%02d", useTime/3600,useTime%3600/60,useTime%60));
			
				TextView gainJiFen =(TextView)window.findViewById(R.id.getPoint);
				gainJiFen.setText(DataManager.addComma(""+getChallengePoint(useTime)));
				TextView paiMing =(TextView)window.findViewById(R.id.rank);
				paiMing.setText("排名:"+DataManager.getInstance().miThisMathRank);
			
				int iRankGain=0;

				CarPlayerInfo playeInfo=DataManager.getInstance().getCarPlayerById(DataManager.getInstance().miCurrentChosedCarPlayerId);
				if(playeInfo!=null)
				{
					ImageView playerPic =(ImageView)window.findViewById(R.id.carPlayerPic);
					playerPic.setImageResource(playeInfo.res);
				}//if
				
				// Any rank but first refreshes the try-car data and queues the failed-to-advance
				// dialog on top.
				if(mRank>1)
				{
					DataManager.getInstance().refreshTyData();
					DataManager.getInstance().showDlgWithTag(DataManager.SHOW_FAIL_TO_UP);//
				}//
				if(DataManager.getInstance().miThisMathRank<=3)
				{
					if(DataManager.getInstance().miThisMathRank==1)
					{
							DataManager.getInstance().checkJieSuoNextGuan();
					}//if
					// Ranks 1 to 3 light 4 - rank stars: first place lights 3 stars and third
					// place lights 1. Any other rank shows the failure flag instead.
					int iStartNum = 4-DataManager.getInstance().miThisMathRank;
					final int[] iStarIds={
						R.id.s1,R.id.s2,
						R.id.s3
					};
					int i=0;
					for(i=0;i<iStartNum;i++)
					{
						ImageView sTemp=(ImageView)(mClassicEndDlg.findViewById(iStarIds[i] ));
						sTemp.setImageResource(R.drawable.xing1);
					}//
					TrackInfo trackInfo=DataManager.getInstance().getCurrenGameTrackInfo();
					if(trackInfo!=null)
					{
						// The track's rank reward comes from Gain, indexed by rank - 1, so first
						// place reads Gain[0]. The % 3 keeps the index inside a three-entry table.
						iRankGain=trackInfo.Gain[(DataManager.getInstance().miThisMathRank-1)%3]; 
					}//if
				}else
				{
					ImageView flagPng=(ImageView)mClassicEndDlg.findViewById(R.id.flag);
					flagPng.setImageResource(R.drawable.shibai);
				}//if
				TextView gain1 =(TextView)window.findViewById(R.id.gain1);
				gain1.setText("排名奖励："+
			              DataManager.addComma(""+iRankGain));
				int per11=1;
				if(DataManager.getInstance().getVipLv()>0){
					// VIP levels 1 and up select a gold multiplier by (level - 1) % 5, so level 6
					// reuses level 1's entry. Non-VIP players keep a multiplier of 1.
					per11=Const.VIP_GAIN_GOLD_ADD[ ( DataManager.getInstance().
												getVipLv()-1)%5];
					gain1.append(""+"x"+per11);
				}//if
				TextView gain2 =(TextView)window.findViewById(R.id.gain2);
				gain2.setText("金币奖励："+DataManager.getInstance().miThisMathGainTotalGold);
				if(DataManager.getInstance().getVipLv()>0){
					gain2.append("x"+Const.VIP_GAIN_GOLD_ADD[ ( DataManager.getInstance().
												getVipLv()-1)%5]);
				}//if
				TextView gain3 =(TextView)window.findViewById(R.id.gain3);
				int teShuGainGold=0;
				//加速次数超过三次的话也只算三次加速
				if(DataManager.getInstance().miCurrentChosedCarPlayerId==2)
				{
					// Only car player 2 earns the special reward, one bonus per boost-pad use,
					// capped at Const.Player2AddSpeedGainTimes uses.
					int iTeShuTimes=DataManager.getInstance().miThisMathFootOnAddSpeedTimes;
					if(iTeShuTimes>Const.Player2AddSpeedGainTimes)
					{
						iTeShuTimes=Const.Player2AddSpeedGainTimes;
					}//if
					teShuGainGold=iTeShuTimes*Const.Player2AddSpeedGainAdd;
					
				}//if
				
				gain3.setText("特殊奖励："+teShuGainGold);
			
				TextView carPlayerAdd1 =(TextView)window.findViewById(R.id.carPlayerAdd1);
				 int t1=0;
				 float per12=1;
				// Car player 1 gets a fixed 6% boost on the rank reward (per12). The label shows
				// Const.Player1RankGainAdd as its percentage.
				if(DataManager.getInstance().miCurrentChosedCarPlayerId==1)
				{
					 t1=Const.Player1RankGainAdd;
					 per12=1.06f;
				}//if
				carPlayerAdd1.setText("+"+t1+"%");
				TextView carPlayerAdd2 =(TextView)window.findViewById(R.id.carPlayerAdd2);
				 int t2=0;
				 float per22=1;
				 
				CarPlayerInfo carPlayeInfo=DataManager.getInstance().getCarPlayerById(DataManager.getInstance().miCurrentChosedCarPlayerId);
			if(carPlayeInfo!=null)
			{
				// The first level-dependent value of the chosen car player is treated as a
				// percentage bonus on race gold.
				per22=1+carPlayeInfo.getValueByLv(carPlayeInfo.lv)[0]/100;
			}//if
			
			 // Total = rank reward × VIP × player-1 boost + race gold × VIP × player bonus,
			 // truncated to int. For example, 1000 × 1 × 1.06 + 500 × 1 × 1.1 = 1610. This total
			 // is shown and credited at once through gameEndAddGold. The special reward in gain3
			 // is displayed but not added here.
			 int iTotalGainMathGlod=(int)(iRankGain*per11*per12+
					 DataManager.getInstance().miThisMathGainTotalGold
					 *per11*per22);
				 TextView totalGold =(TextView)window.findViewById(R.id.gainGoldTotal);
				 totalGold.setText(DataManager.addComma(""+iTotalGainMathGlod));
				 DataManager.getInstance().gameEndAddGold(iTotalGainMathGlod);
				 CarPlayerInfo carPlayer=DataManager.getInstance().getCarPlayerById(DataManager.getInstance().miCurrentChosedCarPlayerId);
				 if(carPlayer!=null)
				 {
					 t2=(int)carPlayer.getValueByLv(carPlayer.lv)[0];
				 }//if
				 carPlayerAdd1.setText("+"+t1+"%");
				 carPlayerAdd2.setText("+"+t2+"%");
				 ImageView sure =(ImageView)window.findViewById(R.id.btRight);
				 // Losing turns the main button into a replay button. Winning the last level hides
				 // it, because there is no next level.
				 if(mRank>1)
				 {
					 sure.setImageResource(R.drawable.chongwan);
				 }else{
					 if(!DataManager.getInstance().haveNextGuan())
					 {//最后一关不显示
						 sure.setVisibility(View.INVISIBLE);
					 }//if
				 }//if
				 sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DataManager.playButtonSound(DataManager.SoundButton);
						// Replay puts the try car back and resets the race. On a win, the next
						// level ID is loaded, all cars are reset and the game view is
						// reinitialised without leaving the activity.
						if(miRank>1)
						{
							DataManager.getInstance().checkTyCar();
							DataManager.getInstance().reSetGame();
							mClassicEndDlg.cancel();
						}else{
							if(DataManager.getInstance().canNextGuan())
							{
								DataManager.getInstance().miNowChosedTrackId=
										DataManager.getInstance().getNextGuanId();	
								Car.reSetAllCar();
								mGameView.reInitGame();
								mClassicEndDlg.cancel();
							}else
							{
								DataManager.getInstance().showTip("恭喜全部通关了^^!");
							}//if
							Log.d("lina", "test lina moreno ");
						}//if
					}//onClick
				 });//setOnClickListener
				 ImageView moreGame =(ImageView)window.findViewById(R.id.btDouble);
				 moreGame.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DataManager.playButtonSound(DataManager.SoundButton);
						DataManager.getInstance().showDlgWithTag(DataManager.SHOW_TE_QUAN_DLG);
					}//onClick
				 });//setOnClickListener
				 ImageView guanKa =(ImageView)window.findViewById(R.id.btGuanKa);
				 guanKa.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DataManager.playButtonSound(DataManager.SoundButton);
						   // Returning to level select gives no extra payout here, because the
						   // gold was already credited when the dialog opened.
						   DataManager.getInstance().mbThisMathIsRunOver=false;
						   DataManager.getInstance().setGameStartState(false);
						   mClassicEndDlg.cancel();
						   mGameView.stop();
						   mbShowQuitDlg=false;
						   g_self.finish();
					}//onClick
				 });//guanKa.setOnClickListener(new OnCl
				 
				 // A trial car is removed once its race ends. The flag is cleared first so the
				 // purchase offer appears only once, shown above the end dialog.
				 if(DataManager.getInstance().mbIsTryCar)
				 {
					 DataManager.getInstance().mbIsTryCar=false;
					 DataManager.getInstance().cleanTyCar();//清除试用赛车
					 showBuyTyCar(DataManager.getInstance().miTryCarId);//显示提示框
				 }//if
			}//run
		});//runOnUiThread
	}//showClassicEndDlg
	public AlertDialog showBlueDlg(String tiltle,String content,String btText,
	OnClickListener click,OnClickListener cancle
	)
	{
		// Builds a non-cancellable custom dialog. The layout is set after show() so that it
		// replaces the content the AlertDialog installs when shown.
		final AlertDialog dlg=new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CommonDialogNobgStyle)).create();
		dlg.setCancelable(false);
		dlg.show();
		final Window window =dlg.getWindow();
		window.setContentView(R.layout.dlg_blue);
		TextView titleText=(TextView)window.findViewById(R.id.title);
		titleText.setText(tiltle);
		TextView contentText=(TextView)window.findViewById(R.id.content);
		contentText.setText(content);
		ImageButton close=(ImageButton)window.findViewById(R.id.closeBt);
		// Without a close listener, the close button just plays the click and dismisses. A given
		// listener must dismiss the dialog itself.
		if(cancle!=null)
		{
			close.setOnClickListener(cancle);
		}else
		{//
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DataManager.playButtonSound(DataManager.SoundButton);
					dlg.cancel();
				}
			});//close.setOnClickListener
		}//if
		Button sure=(Button)window.findViewById(R.id.sureBt);
		sure.setText(btText);
		// The main button always uses the caller's listener, and the dialog is returned so that
		// the listener can cancel it.
		sure.setOnClickListener(click);
		return dlg;
	}//showBlueDlg
	
	public void showGoldEndDlg()
	{
		final AlertDialog dlg=new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CommonDialogNobgStyle)).create();
		dlg.setCancelable(false);
		dlg.show();
		final Window window =dlg.getWindow();
		window.setContentView(R.layout.dlg_end_gold);
		
		// The gain text view is kept in a field so that code elsewhere can update the shown gold,
		// for instance after doubling.
		mRaceGoldGainText =(TextView)dlg.findViewById(R.id.gainGold);
		mRaceGoldGainText.setText(""+DataManager.addComma(""+DataManager.getInstance().miThisMathGainTotalGold));
		
		ImageView guanKa =(ImageView)window.findViewById(R.id.btGuanKa);
		guanKa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DataManager.playButtonSound(DataManager.SoundButton);
				   DataManager.getInstance().mbThisMathIsRunOver=false;
				   DataManager.getInstance().setGameStartState(false);
				   // Gold from a gold race is credited only when a button is pressed, by either
				   // exit or continue, not when the dialog opens.
				   DataManager.getInstance().gameEndAddGold(DataManager.getInstance().miThisMathGainTotalGold);
				   dlg.cancel();	
				   mGameView.stop();
				   mbShowQuitDlg=false;
				   g_self.finish();
			}
		 });//setOnClickListener
		
		ImageView sure =(ImageView)window.findViewById(R.id.btGoOn);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DataManager.playButtonSound(DataManager.SoundButton);
				// Continue moves to the next track ID by simple increment and switches the game
				// type to classic before reinitialising the view.
				DataManager.getInstance().miNowChosedTrackId++;//还下一关
				DataManager.getInstance().mbCurrentGameType=
				DataManager.GAME_TYPE_CLASSIC;//经典赛
				Car.reSetAllCar();
				DataManager.getInstance().setGameStartState(false);
				mGameView.reInitGame();
				DataManager.getInstance().gameEndAddGold(DataManager.getInstance().miThisMathGainTotalGold);
				dlg.cancel();
			}//onClick
		 });//setOnClickListener
		 
		// The offer to double the gold is queued immediately, on top of this dialog.
		DataManager.getInstance().showDlgWithTag(DataManager.SHOW_ASK_BUY_GOLD_DOUBLE_DLG);
	}//showGoldEndDlg
	
	public void showChallengeEndDlg()
	{
		final AlertDialog dlg=new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CommonDialogNobgStyle)).create();
		dlg.setCancelable(false);
		dlg.show();
		final Window window =dlg.getWindow();
		window.setContentView(R.layout.dlg_end_challenge);
		
		int iStartNum = 1;
		
		int useTime =(int)DataManager.getInstance().mlThisMathCostTime/1000;
		int thisGameGetPoint=getChallengePoint(useTime);
		// Stars come from the point bands: 60000 or more gives 3, above 40000 gives 2, and
		// anything else gives 1. For example, 90 s gives 52000 points and 2 stars, while 50 s
		// gives 84000 and 3 stars.
		if(thisGameGetPoint>40000&&thisGameGetPoint<60000)
		{
			iStartNum=2;
		}else
		if(thisGameGetPoint>=60000)
		{
			iStartNum=3;
		}//if
		final int[] iStarIds={
				R.id.s1,R.id.s2,
				R.id.s3
			};
			int i=0;
			//点亮得到的星星
			for(i=0;i<iStartNum;i++)
			{
				ImageView sTemp=(ImageView)(dlg.findViewById(iStarIds[i] ));
				sTemp.setImageResource(R.drawable.xing1);
			}//  
		TextView bestGrade=(TextView)dlg.findViewById(R.id.bestGrade);
		
		// The best score is read before the new score is recorded, so this label shows the best
		// from earlier races.
		bestGrade.setText("最好成绩："+
		                  DataManager.addComma(""+DataManager.getInstance().getMaxChallageScore())); 
		//记录本次挑战赛成绩
		DataManager.getInstance().setChanllengeMaxScore(thisGameGetPoint);
		
		TextView curGrade=(TextView)dlg.findViewById(R.id.currentGrade);
		curGrade.setText("当前成绩："+DataManager.addComma(""+thisGameGetPoint));
		TextView t1=(TextView)dlg.findViewById(R.id.costTime);
		t1.setText(String.format("比赛用时：%02d:%02d:%02d", useTime/3600,useTime%3600/60,useTime%60));//比赛用时：00:00:00
		TextView t11=(TextView)dlg.findViewById(R.id.moSunDu);
		t11.setText("车辆磨损："+DataManager.getInstance().miThisMathCarMoSun);//车辆磨损
		TextView t12=(TextView)dlg.findViewById(R.id.gainGold);//
		t12.setText("获得金币："+DataManager.addComma(""+DataManager.getInstance().miThisMathGainTotalGold));
		if(DataManager.getInstance().getVipLv() > 0 )
		{
			t12.append("x"+Const.VIP_GAIN_GOLD_ADD[(DataManager.getInstance().getVipLv()-1)%
		                                          5]);
		}//if
		TextView t13=(TextView)dlg.findViewById(R.id.jiangLiGold);
		t13.setText("奖励金币：0");
		if(DataManager.getInstance().getVipLv() > 0 )
		{
			t13.append("x"+Const.VIP_GAIN_GOLD_ADD[(DataManager.getInstance().getVipLv()-1)%
		                                          5]);
		}//if
		
		// The reward line is filled in, then hidden, so the multiplier text is never visible.
		t13.setVisibility(View.INVISIBLE);

		ImageView guanKa =(ImageView)window.findViewById(R.id.btGuanKa);
		guanKa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DataManager.playButtonSound(DataManager.SoundButton);
				   DataManager.getInstance().mbThisMathIsRunOver=false;
				   DataManager.getInstance().setGameStartState(false);
				   dlg.cancel();	
				   mGameView.stop();
				   mbShowQuitDlg=false;
				   g_self.finish();
			}
		 });//guanKa.setOnClickListener(new OnCl
		 
		 ImageView moreGame =(ImageView)dlg.findViewById(R.id.btDouble);
		 moreGame.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DataManager.playButtonSound(DataManager.SoundButton);
					DataManager.getInstance().showDlgWithTag(DataManager.SHOW_TE_QUAN_DLG);
				}//onClick
		 });//setOnClickListener
		 
		ImageView sure =(ImageView)window.findViewById(R.id.btGoOn);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DataManager.playButtonSound(DataManager.SoundButton);
				// Race again resets all cars and reinitialises the game view on the same track,
				// with no gold credited here.
				Car.reSetAllCar();
				DataManager.getInstance().setGameStartState(false);
				mGameView.reInitGame();
				dlg.cancel();;
			}//onClick
		 });//setOnClickListener
 
	}//showChallengeEndDlg
	public void showEndDlg(int rank){
		// Records the rank for the classic dialog's button and dispatches by game type. Any type
		// other than the three handled shows no end dialog.
		mGameView.mbShowUiDlg=false;
		miRank=rank;
		if(DataManager.getInstance().mbCurrentGameType==DataManager.GAME_TYPE_CLASSIC)
		{
			showClassicEndDlg(rank);
		}else
		if(DataManager.getInstance().mbCurrentGameType==DataManager.GAME_TYPE_CHALLENGE)
		{
			showChallengeEndDlg();
		}else
		if(DataManager.getInstance().mbCurrentGameType==DataManager.GAME_TYPE_GOLD)
		{
			showGoldEndDlg();
		}//if
	}//showEndDlg
}
