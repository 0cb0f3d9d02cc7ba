/*
 * Draws a label image with a value beside it, using two ShowNumber widgets. setNowValue stores the
 * value, and each drawSelf call splits it into a hundreds digit and its last two digits.
 */
package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

public class MoSunDu 
{
	protected int miNowMoSunDu;
	protected float mX=0;
	protected float mY=0;
	
	protected TextureRect mText;
	
	protected ShowNumber mNum1;
	protected ShowNumber mNum2;
	
	public MoSunDu(int iBgId,int[] iArray,float px,float py)
	{
		mText=new TextureRect(1.28f,0.64f);
		mText.setTexture(iBgId);
		
		// The first widget shows one digit and the second is in two-number mode; both use width 1.
		mNum1=new ShowNumber(0.46f,0.46f,iArray,11);
		mNum1.setShowTwoNumber(false);
		mNum1.setWidth(1f);
		mNum2=new ShowNumber(0.46f,0.46f,iArray,11);
		mNum2.setShowTwoNumber(true);
		mNum2.setWidth(1f);
		
		mX=DataManager.getSrceenRelativeWidthFromPer(px);
		mY=DataManager.getSrceenRelativeHeightFromPer(py);
	}
	public void setNowValue(int iNowMoSunDu)
	{
		this.miNowMoSunDu=iNowMoSunDu;
	}
	public void drawSelf(GL10 gl)
	{
    	gl.glPushMatrix();
    	gl.glMatrixMode(GL10.GL_MODELVIEW);
    	gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); 
		gl.glTranslatef(mX,mY,DataManager.getInstance().mfUiZvalue);
		gl.glDepthMask(false);
		
	    float temx=0;
	    
	    gl.glPushMatrix();
	    gl.glTranslatef(temx,0,0);
	    mText.drawSelf(gl);
	    gl.glPopMatrix();
	    
	    gl.glPushMatrix();
	    gl.glTranslatef(1.3f,0.1f,0);
	    // Hundreds digit only: 1234 gives 2, and the thousands are dropped.
	    this.mNum1.setShowValue(this.miNowMoSunDu/100%10);
	    mNum1.draw(gl);
	    gl.glPopMatrix();
	    
	    gl.glPushMatrix();
	    gl.glTranslatef(1.76f,0.1f,0);
	    // Last two digits, 0.46 further right: 1234 gives 34.
	    this.mNum2.setShowValue(this.miNowMoSunDu%100);
	    mNum2.draw(gl);
	    gl.glPopMatrix();
	    
 		gl.glDepthMask(true);
	    gl.glDisable(GL10.GL_BLEND);
    	gl.glPopMatrix();
	}
}
