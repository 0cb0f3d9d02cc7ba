/*
 * Stand-in for the device's OpenGL ES renderer (GL10/GL11 handed to GLSurfaceView.Renderer).
 * It draws nothing: glGenTextures hands out increasing texture names, methods that return a
 * value return zero/false/null, and every other call is ignored.
 */
package glstub;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class GlStub
{
	private GlStub()
	{
	}
	
	/**
	 * A new GL10 that is also a GL11; each one numbers its textures from 1.
	 */
	public static GL10 create()
	{
		final int[] next = {1};
		return (GL10)Proxy.newProxyInstance(GlStub.class.getClassLoader(),
				new Class<?>[] {GL10.class, GL11.class},
				(proxy, method, args) ->
				{
					String name = method.getName();
					if(name.equals("glGenTextures") && args[1] instanceof int[])
					{
						int[] names = (int[])args[1];
						int offset = (Integer)args[2];
						for(int i = 0;i < (Integer)args[0];i++)
						{
							names[offset + i] = next[0]++;
						}
						return null;
					}
					if(name.equals("hashCode"))
					{
						return System.identityHashCode(proxy);
					}
					if(name.equals("equals"))
					{
						return proxy == args[0];
					}
					if(name.equals("toString"))
					{
						return "GlStub";
					}
					Class<?> r = method.getReturnType();
					if(r == boolean.class)
					{
						return false;
					}
					if(r == int.class)
					{
						return 0;
					}
					return null;
				});
	}
}
