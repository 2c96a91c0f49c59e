package com.rallabex.warringrealms;

import java.lang.reflect.Array;
import java.util.ArrayList;

class bb_std_lang
{
	static final double D2R = Math.PI / 180.0;
	
	/**
	 * Length of any array; null counts as empty.
	 */
	public static int arrayLength(Object array){
		if(array == null) return 0;
		return Array.getLength(array);
	}
	
	/**
	 * A new array of the same element type and length n, holding what fits of the old one.
	 */
	public static Object resizeArray(Object array, int n){
		Object result = Array.newInstance(array.getClass().getComponentType(), n);
		System.arraycopy(array, 0, result, 0, Math.min(n, arrayLength(array)));
		return result;
	}
	
	/**
	 * Splits on the separator taken literally. Empty pieces are kept, so "a|b|" gives 3.
	 */
	public static String[] split(String str, String sep){
		ArrayList<String> pieces = new ArrayList<String>();
		int start = 0;
		int at = str.indexOf(sep);
		while(at != -1){
			pieces.add(str.substring(start, at));
			start = at + sep.length();
			at = str.indexOf(sep, start);
		}
		pieces.add(str.substring(start));
		return pieces.toArray(new String[0]);
	}
}
