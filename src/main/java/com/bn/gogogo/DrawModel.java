package com.bn.gogogo;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A model read from an OBJ file in assets ("car01.obj"): v and vt lines, and triangle f lines
 * written v/vt or v/vt/vn. The faces are unrolled into plain vertex and texture arrays, drawn
 * with glDrawArrays.
 */
public class DrawModel extends DrawObj
{
	public DrawModel(String name, Resources res)
	{
		ArrayList<Float> alv = new ArrayList<Float>();//文件中的顶点
		ArrayList<Float> alt = new ArrayList<Float>();//文件中的纹理坐标
		ArrayList<Float> alvResult = new ArrayList<Float>();//展开后的顶点
		ArrayList<Float> altResult = new ArrayList<Float>();//展开后的纹理坐标
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(res.getAssets().open(name)));
			String line;
			while((line = br.readLine()) != null)
			{
				String[] tempsa = line.trim().split("\\s+");
				if(tempsa[0].equals("v"))
				{
					alv.add(Float.parseFloat(tempsa[1]));
					alv.add(Float.parseFloat(tempsa[2]));
					alv.add(Float.parseFloat(tempsa[3]));
				}
				else if(tempsa[0].equals("vt"))
				{
					alt.add(Float.parseFloat(tempsa[1]));
					// OBJ puts v=0 at the bottom of the picture, while the bitmap's first row is
					// uploaded as t=0, so v is flipped.
					alt.add(1 - Float.parseFloat(tempsa[2]));
				}
				else if(tempsa[0].equals("f"))
				{
					for(int i = 1;i <= 3;i++)
					{
						String[] ia = tempsa[i].split("/");
						int iv = Integer.parseInt(ia[0]) - 1;
						alvResult.add(alv.get(iv * 3));
						alvResult.add(alv.get(iv * 3 + 1));
						alvResult.add(alv.get(iv * 3 + 2));
						int it = Integer.parseInt(ia[1]) - 1;
						altResult.add(alt.get(it * 2));
						altResult.add(alt.get(it * 2 + 1));
					}
				}
			}
			br.close();
		}
		catch(java.io.IOException e)
		{
			throw new RuntimeException("model " + name, e);
		}
		
		float[] v = new float[alvResult.size()];
		for(int i = 0;i < v.length;i++)
		{
			v[i] = alvResult.get(i);
		}
		mVertexBuffer = toBuffer(v);
		
		float[] t = new float[altResult.size()];
		for(int i = 0;i < t.length;i++)
		{
			t[i] = altResult.get(i);
		}
		mTextureBuffer = toBuffer(t);
		
		set(0, v.length / 3);
	}
}
