/*
 * Formats a millisecond total as minutes, seconds and, when mbShowMs is set, hundredths, and draws
 * them as a row of two-digit numbers with dot quads between them at the UI depth from DataManager.
 * setPos converts screen fractions once, and setResArray must run before drawSelf because mNumber
 * is only created there. A single ShowNumber is reused for every field: its value is set just
 * before each draw.
 */
package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

/**
 * The race clock: minutes, the first dot, seconds, and with mbShowMs the second dot and
 * hundredths, each number two digits. Placed by its left end, in screen fractions.
 */
public class Time
{
	protected float mX = 0;
	protected float mY = 0;
	/**
	 * Set only through setTotalTime; drawSelf derives every shown field from it on each call.
	 */
	protected long mlTotalTime = 0;//毫秒
	public boolean mbShowMs = true;//是否显示百分之一秒
	
	/**
	 * Shared by the minute, second and hundredth fields, so each draw must set its own value
	 * first.
	 */
	protected ShowNumber mNumber;
	protected TextureRect mDot1;
	protected TextureRect mDot2;
	
	public Time(float px, float py)
	{
		setPos(px, py);
		mDot1 = new TextureRect(0.1f, 0.2f);
		mDot2 = new TextureRect(0.1f, 0.2f);
	}
	
	public void setResArray(int[] aDigitRes)
	{
		mNumber = new ShowNumber(0.4f, 0.5f, aDigitRes, 0);
		mNumber.setShowTwoNumber(true);
		mNumber.setWidth(1);
	}
	
	public void setDotRes(int iDot1, int iDot2)
	{
		mDot1.setTexture(iDot1);
		mDot2.setTexture(iDot2);
	}
	
	public void setPos(float px, float py)
	{
		mX = DataManager.getSrceenRelativeWidthFromPer(px);
		mY = DataManager.getSrceenRelativeHeightFromPer(py);
	}
	
	public void setTotalTime(long lTime)
	{
		mlTotalTime = lTime;
	}
	
	public void drawSelf(GL10 gl)
	{
		// For example, 83456 ms shows 01.23.45 (minutes, seconds, hundredths).
		int iMinute = (int)(mlTotalTime / 60000 % 100);
		int iSecond = (int)(mlTotalTime / 1000 % 60);
		// Integer division truncates rather than rounds, so 459 ms shows 45.
		int iMs = (int)(mlTotalTime % 1000 / 10);
		
		gl.glPushMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// With the identity loaded, the clock sits in eye space and ignores the scene's camera;
		// the outer push and pop keep the caller's matrix.
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTranslatef(mX, mY, DataManager.getInstance().mfUiZvalue);
		gl.glDepthMask(false);
		
		float fx = 0;
		gl.glPushMatrix();
		gl.glTranslatef(fx, 0, 0);
		mNumber.setShowValue(iMinute);
		mNumber.draw(gl);
		gl.glPopMatrix();
		
		// The offsets add up to 0 for minutes, 0.7 for the first dot, 1.0 for seconds, 1.7 for the
		// second dot and 2.0 for hundredths.
		fx += 0.7f;
		gl.glPushMatrix();
		gl.glTranslatef(fx, 0, 0);
		mDot1.drawSelf(gl);
		gl.glPopMatrix();
		
		fx += 0.3f;
		gl.glPushMatrix();
		gl.glTranslatef(fx, 0, 0);
		mNumber.setShowValue(iSecond);
		mNumber.draw(gl);
		gl.glPopMatrix();
		
		if(mbShowMs)
		{
			fx += 0.7f;
			gl.glPushMatrix();
			gl.glTranslatef(fx, 0, 0);
			mDot2.drawSelf(gl);
			gl.glPopMatrix();
			
			fx += 0.3f;
			gl.glPushMatrix();
			gl.glTranslatef(fx, 0, 0);
			mNumber.setShowValue(iMs);
			mNumber.draw(gl);
			gl.glPopMatrix();
		}
		
		gl.glDepthMask(true);
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}
}
