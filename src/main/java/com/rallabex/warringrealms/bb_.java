/*
 * Holds the game's shared static state and its two start-up entry points. bbInit resets the shared
 * statics in the graphics, input, audio, app and random modules to empty defaults, and bbMain then
 * builds the game object into bb_game. The activity calls them in that order, so bbInit's nulls
 * never overwrite the new game.
 */
package com.rallabex.warringrealms;

class bb_{
	static float bb_gscalex;
	static float bb_gscaley;
	static int bb_maxdiceroll;
	static int bb_musicmode;
	static int bb_soundmode;
	static int bb_hexmapwidth;
	static int bb_hexmapheight;
	static bb_graphics_Image bb_battleheximage;
	static bb__MyApp bb_game;
	static bb__Tutorial bb_tutorialArray[]=null;
	static bb__Faction bb_factionArray[]=null;
	static bb__MapTile bb_hexmapArray[]=null;
	static float bb_cornerx;
	static float bb_cornery;
	static int bb_hexcheckedArray[]=null;
	static float bb_zoom;
	static String bb_menumusic;
	static String bb_gamemusic;
	
	public static int bbMain(){
		bb_game=(new bb__MyApp()).bb_MyApp_new();
		return 0;
	}
	
	public static int bbInit(){
		bb_graphics.bb_context=null;
		bb_input.bb_device=null;
		bb_audio.bb_device=null;
		bb_app.bb_device=null;
		bb_game=null;
		bb_graphics_Image.bb_DefaultFlags=0;
		bb_graphics.bb_renderDevice=null;
		bb_zoom=0.0f;
		bb_menumusic="";
		bb_gamemusic="";
		bb_soundmode=0;
		bb_musicmode=0;
		// Arrays start empty rather than null, so length-based loops such as the faction turn
		// update run zero times.
		bb_factionArray=new bb__Faction[0];
		bb_gscalex=0.0f;
		bb_gscaley=0.0f;
		bb_maxdiceroll=0;
		bb_hexmapwidth=0;
		bb_hexmapheight=0;
		bb_battleheximage=null;
		// A fixed seed of 1234 gives the same random sequence on every launch unless it is
		// reseeded later.
		bb_random.bb_Seed=1234;
		bb_tutorialArray=new bb__Tutorial[0];
		bb_hexmapArray=new bb__MapTile[0];
		bb_cornerx=0.0f;
		bb_cornery=0.0f;
		bb_hexcheckedArray=new int[0];
		return 0;
	}
}
