/*
 * Plays the game through the host the way a player would, with taps, Back presses and frames, and
 * checks the resulting state of the game, the factions, the map, the music, the sounds and the
 * intents.
 */
package com.rallabex.warringrealms;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * What a player does in the game, each played through MonkeyGame as GameHost runs it.
 */
public class GameTest extends GameTestBase
{
	/**
	 * No ad server answers here, so the ad text is the failure text that mnet.HttpGet returns.
	 */
	@Test
	public void launchLoadsTheGameAndStartsTheMenuMusic() throws IOException {
		assertEquals("intro.m4a", music());
		assertTrue(bb_audio.bb_device.music.isLooping());
		assertEquals(96, game.fontImage.bbm_Frames());
		assertEquals(1024, game.titleImage.bbm_Width());
		assertNotNull(game.fightingSound);
		assertNotNull(bb_.bb_factionArray[6].bb_fortimage);
		assertEquals("no connection", game.rallabex.bb_advertising);
		assertEquals(30, MonkeyGame.app.updateRate);
	}
	
	@Test
	public void introFadesTheLogoThenTheTitleThenShowsTheMenu(){
		// The intro runs in stages: the logo is still showing at frame 20 and has faded by frame
		// 149, the title is timing at frame 249, and the menu is reached by frame 305.
		host.frames(20);
		assertEquals("startup", game.rallabex.bb_mode);
		assertTrue(game.rallabex.bb_logoalpha > 0);
		assertEquals(0, game.titleTime);
		host.frames(129);
		assertEquals(0.0f, game.rallabex.bb_logoalpha, 0);
		assertEquals(0, game.titleTime);
		host.frames(100);
		assertTrue(game.titleTime > 0 && game.titleTime < 150);
		assertFalse(game.loading);
		host.frames(56);
		assertTrue(game.loading);
		assertEquals("menu", game.rallabex.bb_mode);
		assertTrue(game.inMenu);
	}
	
	@Test
	public void factionButtonsPickTheHumanOrToggleIt(){
		toMenu();
		// Three taps on the same faction button cycle it: human, then not playing at all, then
		// human again.
		host.tap(150, 140);
		assertTrue(bb_.bb_factionArray[1].bb_ishumanplayer);
		assertFalse(bb_.bb_factionArray[2].bb_ishumanplayer);
		assertEquals(1, game.humanPlayerIndex);
		host.tap(150, 140);
		assertFalse(bb_.bb_factionArray[1].bb_ishumanplayer);
		assertFalse(bb_.bb_factionArray[1].bb_isplaying);
		host.tap(150, 140);
		assertTrue(bb_.bb_factionArray[1].bb_ishumanplayer);
		assertTrue(bb_.bb_factionArray[1].bb_isplaying);
	}
	
	@Test
	public void playWarnsWithoutAHumanThenBuildsAWorldWhereNoSidesTouch() throws IOException {
		toMenu();
		// The first tap at 280,140 leaves no human player, so Play warns instead of starting; a
		// tap elsewhere dismisses the warning and a second tap restores a human.
		host.tap(280, 140);
		host.tap(330, 420);
		assertTrue(game.warningMode);
		assertTrue(game.inMenu);
		host.tap(10, 300);
		assertFalse(game.warningMode);
		host.tap(280, 140);
		host.tap(330, 420);
		assertFalse(game.inMenu);
		assertEquals("ingame.m4a", music());
		int[] cities = new int[7];
		for(bb__MapTile tile : bb_.bb_hexmapArray){
			if(tile.bb_factionindex == 0) continue;
			cities[tile.bb_factionindex]++;
			assertEquals("City", tile.bb_type);
			// bbm_CanMoveToHex decides which of these eight index offsets are real moves; every
			// tile reachable from a city must be neutral or belong to the same faction.
			for(int step : new int[]{1, -1, 8, -8, 7, 9, -7, -9}){
				if(game.bbm_CanMoveToHex(tile.bb_index, tile.bb_index + step, "CheckFog")){
					int other = bb_.bb_hexmapArray[tile.bb_index + step].bb_factionindex;
					assertTrue(other == 0 || other == tile.bb_factionindex);
				}
			}
		}
		// One city for each playing faction, and none for factions 0 and 5.
		assertArrayEquals(new int[]{0, 1, 1, 1, 1, 0, 1}, cities);
		assertEquals(2, game.factionTurnIndex);
	}
	
	@Test
	public void tutorialWalksThroughItsNineSteps(){
		toMenu();
		// Judging from the other tests, 700,440 is End Turn, 550,150 is Build and 32,64 is Exit;
		// after each End Turn the 14 frames let the other sides move before the next tap.
		host.tap(460, 420);
		assertEquals(0, game.tutorialMode);
		assertEquals("City", bb_.bb_hexmapArray[42].bb_type);
		assertEquals(2, bb_.bb_hexmapArray[42].bb_factionindex);
		assertEquals("Woods", bb_.bb_hexmapArray[41].bb_type);
		host.frames(1);
		tapHex(42);
		assertEquals(1, game.tutorialMode);
		host.tap(550, 150);
		assertEquals(2, game.tutorialMode);
		tapHex(43);
		assertEquals(3, game.tutorialMode);
		host.tap(700, 440);
		assertEquals(4, game.tutorialMode);
		host.frames(14);
		tapHex(43);
		assertEquals(5, game.tutorialMode);
		tapHex(44);
		assertEquals(6, game.tutorialMode);
		host.tap(700, 440);
		assertEquals(7, game.tutorialMode);
		assertEquals(6, bb_.bb_hexmapArray[45].bb_army.bb_factionindex);
		host.frames(14);
		tapHex(44);
		tapHex(45);
		assertEquals(8, game.tutorialMode);
		assertEquals(2, bb_.bb_hexmapArray[45].bb_army.bb_factionindex);
		host.tap(32, 64);
		assertTrue(game.inMenu);
	}
	
	@Test
	public void buildButtonBuildsThenReinforcesWhileTheGoldLasts(){
		toMenu();
		plainMap();
		// The frame raises the gold from 250 to 300. Each build costs 150: the first makes a
		// 5-hitpoint army, the second reinforces it to 10, and the third, with 0 gold left,
		// changes nothing.
		bb_.bb_factionArray[2].bb_gold = 250;
		host.frames(1);
		assertEquals(300, bb_.bb_factionArray[2].bb_gold);
		tapHex(0);
		host.tap(550, 150);
		assertEquals(150, bb_.bb_factionArray[2].bb_gold);
		assertEquals(5, bb_.bb_hexmapArray[0].bb_army.bb_hitpoints);
		host.tap(550, 150);
		assertEquals(0, bb_.bb_factionArray[2].bb_gold);
		assertEquals(10, bb_.bb_hexmapArray[0].bb_army.bb_hitpoints);
		host.tap(550, 150);
		assertEquals(10, bb_.bb_hexmapArray[0].bb_army.bb_hitpoints);
	}
	
	/** Hands out a sound id a load and records the ids played. */
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool
	{
		/**
		 * Static, so it survives across pool instances; the test clears it first.
		 */
		static List<Integer> played = new ArrayList<Integer>();
		/**
		 * Sound ids count up from 1 in load order.
		 */
		int loaded = 0;
		
		@Implementation
		protected int load(AssetFileDescriptor fd, int priority){
			return ++loaded;
		}
		
		@Implementation
		protected int play(int soundId, float left, float right, int priority, int loop, float rate){
			played.add(soundId);
			// Every play returns stream 1, which PlaySample stops before the next play on that
			// channel.
			return 1;
		}
	}
	
	@Test
	@Config(shadows = RecordingSoundPool.class)
	public void tapsMoveCaptureMergeAndFightWithTheirSounds(){
		RecordingSoundPool.played.clear();
		toMenu();
		plainMap();
		host.frames(1);
		army(9, 2, 5, 3, 3);
		city(10, 0);
		army(11, 2, 4, 6, 2);
		army(12, 2, 2, 3, 2);
		army(20, 2, 10, 30, 5);
		army(21, 3, 3, 1, 1);
		// The moves go in order: the army at 9 captures the neutral city at 10, the army at 12
		// merges into 11 (4 and 2 hitpoints make 6), and the army at 20 attacks 21, wins the hex
		// and raises faction 2's upgrade progress to 20.
		tapHex(9);
		tapHex(10);
		assertEquals(2, bb_.bb_hexmapArray[10].bb_factionindex);
		assertNull(bb_.bb_hexmapArray[9].bb_army);
		tapHex(12);
		tapHex(11);
		assertNull(bb_.bb_hexmapArray[12].bb_army);
		assertEquals(6, bb_.bb_hexmapArray[11].bb_army.bb_hitpoints);
		assertEquals(5, bb_.bb_hexmapArray[11].bb_army.bb_attackrating);
		tapHex(20);
		tapHex(21);
		assertEquals(2, bb_.bb_hexmapArray[21].bb_army.bb_factionindex);
		assertTrue(bb_.bb_hexmapArray[21].bb_battlehex);
		assertEquals(20, bb_.bb_factionArray[2].bb_upgradepercent);
		int fighting = game.fightingSound.bb_sample.sound, marching = game.marchingSound.bb_sample.sound;
		// Across the capture, the merge and the attack, exactly two sounds play: marching, then
		// fighting.
		assertEquals(List.of(marching, fighting), RecordingSoundPool.played);
	}
	
	@Test
	public void upgradeButtonRaisesTheLevelOnceProgressIsFull(){
		toMenu();
		plainMap();
		host.frames(1);
		bb_.bb_factionArray[2].bb_upgradepercent = 100;
		bb_.bb_factionArray[2].bb_readytoupgrade = true;
		tapHex(0);
		// 550,250 is the upgrade button, which is used once progress is full and the faction is
		// marked ready.
		host.tap(550, 250);
		assertEquals(1, bb_.bb_factionArray[2].bb_level);
		assertEquals(0, bb_.bb_factionArray[2].bb_upgradepercent);
		assertFalse(bb_.bb_factionArray[2].bb_readytoupgrade);
	}
	
	@Test
	public void endTurnPassesRoundEverySideAndTheAiBuilds(){
		toMenu();
		host.tap(330, 420);
		host.frames(1);
		assertEquals(250, bb_.bb_factionArray[2].bb_gold);
		int wanderer = game.wandererTurn;
		// One End Turn goes round every side: the human's gold rises from 250 to 300 and the
		// wanderer countdown drops by one.
		host.tap(700, 440);
		host.frames(14);
		assertEquals(2, game.factionTurnIndex);
		assertEquals(300, bb_.bb_factionArray[2].bb_gold);
		assertEquals(wanderer - 1, game.wandererTurn);
		// Each computer side ends at 100 gold with one army.
		for(int faction : new int[]{1, 3, 4, 6}){
			assertEquals(100, bb_.bb_factionArray[faction].bb_gold);
			assertEquals(1, armies(faction));
		}
	}
	
	/**
	 * Counts the tiles that hold an army of the given faction.
	 */
	int armies(int faction){
		int count = 0;
		for(bb__MapTile tile : bb_.bb_hexmapArray){
			if(tile.bb_army != null && tile.bb_army.bb_factionindex == faction) count++;
		}
		return count;
	}
	
	@Test
	public void fogShowsWhatTheHumanSeesAndRemembersTheRest(){
		toMenu();
		plainMap();
		city(18, 2);
		city(20, 3);
		bb__Army scout = army(19, 2, 5, 1, 1);
		host.frames(1);
		// With the scout at 19 and a city at 18, the neighbouring hexes 17 and 20 are in view, and
		// 20 keeps faction 3's fortress image; hex 40 is far off, so it is hidden and unexplored.
		assertFalse(bb_.bb_hexmapArray[17].bb_foghidden);
		assertFalse(bb_.bb_hexmapArray[20].bb_foghidden);
		assertSame(bb_.bb_factionArray[3].bb_fortimage, bb_.bb_hexmapArray[20].bb_foglastimage);
		assertTrue(bb_.bb_hexmapArray[40].bb_foghidden);
		assertFalse(bb_.bb_hexmapArray[40].bb_fogexplored);
		// Once the scout is gone, 20 drops out of sight but stays explored.
		bb_.bb_hexmapArray[19].bb_army = null;
		host.frames(1);
		assertTrue(bb_.bb_hexmapArray[20].bb_foghidden);
		assertTrue(bb_.bb_hexmapArray[20].bb_fogexplored);
	}
	
	@Test
	public void zoomCentresOnTheSelectedHexAndDragPans(){
		toMenu();
		plainMap();
		host.frames(1);
		tapHex(36);
		// 70,440 toggles zoom. At 2x on hex 36 the corner is 296,216.
		host.tap(70, 440);
		assertEquals(2.0f, bb_.bb_zoom, 0);
		assertEquals(296.0f, bb_.bb_cornerx, 0);
		assertEquals(216.0f, bb_.bb_cornery, 0);
		host.touch(MotionEvent.ACTION_DOWN, 400, 240);
		host.frames(1);
		host.touch(MotionEvent.ACTION_MOVE, 380, 230);
		host.frames(1);
		host.touch(MotionEvent.ACTION_UP, 380, 230);
		host.frames(1);
		// The drag moved 20 left and 10 up, and the corner moved 20 right and 10 down to 316,226:
		// the same distance, not divided by the zoom.
		assertEquals(316.0f, bb_.bb_cornerx, 0);
		assertEquals(226.0f, bb_.bb_cornery, 0);
		host.tap(70, 440);
		assertEquals(1.0f, bb_.bb_zoom, 0);
		assertEquals(0.0f, bb_.bb_cornerx, 0);
	}
	
	@Test
	public void gameOverRevealsTheMapAndATapReturnsToTheMenu() throws IOException {
		toMenu();
		host.tap(330, 420);
		host.frames(1);
		for(bb__MapTile tile : bb_.bb_hexmapArray){
			// Taking every tile from faction 2 ends the game on the next frame.
			if(tile.bb_factionindex == 2) tile.bb_factionindex = 0;
		}
		host.frames(1);
		assertTrue(game.gameIsOver);
		for(bb__MapTile tile : bb_.bb_hexmapArray) assertFalse(tile.bb_foghidden);
		host.tap(400, 240);
		assertTrue(game.inMenu);
		assertEquals("intro.m4a", music());
	}
	
	@Test
	public void exitLeavesAGameAndBackInTheMenuPlaysTheClosingLogo() throws IOException {
		toMenu();
		host.tap(330, 420);
		host.tap(32, 64);
		assertTrue(game.inMenu);
		assertEquals("intro.m4a", music());
		host.tap(330, 420);
		// Back inside a game returns to the menu; Back in the menu starts the exit logo, whose
		// timer reads 29 after 30 frames.
		host.back();
		host.frames(1);
		assertTrue(game.inMenu);
		host.back();
		host.frames(30);
		assertEquals("exit", game.rallabex.bb_mode);
		assertEquals(29, game.rallabex.bb_logotime);
	}
	
	@Test
	public void controlPanelButtonsStartTheirIntents(){
		toMenu();
		// 100,400 opens the control panel and closes it again. Share is sent through a chooser
		// that wraps the real intent carrying the share text.
		host.tap(100, 400);
		assertEquals("control panel", game.rallabex.bb_mode);
		host.tap(200, 100);
		Intent share = host.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(game.rallabex.bb_shareapptext, shared.getStringExtra(Intent.EXTRA_TEXT));
		host.tap(400, 100);
		assertEquals("http://www.brightwater.example/", host.nextIntent().getDataString());
		host.tap(200, 240);
		assertEquals(game.rallabex.bb_viewotherapptext, host.nextIntent().getDataString());
		host.tap(400, 240);
		assertEquals(game.rallabex.bb_rateapptext, host.nextIntent().getDataString());
		host.tap(100, 400);
		assertEquals("menu", game.rallabex.bb_mode);
	}
	
	/** Launches the game again with the ad server stand-in serving these ads, into the menu. */
	void launchWithAds(String text) throws IOException {
		// Serves the given text on a free port (port 0) and points the HTTP proxy at it for the
		// launch only.
		File ads = File.createTempFile("ads", ".txt");
		Files.writeString(ads.toPath(), text);
		HttpServer server = AdServer.start(0, ads.getPath());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try{
			launch();
		}finally{
			// Put back afterwards so later launches fail to connect, as the launch test expects.
			System.setProperty("http.proxyPort", "9");
			server.stop(0);
		}
		toMenu();
	}
	
	@Test
	public void adLineComesFromTheServerCyclesAndOpensItsLink() throws IOException {
		// Split on "|", this gives text and link pairs with an empty last piece; after 150 frames
		// the line has moved on to index 2, the second ad.
		launchWithAds("Buy Swords|http://swords.example/|Hire Dragons|http://dragons.example/|");
		host.tap(400, 50);
		assertEquals(Intent.ACTION_VIEW, host.nextIntent().getAction());
		host.frames(150);
		assertEquals(2, game.rallabex.bb_adindex);
		host.tap(400, 50);
		assertEquals("http://dragons.example/", host.nextIntent().getDataString());
		
		// An ad with no link opens nothing and throws nothing, so the app stays alive.
		launchWithAds("Buy Swords");
		host.tap(400, 50);
		assertNull(host.nextIntent());
		assertFalse(MonkeyGame.app.dead);
	}
	
	@Test
	public void leavingForTheBrowserSuspendsAndComingBackReplaysTheLogo() throws IOException {
		toMenu();
		host.tap(100, 400);
		host.tap(400, 100);
		// Pausing stops the music without killing the app; resuming replays the startup logo and
		// the intro music.
		host.pause();
		assertNull(music());
		assertFalse(MonkeyGame.app.dead);
		host.resume();
		assertEquals("startup", game.rallabex.bb_mode);
		assertFalse(game.rallabex.bb_appsuspended);
		assertEquals("intro.m4a", music());
	}
	
	@Test
	public void touchesReachTheGameAsTouchesAndMouseButtonOne(){
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[0].id = 0;
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[0].x = 10;
		at[1].x = 30;
		at[1].y = 40;
		gxtkInput input = MonkeyGame.app.input;
		host.touch(MotionEvent.ACTION_DOWN, 10, 20);
		assertEquals(1, bb_input.bb_MouseDown(0));
		assertEquals(10.0f, bb_input.bb_MouseX(), 0);
		// ACTION_POINTER_DOWN with 1 in bits 8 and up marks pointer index 1, which is touch 1.
		MonkeyGame.view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(1, input.KeyDown(gxtkInput.KEY_TOUCH0 + 1));
		assertEquals(40.0f, input.touchY[1], 0);
		MonkeyGame.view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | (1 << 8), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(0, input.KeyDown(gxtkInput.KEY_TOUCH0 + 1));
		// Lifting touch 1 leaves touch 0, and with it mouse button 1, held.
		assertEquals(1, bb_input.bb_MouseDown(0));
		host.touch(MotionEvent.ACTION_UP, 10, 20);
		assertEquals(0, bb_input.bb_MouseDown(0));
		// No frame has run since the press, so its hit still counts.
		assertEquals(1, bb_input.bb_MouseHit(0));
	}
}
