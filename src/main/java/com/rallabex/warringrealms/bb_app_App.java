/*
 * bb_App_new creates the device in bb_app.bb_device, which the update-rate and millisecond calls
 * need. Each hook here returns 0 and does nothing.
 */
package com.rallabex.warringrealms;

class bb_app_App{
	public bb_app_App bb_App_new(){
		bb_app.bb_device=(new bb_app_AppDevice()).bb_AppDevice_new(this);
		return this;
	}
	
	public int bbm_OnCreate(){
		return 0;
	}
	
	public int bbm_OnUpdate(){
		return 0;
	}
	
	public int bbm_OnSuspend(){
		return 0;
	}
	
	public int bbm_OnResume(){
		return 0;
	}
	
	public int bbm_OnRender(){
		return 0;
	}
	
	public int bbm_OnLoading(){
		return 0;
	}
}
