package com.bn.gogogo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import net.frederico.showtipsview.ShowTipsView;
import net.frederico.showtipsview.ShowTipsViewInterface;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager 
	implements PayCenter.iPayOk,ShowTipsViewInterface 
{
	public static final int ITEM_ADD_SPEED_NUM=0;
	public static final int ITEM_ROCKER_NUM=1;
	public static final int ITEM_PROTECT_NUM=2;	
	public static final Byte GAME_TYPE_CLASSIC=(byte)1;
	public static final Byte GAME_TYPE_CHALLENGE=(byte)2;
	public static final Byte GAME_TYPE_GOLD=(byte)3;
	public static int CAR_PLAYER_RACE_GOLD_ADD=0;///比赛获得金币
	public static int CAR_PLAYER_FIX_CAR_DEC=1;///维修费用减少
	public static int CAR_PLAYER_ADD_SPEED_ITEM=3;///道具加速
	public static int CAR_PLAYER_ADD_SPEED=4; ///加速车手加速
	public static int CAR_PLAYER_ROCKER=5;

	public static final int NEW_GUIDE_BUY_CAR=1;
	public static final int NEW_GUIDE_USE_CAR=2;
	public static final int NEW_GUIDE_PLAY=3;
	public static final int NEW_GUIDE_CHOSE_MAP=4;
	public static final int NEW_GUIDE_CHOSE_CAR_PLAYER=5;
	public static final int NEW_GUIDE_SHACK_PHONE=6;
	public static final int NEW_GUIDE_ADD_SPEED=7;
	public static final int NEW_GUIDE_ROCKER=8;
	public static final int NEW_GUIDE_COVER=9;
	public static final int NEW_GUIDE_CI_TIE=10;
	public static final int NEW_GUIDE_USE_CI_TIE=11;
	public static final int NEW_GUIDE_CLICLK_SCREEN=12;
	public static final int NEW_GUIDE_USE_ADD_TIME=31;
	/**
	 * These values overlap the first guide sequence; they are counted separately by
	 * miNewGuideIndexWay2.
	 */
	public static final int NEW_GUIDE_WAY2_CHANGE_NAME=1;
	public static final int NEW_GUIDE_WAY2_CLOSE_CN_DLG=2;
	public static final int NEW_GUIDE_WAY2_ZBS=3;
	public static final int NEW_GUIDE_WAY2_CAR_PLAYER=4;

	public static final int SHOW_MY_INFO_DLG=1;
	public static final int SHOW_BUY_ITEM_DLG=2;
	public static final int SHOW_OPEN_BOX_DLG=3;
	public static final int SHOW_BUY_GOLD_DLG=4;
	public static final int SHOW_RANK_DLG=5;
	public static final int SHOW_CAR_PLAYER_DLG=6;
	public static final int SHOW_BUY_ITEM_NEED_GOLD_DLG=7;
	public static final int SHOW_BUY_CAR_DLG=8;
	public static final int SHOW_FIX_CAR_DLG=9;
	public static final int SHOW_CAR_PLAYER_TICK_LESS_DLG=10;
	public static final int SHOW_TE_QUAN_DLG=11;
	public static final int SHOW_GOLD_RACE_TIME_LESS=12;
	public static final int SHOW_BUY_GOLD_RACE_TICK_DLG=13;
	public static final int SHOW_BUY_GOLD_RACE_ADD_TIME_DLG=14;
	public static final int SHOW_BUY_GOLD_RACE_CI_TIE_DLG=15;
	public static final int SHOW_GOLD_END_DOUBLE_DLG=16;
	public static final int SHOW_CAR_TIPS=17;
	public static final int SHOW_BUY_ITEM_LB=18;
	public static final int SHOW_FAIL_TO_UP=19;
	public static final int SHOW_FIRST_GAIN_30W=21;
	public static final int SHOW_BUY_VIP_DLG=22;
	public static final int SHOW_BUY_CAR_LESS_DLG=23;
	public static final int SHOW_SIGN_DLG=24;
	public static final int SHOW_FIRST_LB_DLG=25;
	public static final int SHOW_ASK_BUY_GOLD_DOUBLE_DLG=26;

	private int mReq_type;
	private int mReq_rmb;
	public static final class TrackInfo
	{
		public int Id;
		public String Title;
		public String Content;
		public String Map;
		public String MapSmall;
		public String UiMapSmall;
		public String UiMapBig;
		public String Sky;
		public int[] Gain=new int[3];
		public int maxGainGold;///最大能获得金币
		public int minCostTime;/// 最短用时
		
		public TreeInfo Tree;
		public int CarAIRocket;
		ArrayList<Part> vPart=new ArrayList<Part>();
		
		public boolean IsGoldRace=false;
		
		public int AiCarMaxSpeed=200;
		public float AiCarAccSpeed=7.5f;
		public long mlLastPlayTime=0;
		/**
		 * Five hours in milliseconds: 1000*60*60*5 = 18,000,000.
		 */
		public long mlFreeTime=1000*60*60*5;///单位毫秒免费的时间
		public int goldRaceEachGoldValue=200;///老金币比赛 金币产出
		public int GoldRaceTickPirce=2;//老金币比赛 门票
	}
	public static final String ON_REFRESH_UI="com.bn.gogogo.refreshUi";
	private static class buyItemInfo
	{
		public int type;
		public int totalPrice;
		public int buyNum;
		public int onePrice;
		public TextView price;
		public TextView num;
		
		public String itemName;
	}
	public static class upCarPlayerInfo
	{
		public int carPlayerId;
		public TextView lv;
		public TextView value;
		public TextView[][] info=new TextView[6][4];
		public ImageView btRenYong;
		public ImageView flag;
		public ImageView btRight;
	}
	private static class cztqInfo
	{
		public TextView[] infos=new TextView[5];
		public TextView[] title=new TextView[5];
		public TextView[] costRmb=new TextView[5];
		public ImageView jianTou;
		public TextView rmbTitle;
		public int iChosedLv;
	}
	interface ImsgRecv
	{
		void onGetMsg(int type, String value);
	}
	public static final int REQ_UPDATE_SCORE=  1;
	public static final int REQ_TOP20=  	   2;
	public static final int REQ_GET_RANK=  	   3;
	public static final int REQ_SEND_RMB_COST= 4;
	/**
	 * Reports whatever mReq_type and mReq_rmb hold when it runs, so both must be set before it is
	 * posted.
	 */
	Runnable runnable = new Runnable() {    
        @Override
        public void run() {
           onGetBuyAck(mReq_type,mReq_rmb);
        }
    };
	public static final class CarPlayerInfo
	{
		public int id;
		public String name;
		public int headResId;
		public int res;
		public float[] initValue=new float[]{0,0,0,0,0,0};
		public int lv;
		public int startLv;
		public int maxLv;
		public int needCarTick;
		public boolean haveBuy;///是否 已经拥有
		public float[] getValueByLv(int lv)
		{	
			// Integer division happens before the float multiply, so stat 0 gains 1 per level
			// while stats 1 to 5 each gain once per 5 levels, staggered so that each level in a
			// cycle raises a different one. At lv=3, stats 2, 3 and 4 have stepped once (+0.5,
			// +0.1, +0.1) and stats 1 and 5 not yet.
			float[] sRet=new float[]{
					initValue[0]+lv,
					initValue[1]+(lv+0)/5*0.5f,
					initValue[2]+(lv+4)/5*0.5f,
					initValue[3]+(lv+3)/5*0.1f,
					initValue[4]+(lv+2)/5*0.1f,
					initValue[5]+(lv+1)/5*0.1f,
			};
			return sRet;
		}
		public int getUpGold()
		{
			return 5000;
		}
		public int getBuyTick()
		{
			return needCarTick;
		}
		public boolean isMaxLv()
		{
			
			return lv>=maxLv;
		}
	}

	/**
	 * line holds 4 views: index 1 shows the current value, index 3 the next level's, and index 2
	 * is hidden at max level. Values that improve are green; an unowned player shows "-" in white.
	 */
	private void refreshCarPlayerOneLine(TextView[] line,float from,float to,String flag,boolean bHave,boolean bMaxLv,String endFlag)
	{
		// "#.#" shows at most one decimal and drops a trailing zero: 2.0 shows as "2", 1.5 as
		// "1.5".
		String parten = "#.#";  
	    DecimalFormat decimal = new DecimalFormat(parten);
	   
		if(bMaxLv)
		{
			for(int i=0;i<4;i++)
			{
				line[i].setTextColor(Color.GREEN);
			}
			line[1].setText(flag+decimal.format(from)+endFlag);///maxLv
			line[3].setText("已满级");
			line[2].setVisibility(View.INVISIBLE);
			return;
		}
		
		int color=Color.WHITE;
		if(from<to)
		{
			color=Color.GREEN;
		}
		if(!bHave)
		{
			color=Color.WHITE;
			line[1].setText("-");
		}
		else
		{
			line[1].setText(flag+decimal.format(from)+endFlag);
		}
		for(int i=0;i<4;i++)
		{
			line[i].setTextColor(color);
		}
		line[3].setText(flag+decimal.format(to)+endFlag);
	}
	private static Activity sCurrentActivity = null;
	public String mName;
	public String mUid;
    public RankInfo[] mRankInfos;
    public static class RankInfo
    {
    	public String uid;
        public String name;
        public int jiFen;
        public int rank;
    }
    
    public String payTypes;
    public String chargestr;
	public static final class BuyGoldInfo
	{
		public int gold;
		public int rmb;
		public int carTick;
	}
	private static DataManager instance=null;
	public String ncid;
	public int operPayType;
	public long gameStartTime;
	public int isAutoClick;
	public int miTrackMax;
	private Map<Integer,CarInfo> mCars=
			new HashMap<Integer,CarInfo>();
	private Map<Integer,CarPlayerInfo> mCarPlayers=
			new HashMap<Integer,CarPlayerInfo>();
	private Map<Integer,Integer> mResIdCashe=
			new HashMap<Integer,Integer>();
	private Map<String,DrawModel> mModelCache=
			new HashMap<String,DrawModel>();
	
	public Map<Integer,TrackInfo> mmTackData=
			new HashMap<Integer,TrackInfo>();
	private Map<Integer,BuyGoldInfo> mmBuyGoldInfo=
			new HashMap<Integer,BuyGoldInfo>();
	
	public MainActivity mMainActivity=null;
	public float screenWidth;
	public float screenHeight;
	
	protected boolean mbControlModelGravity=true;
	public float fpsPerValue=1;
	public float fb;
	public boolean mbLeftButtonDown=false;
	public boolean mbRightButtonDown=false;
	public float mfUiZvalue=-4.7f;
	
	public float mCameraFromCarDis=80;
	private static Pattern pattern=null;
	public boolean mbSoundOn=false;
	public boolean mbBackgroundSound = false;
	public boolean mbShack=true;
	public int miZbsRank=100;
	
	private int miVipLevel=0;
	private int miCostMoneny=0;
	private boolean mbShowCanBuySecondCar=false;
	public boolean mbBuyFirstLb=false;
	protected int[] miNormalItemNums=new int[3];
	private long mlGoldNum=0;
	private int miCarTickNum=0;
	public boolean mbGainFirstGold=false;
	private long mlLastSignTime=0;
	private int miHadSignDays=0;
	private boolean mbGameStart=false;
	private boolean mbPauseGame=false;
	private long mlPauseTime=0;
	public int miTrackTotalMaxId=0;
	public int miNewGuideIndex=1;
	public int miNewGuideIndexWay2=1;
	public boolean mbShowChangeCarNewGuide=false;
	protected boolean mbEnterGoToCarShop=false;
	public boolean mbShowShopNewGuide=false;
	public int miLastBuyBigLbDay=0;
	/**
	 * 大礼包购买时间 毫秒
	 */
	public long mlLastBuyBigLbTime=0;
	public int miTodayBuyLbTimes=0;
	public int miCurrentChosedCarId=1;
	public int miMyCarId=0;
	public int miNowChosedTrackId=0;
	protected int miZbsTrackId=1;
	public int miThisMathGainGoldNum=0;
	public boolean mbThisMathIsRunOver=false;
	public int miThisMathRank=8;
	public int miThisMathBeHitTimes=0;
	public int miThisMathFootOnAddSpeedTimes=0;
	public int miThisMathGainTotalGold=0;
	public long mlThisMathCostTime=0;
	public int miThisMathCarMoSun=0;
	public int miThisMathPiaoYiTimes=0;
	public int miThisMathHitWallTimes=0;
	public boolean mbIsTryCar=false;
	public int miTryCarId=0;
	public boolean mbTryCiTie=false;
	public Byte mbCurrentGameType=GAME_TYPE_CLASSIC;
	private boolean mbUseCiTie=false;
	private long mlUseCiTieStartTime=0;
	private boolean mbShowAbContent=true;
	public final int[] maTaskIndexs=new int[3];
	protected SoundPool mSoundPool;
	
	private int miChanllengeMaxScore;
	private int miBoxNum;
	protected Resources mRes;
	public int miCurrentChosedCarPlayerId;
	public static int SoundButton;
	public static int SoundGain;
	public static int SoundNext;
	public static int SoundEngineStart;
	public static int SoundBack;
	public static int SoundBuyOk;
	public static int SoundStartGame;
	public static int SoundTiSi;
	public static int SoundUp;
	public static int SoundUseCarOrCarPlayer;
	
	protected int miCurrentTrackFailedTimes;
	protected int miLastPlayTrackId=0;

	private buyItemInfo mBuyItemInfo=null;
	private cztqInfo mCztqInfo=null;
	private upCarPlayerInfo mUpCarPlayerInfo=null;
	private ProgressDialog mReqWaitDlg=null;
	private ProgressDialog mGetRankWaitDlg=null;
	HttpClient httpClient=new DefaultHttpClient();
	protected ImsgRecv mCurrentMsgRecv=null;
	/// handles the replies of the score and rank requests
	protected Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle data=msg.getData();
			String val=data.getString("value");
			int type=data.getInt("type");
			switch(type)
			{
			case REQ_UPDATE_SCORE:
				try
				{
					int errorCode=new JSONObject(val).getInt("code");
					if(errorCode==0)
					{
						// A successful score upload is followed by a fresh rank request, so
						// miZbsRank follows the new score.
						sendGetRankReq(mUid);
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			break;
			case REQ_TOP20:
				// The wait dialog is closed before parsing, so it goes away even when the reply
				// fails to parse or reports an error.
				if(mGetRankWaitDlg!=null)
				{
					mGetRankWaitDlg.cancel();
					mGetRankWaitDlg=null;
				}
				try
				{
					JSONObject json=new JSONObject(val);
					int errorCode=json.getInt("code");
					if(errorCode==0)
					{
						JSONArray v=json.getJSONArray("data");
						if(v!=null)
						{
							// At most 20 entries are read, so mRankInfos must hold at least 20
							// slots. Rank is the 1-based position in the reply.
							for(int i=0;i<v.length()&&i<20;i++)
							{
								RankInfo ri=new RankInfo();
								JSONObject o=v.getJSONObject(i);
								ri.uid=o.getString("uid");
								ri.name=o.getString("name");
								ri.jiFen=o.getInt("score");
								ri.rank=i+1;
								// Matches by suffix against the local uid; a match records this
								// player's place in the top list.
								if(ri.uid.endsWith(mUid))
								{
									miZbsRank=ri.rank;
								}
								mRankInfos[i]=ri;
							}
						}
						showDlgWithTag(SHOW_RANK_DLG);
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			break;
			case REQ_GET_RANK:
				try
				{
					JSONObject json=new JSONObject(val);
					int errorCode=json.getInt("code");
					if(errorCode==0)
					{
						miZbsRank=json.getInt("data");
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			break;
			default:
			break;
			}
			// The listener receives every reply type with the raw text, including unknown types
			// and ones that failed to parse.
			if(mCurrentMsgRecv!=null)
			{
				mCurrentMsgRecv.onGetMsg(type,val);
			}
		}
	};
	public String selectABMode="a";

	/**
	 * Private, so instances come only from inside this class.
	 */
	private DataManager()
	{
		
	}

	public void shake()
	{
		if(mbShack)
			mMainActivity.shake();
	}
	public long getCiTieLeftTime()
	{
		
		// Magnet use lasts 20 seconds; the result goes negative once that time has passed.
		return 20*1000-getCiTieCostTime();
	}
	public void setCiTieOutTime()
	{
		mbUseCiTie=false;
	}

	public int getCurrentGoldRaceOneGoldValue()
	{
		int iRet=337;
		TrackInfo info=getCurrenGameTrackInfo();
		if(info.IsGoldRace)
		{
			// The track's own value is used only on gold races and only when above 100; otherwise
			// 337 applies.
			if(info.goldRaceEachGoldValue>100)
			{
				iRet=info.goldRaceEachGoldValue;
			}
		}
		return iRet;
	}
	public boolean getIsUseCiTie()
	{
		return mbUseCiTie;
	}

	public int getVipLv()
	{
		return miVipLevel;
	}
	public int getRocketNum()
	{
		// Track id 0 means no track is chosen, so there are no AI rockets.
		if(miNowChosedTrackId==0)
			return 0;
		TrackInfo ti=mmTackData.get(miNowChosedTrackId);
		return ti.CarAIRocket;
	}
	public int getMaxChallageScore()
	{
		return miChanllengeMaxScore;
	}
	/**
	 * Only a new best is kept; it is then persisted and uploaded, while lower or equal scores do
	 * nothing.
	 */
	public void setChanllengeMaxScore(int  value)
	{
		if(value>miChanllengeMaxScore)
		{
			miChanllengeMaxScore=value;
			SharedPreferences.Editor editor = getEditor();
			editor.putInt("miChanllengeMaxScore", miChanllengeMaxScore);
			editor.commit();
			
			sendUpdateScoreReq(mUid,mName,value);
		}
	}
	public void reSetGameData()
	{
		miThisMathGainGoldNum=0;
		mbThisMathIsRunOver=false;
		// 8 is the value a race starts from before a real rank is known.
		miThisMathRank=8;
		miThisMathBeHitTimes=0;
		miThisMathFootOnAddSpeedTimes=0;
		miThisMathGainTotalGold=0;
		mlThisMathCostTime=0;
		miThisMathCarMoSun=0;
		miThisMathPiaoYiTimes=0;
		miThisMathHitWallTimes=0;
		mbShowGameNewGuide=false;
	}
	public void checkStartGameRun()
	{
		// The computed duration is set first so that the two add-speed car players can override it
		// with 108 and start boosting immediately.
		CarPlayer.ADDSPEED_TOTAL_SHOW_TIME=getCurrentAddSpeedTimes();
		if(CAR_PLAYER_ADD_SPEED_ITEM==miCurrentChosedCarPlayerId||
				CAR_PLAYER_ADD_SPEED==miCurrentChosedCarPlayerId)
		{
			CarPlayer.ADDSPEED_TOTAL_SHOW_TIME=108;
			mMainActivity.mGameView.addSpeed();
		}
	}
	public float getCurrentCarPlayerAddSpeed()
	{
		float fRet=1.0f;
		if(CAR_PLAYER_ADD_SPEED==miCurrentChosedCarPlayerId)
		{
			// Only the add-speed car player gets an 8% speed multiplier; all others run at 1.0.
			fRet=1.08f;
		}
		return fRet;
	}
	public int getCurrentAddSpeedTimes()
	{
		int iRet=10;
		
		CarPlayerInfo info=getCarPlayerById(miCurrentChosedCarPlayerId);
		if(info!=null)
		{
			// Stat 3 is scaled by 54 and floored at 80. A value of 1.5 gives 81, while 1.4 gives
			// 75 and is raised to 80. With no chosen car player the default of 10 is returned.
			iRet=(int)(info.getValueByLv(info.lv)[3]*54);
			if(iRet<=80)
			{
				iRet=80;
			}
		}
		return iRet;
	}
	

	public void onTaskAction(int taskType)
	{
		// Stored indexes are wrapped by each table's length, so any non-negative index picks a
		// valid task.
		Const.sTask[] aInfo=
			{
				Const.NORMAL_TASK[maTaskIndexs[0]%Const.NORMAL_TASK.length],
				Const.VIP_TASK[maTaskIndexs[1]%Const.VIP_TASK.length],
				Const.GOOD_TASK[maTaskIndexs[2]%Const.GOOD_TASK.length],
			};
		String[] aKey=
			{
				"maTaskJinDu[0]",
				"maTaskJinDu[1]",
				"maTaskJinDu[2]",
			};
		for(int i=0;i<3;i++)
		{
			if(aInfo[i].iFunctionType==taskType)
			{
				aInfo[i].iNowJinDu++;
				// Progress keeps counting past the total, so the hint sound plays again on every
				// later matching action.
				if(aInfo[i].iNowJinDu>=aInfo[i].iJinDuTotal)
				{
					playButtonSound(SoundTiSi);
				}
				SharedPreferences.Editor editor = getEditor();
				editor.putInt(aKey[i], aInfo[i].iNowJinDu);
				editor.commit();
			}
		}
	}
	public int getCurrentCarMoSunDu()
	{
		int iRet=0;
		CarInfo carInfo=getCurrentUsedCarInfo();
		if(carInfo!=null)
		{
			iRet=carInfo.wearDegree;
		}
		return iRet;
	}
	private long mLastMoSunDuAddTime=0;
	public void currentCarMoSunDuAddOne()
	{
		// Throttles wear to at most one point per 400 ms so that one long contact does not count
		// many times.
		if(System.currentTimeMillis()-mLastMoSunDuAddTime<400)
			return;
		CarInfo carInfo=getCurrentUsedCarInfo();
		if(carInfo!=null)
		{
			miThisMathCarMoSun++;
			carInfo.wearDegree++;
			GainGoldAction.addMoSunDuActionWithNum(1);
			SharedPreferences.Editor editor = getEditor();
			// Wear is saved per car id, so each car keeps its own count across restarts.
			editor.putInt("wearDegree_car"+carInfo.id, carInfo.wearDegree);
			editor.commit();
			shake();
		}
		// The timestamp is renewed even when no car is in use, so every call past the window
		// restarts it.
		mLastMoSunDuAddTime=System.currentTimeMillis();
	}

	public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /**
     * Button sounds are loaded again for every activity that is set as current.
     */
    public static void setCurrentActivity(Activity act) {
        sCurrentActivity = act;
        getInstance().loadButtonSounds(act);
    }

	/**
	 * Groups digits in threes from the right by reversing, cutting and reversing back. "1234567"
	 * becomes "7654321", then "765,432,1", then "1,234,567". An empty string comes back empty.
	 */
	public static String addComma(final String number) {
        final String reverseStr = new StringBuilder(number).reverse().toString();
        String strTemp = "";
        for (int i = 0; i < reverseStr.length(); i++) {
            if (i * 3 + 3 > reverseStr.length()) {
                strTemp += reverseStr.substring(i * 3, reverseStr.length());
                break;
            }
            strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
        }
        // When the length is a multiple of three the last group ends with a comma ("123456" gives
        // "654,321,"), so it is trimmed here.
        if (strTemp.endsWith(",")) {
            strTemp = strTemp.substring(0, strTemp.length() - 1);
        }

        final String resultStr = new StringBuilder(strTemp).reverse().toString();
        return resultStr;
    }

	private ShowTipsView mShowtips=null;
	public boolean mbShowGameNewGuide=false;
	private Runnable mCheckOhterGuide=new Runnable() {
		@Override
		public void run() {
			refreshGameNewGuide();
		}
	};
	public boolean mbShowAddTimeGuide=false;

	private AlertDialog mBuyCarNewGuideDlg=null;
}
