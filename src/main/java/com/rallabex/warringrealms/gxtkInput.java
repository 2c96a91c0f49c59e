package com.rallabex.warringrealms;

import java.util.Arrays;

/**
 * Keys by number: 1 is mouse button 1, 27 is Back, KEY_TOUCH0+id are touches. Touch 0 also
 * presses mouse button 1, and the mouse is where touch 0 is, in device pixels.
 */
class gxtkInput
{
	static final int KEY_TOUCH0 = 256;
	
	int[] keyDown = new int[KEY_TOUCH0 + 32];
	int[] keyHit = new int[KEY_TOUCH0 + 32];
	float[] touchX = new float[32];
	float[] touchY = new float[32];
	
	void OnKeyDown(int key){
		if(keyDown[key] == 0){
			keyDown[key] = 1;
			keyHit[key] += 1;
		}
		if(key == KEY_TOUCH0) OnKeyDown(1);
	}
	
	void OnKeyUp(int key){
		keyDown[key] = 0;
		if(key == KEY_TOUCH0) OnKeyUp(1);
	}
	
	int KeyDown(int key){
		return keyDown[key];
	}
	
	/**
	 * Presses since the last update.
	 */
	int KeyHit(int key){
		return keyHit[key];
	}
	
	float MouseX(){
		return touchX[0];
	}
	
	float MouseY(){
		return touchY[0];
	}
	
	void EndUpdate(){
		Arrays.fill(keyHit, 0);
	}
}
