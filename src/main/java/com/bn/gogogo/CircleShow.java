/*
 * Draws a HUD row of number, dot, number, dot at a screen position given as percentages. Blending
 * is on and depth writes are off, so the row overlays the scene. One ShowNumber serves both
 * numbers.
 */
package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

public class CircleShow {
	protected float mX=0f,mY=0f;//在屏幕中的位置参数
	protected ShowNumber mNumber;
	protected TextureRect mDot1,mDot2;
	protected int[] mNumbers;
	protected int[] maPicRes;

	public CircleShow(float percentX, float percentY,
			int[] picResArray, int resIdDot1, int resIdDot2,
			int firstNumber, int secondNumber) {
		mX = DataManager.getSrceenRelativeWidthFromPer(percentX);
		mY = DataManager.getSrceenRelativeHeightFromPer(percentY);

		mNumber = new ShowNumber(0.44f, 0.44f, picResArray,1);
		mNumber.setWidth(1);

		mDot1 = new TextureRect(0.16f, 0.26f);
		mDot1.setTexture(resIdDot1);
		mDot2 = new TextureRect(0.32f, 0.32f);
		mDot2.setTexture(resIdDot2);

		mNumbers = new int[2];
		mNumbers[0] = firstNumber;
		mNumbers[1] = secondNumber;
	}

	public void setFirstNumber(int number) {
		mNumbers[0] = number;
	}

	public void drawSelf(GL10 gl) {
		gl.glPushMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// The outer push and pop keep the caller's matrix; the identity load makes the row
		// independent of the camera.
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glTranslatef(mX, mY, DataManager.getInstance().mfUiZvalue);
		gl.glDepthMask(false);

		float fx = 0;
		gl.glPushMatrix();
		gl.glTranslatef(fx, 0, 0);
		// The single ShowNumber is shared, so its value must be set right before each draw.
		mNumber.setShowValue(mNumbers[0]);
		mNumber.draw(gl);
		gl.glPopMatrix();

		// Each piece sits in its own push/pop, so fx is an absolute offset from the row origin: 0,
		// 0.52, 1.04, then 1.68.
		fx += 0.52f;
		gl.glPushMatrix();
		gl.glTranslatef(fx, 0, 0);
		mDot1.drawSelf(gl);
		gl.glPopMatrix();

		fx += 0.52f;
		gl.glPushMatrix();
		gl.glTranslatef(fx, 0, 0);
		mNumber.setShowValue(mNumbers[1]);
		mNumber.draw(gl);
		gl.glPopMatrix();

		fx += 0.64f;
		gl.glPushMatrix();
		gl.glTranslatef(fx, 0, 0);
		mDot2.drawSelf(gl);
		gl.glPopMatrix();

		fx += 0.32f;

		gl.glDepthMask(true);
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();

	}
}
