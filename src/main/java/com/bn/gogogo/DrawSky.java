package com.bn.gogogo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * The sky: a dome around the origin (GameView moves it to the car), seen from inside. The
 * picture wraps fRepeat times around it, its top row at the zenith and its bottom row at the
 * horizon. The radius is half of fRange (the frustum's far distance), so the dome stays inside
 * the far plane with the camera behind the car.
 */
public class DrawSky extends DrawObj
{
	protected static final int SLICES = 24;//水平分块数
	protected static final int STACKS = 8;//垂直分块数
	
	public DrawSky(float fRepeat, float fRange)
	{
		float r = fRange / 2;
		int iCol = SLICES + 1;
		float[] v = new float[iCol * (STACKS + 1) * 3];
		float[] t = new float[iCol * (STACKS + 1) * 2];
		int vpos = 0, tpos = 0;
		for(int j = 0;j <= STACKS;j++)
		{
			// The lowest ring sits 10 degrees under the horizon so no gap shows at the bottom.
			double elev = Math.toRadians(-10 + 100.0 * j / STACKS);
			for(int i = 0;i <= SLICES;i++)
			{
				double rot = Math.toRadians(360.0 * i / SLICES);
				v[vpos++] = (float)(r * Math.cos(elev) * Math.sin(rot));
				v[vpos++] = (float)(r * Math.sin(elev));
				v[vpos++] = (float)(r * Math.cos(elev) * Math.cos(rot));
				t[tpos++] = fRepeat * i / SLICES;
				t[tpos++] = 1 - (float)j / STACKS;
			}
		}
		// Each cell is two triangles wound counter-clockwise as seen from inside the dome.
		short[] n = new short[SLICES * STACKS * 6];
		int npos = 0;
		for(int j = 0;j < STACKS;j++)
		{
			for(int i = 0;i < SLICES;i++)
			{
				int p = j * iCol + i;
				n[npos++] = (short)p;
				n[npos++] = (short)(p + iCol);
				n[npos++] = (short)(p + 1);
				n[npos++] = (short)(p + 1);
				n[npos++] = (short)(p + iCol);
				n[npos++] = (short)(p + iCol + 1);
			}
		}
		
		mVertexBuffer = toBuffer(v);
		
		mTextureBuffer = toBuffer(t);
		
		ByteBuffer ibb = ByteBuffer.allocateDirect(n.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndicBuffer = ibb.asShortBuffer();
		mIndicBuffer.put(n);
		mIndicBuffer.position(0);
		
		set(0, n.length);
	}
	
	@Override
	public void drawSelf(GL10 gl)
	{
		// The sky writes no depth, so everything drawn after it lies in front.
		gl.glDepthMask(false);
		super.drawSelf(gl);
		gl.glDepthMask(true);
	}
}
