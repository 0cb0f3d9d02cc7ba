package com.bn.gogogo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.frederico.showtipsview.ShowTipsViewInterface;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

// Manages game data, purchases, rankings and sounds.
public class DataManager implements PayCenter.iPayOk, ShowTipsViewInterface {
	
	private static Activity			sCurrentActivity				= null;
	
	public final static Byte		GAME_TYPE_CLASSIC				= 1;

	public String					mUid;
	public String					mName;
	private int						mReq_type;
	private int						mReq_rmb;

	private Map<Integer, BuyGoldInfo>	mmBuyGoldInfo				= new HashMap<Integer, BuyGoldInfo>();

	public MainActivity				mMainActivity					= null;

	private int						miVipLevel						= 0;
	private int						miCostMoneny					= 0;
	private boolean					mbShowCanBuySecondCar			= false;

	public long						mlLastBuyBigLbTime;
	public int						miTodayBuyLbTimes;

	public boolean					mbBuyFirstLb					= false;

	protected int[]					miNormalItemNums				= new int[3];					// 0
																									// 加速
																									// 1
																									// 摇头
																									// 2
																									// 保护

	private long					mlGoldNum						= 0;
	private int						miCarTickNum					= 0;
	public boolean					mbGainFirstGold					= false;
	public int						miTrackTotalMaxId				= 0;

	public int						miCurrentChosedCarId			= 1;
	public int						miThisMathGainTotalGold			= 0;
	public boolean					mbIsTryCar						= false;
	public int						miTryCarId						= 0;

	public Byte						mbCurrentGameType				= GAME_TYPE_CLASSIC;

	public long						gameStartTime;
	private boolean					mbUseCiTie						= false;
	private long					mlUseCiTieStartTime				= 0;

	public int						miTrackMax;

	private AlertDialog				mBuyCarNewGuideDlg				= null;
	private ProgressDialog			mGetRankWaitDlg					= null;

	protected SoundPool					mSoundPool;

	public static int SoundStartGame;
	public static int SoundBack;
	public static int SoundUp;
	public static int SoundBuyOk;
	public static int SoundNext;
	public static int SoundGain;
	public static int SoundUseCarOrCarPlayer;
	public static int SoundTiSi;
	public static int SoundButton;
	public static int SoundEngineStart;

	interface ImsgRecv{
		void onGetMsg(int actType,String msg);
		
	}
	
	protected ImsgRecv mCurrentMsgRecv=null;

	public static final class TrackInfo{
		public int Id;
		public String Title;
		public String Content;
		public String Map;
		public String MapSmall;
		public String UiMapBig;
		public String Sky;
		public int minCostTime;
		public String UiMapSmall;
		ArrayList<Part> vPart = new ArrayList<Part>();
		public int[] Gain = new int[3];
		public TreeInfo Tree;
		public boolean IsGoldRace=false;
		public int maxGainGold;
		public int AiCarMaxSpeed=200;//最快速度
		public float AiCarAccSpeed=7.5f;//加速度
		public int CarAIRocket;
		//以下是金币赛关卡所用参数
		public long  mlLastPlayTime=0;//上次游戏的时间，用于判断是否可以继续游戏
		public long mlFreeTime=3600000*5;//免费刷新时间间隔,默认为5小时
		public int goldRaceEachGoldValue=200;//每金币的价值(单位:金币)，用于计算获得的总金币
		public int GoldRaceTickPirce=2;//游戏门票所需要的rmb
	}

	public CarInfo getCurrentUsedCarInfo() {
		int carId=miCurrentChosedCarId;
		// in a classic race a trial car replaces the chosen one
		if(mbCurrentGameType==GAME_TYPE_CLASSIC&&mbIsTryCar){
			carId=miTryCarId;
		}
		return getCarInfoById(carId);
	}
	public static float getSrceenRelativeWidthFromPer(float w){
		float fHalf=getInstance().fb*4.7f;
		return w*2*fHalf-fHalf;
	}
	public static float getSrceenRelativeHeightFromPer(float h){
		return getSrceenRelativeWidthFromPer(h)/getInstance().fb;
	}
	public static boolean checkPointInRect(float centenX,float centenY,float w,float h,float x,float y){
		boolean bRet=false;
		if(x>=centenX-w&&x<=centenX+w
				&&y>=centenY-h&&y<=centenY+h){
			bRet=true;
		}
		return bRet;
	}

	public static float check0To1(float value) {
		float fRet;
		if(value>1){
			fRet=1;
		}
		else{
			fRet=value;
		}
		return fRet;
	}
	public static float getDis(float x1,float y1,float x2,float y2) {
		float disX=x1-x2;
		float disY=y1-y2;
		float dis=(float)Math.sqrt(disX*disX+disY*disY);
		return dis;
	}
	public void gameEndAddGold(int addNum) {
		onGameGoldAdd(addNum);

		SharedPreferences.Editor editor = getEditor();
		editor.putLong("mlGoldNum", mlGoldNum);
		editor.commit();
	}
	public void sendBuyReq(int type,int rmb) {
		mReq_type=type;
		mReq_rmb=rmb;
		PayCenter.getInstance().buyGood(sCurrentActivity,this,type);
	}
	
	private String getBillingIndex(int i) {
		return i<=9?"00"+i:"0"+i;
	}
	
	@Override
	public void onPayOk(String good, int iState) {
		int goodType=Integer.parseInt(good);
		// a failed add-time or magnet purchase resumes the paused race
		if(goodType==1013||goodType==1012){
			if(iState!=1){
				DataManager.getInstance().setGamePauseState(false);
				mMainActivity.mGameView.mbSendAddTimeDlg=false;
			}
		}
		switch (iState) {
		case 1:
			showTip("支付成功");
			onGetBuyAck(goodType,0);
			break;
		case 2:
			showTip("支付取消");
			break;
		case 3:
			showTip("支付超时");
			break;
		case 4:
			showTip("支付失败");
			break;
			
		default:
			break;
		}
	}
	
	public void onGetBuyAck(int type, int state) {
		float iPlayerCostRmb=0;
		switch (type) {
		// gold packs
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		case 1006:
		case 1007:
		case 1008:
		case 1009:
		{
			int iGainGold=50;
			int iGainTick=2;
			int iCostRmb=Const.RECHARGE_COST_RMB[type-1001];
			iPlayerCostRmb=iCostRmb;
			if(mmBuyGoldInfo.containsKey(iCostRmb)){
				iGainGold=mmBuyGoldInfo.get(iCostRmb).gold;
				iGainTick=mmBuyGoldInfo.get(iCostRmb).carTick;
			}
			iGainGold*=10000;
			//判断是不是首冲
			if(miCostMoneny<=0){
				onGameGoldAdd(iGainGold*2);
				showLongTip("恭喜您，首冲金币翻倍，多得了"+addComma(iGainGold+"")+"金币");
			}
			else{
				onGameGoldAdd(iGainGold);
				showTip("购买[金币]成功^^!");	
			}

			miCostMoneny+=iCostRmb;
			
			calcVipLv();
			
			int vipIndex=miVipLevel;
			if(vipIndex>=5){
				vipIndex=4;
			}
			refreshCZTQtitle();
			onClickCZTQbtWithIndex(vipIndex);
			miCarTickNum+=iGainTick;

			SharedPreferences.Editor editor = getEditor();
			editor.putLong("mlGoldNum", mlGoldNum);
			editor.putInt("miCostMoneny", miCostMoneny);
			editor.putInt("miCarTickNum", miCarTickNum);
			editor.commit();

			Intent intent=new Intent();
			intent.setAction("com.bn.gogogo.refreshUi");
			sCurrentActivity.sendBroadcast(intent);
		}
			break;
		// unlock all tracks
		case 1010:
            iPlayerCostRmb=8;
			miTrackMax=miTrackTotalMaxId;
			
			showTip("成功解锁全部关卡^^!");

			SharedPreferences.Editor editor = getEditor();
			editor.putInt("miTrackMax", miTrackMax);
			editor.commit();

			Intent intent=new Intent();
			intent.setAction("com.bn.gogogo.refreshUi");
			sCurrentActivity.sendBroadcast(intent);
			break;
		// raise a car's star level
		case 1011:
		{
            iPlayerCostRmb=2;
			CarInfo car = getCarInfoById(mReq_rmb);
			if(car!=null){
				if(car.haveBuy){
					if(car.startLv<5){
						car.startLv+=1;
						
						SharedPreferences.Editor editor1 = getEditor();
						editor1.putInt("startLv_car"+car.id, car.startLv);
						editor1.commit();
						
						Intent intent1=new Intent();
						intent1.setAction("com.bn.gogogo.refreshUi");
						sCurrentActivity.sendBroadcast(intent1);
						
						showTip("提升星级成功^^!");
					}
				}
			}
		}
		
			break;
		// magnet
		case 1012:
		{
			iPlayerCostRmb=2;
			mbUseCiTie	= true;		
			mlUseCiTieStartTime=System.currentTimeMillis();
			DataManager.getInstance().setGamePauseState(false);
		}
			break;
		// extra time in a gold race
		case 1013:
			iPlayerCostRmb=2;
			DataManager.getInstance().setGamePauseState(false);
			mMainActivity.mGameView.mbSendAddTimeDlg=false;
			gameStartTime+=40000L;	//加40秒
			break;
		// double the gold of this race
		case 1014:
		{
			iPlayerCostRmb=2;
			miThisMathGainTotalGold*=2;
			mMainActivity.mRaceGoldGainText.setText(miThisMathGainTotalGold+"");
			
			TrackInfo info=getCurrenGameTrackInfo();
			if(info!=null){
				if(info.IsGoldRace){
					//现在肯定是通关状态
					if(info.maxGainGold<miThisMathGainTotalGold){
						info.maxGainGold=miThisMathGainTotalGold;
						
						SharedPreferences.Editor editor2 = getEditor();
						editor2.putInt("maxGainGold_"+info.Id, info.maxGainGold);
						editor2.commit();
					}
				}
			}
		}
		
			break;
		// gold race tickets
		case 1015:
		case 1018:
		case 1019:
		{
			TrackInfo info=getTrackById(mReq_rmb);
			if(info!=null){
				iPlayerCostRmb=info.GoldRaceTickPirce;
				info.mlLastPlayTime=0;
				
				SharedPreferences.Editor editor3 = getEditor();
				editor3.putLong("mlLastPlayTime_"+info.Id, info.mlLastPlayTime);
				editor3.commit();
				
				Intent intent3=new Intent();
				intent3.setAction("com.bn.gogogo.refreshUi");
				sCurrentActivity.sendBroadcast(intent3);
			}
		}
			break;
		// first purchase gift pack
		case 1016:
		{
			onGameGoldAdd(50*10000);
			miCostMoneny+=1;
			mbBuyFirstLb=true;
			
			SharedPreferences.Editor editor4 = getEditor();
			editor4.putLong("mlGoldNum", mlGoldNum);
			editor4.putInt("miCostMoneny", miCostMoneny);
			editor4.putBoolean("mbBuyFirstLb", true);
			editor4.commit();
			
			Intent intent4=new Intent();
			intent4.setAction("com.bn.gogogo.refreshUi");
			sCurrentActivity.sendBroadcast(intent4);
		}
			break;
		// item gift pack
		case 1017:
		{
			iPlayerCostRmb=0.1f;

			miTodayBuyLbTimes++;
			mlLastBuyBigLbTime=System.currentTimeMillis();
			
			miNormalItemNums[0] += 1;
			miNormalItemNums[1] += 1;
			miNormalItemNums[2] += 1;
			
			SharedPreferences.Editor editor5 = getEditor();
			editor5.putInt("miCostMoneny", miCostMoneny);
			editor5.putInt("ITEM_ADD_SPEED_NUM", miNormalItemNums[0]);
			editor5.putInt("ITEM_ROCKER_NUM", miNormalItemNums[1]);
			editor5.putInt("ITEM_PROTECT_NUM", miNormalItemNums[2]);
			editor5.putLong("mlLastBuyBigLbTime", mlLastBuyBigLbTime);
			editor5.putInt("miTodayBuyLbTimes", miTodayBuyLbTimes);
			editor5.commit();
			
			Intent intent5=new Intent();
			intent5.setAction("com.bn.gogogo.refreshUi");
			sCurrentActivity.sendBroadcast(intent5);
			
			showTip("购买[道具礼包]成功！");
		}
			break;
		default:
			break;
		}
		
		if(iPlayerCostRmb>0){
			sendCostRmbReq(mUid,iPlayerCostRmb+"");
		}
	}
	public void buyGoldRaceTick(int trackId) {
		TrackInfo info=getTrackById(trackId);
		if(info!=null){
			int req=1015;
			if(info.GoldRaceTickPirce==4){
				req=1018;
			}
			else if(info.GoldRaceTickPirce==6){
				req=1019;
			}
			sendBuyReq(req, trackId);
		}
	}
	public boolean useCiTie() {
		boolean bRet=true;
		sendBuyReq(1012, 0);
		return bRet;
	}
	
	public void forceUseCiTie(){
		mbUseCiTie	= true;		
		mlUseCiTieStartTime=System.currentTimeMillis();
	}
	public void updateCar(int carId) {
		CarInfo car = getCarInfoById(carId);
		if(car!=null){
			if(car.haveBuy){
				if(car.startLv<5){
					sendBuyReq(1011, carId);
				}
			}
		}
	}
	
	public void buyItemLiBao() {
		if(miTodayBuyLbTimes<5&&getBigLiBaoLeftTime()<=0){
		sendBuyReq(1017, 0);
		}
		else{
			if(getBigLiBaoLeftTime()>0){
				showTip("现在还不能购买此礼包");
			}
			else
			{
			showTip("今日购买已达最大上限，请明天再来购买^^!");
			}
		}
		
	}
	public void JieSuoAllGuan() {
		sendBuyReq(1010, 0);
	}
	public void addGoldRaceTime() {
		sendBuyReq(1013, 0);
	}
	public void forceAddGoldRaceTime(){
		gameStartTime+=15000;	//加15秒
	}
	public void doubleGoldRace() {
		sendBuyReq(1014, 0);
	}
	public void firstEnterLingQu30W() {
		playButtonSound(SoundGain);
		onGameGoldAdd(30*10000);
		mbGainFirstGold=true;
		
		SharedPreferences.Editor editor = getEditor();
		editor.putLong("mlGoldNum", mlGoldNum);
		editor.putBoolean("mbGainFirstGold", true);
		editor.commit();
		
		Intent intent=new Intent();
		intent.setAction("com.bn.gogogo.refreshUi");
		sCurrentActivity.sendBroadcast(intent);
	}
	public void buyGold(int type) {
		sendBuyReq(type+1001,Const.RECHARGE_COST_RMB[type]);
	}
	public void buyFirstBuyBigLiBao() {
		sendBuyReq(1016, 1);
	}
	public void onGameGoldAdd(int num) {
		mlGoldNum+=num;
		
		boolean haveBuyCar2=true;
		CarInfo carInfo = getCarInfoById(2);
		if(carInfo!=null){
			haveBuyCar2=carInfo.haveBuy;
		}
		if(mlGoldNum>=Const.buyGolds[1]&&!mbShowCanBuySecondCar&&!haveBuyCar2){
			mBuyCarNewGuideDlg=new AlertDialog.Builder(new ContextThemeWrapper(sCurrentActivity,
					R.style.CommonDialogNobgStyle)).create();
			  mBuyCarNewGuideDlg.show();
			  mBuyCarNewGuideDlg.getWindow().setContentView(R.layout.dlg_new_guide);
			  
			  final TextView text=(TextView) mBuyCarNewGuideDlg.findViewById(R.id.content);
			  
			  text.setText("哇塞，恭喜你！你当前的金币可以解锁第二辆爱车了哟！还等什么？赶紧去试试吧！");
			  
			  mbShowCanBuySecondCar=true;
			  SharedPreferences.Editor editor = getEditor();
			  editor.putBoolean("mbShowCanBuySecondCar", mbShowCanBuySecondCar);
			  editor.commit();
			  //添加退出事件
				FrameLayout bgBt=(FrameLayout) mBuyCarNewGuideDlg.findViewById(R.id.bg);
				bgBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0){
						//退出
						mBuyCarNewGuideDlg.cancel();
					}
				});
		}
	}
	
	String getuniqueId() { 
        TelephonyManager tm = (TelephonyManager) sCurrentActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);  
        String imei = tm.getDeviceId();  
	    return imei;
	}
	
	public void sendUpdateScoreReq(String uid,String name,int score ){
		mName=name;
		
		 SharedPreferences.Editor editor = getEditor();
		 editor.putString("mName", mName);
		 editor.commit();
		
	   ArrayList<String> keys=new ArrayList<String>();
	   ArrayList<String> values=new ArrayList<String>();
	   
	   keys.add("uid");
	   values.add(uid);
	   
	   keys.add("name");
	   values.add(name);
	   
	   keys.add("score");
	   values.add(score+"");
	   sendReqWithInfo(keys,values,"c=rank&m=update_score",1);
	}

	public void sendTop20Req(){
		 //创建匿名的handler对象，复写的方法是handlerMessage();
		  Looper looper = Looper.getMainLooper();
         android.os.Handler handler =new Handler(looper)
         {
             public void handleMessage(Message msg)
             {
            	  mGetRankWaitDlg=new ProgressDialog(sCurrentActivity);
            	  mGetRankWaitDlg.setMessage("正在获取排行信息...");
            	  
            	  mGetRankWaitDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            	  mGetRankWaitDlg.show();
             }
         };
	      Message msg;
	      msg =handler.obtainMessage();
	      //把消息加到消息队列
	      msg.sendToTarget();		
		   ArrayList<String> keys=new ArrayList<String>();
		   ArrayList<String> values=new ArrayList<String>();
		   
		   sendReqWithInfo(keys,values,"c=rank&m=top20",2);
	}
	
	public void sendGetRankReq(String uid){
		   ArrayList<String> keys=new ArrayList<String>();
		   ArrayList<String> values=new ArrayList<String>();
		   
		   keys.add("uid");
		   values.add(uid);
		   
		   sendReqWithInfo(keys,values,"c=rank&m=get_rank",3);
	}
	
	public void sendCostRmbReq(String uid,String tag){
		   ArrayList<String> keys=new ArrayList<String>();
		   ArrayList<String> values=new ArrayList<String>();
		   
		   keys.add("uid");
		   values.add(uid);
		   
		   keys.add("tag");
		   values.add(tag);
		   
		   sendReqWithInfo(keys,values,"c=userlog&m=add_log",4);
	}
	
	public void sendReqWithInfo(ArrayList<String> keys,ArrayList<String> values,String req,int type){
		if(keys.size()!=values.size()){
			return;
		}
		  List<NameValuePair> mlist = new ArrayList<NameValuePair>();
		  for(int i=0;i<keys.size();i++){
			  mlist.add(new BasicNameValuePair(keys.get(i), values.get(i)));
		  }
		  try {
			  HttpEntity requestHttpEntity = new UrlEncodedFormEntity(mlist,"UTF-8");
			  PostThread myThread=new PostThread(req,requestHttpEntity,type);
			  myThread.start();
		  } catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
		  }
	 }
	public void setCurrentMsgRecv(ImsgRecv currentMsgRecv){
		mCurrentMsgRecv=currentMsgRecv;
	}
	protected void loadButtonSounds(Activity activity) {
		mSoundPool =new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		SoundStartGame=mSoundPool.load(activity, R.raw.jinrubisai, 1);
		SoundBack=mSoundPool.load(activity, R.raw.fanhui, 1);
		SoundNext=mSoundPool.load(activity, R.raw.next, 1);
		SoundUp=mSoundPool.load(activity, R.raw.up, 1);
		SoundBuyOk=mSoundPool.load(activity, R.raw.buysuccess, 1);
		SoundGain=mSoundPool.load(activity, R.raw.gain, 1);
		SoundUseCarOrCarPlayer=mSoundPool.load(activity, R.raw.newcar, 1);
		SoundTiSi=mSoundPool.load(activity, R.raw.tishi, 1);
		SoundButton=mSoundPool.load(activity, R.raw.button, 1);
		SoundEngineStart=mSoundPool.load(activity, R.raw.yinqingqidong, 1);
	}
	
	public  static void playButtonSound(int index) {
		if(DataManager.getInstance().getCurrentSoundState())
		{
			AudioManager mgr=(AudioManager)sCurrentActivity.getSystemService(Context.AUDIO_SERVICE);
			float volumnCurr = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
			float volumnMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);			
			float volumn=volumnCurr/volumnMax;		
			DataManager.getInstance().mSoundPool.play(index,  
					volumn,     //左声道音量  
					volumn,     //右声道音量  
					1,     //优先级，0为最低  
					0,      //循环次数，0无不循环，-1无永远循环  
					1      //回放速度，该值在0.5-2.0之间，1为正常速度  
			); 
		}
	}
}
