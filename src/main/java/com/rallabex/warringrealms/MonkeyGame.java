/*
 * Runs the game inside an Android activity. onCreate resets and starts the game logic, then gives
 * the static app to the GL view as its renderer. The view draws only when a render is requested.
 * The static view, activity and app fields are shared with the nested view class and other code,
 * and each new onCreate overwrites them. Pause and resume are passed to both the view and the app.
 * The back button becomes a press and release of key code 27. Touches become touch-key presses
 * plus per-pointer coordinates in app.input.
 */
package com.rallabex.warringrealms;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public class MonkeyGame extends Activity
{
    static MonkeyView view;
    static MonkeyGame activity;
    static gxtkApp app;

    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        activity=this;
        setContentView(R.layout.main );
        view=(MonkeyView)findViewById( R.id.monkeyview );
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // bbInit must run before bbMain. A throwable from either leaves app null, so the check
        // below ends the process instead of rendering with no app.
        try{
            bb_.bbInit();
            bb_.bbMain();
        }catch( Throwable t ){
            app=null;
        }
        
        if( app==null ) System.exit( 0 );

        setVolumeControlStream( AudioManager.STREAM_MUSIC );
        
        view.setRenderer( app );
        // With WHEN_DIRTY a frame is drawn only after requestRender, so the request just below
        // triggers the first frame.
        view.setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );
        view.requestRender();
    }

    public void onRestart(){
        super.onRestart();
    }
    
    public void onStart(){
        super.onStart();
    }
    
    public void onResume(){
        super.onResume();
        view.onResume();
        app.InvokeOnResume();
    }
    
    public void onPause(){
        super.onPause();
        // If the app has marked itself dead, pausing ends the process before the view and the app
        // are suspended.
        if( app.dead ) System.exit( 0 );
        view.onPause();
        app.InvokeOnSuspend();
    }
    
    public void onStop(){
        super.onStop();
     }
    
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Back is not passed to super, so the default handling does not finish the activity; the app
     * sees key 27 pressed and released at once instead.
     */
    public void onBackPressed(){
        if( app!=null ){
            app.input.OnKeyDown( 27 );
            app.input.OnKeyUp( 27 );
        }
    }

	public static class MonkeyView extends GLSurfaceView
	{
		public MonkeyView( Context context )
		{
			super( context );
		}
		
		public MonkeyView( Context context,AttributeSet attrs )
		{
			super( context,attrs );
		}
		
		public boolean onTouchEvent( MotionEvent event )
		{
			if( app==null ) return false;
			
			// The multi-touch methods are looked up by reflection. If any is missing,
			// NoSuchMethodException drops to the single-touch path below; any other exception just
			// consumes the event.
			try{
				Class<?> cls=event.getClass();
				Class<?>[] intarg=new Class<?>[1];
				intarg[0]=Integer.TYPE;
				Method mgetPointerCount=cls.getMethod( "getPointerCount" );
				Method mgetPointerId=cls.getMethod( "getPointerId",intarg );
				Method mgetX=cls.getMethod( "getX",intarg );
				Method mgetY=cls.getMethod( "getY",intarg );
				
				gxtkInput input=app.input;
				Object[] args=new Object[1];

				int action=event.getAction();
				int id;
				// The low byte is the action and the bits above it are the pointer index. For
				// example, 0x105 masks to 5 (ACTION_POINTER_DOWN) with index 0x105>>8 = 1, and
				// that pointer's id is added to KEY_TOUCH0.
				if( (action & 0xff)==MotionEvent.ACTION_POINTER_DOWN || 
					(action & 0xff)==MotionEvent.ACTION_POINTER_UP ){
					args[0]=new Integer( action>>8 );
					id=(Integer)mgetPointerId.invoke( event,args );
				}else{
					// Plain down and up events use the id of the pointer at index 0.
					args[0]=new Integer( 0 );
					id=(Integer)mgetPointerId.invoke( event,args );
				}
				switch( action & 0xff ){
				case MotionEvent.ACTION_DOWN:
					input.OnKeyDown( gxtkInput.KEY_TOUCH0+id );
					break;
				case MotionEvent.ACTION_UP:
					input.OnKeyUp( gxtkInput.KEY_TOUCH0+id );
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					input.OnKeyDown( gxtkInput.KEY_TOUCH0+id );
					break;
				case MotionEvent.ACTION_POINTER_UP:
					input.OnKeyUp( gxtkInput.KEY_TOUCH0+id );
					break;
				}
				int n=(Integer)mgetPointerCount.invoke( event );
				// Coordinates are stored by pointer id, not by index, so a touch slot keeps
				// following the same finger as other fingers lift.
				for( int i=0;i<n;++i ){
					args[0]=new Integer( i );
					id=(Integer)mgetPointerId.invoke( event,args );
					input.touchX[id]=(Float)mgetX.invoke( event,args );
					input.touchY[id]=(Float)mgetY.invoke( event,args );
				}

				return true;
			}catch( NoSuchMethodException e ){
			}catch( Exception e ){
				return true;
			}

			// Single-touch fallback: only one pointer is tracked, as KEY_TOUCH0 with slot 0
			// coordinates.
			gxtkInput input=app.input;
			switch( event.getAction() ){
			case MotionEvent.ACTION_DOWN:
				input.OnKeyDown( gxtkInput.KEY_TOUCH0 );
				break;
			case MotionEvent.ACTION_UP:
				input.OnKeyUp( gxtkInput.KEY_TOUCH0 );
				break;
			}
			input.touchX[0]=event.getX();
			input.touchY[0]=event.getY();
			return true;
		}
	}
}
