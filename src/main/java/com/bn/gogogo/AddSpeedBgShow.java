/*
 * Draws a full-screen overlay while speeding up: a screen-sized TextureRect steps through the
 * given texture ids, one per draw call while shown. setShow turns it on or off, resets the frame
 * to 0 and sets DataManager's camera distance to 60 when on and 70 when off. Turning it off also
 * resets mfUiZvalue to -4.7, and each shown frame jitters mfUiZvalue between -4.7 and just under
 * -4.4.
 */
package com.bn.gogogo;

import javax.microedition.khronos.opengles.GL10;

/*
 * 加速时全屏显示的背景动画
 */

public class AddSpeedBgShow {
	//是否显示
	protected boolean mbShow = false;
	//纹理矩形
	public TextureRect mBg;
	//当前索引
	public int mIndex;
	//纹理ID数组
	public int[] mResId;
	
	//构造器
	public AddSpeedBgShow(int[] iaResIds) {
		// Needs at least one id, since iaResIds[0] becomes the first frame.
		mBg = new TextureRect(DataManager.getSrceenRelativeWidthFromPer(1.0f), DataManager.getSrceenRelativeHeightFromPer(1.0f));
		mBg.setTexture(iaResIds[0]);
		mResId = new int[iaResIds.length];
		mResId = iaResIds;
	}
	
	public boolean getState() {
		return mbShow;
	}
	
	public void setShow(boolean show) {
		mbShow = show;
		mIndex = 0;
		if (!mbShow) {
			DataManager.getInstance().mfUiZvalue = -4.7f;
			DataManager.getInstance().mCameraFromCarDis = 70.0f;
		} else {
			DataManager.getInstance().mCameraFromCarDis = 60.0f;
		}
	}
	
	public void draw(GL10 gl) {
		if (mbShow) {
			// Blending and depth writes are switched off for the overlay and restored below, so
			// the see-through quad leaves the depth buffer untouched.
			gl.glPushMatrix();
			//1.设置模式为模型模式： 
			gl.glMatrixMode(GL10.GL_MODELVIEW); 
			//2.重置当前矩阵
			gl.glLoadIdentity(); 
			//3.开启混合
			gl.glEnable(GL10.GL_BLEND);
			//4.设置源因子与目标因子
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			
			//5.关闭深度写入
			gl.glDepthMask(false);
			
			// mIndex modulo the length loops the frames; e.g. with 3 ids, the 4th draw shows id 0
			// again.
			mBg.setTexture(mResId[mIndex % mResId.length]);
			
			gl.glTranslatef(0, 0, -4.7f);
			//6.渲染透明背景
			mBg.drawSelf(gl);

			//7.开启深度写入
			gl.glDepthMask(true);
			//8.关闭混合
			gl.glDisable(GL10.GL_BLEND);
			//9.恢复矩阵
			gl.glPopMatrix();
		
			mIndex++;
			DataManager.getInstance().mfUiZvalue = (float)(-4.7f + Math.random() * 0.3f);
		}
	}
}
