package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a whole number with digit pictures, left to right: the first digit is centred on the
 * current origin and each next one is w*width further right. Each digit is w by h units.
 */
public class ShowNumber
{
	protected TextureRect mDigit;
	protected int[] maDigitRes;//0-9的纹理
	protected float mfW;
	protected int miValue;
	protected float mfWidth = 1;//数字间距(以数字宽度为单位)
	protected boolean mbShowTwoNumber = false;//不足两位时补0
	
	public ShowNumber(float w, float h, int[] aDigitRes, int iValue)
	{
		mDigit = new TextureRect(w / 2, h / 2);
		maDigitRes = aDigitRes;
		mfW = w;
		miValue = iValue;
	}
	
	public void setShowValue(int iValue)
	{
		miValue = iValue;
	}
	
	public void setWidth(float fWidth)
	{
		mfWidth = fWidth;
	}
	
	public void setShowTwoNumber(boolean bTwo)
	{
		mbShowTwoNumber = bTwo;
	}
	
	public void draw(GL10 gl)
	{
		String s = String.valueOf(miValue);
		if(mbShowTwoNumber && s.length() < 2)
		{
			s = "0" + s;
		}
		for(int i = 0;i < s.length();i++)
		{
			gl.glPushMatrix();
			gl.glTranslatef(i * mfW * mfWidth, 0, 0);
			mDigit.setTexture(maDigitRes[s.charAt(i) - '0']);
			mDigit.drawSelf(gl);
			gl.glPopMatrix();
		}
	}
}
