package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

/**
 * The box icon in the top right corner, shown for SHOW_TIME ms after a box is picked up.
 * show() is called from the tick thread (Track.onGetItemWithIndex) on the instance set by
 * GameView.
 */
public class GainBox
{
	protected static final long SHOW_TIME = 2000;//显示时长(毫秒)
	protected static GainBox sInstance = null;
	
	protected float mX = 0;
	protected float mY = 0;
	protected TextureRect mIcon;
	protected volatile long mlShowStartTime = 0;
	
	public GainBox(float px, float py)
	{
		mX = DataManager.getSrceenRelativeWidthFromPer(px);
		mY = DataManager.getSrceenRelativeHeightFromPer(py);
		mIcon = new TextureRect(0.4f, 0.4f);
	}
	
	public static void setInstance(GainBox box)
	{
		sInstance = box;
	}
	
	public static void show()
	{
		sInstance.mlShowStartTime = System.currentTimeMillis();
	}
	
	public void setTexture(int iTexId)
	{
		mIcon.setTexture(iTexId);
	}
	
	public void draw(GL10 gl)
	{
		if(System.currentTimeMillis() - mlShowStartTime > SHOW_TIME)
		{
			return;
		}
		gl.glPushMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTranslatef(mX, mY, DataManager.getInstance().mfUiZvalue);
		gl.glDepthMask(false);
		
		mIcon.drawSelf(gl);
		
		gl.glDepthMask(true);
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}
}
