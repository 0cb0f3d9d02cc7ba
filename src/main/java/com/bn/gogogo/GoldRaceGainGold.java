/*
 * Holds the amount given to setNowValue and draws it each frame at a fixed spot on the UI plane.
 * The constructor turns the screen fractions into UI units once.
 */
package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

/**
 * The gold won so far in a gold race: a coin icon with the amount to its right.
 */
public class GoldRaceGainGold
{
	protected float mX = 0;
	protected float mY = 0;
	protected int miNowValue = 0;
	protected TextureRect mIcon;
	protected ShowNumber mNumber;
	
	public GoldRaceGainGold(int iIconId, int[] aDigitRes, float px, float py)
	{
		mX = DataManager.getSrceenRelativeWidthFromPer(px);
		mY = DataManager.getSrceenRelativeHeightFromPer(py);
		mIcon = new TextureRect(0.32f, 0.32f);
		mIcon.setTexture(iIconId);
		mNumber = new ShowNumber(0.4f, 0.44f, aDigitRes, 0);
		mNumber.setWidth(1);
	}
	
	public void setNowValue(int iValue)
	{
		miNowValue = iValue;
	}
	
	public void drawSelf(GL10 gl)
	{
		gl.glPushMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTranslatef(mX, mY, DataManager.getInstance().mfUiZvalue);
		// Depth writes stay off while the icon and digits draw and are switched back on before the
		// pop.
		gl.glDepthMask(false);
		
		mIcon.drawSelf(gl);
		
		gl.glPushMatrix();
		// The digits start 0.6 units right of the icon's centre.
		gl.glTranslatef(0.6f, 0, 0);
		mNumber.setShowValue(miNowValue);
		mNumber.draw(gl);
		gl.glPopMatrix();
		
		gl.glDepthMask(true);
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}
}
