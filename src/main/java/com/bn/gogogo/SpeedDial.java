package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

/**
 * The speedometer at the bottom centre: a background, seven scale pieces (each a dim and a lit
 * picture of the dial's size) lit in proportion to now/max speed, and the speed in digits on
 * a number plate with a "km" sign.
 */
public class SpeedDial
{
	protected static final int PART_NUM = 7;//刻度段数
	
	protected float mX = 0;
	protected float mY = 0;
	protected int miMaxSpeed = 1;
	protected int miNowSpeed = 0;
	
	protected TextureRect mBg;
	protected TextureRect mPart;
	protected int[] maResIds;//0-13:刻度(暗,亮)成对,14:数字背景,15:km
	protected TextureRect mNumBg;
	protected TextureRect mKm;
	protected ShowNumber mNumber;
	
	public SpeedDial(int iBgId, int[] aResIds, int[] aDigitRes)
	{
		mX = DataManager.getSrceenRelativeWidthFromPer(0.5f);
		mY = DataManager.getSrceenRelativeHeightFromPer(0.2f);
		
		mBg = new TextureRect(1.28f, 0.64f);
		mBg.setTexture(iBgId);
		mPart = new TextureRect(1.28f, 0.64f);
		maResIds = aResIds;
		mNumBg = new TextureRect(0.64f, 0.24f);
		mNumBg.setTexture(aResIds[PART_NUM * 2]);
		mKm = new TextureRect(0.24f, 0.12f);
		mKm.setTexture(aResIds[PART_NUM * 2 + 1]);
		mNumber = new ShowNumber(0.3f, 0.36f, aDigitRes, 0);
		mNumber.setWidth(1);
	}
	
	public void setMaxSpeed(int iMaxSpeed)
	{
		miMaxSpeed = iMaxSpeed;
	}
	
	public void setNowSpeed(int iNowSpeed)
	{
		miNowSpeed = iNowSpeed;
	}
	
	public void drawSelf(GL10 gl)
	{
		// Pieces below now*7/max are lit, so half of the top speed lights 3 and top speed all 7.
		int iLight = miNowSpeed * PART_NUM / miMaxSpeed;
		
		gl.glPushMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTranslatef(mX, mY, DataManager.getInstance().mfUiZvalue);
		gl.glDepthMask(false);
		
		mBg.drawSelf(gl);
		for(int i = 0;i < PART_NUM;i++)
		{
			mPart.setTexture(maResIds[i * 2 + (i < iLight ? 1 : 0)]);
			mPart.drawSelf(gl);
		}
		
		gl.glPushMatrix();
		gl.glTranslatef(0, -0.3f, 0);
		mNumBg.drawSelf(gl);
		gl.glPopMatrix();
		
		// The digits are centred on the plate.
		int iLen = String.valueOf(miNowSpeed).length();
		gl.glPushMatrix();
		gl.glTranslatef(-(iLen - 1) * 0.3f / 2, -0.3f, 0);
		mNumber.setShowValue(miNowSpeed);
		mNumber.draw(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(0.9f, -0.3f, 0);
		mKm.drawSelf(gl);
		gl.glPopMatrix();
		
		gl.glDepthMask(true);
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}
}
