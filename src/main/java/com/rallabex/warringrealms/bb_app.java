package com.rallabex.warringrealms;

class bb_app{
	static bb_app_AppDevice bb_device3;
	
	/**
	 * Both calls need bb_device3, which is set when bb_App_new runs.
	 */
	public static int bb_SetUpdateRate(int t_hertz){
		return bb_device3.SetUpdateRate(t_hertz);
	}
	
	public static int bb_Millisecs(){
		return bb_device3.MilliSecs();
	}
}
