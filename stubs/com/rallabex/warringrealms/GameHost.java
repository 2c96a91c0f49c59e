package com.rallabex.warringrealms;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for MonkeyGame under Robolectric (the host): every media source is
 * playable, the GL thread's part is done here with the stand-in GL on an 800x480 surface, taps go
 * to MonkeyView.onTouchEvent and Back to the activity.
 */
class GameHost
{
	ActivityController<MonkeyGame> controller;
	GL10 gl = StubGL.create();
	
	/**
	 * Launches the activity and makes the surface; no frame is drawn yet.
	 */
	GameHost launch(){
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(MonkeyGame.class).setup();
		MonkeyGame.app.onSurfaceCreated(gl, null);
		MonkeyGame.app.onSurfaceChanged(gl, 800, 480);
		return this;
	}
	
	void frames(int n){
		for(int i = 0; i < n; ++i) MonkeyGame.app.onDrawFrame(gl);
	}
	
	void touch(int action, float x, float y){
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		MonkeyGame.view.onTouchEvent(event);
		event.recycle();
	}
	
	/**
	 * A touch down, held for two frames as a finger is, then up, with a frame after it.
	 */
	void tap(float x, float y){
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}
	
	void back(){
		controller.get().onBackPressed();
	}
	
	void pause(){
		controller.pause();
	}
	
	void resume(){
		controller.resume();
	}
	
	/**
	 * The next intent the game started, or null.
	 */
	Intent nextIntent(){
		return shadowOf(controller.get()).getNextStartedActivity();
	}
}
