/*
 * Holds the game's fixed tuning data as public static fields: recharge product codes, car limits
 * and upgrade factors, VIP discount and reward tables, item prices, starting inventory, per-car
 * and per-character stat arrays, daily task definitions and server URLs. Many arrays are parallel
 * and meant to be read with the same index, so their lengths and order must change together. The
 * nested sTask class holds one task's reward, progress target and behaviour code, and the three
 * task arrays build their instances once, when the class is initialized. gameId, channelId,
 * gameVersion and lock are static but not final, so other code can reassign them at run time.
 */
package com.bn.gogogo;

public class Const {
	public static final String GAME_CONFIG_FILE="race_config.xml";
	/**
	 * The recharge codes run consecutively from 1001 to 1019, so subtracting this base gives an
	 * offset from 0 to 18; for example, RECHARGE_10_YUAN_GOLD 1004 minus 1001 gives 3.
	 */
	public static final int RECHARGE_BASE_INDEX=1001;
	public static final int RECHARGE_2_YUAN_GOLD=1001;
	public static final int RECHARGE_6_YUAN_GOLD=1002;
	public static final int RECHARGE_8_YUAN_GOLD=1003;
	public static final int RECHARGE_10_YUAN_GOLD=1004;
	public static final int RECHARGE_15_YUAN_GOLD=1005;
	public static final int RECHARGE_30_YUAN_GOLD=1006;
	public static final int RECHARGE_60_YUAN_GOLD=1007;
	public static final int RECHARGE_100_YUAN_GOLD=1008;
	public static final int RECHARGE_200_YUAN_GOLD=1009;
	public static final int RECHARGE_6_YUAN_JIE_SUO=1010;
	public static final int RECHARGE_2_YUAN_GAI_ZHUANG=1011;
	public static final int RECHARGE_2_YUAN_CI_TIE=1012;
	public static final int RECHARGE_2_YUAN_ADD_TIME=1013;
	public static final int RECHARGE_2_YUAN_GOLD_DOUBLE=1014;
	public static final int RECHARGE_2_YUAN_GOLD_TICK=1015;
	public static final int RECHARGE_First_Big_Lb=1016;
	public static final int RECHARGE_Item_Lb=1017;
	public static final int RECHARGE_4_YUAN_GOLD_TICK=1018;
	public static final int RECHARGE_6_YUAN_GOLD_TICK=1019;
	
	/***************车的相关*****************/
	public static final int VALUE_CAR_MAX_ADD_SPPEED_TIME=10;
	public static final int VALUE_CAR_MAX_CONTROLL=20;
	public static final int VALUE_CAR_MAX_V=480;
	public static final int VALUE_CAR_MAX_WEARDEGREE=499;
	//升级加成
	public static final float UP_CAR_MAX_SPEED=0.05f;
	public static final float UP_CAR_CONTRAL=1.10f;//碰撞影响时间增加
	public static final float UP_CAR_ADD_SPEED=0.95f;//加速影响的时间
	/**
	 * Three repair tiers; when a tier is multiplied by the VIP_FIX_CAR_PRICE_DEC factor for a
	 * level, the middle tier at level 2 costs 500000 × 0.8 = 400000.
	 */
	public static final int FIX_CAR_USE_GOLDS[]={200000,500000,1200000};//修理金币 中 大
	/**
	 * Each table has six multipliers, one for each VIP level from 0 to 5 when indexed by level,
	 * and index 0 is 1.0, which leaves the price unchanged. These factors match the discounts
	 * named in VIP_LEVEL_n_MSG, such as 0.88 at level 1.
	 */
	public static final float VIP_BUY_ITME_PRICE_DEC[]={1.0f,0.88f,0.8f,0.7f,0.6f,0.5f};
	public static final float VIP_FIX_CAR_PRICE_DEC[]={1.0f,0.88f,0.8f,0.7f,0.6f,0.5f};
	public static final float VIP_BUY_CAR_PRICE_DEC[]={1.0f,1f,1.0f,1.0f,1.0f,0.8f};
	//VIP
	public static final int VIP_GAIN_GOLD_ADD[]={2,4,6,8,10};//游戏获得金币加成
	/**
	 * One five-line description per VIP level. The texts repeat the numbers in the discount and
	 * bonus tables, so a change to a factor also needs a change to the matching text here.
	 */
	public static final String VIP_LEVEL_1_MSG[]={"签到获得双倍金币","修理赛车享受8.8折优惠","购买道具享受8.8折优惠","赛道上获取金币2倍奖励","每局结束2倍金币奖励"};
	public static final String VIP_LEVEL_2_MSG[]={"签到获得双倍金币","修理赛车享受8折优惠","购买道具享受8折优惠","赛道上获取金币4倍奖励","每局结束4倍金币奖励"};
	public static final String VIP_LEVEL_3_MSG[]={"签到获得双倍金币","修理赛车享受7折优惠","购买道具享受7折优惠","赛道上获取金币6倍奖励","每局结束6倍金币奖励"};
	public static final String VIP_LEVEL_4_MSG[]={"签到获得双倍金币","修理赛车享受6折优惠","购买道具享受6折优惠","赛道上获取金币8倍奖励","每局结束8倍金币奖励"};
	public static final String VIP_LEVEL_5_MSG[]={"签到获得双倍金币","修理赛车享受5折优惠","购买道具享受5折优惠","赛道上获取金币10倍奖励","购买赛车享受8折优惠,每局结束10倍金币奖励"};
	public static final int VIP_COST_MONENY[]={2,10,20,30,60};
	public static final int TRY_CAR_MAX_FAILE_TIMES=2;//试车最大失败次数
	public static final int TRY_CAR_MAX_LEVEL=8;
	/*****************************/
	//道具价格
	public static final int PRICE_ITEM_COVER=40000;
	public static final int PRICE_ITEM_ROCKER=60000;
	public static final int PRICE_ITEM_ADD_SPEED=50000;
	//VIP
	public static final int INIT_VIP_LEVEL=0;
	
	public static final int OPEN_BOX_NEED_GOLD=100000;
	
	
	/************角色们的数据*****************/
	public static final int CarPlayersNeedTick[]={0,12,48,80};
	public static final int CarPlayersMaxLv[]={20,50,80,100};
	public static final float CarPlayersGoldAddInit[]={0f,10,20,25};//角色初始的特性 金币加成
	public static final float CarPlayersFixDecInit[]={0f,0,0.2f,5f};//角色初始的特性 修车折扣
	public static final float CarPlayersBaoYangInit[]={0f,0,0.2f,5f};//角色初始的特性 保养频率
	/**
	 * Four hints, one for each car stat shown to the player.
	 */
	public static final String CarPowerTips[]={"时间越少，汽车的加速性越好","时速越大，车速越快","磨损度越高，综合性能越低","操控越高，转弯速度越快"};
	/*********************/
	public static final int INIT_CAR_TICK=0;
	public static final int INIT_COST_MONENY=0;//初始的费用
	public static final long INIT_GOLD_NUM=0L;//初始的金币
	public static final int INIT_BOX_NUM=1;//初始的宝箱
	public static final int INIT_ROCKER_NUM=5;//初始的导弹数量
	public static final int INIT_COVER_NUM=5;//初始的无敌数量
	public static final int INIT_ADD_SPEED_NUM=5;//初始的加速数量
	
	public static final int ITEM_TYPE_ADD_SPEED=1;
	public static final int ITEM_TYPE_ROCKER=2;
	public static final int ITEM_TYPE_PROTECT=3;
	
	public static final int GOLD_RACE_CI_TIE_TIME=20;
	public static final int GOLD_RACE_ONE_MATH_TIME=40;
	public static final int GOLD_RACE_ADD_TIME=40;

	////////// GAME_MODEL//////
	public static String gameId="0002";
	public static String channelId="S000100001";
	public static String gameVersion="1.0.0";
	public static final Boolean IsYiMode=true;
	public static final Boolean YiDongHide=true;
	
	/*****服务器地址****/
	public static final String SERVER=System.getProperty("gogogo.server","203.0.113.10:8080");
	public static final String SERVER_RANK="http://"+SERVER+"/rank-server/";
	public static final String SERVER_UPDATA=SERVER_RANK+"index.php?c=version&m=index&type=android";
	
	/**玩家的资源*/
	public static final String names[]={"科迈罗","奔驰","保时捷911","奥迪R8","阿斯顿马丁","法拉利","阿尔法罗密欧","兰博基尼","迈凯伦","柯尼塞格"};
	public static final int buyGolds[]={200000,480000,2880000,3880000,4680000,5880000,6680000,8880000,12880000,28880000};
	public static final float addSpeeds[]={7.5f,7f,4.3f,3.9f,3.8f,3.6f,3.4f,3.2f,3.0f,3.0f};
	public static final int maxSpeeds[]={220,260,298,326,340,364,378,388,408,420};//赛道上最大速度
	public static final int controllabilitys[]={15,15,16,17,17,17,18,17,18,19};//操控性
	public static final String carTips[]={
			"雪佛兰科迈罗RS限量版，全国仅售300台。原装RS运动套件，搭载MyLink智能系统，操控随心所“驭”。",
			"梅赛德斯-奔驰，22.8公里，300米的高度落差，177个弯道天生劲敌狭路相逢，棋逢对手正可一战。",
			"保时捷911是整个德国整个世界最传奇的车型之一，同时也是中后置引擎跑车的代表作之一。",
			"强劲的V10发动机、全时四轮驱动系统、全铝车身空间框架结构，奥迪R8在动力性能和赛道上的表现卓越。",
			"高性能跑车须具备：大马力引擎、轻量化的高刚性车身、优异的悬吊系统，阿斯顿马丁集所有的极致之作。",
			"拥有超凡极致的性能表现、空气动力效率以及操控性，为超级跑车树立了新的标杆，它就是法拉利。",
			"阿尔法罗密欧是一个女神，拥有极美的意式线条，赛车般的调校和堪比超跑的技术。",
			"搭载最大功率750匹马力的6.5L V12发动机，向后延伸的细长匕首形前大灯，让外观设计极具未来感。",
			"迈凯伦继承F1赛车的先进技术，采用经典的双叉臂和传统的螺旋弹簧，将对超级跑车市场带来深远影响。",
			"柯尼塞格是瑞典小型超级跑车厂所生产的顶级双座高性能跑车，也是2005年起的世界最速量产车纪录保持者。",
	};
	/***角色们的资源数据**/
	public static final String CarPlayersName[]={"茂木夏树","高桥启介","藤原拓海","秋山和美"};


	/**
	 * BUY_GOLD_GAIN_GOLD has nine entries, and RECHARGE_COST_RMB has seventeen.
	 */
	public static final int BUY_GOLD_GAIN_GOLD[]={50,168,288,366,588,888,1980,3480,7180};
	public static final int RECHARGE_COST_RMB[]={2,6,10,12,20,30,60,100,200,8,2,2,2,2,2,4,6};
	public static final int BUY_CAR_PALAYER_GOLD_INDEX[]={0,3,4,5};
	//金币加成计算出因子
	public static final int Player1RankGainAdd=6;//前进名次 增加的金币
	public static final int Player2AddSpeedGainTimes=3;//加速时间头增加的金币
	public static final int Player2AddSpeedGainAdd=888;//加速时间头增加的金币
	public static final int Player3RunTime=2;//小的时间段 内增加的金币
	
	public static final float Player4SpeedAdd=1.08f;//超过 玩家 增加的速度
	
	
	
	
	/*******玩家每天 的任务 固定任务 随机放3****/
	public static final int TASK_TYPE_USE_ROCKER_HIT_CAR=100;			//使用导弹命中敌人  2
	public static final int TASK_TYPE_ONE_GAME_GAIN_MORE_10=101;	//搜集10个金币	1
	public static final int	TASK_TYPE_WIN_GAME=102;						//一次赛中取得名次
	public static final int TASK_TYPE_GAIN_BOX=103;						//活动宝箱 3 5
	public static final int TASK_TYPE_GAIN_GOLD=104;					//活动金币	50  100 200
	public static final int TASK_TYPE_BE_HIT_TIME_0=105;				//不被导弹打中完成比赛
	public static final int TASK_TYPE_USE_ROCKER=106;					//从现在开始累计发射导弹
	public static final int TASK_TYPE_PIAO_YI=107;						//从现在开始累计飘移五次	
	
	public static final int TASK_TYPE_OVER_NORMAL=114;					//完成三个普通任务
	public static final int TASK_TYPE_USE_COVER_UNHIT=113;					//使用无敌并成功替枪导弹两次
	public static final int TASK_TYPE_TEN_PIAO_YI_AND_NO_HIT=115;				//一场比赛中进行十次漂移，并全程没有任何碰撞。
	
	/****VIP 任务 READY ****/
	public static final int TASK_TYPE_VIP1=108;
	public static final int TASK_TYPE_VIP2=109;
	public static final int TASK_TYPE_VIP3=110;
	public static final int TASK_TYPE_VIP4=111;
	public static final int TASK_TYPE_VIP5=112; 
	
	/**
	 * Task category values, stored in sTask.iType.
	 */
	public static final int TASK_TYPE_NORMAL=1;
	public static final int TASK_TYPE_VIP=2;
	public static final int TASK_TYPE_GOOD=3;
	/**
	 * An item type of -1 always goes with a count of 0 here.
	 */
	public static final sTask NORMAL_TASK[]={
			new sTask(TASK_TYPE_NORMAL,1000, -1,0, 2, TASK_TYPE_USE_ROCKER_HIT_CAR,"从现在开始，使用导弹累计击中两次敌人"),
			new sTask(TASK_TYPE_NORMAL,1200,-1,0, 1,TASK_TYPE_ONE_GAME_GAIN_MORE_10,"在一场比赛中，搜集至少十枚金币"),
			new sTask(TASK_TYPE_NORMAL,1000, ITEM_TYPE_ROCKER,1, 1, TASK_TYPE_WIN_GAME,"在一次比赛中成功夺冠"),
			new sTask(TASK_TYPE_NORMAL,1100, -1,0, 3,TASK_TYPE_GAIN_BOX,"从赛道上成功搜集3个宝箱"),
			new sTask(TASK_TYPE_NORMAL,1200, ITEM_TYPE_ROCKER, 1,5,TASK_TYPE_BE_HIT_TIME_0,"在不被导弹击中的情况下，完成5次比赛"),
			new sTask(TASK_TYPE_NORMAL,1000, -1,0, 3,TASK_TYPE_USE_ROCKER,"从现在开始，累计发射3次导弹"),
			new sTask(TASK_TYPE_NORMAL,1000, -1, 0,5, TASK_TYPE_PIAO_YI,"从现在开始，累计漂移5次"),
			new sTask(TASK_TYPE_NORMAL,1200, ITEM_TYPE_ROCKER, 1,5, TASK_TYPE_GAIN_BOX,"从赛道成功搜集5个宝箱"),
	};
	/**
	 * Eleven VIP tasks. Level-claim tasks with a target of 1 alternate with gold-collection tasks
	 * whose targets are 50, then 100 and 200 at the end, and every task rewards one speed boost.
	 */
	public static final sTask VIP_TASK[]={
		new sTask(TASK_TYPE_VIP,6000, ITEM_TYPE_ADD_SPEED,1, 1, TASK_TYPE_VIP1,"会员1级即可领取"),
		new sTask(TASK_TYPE_VIP,7200, ITEM_TYPE_ADD_SPEED,1, 50, TASK_TYPE_GAIN_GOLD,"从现在开始，搜集50枚金币"),
		new sTask(TASK_TYPE_VIP,6000, ITEM_TYPE_ADD_SPEED,1, 1, TASK_TYPE_VIP2,"会员2级即可领取"),
		new sTask(TASK_TYPE_VIP,7200, ITEM_TYPE_ADD_SPEED,1, 50, TASK_TYPE_GAIN_GOLD,"从现在开始，搜集50枚金币"),
		new sTask(TASK_TYPE_VIP,6000, ITEM_TYPE_ADD_SPEED,1, 1, TASK_TYPE_VIP3,"会员3级即可领取"),
		new sTask(TASK_TYPE_VIP,7200, ITEM_TYPE_ADD_SPEED,1, 50, TASK_TYPE_GAIN_GOLD,"从现在开始，搜集50枚金币"),
		new sTask(TASK_TYPE_VIP,6000, ITEM_TYPE_ADD_SPEED,1, 1, TASK_TYPE_VIP4,"会员4级即可领取"),
		new sTask(TASK_TYPE_VIP,7200, ITEM_TYPE_ADD_SPEED,1, 50, TASK_TYPE_GAIN_GOLD,"从现在开始，搜集50枚金币"),
		new sTask(TASK_TYPE_VIP,6000, ITEM_TYPE_ADD_SPEED,1, 1, TASK_TYPE_VIP5,"会员5级即可领取"),
		new sTask(TASK_TYPE_VIP,7200, ITEM_TYPE_ADD_SPEED,1, 100, TASK_TYPE_GAIN_GOLD,"从现在开始，搜集100枚金币"),
		new sTask(TASK_TYPE_VIP,7200, ITEM_TYPE_ADD_SPEED,1, 200, TASK_TYPE_GAIN_GOLD,"从现在开始，搜集200枚金币")
	};
	/**
	 * Three premium tasks, each rewarding 10000 gold and three rockets.
	 */
	public static final sTask GOOD_TASK[]={
		new sTask(TASK_TYPE_GOOD,10000, ITEM_TYPE_ROCKER,3,3, TASK_TYPE_OVER_NORMAL,"完成3个普通任务"),
		new sTask(TASK_TYPE_GOOD,10000, ITEM_TYPE_ROCKER,3,2, TASK_TYPE_USE_COVER_UNHIT,"使用无敌，并成功抵挡敌人导弹，累计两次"),
		new sTask(TASK_TYPE_GOOD,10000, ITEM_TYPE_ROCKER,3,1, TASK_TYPE_TEN_PIAO_YI_AND_NO_HIT,"一场比赛中进行十次漂移，并全程没有任何碰撞"),
	};
	/**
	 * The task tables hold one shared instance per task, so writing iNowJinDu or any other public
	 * field on an array element changes it for every reader of that table.
	 */
	public static final class sTask{
		public int iType;
		public int iGainGold;
		public int iGainItemType,iGainItemNum,iJinDuTotal,iNowJinDu;
		public String sContent;
		public int	iFunctionType;//区别任务所带的功能
		/**
		 * The argument order differs from the field order: the function code comes before the
		 * text, which is last. Progress always starts at 0 no matter what the caller passes.
		 */
		public sTask(int iType,int iGainGold,int iGainItemType,int iGainItemNum,int iJinDuTotal,int iFunctionType,String sContent){
			this.iType=iType;
			this.iGainGold=iGainGold;
			this.iGainItemType=iGainItemType;
			this.iGainItemNum=iGainItemNum;
			this.iJinDuTotal=iJinDuTotal;
			this.sContent=sContent;
			this.iFunctionType=iFunctionType;
			this.iNowJinDu=0;
		}
	}
		
	
	
	/**
	 * Shared monitor object that any class can use for synchronized blocks.
	 */
	public static Object lock=new Object();
	public static final String WXPAY_APP_ID = "YOUR_WXPAY_APP_ID";

}
