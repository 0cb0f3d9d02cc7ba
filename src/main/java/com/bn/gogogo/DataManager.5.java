package com.bn.gogogo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import net.frederico.showtipsview.ShowTipsViewInterface;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataManager implements  PayCenter.iPayOk,ShowTipsViewInterface{

	public static final class pt {
		public float x;
		public float y;
		public float u;
		
	}
	
	public static final class Part{
		public boolean HasAlpha;
		public String  Tex;
		public ArrayList<pt> vPt=new ArrayList<DataManager.pt>();
	}
	

	public static final class TreeInfo {
		public float x1,y1; //范围
		public float x2,y2;
		public int Pitch;

		public ArrayList<String> Texs=new ArrayList<String>();
	}
	

	public static final class TrackInfo {
		public int Id;
		public String Title;
		public String Content;
		public String Sky;
		public String Map;
		public String MapSmall;
		public String UiMapBig;
		public String UiMapSmall;
		public int goldRaceEachGoldValue=200;//每个金币的价值
		public int CarAIRocket;
		public int[] Gain=new int[3];
		public int minCostTime; //最小用掉的时间
		public  int GoldRaceTickPirce=2;
        public boolean IsGoldRace=false;
        public int AiCarMaxSpeed=200;
        public float AiCarAccSpeed=7.5f;
        
        public long  mlLastPlayTime= 0;
        public long mlFreeTime = 5 * 60 * 60 * 1000;//5小时必须间隔
        public int maxGainGold;
        ArrayList<Part> vPart=new ArrayList<DataManager.Part>();
        
        public TreeInfo Tree;
	}
	
	public static class RankInfo
	{
		public int rank;
		public String name;
		public int jiFen;
		public String uid;
	}
	private static Activity sCurrentActivity = null;
	
	private Map<Integer, CarInfo> mCars=new HashMap<Integer, CarInfo>();
	private Map<Integer, CarPlayerInfo> mCarPlayers=new HashMap<Integer, CarPlayerInfo>();
	public Map<Integer, TrackInfo> mmTackData=new HashMap<Integer, TrackInfo>();
	
	private Map<Integer, BuyGoldInfo>  mmBuyGoldInfo=new HashMap<Integer, BuyGoldInfo>();
	
    private int miCostMoneny = 0;
    private boolean mbShowCanBuySecondCar= false;
    public boolean mbBuyFirstLb = false;
    //大小礼包  
	public long mlLastBuyBigLbTime;
	public int miTodayBuyLbTimes;
	
	private int miBoxNum; //宝箱数量
	protected  int [] miNormalItemNums=new int[3];  //加速 摇杆 护盾
	
	private long  mlGoldNum=0;
	private int miCarTickNum=0; //默认0个车票。
	public boolean mbGainFirstGold=false;  //默认没有领取首充翻番的筹码
	
	private long mlLastSignTime = 0;
    private int miHadSignDays= 0;  //默认已经签到天数为0

    protected int miLastPlayTrackId;
    protected int miCurrentTrackFailedTimes;
    public int miTrackTotalMaxId=0;
    public int miNewGuideIndex=1;
    public int miNewGuideIndexWay2=1;
	public boolean mbShowChangeCarNewGuide=false;  //是否显示切换汽车引导 默认为false
	public  boolean mbShowShopNewGuide=false;
	public int miLastBuyBigLbDay=0;
		
	public int miCurrentChosedCarId=1;
	public int miCurrentChosedCarPlayerId;
	public boolean mbTryCiTie=false;
	public final int [] maTaskIndexs={0, 0, 0};
	
	public int miTrackMax;
	private int miChanllengeMaxScore;
	
	public RankInfo[] mRankInfos;
	public boolean mbShowAddTimeGuide=false;
	public String mName;
	public String mUid;
	public static final class CarPlayerInfo
	{
		public int id;
		public int res;
		public String name;
		public int  maxLv;
		public int  lv;
		public int  startLv;
		public int  needCarTick;
		public boolean  haveBuy=false;
		public int headResId;
		public float [] initValue={0,0,0, 0, 0, 0};
		/**
		 * Each stat steps up with the level by integer division before the float multiply. The
		 * offsets stagger the steps, so each of the five stats rises once every five levels, on
		 * different levels. For example, at lv=7 the result is initValue[1]+0.5, [2]+1.0, [3]+0.2,
		 * [4]+0.1 and [5]+0.1.
		 */
		public float[] getValueByLv(int lv)
		{
		   float[] sRet={
				   initValue[0]+ lv, 
				   initValue[1]+ (lv+0)/5*0.5f, 
				   initValue[2]+ (lv+4)/5*0.5f, 
				   initValue[3]+(lv+3)/5*0.1f, 
				   initValue[4]+ (lv+2)/5*0.1f, 
				   initValue[5]+ (lv+1)/5*0.1f, 
				               };
		   return sRet;
		}
		
		public int  getUpGold()
		{
		   return (int)(5000);
		}
		
		public int  getBuyTick()
		{
		   return needCarTick;
		}		
		
		/**
		 * True once lv reaches or passes maxLv.
		 */
		public boolean isMaxLv()
		{
		  if(this.lv>= this.maxLv)
		  {
			  return true;
		  }
		  else
		  {
			return false;
		  }
		}			
	}
	
	public static final class BuyGoldInfo{
	    public int rmb;//rmb
	    public int gold; //金币
	    public int carTick; //车票
	}
	
	
	
	
	/**
	 * Loads saved progress, builds the car, driver and recharge tables, then parses the tracks.
	 * sCurrentActivity must be set before this runs, or the first preference read throws.
	 */
	public void  init()   //游戏载入时候读取数据
	{
	    	initPattern();  
	    	SharedPreferences sharedPreferences = sCurrentActivity.getSharedPreferences("info", Activity.MODE_PRIVATE);
	    	
	        mlGoldNum =sharedPreferences.getLong("mlGoldNum",0);
	        miCarTickNum = sharedPreferences.getInt("miCarTickNum",0); //默认0个车票。
	        // A fresh install starts with one box and five of each normal item.
	        miBoxNum = sharedPreferences.getInt("miBoxNum",1);
	        
	        miNormalItemNums[0]= sharedPreferences.getInt("ITEM_ADD_SPEED_NUM",5);
	        miNormalItemNums[1]= sharedPreferences.getInt("ITEM_ROCKER_NUM",5);
	        miNormalItemNums[2]= sharedPreferences.getInt("ITEM_PROTECT_NUM",5);
	        // calcVipLv is called only after this value is loaded.
	        miCostMoneny= sharedPreferences.getInt("miCostMoneny",0);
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
	        
	        miLastBuyBigLbDay=sharedPreferences.getInt("miLastBuyBigLbDay",0);
	        Date  dates=new Date(System.currentTimeMillis());
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(dates);
	        // Only the day of the month is compared. The saved gift counters are kept whenever the
	        // stored day number equals today's.
	        int  tempDay=calendar.get(Calendar.DATE);
	        if(tempDay==miLastBuyBigLbDay)
	        {
	            mlLastBuyBigLbTime=sharedPreferences.getLong("mlLastBuyBigLbTime",0);	        	
	            miTodayBuyLbTimes =sharedPreferences.getInt("miTodayBuyLbTimes", 0);
	        } 
	        else
	        {//否则初始化一下
	        	// On a new day, the last big-gift purchase time is placed 3,300,000 ms (55
	        	// minutes) in the past and the daily count is reset. This is written back at once
	        	// so a restart on the same day keeps it.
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
	        	BuyGoldInfo buyTemp=new BuyGoldInfo();
	        	buyTemp.rmb=Const.RECHARGE_COST_RMB[i];
	        	buyTemp.gold=Const.BUY_GOLD_GAIN_GOLD[i];
	        	buyTemp.carTick=Const.RECHARGE_COST_RMB[i];
	        	mmBuyGoldInfo.put(buyTemp.rmb, buyTemp);
	        }
	        
	        // Twenty placeholder ranks, numbered 1 to 20, hold the table until real rank data
	        // arrives.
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
	        	// For example, id 3 gives "car03.obj".
	        	car.obj=String.format("car%02d.obj", car.id);
	        	car.uvPng=carUvPics[i];
	        	
	        	car.carFlagRes=aiCarFlagResId[i];
	        	car.carTips=Const.carTips[i];	        	
	        	mCars.put(car.id, car);
	        }
	        // The saved value replaces the field's initial 1, and it is -1 when nothing was saved.
	        miCurrentChosedCarId=sharedPreferences.getInt("miCurrentChosedCarId",-1);		
	        
			int [] iaCarPlayerResIds = {R.drawable.cheshou1,R.drawable.cheshou2,R.drawable.cheshou3
					,R.drawable.cheshou4};
			int [] iaHeadResIds = {R.drawable.touxiang1,R.drawable.touxiang2,R.drawable.touxiang3,
					R.drawable.touxiang4};
            
            // Four drivers with ids 1 to 4. Only initValue[0..2] come from Const, so stats 3 to 5
            // grow from 0.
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
            // Driver 1 is always owned, whatever was saved.
            mCarPlayers.get(1).haveBuy=true;
				
			
	        mbTryCiTie = sharedPreferences.getBoolean("mbTryCiTie", false);
	        mbShowAddTimeGuide = sharedPreferences.getBoolean("mbShowAddTimeGuide", false);
	        miNewGuideIndex=sharedPreferences.getInt("miNewGuideIndex",1);
	        miNewGuideIndexWay2=sharedPreferences.getInt("miNewGuideIndexWay2",1);	 
	        mbShowChangeCarNewGuide=sharedPreferences.getBoolean("mbShowChangeCarNewGuide",false);
	        mbShowShopNewGuide=sharedPreferences.getBoolean("mbShowShopNewGuide",false);
	        mbShowCanBuySecondCar=sharedPreferences.getBoolean("mbShowCanBuySecondCar",false);
	        	        
	        maTaskIndexs[0]=sharedPreferences.getInt("maTaskIndexs[0]", 0);
	        maTaskIndexs[1]=sharedPreferences.getInt("maTaskIndexs[1]", 0);
	        maTaskIndexs[2]=sharedPreferences.getInt("maTaskIndexs[2]", 0);
	        
	        this.mbGainFirstGold=sharedPreferences.getBoolean("mbGainFirstGold", false);
	        
	        this.mlLastSignTime=sharedPreferences.getLong("mlLastSignTime",0);
	        this.miHadSignDays=sharedPreferences.getInt("miHadSignDays", 0);
	        // The saved task index is taken modulo each task array's length, so an index past the
	        // end wraps instead of overflowing the array.
	        Const.NORMAL_TASK[this.maTaskIndexs[0]%Const.NORMAL_TASK.length].iNowJinDu= sharedPreferences.getInt("maTaskJinDu[0]", 0);
	        Const.VIP_TASK[this.maTaskIndexs[1]%Const.VIP_TASK.length].iNowJinDu = sharedPreferences.getInt("maTaskJinDu[1]", 0);
	        Const.GOOD_TASK[this.maTaskIndexs[2]%Const.GOOD_TASK.length].iNowJinDu = sharedPreferences.getInt("maTaskJinDu[2]", 0);
	        
			
	        this.mUid=sharedPreferences.getString("mUid","");    
	        // An empty stored id means first launch.
	        if(mUid.equals(""))
	        {
	        	this.mUid=getuniqueId();
	        }
	        // A missing or short id (6 characters or fewer) is replaced by the current time in
	        // milliseconds. A longer id gives a default name from its first five characters, which
	        // the length check keeps in range.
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
	        	// The id is stored so later launches reuse it instead of generating a new one.
	        	SharedPreferences.Editor  editor1= getEditor();
	        	editor1.putString("mUid", mUid);
	        	editor1.commit();	        	
	        }
	        // Rank and score requests go out before the tracks are parsed.
	        this.sendGetRankReq(this.mUid);
	        this.sendUpdateScoreReq(this.mUid, this.mName, miChanllengeMaxScore);
	    	//载入游戏关卡数据
			InputStream is = null;
			XmlPullParser  parser = null;			
			TrackInfo  track=null;
			TreeInfo   tree=null;
			Part  part=null;
			pt ptTem=null;
			
			// This is a flat state machine keyed on tag names. Track must open before its
			// children, TreeInfo before its TreeInfo_* fields, Part before Tex/HasAlpha, and pt
			// before x/y/u. Otherwise the current object is still null.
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
						   // next() moves onto the element's text. A value element with no text
						   // yields null here, and the parse calls then throw an unchecked
						   // exception that the catches below do not handle.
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
						   // Only the exact text "true" sets the flag. Anything else counts as
						   // false.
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
						   // The value is given in hours and converted to milliseconds in int
						   // arithmetic, e.g. 5 → 18,000,000 ms. Values above 596 hours overflow.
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
							// Tracks are keyed by Id, so a repeated Id replaces the earlier track.
							mmTackData.put(track.Id, track);
							part=null;
						}	
						else if(parser.getName().equals("Part")){
							// A Part is added only when its closing tag is seen, so all of its
							// points are already collected.
							track.vPart.add(part);
						}	
						else if(parser.getName().equals("pt")){
							part.vPt.add(ptTem);
						}	
												
						break;
					}
					event=parser.next();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}		
//还原下每个游戏关卡的信息 	  
			for( Iterator<Map.Entry<Integer, TrackInfo>> iter = DataManager.getInstance().mmTackData.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry<Integer, TrackInfo> entry = iter.next();
			    entry.getKey();
				TrackInfo  val = entry.getValue();
				if(val!=null)
				{
					// Gold races restore their best haul and last play time. Other tracks restore
					// their best time under a key with no underscore, so the writer must use the
					// same key form.
					if(val.IsGoldRace)
					{
					   val.maxGainGold=sharedPreferences.getInt("maxGainGold_"+val.Id,0);
					   val.mlLastPlayTime=sharedPreferences.getLong("mlLastPlayTime_"+val.Id,0);

					}
					else
					{
					   val.minCostTime=sharedPreferences.getInt("minCostTime"+val.Id,0);
					}
					// Ends as the highest track Id parsed, or 0 when no track was read.
					if(this.miTrackTotalMaxId<val.Id)
						this.miTrackTotalMaxId=val.Id;
				}
			}
	        Log.d("info","parse game level ok!!");
	}
	
	/**
	 * Returns null for an unknown id.
	 */
	public CarInfo getCarInfoById(int id) {
		CarInfo sRet = null;

		if (mCars.containsKey(id)) {
			sRet = mCars.get(id);
		}

		return sRet;
	}
	
}
