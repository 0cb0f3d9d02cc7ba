/*
 * Creates and animates pickups and hazards on the track. itemWithType is a factory that picks a
 * model, scale, height and texture for each type, using texture ids that setItemResIds must store
 * first, and gives each item an id from a static counter that clearItems resets. draw is called
 * once per frame and applies each type's own motion; runToPos starts a straight-line move that
 * draw advances and that ends by setting mbIsWaitForDel, which callers read through
 * getIsWaitingDel.
 */
package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

public class  Item
{
	public int mId;
	public int miType;
	protected static int sGoldUvId=0;
	protected static int sBoxUvId=0;
	protected static int sSpeedUvId=0;
	protected static int sArrowUvId=0;
	protected static int sRockerUvId=0;
	protected static int sCoverUvId=0;
	
	public float mX;
	public float mY;
	public float mZ;
	public float mAngleX=0;
	public float mScalef=1;
	
	public static final int ITEM_GOLD=1;
	public static final int ITEM_BOX=2;
	public static final int ITEM_SPEED=3;
	public static final int ITEM_ARROW=4;
	public static final int ITEM_ROCK=5;
	public static final int ITEM_COVER=6;
	
	
	/**
	 * Next id to hand out; starts at 1 and rises by one for each item built.
	 */
	protected static int sItemId=1;
	
	DrawObj mModel;
    
	protected float mArrowUpDown=0;
	protected float mArrowDis=0.19f;
	protected Item()
	{
		
	}
	public  void clearItems()
	{
		Item.sItemId=1;
	}
	public static void setItemResIds(int iGoldUvId,int iBoxUvId,int iSpeedUvId,int iArrowUvId,int irockerUvId,int coverId)
	{
		Item.sGoldUvId=iGoldUvId;
		Item.sBoxUvId=iBoxUvId;
		Item.sSpeedUvId=iSpeedUvId;
		Item.sArrowUvId=iArrowUvId;
		Item.sRockerUvId=irockerUvId;
		Item.sCoverUvId=coverId;
	}
	public float mRoadAngle=0;
	/**
	 * All animation state advances inside this call, so motion speed is tied to the frame rate.
	 */
	public void draw(GL10 gl)
	{
    	gl.glPushMatrix();
    	if(this.mbIsRunAction)
    	{
    		// The step is applied before the translate, so the moved position is the one drawn
    		// this frame.
    		this.miActionTimes++;
    		this.mX+=this.mfDisX;
    		this.mZ+=mfDisZ;
    	}
    	gl.glTranslatef(this.mX,this.mY,this.mZ);  
    	gl.glScalef(mScalef, mScalef, mScalef);
    	if(Item.ITEM_GOLD==this.miType)
    	{
    		gl.glRotatef(90, 0, 0, 1);
    		gl.glRotatef(mAngleX, 1, 0, 0); 	      
    		// Gold keeps spinning by 4.9 degrees per frame around its tilted axis.
    		mAngleX+=4.9f;
    	}else if(Item.ITEM_BOX==this.miType)
    	{
    		gl.glRotatef(90, 0, 1, 0); 
    	}else if(Item.ITEM_ROCK==this.miType)
    	{
    		
    	}
    	else if(Item.ITEM_COVER==this.miType)
    	{
    		gl.glRotatef(90, 0, 1, 0); 
    	}
    	else if(Item.ITEM_SPEED==this.miType)
    	{
    		gl.glRotatef(180+mRoadAngle, 0, 1, 0);    		
    	}else if(Item.ITEM_ARROW==this.miType)
    	{
    		mArrowUpDown+=mArrowDis;
    		// The arrow bobs by 0.19 per frame; after 27 frames the offset is about 5.13, passes
    		// 5, and the direction flips, so it swings between roughly -5 and +5.
    		if(Math.abs(mArrowUpDown)>5)
    		{
    			mArrowDis=-mArrowDis;
    		}
        	gl.glTranslatef(0, mArrowUpDown, 0);
        	gl.glRotatef(90, 0, 0, 1);
        	gl.glRotatef(-90, 0, 1, 0);
    	}
    	mModel.drawSelf(gl);
    	
    	gl.glPopMatrix();
    	// Checked after drawing, so the last step is shown once before the item is marked for
    	// deletion.
    	if(this.mbIsRunAction)
    	{
    		if(this.miActionTimes>=miActionTotalTimes)
    		{
    			mbIsRunAction=false;
    			mbIsWaitForDel=true;
    		}
    	}    	
	}
	public boolean mbIsWaitForDel=false;
	public boolean getIsWaitingDel()
	{
		return mbIsWaitForDel;	
	}
	public float mfDisX=0;
	public float mfDisZ=0;
	public float miActionTimes=0;
	public float miActionTotalTimes=0;
	public boolean mbIsRunAction=false;	
	public boolean getIsRunRunToCarAction()
	{
		return mbIsRunAction;	
	}
	public void runToPos(float fx,float fz) 
	{
		// Splits the straight-line distance into frames of 30 units each; from (0,0) to (90,0)
		// that is 3 frames with mfDisX 30 and mfDisZ 0.
		float disX=fx-this.mX;
    	float disZ=fz-this.mZ;
		
    	float disXZ=(float) Math.sqrt(disX*disX+disZ*disZ);
    	float speed=30;
    	this.miActionTotalTimes=disXZ/speed;
    	
    	mfDisX=disX/this.miActionTotalTimes;
    	mfDisZ=disZ/this.miActionTotalTimes;
    	this.miActionTimes=0;
    	this.mbIsRunAction=true;
    	// Clearing the delete flag lets a second call restart the move on an item that already
    	// finished one.
    	mbIsWaitForDel=false;
	}
	static  Item itemWithType(int type)
	{
		// Any type that does not override them keeps these defaults; type must be one of the ITEM_
		// constants, because otherwise mModel is still null when setTexture runs.
		Item sRet=new Item();
		sRet.mId=sItemId;
		String sObjFile="jin_bi.obj";
		sRet.mScalef=13;
		sRet.mY=10;
		sRet.miType=type;
		
		int resId=Item.sGoldUvId;
		switch(type)
		{
		case Item.ITEM_GOLD:
			sRet.mScalef=1.8f;
			sRet.mY=16;	
			// Start angle is a random multiple of 60, from 0 to 300 degrees.
			sRet.mAngleX=((float) ((int)(Math.random()*6)))*60;
			sRet.mModel=DataManager.createModel(sObjFile);
			break;
		case Item.ITEM_BOX:
			sObjFile="baoxiang.obj";
			sRet.mScalef=6;	
			resId=Item.sBoxUvId;
			sRet.mModel=DataManager.createModel(sObjFile);
			break;
		case Item.ITEM_SPEED:
			sRet.mModel=new DrawObj();
			// Speed and arrow items are flat road images that DataManager builds, 20 by 20 and 20
			// by 10, not loaded obj models.
			DataManager.getInstance().createRoadPicWithWithAndHeight(sRet.mModel, 20f, 20f);
			resId=Item.sSpeedUvId;
			sRet.mScalef=1;	
			sRet.mY=0.1f;	
			break;
		case Item.ITEM_ARROW:
			sRet.mModel=new DrawObj();
			DataManager.getInstance().createRoadPicWithWithAndHeight(sRet.mModel, 20f, 10f);
			resId=Item.sArrowUvId;
			sRet.mScalef=1;	
			sRet.mY=19.1f;				
			break;
		case Item.ITEM_ROCK:
			sObjFile="item_rocker.obj";
			sRet.mScalef=2.5f;
			resId=Item.sRockerUvId;
			sRet.mY=1;	
			sRet.mModel=DataManager.createModel(sObjFile);
			break;
		case Item.ITEM_COVER:
			sObjFile="item_cover.obj";
			sRet.mScalef=26;
			sRet.mY=1;	
			resId=Item.sCoverUvId;
			sRet.mModel=DataManager.createModel(sObjFile);
			
			break;
		}
		sRet.mModel.setTexture(resId);	
		// The counter moves on only after the model is textured, so ids stay in creation order.
		sItemId++;
		
		return sRet;
	}
}
