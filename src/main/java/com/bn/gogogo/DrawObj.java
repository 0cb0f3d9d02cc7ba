package com.bn.gogogo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured triangle list. Subclasses (and DataManager.createRoadPicWithWithAndHeight) fill the
 * buffers and call set. With mIndicBuffer set, set(start,count) picks indices; without it, it
 * picks vertices.
 */
public class DrawObj
{
	protected FloatBuffer mVertexBuffer;//顶点坐标,每个顶点3个float
	protected FloatBuffer mTextureBuffer;//纹理坐标,每个顶点2个float
	protected ShortBuffer mIndicBuffer;//索引,可为空
	protected int miTextureId = 0;
	protected int miStart = 0;//开始绘制的索引(或顶点)
	protected int miCount = 0;//绘制的索引(或顶点)数
	
	public DrawObj()
	{
	}
	
	// 数组放入直接缓冲, 供子类填充顶点和纹理坐标
	protected static FloatBuffer toBuffer(float[] a)
	{
		ByteBuffer bb = ByteBuffer.allocateDirect(a.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(a);
		fb.position(0);
		return fb;
	}
	
	public void set(int start, int count)
	{
		miStart = start;
		miCount = count;
	}
	
	public void setTexture(int iTexId)
	{
		miTextureId = iTexId;
	}
	
	public void drawSelf(GL10 gl)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, miTextureId);
		
		if(mIndicBuffer != null)
		{
			// The index buffer is read from its position, so it is moved to the first index and
			// put back afterwards.
			mIndicBuffer.position(miStart);
			gl.glDrawElements(GL10.GL_TRIANGLES, miCount, GL10.GL_UNSIGNED_SHORT, mIndicBuffer);
			mIndicBuffer.position(0);
		}
		else
		{
			gl.glDrawArrays(GL10.GL_TRIANGLES, miStart, miCount);
		}
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
