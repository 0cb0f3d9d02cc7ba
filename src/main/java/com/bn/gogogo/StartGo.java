package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

/**
 * The countdown at the start line: a board over the road ahead of the starting car shows 3, 2
 * and 1 for a second each, with sound flags 1, 2 and 3; then flag 4 (GO) plays and the race
 * starts. Timed by System.currentTimeMillis; a pause freezes it.
 */
public class StartGo
{
	protected static final long STEP_TIME = 1000;//每个数字显示的时长(毫秒)
	protected static final float BOARD_DIS = 200;//看板在车前方的距离
	protected static final float BOARD_HEIGHT = 50;//看板中心的高度
	
	protected TextureRect mBoard;
	protected int[] maResIds;//start_1,start_2,start_3:数字1,2,3
	protected float mX;
	protected float mZ;
	protected float mAngle;
	
	protected boolean mbShow = false;//倒计时进行中
	protected long mlStartTime = 0;
	protected boolean mbPause = false;
	protected long mlPauseTime = 0;
	protected int miPlayedStep = -1;//已播放声音的阶段
	
	public StartGo(int[] aResIds, float x, float z, float angle)
	{
		maResIds = aResIds;
		mBoard = new TextureRect(40, 40);
		// The board stands BOARD_DIS ahead along the car's heading, whose forward vector is
		// (sin, cos).
		mX = x + BOARD_DIS * (float)Math.sin(Math.toRadians(angle));
		mZ = z + BOARD_DIS * (float)Math.cos(Math.toRadians(angle));
		mAngle = angle;
	}
	
	public void showStart()
	{
		mbShow = true;
		mbPause = false;
		miPlayedStep = -1;
		mlStartTime = System.currentTimeMillis();
	}
	
	public void setGamePause(boolean bPause)
	{
		if(bPause == mbPause)
		{
			return;
		}
		mbPause = bPause;
		if(bPause)
		{
			mlPauseTime = System.currentTimeMillis();
		}
		else
		{
			// The paused span is added to the start, so the count goes on where it stopped.
			mlStartTime += System.currentTimeMillis() - mlPauseTime;
		}
	}
	
	public void draw(GL10 gl)
	{
		if(!mbShow)
		{
			return;
		}
		long now = mbPause ? mlPauseTime : System.currentTimeMillis();
		// Step 0 shows 3, step 1 shows 2, step 2 shows 1, step 3 is GO.
		int iStep = (int)((now - mlStartTime) / STEP_TIME);
		// Each step's sound plays once, in order, even if frames came too slowly to show it.
		while(miPlayedStep < Math.min(iStep, 3))
		{
			miPlayedStep++;
			DataManager.getInstance().playSoundWithFlag(miPlayedStep + 1);
		}
		if(iStep >= 3)
		{
			mbShow = false;
			DataManager.getInstance().setGameStartState(true);
			DataManager.getInstance().checkStartGameRun();
			return;
		}
		
		mBoard.setTexture(maResIds[2 - iStep]);
		gl.glPushMatrix();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTranslatef(mX, BOARD_HEIGHT, mZ);
		// Turned to face back down the road, towards the camera behind the car.
		gl.glRotatef(mAngle + 180, 0, 1, 0);
		mBoard.drawSelf(gl);
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}
}
