package com.rallabex.warringrealms;

import android.opengl.GLSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer of MonkeyView and the devices. The first frame runs OnCreate; every frame after
 * runs one OnUpdate, clears the key hits and runs OnRender. Frames come at the update rate. A
 * Throwable out of a hook marks the app dead, and a dead app runs no more hooks.
 */
class gxtkApp implements GLSurfaceView.Renderer
{
	gxtkGraphics graphics = new gxtkGraphics();
	gxtkInput input = new gxtkInput();
	gxtkAudio audio = new gxtkAudio();
	boolean dead;
	boolean created;
	int updateRate;
	Timer timer;
	long startMillis = System.currentTimeMillis();
	
	gxtkApp(){
		MonkeyGame.app = this;
		// Keeps the textures over a pause.
		MonkeyGame.view.setPreserveEGLContextOnPause( true );
	}
	
	public void onSurfaceCreated( GL10 gl,EGLConfig config ){
		graphics.gl = gl;
	}
	
	public void onSurfaceChanged( GL10 gl,int width,int height ){
		graphics.gl = gl;
		graphics.width = width;
		graphics.height = height;
	}
	
	public void onDrawFrame( GL10 gl ){
		graphics.gl = gl;
		if( dead ) return;
		try{
			if( !created ){
				created = true;
				OnCreate();
				return;
			}
			OnUpdate();
			input.EndUpdate();
			OnRender();
		}catch( Throwable t ){
			t.printStackTrace();
			dead = true;
		}
	}
	
	/**
	 * The game's hooks run only once OnCreate has.
	 */
	void InvokeOnSuspend(){
		if( timer != null ) timer.cancel();
		timer = null;
		if( !created || dead ) return;
		try{
			OnSuspend();
		}catch( Throwable t ){
			t.printStackTrace();
			dead = true;
		}
	}
	
	void InvokeOnResume(){
		if( !created || dead ) return;
		try{
			OnResume();
		}catch( Throwable t ){
			t.printStackTrace();
			dead = true;
		}
		SetUpdateRate( updateRate );
	}
	
	/**
	 * Asks MonkeyView for a frame hertz times a second.
	 */
	int SetUpdateRate( int hertz ){
		if( timer != null ) timer.cancel();
		timer = null;
		updateRate = hertz;
		if( hertz <= 0 ) return 0;
		final MonkeyGame.MonkeyView view = MonkeyGame.view;
		timer = new Timer( true );
		timer.scheduleAtFixedRate( new TimerTask(){
			public void run(){
				view.requestRender();
			}
		},0,1000/hertz );
		return 0;
	}
	
	int MilliSecs(){
		return (int)( System.currentTimeMillis()-startMillis );
	}
	
	int OnCreate(){
		return 0;
	}
	
	int OnUpdate(){
		return 0;
	}
	
	int OnRender(){
		return 0;
	}
	
	int OnSuspend(){
		return 0;
	}
	
	int OnResume(){
		return 0;
	}
}
