/*
 * Each action keeps its kind, number, start time and position. setGainGoldRes and setMoSunDuRes
 * must run before the first drawAll, since draw uses the shared number and plus-sign pictures
 * picked by kind. drawAll reads the clock once, drops expired actions and draws the rest raised in
 * proportion to their age. clearAll empties the list.
 */
package com.bn.gogogo;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Floating "+n" numbers: gold picked up rises in the middle of the screen, wear added rises by
 * the wear gauge. Each one rises RISE units over SHOW_TIME ms and is then dropped. Actions are
 * added on the tick thread and drawn on the GL thread.
 */
public class GainGoldAction
{
	protected static final long SHOW_TIME = 1000;//显示时长(毫秒)
	protected static final float RISE = 1.0f;//上升的距离
	
	/**
	 * The copy-on-write list lets drawAll remove an action while iterating its snapshot, and lets
	 * the tick thread add at the same time.
	 */
	protected static CopyOnWriteArrayList<GainGoldAction> sActions = new CopyOnWriteArrayList<GainGoldAction>();
	protected static ShowNumber sGoldNumber;
	protected static TextureRect sGoldAdd;
	protected static ShowNumber sMoSunDuNumber;
	protected static TextureRect sMoSunDuAdd;
	
	protected boolean mbGold;//true:金币 false:磨损度
	protected int miNum;
	protected long mlStartTime;
	protected float mX;
	protected float mY;
	
	protected GainGoldAction(boolean bGold, int iNum, float px, float py)
	{
		mbGold = bGold;
		miNum = iNum;
		mlStartTime = System.currentTimeMillis();
		// px and py are screen fractions, turned into UI units once at creation.
		mX = DataManager.getSrceenRelativeWidthFromPer(px);
		mY = DataManager.getSrceenRelativeHeightFromPer(py);
	}
	
	public static void setGainGoldRes(int[] aDigitRes, int iAddId)
	{
		sGoldNumber = new ShowNumber(0.4f, 0.44f, aDigitRes, 0);
		sGoldNumber.setWidth(1);
		sGoldAdd = new TextureRect(0.2f, 0.2f);
		sGoldAdd.setTexture(iAddId);
	}
	
	public static void setMoSunDuRes(int[] aDigitRes, int iAddId)
	{
		sMoSunDuNumber = new ShowNumber(0.4f, 0.44f, aDigitRes, 0);
		sMoSunDuNumber.setWidth(1);
		sMoSunDuAdd = new TextureRect(0.2f, 0.2f);
		sMoSunDuAdd.setTexture(iAddId);
	}
	
	public static void addGoldActionWithNum(int iNum)
	{
		sActions.add(new GainGoldAction(true, iNum, 0.5f, 0.6f));
	}
	
	public static void addMoSunDuActionWithNum(int iNum)
	{
		sActions.add(new GainGoldAction(false, iNum, 0.64f, 0.12f));
	}
	
	public static void clearAll()
	{
		sActions.clear();
	}
	
	public static void drawAll(GL10 gl)
	{
		long now = System.currentTimeMillis();
		for(GainGoldAction action : sActions)
		{
			long lPass = now - action.mlStartTime;
			// An action 500 ms old is drawn 0.5 units up; past 1000 ms it is removed instead.
			if(lPass > SHOW_TIME)
			{
				sActions.remove(action);
			}
			else
			{
				// RISE is a float, so the division is not integer: 250 ms gives 0.25.
				action.draw(gl, RISE * lPass / SHOW_TIME);
			}
		}
	}
	
	protected void draw(GL10 gl, float fRise)
	{
		ShowNumber number = mbGold ? sGoldNumber : sMoSunDuNumber;
		TextureRect add = mbGold ? sGoldAdd : sMoSunDuAdd;
		
		gl.glPushMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTranslatef(mX, mY + fRise, DataManager.getInstance().mfUiZvalue);
		gl.glDepthMask(false);
		
		add.drawSelf(gl);
		gl.glPushMatrix();
		// The digits start 0.4 units right of the plus sign.
		gl.glTranslatef(0.4f, 0, 0);
		// The number picture is shared, so its value is set before each draw.
		number.setShowValue(miNum);
		number.draw(gl);
		gl.glPopMatrix();
		
		gl.glDepthMask(true);
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}
}
