/*
 * Holds the racing game's player state in one lazily created singleton: gold, driver tickets,
 * items, cars, drivers, tracks, tasks, VIP level, sign-in and guide progress. init loads it from
 * the "info" preferences and the race_config.xml asset, and getEditor saves each change right
 * after it is made. Paid goods go through sendBuyReq to PayCenter; its answer reaches onPayOk, and
 * onGetBuyAck then grants the goods by numeric code. Rank requests run on PostThread threads and
 * return through handler as JSON, popups come from showDlgWithTagAndInfo, and changes broadcast
 * the refreshUi action. init reads sCurrentActivity, so setCurrentActivity must run before the
 * first getInstance.
 */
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
import android.content.Intent;
import android.widget.LinearLayout;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import java.util.Calendar;
import java.util.Date;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.widget.Toast;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import android.util.Log;
import android.util.Xml;
import java.io.IOException;
import java.util.Iterator;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import java.io.UnsupportedEncodingException;
import java.util.List;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.alderel.gamesdk.GameSDKInterface;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;
import net.frederico.showtipsview.ShowTipsBuilder;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * Implements PayCenter.iPayOk so payment results arrive in onPayOk, and ShowTipsViewInterface so
 * gotItClicked runs when a guide overlay that showGuide registered with setCallback is closed. The
 * constructor is private, so getInstance is the only way to get the object.
 */
public class DataManager 
	implements PayCenter.iPayOk,ShowTipsViewInterface 
{
	/**
	 * Slots of miNormalItemNums. The preference key arrays "ITEM_ADD_SPEED_NUM", "ITEM_ROCKER_NUM"
	 * and "ITEM_PROTECT_NUM" use the same order, and callers pass ids through %3 so any int lands
	 * in one of the three slots.
	 */
	public static final int ITEM_ADD_SPEED_NUM=0;
	public static final int ITEM_ROCKER_NUM=1;
	public static final int ITEM_PROTECT_NUM=2;	
	/**
	 * Values stored in mbCurrentGameType. getCurrenGameTrackInfo takes the challenge track for
	 * GAME_TYPE_CHALLENGE and the chosen track otherwise. getNextGuanId switches between GOLD and
	 * CLASSIC by the next track's IsGoldRace.
	 */
	public static final Byte GAME_TYPE_CLASSIC=(byte)1;
	public static final Byte GAME_TYPE_CHALLENGE=(byte)2;
	public static final Byte GAME_TYPE_GOLD=(byte)3;
	/**
	 * These values have two roles. getCurrenCarPlayerBuff uses them as indexes into the six values
	 * of getValueByLv, where fixCar reads index 1 as a percentage discount. checkStartGameRun and
	 * getCurrentCarPlayerAddSpeed compare 3 and 4 with the chosen driver id.
	 */
	public static int CAR_PLAYER_RACE_GOLD_ADD=0;///比赛获得金币
	public static int CAR_PLAYER_FIX_CAR_DEC=1;///维修费用减少
	public static int CAR_PLAYER_ADD_SPEED_ITEM=3;///道具加速
	public static int CAR_PLAYER_ADD_SPEED=4; ///加速车手加速
	public static int CAR_PLAYER_ROCKER=5;

	/**
	 * Steps of the main guide counter miNewGuideIndex, which buyCar, addNewGuideStep and
	 * gotItClicked advance by one. refreshGameNewGuide shows in-race overlays for steps 6 to 9 in
	 * classic races and step 10 in gold races.
	 */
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
	 * Steps of the separate counter miNewGuideIndexWay2, so these values overlap the ones above
	 * without naming the same steps. Closing the info dialog advances this counter from
	 * CLOSE_CN_DLG once the main guide has passed 9.
	 */
	public static final int NEW_GUIDE_WAY2_CHANGE_NAME=1;
	public static final int NEW_GUIDE_WAY2_CLOSE_CN_DLG=2;
	public static final int NEW_GUIDE_WAY2_ZBS=3;
	public static final int NEW_GUIDE_WAY2_CAR_PLAYER=4;

	/**
	 * Tags for showDlgWithTagAndInfo, each selecting one case of its switch; no tag uses the value
	 * 20.
	 */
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

	/**
	 * Saved by sendBuyReq before payment starts. onGetBuyAck reads mReq_rmb back as a car id for
	 * code 1011 and as a track id for codes 1015, 1018 and 1019, so those requests must pass the
	 * id as the second argument.
	 */
	private int mReq_type;
	private int mReq_rmb;
	/**
	 * One per Track element of race_config.xml, filled by init's parser and stored in mmTackData
	 * under its Id. Fields that the XML leaves out keep the defaults below.
	 */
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
		/**
		 * Filled from the Gain1, Gain2 and Gain3 tags.
		 */
		public int[] Gain=new int[3];
		/**
		 * For gold races; raised by setGameStartState and by the doubling purchase, and saved as
		 * "maxGainGold_"+Id.
		 */
		public int maxGainGold;///最大能获得金币
		/**
		 * Best time in ms for a normal race, where 0 means no time yet. setGameStartState replaces
		 * it with any lower time, or with any time while it is 0 or less, and saves it as
		 * "minCostTime"+Id.
		 */
		public int minCostTime;/// 最短用时
		
		public TreeInfo Tree;
		public int CarAIRocket;
		/**
		 * One Part is appended at each Part end tag, holding the pt points read inside it.
		 */
		ArrayList<Part> vPart=new ArrayList<Part>();
		
		public boolean IsGoldRace=false;
		
		/**
		 * AI top speed; getTyCarId compares it with Const.maxSpeeds to pick a trial car.
		 */
		public int AiCarMaxSpeed=200;
		public float AiCarAccSpeed=7.5f;
		/**
		 * enterGoldRace sets this to the current time and a ticket purchase sets it to 0;
		 * getGoldRaceFreeTime counts the wait from it.
		 */
		public long mlLastPlayTime=0;
		/**
		 * The default is 5 hours: 1000*60*60*5 = 18,000,000 ms. A GoldRaceRefeshTime tag, given in
		 * hours, replaces it.
		 */
		public long mlFreeTime=1000*60*60*5;///单位毫秒免费的时间
		/**
		 * getCurrentGoldRaceOneGoldValue uses this only when it is above 100.
		 */
		public int goldRaceEachGoldValue=200;///老金币比赛 金币产出
		/**
		 * buyGoldRaceTick maps a price of 4 to code 1018, 6 to 1019 and any other value to 1015.
		 * The ticket dialog shows the price in its text.
		 */
		public int GoldRaceTickPirce=2;//老金币比赛 门票
	}
	/**
	 * Matches the literal action string that every broadcast in the class sets.
	 */
	public static final String ON_REFRESH_UI="com.bn.gogogo.refreshUi";
	/**
	 * State of the open buy-item dialog. onePrice comes from the item's price constant and the
	 * arrow buttons change buyNum. totalPrice gets the VIP discount only when the confirm step
	 * opens.
	 */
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
	/**
	 * Views of the open driver dialog. Each of the six info rows holds four text views;
	 * refreshCarPlayerOneLine writes cells 1 and 3 and recolours all four.
	 */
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
	/**
	 * Views of the VIP tier dialog, five per array. iChosedLv is the selected tier index, 0 to 4,
	 * read by the recharge button and by SHOW_BUY_VIP_DLG.
	 */
	private static class cztqInfo
	{
		public TextView[] infos=new TextView[5];
		public TextView[] title=new TextView[5];
		public TextView[] costRmb=new TextView[5];
		public ImageView jianTou;
		public TextView rmbTitle;
		public int iChosedLv;
	}
	/**
	 * Receiver set by setCurrentMsgRecv; handler calls it with every reply's type and raw text
	 * after its own processing.
	 */
	interface ImsgRecv
	{
		void onGetMsg(int type, String value);
	}
	/**
	 * Request kinds carried as "type" in the reply Bundle, which tell handler how to read "value".
	 */
	public static final int REQ_UPDATE_SCORE=  1;
	public static final int REQ_TOP20=  	   2;
	public static final int REQ_GET_RANK=  	   3;
	public static final int REQ_SEND_RMB_COST= 4;
	/**
	 * Grants the purchase saved by the latest sendBuyReq straight away through onGetBuyAck. It
	 * passes mReq_rmb as the state argument, which onGetBuyAck does not read.
	 */
	Runnable runnable = new Runnable() {    
        @Override
        public void run() {
           onGetBuyAck(mReq_type,mReq_rmb);
        }
    };
	/**
	 * A driver. init creates ids 1 to 4 with names, max levels, ticket costs and the first three
	 * initial values from Const, and loads haveBuy and lv from preferences.
	 */
	public static final class CarPlayerInfo
	{
		public int id;
		public String name;
		public int headResId;
		public int res;
		/**
		 * Base of the six attributes. init sets only indexes 0 to 2, so 3 to 5 start at 0.
		 */
		public float[] initValue=new float[]{0,0,0,0,0,0};
		public int lv;
		public int startLv;
		public int maxLv;
		public int needCarTick;
		public boolean haveBuy;///是否 已经拥有
		/**
		 * Index 0 grows by 1 per level. The other five grow by 0.5 or 0.1, each at a different
		 * level mod 5 because the integer divisions use offsets 0, 4, 3, 2 and 1, so every level
		 * raises one of them. For lv 7 the additions are +7, +0.5 (7/5=1), +1.0 (11/5=2), +0.2
		 * (10/5=2), +0.1 (9/5=1) and +0.1 (8/5=1).
		 */
		public float[] getValueByLv(int lv)
		{	
			return new float[]{
					initValue[0]+lv,
					initValue[1]+(lv+0)/5*0.5f,
					initValue[2]+(lv+4)/5*0.5f,
					initValue[3]+(lv+3)/5*0.1f,
					initValue[4]+(lv+2)/5*0.1f,
					initValue[5]+(lv+1)/5*0.1f,
			};
		}
		/**
		 * Fixed gold price of each level-up, the same at every level; upCarPlayerLv checks it and
		 * deducts it.
		 */
		public int getUpGold()
		{
			return 5000;
		}
		/**
		 * Number of driver tickets buyCarPlayer needs to recruit this driver.
		 */
		public int getBuyTick()
		{
			return needCarTick;
		}
		/**
		 * True once lv reaches maxLv, after which upCarPlayerLv refuses further upgrades.
		 */
		public boolean isMaxLv()
		{
			
			return lv>=maxLv;
		}
	}

	/**
	 * Fills one attribute row: cell 1 holds the current value and cell 3 the next level's, with
	 * flag before and endFlag after. The "#.#" format keeps at most one decimal, so 3.0 shows as
	 * "3" and 1.5 as "1.5".
	 */
	private void refreshCarPlayerOneLine(TextView[] line,float from,float to,String flag,boolean bHave,boolean bMaxLv,String endFlag)
	{
	    DecimalFormat decimal = new DecimalFormat("#.#");
	   
		// At max level the whole row turns green, cell 3 shows the max-level text and the arrow
		// cell 2 is hidden.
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
		
		// Green marks a value that rises at the next level. A driver the player does not own gets
		// white text and "-" in place of the current value.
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
	/**
	 * The activity that every static helper uses: dialogs, toasts, preferences, dip2px and
	 * broadcasts all go through it, so it must be set before any of them run.
	 */
	private static Activity sCurrentActivity = null;
	public String mName;
	public String mUid;
    /**
     * Twenty entries. They hold placeholders from init until a top-20 reply overwrites them, and
     * RackListAdapter reads them by position.
     */
    public RankInfo[] mRankInfos;
    public static class RankInfo
    {
    	public String uid;
        public String name;
        public int jiFen;
        public int rank;
    }
    
    /**
     * Set from the pay-rules reply in getPayRulues.
     */
    public String payTypes;
    public String chargestr;
	/**
	 * One recharge pack: its rmb price, gold in units of 10,000 (onGetBuyAck multiplies by 10000),
	 * and carTick, which init sets equal to rmb.
	 */
	public static final class BuyGoldInfo
	{
		public int gold;
		public int rmb;
		public int carTick;
	}
	private static DataManager instance=null;
	/**
	 * These four are also set from the pay-rules reply.
	 */
	public String ncid;
	public int operPayType;
	/**
	 * Base of the race clock in ms. setGamePauseState moves it forward by each pause, the add-time
	 * purchase by 40,000 and forceAddGoldRaceTime by 15,000, so getCostTime leaves those spans
	 * out.
	 */
	public long gameStartTime;
	public int isAutoClick;
	/**
	 * Highest unlocked track id, 1 by default. checkJieSuoNextGuan raises it and code 1010 sets it
	 * to miTrackTotalMaxId.
	 */
	public int miTrackMax;
	/**
	 * Cars by id, 1 to Const.names.length, built in init.
	 */
	private Map<Integer,CarInfo> mCars=
			new HashMap<Integer,CarInfo>();
	private Map<Integer,CarPlayerInfo> mCarPlayers=
			new HashMap<Integer,CarPlayerInfo>();
	/**
	 * Maps a drawable id to its GL texture name. Texture names belong to one GL context, so
	 * clearCashe empties the map.
	 */
	private Map<Integer,Integer> mResIdCashe=
			new HashMap<Integer,Integer>();
	/**
	 * Loaded models by name, so each model file is read only once.
	 */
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
	/**
	 * Compiled by initPattern from word.txt; doFilter needs it.
	 */
	private static Pattern pattern=null;
	public boolean mbSoundOn=false;
	public boolean mbBackgroundSound = false;
	public boolean mbShack=true;
	/**
	 * Challenge rank shown in the info dialog; it stays 100 until the server answers.
	 */
	public int miZbsRank=100;
	
	/**
	 * Not saved: calcVipLv recomputes it from miCostMoneny at start and after each recharge.
	 */
	private int miVipLevel=0;
	/**
	 * Total recharge in RMB units, saved. While it is 0 or less, the next gold pack counts double.
	 */
	private int miCostMoneny=0;
	/**
	 * Makes the second-car prompt in onGameGoldAdd appear only once; it is saved when the prompt
	 * shows.
	 */
	private boolean mbShowCanBuySecondCar=false;
	public boolean mbBuyFirstLb=false;
	protected int[] miNormalItemNums=new int[3];
	/**
	 * Gold balance. onGameGoldAdd does not save it, so each caller follows with
	 * putLong("mlGoldNum").
	 */
	private long mlGoldNum=0;
	private int miCarTickNum=0;
	public boolean mbGainFirstGold=false;
	/**
	 * Time of the last sign-in in ms. Values up to 1000 in the sign-in dialog, and up to 10000 in
	 * checkShowSignDay, count as no sign-in.
	 */
	private long mlLastSignTime=0;
	private int miHadSignDays=0;
	private boolean mbGameStart=false;
	private boolean mbPauseGame=false;
	/**
	 * Moment the current pause began; setGamePauseState uses it to shift the clocks on resume.
	 */
	private long mlPauseTime=0;
	/**
	 * Largest Id among the parsed tracks, found after parsing in init.
	 */
	public int miTrackTotalMaxId=0;
	public int miNewGuideIndex=1;
	public int miNewGuideIndexWay2=1;
	public boolean mbShowChangeCarNewGuide=false;
	protected boolean mbEnterGoToCarShop=false;
	public boolean mbShowShopNewGuide=false;
	/**
	 * Day of month of the item pack bookkeeping. init resets the daily count when today's day
	 * differs.
	 */
	public int miLastBuyBigLbDay=0;
	/**
	 * 大礼包购买时间 毫秒
	 */
	public long mlLastBuyBigLbTime=0;
	/**
	 * Number of item packs bought today; buyItemLiBao allows five.
	 */
	public int miTodayBuyLbTimes=0;
	/**
	 * Car used in races. init replaces this default with the saved value, or -1 when none was
	 * saved.
	 */
	public int miCurrentChosedCarId=1;
	public int miMyCarId=0;
	/**
	 * Track picked for a classic or gold race. 0 means none, and getRocketNum then returns 0.
	 */
	public int miNowChosedTrackId=0;
	/**
	 * Track of the challenge mode, chosen by getRandomZbsTrckId.
	 */
	protected int miZbsTrackId=1;
	/**
	 * Per-race statistics, cleared by reSetGameData and read by setGameStartState at race end.
	 */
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
	/**
	 * Trial car state set by checkTyCar. While mbIsTryCar holds, getCurrentUsedCarInfo uses
	 * miTryCarId in classic races.
	 */
	public boolean mbIsTryCar=false;
	public int miTryCarId=0;
	public boolean mbTryCiTie=false;
	public Byte mbCurrentGameType=GAME_TYPE_CLASSIC;
	/**
	 * Magnet state. mlUseCiTieStartTime is the base of getCiTieCostTime, and pauses shift it the
	 * same way as gameStartTime.
	 */
	private boolean mbUseCiTie=false;
	private long mlUseCiTieStartTime=0;
	/**
	 * Chooses between the two text variants of the paid-goods dialogs, read through
	 * getIsDlgAcontent.
	 */
	private boolean mbShowAbContent=true;
	/**
	 * Current task index in the normal, VIP and good task lists. Each task's progress is saved
	 * under maTaskJinDu with the same index.
	 */
	public final int[] maTaskIndexs=new int[3];
	/**
	 * Rebuilt by loadButtonSounds each time setCurrentActivity runs.
	 */
	protected SoundPool mSoundPool;
	
	private int miChanllengeMaxScore;
	private int miBoxNum;
	protected Resources mRes;
	public int miCurrentChosedCarPlayerId;
	/**
	 * Sound ids returned by SoundPool.load and passed to playButtonSound.
	 */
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
	
	/**
	 * Consecutive attempts at the frontier track, the one equal to miTrackMax; refreshTyData
	 * counts them and checkTyCar checks them.
	 */
	protected int miCurrentTrackFailedTimes;
	protected int miLastPlayTrackId=0;

	/**
	 * Views of the dialogs that are currently open, or null; the update methods return early on
	 * null.
	 */
	private buyItemInfo mBuyItemInfo=null;
	private cztqInfo mCztqInfo=null;
	private upCarPlayerInfo mUpCarPlayerInfo=null;
	private ProgressDialog mReqWaitDlg=null;
	/**
	 * Spinner shown by sendTop20Req and closed by the REQ_TOP20 reply.
	 */
	private ProgressDialog mGetRankWaitDlg=null;
	HttpClient httpClient=new DefaultHttpClient();
	/**
	 * Set by setCurrentMsgRecv.
	 */
	protected ImsgRecv mCurrentMsgRecv=null;
	/// handles the replies of the score and rank requests
	protected Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Each message comes from a PostThread, whose Bundle holds the request type and the
			// reply text.
			Bundle data=msg.getData();
			String val=data.getString("value");
			int type=data.getInt("type");
			switch(type)
			{
			case REQ_UPDATE_SCORE:
				try
				{
					// A successful score upload is followed by a rank request, so miZbsRank is
					// refreshed after each score change.
					int errorCode=new JSONObject(val).getInt("code");
					if(errorCode==0)
					{
						sendGetRankReq(mUid);
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			break;
			case REQ_TOP20:
				// The spinner closes on any top-20 reply, before its code is checked.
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
							// Up to 20 entries are copied in order. If fewer arrive, the rest of
							// mRankInfos keeps its earlier contents.
							for(int i=0;i<v.length()&&i<20;i++)
							{
								RankInfo ri=new RankInfo();
								JSONObject o=v.getJSONObject(i);
								ri.uid=o.getString("uid");
								ri.name=o.getString("name");
								ri.jiFen=o.getInt("score");
								ri.rank=i+1;
								// Finds the player's own row by uid suffix, the same test
								// RackListAdapter uses to colour it.
								if(ri.uid.endsWith(mUid))
								{
									miZbsRank=ri.rank;
								}
								mRankInfos[i]=ri;
							}
						}
						// The rank dialog opens only when the reply code is 0.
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
						// Here "data" is the rank number itself.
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
			// Called for every type, also after a JSON error.
			if(mCurrentMsgRecv!=null)
			{
				mCurrentMsgRecv.onGetMsg(type,val);
			}
		}
	};
	/**
	 * Stays "a" until getPayRulues sets it from the "abpic" field; getIsDlgA picks button texts by
	 * it.
	 */
	public String selectABMode="a";

	private DataManager()
	{
		
	}

	/**
	 * Vibrates through the main activity only when mbShack is on; mMainActivity must already be
	 * set.
	 */
	public void shake()
	{
		if(mbShack)
			mMainActivity.shake();
	}
	/**
	 * Const.GOLD_RACE_CI_TIE_TIME is in seconds and getCiTieCostTime in ms. The result drops below
	 * 0 once the magnet has run longer than its time.
	 */
	public long getCiTieLeftTime()
	{
		
		return Const.GOLD_RACE_CI_TIE_TIME*1000-getCiTieCostTime();
	}
	public void setCiTieOutTime()
	{
		mbUseCiTie=false;
	}

	/**
	 * Returns 337 unless the track is a gold race whose goldRaceEachGoldValue is above 100, in
	 * which case that value is used: 200 gives 200, 80 gives 337. A current track must exist.
	 */
	public int getCurrentGoldRaceOneGoldValue()
	{
		int iRet=337;
		TrackInfo info=getCurrenGameTrackInfo();
		if(info.IsGoldRace)
		{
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
	/**
	 * Number of AI rockets for the chosen track, from its CarAIRocket tag.
	 */
	public int getRocketNum()
	{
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
	 * Only a higher score is saved and uploaded. The upload's reply then triggers a rank request
	 * in handler.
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
	/**
	 * Clears the per-race statistics and the in-race guide flag before a race starts.
	 */
	public void reSetGameData()
	{
		miThisMathGainGoldNum=0;
		mbThisMathIsRunOver=false;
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
	/**
	 * The boost time comes from the driver's level through getCurrentAddSpeedTimes. Drivers with
	 * ids 3 and 4 get 108 instead and start boosted at once.
	 */
	public void checkStartGameRun()
	{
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
			fRet=Const.Player4SpeedAdd;
		}
		return fRet;
	}
	/**
	 * Takes driver value index 3 times 54, truncates it and raises it to at least 80; with no
	 * driver the result is 10. A value of 1.2 gives 64, raised to 80, while 2.0 gives 108.
	 */
	public int getCurrentAddSpeedTimes()
	{
		int iRet=10;
		
		CarPlayerInfo info=getCarPlayerById(miCurrentChosedCarPlayerId);
		if(info!=null)
		{
			iRet=(int)(info.getValueByLv(info.lv)[3]*54);
			if(iRet<=80)
			{
				iRet=80;
			}
		}
		return iRet;
	}
	

	/**
	 * Each of the three active tasks whose function type matches gains one step of progress, saved
	 * at once. Progress is not capped, so the hint sound plays on reaching the total and again on
	 * every further step.
	 */
	public void onTaskAction(int taskType)
	{
		// Indexes go through %length, so a saved index past the end of a list wraps round.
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
	/**
	 * Adds one wear point per hit, at most one per 400 ms: two hits 300 ms apart count once. The
	 * time is stamped even when no car is found. Each counted hit also raises the race statistic,
	 * shows the wear action, saves and vibrates.
	 */
	public void currentCarMoSunDuAddOne()
	{
		if(System.currentTimeMillis()-mLastMoSunDuAddTime<400)
			return;
		CarInfo carInfo=getCurrentUsedCarInfo();
		if(carInfo!=null)
		{
			miThisMathCarMoSun++;
			carInfo.wearDegree++;
			GainGoldAction.addMoSunDuActionWithNum(1);
			SharedPreferences.Editor editor = getEditor();
			editor.putInt("wearDegree_car"+carInfo.id, carInfo.wearDegree);
			editor.commit();
			shake();
		}
		mLastMoSunDuAddTime=System.currentTimeMillis();
	}

	/**
	 * Returns the activity set last.
	 */
	public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /**
     * Sets the activity first, because getInstance may run init, which reads it. The sound pool is
     * then rebuilt for this activity.
     */
    public static void setCurrentActivity(Activity act) {
        sCurrentActivity = act;
        getInstance().loadButtonSounds(act);
    }

	/**
	 * Groups digits in threes from the right by reversing the string, cutting chunks of three and
	 * reversing back. "1234567" reversed is "7654321", chunked "765,432,1", and reversed again
	 * "1,234,567". "123" gives "321," before its trailing comma is removed. An empty string stays
	 * empty.
	 */
	public static String addComma(final String number) {
        final String reverseStr = new StringBuilder(number).reverse().toString();
        String strTemp = "";
        for (int i = 0; i < reverseStr.length(); i++) {
            // The last chunk may be shorter than three; the loop stops after it.
            if (i * 3 + 3 > reverseStr.length()) {
                strTemp += reverseStr.substring(i * 3, reverseStr.length());
                break;
            }
            strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
        }
        if (strTemp.endsWith(",")) {
            strTemp = strTemp.substring(0, strTemp.length() - 1);
        }

        return new StringBuilder(strTemp).reverse().toString();
    }

	/**
	 * Overlay shown by showGuide and cleared in gotItClicked.
	 */
	private ShowTipsView mShowtips=null;
	public boolean mbShowGameNewGuide=false;
	/**
	 * Posted 4 s after a guide closes during a race, to show the next in-race guide step if there
	 * is one.
	 */
	private Runnable mCheckOhterGuide=new Runnable() {
		@Override
		public void run() {
			refreshGameNewGuide();
		}
	};
	public boolean mbShowAddTimeGuide=false;

	/**
	 * The second-car prompt opened by onGameGoldAdd, kept so a tap on its background can cancel
	 * it.
	 */
	private AlertDialog mBuyCarNewGuideDlg=null;

	/**
	 * Wear up to 100 gives 0, 101 to 200 gives 1 and anything above gives 2, so 150 gives 1.
	 * fixCar and the repair dialog use the result as the index into Const.FIX_CAR_USE_GOLDS.
	 */
	public int getFixCarNeedGoldIndex(int wearDegree)
	{
		int iNeedGoldIndex = 0;
		if(wearDegree <= 100)
		{
			iNeedGoldIndex = 0;
		}
		else if(wearDegree <= 200)
		{
			iNeedGoldIndex = 1;
		}
		else
		{
			iNeedGoldIndex = 2;
		}
		return iNeedGoldIndex;
	}

	/**
	 * Returns the first index among the first maxNum entries whose entry is at least value, the
	 * smallest such entry when the array is ascending. With entries 10, 20, 50 and value 25 it
	 * returns 2. If no entry is large enough it returns maxNum-1, and if the array is shorter than
	 * maxNum it returns 0.
	 */
	public int getBestNumIndex(int[] aNums, int maxNum, int value)
	{
		int iIndex = 0;
		if(aNums.length >= maxNum)
		{
			for(iIndex = 0; iIndex < maxNum; iIndex ++)
			{
				if(value <= aNums[iIndex])
				{
					break;
				}
			}
		}

		if(iIndex >= maxNum)
		{
			if(maxNum >= 1)
			{
				iIndex = maxNum - 1;
			}
		}

		return iIndex;
	}
	
	/**
	 * Redraws the open driver dialog for one driver, and does nothing if the driver or the dialog
	 * is missing.
	 */
	private void refreshCarPlayer(int carPlayerId)
	{
		CarPlayerInfo info = getCarPlayerById(carPlayerId);
		if(info == null)
		{
			return;
		}
		
		if(mUpCarPlayerInfo == null)
		{
			return;
		}
		// The appoint button shows only for an owned driver that is not the current one.
		mUpCarPlayerInfo.btRenYong.setVisibility(View.INVISIBLE);
		if(info.haveBuy)
		{
			// An owned driver shows its level-up price in gold; a driver not yet owned shows its
			// ticket price.
			mUpCarPlayerInfo.flag.setImageResource(R.drawable.jinbi_task);
			mUpCarPlayerInfo.value.setText(info.getUpGold() + "");
			mUpCarPlayerInfo.btRight.setBackgroundResource(R.drawable.btn_xuanlian_1);
			if(miCurrentChosedCarPlayerId != info.id)
			{
				mUpCarPlayerInfo.btRenYong.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			mUpCarPlayerInfo.flag.setImageResource(R.drawable.xunzhang);
			mUpCarPlayerInfo.value.setText(info.getBuyTick() + "");
			mUpCarPlayerInfo.btRight.setBackgroundResource(R.drawable.btn_zhaomu_1);
		}
		
		mUpCarPlayerInfo.lv.setText(info.lv + "");
		if(info.isMaxLv())
		{
			mUpCarPlayerInfo.lv.append("[已满级]");
		}

		// Each row compares this level's value with the next level's.
		float oldValue[] = info.getValueByLv(info.lv);
		float nextValue[] = info.getValueByLv(info.lv + 1);
		
		// Row 0 shows as "+x%", rows 1 and 2 as "-x%", and rows 3 to 5 as plain numbers.
		String[] flags = 
					{
						"+", "-", "-", "", "", "",
							};
		
		String[] endFlags = 
				{
					"%", "%", "%", "", "", "",
						};

		for(int i = 0; i < 6; i ++)
		{
			refreshCarPlayerOneLine(mUpCarPlayerInfo.info[i], oldValue[i], nextValue[i], flags[i], info.haveBuy, info.isMaxLv(), endFlags[i]);
		}
	}
	
	/**
	 * Shows the count and the full price without VIP discount, e.g. 10 x 1500 as "15,000".
	 */
	private void refreshByItemGold(buyItemInfo info) 
	{
		
		info.num.setText(info.buyNum + "");
		
		info.price.setText(addComma((info.buyNum * info.onePrice) + ""));
	}
	
	/**
	 * Greys the titles and prices of the tiers below the current VIP level, e.g. tiers 0 and 1 at
	 * level 2.
	 */
	private void refreshCZTQtitle()
	{
		if(mCztqInfo == null)
		{
			return;
		}
		
		for(int i = 0; i < miVipLevel; i ++)
		{
			mCztqInfo.title[i].setTextColor(Color.parseColor("#A1A1A1"));
			mCztqInfo.costRmb[i].setTextColor(Color.parseColor("#A1A1A1"));
		}
	}
	
	
	/**
	 * Shows the perks and price of one tier and moves the arrow under it. The arrow margin comes
	 * from a fixed dp table, so index 2 gives 150 dp, which is 300 px at density 2. The texts use
	 * index%5, but iChosedLv stores index as given.
	 */
	private void onClickCZTQbtWithIndex(int index)
	{
		if(mCztqInfo == null)
		{
			return;
		}
		
		if(getInstance().getIsDlgAcontent())
		{
			mCztqInfo.rmbTitle.setText("充值" + Const.VIP_COST_MONENY[index % 5] + "RMB,即可获得以下特权");
		}
		else 
		{
			mCztqInfo.rmbTitle.setText("当前等级即可获得以下特权");
		}
		
		
		String[][] aInfo = 
				{
					Const.VIP_LEVEL_1_MSG,
					Const.VIP_LEVEL_2_MSG,
					Const.VIP_LEVEL_3_MSG,
					Const.VIP_LEVEL_4_MSG,
					Const.VIP_LEVEL_5_MSG,
				};
		
		String[] aMsg = aInfo[index % 5];
		
		for(int i = 0; i < 5; i ++)
		{
			mCztqInfo.infos[i].setText(aMsg[i]);
		}
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mCztqInfo.jianTou.getLayoutParams();
		
		lp.leftMargin = dip2px(new int[]{40, 90, 150, 220, 300, }[index % 5]);
		mCztqInfo.jianTou.setLayoutParams(lp);
		
		mCztqInfo.iChosedLv = index;
	}
	
	/**
	 * Adding 0.5 before truncating rounds positive results to the nearest pixel: 41 dp at density
	 * 1.5 is 61.5, which becomes 62.
	 */
	public static int dip2px(float dipValue)  
    {  
        float scale = sCurrentActivity.getResources().getDisplayMetrics().density;  
        return (int) (dipValue * scale + 0.5f);  
    }  
  
    /**
     * Same rounding in the other direction.
     */
    public static int px2dip(float pxValue)  
    {  
        float scale = sCurrentActivity.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }
    
    /**
     * The cost is buyGold times the VIP multiplier at miVipLevel%6, truncated, the same formula as
     * buyCar. A 100,000 car at a multiplier of 0.9 needs 90,000.
     */
    public boolean canBuyTheCar(int carId) 
	{
		boolean bRet = false;

		CarInfo car = getCarInfoById(carId);
		if(car != null) 
		{
			int costGold = (int)(car.buyGold * Const.VIP_BUY_CAR_PRICE_DEC[miVipLevel % 6] );
			if(mlGoldNum >= costGold) 
			{
				bRet = true;
			}
		}

		return bRet;
	}
	
	/**
	 * Returns null for an unknown id.
	 */
	public CarPlayerInfo getCarPlayerById(int id) 
	{
		CarPlayerInfo sRet = null;
		if(mCarPlayers.containsKey(id)) 
		{
			sRet = mCarPlayers.get(id);
		}
		return sRet;
	}
	
	/**
	 * Moves the main guide one step forward and saves it.
	 */
	public void addNewGuideStep() 
	{
		miNewGuideIndex ++;
		
		SharedPreferences.Editor editor = getEditor();
		editor.putInt("miNewGuideIndex", miNewGuideIndex);
		editor.commit();
	}
	
	/**
	 * Spends driver tickets; with too few it opens the ticket-shortage dialog instead. On success
	 * it saves both the ticket count and the owned flag and broadcasts refresh.
	 */
	public boolean buyCarPlayer(int carPlayerId) 
	{
		boolean bRet = false;
		CarPlayerInfo info = getCarPlayerById(carPlayerId);
		if(info != null) 
		{
			if(miCarTickNum >= info.getBuyTick()) 
			{
				playButtonSound(SoundBuyOk);
				miCarTickNum -= info.getBuyTick();
				info.haveBuy = true;
				
				SharedPreferences.Editor editor = getEditor();
				editor.putInt("miCarTickNum", miCarTickNum);
				editor.putBoolean("haveBuy_carPlayer" + carPlayerId, true);
				editor.commit();
				
				this.showTip("招募[车手]成功^^!");
				
				Intent intent = new Intent();  
				intent.setAction("com.bn.gogogo.refreshUi");
				sCurrentActivity.sendBroadcast(intent);
				
				bRet = true;
			}
			else 
			{
				showDlgWithTagAndInfo(SHOW_CAR_PLAYER_TICK_LESS_DLG, info.id);
			}
		}
		return bRet;
	}
	
	/**
	 * Makes an owned driver the current one and saves it, returning false for unknown or unowned
	 * drivers. The sound plays either way.
	 */
	public boolean renYongCarPlayer(int carPlayerId) 
	{
		playButtonSound(SoundUseCarOrCarPlayer);
		boolean bRet = false;
		CarPlayerInfo info = getCarPlayerById(carPlayerId);
		if(info != null)
		{
			if(info.haveBuy) 
			{
				miCurrentChosedCarPlayerId = carPlayerId;
				
				SharedPreferences.Editor editor = getEditor();
				editor.putInt("miCurrentChosedCarPlayerId", miCurrentChosedCarPlayerId);
				editor.commit();
				
				Intent intent = new Intent();  
				intent.setAction("com.bn.gogogo.refreshUi");
				sCurrentActivity.sendBroadcast(intent);
				
				bRet = true;
			}
		}
		
		return bRet;
	}
	
	/**
	 * Counts consecutive attempts at the frontier track only. A repeat of the last track adds 1
	 * and a different track restarts at 1, so playing the frontier track three times in a row
	 * gives 3.
	 */
	public void refreshTyData() 
	{
		if(miNowChosedTrackId == miTrackMax)
		{
			if(miNowChosedTrackId == miLastPlayTrackId)
			{
				miCurrentTrackFailedTimes ++;
			}
			else 
			{
				miCurrentTrackFailedTimes = 1;
			}
			
			miLastPlayTrackId = miNowChosedTrackId;
			
			SharedPreferences.Editor editor = getEditor();
			editor.putInt("miCurrentTrackFailedTimes", miCurrentTrackFailedTimes);
			editor.putInt("miLastPlayTrackId", miLastPlayTrackId);
			editor.commit();
		}
	}
	
	/**
	 * A trial car is offered when the chosen track is the last one played, its attempt count has
	 * reached Const.TRY_CAR_MAX_FAILE_TIMES and its id is below Const.TRY_CAR_MAX_LEVEL. Offering
	 * it sets the trial flags as a side effect.
	 */
	public boolean checkTyCar() 
	{
		boolean bRet = false;
		
		if(miNowChosedTrackId == this.miLastPlayTrackId) 
		{
			if(miCurrentTrackFailedTimes >= Const.TRY_CAR_MAX_FAILE_TIMES) 
			{
				if(miNowChosedTrackId < Const.TRY_CAR_MAX_LEVEL)
				{
					bRet = true;
					
					mbIsTryCar = true;
					miTryCarId = getTyCarId();
				}
			}
		}
		
		return bRet;
	}
	
	/**
	 * Clears only the attempt count and leaves mbIsTryCar as it is.
	 */
	public void cleanTyCar() 
	{
		miCurrentTrackFailedTimes = 0;
		
		SharedPreferences.Editor editor = getEditor();
		editor.putInt("miCurrentTrackFailedTimes", miCurrentTrackFailedTimes);
		editor.commit();
	}
	
	// Picks a trial car a few steps above the first car that matches the AI's top speed.
	public int getTyCarId() 
	{
		// Car 3 when there is no current track.
		int iRet = 3;
		TrackInfo trackInfo = this.getCurrenGameTrackInfo();
		if(trackInfo != null)
		{
			int aiMaxSpeed = trackInfo.AiCarMaxSpeed;
			
			int i = 0;
			// Stops at the first car whose top speed reaches the AI's. If none does, i ends at the
			// array length.
			for(i = 0; i < Const.maxSpeeds.length; i++) 
			{
				if(Const.maxSpeeds[i] < aiMaxSpeed) 
				{
					continue;
				}
				else 
				{
					break;
				}
			}
			
			// With a match at index 2 (car id 3), i becomes 3 and the result is 5, two ids above
			// the matching car. Without a match the result is Const.maxSpeeds.length.
			i ++;
			
			if(i + 1 + 1 < Const.maxSpeeds.length) 
			{
				iRet = i + 1 + 1;
			}
			else 
			{
				iRet = Const.maxSpeeds.length;
			}
		}
		return iRet;
	}
	
	
	/**
	 * Checks gold first, then level, then ownership, and returns false without a message for a
	 * driver the player does not own. On success it deducts getUpGold, raises lv, saves both,
	 * redraws the dialog and broadcasts refresh.
	 */
	public boolean upCarPlayerLv(int carPlayerId)
	{
		playButtonSound(SoundUp);
		boolean bRet = false;
		CarPlayerInfo info = getCarPlayerById(carPlayerId);
		if(info != null)
		{
			if(mlGoldNum < info.getUpGold())
			{
				this.showTip("金币不足！");
			}
			else if(info.lv >= info.maxLv)
			{
				this.showTip("已到最高等级！");
			}
			else
			{
				if(info.haveBuy)
				{
					if(mlGoldNum >= info.getUpGold()) 
					{
						
						if(info.lv < info.maxLv) 
						{
							mlGoldNum -= info.getUpGold();
							info.lv ++;
						}
						else
						{
							return false;
						}
						
						SharedPreferences.Editor editor = getEditor();
						editor.putLong("mlGoldNum", mlGoldNum);
						editor.putInt("lv_carPlayer" + carPlayerId, info.lv);
						editor.commit();
						
						this.showTip("升级车手成功！");
						bRet = true;
						refreshCarPlayer(carPlayerId);
						Intent intent = new Intent();  
						intent.setAction("com.bn.gogogo.refreshUi");
						sCurrentActivity.sendBroadcast(intent);
					}
				}
			}
		}
		return bRet;
	}

	public boolean fixCar(int carId) 
	{
		boolean bRet = false;

		CarInfo car = getCarInfoById(carId);
		if(car != null)
		{
			// Picks the price bucket from the current wear, the same way the repair dialog does.
			int index = getFixCarNeedGoldIndex(car.wearDegree);
			// Price is the base cost for the wear bucket, times the VIP multiplier, times one
			// minus the driver buff (a percentage), then truncated. Example: 1000 * 0.9 * (1 - 10/100) = 810.
			int iNeedGold = (int)(Const.FIX_CAR_USE_GOLDS[index % 3] * Const.VIP_FIX_CAR_PRICE_DEC[miVipLevel % 6] * (1 - getCurrenCarPlayerBuff(CAR_PLAYER_FIX_CAR_DEC) / 100));
			
			if(mlGoldNum >= iNeedGold) 
			{
				mlGoldNum -= iNeedGold;
				
				// A repair clears all wear, whatever the bucket.
				car.wearDegree = 0;
				
				SharedPreferences.Editor editor = getEditor();
				editor.putLong("mlGoldNum", mlGoldNum);
				editor.putInt("wearDegree_car" + car.id, car.wearDegree);
				editor.commit();

				this.showTip("修理汽车成功^^!");
				bRet = true;
			}
			else 
			{
				this.showTip("金币不足,请到商场购买！");
			}
		}

		return bRet;
	}

	/**
	 * Makes an owned car the current one and saves it. Wear is not checked here;
	 * checkCurrentCarIsOver does that.
	 */
	public boolean useCar(int carId) 
	{
		playButtonSound(SoundUseCarOrCarPlayer);
		boolean bRet = false;
		
		CarInfo car = getCarInfoById(carId);
		if(car != null)
		{
				
				if(car.haveBuy)
				{
					miCurrentChosedCarId = car.id;
					
					SharedPreferences.Editor editor = getEditor();
					editor.putInt("miCurrentChosedCarId", miCurrentChosedCarId);
					editor.commit();
					
					this.showTip("成功的使用了这辆车^^!");
					bRet = true;
				}
		}		
		return bRet;
	}

	public void onCompleteTask(Const.sTask sInfo) 
	{
		// The sound plays even when the task is not complete, and in that case nothing else
		// happens.
		playButtonSound(SoundGain);
		if(sInfo.iNowJinDu >= sInfo.iJinDuTotal) 
		{
			onGameGoldAdd(sInfo.iGainGold);
			// The task starts again from 0 when the list comes round to it, as saved below.
			sInfo.iNowJinDu = 0;
			
			SharedPreferences.Editor editor = getEditor();
			editor.putLong("mlGoldNum", mlGoldNum);
			
			// The item reward goes to the slot for its type; other types give only gold.
			switch(sInfo.iGainItemType)
			{
			case Const.ITEM_TYPE_ADD_SPEED:
				miNormalItemNums[ITEM_ADD_SPEED_NUM] += sInfo.iGainItemNum;
				editor.putInt("ITEM_ADD_SPEED_NUM", miNormalItemNums[ITEM_ADD_SPEED_NUM]);
				break;
			case Const.ITEM_TYPE_ROCKER:
				miNormalItemNums[ITEM_ROCKER_NUM] += sInfo.iGainItemNum;
				editor.putInt("ITEM_ROCKER_NUM", miNormalItemNums[ITEM_ROCKER_NUM]);
				break;
			case Const.ITEM_TYPE_PROTECT:
				miNormalItemNums[ITEM_PROTECT_NUM] += sInfo.iGainItemNum;
				editor.putInt("ITEM_PROTECT_NUM", miNormalItemNums[ITEM_PROTECT_NUM]);
				break;
			}
			
			if(sInfo.iType == Const.TASK_TYPE_NORMAL) 
			{
				// Normal and good tasks cycle through their lists.
				maTaskIndexs[0] = (maTaskIndexs[0] + 1) % Const.NORMAL_TASK.length;
				editor.putInt("maTaskIndexs[0]", maTaskIndexs[0]);
				editor.putInt("maTaskJinDu[0]", 0);
			}
			else if(sInfo.iType == Const.TASK_TYPE_GOOD) 
			{
				maTaskIndexs[2] = (maTaskIndexs[2] + 1) % Const.GOOD_TASK.length;
				editor.putInt("maTaskIndexs[2]", maTaskIndexs[2]);
				editor.putInt("maTaskJinDu[2]", 0);
			}
			else 
			{
				// VIP tasks move forward until the end and then alternate between the last two.
				// Finishing the last one (index L-1) gives L, which is set back to L-2 with that
				// task's progress cleared.
				maTaskIndexs[1] = maTaskIndexs[1] + 1;
				if(maTaskIndexs[1] >= Const.VIP_TASK.length)
				{
					maTaskIndexs[1] = Const.VIP_TASK.length - 2;
					
					Const.VIP_TASK[Const.VIP_TASK.length - 2].iNowJinDu = 0;
				}
				// calcVipLv may add progress to the new VIP task at once through onTaskAction.
				calcVipLv();
				editor.putInt("maTaskIndexs[1]", maTaskIndexs[1]);
				editor.putInt("maTaskJinDu[1]", 0);
			}
			editor.commit();
		}
	}
	
	/**
	 * Returns true, with a message, when the car has 500 wear or more, and also when there is no
	 * current car; at 499 the car is still usable.
	 */
	public boolean checkCurrentCarIsOver() 
	{
		boolean bRet = true;
		CarInfo carInfo = getCurrentUsedCarInfo();
		if(carInfo != null) {
			if(carInfo.wearDegree < 500) 
			{
				bRet = false;
			}
			else 
			{
				this.showTip("此车已经报废了，请重新购买获取换成其他已购买车辆^^!");
			}
		}
		return bRet;
	}

	/**
	 * Deducts the VIP-adjusted price and marks the car owned with zero wear before saving. If the
	 * guide is at the buy step it moves to the use step, and only in that case is the guide index
	 * saved.
	 */
	public boolean buyCar(int carId) 
	{
		boolean bRet = false;

		CarInfo car = getCarInfoById(carId);
		if(car != null) 
		{
			int costGold = (int)(car.buyGold * Const.VIP_BUY_CAR_PRICE_DEC[miVipLevel % 6] );
			if(mlGoldNum >= costGold) 
			{
				playButtonSound(SoundBuyOk);
				car.haveBuy = true;
				mlGoldNum -= costGold;
				
				car.wearDegree = 0;
				
				if(getInstance().miNewGuideIndex == NEW_GUIDE_BUY_CAR) 
				{
					getInstance().miNewGuideIndex ++;
				}
				
				SharedPreferences.Editor editor = getEditor();
				editor.putLong("mlGoldNum", mlGoldNum);
				editor.putBoolean("haveBuy_car" + car.id, true);
				editor.putInt("wearDegree_car" + car.id, car.wearDegree);
				if(getInstance().miNewGuideIndex == NEW_GUIDE_USE_CAR) 
				{
					editor.putInt("miNewGuideIndex", miNewGuideIndex);
				}
				editor.commit();
				bRet = true;
			}
		}

		return bRet;
	}
	
	/**
	 * Unlocks a track only after the frontier track is played. A gold-race track reached this way
	 * is skipped by one more step: with 4 of 10 tracks unlocked and track 5 a gold race,
	 * miTrackMax becomes 6.
	 */
	public void checkJieSuoNextGuan() 
	{
		if(miNowChosedTrackId == miTrackMax)
		{
			if(miTrackMax < miTrackTotalMaxId)
			{
				miTrackMax ++;
				
				this.showTip("成功解锁下一关^^!");
				
				TrackInfo trackInfo = this.getTrackById(miTrackMax);
				if(trackInfo.IsGoldRace)
				{
					if(miTrackMax < miTrackTotalMaxId) 
					{
						miTrackMax ++;
					}
				}
				
				SharedPreferences.Editor editor = getEditor();
				editor.putInt("miTrackMax", miTrackMax);
				editor.commit();
			}
		}
	}
	
	/**
	 * True while some track has a higher id than the chosen one.
	 */
	public boolean haveNextGuan()
	{
		boolean bRet = false;
		
		if(miNowChosedTrackId < miTrackTotalMaxId)
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * A normal next track is always allowed. A gold next track is allowed once its wait is over,
	 * and enterGoldRace then starts a new wait; otherwise the ticket dialog opens.
	 */
	public boolean canNextGuan() 
	{
		boolean bRet = false;
		int iId = getNextGuanId();
		TrackInfo trackInfo = this.getTrackById(iId);
		if(trackInfo != null)
		{
			if(trackInfo.IsGoldRace)
			{
				if(getGoldRaceFreeTime(iId) <= 0)
				{
					enterGoldRace(trackInfo.Id);
					bRet = true;
				}
				else
				{
					getInstance().showDlgWithTagAndInfo(SHOW_BUY_GOLD_RACE_TICK_DLG, trackInfo.Id);
				}
			}
			else
			{
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * Returns the next track id, or 1 when there is none. As a side effect it sets the race type
	 * to match the next track.
	 */
	public int getNextGuanId() 
	{
		int iRet = 1;
		if(this.haveNextGuan()) 
		{
			iRet = miNowChosedTrackId + 1;
			
			TrackInfo trackInfo = this.getTrackById(iRet);
			if(trackInfo.IsGoldRace)
			{
				mbCurrentGameType = DataManager.GAME_TYPE_GOLD;
			}
			else
			{
				mbCurrentGameType = DataManager.GAME_TYPE_CLASSIC;
			}
		}
		return iRet;
	}

	/**
	 * Counts the VIP thresholds met, in ascending order, stopping at the first one not met. With
	 * thresholds 10, 50 and 100 and a spend of 60 the level is 2. Every call also fires the VIP
	 * task action for each level met.
	 */
	private void calcVipLv() {
		int iVipTemp = 0;
		
		for(int i = 0; i < Const.VIP_COST_MONENY.length; i ++) {
			if(miCostMoneny >= Const.VIP_COST_MONENY[i]) 
			{
				iVipTemp ++;
				if(1 == iVipTemp) 
				{
					onTaskAction(Const.TASK_TYPE_VIP1);
				}
				else if(2 == iVipTemp) 
				{
					onTaskAction(Const.TASK_TYPE_VIP2);
				}
				else if(3 == iVipTemp) 
				{
					onTaskAction(Const.TASK_TYPE_VIP3);
				}
				else if(4 == iVipTemp) 
				{
					onTaskAction(Const.TASK_TYPE_VIP4);
				}
				else if(5 == iVipTemp)
				{
					onTaskAction(Const.TASK_TYPE_VIP5);
				}
			}
			else
			{
				break;
			}
		}
		miVipLevel = iVipTemp;
	}

	/**
	 * Always false.
	 */
	public boolean getIsFirstBuy() 
	{
		boolean bRet = false;

		return bRet;
	}

    // Builds and shows the popup dialog selected by iID (items, cars, gold, recharge, sign-in and tips);
    // info carries the dialog's parameter, such as an item type, a car id or a gold amount.
    public void showDlgWithTagAndInfo(int iID, int info) {
        final Activity activity = sCurrentActivity;
        // No dialog is built while no activity is set.
        if (activity == null) {
            return;
        }
        LayoutInflater factory;
        LinearLayout myLayout;
        // Each case below sets the window content of this already shown dialog.
        final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.CommonDialogNobgStyle)).create();
        dlg.show();
        Window window = dlg.getWindow();
        // Shared close handler: it plays the sound and then dismisses, and dismiss does not call
        // cancel listeners.
        final View.OnClickListener closeBt = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                playButtonSound(SoundButton);
                dlg.dismiss();
            }
        };
        View.OnClickListener click;
        switch (iID) {
            case SHOW_MY_INFO_DLG: {
                // This case builds a plain dialog of its own and closes the themed one.
                dlg.cancel();
                final AlertDialog dlgInfo = new AlertDialog.Builder(activity).create();
                Window windowInfo = dlgInfo.getWindow();
                factory = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                myLayout = (LinearLayout)factory.inflate(R.layout.dlg_my_info,null);
                dlgInfo.setView(myLayout);
                dlgInfo.show();
                dlgInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // Closing the info dialog advances the second guide only after the main
                        // guide has passed step 9 and while the second guide is at its close step.
                        if (DataManager.getInstance().miNewGuideIndex > 9 && DataManager.getInstance().miNewGuideIndexWay2 == NEW_GUIDE_WAY2_CLOSE_CN_DLG) {
                            DataManager.getInstance().miNewGuideIndexWay2++;
                            DataManager.getInstance().saveNewGuideFlagAndIndex();
                            Intent intent = new Intent();
                            intent.setAction("com.bn.gogogo.refreshUi");
                            sCurrentActivity.sendBroadcast(intent);
                        }
                    }
                });

                windowInfo.setContentView(R.layout.dlg_my_info);
                Button sure = (Button)dlgInfo.findViewById(R.id.l_alert_dialog_button_right);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        dlgInfo.cancel();
                    }
                });
                TextView useId = (TextView)dlgInfo.findViewById(R.id.myid);
                useId.setText("用户ID:" + mUid);
                final EditText myName = (EditText)dlgInfo.findViewById(R.id.my_name);
                myName.setText(mName);
                Button changeName = (Button)dlgInfo.findViewById(R.id.my_submit);
                changeName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        // The name is trimmed and filtered, each sensitive word becoming one "*".
                        // A non-empty result is uploaded with the current best score, and
                        // sendUpdateScoreReq also saves it as mName.
                        String name = myName.getText().toString().trim();
                        name = doFilter(name);
                        if (name.length() > 0) {
                            myName.setText(name);
                            sendUpdateScoreReq(mUid, name, miChanllengeMaxScore);
                            showTip("已提交");
                        }
                    }
                });
                TextView rank = (TextView)dlgInfo.findViewById(R.id.my_mingci);
                rank.setText("名次:" + miZbsRank);

                TextView jifen = (TextView)dlgInfo.findViewById(R.id.my_jifen);
                jifen.setText("积分:" + addComma("" + miChanllengeMaxScore));
            }break;
            case SHOW_BUY_ITEM_DLG:{
                String titles[] = { "急速飞驰", "烈火飞弹", "安全防护" };
                // Not cancelable, so leaving goes through the buttons, which resume a paused race.
                dlg.setCancelable(false);
                window.setContentView(R.layout.dlg_buy_item);
                TextView title = (TextView)dlg.findViewById(R.id.title);
                title.setText(titles[info % titles.length]);
                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        if (mBuyItemInfo == null) {
                            return;
                        }
                        switch (v.getId()) {
                        case R.id.btCancle:
                            if (DataManager.getInstance().mbGameStart) {
                                DataManager.getInstance().setGamePauseState(false);
                            }

                            dlg.cancel();
                            break;
                        // The confirm step shows the full price. Non-VIP players then see the
                        // VIP-1 price as an offer but are charged in full; VIP players see and pay
                        // the price at their level, capped at 5. For 10 items at 1500 and a
                        // multiplier of 0.8 that is 12,000.
                        case R.id.btSure: {
                            final AlertDialog dlg2 = new AlertDialog.Builder(sCurrentActivity).create();
                            dlg2.show();
                            Window window = dlg2.getWindow();
                            window.setContentView(R.layout.dlg_blue);
                            ((TextView)window.findViewById(R.id.title)).setText("购买道具");
                            TextView contentText = ((TextView)window.findViewById(R.id.content));
                            contentText.setText("购买" + mBuyItemInfo.buyNum + "个[" + mBuyItemInfo.itemName + "]需要" +
                                    addComma("" + mBuyItemInfo.buyNum * mBuyItemInfo.onePrice) + "金币\n");

                            String sTip;
                            if (miVipLevel <= 0) {
                                sTip = "开启VIP特权，只需" + addComma("" + (int) (mBuyItemInfo.buyNum * mBuyItemInfo.onePrice * Const.VIP_BUY_ITME_PRICE_DEC[1])) + "金币\n您还未享有VIP特权，只需充值即可开启.";
                                mBuyItemInfo.totalPrice = mBuyItemInfo.buyNum * mBuyItemInfo.onePrice;
                            } else {
                                int level = miVipLevel;
                                if (level > 5) {
                                    level = 5;
                                }
                                mBuyItemInfo.totalPrice = (int) (mBuyItemInfo.buyNum * mBuyItemInfo.onePrice * Const.VIP_BUY_ITME_PRICE_DEC[level]);
                                sTip = "您当前为VIP" + level + "，只需" + addComma("" + mBuyItemInfo.totalPrice) + "金币";
                            }
                            final SpannableString ss = new SpannableString(sTip);

                            ss.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentText.append(ss);
                            ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playButtonSound(SoundButton);
                                    dlg2.cancel();
                                }
                            });
                            Button sure = (Button)window.findViewById(R.id.sureBt);
                            sure.setText("确定购买");
                            sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playButtonSound(SoundButton);
                                    if (mBuyItemInfo != null) {
                                        // totalPrice was set when this confirm dialog opened, so
                                        // the charge matches the shown text.
                                        if (onBuyItem(mBuyItemInfo.type, mBuyItemInfo.buyNum, mBuyItemInfo.totalPrice)) {
                                            Intent intent = new Intent();
                                            intent.setAction("com.bn.gogogo.refreshUi");
                                            sCurrentActivity.sendBroadcast(intent);

                                            showTip("购买[" + mBuyItemInfo.itemName + "]成功^^!");
                                            dlg.cancel();
                                            if (DataManager.getInstance().mbGameStart) {
                                                DataManager.getInstance().setGamePauseState(false);
                                            }
                                        } else {
                                            showTip("金币不足");
                                        }
                                    }
                                    dlg2.cancel();
                                }
                            });
                        } break;
                        // The count stays at least 1; the right button has no upper limit.
                        case R.id.btLeft:
                            mBuyItemInfo.buyNum--;
                            if (mBuyItemInfo.buyNum < 1) {
                                mBuyItemInfo.buyNum = 1;
                            }
                            break;
                        case R.id.btRight:
                            mBuyItemInfo.buyNum++;
                            break;
                        }
                        // Runs after every click, so the shown price follows buyNum.
                        refreshByItemGold(mBuyItemInfo);
                    }
                };
                ImageButton cancle = (ImageButton)dlg.findViewById(R.id.btCancle);
                cancle.setOnClickListener(click);
                ImageButton sureBt = (ImageButton)dlg.findViewById(R.id.btSure);
                sureBt.setOnClickListener(click);
                ImageButton left = (ImageButton)dlg.findViewById(R.id.btLeft);
                left.setOnClickListener(click);
                ImageButton right = (ImageButton)dlg.findViewById(R.id.btRight);
                right.setOnClickListener(click);
                TextView num = (TextView)dlg.findViewById(R.id.num);
                TextView price = (TextView)dlg.findViewById(R.id.totalPrice);
                // Each time the dialog opens it starts at 10 items of type info, priced by info%3.
                mBuyItemInfo = new buyItemInfo();
                mBuyItemInfo.num = num;
                mBuyItemInfo.price = price;
                mBuyItemInfo.type = info;
                mBuyItemInfo.onePrice = new int[] {Const.PRICE_ITEM_ADD_SPEED, Const.PRICE_ITEM_ROCKER, Const.PRICE_ITEM_COVER}[info % 3];
                mBuyItemInfo.buyNum = 10;
                mBuyItemInfo.itemName = titles[info % titles.length];
                refreshByItemGold(mBuyItemInfo);
                break;
            }
            case SHOW_OPEN_BOX_DLG:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("开宝箱：爆道具、赢金币！\n1、用10万金币试试运气\n2、等到13:00-14:00免费开宝箱");
                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("开启");
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int iRet = DataManager.getInstance().onOpenBox();
                        // onOpenBox returns -1 when no box was opened.
                        if (iRet != -1) {
                            Intent intent = new Intent();
                            intent.setAction("com.bn.gogogo.refreshUi");
                            sCurrentActivity.sendBroadcast(intent);
                        }

                        dlg.cancel();
                    }
                });
                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
                break;
            }
            case SHOW_BUY_ITEM_NEED_GOLD_DLG:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("金币不足");
                // info is the needed price. The shortfall picks the smallest of the first six
                // packs (gold x10000) that covers it: needing 150,000 with 120,000 in hand leaves
                // 30,000, and with packs of 5 and 10 that is index 0. A balance above the price
                // gives 1 instead of a negative shortfall.
                int iNeedBuyGold = (int) (info - mlGoldNum);
                if (iNeedBuyGold < 0) {
                    iNeedBuyGold = 1;
                }
                int aGolds[] = new int[9];
                for (int i = 0; i < aGolds.length; i++) {
                    aGolds[i] = (Const.BUY_GOLD_GAIN_GOLD[i] * 10000);
                }
                int iBuyIndex = getBestNumIndex(aGolds, 6, iNeedBuyGold);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("抱歉，您目前的金币不足,\n" +
                        "此道具需要" + addComma("" + info) +
                        "金币,暂时无法使用该道具,是否立即充值购买道具？只需" + Const.RECHARGE_COST_RMB[iBuyIndex % 9] + "元");
                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("立即购买");
                sure.setTag(iBuyIndex);
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int type = Integer.parseInt(v.getTag().toString());
                        DataManager.getInstance().buyGold(type);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
                break;
            }
            case SHOW_BUY_CAR_LESS_DLG:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("金币不足");
                int iNeedBuyGold = info;
                // The balance is subtracted only in Const.IsYiMode; otherwise the full price picks
                // the pack.
                if (Const.IsYiMode) {
                    iNeedBuyGold -= mlGoldNum;
                }
                if (iNeedBuyGold < 0) {
                    iNeedBuyGold = 1;
                }
                int aGolds[] = new int[9];
                for (int i = 0; i < aGolds.length; i++) {
                    aGolds[i] = (Const.BUY_GOLD_GAIN_GOLD[i] * 10000);
                }
                int iBuyIndex = getBestNumIndex(aGolds, 6, iNeedBuyGold);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("啊哦！抱歉，你目前的金币不足，购买这辆车需要" + addComma("" + iNeedBuyGold) +
                            "金币！是否立即充值" + Const.RECHARGE_COST_RMB[iBuyIndex % 6] + "元购买？");
                } else {
                    contentText.setText("啊哦！抱歉，你目前的金币不足，解锁这辆车需要" + addComma("" + iNeedBuyGold) +
                            "金币！是否继续解锁？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("立即购买");
                } else {
                    sure.setText("解锁");
                }
                sure.setTag(iBuyIndex);
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int type = Integer.parseInt(v.getTag().toString());
                        DataManager.getInstance().buyGold(type);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
                break;
            }
            case SHOW_BUY_CAR_DLG: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("解锁赛车");
                // info is a car id.
                final CarInfo carTemp = getCarInfoById(info);
                if (carTemp == null) {
                    break;
                }
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("解锁[" + carTemp.name + "]需要" + addComma("" + carTemp.buyGold) +
                        "金币.\n您现在有" + addComma("" + mlGoldNum) + "金币.\n赛车磨损度达到500时将会报废,请小心驾驶.\n");
                // Below VIP 5 the top-level price is shown as an offer; at VIP 5 it is shown as
                // the player's own price. Both use the last multiplier.
                if (miVipLevel < 5) {
                    String sTip = "开启5级VIP特权,只需要" + addComma("" + (int)(carTemp.buyGold * Const.VIP_BUY_CAR_PRICE_DEC[Const.VIP_BUY_CAR_PRICE_DEC.length - 1])) + "金币";
                    final SpannableString ss = new SpannableString(sTip);
                    ss.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    contentText.append(ss);
                } else {
                    String sTip = "您当前已经具有5级VIP特权,只需要" + addComma("" + (int)(carTemp.buyGold * Const.VIP_BUY_CAR_PRICE_DEC[Const.VIP_BUY_CAR_PRICE_DEC.length - 1])) + "金币";
                    final SpannableString ss = new SpannableString(sTip);
                    ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    contentText.append(ss);
                }

                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("确定解锁");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int carId = Integer.parseInt(v.getTag().toString());
                        if (DataManager.getInstance().buyCar(carId)) {
                            Intent intent = new Intent();
                            intent.setAction("com.bn.gogogo.refreshUi");
                            sCurrentActivity.sendBroadcast(intent);
                        }
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            case SHOW_FIX_CAR_DLG: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("车辆修理");
                final CarInfo carTemp = getCarInfoById(info);
                if (carTemp == null) {
                    break;
                }
                int iNeedGoldIndex = getFixCarNeedGoldIndex(carTemp.wearDegree);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                // Prices show in units of 10,000 by integer division, so 15,000 shows as 1.
                contentText.setText("车辆磨损需要修理:" +
                        "磨损度:1-100需要" + Const.FIX_CAR_USE_GOLDS[0] / 10000 + "万金币\n" +
                        "磨损度:101-200需要" + Const.FIX_CAR_USE_GOLDS[1] / 10000 + "万金币\n" +
                        "磨损度:201-499需要" + Const.FIX_CAR_USE_GOLDS[2] / 10000 + "万金币\n" +
                        "本次修理需要" + Const.FIX_CAR_USE_GOLDS[iNeedGoldIndex] / 10000 + "万金币\n");

                // Non-VIP players see the VIP-1 price as an offer.
                if (miVipLevel <= 0) {
                    String sTip = "开启VIP特权,只需要" + addComma("" + (int)(Const.FIX_CAR_USE_GOLDS[iNeedGoldIndex] * Const.VIP_FIX_CAR_PRICE_DEC[1])) + "金币";
                    final SpannableString ss = new SpannableString(sTip);
                    ss.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    contentText.append(ss);
                } else {
                    String sTip = "您当前已经是VIP" + miVipLevel + ",只需要" + addComma("" + (int)(Const.FIX_CAR_USE_GOLDS[iNeedGoldIndex] * Const.VIP_FIX_CAR_PRICE_DEC[miVipLevel])) + "金币";
                    final SpannableString ss = new SpannableString(sTip);
                    ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    contentText.append(ss);
                }
                contentText.append("\n是否修理？");

                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("是");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int carId = Integer.parseInt(v.getTag().toString());
                        if (DataManager.getInstance().fixCar(carId)) {
                            Intent intent = new Intent();
                            intent.setAction("com.bn.gogogo.refreshUi");
                            sCurrentActivity.sendBroadcast(intent);
                        }
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            case SHOW_BUY_GOLD_DLG:{
                window.setContentView(R.layout.dlg_buy_gold);
                int btnIds[] = {
                    R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9
                };
                int iaBuyFlagIds[] = {
                    R.id.flag_1, R.id.flag_2, R.id.flag_3, R.id.flag_4, R.id.flag_5, R.id.flag_6,
                    R.id.flag_7, R.id.flag_8, R.id.flag_9,
                };
                int iaButtton[] = {
                    R.id.buy1, R.id.buy2, R.id.buy3,
                    R.id.buy4, R.id.buy5, R.id.buy6,
                };

                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int iTag = Integer.parseInt(v.getTag().toString());
                        DataManager.getInstance().buyGold(iTag);
                    }
                };
                int iaGoldIndex[] = new int[9];
                // Maps the six buttons to pack indexes 5, 1, 0, 4, 2 and 3. Entry 2 is 0 by array
                // default, and entries 6 to 8 are not read because there are only six buttons.
                iaGoldIndex[0] = 5;
                iaGoldIndex[1] = 1;

                iaGoldIndex[3] = 4;
                iaGoldIndex[4] = 2;
                iaGoldIndex[5] = 3;

                iaGoldIndex[6] = 6;
                iaGoldIndex[7] = 7;
                iaGoldIndex[8] = 8;

                int i = 0;
                for (i = 0 ; i < iaButtton.length; i++) {
                   ImageButton temp = (ImageButton)dlg.findViewById(iaButtton[i]);
                   temp.setOnClickListener(click);
                   temp.setTag(iaGoldIndex[i]);
                }
                // Once any money has been spent these flags are hidden, the same condition under
                // which onGetBuyAck stops doubling the first pack.
                if (miCostMoneny > 0) {
                    for (i = 0; i < iaBuyFlagIds.length; i++) {
                        ImageView temp = (ImageView)dlg.findViewById(iaBuyFlagIds[i]);
                        temp.setVisibility(View.INVISIBLE);
                    }
                }

                Button btClose = (Button)dlg.findViewById(R.id.btClose);
                btClose.setOnClickListener(closeBt);

                ImageButton bt = (ImageButton)dlg.findViewById(R.id.pay_about);
                bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        showDlgWithTag(SHOW_TE_QUAN_DLG);
                    }
                });
            } break;
            case SHOW_RANK_DLG:{
                window.setContentView(R.layout.dlg_rank);
                ListView list = (ListView)dlg.findViewById(R.id.list);
                // The adapter reads mRankInfos when rows bind, so the list shows the latest reply.
                list.setAdapter(new RackListAdapter(sCurrentActivity));
            } break;
            case SHOW_CAR_PLAYER_DLG: {
                window.setContentView(R.layout.dlg_car_player);
                CarPlayerInfo carPlayer = getCarPlayerById(info);
                if (carPlayer == null) {
                    break;
                }
                LinearLayout face = (LinearLayout)dlg.findViewById(R.id.face);
                face.setBackgroundResource(carPlayer.res);
                TextView lv = (TextView)dlg.findViewById(R.id.lv);
                lv.setText("" + carPlayer.lv);

                final int[][] iInfoIds = {
                    {R.id.sxif1, R.id.sx1, R.id.sxarr1, R.id.sxnv1},
                    {R.id.sxif2, R.id.sx2, R.id.sxarr2, R.id.sxnv2},
                    {R.id.sxif3, R.id.sx3, R.id.sxarr3, R.id.sxnv3},
                    {R.id.sxif4, R.id.sx4, R.id.sxarr4, R.id.sxnv4},
                    {R.id.sxif5, R.id.sx5, R.id.sxarr5, R.id.sxnv5},
                    {R.id.sxif6, R.id.sx6, R.id.sxarr6, R.id.sxnv6},
                };
                // The holder goes to mUpCarPlayerInfo, and the buttons read the driver id from
                // that field when clicked, not from this call.
                upCarPlayerInfo upInfo = new upCarPlayerInfo();
                upInfo.lv = lv;
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 4; j++) {
                        upInfo.info[i][j] = (TextView)dlg.findViewById(iInfoIds[i][j]);
                    }
                }
                upInfo.carPlayerId = carPlayer.id;
                upInfo.btRenYong = (ImageView)dlg.findViewById(R.id.btRenYong);
                upInfo.btRenYong.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        if (mUpCarPlayerInfo == null) {
                            return;
                        }
                        CarPlayerInfo carPlayer = getCarPlayerById(mUpCarPlayerInfo.carPlayerId);
                        if (carPlayer != null) {
                            if (renYongCarPlayer(carPlayer.id)) {
                                refreshCarPlayer(carPlayer.id);
                                showTip("任用车手成功！");
                            }
                        }

                    }
                });
                upInfo.btRight = (ImageView)dlg.findViewById(R.id.l_alert_dialog_button_right);
                upInfo.btRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        if (mUpCarPlayerInfo == null) {
                            return;
                        }
                        CarPlayerInfo carPlayer = getCarPlayerById(mUpCarPlayerInfo.carPlayerId);

                        if (carPlayer != null) {
                            if (carPlayer.haveBuy) {
                                // An owned driver levels up and any other driver is recruited; the
                                // dialog is then redrawn.
                                upCarPlayerLv(carPlayer.id);
                            } else {
                                buyCarPlayer(carPlayer.id);
                            }
                            refreshCarPlayer(carPlayer.id);
                        }
                    }
                });
                upInfo.flag = (ImageView)dlg.findViewById(R.id.jgmode0);
                upInfo.value = (TextView)dlg.findViewById(R.id.jg);
                ImageView closeImg = (ImageView)dlg.findViewById(R.id.l_alert_dialog_button_left);
                closeImg.setOnClickListener(closeBt);
                mUpCarPlayerInfo = upInfo;

                refreshCarPlayer(carPlayer.id);
            } break;
            case SHOW_CAR_PLAYER_TICK_LESS_DLG: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                // 15 tickets when the driver is unknown.
                int iNum = 15;
                CarPlayerInfo carPlayerInfo = getCarPlayerById(info);
                if (carPlayerInfo != null) {
                    iNum = carPlayerInfo.getBuyTick();
                }

                // Takes the pack index from a per-driver table at (info-1)%4. In Const.IsYiMode it
                // is picked by RMB price against the ticket shortfall instead, which works because
                // init gives each pack as many tickets as its price: needing 15 with 5 in hand
                // picks the first price of at least 10.
                int buyGoldIndex = Const.BUY_CAR_PALAYER_GOLD_INDEX[(info - 1) % 4];
                if (Const.IsYiMode) {
                    buyGoldIndex = getBestNumIndex(Const.RECHARGE_COST_RMB, 6, iNum - miCarTickNum);
                }
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("您当前拥有的赛手证不足，招募该赛车手需要[" + iNum + "]个，您目前无法招募，是否立即充值" +
                            addComma("" + Const.BUY_GOLD_GAIN_GOLD[buyGoldIndex]) + "万金币获得赛手证？");
                } else {
                    contentText.setText("您当前拥有的赛手证不足，招募该赛车手需要[" + iNum + "]个，您目前无法招募，是否继续招募？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("招募");
                }
                sure.setTag(buyGoldIndex);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int iGoldIndex = Integer.parseInt(v.getTag().toString());
                        buyGold(iGoldIndex);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            case SHOW_TE_QUAN_DLG: {
                window.setContentView(R.layout.dlg_tequan);
                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int iTag = Integer.parseInt(v.getTag().toString());
                        onClickCZTQbtWithIndex(iTag);
                    }
                };
                // mCztqInfo is cleared on cancel and by the left button, so the update methods
                // stop touching views of a closed dialog.
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        playButtonSound(SoundButton);
                        mCztqInfo = null;
                    }
                });
                int iaTqTopBtIds[] = {
                    R.id.lv1cz, R.id.lv2cz, R.id.lv3cz, R.id.lv4cz, R.id.lv5cz
                };
                int iaTqInfoIds[] = {
                    R.id.lv1info, R.id.lv2info, R.id.lv3info, R.id.lv4info, R.id.lv5info,
                };
                int iaTqInfoCost[] = {
                    R.id.nlv1, R.id.nlv2, R.id.nlv3, R.id.nlv4, R.id.nlv5,
                };
                int iaTqTitle[] = {
                    R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5,
                };
                mCztqInfo = new cztqInfo();
                mCztqInfo.rmbTitle = (TextView)dlg.findViewById(R.id.rmbTitle);
                mCztqInfo.jianTou = (ImageView)dlg.findViewById(R.id.jiantou);
                for (int i = 0; i < iaTqInfoIds.length; i++) {
                    mCztqInfo.infos[i] = (TextView)dlg.findViewById(iaTqInfoIds[i]);
                    LinearLayout line = (LinearLayout)dlg.findViewById(iaTqTopBtIds[i]);
                    line.setOnClickListener(click);
                    line.setTag(i);
                    TextView cost = (TextView)dlg.findViewById(iaTqInfoCost[i]);
                    cost.setText(Const.VIP_COST_MONENY[i] + "RMB");
                    mCztqInfo.costRmb[i] = cost;
                    mCztqInfo.title[i] = (TextView)dlg.findViewById(iaTqTitle[i]);
                }

                ImageButton cancle = (ImageButton)dlg.findViewById(R.id.l_alert_dialog_button_left);
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCztqInfo = null;
                        dlg.cancel();
                    }
                });
                ImageButton chongZhiBt = (ImageButton)dlg.findViewById(R.id.l_alert_dialog_button_right);
                chongZhiBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tier index 0 means VIP 1. The needed RMB, less the amount already spent
                        // in Const.IsYiMode, picks a pack. SHOW_BUY_VIP_DLG opens while this
                        // dialog and its mCztqInfo are still alive, because it reads iChosedLv.
                        int wantVipLv = mCztqInfo.iChosedLv + 1;
                        if (miVipLevel < wantVipLv) {
                            int iTotalNeedRmb = Const.VIP_COST_MONENY[mCztqInfo.iChosedLv % 5];
                            if (Const.IsYiMode) {
                                iTotalNeedRmb -= miCostMoneny;
                            }
                            int index = getBestNumIndex(Const.RECHARGE_COST_RMB, 6, iTotalNeedRmb);
                            showDlgWithTagAndInfo(SHOW_BUY_VIP_DLG, index);
                        } else {
                            showTip("您当前已经满足此vip等级");
                        }
                }});

                // Opens on the tier after the current level, capped at index 4; at VIP 2 the
                // selected tier is index 2, which is VIP 3.
                int vipIndex = miVipLevel;
                if (vipIndex >= 5) {
                    vipIndex = 4;
                }
                refreshCZTQtitle();
                onClickCZTQbtWithIndex(vipIndex);
                break;
            }
            case SHOW_GOLD_RACE_TIME_LESS:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                // The race is paused below. The buy path resumes it through onGetBuyAck or
                // onPayOk, and the close button resumes it directly.
                dlg.setCancelable(false);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("时间快到咯，购买白银、黄金、钻石赛加时道具便可继续比赛，更有可能获得价值百万的金币，仅需2元，是否继续？");
                } else {
                    contentText.setText("时间快到咯，使用加时道具便可继续比赛，更有可能获得价值百万的金币，是否使用？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("领用");
                }
                setGamePauseState(true);
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().addGoldRaceTime();
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().setGamePauseState(false);
                        dlg.cancel();
                    }
                });
                break;
            }
            case SHOW_BUY_GOLD_RACE_TICK_DLG:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                // Price 2 when the track is unknown.
                int iTickPrice = 2;
                TrackInfo track = getTrackById(info);
                if (track != null) {
                    iTickPrice = track.GoldRaceTickPirce;
                }
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("购买黄金赛道门票，使您快速拥有更多金币，仅需" + iTickPrice + "元，还等什么？");
                } else {
                    contentText.setText("开启黄金赛道，使您快速拥有更多金币，还等什么？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("开启");
                }
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int iTrackId = Integer.parseInt(v.getTag().toString());
                        // buyGoldRaceTick picks the goods code from the track's ticket price.
                        buyGoldRaceTick(iTrackId);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        dlg.cancel();
                    }
                });
                break;
            }
            case SHOW_BUY_GOLD_RACE_ADD_TIME_DLG: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                dlg.setCancelable(false);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("购买白银、黄金、钻石赛加时道具，更有可能获得价值百万的金币，仅需2元，是否继续？");
                } else {
                    contentText.setText("使用加时道具，更有可能获得价值百万的金币，是否使用？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("领用");
                }
                // Same pause and resume flow as the time-running-out dialog.
                setGamePauseState(true);
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().addGoldRaceTime();
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().setGamePauseState(false);
                        dlg.cancel();
                    }
                });
                break;
            }
            case SHOW_BUY_GOLD_RACE_CI_TIE_DLG: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                // Not cancelable either: only the buttons resume the game paused below.
                dlg.setCancelable(false);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("购买磁铁道具，使您快速拥有更多的金币，获得更大的收获，仅需2元，是否继续？");
                } else {
                    contentText.setText("使用磁铁道具，使您快速拥有更多的金币，获得更大的收获，是否使用？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("领用");
                }
                setGamePauseState(true);
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().useCiTie();
                        // Clears the game view's add-time dialog flag before the magnet payment
                        // completes.
                        mMainActivity.mGameView.mbSendAddTimeDlg = false;
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().setGamePauseState(false);
                        dlg.cancel();
                    }
                });
                break;
            }
            case SHOW_GOLD_END_DOUBLE_DLG: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    // info is the race's gold; the text shows both that amount and its double.
                    contentText.setText("当前获得金币" + addComma("" + info) + "，购买翻倍道具即可获得" + addComma("" + info * 2) + "金币，机不可失，是否立刻购买，仅需2元");
                } else {
                    contentText.setText("当前获得金币" + addComma("" + info) + "，使用翻倍道具即可获得" + addComma("" + info * 2) + "金币，机不可失，是否立刻使用？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("领用");
                }
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        doubleGoldRace();
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            case SHOW_CAR_TIPS: {
                window.setContentView(R.layout.dlg_car_tips);
                TextView content = (TextView)dlg.findViewById(R.id.content);
                // info%4 selects one of the four tips.
                content.setText(Const.CarPowerTips[info % 4]);
            }  break;
            case SHOW_BUY_ITEM_LB:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);

                // Any cancel, by button or back key, broadcasts refresh so the item counts redraw.
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        Intent intent = new Intent();
                        intent.setAction("com.bn.gogogo.refreshUi");
                        sCurrentActivity.sendBroadcast(intent);
                    }
                });

                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("1、超值道具礼包限量发售，每小时购买1次，每天最多购买5次。\n\n" +
                            "2、只需0.1元，即可换购价值15W的【极速飞驰】1个、【烈火飞弹】1个、【安全防护】1个");
                } else {
                    contentText.setText("1、超值道具礼包限量发售，每小时兑换1次，每天最多兑换5次。\n\n" +
                            "2、礼包包含价值15W的【极速飞驰】1个、【烈火飞弹】1个、【安全防护】1个");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("兑换");
                }
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        // buyItemLiBao enforces the hourly and daily limits before asking for
                        // payment.
                        DataManager.getInstance().buyItemLiBao();
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            }  break;
            case SHOW_FAIL_TO_UP: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("升级车辆");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("一次失败不是永久，去车库试试升级或者改装车辆，再战必胜！");

                // Reset each time the dialog opens; only the go button sets it.
                mbEnterGoToCarShop = false;
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // The first time, closing always leads to the car shop with its guide, and
                        // the close button is hidden. Afterwards only the go button leads there.
                        if (!DataManager.getInstance().mbShowChangeCarNewGuide) {
                            DataManager.getInstance().mbShowChangeCarNewGuide = true;
                            DataManager.getInstance().saveNewGuideFlagAndIndex();
                            mMainActivity.goToCarShop(true);
                        } else if (mbEnterGoToCarShop) {
                            mMainActivity.goToCarShop(false);
                        }
                    }
                });
                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("前往");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        mbEnterGoToCarShop = true;
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                if (!DataManager.getInstance().mbShowChangeCarNewGuide) {
                    close.setVisibility(View.INVISIBLE);
                }
                close.setOnClickListener(closeBt);
            } break;
            case SHOW_FIRST_GAIN_30W: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("系统提示");
                dlg.setCancelable(false);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                int goldGain = Const.BUY_GOLD_GAIN_GOLD[info % 9];
                int rechargeRmb = Const.RECHARGE_COST_RMB[info % 9];
                contentText.setText("欢迎来到[3D极速传说]，赠送您30w金币，赶紧去解锁您的第一辆爱车吧！");
                // The 300,000 gold is granted in this cancel listener, which the sure button
                // triggers through cancel. The close button would only dismiss, so it is hidden,
                // and the back key is off.
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        firstEnterLingQu30W();
                    }
                });
                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("确定");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
                close.setVisibility(View.INVISIBLE);
            } break;
            case SHOW_BUY_VIP_DLG: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("系统提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                int gainGold = Const.BUY_GOLD_GAIN_GOLD[info % 6];
                int rechargeRmb = Const.RECHARGE_COST_RMB[info % 6];
                // Needs mCztqInfo, so this dialog opens only from the VIP tier dialog.
                int wantVipLv = mCztqInfo.iChosedLv + 1;
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("您当前是VIP" + miVipLevel + "，是否确定购买" + addComma("" + gainGold) + "万金币，达到VIP" + wantVipLv);
                } else {
                    contentText.setText("您当前是VIP" + miVipLevel + "，是否确认继续升级到VIP" + wantVipLv);
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("升级");
                }
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int iTag = Integer.parseInt(v.getTag().toString());
                        buyGold(iTag);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            case SHOW_SIGN_DLG: {
                window.setContentView(R.layout.dlg_sign_in);
                dlg.setCancelable(false);
                int[] bgIds = {
                    R.id.day1bg, R.id.day2bg, R.id.day3bg, R.id.day4bg,
                    R.id.day5bg, R.id.day6bg, R.id.day7bg,
                };
                int[] flagIds = {
                    R.id.flag1, R.id.flag2, R.id.flag3, R.id.flag4,
                    R.id.flag5, R.id.flag6, R.id.flag7,
                };
                int[] txtIds = {
                    R.id.day1txt, R.id.day2txt, R.id.day3txt, R.id.day4txt,
                    R.id.day5txt, R.id.day6txt, R.id.day7txt,
                };
                // Stamps up to 1000 count as never signed. For a sign-in at 20:00 the hour is 20,
                // so the limit is 24 h plus 4 h: signing again within 28 h, before the end of the
                // next day, keeps the streak.
                if (mlLastSignTime > 1000) {
                    long disTime = (System.currentTimeMillis() - mlLastSignTime) / 1000;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(mlLastSignTime));
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // A missed day (past the end of the day after the last sign-in) resets the streak
                    if (disTime >= 24 * 60 * 60 + (24 - hour) * 60 * 60) {
                        miHadSignDays = 0;
                    }
                } else {
                    miHadSignDays = 0;
                }

                int i = 0;
                // At most seven cells are marked, the length of the three day-id tables.
                for (i = 0; i < miHadSignDays && i < 7; i++) {
                    LinearLayout linTemp = (LinearLayout)dlg.findViewById(bgIds[i]);
                    linTemp.setBackgroundResource(R.drawable.sign_bt_1_2);
                    ImageView flagTemp = (ImageView)dlg.findViewById(flagIds[i]);
                    flagTemp.setVisibility(View.VISIBLE);
                }

                // After seven days the seventh cell is offered again, so its award repeats.
                if (i >= 7) {
                    i = 6;
                }
                // The offered cell gets an animated background and passes its index to
                // onSignWithDay.
                LinearLayout linTemp = (LinearLayout)dlg.findViewById(bgIds[i]);
                linTemp.setBackgroundResource(R.anim.sign);
                linTemp.setTag(i);
                linTemp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int iTag = Integer.parseInt(v.getTag().toString());
                        onSignWithDay(iTag);
                        dlg.cancel();
                    }
                });
                Drawable draw = linTemp.getBackground();
                if (draw instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable)linTemp.getBackground();
                    if (animation != null) {
                        animation.start();
                    }
                    animation.start();
                }
                TextView txt = (TextView)dlg.findViewById(txtIds[i]);
                txt.setText("点击领取");
            } break;
            case SHOW_FIRST_LB_DLG:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("首冲大礼包");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("活动主题：首冲大礼包\n" +
                        "活动奖励：仅需0.1元您将获得\n" +
                        "价值2元的500000金币\n" +
                        "仅需0.1元，数量有限！");

                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("确定");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().buyFirstBuyBigLiBao();
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            }  break;
            case SHOW_ASK_BUY_GOLD_DOUBLE_DLG:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("系统提示");
                dlg.setCancelable(false);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("是否使用金币翻倍道具？");

                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("使用");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        // Opens the doubling offer with this race's gold total.
                        DataManager.getInstance().showDlgWithTagAndInfo(SHOW_GOLD_END_DOUBLE_DLG, DataManager.getInstance().miThisMathGainTotalGold);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            default:
                break;
        }
    }//竞速
	

	
	/**
	 * Passes 0 as info, which suits tags whose case does not read it.
	 */
	public void showDlgWithTag(int tag){
		showDlgWithTagAndInfo(tag, 0);
	}
	//===========================sign in
	public void onSignWithDay(int day){
		int iaAward[] = {10000,15000,20000,25000,30000,35000,40000};
		int iGainGold = iaAward[day%7];
		if(miVipLevel>0){
			iGainGold += iGainGold;
		}
		onGameGoldAdd(iGainGold);
		mlLastSignTime = System.currentTimeMillis();
		miHadSignDays++;
		showTip("恭喜签到获得"+iGainGold+"金币！");
		
		SharedPreferences.Editor ed = getEditor();
		ed.putLong("mlGoldNum", mlGoldNum);
		ed.putLong("mlLastSignTime", mlLastSignTime);
		ed.putInt("miHadSignDays", miHadSignDays);
		ed.commit();
	}
	public boolean checkShowSignDay(){
		boolean bRet = false;
		// Stamps at or below 10000 count as never signed. Otherwise signing is offered when the
		// date (year and day of the year) differs from the last sign-in's.
		if(mlLastSignTime>10000){
			Calendar oc = Calendar.getInstance();
			Date od = new Date(mlLastSignTime);
			oc.setTime(od);
			// Year*1000 plus day of year gives one number per date, since a day of year never
			// passes 366: day 45 of year Y gives Y*1000+45.
			int iLastDay = oc.get(Calendar.YEAR) * 1000 + oc.get(Calendar.DAY_OF_YEAR);
			Date dNow = new Date(System.currentTimeMillis());
			oc.setTime(dNow);
			int iNowDay = oc.get(Calendar.YEAR) * 1000 + oc.get(Calendar.DAY_OF_YEAR);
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
	/**
	 * Starting a race clears the statistics, restarts the clock and unpauses. Ending a race that
	 * was run to the finish credits task actions and records the track's best.
	 */
	public void setGameStartState(boolean bStart){
		mbGameStart = bStart;
		if(mbGameStart){
			reSetGameData();
			gameStartTime = System.currentTimeMillis();
			mbPauseGame = false;
		}
		else{
			if(mbThisMathIsRunOver){
				if(miThisMathGainGoldNum>=10){onTaskAction(Const.TASK_TYPE_ONE_GAME_GAIN_MORE_10);}
				if(miThisMathRank==1){onTaskAction(Const.TASK_TYPE_WIN_GAME);}
				if(miThisMathBeHitTimes==0){onTaskAction(Const.TASK_TYPE_BE_HIT_TIME_0);}
				if(miThisMathHitWallTimes==0 && miThisMathPiaoYiTimes>=10){onTaskAction(Const.TASK_TYPE_TEN_PIAO_YI_AND_NO_HIT);}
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
						// A lower time, or any time while none is recorded, becomes the new best.
						if(mlThisMathCostTime<sTrackInfo.minCostTime || sTrackInfo.minCostTime<=0){
							sTrackInfo.minCostTime = (int)mlThisMathCostTime;
							SharedPreferences.Editor ed = getEditor();
							ed.putInt("minCostTime"+sTrackInfo.Id, sTrackInfo.minCostTime);
							ed.commit();
						}
					}
					
				}
			}
		}
	}
	/**
	 * Outside a race the pause goes straight to the game view. Only a real change of state is
	 * timed: resuming shifts the race and magnet clocks by the pause length, so a 5 s pause adds
	 * 5000 to both and getCostTime stays where it was. Repeating the current state changes
	 * nothing.
	 */
	public void setGamePauseState(boolean bPause){
		if(!mbGameStart){
			mMainActivity.mGameView.setGamePause(bPause);
		}
		if(mbPauseGame!=bPause){
			mbPauseGame = bPause;
			if(bPause){mlPauseTime = System.currentTimeMillis();}
			else{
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
	/**
	 * Uses one item of slot id%3 and saves the count, returning false when none are left.
	 */
	public boolean useNormalItem(int id){
		boolean bRet = false;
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
	/**
	 * iPrice is the total for iNum items; the counts and the balance are saved only on success.
	 */
	public boolean onBuyItem(int id,int iNum,int iPrice){
		boolean bRet = false;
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
	/**
	 * Needs a box. During local hour 13 opening is free; otherwise Const.OPEN_BOX_NEED_GOLD is
	 * deducted, and realOpenBox saves the new balance. Returns the result id, or -1.
	 */
	public int onOpenBox(){
		int iRetId = -1;
		if(miBoxNum>0){
			boolean bCanFreeOpen = false;
			Date dNow = new Date(System.currentTimeMillis());
			Calendar c = Calendar.getInstance();
			c.setTime(dNow);
			int hour    = c.get( Calendar.HOUR_OF_DAY );
			if(hour == 13){ bCanFreeOpen = true;showTip("本次开宝箱免费^^!");}
			//付费拆箱子
			if(!bCanFreeOpen){
				if(mlGoldNum-Const.OPEN_BOX_NEED_GOLD>=0){
					mlGoldNum -= Const.OPEN_BOX_NEED_GOLD;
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
		// (int)(random*10) is 0 to 9, and %4 maps 0, 4 and 8 to 0, 1, 5 and 9 to 1, 2 and 6 to 2,
		// and 3 and 7 to 3. Gold therefore comes 20% of the time, slots 0 and 1 30% each and slot
		// 2 20%.
		int iRetId = (int)(Math.random()*10)%4;
		//获得金币
		if(3==iRetId){
			// random*15%10 folds 10..15 back onto 0..5, so 0 to 4 come twice as often as 5 to 9.
			// The gold ranges from 50,000 to 140,000 in steps of 10,000.
			int iGainGold = 50000 + ((int)(Math.random()*15%10))*10000;
			mlGoldNum += iGainGold;
			showTip("恭喜打开宝箱获得：" + iGainGold + "金币");
		}
		//获得道具
		else{
			// The term runs 0..2, so the item count is 3..5.
			int iGainNum = 3 + ((int)(Math.random()*3%3));
			miNormalItemNums[iRetId] += iGainNum;
			String []aNames = new String[]{"急速飞驰","烈火飞弹","安全防护"};
			showTip("恭喜打开宝箱获得：[" + aNames[iRetId%3] + "]x" + iGainNum); 
		}
		//保存数据
		--miBoxNum;
		String[] aKeys = new String[]{"ITEM_ADD_SPEED_NUM","ITEM_ROCKER_NUM","ITEM_PROTECT_NUM"};
		SharedPreferences.Editor ed = getEditor();
		// Only an item result changes an item count that needs saving.
		if(iRetId<3){ed.putInt(aKeys[iRetId%3], miNormalItemNums[iRetId%3]);}
		ed.putInt("miBoxNum", miBoxNum);
		ed.putLong("mlGoldNum", mlGoldNum);
		ed.commit();
		return iRetId;
	}
	
	/**
	 * A trial race rebuilds the game; otherwise the cars reset and the start lights run again.
	 */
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
	/**
	 * Starts the driver screen with bEnterGame set.
	 */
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
	/**
	 * Created on first use. instance is assigned before init runs, so getInstance calls made while
	 * init runs return this same object instead of creating another.
	 */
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
	/**
	 * Time left before a gold race is free again: with a 5 h wait and a last play 2 h ago it is 3
	 * h in ms. A last play time of 0, or a long gap, gives 0, and non-gold tracks always give 0.
	 */
	public long getGoldRaceFreeTime(int id){
		long iRet = 0;
		TrackInfo sTrack = getTrackById(id);
		if(sTrack!=null && sTrack.IsGoldRace){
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
		// Switching to buttons clears both held-button flags.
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
	/**
	 * 0 outside a race. During a pause the time stops at the moment the pause began.
	 */
	public long getCostTime(){
		long costTime = 0;
		if(mbGameStart){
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
	/**
	 * A gold race lasts 40 s. The add-time purchase moves gameStartTime by 40,000, which adds 40 s
	 * here. The result never goes below 0.
	 */
	public long getGoldRaceLeftTime(){
		long leftTime = 40000 - getCostTime();
		if(leftTime<0){leftTime=0;}
		return leftTime;
	}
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
		// Two triangles forming a flat rectangle at y 0, with x from -height to height and z from
		// -width to width, plus matching texture coordinates: six vertices in all.
		float[] vertices = 
			{
				-height,0, -width,
				-height,0,  width,
				height,0, -width,
				
				height,0, -width, 
				-height,0,  width,
				height,0,  width
			};
		// Four bytes per float, in native order because GL reads the buffer directly.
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
	public void clearCashe(){
		mResIdCashe.clear();
	}
	/**
	 * Textures are cached per drawable id. On a miss the raw resource is decoded and uploaded as a
	 * new texture with mipmap generation and repeat wrap, and the bitmap is then recycled since GL
	 * keeps its own copy.
	 */
	public int getTextureId (GL10 gl,int drawableID){
		int iRet = 0;
		if(mResIdCashe.containsKey(drawableID)){
			iRet = mResIdCashe.get(drawableID);
		}
		else{
			InputStream is = mRes.openRawResource(drawableID);
			Bitmap  bitmapTmp = BitmapFactory.decodeStream(is);
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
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
			// These later calls leave both filters linear, replacing the mipmap filters set above.
			gl.glTexParameterx(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);  
			gl.glTexParameterx(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			bitmapTmp.recycle();
			mResIdCashe.put(drawableID, iRet);
		}
		return iRet; 
	}
	/**
	 * Looks the name up as a drawable of the package com.bn.gogogo.
	 */
	public int getTextureId (GL10 gl,String filePath){
		int drawableID = mRes.getIdentifier(filePath, "drawable", "com.bn.gogogo");
		return getTextureId(gl,drawableID);
	}
	public static int getDrawbleIdByName(String sName){
		return sCurrentActivity.getResources().getIdentifier(sName, "drawable", "com.bn.gogogo");
	}// 缓存
	/**
	 * Each model name is loaded once and then shared.
	 */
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
		SharedPreferences ui = sCurrentActivity.getSharedPreferences("info", Context.MODE_PRIVATE);  
		return ui.edit();
	}
	//---------------------------------------------------------------------------------------------------------
	// 随机选取赛道
	//---------------------------------------------------------------------------------------------------------
	public void getRandomZbsTrckId(){
		// Picks track 1 to miTrackMax-1 at random until it hits a non-gold track; with miTrackMax
		// 6, (random*10%5)+1 gives 1 to 5. At least one non-gold track must exist in that range
		// for the loop to end.
		while(true){
			int maxIndex = miTrackMax - 1;
			miZbsTrackId = (int)(Math.random()*10%maxIndex)+1;
			TrackInfo sTrackInfo = getTrackById(miZbsTrackId);
			//不选取金币赛道：
			if(!sTrackInfo.IsGoldRace){
				break;
			}
		}
	}
	public TrackInfo getCurrenGameTrackInfo(){
		TrackInfo sRet = null;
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
	/**
	 * Driver attribute index%6 at the driver's current level, or 0 with no driver.
	 */
	public float getCurrenCarPlayerBuff(int index){
		float fRet = 0;
		CarPlayerInfo sInfo = getCarPlayerById(miCurrentChosedCarPlayerId);
		if(sInfo!=null){
			float values[] = sInfo.getValueByLv(sInfo.lv);
			fRet = values[index%6];
		}
		return fRet; 
	}
	/**
	 * Settings default to on when not saved.
	 */
	public void refreshSettingValue(){
		SharedPreferences ui = sCurrentActivity.getSharedPreferences("info", Context.MODE_PRIVATE);
		mbSoundOn = ui.getBoolean("mbSoundOn", true);
		mbBackgroundSound = ui.getBoolean("mbBackgroundSound", true);
		mbControlModelGravity = ui.getBoolean("mbControlModelGravity", true);
		mbShack = ui.getBoolean("mbShack", true);
	}
	/**
	 * Keeps one Toast and changes its text, so quick calls replace the message. Each new call
	 * removes the pending hide and schedules it again after duration ms.
	 */
	public static class CustomToast {
		private static Toast mToast;
		private static Handler mHandler = new Handler();
		private static Runnable hideToastTask = new Runnable() {
			@Override
			public void run() {
				mToast.cancel();
			}
		};
    	
		public static void showToast(Context mContext, String text, int duration){
			mHandler.removeCallbacks(hideToastTask);
			
			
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

	/**
	 * x, y and u values read from one pt element.
	 */
	public static final class pt {
		public float x;
		public float y;
		public float u;
		
	}
	
	/**
	 * A textured group of points read from one Part element.
	 */
	public static final class Part{
		public boolean HasAlpha;
		public String  Tex;
		public ArrayList<pt> vPt=new ArrayList<DataManager.pt>();
	}

	/**
	 * Values from the TreeInfo tags; each TreeInfo_Tex adds one texture name.
	 */
	public static final class TreeInfo {
		public int Pitch;
		public float x1;
		public float x2;
		public float y1;
		public float y2;
		public ArrayList<String> Texs = new ArrayList<>();
	}
	
	
	
	
	public void  init()   //游戏载入时候读取数据
	{
	    	// The word filter is built first, before any name can be filtered.
	    	initPattern();  
	    	SharedPreferences sharedPreferences = sCurrentActivity.getSharedPreferences("info", Activity.MODE_PRIVATE);
	    	
	        // Missing keys fall back to the Const starting values.
	        mlGoldNum =sharedPreferences.getLong("mlGoldNum",Const.INIT_GOLD_NUM);
	        miCarTickNum = sharedPreferences.getInt("miCarTickNum",Const.INIT_CAR_TICK); //默认0个车票。
	        miBoxNum = sharedPreferences.getInt("miBoxNum",Const.INIT_BOX_NUM);
	        
	        miNormalItemNums[ITEM_ADD_SPEED_NUM]= sharedPreferences.getInt("ITEM_ADD_SPEED_NUM",Const.INIT_ADD_SPEED_NUM);
	        miNormalItemNums[ITEM_ROCKER_NUM]= sharedPreferences.getInt("ITEM_ROCKER_NUM",Const.INIT_ROCKER_NUM);
	        miNormalItemNums[ITEM_PROTECT_NUM]= sharedPreferences.getInt("ITEM_PROTECT_NUM",Const.INIT_COVER_NUM);
	        // calcVipLv is called only after this value is loaded, and the VIP task it reports the
	        // levels to.
	        miCostMoneny= sharedPreferences.getInt("miCostMoneny",0);
	        maTaskIndexs[1]=sharedPreferences.getInt("maTaskIndexs[1]", 0);
	        Const.VIP_TASK[this.maTaskIndexs[1]%Const.VIP_TASK.length].iNowJinDu = sharedPreferences.getInt("maTaskJinDu[1]", 0);
	        {//首先对vip等级进行处理
	        	calcVipLv();
	        }
	        
	        miTrackMax = sharedPreferences.getInt("miTrackMax", 1);
	        miCurrentChosedCarPlayerId = sharedPreferences.getInt("miCurrentChosedCarPlayerId", 1);
	        miChanllengeMaxScore= sharedPreferences.getInt("miChanllengeMaxScore", 0);

	    	refreshSettingValue();
	        miLastPlayTrackId = sharedPreferences.getInt("miLastPlayTrackId", -1);
	        miCurrentTrackFailedTimes = sharedPreferences.getInt("miCurrentTrackFailedTimes", 0);
	        miNewGuideIndex=sharedPreferences.getInt("miNewGuideIndex",1);
	        
	        // The item pack day is compared by day of month. On a new day the count resets and the
	        // last-buy time is set 3,300,000 ms (55 min) back, so getBigLiBaoLeftTime gives
	        // 3600-3300 = 300 s and the pack opens 5 minutes later.
	        miLastBuyBigLbDay=sharedPreferences.getInt("miLastBuyBigLbDay",0);
	        Date  dates=new Date(System.currentTimeMillis());
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(dates);
	        int  tempDay=calendar.get(Calendar.DATE);
	        if(tempDay==miLastBuyBigLbDay)
	        {
	            mlLastBuyBigLbTime=sharedPreferences.getLong("mlLastBuyBigLbTime",0);	        	
	            miTodayBuyLbTimes =sharedPreferences.getInt("miTodayBuyLbTimes", 0);
	        } 
	        else
	        {//否则初始化一下
	        	mlLastBuyBigLbTime=System.currentTimeMillis()-3300000L;
	        	miTodayBuyLbTimes=0;
	        	miLastBuyBigLbDay=tempDay;
	        	{
	        		SharedPreferences.Editor  editor1= getEditor();
	        		editor1.putInt("miLastBuyBigLbDay", this.miLastBuyBigLbDay);
	        		editor1.putLong("mlLastBuyBigLbTime", this.mlLastBuyBigLbTime);
	        		editor1.putInt("miTodayBuyLbTimes", this.miTodayBuyLbTimes);
	                editor1.commit();
	        	}
	        }
	        //初始化一下充值信息
	        for(int i=0;i<9;i++)
	        {
	        	// Packs are keyed by price. carTick is set to the price too, so each RMB gives one
	        	// ticket.
	        	BuyGoldInfo buyTemp=new BuyGoldInfo();
	        	buyTemp.rmb=Const.RECHARGE_COST_RMB[i];
	        	buyTemp.gold=Const.BUY_GOLD_GAIN_GOLD[i];
	        	buyTemp.carTick=Const.RECHARGE_COST_RMB[i];
	        	mmBuyGoldInfo.put(buyTemp.rmb, buyTemp);
	        }
	        
	        // Placeholder ranks 1 to 20 with score 0 until a reply arrives.
	        mRankInfos=new RankInfo[20];
	        for(int i=0;i<mRankInfos.length;i++)
	        {
	        	RankInfo info=new RankInfo();
	        	info.rank=i+1;
	        	info.jiFen=0;
	        	info.name="玩家"+i+"号";
	        	mRankInfos[i]=info;
	        }
	        
	        int[] carSmallPics={R.drawable.c1,R.drawable.c2,R.drawable.c3,R.drawable.c4,R.drawable.c5,
	        		           R.drawable.c6,R.drawable.c7,R.drawable.c8,R.drawable.c9,R.drawable.c10};
	        
	        int[] carUvPics={R.drawable.car01, R.drawable.car02, R.drawable.car03, R.drawable.car04, R.drawable.car05,
	        		           R.drawable.car06, R.drawable.car07, R.drawable.car08, R.drawable.car09, R.drawable.car10};	        
	        
	        int[] aiCarFlagResId= {
	        		   R.drawable.chebiaozhi1, R.drawable.chebiaozhi2,R.drawable.chebiaozhi3,R.drawable.chebiaozhi4,
	        		   R.drawable.chebiaozhi5, R.drawable.chebiaozhi6, R.drawable.chebiaozhi7, R.drawable.chebiaozhi8,
	        		   R.drawable.chebiaozhi9, R.drawable.chebiaozhi10,	        		   
	        		};
	        //初始化一下汽车信息
	        for(int i=0;i<Const.names.length;i++)
	        {
	        	// Cars get ids i+1 and model names such as "car03.obj" for id 3. The resource
	        	// tables must be at least as long as Const.names.
	        	CarInfo car=new CarInfo();
	        	car.id=i+1;
	        	car.name=Const.names[i];
	        	car.buyGold=Const.buyGolds[i];	
	        	car.setAddSpeed(Const.addSpeeds[i]);
	        	car.setMaxSpeed(Const.maxSpeeds[i]);
	        	car.setControl(Const.controllabilitys[i]);
	        	car.haveBuy = sharedPreferences.getBoolean("haveBuy_car"+car.id,false);
	        	car.wearDegree = sharedPreferences.getInt("wearDegree_car"+car.id,0);

	        	car.startLv = sharedPreferences.getInt("startLv_car"+car.id,0);
	        	
	        	car.res=carSmallPics[i];
	        	car.obj=String.format("car%02d.obj", car.id);
	        	car.uvPng=carUvPics[i];
	        	
	        	car.carFlagRes=aiCarFlagResId[i];
	        	car.carTips=Const.carTips[i];	        	
	        	mCars.put(car.id, car);
	        }
	        // -1 when no car has been chosen.
	        miCurrentChosedCarId=sharedPreferences.getInt("miCurrentChosedCarId",-1);		
	        
			int [] iaCarPlayerResIds = {R.drawable.cheshou1,R.drawable.cheshou2,R.drawable.cheshou3
					,R.drawable.cheshou4};
			int [] iaHeadResIds = {R.drawable.touxiang1,R.drawable.touxiang2,R.drawable.touxiang3,
					R.drawable.touxiang4};
            
            // Four drivers with ids 1 to 4. Driver 1 is always owned, whatever was saved.
            for(int i=0;i<4;i++)
            {
            	CarPlayerInfo carPlayer=new CarPlayerInfo();
            	carPlayer.id=i+1;
            	carPlayer.res=iaCarPlayerResIds[i];
            	carPlayer.name=Const.CarPlayersName[i];
            	carPlayer.maxLv=Const.CarPlayersMaxLv[i];
            	carPlayer.startLv=i+1;
            	carPlayer.needCarTick=Const.CarPlayersNeedTick[i];
            	carPlayer.headResId=iaHeadResIds[i];
            	
            	carPlayer.initValue[0]=Const.CarPlayersGoldAddInit[i];
            	carPlayer.initValue[1]=Const.CarPlayersFixDecInit[i];
            	carPlayer.initValue[2]=Const.CarPlayersBaoYangInit[i];
            	
            	carPlayer.haveBuy=sharedPreferences.getBoolean("haveBuy_carPlayer"+carPlayer.id,false);
            	carPlayer.lv=sharedPreferences.getInt("lv_carPlayer"+carPlayer.id,0);
            	
            	mCarPlayers.put(carPlayer.id, carPlayer);
            }
            mCarPlayers.get(1).haveBuy=true;
				
			
	        mbTryCiTie = sharedPreferences.getBoolean("mbTryCiTie", false);
	        mbShowAddTimeGuide = sharedPreferences.getBoolean("mbShowAddTimeGuide", false);
	        miNewGuideIndex=sharedPreferences.getInt("miNewGuideIndex",1);
	        miNewGuideIndexWay2=sharedPreferences.getInt("miNewGuideIndexWay2",1);	 
	        mbShowChangeCarNewGuide=sharedPreferences.getBoolean("mbShowChangeCarNewGuide",false);
	        mbShowShopNewGuide=sharedPreferences.getBoolean("mbShowShopNewGuide",false);
	        mbShowCanBuySecondCar=sharedPreferences.getBoolean("mbShowCanBuySecondCar",false);
	        	        
	        maTaskIndexs[0]=sharedPreferences.getInt("maTaskIndexs[0]", 0);
	        maTaskIndexs[2]=sharedPreferences.getInt("maTaskIndexs[2]", 0);
	        
	        this.mbGainFirstGold=sharedPreferences.getBoolean("mbGainFirstGold", false);
	        
	        this.mlLastSignTime=sharedPreferences.getLong("mlLastSignTime",0);
	        this.miHadSignDays=sharedPreferences.getInt("miHadSignDays", 0);
	        // Progress is restored into the shared Const task objects at the saved indexes.
	        Const.NORMAL_TASK[this.maTaskIndexs[0]%Const.NORMAL_TASK.length].iNowJinDu= sharedPreferences.getInt("maTaskJinDu[0]", 0);
	        Const.GOOD_TASK[this.maTaskIndexs[2]%Const.GOOD_TASK.length].iNowJinDu = sharedPreferences.getInt("maTaskJinDu[2]", 0);
	        
			
	        // The uid comes from preferences, then from the device id. A null value, or one of 6
	        // characters or fewer, is replaced by the current time in ms. The default name takes
	        // the uid's first five characters, e.g. "player12345" for "1234567890", or a random
	        // number when the uid was replaced. The uid is then saved.
	        this.mUid=sharedPreferences.getString("mUid","");    
	        if(mUid.equals(""))
	        {
	        	this.mUid=getuniqueId();
	        }
	        if(mUid==null||mUid.length()<=6)
	        {
	        	this.mUid=String.valueOf(System.currentTimeMillis());
				this.mName=sharedPreferences.getString("mName","player"+((int)(Math.random()*10000)));	        		        			
	        }
	        else
	        {
	        	this.mName=sharedPreferences.getString("mName","player"+(mUid.substring(0,5)));
	        }    	
	        mbBuyFirstLb = sharedPreferences.getBoolean("mbBuyFirstLb", false);
	        {
	        	SharedPreferences.Editor  editor1= getEditor();
	        	editor1.putString("mUid", mUid);
	        	editor1.commit();	        	
	        }
	        // Rank and score requests go out at start-up, and their replies arrive later through
	        // handler.
	        this.sendGetRankReq(this.mUid);
	        this.sendUpdateScoreReq(this.mUid, this.mName, miChanllengeMaxScore);
	    	//载入游戏关卡数据
			InputStream is = null;
			XmlPullParser  parser = null;			
			TrackInfo  track=null;
			TreeInfo   tree=null;
			Part  part=null;
			pt ptTem=null;
			
			// Pull parsing: a start tag either creates the current track, tree, part or point, or
			// moves to its text and stores it in the current object. End tags file the finished
			// objects. Child tags must therefore sit inside their parents in the XML.
			try {
				is=sCurrentActivity.getAssets().open("race_config.xml");
				
				parser=Xml.newPullParser();
				parser.setInput(is, "utf8");
				int event = parser.getEventType();
				while(event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if(parser.getName().equals("Track")){
							track=new TrackInfo();
						}
						else if(parser.getName().equals("TreeInfo")){
							tree=new TreeInfo();
							track.Tree=tree;
						}
						else if(parser.getName().equals("Id"))
						{
						   // next moves to the text event, whose getText is the element's content.
						   parser.next();
						   track.Id=Integer.parseInt(parser.getText());
						}					
						else if(parser.getName().equals("Title"))
						{
						   parser.next();
						   track.Title=parser.getText();
						}					
						else if(parser.getName().equals("Content"))
						{
						   parser.next();
						   track.Content=parser.getText();
						}			
						else if(parser.getName().equals("Sky"))
						{
						   parser.next();
						   track.Sky=parser.getText();
						}					
						else if(parser.getName().equals("Map"))
						{
						   parser.next();
						   track.Map=parser.getText();
						}			
						else if(parser.getName().equals("MapSmall"))
						{
						   parser.next();
						   track.MapSmall=parser.getText();
						}			
						else if(parser.getName().equals("UiMapBig"))
						{
						   parser.next();
						   track.UiMapBig=parser.getText();
						}							
						else if(parser.getName().equals("UiMapSmall"))
						{
						   parser.next();
						   track.UiMapSmall=parser.getText();
						}			
						else if(parser.getName().equals("CarAIRocket"))
						{
						   parser.next();
						   track.CarAIRocket=Integer.parseInt(parser.getText());
						}			
						else if(parser.getName().equals("Gain1"))
						{
						   parser.next();
						   track.Gain[0]=Integer.parseInt(parser.getText());
						}			
						else if(parser.getName().equals("Gain2"))
						{
						   parser.next();
						   track.Gain[1]=Integer.parseInt(parser.getText());
						}			
						else if(parser.getName().equals("Gain3"))
						{
						   parser.next();
						   track.Gain[2]=Integer.parseInt(parser.getText());
						}	
						else if(parser.getName().equals("IsGoldRace"))
						{
						   parser.next();
						   // Anything other than exactly "true" counts as false.
						   track.IsGoldRace=parser.getText().equals("true")?true:false;
						}		
						else if(parser.getName().equals("GoldRaceEachGoldValue"))
						{
						   parser.next();
						   track.goldRaceEachGoldValue=Integer.parseInt(parser.getText());
						}								
						else if(parser.getName().equals("GoldRaceRefeshTime"))
						{
						   parser.next();
						   // Converts hours to ms: 3 gives 10,800,000.
						   track.mlFreeTime=60*60*1000* Integer.parseInt(parser.getText());
						}

						else if(parser.getName().equals("GoldRaceTickPirce"))
						{
						   parser.next();
						   track.GoldRaceTickPirce=Integer.parseInt(parser.getText());
						}							
						else if(parser.getName().equals("AiCarMaxSpeed"))
						{
						   parser.next();
						   track.AiCarMaxSpeed=Integer.parseInt(parser.getText());
						}							
						else if(parser.getName().equals("AiCarAccSpeed"))
						{
						   parser.next();
						   track.AiCarAccSpeed=Float.parseFloat(parser.getText());
						}	
						
						//树的参数
						else if(parser.getName().equals("TreeInfo_x1"))
						{
						   parser.next();
						   tree.x1=Float.parseFloat(parser.getText());
						}
						else if(parser.getName().equals("TreeInfo_y1"))
						{
						   parser.next();
						   tree.y1=Float.parseFloat(parser.getText());
						}
						else if(parser.getName().equals("TreeInfo_x2"))
						{
						   parser.next();
						   tree.x2=Float.parseFloat(parser.getText());
						}					
						else if(parser.getName().equals("TreeInfo_y2"))
						{
						   parser.next();
						   tree.y2=Float.parseFloat(parser.getText());
						}		
						else if(parser.getName().equals("Pitch"))
						{
						   parser.next();
						   tree.Pitch=Integer.parseInt(parser.getText());
						}		
						else if(parser.getName().equals("TreeInfo_Tex"))
						{
						   parser.next();
						   tree.Texs.add(parser.getText());
						}									
						
						else if(parser.getName().equals("Part"))
						{
							part=new Part();
						}								
						else if(parser.getName().equals("Tex"))
						{
							parser.next();
							part.Tex=parser.getText();
						}		
						else if(parser.getName().equals("pt"))
						{
							ptTem=new pt();
						}						
						else if(parser.getName().equals("x"))
						{
							parser.next();							
							ptTem.x=Float.parseFloat(parser.getText());
						}	
						else if(parser.getName().equals("y"))
						{
							parser.next();
							ptTem.y=Float.parseFloat(parser.getText());
						}	
						else if(parser.getName().equals("u"))
						{
							parser.next();
							ptTem.u=Float.parseFloat(parser.getText());
						}	
						else if(parser.getName().equals("HasAlpha"))
						{
							parser.next();							
							parser.getText();							
							part.HasAlpha=parser.getText().equals("true")?true:false;
						}											
						break;
					case XmlPullParser.END_TAG:
						if(parser.getName().equals("Track")){
							// A finished track is stored under its Id; a later track with the same
							// Id replaces it.
							mmTackData.put(track.Id, track);
							part=null;
						}	
						else if(parser.getName().equals("Part")){
							track.vPart.add(part);
						}	
						else if(parser.getName().equals("pt")){
							part.vPt.add(ptTem);
						}	
												
						break;
					}
					event=parser.next();
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}		
//还原下每个游戏关卡的信息 	  
			for( Iterator<Map.Entry<Integer, TrackInfo>> iter = DataManager.getInstance().mmTackData.entrySet().iterator(); iter.hasNext();)
			{
				// Restores each track's saved best and last play time, and finds the largest Id.
				// getInstance here returns this object, which was assigned before init ran.
				Map.Entry<Integer, TrackInfo> entry = iter.next();
			    entry.getKey();
				TrackInfo  val = entry.getValue();
				if(val!=null)
				{
					if(val.IsGoldRace)
					{
					   val.maxGainGold=sharedPreferences.getInt("maxGainGold_"+val.Id,0);
					   val.mlLastPlayTime=sharedPreferences.getLong("mlLastPlayTime_"+val.Id,0);

					}
					else
					{
					   val.minCostTime=sharedPreferences.getInt("minCostTime"+val.Id,0);
					}
					if(this.miTrackTotalMaxId<val.Id)
						this.miTrackTotalMaxId=val.Id;
				}
			}
	        Log.d("info","parse game level ok!!");
	}
	
	public CarInfo getCarInfoById(int id) {
		CarInfo sRet = null;

		if (mCars.containsKey(id)) {
			sRet = mCars.get(id);
		}

		return sRet;
	}

	public CarInfo getCurrentUsedCarInfo() {
		int carId=miCurrentChosedCarId;
		// in a classic race a trial car replaces the chosen one
		if(mbCurrentGameType==GAME_TYPE_CLASSIC&&mbIsTryCar){
			carId=miTryCarId;
		}
		return getCarInfoById(carId);
	}
	/**
	 * Maps a fraction 0..1 of the screen width to -fHalf..fHalf, with fHalf = fb*4.7: 0.5 gives 0
	 * and 1 gives fHalf.
	 */
	public static float getSrceenRelativeWidthFromPer(float w){
		float fHalf=getInstance().fb*4.7f;
		return w*2*fHalf-fHalf;
	}
	/**
	 * Same mapping, divided by fb.
	 */
	public static float getSrceenRelativeHeightFromPer(float h){
		return getSrceenRelativeWidthFromPer(h)/getInstance().fb;
	}
	/**
	 * w and h are half sizes, and points on the edges count as inside.
	 */
	public static boolean checkPointInRect(float centenX,float centenY,float w,float h,float x,float y){
		boolean bRet=false;
		if(x>=centenX-w&&x<=centenX+w
				&&y>=centenY-h&&y<=centenY+h){
			bRet=true;
		}
		return bRet;
	}

	/**
	 * Caps values at 1 but leaves values below 0 as they are.
	 */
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
		return (float)Math.sqrt(disX*disX+disY*disY);
	}
	/**
	 * Adds the race's gold and saves it.
	 */
	public void gameEndAddGold(int addNum) {
		onGameGoldAdd(addNum);

		SharedPreferences.Editor editor = getEditor();
		editor.putLong("mlGoldNum", mlGoldNum);
		editor.commit();
	}
	/**
	 * Remembers the request for onGetBuyAck, then starts payment; the result comes later through
	 * onPayOk.
	 */
	public void sendBuyReq(int type,int rmb) {
		mReq_type=type;
		mReq_rmb=rmb;
		PayCenter.getInstance().buyGood(sCurrentActivity,this,type);
	}
	
	/**
	 * Pads to three digits: 5 gives "005" and 12 gives "012".
	 */
	private String getBillingIndex(int i) {
		return i<=9?"00"+i:"0"+i;
	}
	
	@Override
	public void onPayOk(String good, int iState) {
		// The goods string is the numeric code that sendBuyReq sent.
		int goodType=Integer.parseInt(good);
		// a failed add-time or magnet purchase resumes the paused race
		if(goodType==1013||goodType==1012){
			if(iState!=1){
				DataManager.getInstance().setGamePauseState(false);
				mMainActivity.mGameView.mbSendAddTimeDlg=false;
			}
		}
		switch (iState) {
		// Only state 1 grants the goods, passing 0 as the state.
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
		// Grants the goods for one code, then reports the RMB spent through sendCostRmbReq when it
		// is above 0.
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
			// Codes 1001 to 1009 map to pack indexes 0 to 8. Without a matching pack the grant is
			// 50 (x10000) gold and 2 tickets.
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

			// The spend is added before calcVipLv so the new level counts it; the tier dialog, if
			// open, is then refreshed.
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
            // Code 1010 unlocks every track.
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
			// Here mReq_rmb holds the car id; stars stop at 5.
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
			// Starts the magnet timer now and resumes the paused race.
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
			// Doubles this race's gold, and raises the track's record if the doubled total is
			// higher.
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
				// A last play time of 0 makes getGoldRaceFreeTime return 0, so the race is open at
				// once.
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
			// Grants 500,000 gold, counts 1 toward the spend and saves the first-pack flag.
			// iPlayerCostRmb stays 0, so no spend is reported.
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
			// Reported as 0.1 while miCostMoneny stays the same; one of each item is added.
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
		
		// The spend is sent as text made from the float, e.g. "2.0" or "0.1".
		if(iPlayerCostRmb>0){
			sendCostRmbReq(mUid,iPlayerCostRmb+"");
		}
	}
	/**
	 * The track id goes as the second argument, which onGetBuyAck reads back from mReq_rmb.
	 */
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
	/**
	 * Returns true as soon as payment starts; the magnet turns on only in onGetBuyAck.
	 */
	public boolean useCiTie() {
		boolean bRet=true;
		sendBuyReq(1012, 0);
		return bRet;
	}
	
	/**
	 * Turns the magnet on at once, without payment.
	 */
	public void forceUseCiTie(){
		mbUseCiTie	= true;		
		mlUseCiTieStartTime=System.currentTimeMillis();
	}
	/**
	 * Requests a star upgrade only for an owned car below 5 stars.
	 */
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
	
	/**
	 * Allowed while fewer than five packs were bought today and an hour has passed since the last
	 * one. The message names which limit blocked the purchase.
	 */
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
	/**
	 * type is a pack index from 0 to 8, sent as code 1001+type with the pack's price as the second
	 * argument.
	 */
	public void buyGold(int type) {
		sendBuyReq(type+1001,Const.RECHARGE_COST_RMB[type]);
	}
	public void buyFirstBuyBigLiBao() {
		sendBuyReq(1016, 1);
	}
	/**
	 * Adds gold without saving it. The first time the balance reaches the second car's price while
	 * car 2 is not owned, a prompt opens and its flag is saved; a missing car 2 counts as owned.
	 */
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
	
	/**
	 * Device id from the telephony service; init falls back to other values when it is null or
	 * short.
	 */
	String getuniqueId() { 
        TelephonyManager tm = (TelephonyManager) sCurrentActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);  
        String imei = tm.getDeviceId();  
	    return imei;
	}
	
	/**
	 * Saves the name locally before uploading the uid, name and score.
	 */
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
	   sendReqWithInfo(keys,values,"c=rank&m=update_score",REQ_UPDATE_SCORE);
	}

	/**
	 * The spinner is shown through a main-looper handler, so this method works from any thread;
	 * the REQ_TOP20 reply closes it.
	 */
	public void sendTop20Req(){
		 //创建匿名的handler对象，复写的方法是handlerMessage();
         android.os.Handler handler =new Handler(Looper.getMainLooper())
         {
             public void handleMessage(Message msg)
             {
            	  mGetRankWaitDlg=new ProgressDialog(sCurrentActivity);
            	  mGetRankWaitDlg.setMessage("正在获取排行信息...");
            	  
            	  mGetRankWaitDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            	  mGetRankWaitDlg.show();
             }
         };
	      //把消息加到消息队列
	      handler.obtainMessage().sendToTarget();		
		   ArrayList<String> keys=new ArrayList<String>();
		   ArrayList<String> values=new ArrayList<String>();
		   
		   sendReqWithInfo(keys,values,"c=rank&m=top20",REQ_TOP20);
	}
	
	public void sendGetRankReq(String uid){
		   ArrayList<String> keys=new ArrayList<String>();
		   ArrayList<String> values=new ArrayList<String>();
		   
		   keys.add("uid");
		   values.add(uid);
		   
		   sendReqWithInfo(keys,values,"c=rank&m=get_rank",REQ_GET_RANK);
	}
	
	public void sendCostRmbReq(String uid,String tag){
		   ArrayList<String> keys=new ArrayList<String>();
		   ArrayList<String> values=new ArrayList<String>();
		   
		   keys.add("uid");
		   values.add(uid);
		   
		   keys.add("tag");
		   values.add(tag);
		   
		   sendReqWithInfo(keys,values,"c=userlog&m=add_log",REQ_SEND_RMB_COST);
	}
	
	/**
	 * Lists of unequal length send nothing. The pairs are form-encoded as UTF-8 and posted on a
	 * new thread per request.
	 */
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
			  new PostThread(req,requestHttpEntity,type).start();
		  } catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
		  }
	 }
	public void setCurrentMsgRecv(ImsgRecv currentMsgRecv){
		mCurrentMsgRecv=currentMsgRecv;
	}
	protected void loadButtonSounds(Activity activity) {
		// Plays up to 8 sounds at once on the music stream.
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
	
	/**
	 * Volume is the music stream's level over its maximum, e.g. 6 of 15 gives 0.4 on both
	 * channels.
	 */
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

	// 大礼包剩余时间（秒），一小时后归零
	public long getBigLiBaoLeftTime() {
		// A pack bought 20 minutes ago gives 3600-1200 = 2400 s.
		long lRet = 3600 - (System.currentTimeMillis() - mlLastBuyBigLbTime) / 1000;
		if (lRet < 0) {
			lRet = 0;
		}
		return lRet;
	}

	// 游戏ID + 渠道ID + 版本号 + 两位随机数
	private String genGameOrderId() {
		Random ranGen = new Random();
		ranGen.setSeed(System.currentTimeMillis());
		// nextInt(99) gives 0 to 98, padded to two digits, so 7 becomes "07".
		String randstr = Integer.toString(ranGen.nextInt(99));
		int iNeedLen = 2;
		if (randstr.length() < iNeedLen) {
			int len = randstr.length();
			for (int i = 1; i <= iNeedLen - len; i++) {
				randstr = "0" + randstr;
			}
		}
		return (String.valueOf(Const.gameId) + Const.channelId
				+ Const.gameVersion.replace(".", "") + randstr).toLowerCase();
	}

	public boolean getIsDlgA() {
		// True only for the exact value "a".
		return selectABMode.equals("a");
	}

	public boolean getIsDlgAcontent() {
		return mbShowAbContent;
	}
	
	public static class ViewHolder{
		public TextView name;
		public TextView rank;
		public TextView jiFen;
	}

	
	/**
	 * Rows for mRankInfos; the count is the array's length, 20.
	 */
	public static class RackListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
	    public RackListAdapter(Context context){
	        this.mInflater = LayoutInflater.from(context);
	    }
	 
	    @Override
	    public int getCount() {
	    	return DataManager.getInstance().mRankInfos.length;
	    }

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;  
			
			// New rows keep their views in a holder tag, so recycled rows skip the view lookups.
			if (convertView == null) {
	        	
	            holder=new ViewHolder();  
	            convertView = mInflater.inflate(R.layout.item_rank, null);
	           
	            holder.name = (TextView) convertView.findViewById(R.id.name);
	            holder.rank = (TextView) convertView.findViewById(R.id.rank);
	            holder.jiFen = (TextView) convertView.findViewById(R.id.jiFen);
	            convertView.setTag(holder);
	            
	            convertView.setPadding(0, 0, 0, 20);
	            
	        }else {  
	            holder = (ViewHolder) convertView.getTag();  
	        }  

			
			RankInfo rankInfo = DataManager.getInstance().mRankInfos[position];
			if(rankInfo!=null){
				holder.name.setText(rankInfo.name);
				holder.rank.setText("第"+rankInfo.rank+"名");
				holder.jiFen.setText(addComma(""+rankInfo.jiFen));
				// 自己的排名用绿色显示
				if(rankInfo.uid!=null&&rankInfo.uid.endsWith(DataManager.getInstance().mUid)){
					holder.name.setTextColor(Color.parseColor("#00ee00"));
					holder.rank.setTextColor(Color.parseColor("#00ee00"));
					holder.jiFen.setTextColor(Color.parseColor("#00ee00"));
				}else{
					holder.name.setTextColor(Color.parseColor("#FFD46E"));
					holder.rank.setTextColor(Color.parseColor("#ffffff"));
					holder.jiFen.setTextColor(Color.parseColor("#ffffff"));
				}
			}
			
			return convertView;
		}

	}

	/**
	 * Asks the SDK for pay rules with a fresh order id; the callback fills the payment fields when
	 * resultCode is 0. optString gives "" for a missing key, so a missing "abpic" makes getIsDlgA
	 * false.
	 */
	public void getPayRulues() {
		String gameOrderId = genGameOrderId();
		GameSDKInterface.getGamePayRules(sCurrentActivity, gameOrderId,
				new GameSDKInterface.GetGamePayRulesCallback() {

					@Override
					public void onResult(int resultCode, String rules) {
						if (resultCode == 0) {
							try {
								
								JSONObject jObject = new JSONObject(rules);
								payTypes = jObject.getJSONArray("paytypes").toString();
								selectABMode = jObject.optString("abpic");
								
								if(selectABMode==null){
									selectABMode="a";
								}
								isAutoClick = jObject.optInt("confirm");
								ncid = jObject.optString("ncid");
								chargestr = jObject.optString("chargestr");
								operPayType = jObject.optInt("operator");
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
						}
					}
				});
	}

	public ShowTipsView showUiNewGuideWithView(View view) {
		ShowTipsView showtips = new ShowTipsBuilder(sCurrentActivity).setTarget(view)
				.setTitle("系统提示")
				.setDescription("欢迎来到【3D极速传说】，先去车库选择你的赛车吧")
				.setDelay(0).setBackgroundAlpha(100).build();
		showtips.show(sCurrentActivity);
		return showtips;
	}

	/**
	 * Shows, on the UI thread, the guide for the current miNewGuideIndex.
	 */
	public void showGameNewGuideWithId(final int id) {
		mbShowGameNewGuide = true;
		sCurrentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DataManager.getInstance().showGuide(
						DataManager.getInstance().miNewGuideIndex);
			}
		});
	}

	public void showGuide(int id) {
		showGuide(id, true);
	}

	/**
	 * Pauses the race and shows an overlay. The circle position is a screen fraction with y
	 * counted from the bottom, so x 0.93 and y 0.64 on a 1280x720 screen give 1190, 259. The
	 * radius converts btSize from UI units to pixels through getSrceenRelativeWidthFromPer.
	 */
	public void showGuide(int id, boolean bAdd) {
		DataManager.getInstance().setGamePauseState(true);
		mbShowGameNewGuide = true;
		float circleBtX = 2;// 小圆圈的截图的百分比位置
		float circleBtY = 2;
		boolean bShowCircleBt = true;// 是否显示点击小圆圈按钮
		int centerResId = 0;
		int centerW = 256;
		int centerH = 128;
		long autoClearTime = 3000;// 多久后清空(0代表不用清空)
		float btSize = 0.66f;// 多大
		switch (id) {
		case NEW_GUIDE_SHACK_PHONE:
			centerResId = R.anim.teach_03;
			bShowCircleBt = false;
			centerW = 512;
			centerH = 256;
			break;
		case NEW_GUIDE_ADD_SPEED:
			centerResId = R.drawable.tech_t1;
			circleBtX = 0.93f;
			circleBtY = 0.64f;
			centerW = 369;
			centerH = 92;
			break;
		case NEW_GUIDE_ROCKER:
			centerResId = R.drawable.tech_t2;
			circleBtX = 0.93f;
			circleBtY = 0.41f;
			centerW = 369;
			centerH = 92;
			break;
		case NEW_GUIDE_COVER:
			centerResId = R.drawable.tech_t3;
			circleBtX = 0.93f;
			circleBtY = 0.18f;
			centerW = 369;
			centerH = 92;
			break;
		case NEW_GUIDE_CI_TIE:
			centerResId = R.drawable.tech_t4;
			circleBtX = 0.93f;
			circleBtY = 0.41f;
			// The magnet and add-time steps stay until tapped; the others clear after 3 s.
			autoClearTime = 0;
			centerW = 185;
			centerH = 92;
			break;
		case NEW_GUIDE_CLICLK_SCREEN:
			bShowCircleBt = false;
			break;
		case NEW_GUIDE_USE_ADD_TIME:
			centerResId = R.drawable.tech_t5;
			circleBtX = 0.93f;
			circleBtY = 0.18f;
			autoClearTime = 0;
			centerW = 185;
			centerH = 92;
			break;
		default:
			break;
		}
		int x = (int) (getInstance().screenWidth * circleBtX);
		int y = (int) (getInstance().screenHeight * (1 - circleBtY));
		int radio = (int) (btSize / (getInstance()
				.getSrceenRelativeWidthFromPer(1) * 2) * getInstance().screenWidth);
		mShowtips = new ShowTipsBuilder(sCurrentActivity).setTarget(null, x, y,
				radio).setTitle("系统提示")
				.setDescription("欢迎来到【3D极速传说】，先去车库选择你的赛车吧")
				.setDelay(100).setBackgroundAlpha(100).build();
		// Closing the overlay reaches gotItClicked, and so advances the guide, only when bAdd is
		// set.
		if (bAdd) {
			mShowtips.setCallback(this);
		}
		mShowtips.setCenterPic(centerResId, centerW, centerH);
		if (bShowCircleBt) {
			mShowtips.setUpPic(R.anim.teach_02);
		}
		if (autoClearTime > 0) {
			mShowtips.autoClearTime(autoClearTime);
		}
		mShowtips.show(sCurrentActivity);
	}
	
	/**
	 * Saves that the add-time guide has been shown.
	 */
	public void saveAddTimeNewGuide(){
		mbShowAddTimeGuide = true;
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean("mbShowAddTimeGuide", mbShowAddTimeGuide);
		editor.commit();
	}

	/**
	 * Resumes the race and, during a race, checks for the next guide after 4 s. It then advances
	 * the guide index and saves it.
	 */
	@Override
	public void gotItClicked() {
		DataManager.getInstance().setGamePauseState(false);
		if(DataManager.getInstance().getGameStartState()){
			new Handler().postDelayed(mCheckOhterGuide, 4000);
		}
		mShowtips = null;
		miNewGuideIndex++;
		SharedPreferences.Editor editor = getEditor();
		editor.putInt("miNewGuideIndex", miNewGuideIndex);
		editor.commit();
		
	}
	
	// 保存新手引导的进度和标志
	public void saveNewGuideFlagAndIndex() {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt("miNewGuideIndex", miNewGuideIndex);
		editor.putInt("miNewGuideIndexWay2", miNewGuideIndexWay2);
		editor.putBoolean("mbShowChangeCarNewGuide", mbShowChangeCarNewGuide);
		editor.putBoolean("mbShowShopNewGuide", mbShowShopNewGuide);
		editor.commit();
	}
	
	
	/**
	 * Classic races show steps 6 to 9 and gold races step 10; other steps show nothing.
	 */
	public void refreshGameNewGuide(){
		if (mbCurrentGameType == GAME_TYPE_CLASSIC) {
			if (miNewGuideIndex == NEW_GUIDE_SHACK_PHONE || miNewGuideIndex == NEW_GUIDE_ADD_SPEED
					|| miNewGuideIndex == NEW_GUIDE_ROCKER || miNewGuideIndex == NEW_GUIDE_COVER) {
				showGameNewGuideWithId(miNewGuideIndex);
			}
		}else if (mbCurrentGameType == GAME_TYPE_GOLD) {
			if (miNewGuideIndex == NEW_GUIDE_CI_TIE) {
				showGameNewGuideWithId(miNewGuideIndex);
			}
		}
	}
	
	/**
	 * Returns "" when the subscriber id is null, "null" or blank.
	 */
	private String getIMSI(){
	    String imsi = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager)sCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE); 
	    if(mTelephonyMgr!= null){
	    	imsi = mTelephonyMgr.getSubscriberId();
	    }
	    if(stringIsEmpty(imsi)) imsi = "";
	    
	    return imsi;
	}
	
	/**
	 * Maps groups of prefixes to 1, 2 or 3, and anything else to 0.
	 */
	private int getOperTypeByImsi(String imsi){
		if(imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) return 1;/*中国移动*/
		/*中国联通*/
		if(imsi.startsWith("46001") || imsi.startsWith("46006")) return 2;
		/*中国电信*/
		if(imsi.startsWith("46003") || imsi.startsWith("46005")|| imsi.startsWith("46011")) return 3;
		return 0;		
	}
	
	public int getOperType(){
		return getOperTypeByImsi(getIMSI());
	}
	
	/**
	 * A literal "null", in any letter case, also counts as empty.
	 */
	private boolean stringIsEmpty(String text){
		if((text == null) || (text.equalsIgnoreCase("null")) || (text.trim().length() == 0)){
			return true;
		}else{
			return false;
		}
	}   
    
    // 从 word.txt 读取敏感词，拼成 (词1|词2|...) 的正则
    private static void initPattern(){   
    	// Each key of word.txt, read as a properties file, becomes one alternative in a regex
    	// group. The last "|" is removed before ")" closes the group, and keys enter the regex as
    	// written.
    	StringBuffer patternBuf = new StringBuffer("");   
        try {   
            InputStream in = sCurrentActivity.getAssets().open("word.txt");   
            Properties pro = new Properties();   
            pro.load(in);   
            in.close();
            Enumeration<?> enu = pro.propertyNames();   
            patternBuf.append("(");   
            while(enu.hasMoreElements()){   
                patternBuf.append((String)enu.nextElement() + "|");   
            }   
            patternBuf.deleteCharAt(patternBuf.length() - 1);   
            patternBuf.append(")");   
            // Properties.load reads bytes as ISO-8859-1, so encoding back with it restores the
            // file's bytes, which are then decoded as GB2312.
            pattern = Pattern.compile(new String(patternBuf.toString().getBytes("ISO-8859-1"), "gb2312"));   
        } catch (IOException e1) {   
            e1.printStackTrace();   
        }   
    }   
    
    /**
     * Each match becomes one "*", whatever its length.
     */
    private static String doFilter(String text) {   
        return pattern.matcher(text).replaceAll("*");
    }

	/**
	 * A car; init fills it, and the getNow methods apply its startLv stars.
	 */
	public static final class CarInfo {
		private float addSpeed;
		public int buyGold;
		public int carFlagRes;
		public String carTips;
		private int controllability;
		public int id;
		private int maxSpeed;
		public String name;
		public String obj;
		public int res;
		public int uvPng;
		public int wearDegree = 0;
		public boolean haveBuy = false;
		public int startLv = 0;

		public void setAddSpeed(float as) {
			addSpeed = as;
		}

		// 每升一星，加速度乘以0.95
		public float getNowAddSpeed() {
			float fRet = addSpeed;
			// Compounds: two stars multiply by the factor twice.
			for (int i = 0; i < startLv; i++) {
				fRet *= Const.UP_CAR_ADD_SPEED;
			}
			return fRet;
		}

		public void setControl(int iControl) {
			controllability = iControl;
		}

		// 每升一星，操控性乘以1.1
		public int getNowControl() {
			float fRet = controllability;
			for (int i = 0; i < startLv; i++) {
				fRet *= Const.UP_CAR_CONTRAL;
			}
			return (int) fRet;
		}

		public void setMaxSpeed(int maxSpeed) {
			this.maxSpeed = maxSpeed;
		}

		// 每升一星，最高速度增加5%
		public int getNowMaxSpeed() {
			// Linear in stars, unlike the two loops above: maxSpeed x (1 + startLv x
			// UP_CAR_MAX_SPEED).
			float fRet = maxSpeed;
			float fBili = 1.0f + startLv * Const.UP_CAR_MAX_SPEED;
			return (int) (fRet * fBili);
		}
	}

	// 向排行服务器发送请求，结果通过handler返回
	class PostThread extends Thread {
		private String baseURL = Const.SERVER_RANK;
		protected String postContent;
		protected HttpEntity postRequestHttpEntity;
		protected int postType;

		public PostThread(String content, HttpEntity requestHttpEntity, int type) {
			postContent = content;
			postRequestHttpEntity = requestHttpEntity;
			postType = type;
		}

		@Override
		public void run() {
			// The URL is the rank server base plus "index.php?" and the route, with the form as
			// the body.
			String url = baseURL + "index.php?" + postContent;
			try {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(postRequestHttpEntity);
				HttpResponse response = new DefaultHttpClient().execute(httpPost);
				if (response != null) {
					HttpEntity httpEntity = response.getEntity();
					try {
						InputStream inputStream = httpEntity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
						String result = "";
						String line;
						// Lines are joined without their line breaks.
						while ((line = reader.readLine()) != null) {
							result += line;
						}
						reader.close();
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putInt("type", postType);
						data.putString("value", result);
						msg.setData(data);
						// Goes to handler, which parses the reply on its own thread.
						handler.sendMessage(msg);
						System.out.println(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
