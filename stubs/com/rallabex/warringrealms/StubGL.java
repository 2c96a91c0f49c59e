package com.rallabex.warringrealms;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU (OpenGL ES is not rebuilt): a GL10 that takes every call and draws
 * nothing. glGenTextures hands out texture names 1, 2, 3 and so on.
 */
class StubGL
{
	static GL10 create(){
		int[] next = {1};
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
			if(method.getName().equals("glGenTextures")){
				int[] names = (int[])args[1];
				for(int i = 0; i < (Integer)args[0]; ++i) names[(Integer)args[2] + i] = next[0]++;
			}
			Class<?> type = method.getReturnType();
			if(type == int.class) return 0;
			if(type == boolean.class) return false;
			return null;
		});
	}
}
