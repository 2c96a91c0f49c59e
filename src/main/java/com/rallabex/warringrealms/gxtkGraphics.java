package com.rallabex.warringrealms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws with the GL handed to the renderer, in device pixels over a surface of width x height.
 */
class gxtkGraphics
{
	GL10 gl;
	int width;
	int height;
	FloatBuffer vertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	FloatBuffer texcoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	HashMap<String, gxtkSurface> surfaces = new HashMap<String, gxtkSurface>();
	
	/**
	 * Decodes an asset into a texture, once a path: every map tile loads the same hit area. Null
	 * when the asset is missing, empty or not an image.
	 */
	gxtkSurface LoadSurface(String path){
		if(surfaces.containsKey(path)) return surfaces.get(path);
		Bitmap bitmap;
		try{
			InputStream in = MonkeyGame.activity.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}catch(IOException e){
			return null;
		}
		if(bitmap == null) return null;
		
		gxtkSurface surface = new gxtkSurface();
		surface.width = bitmap.getWidth();
		surface.height = bitmap.getHeight();
		surface.texwidth = Integer.highestOneBit(surface.width * 2 - 1);
		surface.texheight = Integer.highestOneBit(surface.height * 2 - 1);
		int[] argb = new int[surface.texwidth * surface.texheight];
		bitmap.getPixels(argb, 0, surface.texwidth, 0, 0, surface.width, surface.height);
		bitmap.recycle();
		ByteBuffer rgba = ByteBuffer.allocateDirect(argb.length * 4);
		for(int pixel : argb){
			rgba.put((byte)(pixel >> 16)).put((byte)(pixel >> 8)).put((byte)pixel).put((byte)(pixel >>> 24));
		}
		rgba.position(0);
		
		int[] texture = new int[1];
		gl.glGenTextures(1, texture, 0);
		surface.texture = texture[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, surface.texture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, surface.texwidth, surface.texheight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
		surfaces.put(path, surface);
		return surface;
	}
	
	/**
	 * An orthographic projection in device pixels, y down, with alpha blending.
	 */
	void BeginRender(){
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, width, height, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	void Cls(float r, float g, float b){
		gl.glClearColor(r / 255.0f, g / 255.0f, b / 255.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
	
	/**
	 * Fills the rectangle x0,y0 to x1,y1, taken through the context's matrix, in its colour and
	 * alpha. With a surface, the surface's pixels from u,v on are laid over it.
	 */
	void DrawQuad(bb_graphics_GraphicsContext context, float x0, float y0, float x1, float y1, gxtkSurface surface, float u, float v){
		float[] m = context.bb_matrix;
		float[] xs = {x0, x1, x1, x0};
		float[] ys = {y0, y0, y1, y1};
		vertices.position(0);
		for(int i = 0; i < 4; ++i){
			vertices.put(m[0] * xs[i] + m[2] * ys[i] + m[4]).put(m[1] * xs[i] + m[3] * ys[i] + m[5]);
		}
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glColor4f(context.bb_red / 255.0f, context.bb_green / 255.0f, context.bb_blue / 255.0f, context.bb_alpha);
		if(surface != null){
			float u0 = u / surface.texwidth, u1 = (u + x1 - x0) / surface.texwidth;
			float v0 = v / surface.texheight, v1 = (v + y1 - y0) / surface.texheight;
			texcoords.position(0);
			texcoords.put(u0).put(v0).put(u1).put(v0).put(u1).put(v1).put(u0).put(v1);
			texcoords.position(0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texcoords);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, surface.texture);
		}else{
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}
}
