/*
 * A strip of equal frames cut from one surface, plus a handle point that drawing subtracts from
 * the position it is given.
 */
package com.rallabex.warringrealms;

class bb_graphics_Image
{
	static int bb_DefaultFlags;
	
	gxtkSurface bb_surface = null;
	int bb_frames = 1;
	int bb_width = 0;
	int bb_height = 0;
	float bb_handlex = 0.0f;
	float bb_handley = 0.0f;
	
	/**
	 * A frame is the surface's width divided by the number of frames.
	 */
	public bb_graphics_Image bb_Image_new(gxtkSurface surface, int frames, int flags){
		bb_surface = surface;
		bb_frames = frames;
		// Integer division: a 100-pixel surface with 3 frames gives frames 33 wide, and the last
		// column is never drawn; 0 frames throws ArithmeticException.
		bb_width = surface.width / frames;
		bb_height = surface.height;
		if((flags & 1) != 0) bbm_SetHandle(bb_width * 0.5f, bb_height * 0.5f);
		return this;
	}
	
	public int bbm_Width(){
		return bb_width;
	}
	
	public int bbm_Height(){
		return bb_height;
	}
	
	public int bbm_Frames(){
		return bb_frames;
	}
	
	public int bbm_SetHandle(float x, float y){
		bb_handlex = x;
		bb_handley = y;
		return 0;
	}
}
