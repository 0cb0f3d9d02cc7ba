/*
 * Player car steered by device tilt. Each frame it turns the clamped sensor reading, corrected by
 * how far the car's heading lags the track, into one of eleven lane offsets. It also counts frames
 * spent turning hard at speed.
 */
package com.bn.gogogo;

public class CarPlayer extends Car{
	float mSensor;//传感器读取的角速度
	float mCtrl;//控制灵敏度
	public CarPlayer(GameView gameView,String carObjFileName,int texTureId)
	{
		super(gameView,carObjFileName,texTureId);
		mbIsAi = false;
		mSensor = 0;
		float t = DataManager.getInstance().getCurrentUsedCarInfo().getNowControl();
		// For example, a control value of 20 gives 10/15, about 0.67.
		mCtrl = 10.0f / (2.0f * t - 25);
	}
	
	@Override
	public void setTrack(Track track)
	{
		super.setTrack(track);
		if(track.mIsGoldRace)
		{
			//黄金赛道出场位置不一样
			setPosition(50);
		}
	}

	static float max_angle_v = 4f;
	static float max_idx = 5f;
	static float angle_fix = 2f;
	static float offset[] = {-100f, -80f, -60f, -40f, -20f, 0f, 20f, 40f, 60f,80f,100f};
	@Override
	public void update()
	{
		float a = mTrack.mAngle[mPos];
		
		float data = mGame.app.sensorValue / -5;
		float fMaxRange = 12;
		if(data > fMaxRange)
		{
			data = fMaxRange;
		}
		if(data < -fMaxRange)
		{
			data = -fMaxRange;
		}
		mAlignMode = (data==0)?0:1;
		float da = a - mAngle;
		// With data 3, da 1 and mCtrl 0.67, idx is 2.33. It truncates to 2, indexes 7, and gives
		// offset 40. A value of -2.7 gives index 3, which is -40.
		float idx = data - mCtrl * da;
		if(Math.abs(idx) > max_idx)
			idx = max_idx*Math.signum(idx);
		mAlignOff = offset[(int)idx + (int)max_idx];
		
		
		//小车的旋转角度
		mAngleSensor = fadeToAngle(mAngleSensor,4f*data ,mAngleStep);
		// Counts consecutive frames of hard tilt at half speed or more. Any other frame resets it.
		if((Math.abs(data) > 2f) && Math.abs(da) > 0.4f && mV >= mMaxV/2)
		{
			mDashTime++;
		}
		else
		{
			mDashTime = 0;
		}
		
		if(mAlignMode == 0)
		{
			if(Math.abs(da) < 0.4f)
				mAngle = a;
		}
		
	}
	
	public void setSensor(float data)
	{
	}
	
	@Override
	public int getType()
	{
		return 0;
	}
	
}
