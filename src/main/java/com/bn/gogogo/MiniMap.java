/*
 * Draws a corner minimap: a background, markers for the other cars, then the player's car. Callers
 * pass world positions to refreshMyCarPos and refreshOhterCarPos; both convert them with
 * changeWorldPosToMapPos, and drawSelf reads the stored map points each frame.
 */
package com.bn.gogogo;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class MiniMap 
{
	protected float mX=0;
	protected float mY=0;
	
	TextureRect mBg;
	
	TextureRect mCar;
	protected Point mMyCarPos=new Point();
	
	TextureRect mOtherCar;
	protected ArrayList<Point> mOtherCarPos=new ArrayList<Point>();
	
	public static class Point
	{
		float x;
		float y;
		public Point(float fx,float fy)
		{
			this.x=fx;
			this.y=fy;
		}
		public Point()
		{
			this.x=0;
			this.y=0;
		}
	};
	public MiniMap(int iMapTextureId,int iCarTextureId,int iOtherCarTextureId)
	{
		mBg=new TextureRect(2.56f,1.28f);
		mBg.setTexture(iMapTextureId);
		
		mCar=new TextureRect(0.16f,0.16f);
		mCar.setTexture(iCarTextureId);
		
		mOtherCar=new TextureRect(0.16f,0.16f);
		mOtherCar.setTexture(iOtherCarTextureId);
		
		// Anchored 2.56 in from the left edge and 1.33 down from the top, in screen units.
		mX=DataManager.getSrceenRelativeWidthFromPer(0);
		mX+=2.56f;
		mY=DataManager.getSrceenRelativeHeightFromPer(1);
		mY-=1.33f;
		
	}
	public void refreshMyCarPos(Point pos)
	{
		this.mMyCarPos=this.changeWorldPosToMapPos(pos);
	}
	public void refreshOhterCarPos(ArrayList<Point> vPos)
	{
		// The list is rebuilt on each call, so cars missing from vPos drop off the map.
		this.mOtherCarPos.clear();
		for(int i=0;i<vPos.size();i++)
		{
			this.mOtherCarPos.add(this.changeWorldPosToMapPos(vPos.get(i)));
		}
	}
	protected Point changeWorldPosToMapPos(Point pos)
	{
		Point sRet=new Point();
		// Scales world units down by 100, centres them on the map by subtracting half of 2.56 and
		// 1.28, and flips y; world (128,64) maps to (0,0) and world (0,0) to (-1.28,0.64).
		sRet.x=pos.x/100f-2.56f/2;
		sRet.y=1.28f-pos.y/100f-1.28f/2;
		return sRet;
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
	    mBg.drawSelf(gl);
	    gl.glPopMatrix();
	    
	    for(int i=0;i<this.mOtherCarPos.size();i++)
	    {
		    gl.glPushMatrix();
		    // Map points are doubled here when drawn.
		    gl.glTranslatef(mOtherCarPos.get(i).x*2,mOtherCarPos.get(i).y*2,0);
		    mOtherCar.drawSelf(gl);
		    gl.glPopMatrix();
	    }
	    
	    // The player's marker is drawn last so it covers the others; with depth writes off, draw
	    // order alone decides what overlaps.
	    gl.glPushMatrix();
	    gl.glTranslatef(mMyCarPos.x*2,mMyCarPos.y*2,0);
	    mCar.drawSelf(gl);
	    gl.glPopMatrix();
	    
 		gl.glDepthMask(true);
	    gl.glDisable(GL10.GL_BLEND);
    	gl.glPopMatrix();
	}
}
