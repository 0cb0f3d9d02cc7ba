/*
 * Simulates and draws one car moving along a Track's centre path, and keeps a static registry of
 * every Car (player, AI and rockers flagged by mbIsDaoDan) keyed by a sequential id. tick()
 * updates speed, walks the path segments, clamps the lateral offset to the road, steers the
 * heading and handles laps, collisions, item pickup, drift trails and the gold-mode magnet.
 * synIn() copies the simulated fields into the m-Tmp snapshot, and synOut() copies that snapshot
 * into the public fields that drawSelf(), getCurentSpeed() and checkOtherCarHir() read. setTrack()
 * must run before setPosition() or tick(), and the static setBombRes/setProtectCover/setAddSpeed
 * must run before their effects are shown.
 */
package com.bn.gogogo;

import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class Car
{
	/**
	 * drawSelf advances the bomb texture once its per-draw counter exceeds this value, so each
	 * texture stays for about six draws.
	 */
	protected static final int BOMB_EVERY_FRAM_SHOW_TIME = 5;
	protected static final int PROTECTCOVER_TOTAL_SHOW_TIME = 300;
	protected static final int PROTECTCOVER_EVERY_FRAM_SHOW_TIME = 15;
	protected static final int ADDSPEED_EVERY_FRAM_SHOW_TIME = 1;
	/**
	 * Boost length in draw calls. It is reloaded from DataManager each time a boost ends, so the
	 * new value applies to the next boost of every car.
	 */
	public static int ADDSPEED_TOTAL_SHOW_TIME = 200;
  static float CarScale = 0.8f;
  /**
   * With CarScale 0.8 this is 32 units; CarHeight is 80. tick uses both for the wall check, and
   * checkOtherCarHir uses the width as its contact distance.
   */
  static float CarWidth = 40.0f * CarScale;
  static float CarHeight = 100.0f * CarScale;  
  /**
   * Converts internal speed to displayed speed. For example, mMaxV 12.0 shows as (int)(12 ×
   * 17.647058) = 211.
   */
  static float SpeedArg = 17.647058f;
  
  /**
   * The public fields are render copies written only by synOut. The m-prefixed fields are the live
   * simulation state.
   */
  public int position;
  public float x, y, z;
  public float angle;
  public float angleSensor;
  public float angleCamera;
  
  int miNowBombShowIndex = 0;
  boolean mbShowBomb = false;
  static int[] sBombResId;
  int miBombShowTime = 0;
  
  int miNowProtectCoverShowIndex = 0;
  boolean mbShowProtectCover = false;
  static int[] saProtectCoverResId;
  int miProtectShowTime = 0;
  int miProtectShowTotalTime = 0;
  
  int miNowAddSpeedShowIndex = 0;
  boolean mbShowAddSpeed = false;
  static int[] saAddSpeedResId;
  int miAddSpeedShowTime = 0;
  int miAddSpeedShowTotalTime = 0;
  
  static DrawObj sBomb = null;
  static DrawModel sProtectCover = null;
  static DrawModel sAddSpeed = null;
  
  protected int miCarId;
  
  DrawModel mCar;
  GameView mGame;
  
  float mX, mY, mZ;
  float mV, mAcc;
  /**
   * Heading, sensor yaw and camera yaw in degrees. mAngleStep is the largest turn per tick for
   * heading and camera.
   */
  float mAngle, mAngleSensor, mAngleCamera, mAngleStep;
  float mMaxV;
  Track.Dash mDash;
  Shadow mShadow;
  Track mTrack;
  int mPos;
  /**
   * Compared against DashStartTime in tick. Above 20 the car counts as drifting and lays a dash
   * trail.
   */
  int mDashTime;
  static final int DashStartTime = 20;
  /**
   * Signed sideways distance from the path centre along the perpendicular (front.z, -front.x).
   * Positive and negative values are opposite sides of the road.
   */
  float mLeftOff;
  /**
   * 0 means free steering with wall clamping. Any other value slides mLeftOff toward mAlignOff by
   * mAlignV per tick.
   */
  int mAlignMode;
  float mAlignOff, mAlignV;
  
  protected boolean mbIsAi = true;
  protected boolean mbIsDaoDan = false;
  
  /**
   * Next id to hand out. It starts at 1 and clearAllCarAi resets it. Ids are the registry keys.
   */
  protected static int sCarNowId = 1;
  protected static CopyOnWriteMap<Integer, Car> sCarAiContainer = new CopyOnWriteMap<Integer, Car>();

  int mTmpPos;
  /**
   * Snapshot filled by synIn and read by synOut.
   */
  float mTmpX, mTmpY, mTmpZ, mTmpAngle, mTmpAngleCamera, mTmpAngleSensor;
  
  private final int nstepconst = 3;
  private int nstep = 3;
  private int nAccAngle = 0;
  private int nDirection = 1;
  private boolean bIsRefresh = false;
  private boolean bReturn = false;
  
  static int ShadowTexID;
  
  protected static int siDaoDanResId = 0;
  
  protected boolean mbHitWall = false;
  protected int miHitWallTotalFrame;
  
  /**
   * Registers the car in the shared registry immediately, so it is ticked and drawn before
   * setTrack is called. The Shadow is built here, so setShadowTex must run before any Car is
   * constructed.
   */
  public Car(GameView game, String model, int texID)
  {
    mGame = game;
    
    mCar = DataManager.createModel(model);
    mCar.setTexture(texID);
    
    miCarId = sCarNowId;
    sCarNowId++;
    
    mAlignMode = 0;
    mAlignOff = 0;
    mAlignV = 2.0f;
    mLeftOff = 0;
    
    pushCarAi(this);
    
    mShadow = new Shadow();
  }

  protected int miCurrentCircle = 1;
  /**
   * Returns displayed speed, boost included. While the car is against a wall, only the part of its
   * velocity along the current segment's front direction counts. It uses the render copies angle
   * and position.
   */
  public int getCurentSpeed()
  {
	  float sRet = mV ;
	  if(mbHitWall)
	  {
		 float xx = (float)(Math.sin(Math.toRadians(angle)) * mV);
		 float zz = (float)(Math.cos(Math.toRadians(angle)) * mV);
		 sRet = Math.abs(mTrack.mFront[position * 2] * xx + mTrack.mFront[position * 2 + 1] * zz);
	  }
	  return (int)(SpeedArg * sRet * mfAddSpeed);
  }
  public int getCurrentCircle()
  {
	  return miCurrentCircle;
  }
  /**
   * Starts at 8 and subtracts one for each AI non-rocker car this car is ahead of: a higher lap,
   * or the same lap with a greater mPos. For example, being ahead of all of seven AI cars gives 8
   * − 7 = 1. The car never counts itself, because equal laps with equal mPos subtract nothing.
   */
  public int getCurrentRank()
  {
	  int iRet = 8;
	  Iterator<Map.Entry<Integer, Car>> iter = sCarAiContainer.entrySet().iterator();
		while (iter.hasNext()) 
		{
			Map.Entry<Integer, Car> entry = iter.next();
			Integer key = entry.getKey();
			Car val = entry.getValue();
			if(!val.mbIsAi || val.mbIsDaoDan)
			{
				continue;
			}
			if(getCurrentCircle() > val.getCurrentCircle())
			{
				iRet--;
			}
			else if(getCurrentCircle() == val.getCurrentCircle())
			{
				if(mPos > val.mPos)
				{
					iRet--;
				}
			}
		}
	  return iRet;
  }
  
  public int getMaxSpeed()
  {
    return (int)(mMaxV * SpeedArg * mfAddSpeed);
  }
  /**
   * Takes a displayed speed. For example, 200 becomes 200 / 17.647058 ≈ 11.33 internal units. The
   * player car is also multiplied by its upgrade factor.
   */
  public void setCarMaxSpeed(float maxSpeed)
  {
    mMaxV = maxSpeed / SpeedArg;
    if(!mbIsAi)
    {
    	mMaxV *= DataManager.getInstance().getCurrentCarPlayerAddSpeed();
    }
  }
  
  
  
  /**
   * Sets the per-tick gain so that mV rises by the internal equivalent of displayed 100 in 15.3 ×
   * timeS ticks. For example, timeS = 5 gives 5.667 / 5 / 15.3 ≈ 0.074.
   */
  public void setCarAcc(float timeS)
  {
    float temp = 100.0f/SpeedArg;
    temp = temp / timeS;
    temp = temp / 15.3f;
    mAcc = temp;
  }
  
 
  /**
   * mPath holds interleaved x,z pairs, so point i is at 2i and 2i+1, and mAngle[i] is that point's
   * heading. Speed, acceleration, steering step and top speed all go back to their defaults here.
   */
  public void setTrack(Track track)
  {
    mTrack = track;
    mPos = 0;
    mTmpPos = 0;
    
    mTmpX = mX = track.mPath[mPos * 2];
    mTmpZ = mZ = track.mPath[mPos * 2 + 1];
    mY = 0;
    mTmpY = 0;
    
    mTmpAngle = mAngle = track.mAngle[mPos];
    mTmpAngleCamera = mAngleCamera = mAngle;
    
    mV = 0;
    mAcc = 0.2f;
    
    mAngleSensor = 0;
    mAngleStep = 2;
    
    mMaxV = 12.0f;
    
    Log.d("", ("go:x = " + mX + " z = " + mZ + " pos = " + mAngle));
  }
  
  protected float mfAddSpeed = 1.0f;
  
  /**
   * Places the car on point pos, shifted sideways by the current mLeftOff with the same
   * perpendicular that tick uses. The snapshot fields are set too, so the next synOut does not
   * draw the old spot.
   */
  public void setPosition(int pos)
  {
    int index = pos * 2;
    
    mPos = pos;
    mTmpPos = pos;
    mTmpX = mX = mTrack.mPath[index] + mTrack.mFront[index + 1] * mLeftOff;
    mTmpZ = mZ = mTrack.mPath[index+1] - mTrack.mFront[index] * mLeftOff;
    mTmpAngle = mAngle = mTrack.mAngle[pos];
    mTmpAngleCamera = mAngleCamera = mAngle;
  }

  
  protected int miEndGoRandomPos = 30;
  protected boolean mbHaveFinishRace = false;
  /**
   * The rocker starts from the render position and inherits the current speed and segment heading.
   * The launcher id is passed so the rocker can skip hitting its own car.
   */
  public void launchRocker()
  {
	  if(DataManager.getInstance().miMyCarId == miCarId)
	  {
		  DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_USE_ROCKER);
	  }
	  Rocker.newRocker(x, z, mTrack, mGame, siDaoDanResId, mV, mPos, mTrack.mAngle[mPos], miCarId);
  }
  public static void setDaoDanResId(int daoDanResId)
  {
	  siDaoDanResId = daoDanResId;
  }
  /**
   * Keeps a reference to aResId itself. Texture index 2 is used, so the array needs at least three
   * entries.
   */
  public static void setAddSpeed(int[] aResId)
  {
	 sAddSpeed = new DrawModel("jia_su_xiantiao.obj", DataManager.getInstance().getRes());
	 saAddSpeedResId = new int[aResId.length];
	 saAddSpeedResId = aResId;
	 sAddSpeed.setTexture(saAddSpeedResId[2]);
  }
  public static void setProtectCover(int[] aResId)
  {
	 // Uses index 0, so aResId must be non-empty. showProtectCover returns early until this has
	 // been called.
	 sProtectCover = new DrawModel("bhz.obj", DataManager.getInstance().getRes());
	 saProtectCoverResId = new int[aResId.length];
	 saProtectCoverResId = aResId;
	 sProtectCover.setTexture(saProtectCoverResId[0]);
  }
  public static void setBombRes(int[] aResId)
  {
	 // showBombLinght has no null check, and drawSelf uses sBomb, so this must run before any car
	 // is hit.
	 sBomb = new DrawObj();
	 DataManager.getInstance().createRoadPicWithWithAndHeight(sBomb, 10.0f, 10.0f);
	 sBombResId = new int[aResId.length];
	 sBombResId = aResId;
	 sBomb.setTexture(sBombResId[0]);
  }
  /**
   * Restarts the cover's animation and its 300-draw lifetime. Because the timers live in drawSelf,
   * the cover lasts for draw calls, not ticks.
   */
  public void showProtectCover()
  {
	 if(sProtectCover == null || saProtectCoverResId.length <= 0)
	 {
		 return;
	 }
	 miProtectShowTotalTime = 0;
	 miNowProtectCoverShowIndex = 0;
	 miProtectShowTime = 0;
	 mbShowProtectCover = true;
	 DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_COVER);
  }
  /**
   * A factor of 1.3 scales both movement in tick and the speed getters. drawSelf puts it back to
   * 1.0 after ADDSPEED_TOTAL_SHOW_TIME draws.
   */
  public void showAddSpeed()
  {
	 if(sAddSpeed == null || saAddSpeedResId.length <= 0)
	 {
		 return;
	 }
	 miAddSpeedShowTotalTime = 0;
	 miNowAddSpeedShowIndex = 0;
	 miAddSpeedShowTime = 0;
	 mbShowAddSpeed = true;
	 mfAddSpeed = 1.3f;
	 
	 if(!mbIsAi)
	 {
		 mGame.mAddSpeed.setShow(true);
	 }
	 DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_ADD_SPEED);
  }
  
  /**
   * Called first in every tick as a hook; this class does nothing in it.
   */
  public void update()
  {
  }
  
  public void tick()
  {
    // Read before update(), so the drift section can tell when mDashTime crosses DashStartTime
    // during this tick.
    int lastDash = mDashTime;
    
    update();
    
    float cx = mX;
    float cz = mZ;
    float ca = mAngle;
    
    float carMaxSpeed = mMaxV;
    // mbHitWall still holds last tick's result here, because it is cleared further down. A car
    // against a wall therefore slows down instead of speeding up.
    if(mbHitWall)
    {
      mV -= mAcc;
    }
    else
    {
      mV += mAcc;
    }
    
    if(mV > carMaxSpeed)
    {
      mV = carMaxSpeed;
    }
    // The 0.5 floor keeps the car moving. A finished race overrides it with 0.
    if(mV < 0.5f)
    {
    	mV = 0.5f;
    }
    if(mbHaveFinishRace)
    {
    	mV = 0;
    }
    
    // Heading 0 points along +z and 90 along +x. For example, ca = 90 gives vx = mV × boost and vz
    // = 0.
    float vx = (float)java.lang.Math.sin(java.lang.Math.toRadians(ca)) * mV * mfAddSpeed;
    float vz = (float)java.lang.Math.cos(java.lang.Math.toRadians(ca)) * mV * mfAddSpeed;
    
    float px = cx + vx;
    float pz = cz + vz;
    
    int pos = mPos;
    int pos1 = pos;
    float dx, dz;

    // advance along the path while the new point lies beyond the next segment boundary
    while (true)
    {
      // Point pos1 lies past the boundary when the displacement's dot product with (-left.z,
      // left.x) is positive. The index then advances, wrapping with mCount, until the new point is
      // on or before the next boundary.
      pos1 = (pos1 + 1) % mTrack.mCount;
      int index = pos1 * 2;
      
      dx = px - mTrack.mPath[index];
      dz = pz - mTrack.mPath[index + 1];
      if ((-mTrack.mLeft[index + 1] * dx + mTrack.mLeft[index] * dz) <= 0.0f) 
      {
        break;
      }
      pos = pos1;
    }

    int index = pos * 2;
    dx = px - mTrack.mPath[index];
    dz = pz - mTrack.mPath[index + 1];
    
    float lLeftOff, lFrontOff;
    lFrontOff = mTrack.mFront[index] * dx + mTrack.mFront[index + 1] * dz;
    
    // Clamping to 0 stops the rebuilt point from landing behind the segment start.
    if(lFrontOff < 0)
    {
      lFrontOff = 0;
    }

    // Effective width grows with yaw: 32 at 0°, 80 at 90°. For example, 30° gives 32 + 48 × 0.5 =
    // 56, so each side has (roadWidth − 56) / 2 of free space.
    float lCheckWidth = CarWidth + (CarHeight - CarWidth) * 
                        (float)java.lang.Math.sin(java.lang.Math.toRadians(java.lang.Math.abs(mAngleSensor)));
    
    float sideWidth = (mTrack.mRoadWidth - lCheckWidth) / 2;

    float ta, ca2;

    // Cleared here and set only by this tick's clamping. The next tick's acceleration reads it.
    mbHitWall = false;
    
    if (mAlignMode == 0) 
    {
    	
      // Signed distance from the centre line along the same perpendicular that setPosition uses.
      // When it is over the limit, the point is rebuilt from the clamped offset and lFrontOff.
      lLeftOff = mTrack.mFront[index + 1] * dx + -mTrack.mFront[index] * dz;
      
      if (Math.abs(lLeftOff) > sideWidth)
      {
        if (lLeftOff > 0) 
        {
          lLeftOff = sideWidth;
        } 
        else
        {
          lLeftOff = -sideWidth;
        }
        
        px = mTrack.mFront[index] * lFrontOff + mTrack.mFront[index + 1]
            * lLeftOff + mTrack.mPath[index];
        pz = mTrack.mFront[index + 1] * lFrontOff + -mTrack.mFront[index]
            * lLeftOff + mTrack.mPath[index + 1];

        mbHitWall = true;
      }

      // Uses the segment from before this move, not the one just reached.
      ta = mTrack.mAngle[mPos];

      float maxAngle = 60;
      // Limits the heading to within 60° of the track heading, then turns toward that limit by at
      // most mAngleStep. Inside the limit, ca2 equals ca and nothing changes.
      ca2 = checkAngle(ca, ta, maxAngle);

      if (ca != ca2) 
      {
        ca = fixAngle(fadeToAngle(ca, ca2, mAngleStep));
      }
    } 
    else 
    {
      // Align mode ignores the projected sideways position and rebuilds the point from the stored
      // offset moved toward mAlignOff. For example, an offset of 10 with target 0 and mAlignV 2
      // becomes 8.
      lLeftOff = mLeftOff;
      if (lLeftOff > mAlignOff) 
      {
        lLeftOff = Math.max(lLeftOff - mAlignV, mAlignOff);
      } 
      else if (lLeftOff < mAlignOff) 
      {
        lLeftOff = Math.min(lLeftOff + mAlignV, mAlignOff);
      }

      if (Math.abs(lLeftOff) >= sideWidth) 
      {
        if (lLeftOff > 0) 
        {
          lLeftOff = sideWidth;
        } 
        else 
        {
          lLeftOff = -sideWidth;
        }

        mbHitWall = true;
      }

      px = mTrack.mFront[index] * lFrontOff + mTrack.mFront[index + 1]
          * lLeftOff + mTrack.mPath[index];
      pz = mTrack.mFront[index + 1] * lFrontOff + -mTrack.mFront[index]
          * lLeftOff + mTrack.mPath[index + 1];

      ta = mTrack.mAngle[mPos];
      ca = fadeToAngle(ca, ta, mAngleStep);
      ca = fixAngle(ca);
    }
    if(!mbIsAi)
    {
    	int posCircle = 40;
    	if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)
		{
    		posCircle = 120;
		}
    	// The guide refresh fires only on the first lap, after point 40, or point 120 in gold
    	// mode.
    	if(miCurrentCircle == 1 && !DataManager.getInstance().mbShowGameNewGuide && mPos >= posCircle)
    	{
    		DataManager.getInstance().refreshGameNewGuide();
    	}
    	
    	// An active cover hides the wall hit completely. Damage is added on the first frame of
    	// contact and again each time the counter reaches 400 and resets to 1, so once every 399
    	// ticks of steady contact. The hit counter rises on every contact tick.
    	if(mbHitWall && !mbShowProtectCover)
    	{
    		DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_HIT_WALL);
    		mGame.showFlagWithIndex(2);
    		miHitWallTotalFrame++;
			if(miHitWallTotalFrame == 1)
			{
				DataManager.getInstance().currentCarMoSunDuAddOne();
			}
			else if(miHitWallTotalFrame >= 400)
			{
				miHitWallTotalFrame = 1;
				DataManager.getInstance().currentCarMoSunDuAddOne();
			}
    		DataManager.getInstance().miThisMathHitWallTimes++;
    	}
    	else
    	{
    		miHitWallTotalFrame = 0;
    	}
    }
    
    // The camera trails the heading by at most mAngleStep per tick. The result is not normalised
    // here.
    mAngleCamera = fadeToAngle(mAngleCamera, ca, mAngleStep);

    mLeftOff = lLeftOff;
    mX = px;
    mZ = pz;
    mAngle = ca;
    
    // A smaller new index than the old one means the walk wrapped past point 0, which completes a
    // lap.
    if(pos < mPos)
    {
    	miCurrentCircle += 1;
    	if(2 == miCurrentCircle && !mbIsAi)
    	{
    		DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_LAST_CIRLE);
    	}
    	else if(3 == miCurrentCircle)
    	{
      	  if(!mbIsAi)
      	  {
      		mTrack.mbShowZbsTitle = false;
      		// Zeroing mPos before getCurrentRank means only AI cars on a lower lap count as
      		// behind. mPos is overwritten with pos right after this block.
      		mPos = 0;
      		int iRank = getCurrentRank();
    	    Message msg = new Message();
    	    msg.what = MainActivity.MSG_SHOW_END_DLG;
    	    msg.arg1 = iRank;
    	    // The end dialog is shown through the activity handler and receives the rank as arg1.
    	    mGame.app.myHandler.sendMessage(msg);
    	    DataManager.getInstance().mlThisMathCostTime = DataManager.getInstance().getCostTime();

    	    if(1 == iRank)
    	    {
    	    	DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_WIN);
    	    }
    	    else
    	    {
    	    	DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_LOSE);
    	    }
    	    mbHaveFinishRace = true;
    	    
    	    DataManager.getInstance().mbThisMathIsRunOver = true;
    	    DataManager.getInstance().miThisMathRank = iRank;
    	    DataManager.getInstance().setGameStartState(false);
    	    mV = 0;
    	    Log.d("jiang", "show end dlg");
      	  }
      	  else
      	  {
      		  // Picks a stop point from 0 to 9 on the third lap. The AI check below halts the car
      		  // when mPos equals it.
      		  miEndGoRandomPos = (int)((Math.random() * 10) % 10);
      	  }
    	}
    }
    mPos = pos;
    
    if(mbIsAi && 3 == miCurrentCircle && miEndGoRandomPos == mPos)
    {
    	mbHaveFinishRace = true;
    	mV = 0;
    }
    
    checkOtherCarHir();
    
    if(!mbIsAi)
    {
    	int bRet = -1;
    	// Checks the current segment and the next three, wrapping, and uses only the first one
    	// that has collision entries.
    	int[] iaIndex = {mPos, (mPos + 1) % mTrack.mCount, (mPos + 2) % mTrack.mCount, (mPos + 3) % mTrack.mCount};
    	for(int i = 0;i < iaIndex.length;i++)
    	{
    		if(mTrack.mItemCollision.containsKey(iaIndex[i]))
    		{
    			bRet = iaIndex[i];
    			break;
    		}
    	}
    	if(bRet != -1)
    	{
    		for(int i = 0;i < mTrack.mItemCollision.get(bRet).size();i++)
        	{
        		Track.ItemIndex itemIndex = mTrack.mItemCollision.get(bRet).get(i);
        		// Stops at the first item that is already flying to the car. Otherwise it collects
        		// the first item within 35 units.
        		if(itemIndex.item.getIsRunRunToCarAction())
        		{
        			break;
        		}
        		Track.Vector2 vc = new Track.Vector2();
        		vc.x = itemIndex.item.mX;
        		vc.y = itemIndex.item.mZ;
        		float bChaoChu = (float)Math.sqrt((vc.x - mX) * (vc.x - mX) + (vc.y - mZ) * (vc.y - mZ));
        		if(bChaoChu < 35)
        		{
        			onGetItemWithType(bRet, i);
        			break;
        		}
        	}
    	}
    }
    
    // Crossing above DashStartTime counts as one drift: stats, flag, task and sound. While above,
    // a trail point is added each tick. Dropping back releases the trail, so the next drift starts
    // a new one.
    if (mDashTime > DashStartTime) 
    {
      if (lastDash <= DashStartTime)
      {
    	DataManager.getInstance().miThisMathPiaoYiTimes++;
        mGame.showFlagWithIndex(1);
        DataManager.getInstance().onTaskAction(Const.TASK_TYPE_PIAO_YI);
        DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_PIAO_YI);
      }
      if(mDash == null)
      {
        mDash = mTrack.createDash();
      }
      mDash.add(mPos, lFrontOff, lLeftOff);
    } 
    else if (lastDash > DashStartTime) 
    {
      mDash = null;
    }
    
    if(DataManager.getInstance().getIsUseCiTie() && 
       !mbIsAi && 
       DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)
    {
    	// The scan covers at most 20 segments and stops at the path end. Only the farthest slot
    	// ahead that has entries is used, with one slot per tick.
    	int iMaxIndex = mTrack.mCount - mPos;
    	int iMaxLen = 20;
    	if(iMaxIndex > iMaxLen)
    	{
    		iMaxIndex = iMaxLen;
    	}
    	// pull the gold items of the farthest collision slot ahead towards the car
    	for(int i = iMaxIndex;i > 0;i--)
    	{
    		if(!mTrack.mItemCollision.containsKey(mPos + i))
    		{
    			continue;
    		}
    		int collisionIndex = mPos + i;
    		for(int k = 0;k < mTrack.mItemCollision.get(collisionIndex).size();k++)
    		{
    			Track.ItemIndex itemIndex = mTrack.mItemCollision.get(collisionIndex).get(k);
    			if(itemIndex.item.miType == Item.ITEM_GOLD)
    			{
    				// Gold items are sent toward the point 80 units ahead of the car along the
    				// current segment's front.
    				onGoldRunToCar(collisionIndex, k, mX + 80 * mTrack.mFront[mPos * 2], mZ + 80 * mTrack.mFront[mPos * 2 + 1]);
    			}
    		}
    		break;
    	}
    	if(DataManager.getInstance().getCiTieLeftTime() <= 0)
    	{
    		DataManager.getInstance().setCiTieOutTime();
    	}
    }
    if(DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD)
    {
    	// mPath.length / 2 is the point count. Within 200 points of the end the car jumps back to
    	// point 100 and the track is flagged to add items, so gold mode never completes a lap.
    	if(mPos >= ((mTrack.mPath.length / 2) - 200))
    	{
    		setPosition(100);
    		mTrack.mbGoldRaceAddItemFlag = true;
    	}
    }
  }
  
  public void onGetItemWithType(int pos, int itemIndex)
  {
	  mTrack.onGetItemWithIndex(this, pos, itemIndex);
  }
  public void onGoldRunToCar(int pos, int itemIndex, float carFrontX, float carFrontZ)
  {
	  mTrack.onGoldRunToCar(pos, itemIndex, carFrontX, carFrontZ);
  }
  
  /**
   * Copies live state into the snapshot. synOut then publishes that snapshot to the fields
   * drawSelf uses.
   */
  public void synIn()
  {
    mTmpX = mX;
    mTmpY = mY;
    mTmpZ = mZ;
    mTmpAngle = mAngle;
    mTmpPos = mPos;
    mTmpAngleSensor = mAngleSensor;
    mTmpAngleCamera = mAngleCamera;
  }
  
  public void synOut() 
  {
    x = mTmpX;
    y = mTmpY;
    z = mTmpZ;
    angle = mTmpAngle;
    position = mTmpPos;
    angleSensor = mTmpAngleSensor;
    angleCamera = mTmpAngleCamera;
  }
  
  /**
   * Clamps a0 to within a2 degrees of a1, going the shorter way around. For example, (100, 20, 60)
   * has difference 80 > 60 and returns 80. (-170, 170, 60) has difference -340 → 20 and returns
   * -170.
   */
  public float checkAngle(float a0, float a1, float a2)
  {
    float a3 = a0 - a1;
    a3 = fixAngle(a3);

    if (java.lang.Math.abs(a3) < a2) 
    {
      return fixAngle(a0);
    } 
    else 
    {
      if (a3 > 0) 
      {
        return fixAngle(a1 + a2);
      } 
      else 
      {
        return fixAngle(a1 - a2);
      }
    }
  }
  
  /**
   * Normalises into (-180, 180]. For example, 370 → 10 and -180 → 180.
   */
  public float fixAngle(float a)
  {
    while (a <= -180) 
    {
      a += 360;
    }
    while (a > 180) 
    {
      a -= 360;
    }
    return a;
  }
  
  /**
   * Moves a0 toward a1 the shorter way by at most a2 and never overshoots. For example, (170,
   * -170, 2) has difference -340 → 20 and gives min(172, 190) = 172. The result is not normalised.
   */
  float fadeToAngle(float a0, float a1, float a2) 
  {
    float a3 = a1 - a0;
    a3 = fixAngle(a3);

    if (a3 != 0) 
    {
      if (a3 < 0) 
      {
        a0 = Math.max(a0 - a2, a0 + a3);
      } 
      else 
      {
        a0 = Math.min(a0 + a2, a0 + a3);
      }
    }
    return a0;
  }
  
  /**
   * Restarts the bomb sequence. drawSelf plays it once and stops when the index reaches the array
   * length.
   */
  public void showBombLinght()
  {
	 mbShowBomb = true;
	 miNowBombShowIndex = 0;
	 miBombShowTime = 0; 
  }
  /**
   * Puts the car back on lap 1 at point 0's heading, but at a given spot instead of a path point.
   * Speed is not changed.
   */
  public void reSetWithPos(float PozX, float PozZ)
  {
	 mbHaveFinishRace = false;
    int pos = 0;
    mPos = pos;
    mTmpPos = pos;
    mX = PozX;
    mZ = PozZ;
    miCurrentCircle = 1;
    angle = mTmpAngle = mAngle = mTrack.mAngle[pos];
    mTmpAngleCamera = mAngleCamera = mAngle;

    mAngleSensor = 0;
    mTmpAngleSensor = 0;
  }
  
  public void drawSelf(GL10 gl)
  {
    gl.glPushMatrix();
    gl.glTranslatef(x, y, z);
    gl.glRotatef(angleCamera, 0, 1, 0);

    // getType() here returns 1, so the shadow is drawn only by an override that returns 0.
    if(getType() == 0)
    {
      gl.glEnable(GL10.GL_BLEND);
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      mShadow.drawSelf(gl);
      gl.glDisable(GL10.GL_BLEND);
    }
    // Rotations combine in order: camera yaw, then sensor yaw, then a 180° flip of the model.
    gl.glRotatef(angleSensor, 0, 1, 0);
    if(mbIsAi && nAccAngle != 0)
    {
    	Log.e("ty", "ai's accangle:" + nAccAngle);
    }
    gl.glRotatef(180, 0, 1, 0);
    
    // Rockers are raised, tipped by -90° about x and doubled in size before the shared car scale.
    if(mbIsDaoDan)
    {
    	gl.glTranslatef(0, 14, 0);
    	gl.glRotatef(-90, 1, 0, 0);
    	gl.glScalef(2.0f, 2, 2);
    }
    
    gl.glScalef(CarScale, CarScale, CarScale);

    mCar.drawSelf(gl);
    
    // Every effect is wrapped in its own push/pop with blending on, so its offsets stay in car
    // space and do not affect later draws.
    if(mbShowBomb)
    {
    	if(miBombShowTime > BOMB_EVERY_FRAM_SHOW_TIME)
    	{
    		miNowBombShowIndex++;
    		sBomb.setTexture(sBombResId[miNowBombShowIndex % sBombResId.length]);
    		miBombShowTime = 0;
    	}
    	gl.glPushMatrix();
    	gl.glEnable(GL10.GL_BLEND);
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
    	gl.glTranslatef(0,20.1f,+34);
    	gl.glRotatef(90, 1, 0, 0);
    	sBomb.drawSelf(gl);
    	gl.glDisable(GL10.GL_BLEND);  
    	gl.glPopMatrix();
    	miBombShowTime++;
    	if(miNowBombShowIndex >= sBombResId.length)
    	{
    		mbShowBomb = false;
    	}
    }
    
    if(mbShowProtectCover)
    {
    	// The cover textures loop with modulo. Only the total count of 300 ends the effect.
    	if(miProtectShowTime > PROTECTCOVER_EVERY_FRAM_SHOW_TIME)
    	{
    		miNowProtectCoverShowIndex++;
    		sProtectCover.setTexture(saProtectCoverResId[miNowProtectCoverShowIndex % saProtectCoverResId.length]);
    		miProtectShowTime = 0;
    	}
    	gl.glPushMatrix();
    	gl.glEnable(GL10.GL_BLEND);
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
    	gl.glTranslatef(-1,12,0);
    	gl.glScalef(2.0f, 2.0f, 2.0f);
    	
    	sProtectCover.drawSelf(gl);
    	gl.glDisable(GL10.GL_BLEND);  
    	gl.glPopMatrix();
    	miProtectShowTime ++;
    	miProtectShowTotalTime++;
    	
    	if(miProtectShowTotalTime >= PROTECTCOVER_TOTAL_SHOW_TIME)
    	{
    		mbShowProtectCover = false;
    	}
    }
    
    if(mbShowAddSpeed)
    {
    	if(miAddSpeedShowTime > ADDSPEED_EVERY_FRAM_SHOW_TIME)
    	{
    		miNowAddSpeedShowIndex++;
    		sAddSpeed.setTexture(saAddSpeedResId[miNowAddSpeedShowIndex % saAddSpeedResId.length]);
    		miAddSpeedShowTime = 0;
    	}
    	gl.glPushMatrix();
    	gl.glEnable(GL10.GL_BLEND);
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
    	float fFireDis = 6;
    	gl.glTranslatef(fFireDis,13,42);
    	gl.glScalef(0.6f,0.9f,0.9f);
    	sAddSpeed.drawSelf(gl);
    	// Draws a second flame mirrored to the other side: 6 − 18 = −12 in the scaled space.
    	gl.glTranslatef((-fFireDis * 2) * 1.5f,0,0);
    	sAddSpeed.drawSelf(gl);
    	gl.glDisable(GL10.GL_BLEND);  
    	gl.glPopMatrix();
    	miAddSpeedShowTime ++;
    	miAddSpeedShowTotalTime++;
    	
    	if(miAddSpeedShowTotalTime >= ADDSPEED_TOTAL_SHOW_TIME)
    	{
    		// Ending the boost here also resets the factor that tick uses.
    		ADDSPEED_TOTAL_SHOW_TIME = DataManager.getInstance().getCurrentAddSpeedTimes();
    		mbShowAddSpeed = false;
    		mfAddSpeed = 1.0f;
    	}
    }
    else
    {
    	// With no active boost, the player's HUD boost marker is hidden again on every draw.
    	if(!mbIsAi)
    	{
    		mGame.mAddSpeed.setShow(false);
    	}
    }
    
    gl.glPopMatrix();
  }
  public int getCarId()
  {
	  return miCarId;
  }
  /**
   * Tests this car against every other registered car, treating any centre distance under CarWidth
   * (32) as contact.
   */
  public void checkOtherCarHir()
  {
	 Iterator<Map.Entry<Integer, Car>> iter = sCarAiContainer.entrySet().iterator();
	while (iter.hasNext()) 
	{
		Map.Entry<Integer, Car> entry = iter.next();
		Integer key = entry.getKey();
		Car val = entry.getValue();
		
		if(val.getCarId() == getCarId())
		{
			continue;
		}
		float dis = DataManager.getDis(val.mX, val.mZ, mX, mZ);
		if(dis < CarWidth)
		{
			 int index = mPos % mTrack.mCount;
			 float px, pz;
			 px = mTrack.mPath[index * 2];
			 pz = mTrack.mPath[index * 2 + 1];
			    
			    
			if(mbIsDaoDan)
			{
				// A rocker never hits the car that launched it.
				if(val.getCarId() == ((Rocker)this).getLaucherId())
				{
					continue;
				}
				if(val.mbShowProtectCover)
				{
					DataManager.getInstance().onTaskAction(Const.TASK_TYPE_USE_COVER_UNHIT);
				}
				else
				{

					// Without a cover, the target stops dead. With one, only the task credit
					// applies. The explosion is shown in both cases.
					val.mV = 0;
					
					if(DataManager.getInstance().miMyCarId == val.miCarId)
					{
						DataManager.getInstance().miThisMathBeHitTimes++;
						DataManager.getInstance().currentCarMoSunDuAddOne();
						DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_BOOM);
					}
				}
				val.showBombLinght();
				// The rocker removes itself from the registry after its first hit.
				removeRockerById(miCarId);
				
				if(DataManager.getInstance().miMyCarId == ((Rocker)this).getLaucherId())
				{
					mGame.showFlagWithIndex(0);
				}
			}
			else
			{
			  int myPos = position;
			 int tmpPos = val.position;
			 
			 
			 // Only the car at the same or a lower render index reacts. Unless it has a cover, it
			 // drops to two thirds of the other car's speed. Damage goes to the player's car in
			 // either role when that car has no cover.
			 if(myPos <= tmpPos)
			 {
				 if(!val.mbIsDaoDan)
				 {
					 if(DataManager.getInstance().miMyCarId == miCarId || DataManager.getInstance().miMyCarId == val.miCarId)
					 {
						 DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_HIT_CAR);
					 }
					 if(!mbShowProtectCover)
				     {
				         mV = val.mV * 2 / 3.0f;
				         if(DataManager.getInstance().miMyCarId == miCarId)
				         {
				        	 DataManager.getInstance().currentCarMoSunDuAddOne();
				         }
				     }
				     if(!val.mbShowProtectCover)
				     {
				         if(DataManager.getInstance().miMyCarId == val.miCarId)
				         {
				        	 DataManager.getInstance().currentCarMoSunDuAddOne();
				         }
				     }
				 }
			 }
			}
		}

	}
  }
  /**
   * Registry writes and clears lock on Const.lock. The sync, tick and position loops below iterate
   * without the lock.
   */
  protected static void pushCarAi(Car sprite)
  {
	  synchronized(Const.lock)
	  {
		  sCarAiContainer.put(sprite.getCarId(), sprite);
	  }
  }
  
  protected static long lastTime = 0;
  public static void clearAllCarAi()
  {
	  Log.d("jiang", "clearAllCarAi");
	  synchronized(Const.lock)
	  {
		  lastTime = 0;
		  sCarAiContainer.clear();
		  sCarNowId = 1;
	  }
  }
  
  public static void drawAllCarAi(GL10 gl)
  {
    synchronized(Const.lock)
    {
    	Iterator<Map.Entry<Integer, Car>> iter = sCarAiContainer.entrySet().iterator();
		while (iter.hasNext()) 
		{
			Map.Entry<Integer, Car> entry = iter.next();
			Integer key = entry.getKey();
			Car val = entry.getValue();
			val.drawSelf(gl);
		}
    }
  }
  
  public static void synOutAllCarAi()
  {
	  Iterator<Map.Entry<Integer, Car>> iter = sCarAiContainer.entrySet().iterator();
	  while (iter.hasNext()) 
	  {
			Map.Entry<Integer, Car> entry = iter.next();
			Integer key = entry.getKey();
			Car val = entry.getValue();
			val.synOut();
	  }
  }
  
  public static void synInAllCarAi()
  {
	  Iterator<Map.Entry<Integer, Car>> iter = sCarAiContainer.entrySet().iterator();
	  while (iter.hasNext()) 
	  {
			Map.Entry<Integer, Car> entry = iter.next();
			Integer key = entry.getKey();
			Car val = entry.getValue();
			val.synIn();
	  }
  }
  
  public static void tickAllCarAi()
  {
	  Iterator<Map.Entry<Integer, Car>> iter = sCarAiContainer.entrySet().iterator();
	  while (iter.hasNext()) 
	  {
			Map.Entry<Integer, Car> entry = iter.next();
			Integer key = entry.getKey();
			Car val = entry.getValue();
			val.tick();
	  }
  }
  /**
   * Returns only AI non-rocker positions, divided by fb for the minimap scale.
   */
  public static ArrayList<MiniMap.Point> getAllCarAiPos(float fb)
  {
	  ArrayList<MiniMap.Point> sRet = new ArrayList<MiniMap.Point>();
	  Iterator<Map.Entry<Integer, Car>> iter = sCarAiContainer.entrySet().iterator();
	  while (iter.hasNext()) 
	  {
			Map.Entry<Integer, Car> entry = iter.next();
			Integer key = entry.getKey();
			Car val = entry.getValue();
			
			if(!val.mbIsAi || val.mbIsDaoDan)
			{
				continue;
			}
			
			sRet.add(new MiniMap.Point(val.x / fb, val.z / fb));
	  }
	  return sRet;
  }
  
  /**
   * The first non-AI car is reset to point 0, and its position becomes the grid origin, which
   * stays (0,0) if there is none. AI cars fill pairs behind it: index 0 gets z+50, x+100; index 1
   * gets z−50, x+100; index 2 gets z+50, x+200.
   */
  public static void reSetAllCar()
  {
	  lastTime = 0;
	  Iterator<Map.Entry<Integer, Car>> iter = sCarAiContainer.entrySet().iterator();
	  int iAiCarNowIndex = 0;
	  float fx = 0.0f;
	  float fz = 0.0f;
	  while (iter.hasNext()) 
	  {
			Map.Entry<Integer, Car> entry = iter.next();
			Integer key = entry.getKey();
			Car val = entry.getValue();
			if(!val.mbIsAi)
			{
				fx = val.mTrack.mPath[0];
				fz = val.mTrack.mPath[1];
				val.reSetWithPos(fx, fz);
				break;
			}
	  }
	  iter = sCarAiContainer.entrySet().iterator();
	  while (iter.hasNext()) 
	  {
			Map.Entry<Integer, Car> entry = iter.next();
			Integer key = entry.getKey();
			Car val = entry.getValue();
			
			if(val.mbIsAi && !val.mbIsDaoDan)
			{
				int iAdd = 50;
				int addZ = iAiCarNowIndex % 2 == 0 ? 1 : -1;
				val.mZ = fz + iAdd * addZ;
				val.mX = fx + ((iAiCarNowIndex + 2) / 2 * 100);
				val.reSetWithPos(val.mX, val.mZ);
				iAiCarNowIndex++;
			}
	  }
  }
  
  /**
   * Removes any registered car whose id matches, not only rockers.
   */
  public static void removeRockerById(int id)
  {
	  if(sCarAiContainer.containsKey(id))
	  {
		  sCarAiContainer.remove(id);
	  }
  }
  
  /**
   * A flat textured quad 0.1 above the ground, 64 units wide, running from −24 to 56 along z under
   * the car.
   */
  public class Shadow extends DrawObj
  {
    public Shadow()
    {
       float w = 40.0f * CarScale;
       float l = 50.0f * CarScale;
       float h = 0.1f;
       float d = 20.0f * CarScale;
       float v[] = 
       {
         w, h, -l + d,
         -w, h, -l + d,
         w, h, l + d,
         -w, h, l + d,
       };
       float t[] = 
       {
         0.0f, 0.0f,
         0.0f, 1.0f,
         1.0f, 0.0f,
         1.0f, 1.0f,
       };
       short idc[] = 
       {
         0, 1, 2,
         2, 1, 3,
       };
        // GL needs direct buffers in native byte order, with 4 bytes per float and 2 per short
        // index.
        ByteBuffer vbb = ByteBuffer.allocateDirect(v.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(v);
        mVertexBuffer.position(0);
        
        ByteBuffer tbb = ByteBuffer.allocateDirect(t.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTextureBuffer = tbb.asFloatBuffer();
        mTextureBuffer.put(t);
        mTextureBuffer.position(0);

        ByteBuffer ibb = ByteBuffer.allocateDirect(idc.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndicBuffer = ibb.asShortBuffer();
        mIndicBuffer.put(idc);
        mIndicBuffer.position(0);
        
        set(0, idc.length);
        setTexture(ShadowTexID);
    }
  }
  
  public static void setShadowTex(int a_id)
  {
    ShadowTexID = a_id;
  }
  
  /**
   * drawSelf compares this with 0 to decide whether to draw the shadow.
   */
  public int getType()
  {
    return 1;
  }

}
