package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

/**
 * The notice in the upper middle of the screen: showFlagWithIndex(i) shows picture i (0 rocket
 * hit, 1 drift, 2 wall) for SHOW_TIME ms. Called from the tick thread, drawn on the GL thread.
 */
public class FlagShow
{
	protected static final long SHOW_TIME = 1500;//显示时长(毫秒)
	
	protected float mX = 0;
	protected float mY = 0;
	protected TextureRect mFlag;
	protected int[] maFlagResIds;
	protected volatile int miIndex = 0;
	protected volatile long mlShowStartTime = 0;
	
	public FlagShow(float w, float h)
	{
		mFlag = new TextureRect(w, h);
		mX = DataManager.getSrceenRelativeWidthFromPer(0.5f);
		mY = DataManager.getSrceenRelativeHeightFromPer(0.72f);
	}
	
	public void setFlagResIds(int[] aResIds)
	{
		maFlagResIds = aResIds;
	}
	
	public void showFlagWithIndex(int index)
	{
		miIndex = index;
		mlShowStartTime = System.currentTimeMillis();
	}
	
	public void draw(GL10 gl)
	{
		if(System.currentTimeMillis() - mlShowStartTime > SHOW_TIME)
		{
			return;
		}
		mFlag.setTexture(maFlagResIds[miIndex]);
		
		gl.glPushMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTranslatef(mX, mY, DataManager.getInstance().mfUiZvalue);
		gl.glDepthMask(false);
		
		mFlag.drawSelf(gl);
		
		gl.glDepthMask(true);
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}
}
