/*
 * Absolute value overloads; negating Integer.MIN_VALUE overflows, so the int version returns it
 * unchanged.
 */
package com.rallabex.warringrealms;

class bb_math
{
	public static int bb_Abs(int x)
	{
		if(x >= 0){return x;}else{return -x;}
	}
	
	public static float bb_Abs(float x)
	{
		if(x >= 0.0f){return x;}else{return -x;}
	}
}
