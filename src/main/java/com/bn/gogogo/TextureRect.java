package com.bn.gogogo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A textured quad in the x-y plane, centred on the origin and facing +z. w and h are half the
 * width and height: TextureRect(fb*4.7, 4.7) at z -4.7 fills the screen.
 */
public class TextureRect extends DrawObj
{
	public TextureRect(float w, float h)
	{
		float[] v = 
			{
				-w, h, 0,
				-w, -h, 0,
				w, -h, 0,
				
				-w, h, 0,
				w, -h, 0,
				w, h, 0
			};
		float[] t = 
			{
				0, 0,
				0, 1,
				1, 1,
				
				0, 0,
				1, 1,
				1, 0
			};
		ByteBuffer vbb = ByteBuffer.allocateDirect(v.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();
		mVertexBuffer.put(v);
		mVertexBuffer.position(0);
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(t.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		mTextureBuffer = tbb.asFloatBuffer();
		mTextureBuffer.put(t);
		mTextureBuffer.position(0);
		
		set(0, 6);
	}
}
