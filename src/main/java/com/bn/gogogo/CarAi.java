/*
 * AI opponent car that takes the track heading at its position each frame, then steers and
 * sometimes fires a rocket. A static factory builds up to seven of them on alternating lanes,
 * spaced behind the start.
 */
package com.bn.gogogo;

import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class CarAi extends Car{
	private static long lastTime=0;
	
	private int delayTime=5;
	
	private boolean bPass = false;
	float mLeftInit;
	protected int rocketNum;
	
	public CarAi(GameView gameView,String carObjFileName,int texTureId)
	{
		super(gameView,carObjFileName,texTureId);
		mAlignMode = 1;
		rocketNum = 3;
	}
	@Override
	public void update()
	{
		mAngle = mTrack.mAngle[mPos];
		think();
	}
	public static void newAiCarsWithNums(int nums,float myCarX,float myCarZ,Track tarck,GameView gameView,GL10 gl)
	{
		int[] aId={R.drawable.car01,R.drawable.car02,R.drawable.car03,R.drawable.car04,R.drawable.car05};
		float fDe = 0.04f;
		float[] aDec = {fDe*6, fDe*5, fDe*4, fDe*3, fDe*2, fDe*1, fDe*0};
		//开始生成
		for(int i=0;i<nums && i < 7;i++)
		{
			// A value in [0,10) mod 3 truncates to 0..2, so the model and texture index is 1 to 3.
			int iCarIndex = (int)((Math.random()*10)%3)+1;
			CarAi carTem = new CarAi(gameView,"car0"+iCarIndex+".obj",DataManager.createTextureId(gl,aId[iCarIndex-1]));
			carTem.setTrack(tarck);
			// Even i takes the +60 lane and odd i takes -60. mLeftInit keeps this lane so that
			// think() can return to it.
			carTem.mAlignOff = ((i%2==0)?1:-1) * 60;
			carTem.mLeftOff = ((i%2==0)?1:-1) * 60;
			carTem.mLeftInit = carTem.mLeftOff;
			carTem.setPosition((i+1)*10);
			float f = (float)(Math.random()*10%6);
			float fMaxV = 13;
			DataManager.TrackInfo track = DataManager.getInstance().getCurrenGameTrackInfo();
			if(null != track)
			{
				carTem.setCarMaxSpeed(track.AiCarMaxSpeed);
				fMaxV = carTem.mMaxV;
				carTem.setCarAcc(track.AiCarAccSpeed/1.8f - aDec[i]);
			}
			// This overrides any track speed. Later cars are faster: with fMaxV 13, i=0 gives 8.2
			// and i=6 gives 13.
			carTem.mMaxV =fMaxV-(6-i)*0.8f;
		}
	}
	
	public void think()
	{
		//伪寻路，根据赛道实现向左向右的拐弯
		float fangleOff = mTrack.mAngle[mPos + 1]-mTrack.mAngle[mPos];	
		float maxLeft = 70;
		if(fangleOff < - 0.1f)
		{
			mAlignOff = maxLeft;//偏左
		}
		else if(fangleOff > 0.1f)
		{
			mAlignOff = -maxLeft;//偏右
		}
		else
		{
			mAlignOff = mLeftInit;
		}
		
		float fGai = 1000;
		//偶尔根据随机数发射导弹
		int nSui = (int)((float)Math.random()*fGai%fGai);
		// Fires about once per thousand calls (roll equals 950), only from position 400 on, at
		// most three times.
		if (nSui == (int)(fGai-50) && rocketNum > 0 && mPos >= 400) {
			launchRocker();
			rocketNum--;
			Log.d("rocket", "fire rocket");
		}
	}

}
