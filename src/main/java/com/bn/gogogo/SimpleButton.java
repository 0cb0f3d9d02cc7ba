package com.bn.gogogo;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * An in-race button on the UI plane. All pushed buttons are kept in one static list, drawn by
 * drawAllButton and hit-tested by checkTouchBt. Sizes are half sizes in UI units, as in
 * TextureRect; the touch area can reach further out on each side than the picture.
 */
public class SimpleButton
{
	protected static CopyOnWriteArrayList<SimpleButton> sButtons = new CopyOnWriteArrayList<SimpleButton>();
	
	protected float mX = 0;
	protected float mY = 0;
	protected float mfW;
	protected float mfH;
	protected float mfAddLeft = 0;//触摸区域向左扩展
	protected float mfAddRight = 0;//触摸区域向右扩展
	protected float mfAddUp = 0;//触摸区域向上扩展
	protected float mfAddDown = 0;//触摸区域向下扩展
	protected int miTag = -1;
	protected boolean mbVisible = true;
	protected TextureRect mRect;
	protected int[] maChoseBtRes = null;//开关按钮的两张图:[0]选中,[1]未选中
	protected boolean mbChosed = false;
	
	public SimpleButton(float w, float h)
	{
		mfW = w;
		mfH = h;
		mRect = new TextureRect(w, h);
	}
	
	public SimpleButton(float w, float h, float addLeft, float addRight, float addUp, float addDown)
	{
		this(w, h);
		mfAddLeft = addLeft;
		mfAddRight = addRight;
		mfAddUp = addUp;
		mfAddDown = addDown;
	}
	
	public static void pushButton(SimpleButton bt)
	{
		sButtons.add(bt);
	}
	
	public static void clearAllButton()
	{
		sButtons.clear();
	}
	
	/**
	 * Draws the visible buttons at the UI depth. The caller sets up the matrix, blending and the
	 * depth mask.
	 */
	public static void drawAllButton(GL10 gl)
	{
		for(SimpleButton bt : sButtons)
		{
			if(bt.mbVisible)
			{
				gl.glPushMatrix();
				gl.glTranslatef(bt.mX, bt.mY, DataManager.getInstance().mfUiZvalue);
				bt.mRect.drawSelf(gl);
				gl.glPopMatrix();
			}
		}
	}
	
	/**
	 * x and y are screen fractions with y from the bottom. Returns the tag of the first visible
	 * button whose touch area holds the point, or -1. A toggle button flips its picture.
	 */
	public static int checkTouchBt(float x, float y)
	{
		float fx = DataManager.getSrceenRelativeWidthFromPer(x);
		float fy = DataManager.getSrceenRelativeHeightFromPer(y);
		for(SimpleButton bt : sButtons)
		{
			if(!bt.mbVisible)
			{
				continue;
			}
			// The touch area is the picture grown by the four margins, given as a centre and
			// half sizes.
			float cx = bt.mX + (bt.mfAddRight - bt.mfAddLeft) / 2;
			float cy = bt.mY + (bt.mfAddUp - bt.mfAddDown) / 2;
			float w = bt.mfW + (bt.mfAddLeft + bt.mfAddRight) / 2;
			float h = bt.mfH + (bt.mfAddUp + bt.mfAddDown) / 2;
			if(DataManager.checkPointInRect(cx, cy, w, h, fx, fy))
			{
				if(bt.maChoseBtRes != null)
				{
					bt.setChosed(!bt.mbChosed);
				}
				return bt.miTag;
			}
		}
		return -1;
	}
	
	public void setTag(int iTag)
	{
		miTag = iTag;
	}
	
	public void setTexture(int iTexId)
	{
		mRect.setTexture(iTexId);
	}
	
	public void setScreenPerPos(float px, float py)
	{
		mX = DataManager.getSrceenRelativeWidthFromPer(px);
		mY = DataManager.getSrceenRelativeHeightFromPer(py);
	}
	
	public void setChoseBtRes(int[] aResIds)
	{
		maChoseBtRes = aResIds;
		setChosed(mbChosed);
	}
	
	public void setChosed(boolean bChosed)
	{
		mbChosed = bChosed;
		mRect.setTexture(maChoseBtRes[mbChosed ? 0 : 1]);
	}
	
	public void setVisible(boolean bVisible)
	{
		mbVisible = bVisible;
	}
}
