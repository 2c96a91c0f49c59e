package com.rallabex.warringrealms;

import android.view.MotionEvent;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The parts of the device layer and the lang module that the jobs rest on.
 */
public class DevicesTest extends GameTestBase
{
	@Test
	public void splitKeepsEmptyPiecesAndResizeKeepsTheType(){
		assertArrayEquals(new String[]{"a", "b", ""}, bb_std_lang.split("a|b|", "|"));
		assertArrayEquals(new String[]{"a.b"}, bb_std_lang.split("a.b", "|"));
		bb__Faction[] factions = (bb__Faction[])bb_std_lang.resizeArray(bb_.bb_factionArray, 3);
		assertSame(bb_.bb_factionArray[2], factions[2]);
		int[] grown = (int[])bb_std_lang.resizeArray(new int[]{4, 5}, 3);
		assertArrayEquals(new int[]{4, 5, 0}, grown);
		assertEquals(0, bb_std_lang.arrayLength(null));
	}
	
	@Test
	public void keyHitsCountPressesUntilTheNextUpdate(){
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
		assertNull(bb_graphics.bb_LoadImage("", 1, 1));
		assertNull(bb_graphics.bb_LoadImage("nothing.png", 1, 1));
		bb_graphics_Image font = game.fontImage;
		assertEquals(8, font.bbm_Width());
		assertEquals(4.0f, font.bb_handlex, 0);
		assertEquals(0.0f, game.keepImage.bbm_Width() - 128, 0);
		assertEquals(96.0f, game.keepImage.bb_handley, 0);
		assertNull(bb_audio.bb_LoadSound("nothing.mp3"));
	}
}
