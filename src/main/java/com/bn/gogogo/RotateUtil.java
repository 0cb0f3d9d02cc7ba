package com.bn.gogogo;

/**
 * Turns an accelerometer reading into a steering direction.
 */
public class RotateUtil
{
	/**
	 * Returns {x, y}: where a ball on the screen would roll, along the device's x and y axes, in
	 * tenths of gravity, truncated. The reading points away from the ground, so the ball rolls
	 * the other way. Held in landscape with the device's top to the left, tilting the right
	 * side down gives a negative y, which MainActivity turns into a right turn like the right
	 * button; a tilt of about 30 degrees gives -5, and under about 6 degrees gives 0.
	 */
	public static int[] getDirectionDot(double[] values)
	{
		double g = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
		int[] result = new int[2];
		result[0] = (int)(-values[0] / g * 10);
		result[1] = (int)(-values[1] / g * 10);
		return result;
	}
}
