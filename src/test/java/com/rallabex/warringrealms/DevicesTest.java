/*
 * Checks the device layer against the running game: the array and split helpers, key hits, button
 * clicks and image loading. The last two tests swap in a proxy GL10 that records calls, so they
 * can read the vertices and texture coordinates that reach GL during a frame.
 */
package com.rallabex.warringrealms;

import android.view.MotionEvent;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;

/**
 * The parts of the device layer and the lang module that the game rests on.
 */
public class DevicesTest extends GameTestBase
{
	@Test
	public void splitKeepsEmptyPiecesAndResizeKeepsTheType(){
		// The trailing separator leaves an empty last piece; a string without the separator comes
		// back whole.
		assertArrayEquals(new String[]{"a", "b", ""}, bb_std_lang.split("a|b|", "|"));
		assertArrayEquals(new String[]{"a.b"}, bb_std_lang.split("a.b", "|"));
		// Shrinking to 3 keeps the faction element type, so the cast holds, and the kept elements
		// are the same objects.
		bb__Faction[] factions = (bb__Faction[])bb_std_lang.resizeArray(bb_.bb_factionArray, 3);
		assertSame(bb_.bb_factionArray[2], factions[2]);
		// Growing pads the new slot with the element type's default, 0 for int.
		int[] grown = (int[])bb_std_lang.resizeArray(new int[]{4, 5}, 3);
		assertArrayEquals(new int[]{4, 5, 0}, grown);
		assertEquals(0, bb_std_lang.arrayLength(null));
	}
	
	@Test
	public void keyHitsCountPressesUntilTheNextUpdate(){
		// Each Back press leaves the key up again, as KeyDown reads 0, but hits add up until a
		// frame runs EndUpdate.
		host.back();
		host.back();
		assertEquals(2, bb_input.bb_KeyHit(27));
		assertEquals(0, MonkeyGame.app.input.KeyDown(27));
		host.frames(1);
		assertEquals(0, bb_input.bb_KeyHit(27));
	}
	
	@Test
	public void aButtonClicksOnReleaseAfterAPressOverIt(){
		bb_gui_GuiButton button = game.playButton;
		// A click needs a press and a release over the button, and it is reported only once; the
		// second sequence moves off the button before release, so it gives no click.
		host.touch(MotionEvent.ACTION_DOWN, 330, 420);
		assertFalse(button.bbm_Update());
		host.touch(MotionEvent.ACTION_UP, 330, 420);
		assertTrue(button.bbm_Update());
		assertFalse(button.bbm_Update());
		host.touch(MotionEvent.ACTION_DOWN, 330, 420);
		button.bbm_Update();
		host.touch(MotionEvent.ACTION_MOVE, 100, 100);
		button.bbm_Update();
		host.touch(MotionEvent.ACTION_UP, 330, 420);
		assertFalse(button.bbm_Update());
	}
	
	@Test
	public void imagesHaveFramesSideBySideAndMissingOnesAreNull(){
		// An empty path and a missing file both give null rather than throwing.
		assertNull(bb_graphics.bb_LoadImage("", 1, 1));
		assertNull(bb_graphics.bb_LoadImage("nothing.png", 1, 1));
		bb_graphics_Image font = game.fontImage;
		// The font's frames are 8 wide and loaded with flag 1, so the handle sits at the middle,
		// 4.
		assertEquals(8, font.bbm_Width());
		assertEquals(4.0f, font.bb_handlex, 0);
		assertEquals(0.0f, game.keepImage.bbm_Width() - 128, 0);
		assertEquals(96.0f, game.keepImage.bb_handley, 0);
		assertNull(bb_audio.bb_LoadSound("nothing.mp3"));
	}
	
	@Test
	public void framesDrawImagesAndTextThroughTheMatrixInDevicePixels(){
		toMenu();
		List<String> quads = new ArrayList<String>();
		FloatBuffer[] vertices = new FloatBuffer[1];
		// The proxy keeps the last vertex buffer and, at each draw, records vertices 0 and 2,
		// which are the transformed x0,y0 and x1,y1 of the quad.
		host.gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
			if(method.getName().equals("glVertexPointer")) vertices[0] = (FloatBuffer)args[3];
			if(method.getName().equals("glDrawArrays")){
				FloatBuffer v = vertices[0];
				quads.add((int)v.get(0) + "," + (int)v.get(1) + "," + (int)v.get(4) + "," + (int)v.get(5));
			}
			// Int methods must return 0 because a null return there would fail on unboxing; every
			// other method returns null.
			return method.getReturnType() == int.class ? 0 : null;
		});
		host.frames(1);
		// The first quad drawn covers the whole 800 by 480 device.
		assertEquals("0,0,800,480", quads.get(0));
		assertTrue(quads.contains("270,392,390,448"));
		// Two quads where one starts at the other's right edge, as consecutive glyphs of
		// bb_DrawText are laid out.
		assertTrue(quads.contains("111,288,123,312"));
		assertTrue(quads.contains("123,288,135,312"));
	}
	
	@Test
	public void anArmyIsDrawnWithItsOwnAnimationFrame(){
		toMenu();
		plainMap();
		bb__Army army = army(1, 2, 5, 1, 1);
		army.bb_image = bb_graphics.bb_LoadImage("goblinarmy1.png", 2, 1);
		List<Float> us = new ArrayList<Float>();
		FloatBuffer[] texcoords = new FloatBuffer[1];
		// Records u0 each time the army's texture is bound; DrawQuad sets u0 to frame times frame
		// width over texwidth.
		host.gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
			if(method.getName().equals("glTexCoordPointer")) texcoords[0] = (FloatBuffer)args[3];
			if(method.getName().equals("glBindTexture") && args[1].equals(army.bb_image.bb_surface.texture)) us.add(texcoords[0].get(0));
			return method.getReturnType() == int.class ? 0 : null;
		});
		host.frames(2);
		assertEquals(1, army.bb_frame);
		// After 2 frames the army shows frame 1, so u0 is one frame width over the texture width.
		assertEquals((float)army.bb_image.bbm_Width() / army.bb_image.bb_surface.texwidth, us.get(us.size() - 1), 0);
	}
}
