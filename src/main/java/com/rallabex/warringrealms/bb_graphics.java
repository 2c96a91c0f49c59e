package com.rallabex.warringrealms;

class bb_graphics
{
	static bb_graphics_GraphicsContext bb_context;
	static gxtkGraphics bb_renderDevice;
	
	/**
	 * Null when the file is missing or empty. Frames lie side by side; flag 1 puts the handle at
	 * the centre of a frame.
	 */
	public static bb_graphics_Image bb_LoadImage(String path, int frames, int flags){
		gxtkSurface surface = bb_context.bb_device.LoadSurface(path);
		if(surface == null) return null;
		return (new bb_graphics_Image()).bb_Image_new(surface, frames, flags);
	}
	
	public static int bb_DeviceWidth(){
		return bb_context.bb_device.width;
	}
	
	public static int bb_DeviceHeight(){
		return bb_context.bb_device.height;
	}
	
	public static int bb_Cls(float r, float g, float b){
		bb_renderDevice.Cls(r, g, b);
		return 0;
	}
	
	public static int bb_SetColor(float r, float g, float b){
		bb_context.bb_red = r;
		bb_context.bb_green = g;
		bb_context.bb_blue = b;
		return 0;
	}
	
	public static int bb_SetAlpha(float alpha){
		bb_context.bb_alpha = alpha;
		return 0;
	}
	
	public static int bb_DrawRect(float x, float y, float w, float h){
		bb_renderDevice.DrawQuad(bb_context, x, y, x + w, y + h, null, 0, 0);
		return 0;
	}
	
	/**
	 * Draws a frame with the image's handle at x,y.
	 */
	public static int bb_DrawImage(bb_graphics_Image image, float x, float y, int frame){
		x -= image.bb_handlex;
		y -= image.bb_handley;
		bb_renderDevice.DrawQuad(bb_context, x, y, x + image.bb_width, y + image.bb_height, image.bb_surface, frame * image.bb_width, 0);
		return 0;
	}
	
	/**
	 * As the bb_DrawImage above, after moving to x,y, rotating (degrees) and scaling.
	 */
	public static int bb_DrawImage(bb_graphics_Image image, float x, float y, float rotation, float scalex, float scaley, int frame){
		float c = (float)Math.cos(rotation * bb_std_lang.D2R);
		float s = (float)Math.sin(rotation * bb_std_lang.D2R);
		bb_PushMatrix();
		bb_Transform(c * scalex, -s * scalex, s * scaley, c * scaley, x, y);
		bb_DrawImage(image, 0, 0, frame);
		bb_PopMatrix();
		return 0;
	}
	
	/**
	 * Draws with the font's frames, each as wide as a frame; the alignments shift the start by that
	 * part of the text's width and height. Nothing is drawn without a font.
	 */
	public static int bb_DrawText(String text, float x, float y, float xalign, float yalign){
		bb_graphics_Image font = bb_context.bb_font;
		if(font == null) return 0;
		x -= text.length() * font.bb_width * xalign;
		y -= font.bb_height * yalign;
		for(int i = 0; i < text.length(); ++i){
			int frame = text.charAt(i) - bb_context.bb_firstchar;
			if(frame >= 0 && frame < font.bb_frames){
				bb_DrawImage(font, x + i * font.bb_width + font.bb_handlex, y + font.bb_handley, frame);
			}
		}
		return 0;
	}
	
	public static int bb_SetFont(bb_graphics_Image font, int firstChar){
		bb_context.bb_font = font;
		bb_context.bb_firstchar = firstChar;
		return 0;
	}
	
	public static int bb_Scale(float x, float y){
		return bb_Transform(x, 0, 0, y, 0, 0);
	}
	
	public static int bb_PushMatrix(){
		bb_context.bb_matrixstack.add(bb_context.bb_matrix.clone());
		return 0;
	}
	
	public static int bb_PopMatrix(){
		bb_context.bb_matrix = bb_context.bb_matrixstack.remove(bb_context.bb_matrixstack.size() - 1);
		return 0;
	}
	
	/**
	 * Multiplies the current matrix by the one taking x,y to (ix*x+jx*y+tx, iy*x+jy*y+ty).
	 */
	static int bb_Transform(float ix, float iy, float jx, float jy, float tx, float ty){
		float[] m = bb_context.bb_matrix;
		bb_context.bb_matrix = new float[]{
			m[0] * ix + m[2] * iy, m[1] * ix + m[3] * iy,
			m[0] * jx + m[2] * jy, m[1] * jx + m[3] * jy,
			m[0] * tx + m[2] * ty + m[4], m[1] * tx + m[3] * ty + m[5]};
		return 0;
	}
}
