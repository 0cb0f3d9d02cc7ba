/*
 * Draws a screen-fixed overlay of an optional icon followed by a number, on top of the 3D scene.
 * The constructor turns screen fractions into a position, setNumber stores the value, and each
 * drawSelf call hands that value to the ShowNumber before drawing it.
 */
package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

public class HaveNumShow 
{
	protected float mX=0;
	protected float mY=0;
	
	protected ShowNumber mNumber;
	protected TextureRect mDot1;

	
	/**
	 * When false, only the number is drawn and its position stays the same.
	 */
	public boolean mbShowX=true;
	
	protected int miNumber;
			
	public HaveNumShow(float px,float py,int aint[],int iDot,int iNumber)
	{
		mX=DataManager.getSrceenRelativeWidthFromPer(px);
		mY=DataManager.getSrceenRelativeHeightFromPer(py);
		mNumber=new ShowNumber(0.32f,0.32f,aint,11);
		mDot1=new TextureRect(0.32f,0.32f);
		mDot1.setTexture(iDot);
		miNumber=iNumber;
	}
	public void setNumber(int iNumber)
	{
		miNumber=iNumber;
	}
	public void drawSelf(GL10 gl)
	{
    	gl.glPushMatrix();
    	gl.glMatrixMode(GL10.GL_MODELVIEW);
    	// Resetting the modelview and using DataManager's UI depth place the overlay by mX/mY
    	// alone, whatever the camera does.
    	gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); 
		gl.glTranslatef(mX,mY,DataManager.getInstance().mfUiZvalue);
		// Depth writes are off while the overlay draws, so it leaves the depth buffer untouched;
		// they are turned back on before the matrix is popped.
		gl.glDepthMask(false);
		
	    float temx=0;
	    
	    gl.glPushMatrix();
	    gl.glTranslatef(temx,0,0);
	    if(mbShowX){mDot1.drawSelf(gl);}
	    gl.glPopMatrix();
	    
	    temx+=0.52f;
	    
	    gl.glPushMatrix();
	    // The number starts 0.52 right of the icon, then moves back by 0.07 and down by 0.05.
	    gl.glTranslatef(temx-0.05f*1.4f,-0.05f,0);
	    mNumber.setShowValue(miNumber);
	    mNumber.setWidth(1);
	    mNumber.draw(gl);
	    gl.glPopMatrix();
		
 		gl.glDepthMask(true);
	    gl.glDisable(GL10.GL_BLEND);
    	gl.glPopMatrix();
	}
}
