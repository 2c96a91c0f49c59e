package com.rallabex.warringrealms;

class bb_app{
	static bb_app_AppDevice bb_device;
	
	/**
	 * Both calls need bb_device, which is set when bb_App_new runs.
	 */
	public static int bb_SetUpdateRate(int t_hertz){
		return bb_device.SetUpdateRate(t_hertz);
	}
	
	public static int bb_Millisecs(){
		return bb_device.MilliSecs();
	}
}
