package com.rallabex.warringrealms;

import java.util.ArrayList;

/**
 * Drawing state: colour (0 to 255), alpha, the matrix (ix,iy,jx,jy,tx,ty) with its stack, and the
 * font.
 */
class bb_graphics_GraphicsContext
{
	gxtkGraphics bb_device;
	float bb_red = 255.0f;
	float bb_green = 255.0f;
	float bb_blue = 255.0f;
	float bb_alpha = 1.0f;
	float[] bb_matrix = {1, 0, 0, 1, 0, 0};
	ArrayList<float[]> bb_matrixstack = new ArrayList<float[]>();
	bb_graphics_Image bb_font = null;
	int bb_firstchar = 0;
	
	public bb_graphics_GraphicsContext bb_GraphicsContext_new(gxtkGraphics device){
		bb_device = device;
		return this;
	}
}
