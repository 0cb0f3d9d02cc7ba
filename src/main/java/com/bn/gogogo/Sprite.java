package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

/**
 * A picture on the UI plane, centred on a point given in screen fractions; w and h are half
 * sizes, as in TextureRect.
 */
public class Sprite
{
	protected float mX = 0;
	protected float mY = 0;
	protected TextureRect mRect;
	
	public Sprite(float w, float h)
	{
		mRect = new TextureRect(w, h);
	}
	
	public void setPos(float px, float py)
	{
		mX = DataManager.getSrceenRelativeWidthFromPer(px);
		mY = DataManager.getSrceenRelativeHeightFromPer(py);
	}
	
	public void setTexture(int iTexId)
	{
		mRect.setTexture(iTexId);
	}
	
	public void draw(GL10 gl)
	{
		gl.glPushMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDepthMask(false);
		gl.glTranslatef(mX, mY, DataManager.getInstance().mfUiZvalue);
		
		mRect.drawSelf(gl);
		
		gl.glDepthMask(true);
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}
}
