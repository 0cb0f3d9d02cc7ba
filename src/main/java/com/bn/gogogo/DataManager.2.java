package com.bn.gogogo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import net.frederico.showtipsview.ShowTipsViewInterface;

public class DataManager implements PayCenter.iPayOk, ShowTipsViewInterface
{
	public static final Byte GAME_TYPE_CLASSIC = 1;
	
	public static final Byte GAME_TYPE_GOLD = 3;
	
	public static int SoundUp = 0;
	public static int SoundBuyOk = 0;
	public static int SoundGain = 0;
	public static int SoundUseCarOrCarPlayer = 0;
	
	private static Activity sCurrentActivity = null;
	
	public static int CAR_PLAYER_FIX_CAR_DEC = 1;
	public static final class CarPlayerInfo
	{
		public int id;
		public int res;
		public int headResId;
		public String name;
		public boolean haveBuy;
		public int lv;
		public int needCarTick;
		public int startLv;
		public int maxLv;
		
		public float initValue[] = {0, 0, 0, 0, 0, 0,};
		
		public int getUpGold() 
		{
			return 5000;
		}
		
		public int getBuyTick() 
		{
			return needCarTick;
		}
		
		public float[] getValueByLv(int lv)
		{
			// Each level adds 1 to the first stat; the other five rise in steps of 0.5 or 0.1
			// every fifth level. Their offsets 0, 4, 3, 2, 1 differ mod 5, so each level-up raises
			// exactly one of them. Example, lv 7 over the base: +7, +0.5, +1.0, +0.2, +0.1, +0.1.
			float[] sRet = 
				{
					initValue[0] + lv, initValue[1] + ((lv + 0) / 5) * 0.5f, initValue[2] + ((lv + 4) / 5) * 0.5f, 
					initValue[3] + ((lv + 3) / 5) * 0.1f, initValue[4] + ((lv + 2) / 5) * 0.1f, initValue[5] + ((lv + 1) / 5) * 0.1f,
					};
			
			return sRet;
		}
		
		public boolean isMaxLv()
		{
			return lv >= maxLv;
		}
	}
	
	private Map<Integer, CarPlayerInfo> mCarPlayers = new HashMap<Integer, CarPlayerInfo>();
	
	private int miVipLevel = 0;
	
	private int miCostMoneny = 0;
	
	protected int[] miNormalItemNums = new int[3];
	
	private long mlGoldNum = 0;
	
	private int miCarTickNum = 0;
	public static final class TrackInfo
	{
		public int Id;
		public String Map;

		public String Sky;

		public String UiMapSmall;
		
		public String MapSmall;
		
		public String UiMapBig;
		public String Title;
		public int Gain[] = new int[3];
		public boolean IsGoldRace = false;
		public String Content;
		ArrayList<Part> vPart = new ArrayList<Part>();
		public TreeInfo Tree;
		public int CarAIRocket;
		public int AiCarMaxSpeed = 200;
		public float AiCarAccSpeed = 7.5f;
		
		public int minCostTime;
		public int maxGainGold;
		
		public long mlLastPlayTime = 0;
		/**
		 * 1000 * 60 * 300 ms = 18,000,000 ms, i.e. five hours.
		 */
		public long mlFreeTime = 1000 * 60 * 300;
		public int goldRaceEachGoldValue = 200;
		public int GoldRaceTickPirce = 2;
	}

	public int miTrackMax;
	public int miTrackTotalMaxId = 0;

	public int miNewGuideIndex = 1;

	public int miCurrentChosedCarId = 1;
	
	public int miCurrentChosedCarPlayerId;

	public int miNowChosedTrackId = 0;

	public boolean mbIsTryCar = false;
	
	public int miTryCarId = 0;

	public Byte mbCurrentGameType = GAME_TYPE_CLASSIC;

	private static class buyItemInfo
	{
		public String itemName;
		public int buyNum;
		public int onePrice;
		public int totalPrice;
		public TextView num; 
		public TextView price;
		public int type;
	}

	public final int[] maTaskIndexs = {0, 0, 0,};

	public int getFixCarNeedGoldIndex(int wearDegree)
	{
		int iNeedGoldIndex = 0;
		// Wear buckets: up to 100 -> 0, 101..200 -> 1, above 200 -> 2. Negative wear falls in
		// bucket 0.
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

	public int getBestNumIndex(int[] aNums, int maxNum, int value)
	{
		int iIndex = 0;
		// Returns the first index whose entry is >= value, capped at maxNum-1. Example:
		// {100,200,300}, maxNum 3: value 150 -> 1, value 999 -> 2. A shorter array or maxNum <= 0
		// gives 0.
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

	private upCarPlayerInfo mUpCarPlayerInfo = null;
	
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
		mUpCarPlayerInfo.btRenYong.setVisibility(View.INVISIBLE);
		if(info.haveBuy)
		{
			mUpCarPlayerInfo.flag.setImageResource(R.drawable.jinbi_task);
			mUpCarPlayerInfo.value.setText(info.getUpGold() + "");
			mUpCarPlayerInfo.btRight.setBackgroundResource(R.drawable.btn_xuanlian_1);
			// The hire button shows only for an owned driver that is not the current one.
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

		float oldValue[] = info.getValueByLv(info.lv);
		float nextValue[] = info.getValueByLv(info.lv + 1);
		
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
	
	private void refreshByItemGold(buyItemInfo info) 
	{
		
		info.num.setText(info.buyNum + "");
		
		info.price.setText(addComma((info.buyNum * info.onePrice) + ""));
	}
	
	private cztqInfo mCztqInfo = null;
	
	private void refreshCZTQtitle()
	{
		if(mCztqInfo == null)
		{
			return;
		}
		
		// Greys the first miVipLevel entries, so the title and costRmb arrays must be at least
		// that long.
		for(int i = 0; i < miVipLevel; i ++)
		{
			mCztqInfo.title[i].setTextColor(Color.parseColor("#A1A1A1"));
			mCztqInfo.costRmb[i].setTextColor(Color.parseColor("#A1A1A1"));
		}
	}
	
	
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
		
		// The index wraps modulo 5 for the text and the arrow position. iChosedLv keeps the
		// unwrapped value.
		int i = index % 5;
		lp.leftMargin = dip2px(new int[]{40, 90, 150, 220, 300, }[i]);
		mCztqInfo.jianTou.setLayoutParams(lp);
		
		mCztqInfo.iChosedLv = index;
	}
	
	public static int dip2px(float dipValue)  
    {  
        float scale = sCurrentActivity.getResources().getDisplayMetrics().density;  
        // The + 0.5 rounds to the nearest pixel. Example: density 2.75, 40dp -> 110.5 -> 110.
        // Needs sCurrentActivity set first.
        return (int) (dipValue * scale + 0.5f);  
    }  
  
    public static int px2dip(float pxValue)  
    {  
        float scale = sCurrentActivity.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }
    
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
	
	public CarPlayerInfo getCarPlayerById(int id) 
	{
		CarPlayerInfo sRet = null;
		if(mCarPlayers.containsKey(id)) 
		{
			sRet = mCarPlayers.get(id);
		}
		return sRet;
	}
	
	public void addNewGuideStep() 
	{
		miNewGuideIndex ++;
		
		SharedPreferences.Editor editor = getEditor();
		editor.putInt("miNewGuideIndex", miNewGuideIndex);
		editor.commit();
	}
	
	public boolean buyCarPlayer(int carPlayerId) 
	{
		boolean bRet = false;
		CarPlayerInfo info = getCarPlayerById(carPlayerId);
		if(info != null) 
		{
			if(miCarTickNum >= info.getBuyTick()) 
			{
				playButtonSound(SoundBuyOk);
				// Tickets and ownership are changed in memory, saved, and then the UI is told to
				// refresh through the refreshUi broadcast.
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
				// Not enough tickets opens dialog 10 instead of buying.
				showDlgWithTagAndInfo(10, info.id);
			}
		}
		return bRet;
	}
	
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
	
	public void refreshTyData() 
	{
		// Counts consecutive plays of the frontier track only. A play on a different track
		// restarts the count at 1, and other tracks leave it alone.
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
	
	protected int miCurrentTrackFailedTimes;
	
	protected int miLastPlayTrackId;
	
	public boolean checkTyCar() 
	{
		boolean bRet = false;
		
		if(miNowChosedTrackId == this.miLastPlayTrackId) 
		{
			// A trial car is offered from the second consecutive play of the frontier track, and
			// only on tracks below 8. This also switches the session into trial mode.
			if(miCurrentTrackFailedTimes >= 2) 
			{
				if(miNowChosedTrackId < 8)
				{
					bRet = true;
					
					mbIsTryCar = true;
					miTryCarId = getTyCarId();
				}
			}
		}
		
		return bRet;
	}
	
	public void cleanTyCar() 
	{
		// Clears only the counter. miLastPlayTrackId stays, so the next play of the same track
		// counts from 1 again.
		miCurrentTrackFailedTimes = 0;
		
		SharedPreferences.Editor editor = getEditor();
		editor.putInt("miCurrentTrackFailedTimes", miCurrentTrackFailedTimes);
		editor.commit();
	}
	
	// Picks a trial car a few steps above the first car that matches the AI's top speed.
	public int getTyCarId() 
	{
		int iRet = 3;
		TrackInfo trackInfo = this.getCurrenGameTrackInfo();
		if(trackInfo != null)
		{
			int aiMaxSpeed = trackInfo.AiCarMaxSpeed;
			
			int i = 0;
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
			
			i ++;
			
			// Worked example: if maxSpeeds has 10 entries and index 3 is the first at or above the
			// AI speed, i becomes 4 and the result is 6. If no entry reaches the AI speed, the
			// result is the array length.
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
	
	
	public boolean upCarPlayerLv(int carPlayerId)
	{
		playButtonSound(SoundUp);
		boolean bRet = false;
		CarPlayerInfo info = getCarPlayerById(carPlayerId);
		if(info != null)
		{
			// Checks run in order: gold first, then max level. An unowned driver passes both and
			// nothing happens.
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
			int index = getFixCarNeedGoldIndex(car.wearDegree);
			// Price is the base cost for the wear bucket, times the VIP multiplier, times one
			// minus the driver buff, then truncated. Example: 1000 * 0.9 * (1 - 0.1) = 810.
			int iNeedGold = (int)(Const.FIX_CAR_USE_GOLDS[index % 3] * Const.VIP_FIX_CAR_PRICE_DEC[miVipLevel % 6] * (1 - getCurrenCarPlayerBuff(CAR_PLAYER_FIX_CAR_DEC)));
			
			if(mlGoldNum >= iNeedGold) 
			{
				mlGoldNum -= iNeedGold;
				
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
				}
		}		
		return bRet;
	}

	public void onCompleteTask(Const.sTask sInfo) 
	{
		playButtonSound(SoundGain);
		if(sInfo.iNowJinDu >= sInfo.iJinDuTotal) 
		{
			onGameGoldAdd(sInfo.iGainGold);
			
			SharedPreferences.Editor editor = getEditor();
			// Put after onGameGoldAdd, so any change that call makes to mlGoldNum is saved in the
			// same commit.
			editor.putLong("mlGoldNum", mlGoldNum);
			
			// Item types other than 1..3 award no item.
			switch(sInfo.iGainItemType)
			{
			case 1:
				miNormalItemNums[0] += sInfo.iGainItemNum;
				editor.putInt("ITEM_ADD_SPEED_NUM", miNormalItemNums[0]);
				break;
			case 2:
				miNormalItemNums[1] += sInfo.iGainItemNum;
				editor.putInt("ITEM_ROCKER_NUM", miNormalItemNums[1]);
				break;
			case 3:
				miNormalItemNums[2] += sInfo.iGainItemNum;
				editor.putInt("ITEM_PROTECT_NUM", miNormalItemNums[2]);
				break;
			}
			
			if(sInfo.iType == 1) 
			{
				maTaskIndexs[0] = (maTaskIndexs[0] + 1) % Const.NORMAL_TASK.length;
				editor.putInt("maTaskIndexs[0]", maTaskIndexs[0]);
				editor.putInt("maTaskJinDu[0]", 0);
			}
			else if(sInfo.iType == 3) 
			{
				maTaskIndexs[2] = (maTaskIndexs[2] + 1) % Const.GOOD_TASK.length;
				editor.putInt("maTaskIndexs[2]", maTaskIndexs[2]);
				editor.putInt("maTaskJinDu[2]", 0);
			}
			else 
			{
				// VIP tasks do not wrap to 0. Past the end the index drops to length-2 and that
				// task's progress is cleared, so the last two tasks then alternate. Example,
				// length 6: 5 -> 6 -> 4, then 4 -> 5.
				maTaskIndexs[1] = maTaskIndexs[1] + 1;
				if(maTaskIndexs[1] >= Const.VIP_TASK.length)
				{
					maTaskIndexs[1] = Const.VIP_TASK.length - 2;
					
					Const.VIP_TASK[Const.VIP_TASK.length - 2].iNowJinDu = 0;
				}
				calcVipLv();
				editor.putInt("maTaskIndexs[1]", maTaskIndexs[1]);
				editor.putInt("maTaskJinDu[1]", 0);
			}
			editor.commit();
		}
	}
	
	public boolean checkCurrentCarIsOver() 
	{
		// Also reports the car as over when there is no current car. Wear of 500 or more counts as
		// scrapped.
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

	public boolean buyCar(int carId) 
	{
		boolean bRet = false;

		CarInfo car = getCarInfoById(carId);
		if(car != null) 
		{
			// Same price formula as canBuyTheCar; keep both in step. Buying also resets wear to 0.
			int costGold = (int)(car.buyGold * Const.VIP_BUY_CAR_PRICE_DEC[miVipLevel % 6] );
			if(mlGoldNum >= costGold) 
			{
				playButtonSound(SoundBuyOk);
				car.haveBuy = true;
				mlGoldNum -= costGold;
				
				car.wearDegree = 0;
				
				// The guide advances from step 1 on a car purchase.
				if(getInstance().miNewGuideIndex == 1) 
				{
					getInstance().miNewGuideIndex ++;
				}
				
				SharedPreferences.Editor editor = getEditor();
				editor.putLong("mlGoldNum", mlGoldNum);
				editor.putBoolean("haveBuy_car" + car.id, true);
				editor.putInt("wearDegree_car" + car.id, car.wearDegree);
				if(getInstance().miNewGuideIndex == 1) 
				{
					editor.putInt("miNewGuideIndex", miNewGuideIndex);
				}
				editor.commit();
				bRet = true;
			}
		}

		return bRet;
	}
	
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
	
	public boolean haveNextGuan()
	{
		boolean bRet = false;
		
		if(miNowChosedTrackId < miTrackTotalMaxId)
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	public boolean canNextGuan() 
	{
		boolean bRet = false;
		int iId = getNextGuanId();
		TrackInfo trackInfo = this.getTrackById(iId);
		if(trackInfo != null)
		{
			if(trackInfo.IsGoldRace)
			{
				// A gold race is entered at once only when its free time is used up. Otherwise
				// dialog 13 is shown.
				if(getGoldRaceFreeTime(iId) <= 0)
				{
					enterGoldRace(trackInfo.Id);
					bRet = true;
				}
				else
				{
					getInstance().showDlgWithTagAndInfo(13, trackInfo.Id);
				}
			}
			else
			{
				bRet = true;
			}
		}
		return bRet;
	}
	
	public int getNextGuanId() 
	{
		int iRet = 1;
		// With no next track this returns 1. Otherwise it also sets mbCurrentGameType to match the
		// next track.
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

	private void calcVipLv() {
		int iVipTemp = 0;
		
		// Counts thresholds in order and stops at the first one not met, so VIP_COST_MONENY must
		// be ascending. Actions 108-112 fire for every level reached, on every call. Levels above
		// 5 fire none.
		for(int i = 0; i < Const.VIP_COST_MONENY.length; i ++) {
			if(miCostMoneny >= Const.VIP_COST_MONENY[i]) 
			{
				iVipTemp ++;
				if(1 == iVipTemp) 
				{
					onTaskAction(108);
				}
				else if(2 == iVipTemp) 
				{
					onTaskAction(109);
				}
				else if(3 == iVipTemp) 
				{
					onTaskAction(110);
				}
				else if(4 == iVipTemp) 
				{
					onTaskAction(111);
				}
				else if(5 == iVipTemp)
				{
					onTaskAction(112);
				}
			}
			else
			{
				break;
			}
		}
		miVipLevel = iVipTemp;
	}

	public boolean getIsFirstBuy() 
	{
		boolean bRet = false;

		return bRet;
	}
}
