/*
 * Runs the racing game's OpenGL ES 1.x view, a GLSurfaceView whose inner Renderer draws every
 * frame. It first shows a loading screen that builds the track, sky, player car, effects, AI cars
 * and HUD in seven steps spread over frames, then draws the 3D scene with a chase camera and the
 * HUD on top. onTouchEvent runs on the UI thread and turns presses on HUD buttons into item use,
 * steering and setting changes, while the Renderer runs on GLSurfaceView's render thread; the two
 * share the flags mbLoadingRes, mbReInit and mbExit and the objects built during loading. A
 * restart goes through reInitGame, which only sets a flag, so reInit and all texture work run on
 * the render thread. Dialogs and tips are requested by posting Messages to the activity's handler,
 * and AI car state crosses threads through Car.synInAllCarAi and Car.synOutAllCarAi under
 * Const.lock.
 */
package com.bn.gogogo;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The public flags here are written by one thread and read by the other; the Renderer checks
 * mbReInit and mbLoadingRes at the start of each frame.
 */
public class GameView extends GLSurfaceView
{	
	/**
	 * True from reInit until loadRes finishes step 7; while it is true onDrawFrame shows the
	 * loading screen, onTouchEvent ignores input and setGamePause does nothing.
	 */
	public boolean mbLoadingRes = true;//loading标志
	/**
	 * Next loadRes step to run, from 1 to 7; reaching 8 ends loading. The loading screen also uses
	 * it to place the progress bar.
	 */
	protected int miResLoadingStep = 1;//资源加载阶段
	/**
	 * When false, onDrawFrame still draws the sky, track and start animation but skips AI cars and
	 * the HUD.
	 */
	public boolean mbShowUiDlg = true;//是否显示界面
	/**
	 * Set by reInitGame from any thread and consumed at the top of the next onDrawFrame.
	 */
	protected boolean mbReInit = false;//是否重新初始化
	protected boolean mbInitUi = false;
	Renderer mRenderer;
	
	/**
	 * Tags returned by SimpleButton.checkTouchBt and matched in onTouchEvent's switch; each must
	 * stay unique among the pushed buttons and equal the tag given in initGameUi.
	 */
	protected final static int TAG_BT_Right1 = 2;//右按钮１
	protected final static int TAG_BT_Right2 = 3;//右按钮2
	protected final static int TAG_BT_Right3 = 4;//右按钮3
	protected final static int TAG_BT_TurnLeft = 5;//左转向按钮
	protected final static int TAG_BT_TurnRight = 6;//右转向按钮
	protected final static int TAG_BT_ControlModel = 7;//控制模式切换按钮
	protected final static int TAG_BT_ControlSound = 8;//声音控制按钮
	
	/**
	 * Paused and resumed by pause and resume, closed by stop, and started in loading step 7.
	 */
	ThreadTick mTick;

	TextureRect mLoading;//LOaing图片
	TextureRect mLoadingCircle;//LOading转动的图片
	TextureRect mLoadingTips;//loading提示框
	TextureRect mLoadingProgress1;//进度背景图
	TextureRect mLoadingProgress2;//进度前景图
	
	/**
	 * The game objects below are null until their loadRes step or initGameUi creates them, and
	 * they are replaced on each reload.
	 */
	CarPlayer mCar;
	DrawSky mSky;
	Track mTrack;
	StartGo mStartGo;//开始的动画
	MiniMap mMiniMap;//小地图类
	SpeedDial mSpeedDial;//速度表
	AddSpeedBgShow mAddSpeed;//加速时的表现特效
	CircleShow mCircle;//圈显示
	CircleShow mRank;//名次显示
	FlagShow mFlagShow;//标示显示
	Time mT1;//比赛用时
	HaveNumShow mRightHaveNum1;//右边第一个按钮的拥有数显示
	HaveNumShow mRightHaveNum2;//道具2拥有数显示
	HaveNumShow mRightHaveNum3;//道具3拥有数显示
	
	SimpleButton mBtRight1;//右按钮1
	SimpleButton mBtRight2;//右按钮2
	SimpleButton mBtRight3;//右按钮3
	SimpleButton mBtTurnLeft;//左转向按钮
	SimpleButton mBtTurnRight;//右转向按钮
	
	Sprite mGoldRaceLeftTimeBg;//金币模式剩余时间显示的图
	GoldRaceGainGold mGoldGainGold;//金币数字
	GainBox mGainBox;//获得宝箱的图标
	
	private MoSunDu mMoSunDu;//磨损度图表
	/**
	 * Same object as this view; the Renderer reaches the activity's handler through mGame.app.
	 */
	GameView mGame;
	MainActivity app;
	
	//加载进度转动的角度
	protected float mLoadingCircleAngle = 0.0f;
	
	/**
	 * Counts frames during loading; loadRes runs when it is a multiple of 5, and reInit does not
	 * reset it.
	 */
	protected float miLoadingPer=0.0f;//loading百分比
	private float mfNowLoadingPer;
	/**
	 * One-shot flags for the gold-race messages in drawGameUi, cleared by reInit so each round can
	 * post them once.
	 */
	public boolean mbSendAddTimeDlg = false;//是否已经发送加时对话框
	public boolean mbSendEndDlg = false;//是否发送结束对话框
	/**
	 * Set by stop; while true onDrawFrame skips AI cars and the HUD. reInit clears it.
	 */
	public boolean mbExit = false;//是否已经退出游戏
	
	public GameView(MainActivity app)
    {
        // setRenderer must come before setRenderMode, as GLSurfaceView requires. Continuous mode
        // matters here because the loading steps advance only inside onDrawFrame.
        super(app);
        mGame = this;
        this.app = app;
        mRenderer = new Renderer();//创建场景渲染器
        setRenderer(mRenderer);				//设置到view中
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);//设置渲染方式  
 
        // Created now but started only in loading step 7.
        mTick = new ThreadTick(this);
    }   
	public void pause()
	{
		// Only the tick object is paused; the GL render loop keeps drawing.
		mTick.pause(true);
	}
	
	public void resume()
	{
		mTick.pause(false);
	}
	
	public void stop()
	{
		// mbExit is set first so the render thread stops drawing AI cars and the HUD, then the
		// tick is closed and DataManager's pause state, sound and game data are reset.
		mbExit = true;
		mTick.closeThread();
		DataManager.getInstance().setGamePauseState(false);//将游戏的暂停定到非暂停状态
		DataManager.getInstance().onCloseSound();
		DataManager.getInstance().reSetGameData();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// The whole handler is skipped while loading, because mCar, the item counters and the
		// buttons may still be null.
		if(!mbLoadingRes)//加载完毕后才响应按下
		{
        	// Masking strips the pointer index bits so multi-touch events compare against plain
        	// action codes. Only ACTION_DOWN, the first finger down, is tested against buttons; a
        	// later finger's press arrives as ACTION_POINTER_DOWN and falls through.
        	int action=(e.getAction()&MotionEvent.ACTION_MASK);
        	if(action == MotionEvent.ACTION_DOWN)
        	{ 
        		float x = e.getX();
				float y = e.getY();
				Log.d("pos","x:"+x+" y:"+y);
				
				// The touch becomes a screen fraction with the origin at the bottom-left, the
				// space setScreenPerPos uses. On an 800x480 screen a touch at (744, 100) gives x
				// 0.93 and y 1 - 0.208 = 0.792.
				x = x/DataManager.getInstance().screenWidth;
				y = y/DataManager.getInstance().screenHeight;
				y = 1 - y;//y轴需要翻转
				
				// Returns the tag of the button hit; a miss ends in the default case.
				int iTouchBtId = SimpleButton.checkTouchBt(x, y);
				Log.d("iTouchBtId", iTouchBtId+"");
				switch(iTouchBtId)
				{
				case TAG_BT_Right1://右按钮1,表示普通道具的加速道具
					// useNormalItem is tried first. When it returns true the effect plays and the
					// counter is refreshed from the new count; otherwise the game pauses and the
					// buy dialog opens with info 0, this button's index (buttons 2 and 3 pass 1
					// and 2).
					if(DataManager.getInstance().useNormalItem(DataManager.ITEM_ADD_SPEED_NUM))
					{
						mCar.showAddSpeed();//显示加速
						mRightHaveNum1.setNumber(DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ADD_SPEED_NUM));
					}
					else
					{
						DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_CLICK_ITME);
						DataManager.getInstance().setGamePauseState(true);//将游戏的暂停定到暂停状态
						DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_BUY_ITEM_DLG, 0);//显示对话框
					}
					break;
					
				case TAG_BT_Right2://右按钮2
					// In gold mode this button serves the forceUseCiTie item instead of rockets.
					// During the NEW_GUIDE_USE_CI_TIE guide step it is used for free and the guide
					// advances and is saved. If getIsUseCiTie reports it active, a cooldown tip
					// shows; otherwise the activity is asked for the buy dialog.
					if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)//对于金币模式则是使用刺铁
					{
						DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_CLICK_ITME);
						if(DataManager.getInstance().miNewGuideIndex == DataManager.NEW_GUIDE_USE_CI_TIE)//强制使用刺铁
						{
							DataManager.getInstance().forceUseCiTie();
							DataManager.getInstance().miNewGuideIndex ++;
							DataManager.getInstance().saveNewGuideFlagAndIndex();
						}
						else if(DataManager.getInstance().getIsUseCiTie())
						{
							DataManager.getInstance().showTip("道具使用冷却中..");
						}
						else
						{
							Message msg = new Message();  
							msg.what = MainActivity.MSG_SHOW_BUY_CI_TIE;  
							mGame.app.myHandler.sendMessage(msg);  
						}
					}
					else if(DataManager.getInstance().useNormalItem(DataManager.ITEM_ROCKER_NUM))//普通模式使用导弹
					{
						mCar.launchRocker();//发射导弹
						//通知任务进行时
						DataManager.getInstance().onTaskAction(Const.TASK_TYPE_USE_ROCKER);
						mRightHaveNum2.setNumber(DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ROCKER_NUM));
						// Held on Const.lock, the same lock the render thread takes for
						// synOutAllCarAi, so the two transfers never overlap.
						synchronized(Const.lock)
						{
							Car.synInAllCarAi();
						}
					}
					else
					{
						DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_CLICK_ITME);
						DataManager.getInstance().setGamePauseState(true);//将游戏的暂停定到暂停状态
						DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_BUY_ITEM_DLG, 1);//显示对话框
					}
					break;
					
				case TAG_BT_Right3://右按钮3，表示防卫盾	
					// In gold mode this button adds race time. The first time, with
					// mbShowAddTimeGuide false, time is added directly and the guide flag is
					// saved; later presses ask the activity for the add-time dialog.
					if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)//对于金币模式则是加时
					{
						DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_CLICK_ITME);
						if(!DataManager.getInstance().mbShowAddTimeGuide)//显示引导
						{
							DataManager.getInstance().setGamePauseState(false);//将游戏的暂停定到非暂停状态
							DataManager.getInstance().saveAddTimeNewGuide();
							DataManager.getInstance().forceAddGoldRaceTime();//添加时间
						}
						else
						{
							Message msg = new Message();  
							msg.what = MainActivity.MSG_SHOW_GOLD_ADD_TIME_DLG;  
							mGame.app.myHandler.sendMessage(msg); 
						}
					}
					else if(DataManager.getInstance().useNormalItem(DataManager.ITEM_PROTECT_NUM))//普通模式时使用防护盾
					{
						mCar.showProtectCover();//显示防护罩
						mRightHaveNum3.setNumber(DataManager.getInstance().getNormalItemNum(DataManager.ITEM_PROTECT_NUM));
					}
					else
					{
						DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_CLICK_ITME);
						DataManager.getInstance().setGamePauseState(true);//将游戏的暂停定到暂停状态
						DataManager.getInstance().showDlgWithTagAndInfo(DataManager.SHOW_BUY_ITEM_DLG, 2);//显示对话框
					}
					break;
				
				case TAG_BT_TurnLeft://左转向按钮
					// Steering sets a sensor value of -3 or 3 on the car, the same channel the
					// release branch resets to 0, and leaves only one direction flag true.
					mCar.setSensor(-3);
					DataManager.getInstance().mbLeftButtonDown = true;
					DataManager.getInstance().mbRightButtonDown = false;
					break;
					
				case TAG_BT_TurnRight://右转向按钮
					mCar.setSensor(3);
					DataManager.getInstance().mbLeftButtonDown = false;
					DataManager.getInstance().mbRightButtonDown = true;
					break;
				
				case TAG_BT_ControlModel://控制模式切换按钮
					// After switching, refreshControlModeBt shows or hides the turn buttons to
					// match the new mode.
					DataManager.playButtonSound(DataManager.SoundButton);
					DataManager.getInstance().changeCurrentControlModel();
					refreshControlModeBt();
					break;
					
				case TAG_BT_ControlSound://切换音效模式切换按钮
					DataManager.getInstance().changeCurrentSoundModel();
					break;
					
				default:
					break;
				}
			}
        	else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
        	{
        		// ACTION_POINTER_UP is handled the same as ACTION_UP. Lifting any finger
        		// clears both turn flags and the sensor value, even if another finger still holds
        		// a turn button.
        		DataManager.getInstance().mbLeftButtonDown = false;
        		DataManager.getInstance().mbRightButtonDown = false;
        		app.sensorValue = 0;
        		mCar.setSensor(0);
        	}
		}
		// Returning true consumes every event, including those during loading, so the view keeps
		// receiving the rest of each gesture.
		return true;
	}
	
	public void addSpeed()
	{
		mCar.showAddSpeed();
	}
	
	public void openTraficLight()
	{
		mStartGo.showStart();
	}
	
	/**
	 *设置游戏的暂停状态
	 */
	public void setGamePause(boolean bPause)
	{
		// Forwarded only after loading, since mStartGo exists from step 7, and only while
		// getGameStartState() is false.
		if(!mbLoadingRes && !DataManager.getInstance().getGameStartState())
		{
			mStartGo.setGamePause(bPause);
		}
	}
	
	protected void refreshControlModeBt()
	{
		// The turn buttons are shown only when getCurrentControlModel() is false; when it is true
		// both are hidden.
		mBtTurnLeft.setVisible(!DataManager.getInstance().getCurrentControlModel());
		mBtTurnRight.setVisible(!DataManager.getInstance().getCurrentControlModel());
	}
	
	public void showFlagWithIndex(int index)
	{
		mFlagShow.showFlagWithIndex(index);
		// Index 0 also reports the rocket-hit task to DataManager.
		if(index == 0)
		{
			DataManager.getInstance().onTaskAction(Const.TASK_TYPE_USE_ROCKER_HIT_CAR);
		}
	}
	
	public void reInitGame()
	{
		// Only a flag: the reload needs the GL context, so onDrawFrame runs reInit on the render
		// thread at its next frame.
		mbReInit = true;
	}
	
	public void drawButton(GL10 gl)
	{
		// Buttons are a 2D overlay. The modelview matrix is saved and reset so the camera does not
		// move them, blending uses source alpha, and depth writes are off so later HUD pieces are
		// not rejected by them. Each change is undone in reverse order so the rest of the frame
		// sees the earlier state.
		gl.glPushMatrix();//保护现场
    	 gl.glMatrixMode(GL10.GL_MODELVIEW);
    	 gl.glLoadIdentity();//加载单位矩阵
    	 
    	// 设置需要的开启的功能，同时关闭深度写入
    	gl.glEnable(GL10.GL_BLEND);
    	gl.glBlendFunc( GL10.GL_SRC_ALPHA , GL10.GL_ONE_MINUS_SRC_ALPHA );
    	gl.glDepthMask(false);
  
    	SimpleButton.drawAllButton(gl);
    		
    	gl.glDepthMask(true);
  		gl.glDisable(GL10.GL_BLEND);
  		gl.glPopMatrix();//恢复现场
	}
	

	/**
	 * GLSurfaceView calls these on its render thread: onSurfaceCreated, then onSurfaceChanged,
	 * then onDrawFrame once per frame.
	 */
	public class Renderer implements GLSurfaceView.Renderer
	{
		@Override
		public void onDrawFrame(GL10 gl) 
		{
			// Each frame starts with cleared buffers and an identity modelview; the camera is
			// applied later with gluLookAt.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);//清除颜色缓冲与深度缓冲
			gl.glMatrixMode( GL10.GL_MODELVIEW );
			gl.glLoadIdentity();
			
			// A restart requested by reInitGame is done before the loading check, so the same
			// frame already draws the loading screen.
			if(mbReInit)//需要重新初始化
			{
				reInit(gl);
				mbReInit = false;
			}
			
			if(mbLoadingRes)//处于loading阶段
			{
				float fx,fy;
				// The loading screen is flat textured quads at the UI depth mfUiZvalue, drawn with
				// alpha blending and no depth writes.
				gl.glEnable(GL10.GL_BLEND);
		    	gl.glBlendFunc( GL10.GL_SRC_ALPHA , GL10.GL_ONE_MINUS_SRC_ALPHA );
		    	gl.glDepthMask(false);
		    	
				gl.glPushMatrix();
				gl.glTranslatef(0, 0, DataManager.getInstance().mfUiZvalue);
				mLoading.drawSelf(gl);
				gl.glPopMatrix();
				
				fx = DataManager.getSrceenRelativeWidthFromPer(0.45f);
		    	fy = DataManager.getSrceenRelativeHeightFromPer(0.15f);
				gl.glPushMatrix();
				gl.glTranslatef(fx,fy, DataManager.getInstance().mfUiZvalue);
				// The spinner turns 30 degrees per frame; the modulo keeps the angle passed to
				// glRotatef within 0 to 360 while the field itself keeps growing.
				gl.glRotatef(mLoadingCircleAngle%360, 0, 0, 1);
				mLoadingCircleAngle += 30.0f;
				mLoadingCircle.drawSelf(gl);
				gl.glPopMatrix();
				
				fx = DataManager.getSrceenRelativeWidthFromPer(0.55f);
		    	fy = DataManager.getSrceenRelativeHeightFromPer(0.15f);
				gl.glPushMatrix();
				gl.glTranslatef(fx,fy, DataManager.getInstance().mfUiZvalue);
				mLoadingTips.drawSelf(gl);
				gl.glPopMatrix();
				
				fx = DataManager.getSrceenRelativeWidthFromPer(0.5f);
		    	fy = DataManager.getSrceenRelativeHeightFromPer(0.3f);
				gl.glPushMatrix();
				// The bar is shifted by 5.12*step/6 - 7.68 from fx. Step 1 gives fx - 6.83, step 6
				// gives fx - 2.56 and step 7 gives fx - 1.71, so each step moves it 0.853 right,
				// and the scissor box hides whatever lies outside the strip.
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				gl.glClearColor(0.686f, 0.686f, 0.686f, 0.0f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				// The scissor box is in window pixels from the bottom-left, spanning 32.6% to
				// 67.44% of the width and 28.7% to 31.4% of the height. On 800x480 it is x 260, y
				// 137, size 278 by 12.
				gl.glScissor((int)(0.326f*DataManager.getInstance().screenWidth), (int)(0.287f*DataManager.getInstance().screenHeight)
						, (int)(0.3484f*DataManager.getInstance().screenWidth), (int)(0.027f*DataManager.getInstance().screenHeight));
				
				//进度条随加载阶段向右推进
				gl.glTranslatef(5.12f*miResLoadingStep/6 + fx - 5.12f - 2.56f , fy, DataManager.getInstance().mfUiZvalue);
				mLoadingProgress2.drawSelf(gl);
				gl.glDisable(GL10.GL_SCISSOR_TEST);
				
				gl.glPopMatrix();
				gl.glDepthMask(true);
		  		gl.glDisable(GL10.GL_BLEND);
				// One loadRes step runs every fifth frame. With the counter starting at 0, steps
				// run on frames 5, 10 … 35, so the first load takes 35 frames; after a restart the
				// next step waits for the next multiple of 5.
				miLoadingPer += 1;
				if(miLoadingPer%5 == 0)
				{
					loadRes(gl);
				}
				
			}
			else
			{
				// Pulls AI car state under the same lock onTouchEvent uses for synInAllCarAi.
				synchronized(Const.lock)
				{
					Car.synOutAllCarAi();
				}
				
				float x1 = mCar.x;
				float z1 = mCar.z;
				
				// The eye sits mCameraFromCarDis behind the car along angleCamera at height 30 and
				// looks at the car's x and z at the same height. With distance 100 and angle 0 the
				// eye is at (x, 30, z - 100); with angle 90 it is at (x - 100, 30, z).
				double angle = Math.toRadians(mCar.angleCamera);
				float carx = x1 - DataManager.getInstance().mCameraFromCarDis*(float)Math.sin(angle);
				float cary = 30f;
				float carz = z1 - DataManager.getInstance().mCameraFromCarDis*(float)Math.cos(angle);
				
				GLU.gluLookAt
				(
					 gl, 	
					 carx, 
					 cary,	
					 carz,	
					 x1,	
					 30f,	
					 z1,	
					 0f,
					 1f,
					 0f
				 );
				// White clear colour and white linear fog: geometry fades to white between 1000
				// and 1500 units from the eye, inside the far plane of 2000. The density value has
				// no effect in linear mode.
				float[] bg = {1,1,1,1};
			    
			    gl.glClearColor(bg[0],bg[1],bg[2],bg[3]);
		    	gl.glEnable(GL10.GL_FOG);			//开启雾
				gl.glFogx(GL10.GL_FOG_MODE,GL10.GL_LINEAR);	//作用的是线性的雾（不是模糊效果）
				gl.glFogf(GL10.GL_FOG_START, 1000.0f);		//雾的开始距离
				gl.glFogf(GL10.GL_FOG_END, 1500.0f);		//雾的结束距离
				gl.glFogf(GL10.GL_FOG_DENSITY,0.3f); 		//雾的密度
				gl.glFogfv(GL10.GL_FOG_COLOR,bg,0);		//雾的颜色
			    
			    //画天空
			    gl.glPushMatrix();
			    // The sky moves with the car on x and z, so it stays centred on the car
			    // horizontally.
			    gl.glTranslatef(mCar.x, 0, mCar.z);
				mSky.drawSelf(gl);
				gl.glPopMatrix();
				
				mTrack.drawSelf(gl,mCar.position);
				// AI cars and the HUD are skipped after stop or while the UI is hidden. Fog is
				// turned off before the start animation and HUD so they are not faded.
				if(!mbExit && mbShowUiDlg)
				{
					Car.drawAllCarAi(gl);
				}
				gl.glDisable(GL10.GL_FOG);
				//画开始
				mStartGo.draw(gl);
				if(!mbExit && mbShowUiDlg)
				{
					drawGameUi(gl);
				}
			}
		} 
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) 
		{
			// The projection keeps square pixels. On 800x480 the ratio is 1.667, so the frustum
			// spans -1.667 to 1.667 across, -1 to 1 vertically, and depth 1 to 2000.
			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			float ratio = (float) width / height;
			gl.glFrustumf(-ratio, ratio, -1, 1, 1, 2000);
			
		} 
    
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{
            //关闭抗抖动
            gl.glDisable(GL10.GL_DITHER);
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_FASTEST);
            gl.glClearColor(0,0,0,0);
            gl.glEnable(GL10.GL_CULL_FACE);					//允许背面剔除 
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            
            // Each new surface clears the data manager's cache and the loading images, whose textures
            // belonged to the old context, before the load sequence starts again.
            DataManager.getInstance().clearCashe();
            mLoading = mLoadingCircle = mLoadingTips = mLoadingProgress1 = mLoadingProgress2 = null;
            
            reInit(gl);//加载
            
		}
		
		/**
		 * 重新初始化
		 * @param gl
		 */
		public void reInit(GL10 gl)
		{
			// Asks the activity to show its loading state, then resets the round flags so
			// onDrawFrame shows the loading screen and loadRes starts at step 1. The
			// GainGoldAction and AI car lists are emptied so nothing from the last round is drawn
			// or updated.
			Message msg = new Message();  
			msg.what = MainActivity.MSG_PLAY_LOADING;  
			mGame.app.myHandler.sendMessage(msg);  
    	
			mbExit = false;
			mbLoadingRes = true;
			miResLoadingStep = 1;
			mbShowUiDlg = true;
			mbReInit = false;
			mbSendAddTimeDlg = false;
			mbSendEndDlg = false;
			GainGoldAction.clearAll();
			Car.clearAllCarAi();//清除所有的AI车辆
	    	
	    	// The loading images are built once per surface and kept across reInit calls. Only null
	    	// fields are filled.
	    	if(mLoading == null)
	    	{
	    		// The background fills the screen: its size is the screen-relative width and
	    		// height at 100%.
	    		mLoading = new TextureRect(DataManager.getInstance().getSrceenRelativeWidthFromPer(1.0f),DataManager.getInstance().getSrceenRelativeHeightFromPer(1.0f));//创建全屏纹理矩形
	    		mLoading.setTexture(DataManager.getInstance().getTextureId(gl, R.drawable.bnkjs));
	    	}
	    	if(mLoadingCircle == null)
	    	{
	    		mLoadingCircle = new TextureRect(0.32f,0.32f);
	    		mLoadingCircle.setTexture(DataManager.getInstance().getTextureId(gl, R.drawable.loading_circle));
	    	}
	    	if(mLoadingTips == null)
	    	{
	    		mLoadingTips = new TextureRect(1.28f,0.32f);
	    		mLoadingTips.setTexture(DataManager.getInstance().getTextureId(gl, R.drawable.jiazaizhong));
	    	}
	    	if(mLoadingProgress1 == null)
	    	{
	    		mLoadingProgress1 = new TextureRect(5.12f,0.16f);
	    		mLoadingProgress1.setTexture(DataManager.getInstance().getTextureId(gl, R.drawable.load_jindutiao_b));
	    	}
	    	if(mLoadingProgress2 == null)
	    	{
	    		mLoadingProgress2 = new TextureRect(5.12f,0.16f);
	    		mLoadingProgress2.setTexture(DataManager.getInstance().getTextureId(gl, R.drawable.load_jindutiao));
	    	}
		}
		
		/**
		 * 分步加载资源
		 * @param gl
		 */
		public void loadRes(GL10 gl)
		{
			// Runs one step per call, then advances miResLoadingStep. Later steps need earlier
			// ones: step 4 gives the track from step 2 to the car, step 6 places AI cars at the
			// player's start on that track, step 7 builds the HUD from the car, and finishing
			// needs mStartGo from step 7.
			switch(miResLoadingStep)
			{
			case 1:
				int jinBiTex = DataManager.getInstance().createTextureId(gl, R.drawable.jin_bi_uv);
				int baoXiangTex = DataManager.getInstance().createTextureId(gl, R.drawable.baoxiang);
		  		int addSpeedMoSunIcoTex = DataManager.getInstance().createTextureId(gl, R.drawable.it_jiasu);
		  		// Both icon slots get the same it_jiasu image.
		  		int addSpeedCiTieIcoTex = DataManager.getInstance().createTextureId(gl, R.drawable.it_jiasu);
		  		int daoDanTex = DataManager.getInstance().createTextureId(gl, R.drawable.item_rocker);
				int fhdTex = DataManager.getInstance().createTextureId(gl, R.drawable.item_cover);			 
				Item.setItemResIds(jinBiTex,baoXiangTex,addSpeedMoSunIcoTex,addSpeedCiTieIcoTex,daoDanTex,fhdTex);//置道具模型纹理和按钮纹理id
				break;
			case 2:
			{
				 //轨道数据
				DataManager.TrackInfo ti = DataManager.getInstance().getCurrenGameTrackInfo();
				mTrack = new Track(gl,ti);
			   	mTrack.addItems();
				break;
			}
			case 3:
			{
				 mSky = new DrawSky(1,2000);
				 DataManager.TrackInfo ti = DataManager.getInstance().getCurrenGameTrackInfo();
		           // Without track info the default sky image is used.
		           if(ti != null)
		            {
		            	mSky.setTexture(DataManager.getInstance().createTextureId(gl, ti.Sky));
		            }else
		            {
		                mSky.setTexture(DataManager.getInstance().createTextureId(gl,R.drawable.sky));
		            }
				break;
			}
			case 4:
				int daodanResId = DataManager.getInstance().createTextureId(gl, R.drawable.daodan_uv);
	            Car.setDaoDanResId(daodanResId);//设置导弹模型的id
	            Car.setShadowTex(DataManager.getInstance().createTextureId(gl, R.drawable.car_shadow));
	           
                DataManager.CarInfo carInfo = DataManager.getInstance().getCurrentUsedCarInfo();
                // Without car info the player gets car01.obj with the car01 image and keeps
                // CarPlayer's own speed and acceleration, because the setters below run only when
                // car info exists.
                if(carInfo != null)
                {
                	 mCar = new CarPlayer(mGame,carInfo.obj,DataManager.getInstance().createTextureId(gl, carInfo.uvPng));
                }
                else
                {
                	 mCar = new CarPlayer(mGame,"car01.obj",DataManager.getInstance().createTextureId(gl,R.drawable.car01));	 
                }
                  
	            mCar.setTrack(mTrack);
	            if(carInfo != null)
	            {
	            	mCar.setCarMaxSpeed(carInfo.getNowMaxSpeed());//设置当前车的最大速度
	            	mCar.setCarAcc(carInfo.getNowAddSpeed());//设置加速度
	            }
	    		DataManager.getInstance().miMyCarId = mCar.getCarId();//在数据类中记录我的车id
	    		break;
			
			case 5:
				// Effect textures are given to Car statically, so every car shares them: three
				// shield frames, three flame frames and six explosion frames, in array order.
				int [] bhzResIds = new int[3];
				bhzResIds[0] = DataManager.getInstance().createTextureId(gl, R.drawable.bhz1);
				bhzResIds[1] = DataManager.getInstance().createTextureId(gl, R.drawable.bhz2);
				bhzResIds[2] = DataManager.getInstance().createTextureId(gl, R.drawable.bhz3);
				Car.setProtectCover(bhzResIds);
				int [] addSpeedResIds = new int[3];
				addSpeedResIds[0] = DataManager.getInstance().createTextureId(gl, R.drawable.huo_yan0);//加速时的效果
				addSpeedResIds[1] = DataManager.getInstance().createTextureId(gl, R.drawable.huo_yan1);
				addSpeedResIds[2] = DataManager.getInstance().createTextureId(gl, R.drawable.huo_yan2);
				Car.setAddSpeed(addSpeedResIds);
				int[] bombResIds = new int[6];
				bombResIds[0] = DataManager.getInstance().createTextureId(gl, R.drawable.baozha1);//爆炸
				bombResIds[1] = DataManager.getInstance().createTextureId(gl, R.drawable.baozha2);
				bombResIds[2] = DataManager.getInstance().createTextureId(gl, R.drawable.baozha3);
				bombResIds[3] = DataManager.getInstance().createTextureId(gl, R.drawable.baozha4);
				bombResIds[4] = DataManager.getInstance().createTextureId(gl, R.drawable.baozha5);
				bombResIds[5] = DataManager.getInstance().createTextureId(gl, R.drawable.baozha6);
				Car.setBombRes(bombResIds);
				break;
			case 6:
				// Only classic races get AI cars: seven are created at the player's start
				// coordinates on the current track.
				if(DataManager.getInstance().mbCurrentGameType==DataManager.GAME_TYPE_CLASSIC)
				{
					//经典模式创建AI车辆
		            CarAi.newAiCarsWithNums(7,mCar.mX,mCar.mZ,mTrack,mGame,gl);
				}
				break;
			case 7:
				DataManager.getInstance().onPlaySound();//播放背景音乐
				initGameUi(gl);
				// The tick is started only when isAlive reports false, so a reload while it runs
				// does not start it again.
				if(!mTick.isAlive())
					mTick.start();
				break;
			}
			miResLoadingStep ++;//准备加载下一个资源
			// After step 7 the counter is 8: loading ends and the start animation begins. A
			// classic race in a trial car also shows a tip with the car's name and plays the trial
			// voice.
			if(miResLoadingStep == 8)//如果完成了初始化
			{
				mbLoadingRes = false;
				mStartGo.showStart();
				if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_CLASSIC
						&& DataManager.getInstance().mbIsTryCar)
				{
					DataManager.CarInfo info = DataManager.getInstance().getCurrentUsedCarInfo();
					if(info != null)
					{
						Message msg = new Message();  
						msg.what = MainActivity.MSG_SHOW_LONG_TIPS;  
						msg.obj = "恭喜您可以试用"+info.name;
						mGame.app.myHandler.sendMessage(msg);
						
						DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_TRY_CAR);	
					}
				}
			}
		}
		
		public void initGameUi(GL10 gl)
		{
			// Builds every HUD object once per load, in step 7 after mCar exists, because the
			// speed dial, start animation and counters read from the car.
			mbInitUi = true;//通知初始化完毕
			
			// SimpleButton keeps a static list that checkTouchBt and drawAllButton use; clearing
			// it first means a reload starts with only the buttons pushed below.
			SimpleButton.clearAllButton();
			
			int[] toolBtTexIds = new int[2];//控制按钮
			toolBtTexIds[0] = DataManager.getInstance().createTextureId(gl, R.drawable.left_bt_2_2);
			toolBtTexIds[1] = DataManager.getInstance().createTextureId(gl, R.drawable.left_bt_2_1);
			SimpleButton btControlModel = new SimpleButton(1.0f,0.6f);
			btControlModel.setTag(TAG_BT_ControlModel);
			btControlModel.setChoseBtRes(toolBtTexIds);
			btControlModel.setScreenPerPos(0.08f, 0.1f);
			SimpleButton.pushButton(btControlModel);
			// The initial state comes from the saved control model, and for the sound button below
			// from the saved sound state.
			btControlModel.setChosed(DataManager.getInstance().getCurrentControlModel());
			
			toolBtTexIds = new int[2];//声音按钮
			toolBtTexIds[0] = DataManager.getInstance().createTextureId(gl, R.drawable.left_bt_1_1);
			toolBtTexIds[1] = DataManager.getInstance().createTextureId(gl, R.drawable.left_bt_1_2);
			SimpleButton btControlSound = new SimpleButton(1.0f,0.6f);
			btControlSound.setTag(TAG_BT_ControlSound);
			btControlSound.setChoseBtRes(toolBtTexIds );
			btControlSound.setScreenPerPos(0.08f, 0.3f);
			SimpleButton.pushButton(btControlSound);
			btControlSound.setChosed(DataManager.getInstance().getCurrentSoundState());
			
			//加速道具
			mBtRight1 = new SimpleButton(0.64f,0.64f);
			int myMoSunProtectTexId = DataManager.getInstance().createTextureId(gl,  R.drawable.it_jiasu_ico);
			mBtRight1.setTexture(myMoSunProtectTexId);
			mBtRight1.setTag(TAG_BT_Right1);
			mBtRight1.setScreenPerPos(0.93f, 0.64f);
			SimpleButton.pushButton(mBtRight1);
			
			//刺铁道具按钮
			mBtRight2 = new SimpleButton(0.64f,0.64f);
			// Buttons 2 and 3 change image with the game type, matching their branches in
			// onTouchEvent.
			if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)
				mBtRight2.setTexture(DataManager.getInstance().createTextureId(gl, R.drawable.jinbimoshi_zitie));
			else
				mBtRight2.setTexture(DataManager.getInstance().createTextureId(gl, R.drawable.it_daodan_ico));
			mBtRight2.setTag(TAG_BT_Right2);
			mBtRight2.setScreenPerPos(0.93f, 0.41f);
			SimpleButton.pushButton(mBtRight2);
			
			//加时赛加时道具按钮
			mBtRight3 = new SimpleButton(0.64f,0.64f);
			if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)
				mBtRight3.setTexture(DataManager.getInstance().createTextureId(gl, R.drawable.jinbimoshi_shizhong));
			else
				mBtRight3.setTexture(DataManager.getInstance().createTextureId(gl, R.drawable.it_baohu));
			mBtRight3.setTag(TAG_BT_Right3);
			mBtRight3.setScreenPerPos(0.93f, 0.18f);
			SimpleButton.pushButton(mBtRight3);
			
			//左转向按钮
			mBtTurnLeft = new SimpleButton(1.28f,1.28f,0,1.28f,2.56f,1.28f);
			mBtTurnLeft.setTexture( DataManager.getInstance().createTextureId(gl, R.drawable.turn_left));
			mBtTurnLeft.setTag(TAG_BT_TurnLeft);
			mBtTurnLeft.setScreenPerPos(0.22f, 0.28f);
			SimpleButton.pushButton(mBtTurnLeft);
			
			//右转向按钮
			mBtTurnRight = new SimpleButton(1.28f,1.28f,1.28f,0,2.56f,1.28f);
			mBtTurnRight.setTexture( DataManager.getInstance().createTextureId(gl, R.drawable.turn_right));
			mBtTurnRight.setTag(TAG_BT_TurnRight);
			mBtTurnRight.setScreenPerPos(0.78f, 0.28f);
			SimpleButton.pushButton(mBtTurnRight);
			
			
			// Runs after both turn buttons exist, because it sets their visibility.
			refreshControlModeBt();
			
			// iaTemp3 holds the over_0 to over_9 images in that order and is shared by the timer,
			// lap, rank, speed dial, item counters and MoSunDu display, so its order must not
			// change.
			mT1 = new Time(0.05f,0.75f);
			int o0 = DataManager.getInstance().createTextureId(gl, R.drawable.over_0);
			int o1 = DataManager.getInstance().createTextureId(gl, R.drawable.over_1);
			int o2 = DataManager.getInstance().createTextureId(gl, R.drawable.over_2);
			int o3 = DataManager.getInstance().createTextureId(gl, R.drawable.over_3);
			int o4 = DataManager.getInstance().createTextureId(gl, R.drawable.over_4);
			int o5 = DataManager.getInstance().createTextureId(gl, R.drawable.over_5);
			int o6 = DataManager.getInstance().createTextureId(gl, R.drawable.over_6);
			int o7 = DataManager.getInstance().createTextureId(gl, R.drawable.over_7);
			int o8 = DataManager.getInstance().createTextureId(gl, R.drawable.over_8);
			int o9 = DataManager.getInstance().createTextureId(gl, R.drawable.over_9);
			int[] iaTemp3 = {o0,o1,o2,o3,o4,o5,o6,o7,o8,o9};
			mT1.setResArray(iaTemp3);
			int dot1 = DataManager.getInstance().createTextureId(gl, R.drawable.dot_01);
			int dot2 = DataManager.getInstance().createTextureId(gl, R.drawable.dot_02);
			mT1.setDotRes(dot1, dot2);
			
			//金币赛专用
			if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)
			{
				mT1.setPos(0.08f, 0.95f);
				mT1.mbShowMs = false;
				mGoldRaceLeftTimeBg = new Sprite(2,1);
				mGoldRaceLeftTimeBg.setPos(0.12f, 0.94f);
				int jishiTex = DataManager.getInstance().createTextureId(gl, R.drawable.jishi);
				mGoldRaceLeftTimeBg.setTexture(jishiTex);
				
				int ch0 = DataManager.getInstance().createTextureId(gl, R.drawable.ch_0);
				int ch1 = DataManager.getInstance().createTextureId(gl, R.drawable.ch_1);
				int ch2 = DataManager.getInstance().createTextureId(gl, R.drawable.ch_2);
				int ch3 = DataManager.getInstance().createTextureId(gl, R.drawable.ch_3);
				int ch4 = DataManager.getInstance().createTextureId(gl, R.drawable.ch_4);
				int ch5 = DataManager.getInstance().createTextureId(gl, R.drawable.ch_5);
				int ch6 = DataManager.getInstance().createTextureId(gl, R.drawable.ch_6);
				int ch7 = DataManager.getInstance().createTextureId(gl, R.drawable.ch_7);
				int ch8 = DataManager.getInstance().createTextureId(gl, R.drawable.ch_8);
				int ch9 = DataManager.getInstance().createTextureId(gl, R.drawable.ch_9);
				
				int[] iaTemp4 = {ch0,ch1,ch2,ch3,ch4,ch5,ch6,ch7,ch8,ch9};
				
				int goldChosed = DataManager.getInstance().createTextureId(gl, R.drawable.jinbimoshi_b1);
				mGoldGainGold = new GoldRaceGainGold(goldChosed,iaTemp4,0.5f,0.9f);
				mGoldGainGold.setNowValue(0);
			}
			
			int t1 = DataManager.getInstance().createTextureId(gl, R.drawable.t1);//圈
			int t2 = DataManager.getInstance().createTextureId(gl, R.drawable.t2);//圈
			mCircle = new CircleShow(0.29f,0.93f,iaTemp3,t1,t2,1,2);
			
			int t1Rank = DataManager.getInstance().createTextureId(gl, R.drawable.t1);
			int t3 = DataManager.getInstance().createTextureId(gl, R.drawable.t3);//排名
			mRank = new CircleShow(0.52f,0.93f,iaTemp3,t1Rank,t3,1,8);
			
			int sudu_0 = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_0);
			int sudu_0b = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_0b);
			int sudu_1 = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_1);
			int sudu_1b = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_1b);
			int sudu_2 = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_2);
			int sudu_2b = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_2b);
			int sudu_3 = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_3);
			int sudu_3b = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_3b);
			int sudu_4 = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_4);
			int sudu_4b = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_4b);
			int sudu_5 = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_5);
			int sudu_5b = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_5b);
			int sudu_6 = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_6);
			int sudu_6b = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_6b);
			
			int sudu_num_bg = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_num_bg);//速度数字背景图片
			int sudu_km = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_km);//km字眼的图片
			
			int[] iaResIds3 = {sudu_0,sudu_0b,sudu_1,sudu_1b,sudu_2,sudu_2b,sudu_3,sudu_3b
								,sudu_4,sudu_4b,sudu_5,sudu_5b,sudu_6,sudu_6b,sudu_num_bg,sudu_km};
			int speedDialBgTex = DataManager.getInstance().createTextureId(gl, R.drawable.sudu_bg);//速度表背景图片
			mSpeedDial = new SpeedDial(speedDialBgTex,iaResIds3,iaTemp3);
			// The dial starts with the car's current values; drawGameUi refreshes both every
			// frame.
			mSpeedDial.setMaxSpeed(mCar.getMaxSpeed());
			mSpeedDial.setNowSpeed(mCar.getCurentSpeed());
			
			int x = DataManager.getInstance().createTextureId(gl, R.drawable.over_x);
			mRightHaveNum1 = new HaveNumShow(0.91f,0.54f,iaTemp3,x,DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ADD_SPEED_NUM));
			mRightHaveNum2 = new HaveNumShow(0.91f,0.31f,iaTemp3,x,DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ROCKER_NUM));
			// In gold mode counter 2 shows a cooldown instead of a count, so its x image is turned
			// off.
			if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)
				mRightHaveNum2.mbShowX = false;
			mRightHaveNum3 = new HaveNumShow(0.91f,0.08f,iaTemp3,x,DataManager.getInstance().getNormalItemNum(DataManager.ITEM_PROTECT_NUM));
			// Falls back to the name xx_track01 when there is no track info; this texture is
			// loaded by name, not by resource id.
			String miniMapStr = "xx_track01";
			DataManager.TrackInfo ti = DataManager.getInstance().getCurrenGameTrackInfo();
			if(ti != null)
				miniMapStr = ti.MapSmall;
			int miniMap = DataManager.getInstance().createTextureId(gl, miniMapStr);
			int redDot = DataManager.getInstance().createTextureId(gl, R.drawable.red);//红点
			int yellowDot = DataManager.getInstance().createTextureId(gl, R.drawable.yellow);//黄点
			mMiniMap = new MiniMap(miniMap,redDot,yellowDot);
			
			int sdms_0 = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_0);
			int sdms_1 = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_1);
			int sdms_2 = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_2);
			int sdms_3 = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_3);
			int sdms_4 = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_4);
			int sdms_5 = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_5);
			int sdms_6 = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_6);
			int sdms_7 = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_7);
			int sdms_8 = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_8);
			int sdms_9 = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_9);
			int sdms_jia = DataManager.getInstance().createTextureId(gl, R.drawable.sdms_jia);
			int[] iaResIds5 = {sdms_0,sdms_1,sdms_2,sdms_3,sdms_4,sdms_5,sdms_6,sdms_7,sdms_8,sdms_9};
		    GainGoldAction.setGainGoldRes(iaResIds5,sdms_jia);//设置金币获得数字的资源

			int mosun_0 = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_0);
			int mosun_1 = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_1);
			int mosun_2 = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_2);
			int mosun_3 = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_3);
			int mosun_4 = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_4);
			int mosun_5 = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_5);
			int mosun_6 = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_6);
			int mosun_7 = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_7);
			int mosun_8 = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_8);
			int mosun_9 = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_9);
			int mosun_jia = DataManager.getInstance().createTextureId(gl, R.drawable.mosun_jia);
			int[] iaResIds5mo = {mosun_0,mosun_1,mosun_2,mosun_3,mosun_4,mosun_5,mosun_6,mosun_7,mosun_8,mosun_9};
		    GainGoldAction.setMoSunDuRes(iaResIds5mo,mosun_jia);//设置磨损度数字的资源
			
			mGainBox = new GainBox(0.94f,0.94f);
			mGainBox.setTexture(DataManager.getInstance().createTextureId(gl, R.drawable.baoxiang_ico));
			// The box icon is also stored statically in GainBox for code that reaches it that way.
			GainBox.setInstance(mGainBox);//设置其实例
			
			int[] iaTemp2 = new int[2];
			iaTemp2[0] = DataManager.getInstance().createTextureId(gl, R.drawable.sdm_light_01);//加速条
			iaTemp2[1] = DataManager.getInstance().createTextureId(gl, R.drawable.sdm_light_02);
			mAddSpeed = new AddSpeedBgShow(iaTemp2);
			
			int[] iaResIds7 = new int[3];
			iaResIds7[0] = DataManager.getInstance().createTextureId(gl, R.drawable.show_best_jizhong);
			iaResIds7[1] = DataManager.getInstance().createTextureId(gl, R.drawable.show_best_piaoyi);
			iaResIds7[2] = DataManager.getInstance().createTextureId(gl, R.drawable.turn_dir);
			mFlagShow = new FlagShow(2.56f,1.28f);
			mFlagShow.setFlagResIds(iaResIds7);
			
			int[] iaTemp5 = new int[3];
			iaTemp5 [0] = DataManager.getInstance().createTextureId(gl, R.drawable.start_1);//开始字样
			iaTemp5 [1] = DataManager.getInstance().createTextureId(gl, R.drawable.start_2);
			iaTemp5 [2] = DataManager.getInstance().createTextureId(gl, R.drawable.start_3);
			// The start animation is placed at the player's start position and heading. It exists
			// only from this step on, which is why setGamePause and the end of loading depend on
			// it.
			mStartGo = new StartGo(iaTemp5,mCar.mX,mCar.mZ,mCar.angle);
			
			int mosundu = DataManager.getInstance().createTextureId(gl, R.drawable.mosundu_game);
			mMoSunDu = new MoSunDu(mosundu,iaTemp3,0.55f,0.055f);
			// Initial value only; drawGameUi replaces it every frame with getCurrentCarMoSunDu().
			mMoSunDu.setNowValue(249);
		}
		
		public void drawGameUi(GL10 gl)
		{
			// Draws the HUD in this order: gold race info or elapsed time, lap and rank, speed
			// dial, item counters, buttons, mini map, then flags, gold effects, box icon, speed
			// effect and wear display.
			if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)
			{
				//先画左上角图标及剩余时间
				mGoldRaceLeftTimeBg.draw(gl);
				
				//金币数值
				mGoldGainGold.setNowValue(DataManager.getInstance().miThisMathGainTotalGold);
				mGoldGainGold.drawSelf(gl);
				
				mT1.setTotalTime(DataManager.getInstance().getGoldRaceLeftTime());
				
				// Each threshold posts its message once per round through its flag: at or below
				// 9001 the low-time dialog, and at or below 100 the end of the race.
				if(DataManager.getInstance().getGoldRaceLeftTime() <= 9001 && !mbSendAddTimeDlg)
				{
					mbSendAddTimeDlg = true;
					Message msg = new Message();  
					msg.what = MainActivity.MSG_SHOW_GOLD_LESS_TIME_DLG;
					mGame.app.myHandler.sendMessage(msg); 
				}
				
				if(DataManager.getInstance().getGoldRaceLeftTime() <= 100 && !mbSendEndDlg)
				{
					// Ending marks the race finished in both the car and DataManager, clears the
					// start state and zeroes the car's speed before asking the activity for the
					// end dialog.
					mbSendEndDlg = true;
					mCar.mbHaveFinishRace = true;//表示已经跑完了
					DataManager.getInstance().mbThisMathIsRunOver = true;//表示已运行完全程
					DataManager.getInstance().setGameStartState(false);
					mCar.mV = 0;//将速度归零
					Message msg = new Message();  
					msg.what = MainActivity.MSG_SHOW_END_DLG;
					mGame.app.myHandler.sendMessage(msg); 
				}
			}
			else//计算其用时
			{
				mT1.setTotalTime(DataManager.getInstance().getCostTime());
			}
			mT1.drawSelf(gl);
			
			// Laps are hidden in gold mode, and rank is shown only in classic mode.
			if(DataManager.getInstance().mbCurrentGameType != DataManager.GAME_TYPE_GOLD)
			{
				mCircle.setFirstNumber(mCar.getCurrentCircle());
				mCircle.drawSelf(gl);
			}
			
			if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_CLASSIC)
			{
				mRank.setFirstNumber(mCar.getCurrentRank());
				mRank.drawSelf(gl);
			}
			
			mSpeedDial.setMaxSpeed(mCar.getMaxSpeed());
			mSpeedDial.setNowSpeed(mCar.getCurentSpeed());
			mSpeedDial.drawSelf(gl);
			
			mRightHaveNum1.setNumber(DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ADD_SPEED_NUM));
			mRightHaveNum1.drawSelf(gl);
			if(DataManager.getInstance().mbCurrentGameType != DataManager.GAME_TYPE_GOLD)
			{
				mRightHaveNum2.setNumber(DataManager.getInstance().getNormalItemNum(DataManager.ITEM_ROCKER_NUM));
				mRightHaveNum2.drawSelf(gl);
				mRightHaveNum3.setNumber(DataManager.getInstance().getNormalItemNum(DataManager.ITEM_PROTECT_NUM));
				mRightHaveNum3.drawSelf(gl);
			}
			if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)
			{
				// In gold mode counter 2 shows the item cooldown rounded up: 2300 gives 2.3 and
				// then 3. At 0 or below nothing is drawn.
				float itemTime = DataManager.getInstance().getCiTieLeftTime()/1000.0f;
				int itemTimeNum = (int)Math.ceil(itemTime);
				if(itemTimeNum > 0)
				{
					mRightHaveNum2.setNumber(itemTimeNum);
					mRightHaveNum2.drawSelf(gl);
				}
			}
			drawButton(gl);
			
			// The mini map takes positions in track units: world x and z are divided by
			// Track.unit_length, so with a unit length of 10 a car at x 250 maps to 25. AI cars
			// are added only in classic mode.
			float unit_length = Track.unit_length;
			if(DataManager.getInstance().mbCurrentGameType != DataManager.GAME_TYPE_GOLD)
			{
				mMiniMap.refreshMyCarPos(new MiniMap.Point(mCar.x/unit_length,mCar.z/unit_length));
				if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_CLASSIC)
					mMiniMap.refreshOhterCarPos(Car.getAllCarAiPos(unit_length));
				mMiniMap.drawSelf(gl);
			}
			
			mFlagShow.draw(gl);
			GainGoldAction.drawAll(gl);
			mGainBox.draw(gl);
			mAddSpeed.draw(gl);
			mMoSunDu.setNowValue(DataManager.getInstance().getCurrentCarMoSunDu());//设置磨损度
			mMoSunDu.drawSelf(gl);
		}

	}
    
}
