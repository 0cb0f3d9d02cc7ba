package com.bn.gogogo;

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
		mVertexBuffer = toBuffer(v);
		
		mTextureBuffer = toBuffer(t);
		
		set(0, 6);
	}
}
