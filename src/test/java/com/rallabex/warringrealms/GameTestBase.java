package com.rallabex.warringrealms;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches MonkeyGame through GameHost and runs the first frame (bbm_OnCreate).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
	GameHost host;
	bb__MyApp game;
	
	@Before
	public void launch(){
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		host = new GameHost().launch();
		host.frames(1);
		game = bb_.bb_game;
	}
	
	/** Logo, title and loading screen. */
	void toMenu(){
		host.frames(305);
	}
	
	static float hexX(int index){
		return index % 8 * 96 + 64;
	}
	
	static float hexY(int index){
		return 32 + index / 8 * 64 + index % 2 * 32;
	}
	
	void tapHex(int index){
		host.tap(hexX(index), hexY(index));
	}
	
	/** The asset the music plays, or null when none plays. */
	String music() throws IOException {
		MediaPlayer player = bb_audio.bb_device.music;
		if(player == null || !player.isPlaying()) return null;
		for(String name : new String[]{"intro.m4a", "ingame.m4a"}){
			long offset = MonkeyGame.activity.getAssets().openFd(name).getStartOffset();
			if(shadowOf(player).getDataSource().equals(DataSource.toDataSource(String.valueOf(offset)))) return name;
		}
		return "?";
	}
	
	/**
	 * A normal game on a map of plains with no owner and no army but a city of the human
	 * (Barbarians) on hex 0 and one of the Goblins on hex 63; the human moves.
	 */
	void plainMap(){
		game.inMenu = false;
		game.tutorialMode = -1;
		game.bbm_CreateWorld();
		for(bb__MapTile tile : bb_.bb_hexmapArray){
			tile.bb_passable = true;
			tile.bb_baseimage = game.grassImage;
			tile.bb_factionindex = 0;
			tile.bb_basepop = 0;
			tile.bb_pop = 0;
			tile.bb_gold = 0;
			tile.bb_army = null;
		}
		game.humanPlayerIndex = 2;
		game.factionTurnIndex = 2;
		city(0, 2);
		city(63, 3);
	}
	
	bb__MapTile city(int index, int faction){
		bb__MapTile tile = bb_.bb_hexmapArray[index];
		tile.bb_factionindex = faction;
		tile.bb_basepop = 5;
		tile.bb_pop = 5;
		tile.bb_att = 1;
		tile.bb_def = 1;
		tile.bb_gold = 50;
		tile.bb_baseimage = game.keepImage;
		return tile;
	}
	
	bb__Army army(int index, int faction, int hitpoints, int attack, int defense){
		bb__Army army = new bb__Army().bb_Army_new();
		army.bb_factionindex = faction;
		army.bb_hitpoints = hitpoints;
		army.bb_attackrating = attack;
		army.bb_defenserating = defense;
		bb_.bb_hexmapArray[index].bb_army = army;
		bb_.bb_hexmapArray[index].bb_factionindex = faction;
		return army;
	}
}
