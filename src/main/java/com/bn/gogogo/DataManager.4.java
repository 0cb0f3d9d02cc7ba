package com.bn.gogogo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.Handler;
import android.widget.Toast;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import net.frederico.showtipsview.ShowTipsViewInterface;

public class DataManager implements PayCenter.iPayOk, ShowTipsViewInterface {
	public int miTrackMax;
	public MainActivity mMainActivity = null;//主界面
	
	protected boolean mbControlModelGravity = true;
	public boolean mbLeftButtonDown = false;
	public boolean mbRightButtonDown= false;
	
	public boolean mbSoundOn = false;
	public boolean mbBackgroundSound = false;
	public boolean mbShack = true;
	
	private int miVipLevel = 0;
	
	protected int[] miNormalItemNums = new int[3];
	private long mlGoldNum = 0;
	private int miCarTickNum = 0;
	private long mlLastSignTime = 0;
	private int miHadSignDays = 0;
	private boolean mbGameStart = false;
	private boolean mbPauseGame = false;
	private long mlPauseTime = 0;

	public int miNowChosedTrackId = 0;//当前选择的赛道ID
	public int miCurrentChosedCarPlayerId = 0;//当前选择的赛车手ID
	
	protected int miZbsTrackId = 1;//随机选取的赛道Id
	public int   miThisMathGainGoldNum = 0;//获得的金币数量
	public boolean mbThisMathIsRunOver = false;//是否跑完全程
	public int miThisMathRank = 8;//名次
	public int miThisMathBeHitTimes = 0;//被受攻击次数
	public int miThisMathGainTotalGold = 0;//获得的总金币
	public long mlThisMathCostTime = 0;//花费的时间
	public int miThisMathPiaoYiTimes = 0;//漂移的次数
	public int miThisMathHitWallTimes = 0;//撞墙的次数
	
	public boolean mbIsTryCar = false;//试驾
	public boolean mbTryCiTie = false;//是否尝试过磁铁
	public Byte mbCurrentGameType = 1;//当前游戏类型
	public long gameStartTime;//游戏启动时间
	private long mlUseCiTieStartTime = 0;//使用磁铁开始时间
	
	public static final Byte GAME_TYPE_CHALLENGE = 2;//竞速
	

	
	public void showDlgWithTag(int tag){
		showDlgWithTagAndInfo(tag, 0);
	}
	//===========================sign in
	public void onSignWithDay(int day){
		int iaAward[] = {10000,15000,20000,25000,30000,35000,40000};
		// Awards cycle every 7 days and VIP doubles them. Example: day 9 picks index 2, which is
		// 20000, or 40000 with VIP.
		int iGainGold = iaAward[day%7];
		if(miVipLevel>0){
			iGainGold += iGainGold;
		}
		onGameGoldAdd(iGainGold);
		mlLastSignTime = System.currentTimeMillis();
		miHadSignDays++;
		showTip("恭喜签到获得"+iGainGold+"金币！");
		
		SharedPreferences.Editor ed = getEditor();
		ed.putLong("mlLastSignTime", mlLastSignTime);
		ed.putInt("miHadSignDays", miHadSignDays);
		ed.commit();
	}
	public boolean checkShowSignDay(){
		boolean bRet = false;
		// Stamps at or below 10000 count as never signed. Otherwise signing is offered when the
		// day-of-month differs from the last sign-in's.
		if(mlLastSignTime>10000){
			Calendar oc = Calendar.getInstance();
			Date od = new Date(mlLastSignTime);
			oc.setTime(od);
			int iLastDay = oc.get(Calendar.DAY_OF_MONTH);
			Date dNow = new Date(System.currentTimeMillis());
			oc.setTime(dNow);
			int iNowDay = oc.get(Calendar.DAY_OF_MONTH);
			if(iLastDay!=iNowDay){
				bRet = true;
			}
		}
		else{
			bRet = true;
		}
		return bRet;
	}
	
	public int getCarTickNum(){
		return miCarTickNum;
	}
	public long getGoldNum(){
		return mlGoldNum;
	}
	public boolean getGameStartState(){
		return mbGameStart;
	}
	public void setGameStartState(boolean bStart){
		mbGameStart = bStart;
		// Data is reset before stamping the start time, and pause is cleared so getCostTime counts
		// from this moment.
		if(mbGameStart){
			reSetGameData();
			gameStartTime = System.currentTimeMillis();
			mbPauseGame = false;
		}
		else{
			// Records and task actions apply only to finished runs. The gold races keep the
			// highest gold and the others the lowest time.
			if(mbThisMathIsRunOver){
				if(miThisMathGainGoldNum>=10){onTaskAction(101);}
				if(miThisMathRank==1){onTaskAction(102);}
				if(miThisMathBeHitTimes==0){onTaskAction(105);}
				if(miThisMathHitWallTimes==0 && miThisMathPiaoYiTimes>=10){onTaskAction(115);}
				TrackInfo sTrackInfo = getCurrenGameTrackInfo();
				if(null != sTrackInfo){
					//金币赛道
					if(sTrackInfo.IsGoldRace){
						if(sTrackInfo.maxGainGold<miThisMathGainTotalGold){
							sTrackInfo.maxGainGold = miThisMathGainTotalGold;
							SharedPreferences.Editor ed = getEditor();
							ed.putInt("maxGainGold_"+sTrackInfo.Id, sTrackInfo.maxGainGold);
							ed.commit();
						}
					}
					//普通赛道
					else{
						// A stored time of 0 or less counts as no record yet, so any finished time
						// replaces it.
						if(mlThisMathCostTime<sTrackInfo.minCostTime || sTrackInfo.minCostTime<=0){
							sTrackInfo.minCostTime = (int)mlThisMathCostTime;
							SharedPreferences.Editor ed = getEditor();
							// This key has no underscore, unlike the "maxGainGold_" key. Whatever
							// reads it back must use the same form.
							ed.putInt("minCostTime"+sTrackInfo.Id, sTrackInfo.minCostTime);
							ed.commit();
						}
					}
					
				}
			}
		}
	}
	public void setGamePauseState(boolean bPause){
		if(!mbGameStart){
			mMainActivity.mGameView.setGamePause(bPause);
		}
		if(mbPauseGame!=bPause){
			mbPauseGame = bPause;
			if(bPause){mlPauseTime = System.currentTimeMillis();}
			else{
				// Shifting both start stamps by the paused span keeps getCostTime and
				// getCiTieCostTime free of paused time. Example: start 0, pause at 10000, resume
				// at 13000, so the start becomes 3000 and elapsed reads 10000 at resume.
				long _lSubTime = System.currentTimeMillis() - mlPauseTime;
				gameStartTime += _lSubTime;
				mlUseCiTieStartTime += _lSubTime;
			}
		}
	}
	public boolean getGamePauseState(){
		return mbPauseGame;
	}
	
	public int getNormalItemNum(int id){
		return miNormalItemNums[id%3];
	}
	public boolean useNormalItem(int id){
		boolean bRet = false;
		// id%3 folds any id onto the three slots. The keys below follow the same slot order.
		if(miNormalItemNums[id%3]>0){
			miNormalItemNums[id%3]--;
			String[] aKeys = new String[]{"ITEM_ADD_SPEED_NUM","ITEM_ROCKER_NUM","ITEM_PROTECT_NUM"};
			SharedPreferences.Editor ed = getEditor();
			ed.putInt(aKeys[id%3], miNormalItemNums[id%3]);
			ed.commit();
			bRet = true;
		}
		return bRet;
	}
	public int getBoxNum(){
		return miBoxNum;
	}
	public boolean onBuyItem(int id,int iNum,int iPrice){
		boolean bRet = false;
		// The whole price is charged once, however large iNum is.
		if(mlGoldNum>=iPrice){
			mlGoldNum -= iPrice;
			miNormalItemNums[id%3] += iNum;
			String[] aKeys = new String[]{"ITEM_ADD_SPEED_NUM","ITEM_ROCKER_NUM","ITEM_PROTECT_NUM"};
			SharedPreferences.Editor ed = getEditor();
			ed.putInt(aKeys[id%3], miNormalItemNums[id%3]);
			ed.putLong("mlGoldNum", mlGoldNum);
			ed.commit();
			bRet = true;
		}
		return bRet;
	}
	private int miBoxNum = 0;
	public int onOpenBox(){
		int iRetId = -1;
		if(miBoxNum>0){
			boolean bCanFreeOpen = false;
			Date dNow = new Date(System.currentTimeMillis());
			Calendar c = Calendar.getInstance();
			c.setTime(dNow);
			int hour    = c.get( Calendar.HOUR_OF_DAY );
			// Opening is free only during local hour 13. Otherwise it costs 100000 gold. A return
			// of -1 means nothing was opened.
			if(hour == 13){ bCanFreeOpen = true;showTip("本次开宝箱免费^^!");}
			//付费拆箱子
			if(!bCanFreeOpen){
				if(mlGoldNum-100000>=0){
					mlGoldNum -= 100000;
					iRetId = realOpenBox();
				}
				else{showTip("金币不足!!!");}
			}
			//免费拆箱子
			else{
				iRetId = realOpenBox();
			}
		}
		else{
			showTip("暂无宝箱.");
		}
		return iRetId;
	}
	public int realOpenBox(){
		// Math.random()*10 gives 0..9, and %4 maps it onto 0..3. Only 3 means gold, and 0..2 are
		// item slots.
		int iRetId = (int)(Math.random()*10)%4;
		//获得金币
		if(3==iRetId){
			// The term runs 0..9, so the gold is 50000..140000 in steps of 10000.
			int iGainGold = 50000 + ((int)(Math.random()*15%10))*10000;
			mlGoldNum += iGainGold;
			showTip("恭喜打开宝箱获得：" + iGainGold + "金币");
		}
		//获得道具
		else{
			// The item count is always 3 in the shown expression.
			int iGainNum = 3 + ((int)(Math.random()*3%3));
			miNormalItemNums[iRetId] += iGainNum;
			String []aNames = new String[]{"急速飞驰","烈火飞弹","安全防护"};
			showTip("恭喜打开宝箱获得：[" + aNames[iRetId%3] + "]x" + iGainNum); 
		}
		//保存数据
		--miBoxNum;
		String[] aKeys = new String[]{"ITEM_ADD_SPEED_NUM","ITEM_ROCKER_NUM","ITEM_PROTECT_NUM"};
		SharedPreferences.Editor ed = getEditor();
		// Only item results touch an item key. The gold is committed either way, which also
		// persists the 100000 deducted by onOpenBox before this call.
		if(iRetId<3){ed.putInt(aKeys[iRetId%3], miNormalItemNums[iRetId%3]);}
		ed.putInt("miBoxNum", miBoxNum);
		ed.putLong("mlGoldNum", mlGoldNum);
		ed.commit();
		return iRetId;
	}
	
	public void reSetGame(){
		mbGameStart = false;
		reSetGameData();
		mMainActivity.mGameView.mbShowUiDlg = true;
		if(mbIsTryCar){
			mMainActivity.mGameView.reInitGame();
		}
		else{
			Car.reSetAllCar();
			mMainActivity.mGameView.openTraficLight();
		}
	}
	//====================Sound
	public boolean getCurrentSoundState(){
		return mbSoundOn;
	}
	public void onPlaySound(){
		if(mbSoundOn){
			mMainActivity.refreshSound();
		}
	}
	public void onCloseSound(){
		mMainActivity.closeSound();
	}
	//====================UI显示
	public void showTip(String s){
		CustomToast.showToast(sCurrentActivity.getApplicationContext(),s,1000);
	}
	public void showLongTip(String s){
		Toast toast = Toast.makeText(sCurrentActivity.getApplicationContext(),s , Toast.LENGTH_LONG);
		toast.show();
	}
	public void enterGame(Activity act){
		Intent newIntent = new Intent();
		newIntent.setClass(act, ActivityCarPlayer.class);
		newIntent.putExtra("bEnterGame",true);
		act.startActivity(newIntent);
	}
	public void tryCiTie(){
		mbTryCiTie = true;
		SharedPreferences.Editor ed = getEditor();
		ed.putBoolean("mbTryCiTie", mbTryCiTie);
		ed.commit();
	}
	//是否开启声音：
	public boolean changeCurrentSoundModel(){
		mbSoundOn = !mbSoundOn;
		mbBackgroundSound = mbSoundOn;
		mMainActivity.refreshSound();
		
		SharedPreferences.Editor ed = getEditor();
		ed.putBoolean("mbSoundOn", mbSoundOn);
		ed.putBoolean("mbBackgroundSound", mbBackgroundSound);
		ed.commit();
		return mbSoundOn;
	}
	//--------------------------------------------------------------------------
	public void setMainActivity (MainActivity game){
		mMainActivity = game;
	}
	public void playSoundWithFlag(int iFlag){
		if(mMainActivity!=null){mMainActivity.playSound(iFlag, 0);}
	}
	//===============================DataManager
	private static DataManager instance = null;    
	private static Activity sCurrentActivity = null;
	public static DataManager getInstance(){        
		if(instance == null){            
			instance = new DataManager();
			instance.init();
		}      
		return instance;
	}
	//====================barrier
	public void enterGoldRace(int id){
		TrackInfo sTrack = getTrackById(id);
		if(sTrack!=null && sTrack.IsGoldRace){
			sTrack.mlLastPlayTime = System.currentTimeMillis();
			SharedPreferences.Editor ed = getEditor();
			ed.putLong("mlLastPlayTime_" + sTrack.Id, sTrack.mlLastPlayTime);
			ed.commit();
		}
	}
	public long getGoldRaceFreeTime(int id){
		long iRet = 0;
		TrackInfo sTrack = getTrackById(id);
		if(sTrack!=null && sTrack.IsGoldRace){
			// Cooldown left since the last entry, clamped at 0. With the default mlFreeTime of
			// 18000000 ms (5 h), entering 2 h ago leaves 10800000. Unknown or non-gold tracks give
			// 0.
			iRet = sTrack.mlFreeTime - (System.currentTimeMillis() - sTrack.mlLastPlayTime);
			if(iRet<0){iRet=0;}
		}
		return iRet;
	}
	public void setControlModelGravity(boolean bGravity){
		mbControlModelGravity = bGravity;
		SharedPreferences.Editor ed = getEditor();
		ed.putBoolean("mbControlModelGravity", mbControlModelGravity);
		ed.commit();
		// Turning gravity off clears both held-button flags.
		if(!mbControlModelGravity){
			mbLeftButtonDown = false;
			mbRightButtonDown = false;
		}
	}
	public boolean getCurrentControlModel(){
		return mbControlModelGravity;
	}
	public void changeCurrentControlModel(){
		setControlModelGravity(!mbControlModelGravity);
	}
	public long getCostTime(){
		long costTime = 0;
		if(mbGameStart){
			// While paused, the elapsed time is frozen at the moment of pausing.
			if(mbPauseGame){costTime = mlPauseTime - gameStartTime;}
			else{costTime = System.currentTimeMillis()-gameStartTime;}
		}
		return costTime;
	}
	public long getCiTieCostTime(){
		long costTime = 0;
		if(mbGameStart){
			if(mbPauseGame){costTime = mlPauseTime - mlUseCiTieStartTime;}
			else{costTime = System.currentTimeMillis()-mlUseCiTieStartTime;}
		}
		return costTime;
	}
	public long getGoldRaceLeftTime(){
		// Gold races run on a fixed 40000 ms budget, clamped at 0. Example: 25000 ms elapsed
		// leaves 15000.
		long leftTime = 40000 - getCostTime();
		if(leftTime<0){leftTime=0;}
		return leftTime;
	}
	//====================texture
	protected Resources mRes;
	public Resources getRes() {
		return mRes;
	}
	public void setRes(Resources mRes) {
		this.mRes = mRes;
	}
	public static int createTextureId(GL10 gl,int iDrawAbleId){
		return getInstance().getTextureId(gl,iDrawAbleId);
	}
	public static int createTextureId(GL10 gl,String filePath){
		return getInstance().getTextureId(gl,filePath);
	}
	public void createRoadPicWithWithAndHeight(DrawObj obj,float width,float height){
		// The quad is two triangles in the y=0 plane, with x spanning ±height and z spanning
		// ±width.
		float[] vertices = 
			{
				-height,0, -width,
				-height,0,  width,
				height,0, -width,
				
				height,0, -width, 
				-height,0,  width,
				height,0,  width
			};
		// 4 bytes per float. Native order is needed because GL reads the buffer directly.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4); 
		vbb.order(ByteOrder.nativeOrder());
		obj.mVertexBuffer = vbb.asFloatBuffer(); 
		obj.mVertexBuffer.put(vertices);
		obj.mVertexBuffer.position(0); 
		
		float[] textures = 
			{ 
				0.0f, 0.0f,    
				0.0f, 1.0f, 
				1.0f, 0.0f,
				
				1.0f, 0.0f,    
				0.0f, 1.0f, 
				1.0f, 1.0f,
			}; 
		ByteBuffer tbb = ByteBuffer.allocateDirect(textures.length*4); 
		tbb.order(ByteOrder.nativeOrder()); 
		obj.mTextureBuffer = tbb.asFloatBuffer(); 
		obj.mTextureBuffer.put(textures); 
		obj.mTextureBuffer.position(0);
		obj.set(0, 6);
	}
	private Map<Integer,Integer> mResIdCashe = new HashMap<Integer,Integer>();
	public void clearCashe(){
		mResIdCashe.clear();
	}
	public int getTextureId (GL10 gl,int drawableID){
		int iRet = 0;
		// Texture ids are cached per resource id. GL names belong to the context that made them,
		// so clearCashe must run when that context is replaced.
		if(mResIdCashe.containsKey(drawableID)){
			iRet = mResIdCashe.get(drawableID);
		}
		else{
			InputStream is = mRes.openRawResource(drawableID);
			Bitmap  bitmapTmp = BitmapFactory.decodeStream(is);
			int[] textures = new int[1]; 
			gl.glGenTextures(1, textures, 0); 
			iRet=textures[0];    
			gl.glBindTexture(GL10.GL_TEXTURE_2D, iRet); 
			
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR_MIPMAP_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR_MIPMAP_LINEAR);
			
			((GL11)gl).glTexParameterf(GL10.GL_TEXTURE_2D,  GL11.GL_GENERATE_MIPMAP,  GL11.GL_TRUE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
			
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmapTmp, 0);
			// Both filters are overridden to GL_LINEAR after the upload.
			gl.glTexParameterx(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);  
			gl.glTexParameterx(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			// The pixels have already been copied to GL by texImage2D, so the bitmap can be freed.
			bitmapTmp.recycle();
			mResIdCashe.put(drawableID, iRet);
		}
		return iRet; 
	}
	public int getTextureId (GL10 gl,String filePath){
		int drawableID = mRes.getIdentifier(filePath, "drawable", "com.bn.gogogo");
		return getTextureId(gl,drawableID);
	}
	public static int getDrawbleIdByName(String sName){
		return sCurrentActivity.getResources().getIdentifier(sName, "drawable", "com.bn.gogogo");
	}
	
	private Map<String,DrawModel> mModelCache = new HashMap<String,DrawModel>();// 缓存
	public DrawModel getModel (String name){
		DrawModel model;
		String key = name;
		if(mModelCache.containsKey(key)){
			model = mModelCache.get(key);
		}
		else{
			model = new DrawModel(name,mRes);
			mModelCache.put(key, model);
		}
		return model;
	}
	public static DrawModel createModel(String name){
		return getInstance().getModel(name);
	}
	//==================SharedPreferen
	private SharedPreferences.Editor getEditor(){
		// All saved values share the private "info" file. sCurrentActivity must be set before any
		// save.
		SharedPreferences ui = sCurrentActivity.getSharedPreferences("info", Context.MODE_PRIVATE);  
		SharedPreferences.Editor ed = ui.edit();
		return ed; 
	}
	//==================CarPlayerInfo
	public static final class CarPlayerInfo{
		public int maxLv;
		public float[] initValue = new float[]{0,0,0,0,0,0};
		public int lv;
		
		public float[] getValueByLv(int iLevel){
			//+每等级汽车速度增加1、每5级过直道提升0.5秒、每5级过弯道提升0.5秒、+每5级点燃炸弹时间增加0.1
			//+每5级点燃烟雾时间增加0.1、+每5级安全护时间增加0.1
			float[] sRet = new float[]{
					initValue[0] + iLevel,
					initValue[1] + ((iLevel+0)/5)*0.5f,
					initValue[2] + ((iLevel+4)/5)*0.5f,
					initValue[3] + ((iLevel+3)/5)*0.1f,
					initValue[4] + ((iLevel+2)/5)*0.1f,
					initValue[5] + ((iLevel+1)/5)*0.1f,
					};
			return sRet;
		}
		public int getUpGold(){
			return 5000;
		}
		public int getBuyTick(){
			return needCarTick;
		}
		public int  id;
		public String name;
		public int res;//对应的赛车图片ID
		public int headResId;
		public int startLv;
		public boolean haveBuy;
		public int needCarTick;
		
		public boolean isMaxLv(){
			return (lv>=maxLv);
		}
	}
	//---------------------------------------------------------------------------------------------------------
	// 随机选取赛道
	//---------------------------------------------------------------------------------------------------------
	public void getRandomZbsTrckId(){
		while(true){
			int maxIndex = miTrackMax - 1;
			// Math.random()*10 lies in [0,10), so the result runs 1..miTrackMax-1. Example:
			// miTrackMax 6 gives maxIndex 5 and ids 1..5. The loop exits only on a non-gold track,
			// so that range needs one.
			miZbsTrackId = (int)(Math.random()*10%maxIndex)+1;
			TrackInfo sTrackInfo = getTrackById(miZbsTrackId);
			//不选取金币赛道：
			if(!sTrackInfo.IsGoldRace){
				break;
			}
		}
	}
	public static final class TrackInfo{
		public int Id;
		public String Title;
		public String Content;
		public String Map;
		public String MapSmall;
		public String UiMapBig;
		public String UiMapSmall;
		public String Sky; 
		public TreeInfo Tree;
		ArrayList<Part> vPart = new ArrayList<Part>();
		public int CarAIRocket;
		
		public int[] Gain = new int[3];
		public boolean IsGoldRace = false;
		
		public int minCostTime;
		public int maxGainGold;
		
		public int AiCarMaxSpeed = 200;
		public float AiCarAccSpeed = 7.5f;
		
		public long mlLastPlayTime = 0;
		public long mlFreeTime = 3600000*5;
		public int goldRaceEachGoldValue = 200;
		public int GoldRaceTickPirce = 2;
	}
	public TrackInfo getCurrenGameTrackInfo(){
		TrackInfo sRet = null;
		// Challenge races use the randomly drawn track, and the other types use the chosen one.
		if(mbCurrentGameType==GAME_TYPE_CHALLENGE){
			sRet = getTrackById(miZbsTrackId);
		}
		else{
			sRet = getTrackById(miNowChosedTrackId);
		}
		return sRet;
	}
	public TrackInfo getTrackById(int iId){
		TrackInfo sRet = null;
		if(mmTackData.containsKey(iId)){
			sRet = mmTackData.get(iId);
		}
		return sRet;
	}
	public float getCurrenCarPlayerBuff(int index){
		float fRet = 0;
		CarPlayerInfo sInfo = getCarPlayerById(miCurrentChosedCarPlayerId);
		if(sInfo!=null){
			float values[] = sInfo.getValueByLv(sInfo.lv);
			// index%6 keeps any index inside the six buff slots.
			fRet = values[index%6];
		}
		return fRet; 
	}
	public Map<Integer,TrackInfo> mmTackData = new HashMap<Integer,TrackInfo>();
	public void refreshSettingValue(){
		SharedPreferences ui = sCurrentActivity.getSharedPreferences("info", Context.MODE_PRIVATE);
		mbSoundOn = ui.getBoolean("mbSoundOn", true);
		mbBackgroundSound = ui.getBoolean("mbBackgroundSound", true);
		mbControlModelGravity = ui.getBoolean("mbControlModelGravity", true);
		mbShack = ui.getBoolean("mbShack", true);
	}
	public static class CustomToast {
		private static Toast mToast;
		/**
		 * new Handler() binds to the looper of the thread that loads this class, so the first use
		 * must come from such a thread.
		 */
		private static Handler mHandler = new Handler();
		private static Runnable hideToastTask = new Runnable() {
			@Override
			public void run() {
				mToast.cancel();
			}
		};
    	
		public static void showToast(Context mContext, String text, int duration){
			// Dropping the pending hide keeps an earlier call from cutting the new text short.
			mHandler.removeCallbacks(hideToastTask);
			
			
		    // One toast is reused, so rapid calls replace its text instead of queuing toasts.
		    if (mToast != null) {
		    	mToast.setText(text);
		    } else {
		    	mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		    }
		    
		    mHandler.postDelayed(hideToastTask, duration);
		    mToast.show();
		}
		
		public static void showToast(Context mContext, int resId, int duration){
			showToast(mContext, mContext.getResources().getString(resId), duration);
		}
	}
	//==================================================================================
	//==================================================================================
	
}
