/*
 * Runs a turn-based hex strategy game on an 8 by 8 map. It has a title fade, a menu for choosing
 * which faction the human plays and which play as AI, a scripted tutorial, and the main game with
 * fog of war, army building, movement, dice battles and a simple AI. OnCreate loads the assets and
 * calls InitialiseGameData to build the seven faction slots. Pressing Play or Tutorial calls
 * CreateWorld; OnUpdate then runs one faction's turn at a time, and OnRender draws whichever
 * screen the shared flags select. The map, factions and camera are static arrays and fields that
 * every method reads. Hexes are numbered row by row, so neighbours sit at ±1, ±8 and, depending on
 * column parity, ±7 or ±9.
 */
package com.rallabex.warringrealms;

class bb__MyApp extends bb_app_App{

	
	//----------------------------------------------------------
	//AD
	//----------------------------------------------------------
	bb_rallabex_Rallabex rallabex = null;
	boolean firstLoad = false;
	
	bb_gui_GuiButton exitButton = null;
	
	//Sound
	bb_audio_Sound fightingSound = null;
	/**
	 * Both sounds play only for the human faction's actions, and only when the sound is non-null
	 * and sound mode is not 0: fighting for battles it starts, marching for moves into empty hexes
	 * and for builds.
	 */
	bb_audio_Sound marchingSound = null;
	
	int menuMode = 0;
	int gameMode = 0;
	/**
	 * True while the menu is shown; OnUpdate and OnRender branch on it first, and the exit button
	 * or escape key sets it back to true from inside a game.
	 */
	boolean inMenu = false;
	
	bb_graphics_Image titleImage = null;
	/**
	 * Rises by 0.05 per frame while titleTime is below 75 and falls by 0.015 per frame once it is
	 * above 75, clamped to 0..1; the 150 frames of titleTime at 30 updates a second last about
	 * five seconds.
	 */
	float titleAlpha = 0;
	int titleTime = 0;
	bb_graphics_Image menuImage = null;
	bb_graphics_Image loadingImage = null;
	
	bb_graphics_Image fontImage = null;
	bb_graphics_Image grassImage = null;
	bb_graphics_Image mountainImage = null;
	bb_graphics_Image keepImage = null;
	bb_graphics_Image treeImage = null;
	
	bb_graphics_Image bonusAttImage = null;
	bb_graphics_Image bonusDefImage = null;
	bb_graphics_Image bonusGoldImage = null;
	
	bb_gui_GuiButton playButton = null;
	bb_gui_GuiButton tutorialButton = null;
	
	bb_gui_GuiButton endTurnButton = null;
	bb_gui_GuiButton hexMilitaryButton = null;
	bb_gui_GuiButton hexMilitaryBuildButton = null;
	bb_gui_GuiButton hexMilitaryMoveButton = null;
	bb_gui_GuiButton hexBackButton = null;
	bb_gui_GuiButton hexUpgradePopButton = null;
	bb_gui_GuiButton hexUpgradeAttButton = null;
	bb_gui_GuiButton hexUpgradeDefButton = null;
	bb_gui_GuiButton hexOptionsButton = null;
	bb_gui_GuiButton zoomButton = null;
	bb_gui_GuiButton gameOverButton = null;
	bb_gui_GuiButton victoryButton = null;
	bb_gui_GuiButton defeatButton = null;
	bb_gui_GuiButton upgradeButton = null;
	bb_gui_GuiButton warningButton = null;
	/**
	 * Countdown, in dragon turns (faction slot 5), to the next dragon spawn attempt; seeded from
	 * Rnd(4,8) and reset from Rnd(6,12) each time it runs out.
	 */
	int wandererTurn = 0;
	
	/**
	 * Faction slot the human controls; it decides what CheckFog reveals, who can collect hex
	 * bonuses, and who wins or loses.
	 */
	int humanPlayerIndex = 0;
	
	/**
	 * Set when Play is pressed without a human faction or with fewer than two playing factions;
	 * while it is set, the menu draws the warning button and the next mouse hit clears it.
	 */
	boolean warningMode = false;
	/**
	 * -1 in a normal game; 0 to 8 in the tutorial, where it indexes the tutorial text and moves
	 * forward on the action each step asks for, each transition checked only from the step just
	 * before it.
	 */
	int tutorialMode = 0;
	
	/**
	 * Once true, CheckFog reveals the whole map and OnUpdate handles only the game-over button
	 * until it is pressed.
	 */
	boolean gameIsOver = false;
	
	/**
	 * Slot in the faction array whose turn it is; each end of turn steps it modulo 7, so it passes
	 * through slots 0 to 6, including slots that are not playing.
	 */
	int factionTurnIndex = 0;
	/**
	 * Hex selected before the latest click, or -1. It keeps its value across frames, so a click on
	 * a hex that comes earlier in scan order than the old selection still sees the old one.
	 */
	int previousHexSelected = 0;
	
	/**
	 * Mouse-button state this frame and last frame; a drag pans only when both are true, so the
	 * first frame of a press just records omx and omy.
	 */
	boolean lmb = false;
	boolean olmb = false;
	float omx = 0;
	float omy = 0;

	
	int hexMode = 0;
	
	/**
	 * Render stages after the title: loading is set once the loading image has been drawn,
	 * preRendered after one more cleared loading frame, and loadingLevel makes the next render
	 * call CreateWorld.
	 */
	boolean loading = false;
	boolean loadingLevel = false;
	boolean preRendered = false;
	
	/**
	 * Constructor in the chained form used for every object here (new X().bb_X_new()): it runs the
	 * base initialiser and returns this.
	 */
	public bb__MyApp bb_MyApp_new() {

		
		super.bb_App_new();
		
		return this;
	}

	/**
	 * Builds the seven fixed faction slots and seeds the dragon timer. Slot order matters
	 * elsewhere: 0 is the neutral owner of unclaimed cities, 2 and 6 are the tutorial's player and
	 * enemy, and 5 is the dragon. The dragon is left out of keep placement, player counts and the
	 * victory check. Playable slots get a menu button at x 150, 280, 410, 540 and 670 in index
	 * order; slots 0 and 5 get none.
	 */
	public void bbm_InitialiseGameData() {
		//Initialise the level
		bb_.bb_hexmapwidth = 8;
		bb_.bb_hexmapheight = 8;
		
		bb_.bb_battleheximage = bb_graphics.bb_LoadImage("battlehex1.png", 1, 1);

		
		//Set up all factions
		bb_.bb_factionArray = (bb__Faction[]) bb_std_lang.resizeArray(bb_.bb_factionArray, 7);
		// The array now has exactly 7 slots. OnUpdate sizes its factionIndexes array at 7 and
		// steps turns modulo this length, so the slot count and those sizes go together.
		bb_.bb_factionArray[0] = (new bb__Faction().bb_Faction_new());
		bb_.bb_factionArray[0].bb_name = "Neutral";
		// Neutral owns cities with hex faction 0; only its name and playing flag are assigned
		// here, with no images, button or AI type.
		bb_.bb_factionArray[0].bb_isplaying = true;
		
		bb_.bb_factionArray[1] = (new bb__Faction().bb_Faction_new());
		bb_.bb_factionArray[1].bb_name = "Undead";
		
		bb_.bb_factionArray[1].bb_image = bb_graphics.bb_LoadImage("undead1.png", 1, 1);
		bb_.bb_factionArray[1].bb_icon = bb_graphics.bb_LoadImage("undeadicon1.png", 1, 1);
		bb_.bb_factionArray[1].bb_button = (new bb_gui_GuiButton().bb_GuiButton_new("undeadarmy2.png", "", "", 150, 140));
		bb_.bb_factionArray[1].bb_armyimage = bb_graphics.bb_LoadImage("undeadarmy1.png", 1, 1);
		bb_.bb_factionArray[1].bb_fortimage = bb_graphics.bb_LoadImage("undeadfort1.png", 1, 1);
		bb_.bb_factionArray[1].bb_index = 1;
		bb_.bb_factionArray[1].bb_ishumanplayer = false;
		bb_.bb_factionArray[1].bb_startedturn = false;
		// These bonuses feed AddArmyToHex. A new army's attack is hex attack + attbonus + faction
		// level, its defence is hex defence + defbonus + level, and its hit points are hex
		// population + popbonus + twice the level.
		bb_.bb_factionArray[1].bb_gold = 200;
		bb_.bb_factionArray[1].bb_popbonus = 2;
		bb_.bb_factionArray[1].bb_attbonus = 1;
		bb_.bb_factionArray[1].bb_defbonus = 2;
		// OnUpdate dispatches AI turns on these exact strings: 'spamunits' seeks out cities and
		// builds armies, while 'wanderer' only makes random moves.
		bb_.bb_factionArray[1].bb_aitype = "spamunits";
		bb_.bb_factionArray[1].bb_playable = true;
		bb_.bb_factionArray[1].bb_isplaying = true;
		
		bb_.bb_factionArray[2] = new bb__Faction().bb_Faction_new();
		bb_.bb_factionArray[2].bb_name = "Barbarians";
		bb_.bb_factionArray[2].bb_image = bb_graphics.bb_LoadImage("barbarian1.png", 1, 1);
		bb_.bb_factionArray[2].bb_icon = bb_graphics.bb_LoadImage("barbarianicon1.png", 1, 1);
		bb_.bb_factionArray[2].bb_armyimage = bb_graphics.bb_LoadImage("barbarianarmy1.png", 1, 1);
		bb_.bb_factionArray[2].bb_index = 2;
		// Barbarians are the human faction until a menu click or CreateWorld reassigns the flag.
		bb_.bb_factionArray[2].bb_ishumanplayer = true;
		bb_.bb_factionArray[2].bb_startedturn = false;
		bb_.bb_factionArray[2].bb_gold = 200;
		bb_.bb_factionArray[2].bb_popbonus = 0;
		bb_.bb_factionArray[2].bb_attbonus = 3;
		bb_.bb_factionArray[2].bb_defbonus = 4;
		bb_.bb_factionArray[2].bb_aitype = "spamunits";
		
		bb_.bb_factionArray[2].bb_button = (new bb_gui_GuiButton().bb_GuiButton_new("barbarianarmy2.png", "", "", 280, 140));
		bb_.bb_factionArray[2].bb_playable = true;
		bb_.bb_factionArray[2].bb_isplaying = true;
		
		bb_.bb_factionArray[2].bb_fortimage = bb_graphics.bb_LoadImage("barbarianfort1.png", 1, 1);
		
		bb_.bb_factionArray[3] = (new bb__Faction().bb_Faction_new());
		bb_.bb_factionArray[3].bb_name = "Goblins";
		bb_.bb_factionArray[3].bb_image = bb_graphics.bb_LoadImage("goblin1.png", 1, 1);
		bb_.bb_factionArray[3].bb_icon = bb_graphics.bb_LoadImage("goblinicon1.png", 1, 1);
		bb_.bb_factionArray[3].bb_armyimage = bb_graphics.bb_LoadImage("goblinarmy1.png", 1, 1);
		bb_.bb_factionArray[3].bb_index = 3;
		bb_.bb_factionArray[3].bb_ishumanplayer = false;
		bb_.bb_factionArray[3].bb_startedturn = false;
		bb_.bb_factionArray[3].bb_gold = 200;
		bb_.bb_factionArray[3].bb_popbonus = 3;
		bb_.bb_factionArray[3].bb_attbonus = 0;
		bb_.bb_factionArray[3].bb_defbonus = 4;
		bb_.bb_factionArray[3].bb_aitype = "spamunits";
		
		bb_.bb_factionArray[3].bb_button = (new bb_gui_GuiButton().bb_GuiButton_new("goblinarmy2.png", "", "", 410, 140));
		bb_.bb_factionArray[3].bb_playable = true;
		bb_.bb_factionArray[3].bb_isplaying = true;
		
		bb_.bb_factionArray[3].bb_fortimage = bb_graphics.bb_LoadImage("goblinfort1.png", 1, 1);
		
		bb_.bb_factionArray[4] = (new bb__Faction().bb_Faction_new());
		bb_.bb_factionArray[4].bb_name = "Knights";
		bb_.bb_factionArray[4].bb_image = bb_graphics.bb_LoadImage("knight1.png", 1, 1);
		bb_.bb_factionArray[4].bb_icon = bb_graphics.bb_LoadImage("knighticon1.png", 1, 1);
		bb_.bb_factionArray[4].bb_armyimage = bb_graphics.bb_LoadImage("knightarmy1.png", 1, 1);
		bb_.bb_factionArray[4].bb_index = 4;
		bb_.bb_factionArray[4].bb_ishumanplayer = false;
		bb_.bb_factionArray[4].bb_startedturn = false;
		bb_.bb_factionArray[4].bb_gold = 200;
		bb_.bb_factionArray[4].bb_popbonus = 0;
		bb_.bb_factionArray[4].bb_attbonus = 1;
		bb_.bb_factionArray[4].bb_defbonus = 6;
		
		bb_.bb_factionArray[4].bb_button = (new bb_gui_GuiButton().bb_GuiButton_new("knightarmy2.png", "", "", 540, 140));
		bb_.bb_factionArray[4].bb_aitype = "spamunits";
		bb_.bb_factionArray[4].bb_playable = true;
		bb_.bb_factionArray[4].bb_isplaying = true;
		
		bb_.bb_factionArray[4].bb_fortimage = bb_graphics.bb_LoadImage("knightfort1.png", 1, 1);
		
		bb_.bb_factionArray[5] = (new bb__Faction().bb_Faction_new());
		bb_.bb_factionArray[5].bb_name = "Dragon";
		bb_.bb_factionArray[5].bb_image = bb_graphics.bb_LoadImage("dragon1.png", 1, 1);
		bb_.bb_factionArray[5].bb_icon = bb_graphics.bb_LoadImage("dragonicon1.png", 1, 1);
		bb_.bb_factionArray[5].bb_armyimage = bb_graphics.bb_LoadImage("dragon1.png", 1, 1);
		bb_.bb_factionArray[5].bb_index = 5;
		bb_.bb_factionArray[5].bb_ishumanplayer = false;
		bb_.bb_factionArray[5].bb_startedturn = false;
		// The dragon gets no gold, no button and no fort image. Its armies come only from the
		// spawn in OnUpdate, with fixed stats, since CreateWorld gives slot 5 no keep.
		bb_.bb_factionArray[5].bb_gold = 0;
		bb_.bb_factionArray[5].bb_popbonus = 0;
		bb_.bb_factionArray[5].bb_attbonus = 10;
		bb_.bb_factionArray[5].bb_defbonus = 10;
		
		bb_.bb_factionArray[5].bb_aitype = "wanderer";
		bb_.bb_factionArray[5].bb_playable = false;
		bb_.bb_factionArray[5].bb_isplaying = true;
		
		bb_.bb_factionArray[6] = (new bb__Faction().bb_Faction_new());
		bb_.bb_factionArray[6].bb_name = "Fiends";
		bb_.bb_factionArray[6].bb_image = bb_graphics.bb_LoadImage("fiend1.png", 1, 1);
		bb_.bb_factionArray[6].bb_icon = bb_graphics.bb_LoadImage("fiendicon1.png", 1, 1);
		bb_.bb_factionArray[6].bb_armyimage = bb_graphics.bb_LoadImage("fiendarmy1.png", 1, 1);
		bb_.bb_factionArray[6].bb_index = 6;
		bb_.bb_factionArray[6].bb_ishumanplayer = false;
		bb_.bb_factionArray[6].bb_startedturn = false;
		bb_.bb_factionArray[6].bb_gold = 200;
		// A negative popbonus gives every Fiend army two fewer hit points than the hex population
		// alone would; the tutorial offsets this when it places its Fiend army.
		bb_.bb_factionArray[6].bb_popbonus = -2;
		bb_.bb_factionArray[6].bb_attbonus = 3;
		bb_.bb_factionArray[6].bb_defbonus = 5;
		
		bb_.bb_factionArray[6].bb_button = (new bb_gui_GuiButton().bb_GuiButton_new("fiendarmy2.png", "", "", 670, 140));
		bb_.bb_factionArray[6].bb_aitype = "spamunits";
		bb_.bb_factionArray[6].bb_playable = true;
		bb_.bb_factionArray[6].bb_isplaying = true;
		
		bb_.bb_factionArray[6].bb_fortimage = bb_graphics.bb_LoadImage("fiendfort1.png", 1, 1);
		
		int index = 0;
		// Fort images get the same 64,96 handle that OnCreate sets on the mountain, keep and tree
		// tiles, so a fort shown in place of a tile uses the same anchor. Slots without a fort
		// image (0 and 5) are skipped.
		for (index = 0; index <= 6; index = index + 1)
		{
			if (bb_.bb_factionArray[index].bb_fortimage != null)
				bb_.bb_factionArray[index].bb_fortimage.bbm_SetHandle(64, 96);
		}

		// The first spawn attempt comes after Rnd(4,8), truncated to an int, dragon turns.
		wandererTurn = (int)bb_random.bb_Rnd(4, 8);
	}

	/**
	 * Runs once at start. It loads every image, sound and button, sets the scale to the 800 by 480
	 * virtual canvas, builds the factions and the tutorial text, and sets 30 updates a second.
	 * Images are loaded before InitialiseGameData and CreateWorld run, because those copy them
	 * into factions and tiles.
	 */
	@Override
	public int bbm_OnCreate() { 

		// Zoom 1 is the whole-map view; the zoom button toggles it with 2.
		bb_.bb_zoom = 1;
		
		//----------------------------------------------------------
		//AD
		//----------------------------------------------------------
		
		//Initialise the ad widget
		rallabex = (new bb_rallabex_Rallabex().bb_Rallabex_new());		
		rallabex.bb_visitsitetext = "http://www.brightwater.example/";
		rallabex.bb_shareappsubject = "Hey - try out this new game - 'Warring Realms' by Brightwater!";
		rallabex.bb_shareapptext = "Warring Realms - a great new game by Brightwater - get it here: market://details?id=com.rallabex.warringrealms";
		rallabex.bb_viewotherapptext = "market://search?q=pub:%22BRIGHTWATER%22";
		rallabex.bb_rateapptext = "market://details?id=com.rallabex.warringrealms";		
		firstLoad = false;
		rallabex.bb_gotopanel.bb_x = 100;
		rallabex.bb_backtomenu.bb_x = 100;		
		
		//Initialise control panel
		bb_.bb_menumusic = "intro.mp3";
		bb_.bb_gamemusic = "ingame.mp3";				
		bb_.bb_menumusic = "intro.m4a";
		bb_.bb_gamemusic = "ingame.m4a";				
		// Menu music starts at volume 0.35. The same pair of calls is repeated wherever the game
		// returns to the menu or resumes, each time guarded by music mode 1.
		bb_audio.bb_PlayMusic(bb_.bb_menumusic, 1);
		bb_audio.bb_SetMusicVolume(0.35f);
		bb_.bb_soundmode = 1;
		bb_.bb_musicmode = 1;
		
		// Shared by the menu and the game; OnUpdate treats a press of it the same as the escape
		// key.
		exitButton = new bb_gui_GuiButton().bb_GuiButton_new("exit.png","", "", 32, 64);
		
		//Initialise Sound
		fightingSound = bb_audio.bb_LoadSound("fighting.mp3");
		marchingSound = bb_audio.bb_LoadSound("marching.mp3");

		//Initialise the main menu
		menuMode = 0;
		gameMode = 0;
		inMenu = true;
		
		titleImage = bb_graphics.bb_LoadImage("title1.jpg", 1, 1);
		titleAlpha = 0;
		titleTime = 0;
		menuImage = bb_graphics.bb_LoadImage("menu1.png", 1, 1);
		loadingImage = bb_graphics.bb_LoadImage("loading.png", 1, 1);
		
		fontImage = bb_graphics.bb_LoadImage("font.png", 96, 1);
		if (fontImage != null)
			bb_graphics.bb_SetFont(fontImage, 32 );
		
		// Empties the faction array; InitialiseGameData below resizes it to 7 and fills every
		// slot.
		bb_.bb_factionArray = (bb__Faction[]) bb_std_lang.resizeArray(bb_.bb_factionArray, 0);
		grassImage = bb_graphics.bb_LoadImage("grasshex1.png", 1, 1);
		
		// The mountain, keep and tree tiles get a 64,96 handle while grass keeps its load-time
		// default, so these tiles are anchored differently from plain grass when drawn.
		mountainImage = bb_graphics.bb_LoadImage("mountaintile1.png", 1, bb_graphics_Image.bb_DefaultFlags);
		mountainImage.bbm_SetHandle(64, 96);
		keepImage = bb_graphics.bb_LoadImage("keeptile1.png", 1, bb_graphics_Image.bb_DefaultFlags);
		keepImage.bbm_SetHandle(64, 96);
		treeImage = bb_graphics.bb_LoadImage("treetile1.png", 1, bb_graphics_Image.bb_DefaultFlags);
		treeImage.bbm_SetHandle(64, 96);
		
		bonusAttImage = bb_graphics.bb_LoadImage("bonusatt1.png", 1, 1);
		bonusDefImage = bb_graphics.bb_LoadImage("bonusdef1.png", 1, 1);
		bonusGoldImage = bb_graphics.bb_LoadImage("bonusgold1.png", 1, 1);
		
		// All buttons are placed in the 800 by 480 virtual canvas. OnUpdate treats a true result
		// from a button's bbm_Update as a press, and OnRender calls bbm_Draw.
		playButton = (new bb_gui_GuiButton().bb_GuiButton_new("play1.png", "", "", 330, 420));
		tutorialButton = (new bb_gui_GuiButton().bb_GuiButton_new("tutorial1.png", "", "", 460, 420));
		
		endTurnButton = (new bb_gui_GuiButton().bb_GuiButton_new("endturnicon.png", "", "", 700, 440));
		
		hexMilitaryButton = (new bb_gui_GuiButton().bb_GuiButton_new("hexmilitarybutton.png", "", "", 50, 150));
		hexMilitaryBuildButton = (new bb_gui_GuiButton().bb_GuiButton_new("buildbutton.png", "", "", 150, 150));
		hexMilitaryMoveButton = (new bb_gui_GuiButton().bb_GuiButton_new("movebutton.png", "", "", 50, 250));
		hexBackButton = (new bb_gui_GuiButton().bb_GuiButton_new("backbutton.png", "", "", 50, 250));
		hexUpgradePopButton = (new bb_gui_GuiButton().bb_GuiButton_new("upgradepopbutton.png", "", "", 150, 150));
		hexUpgradeAttButton = (new bb_gui_GuiButton().bb_GuiButton_new("upgradeattbutton.png", "", "", 150, 250));
		hexUpgradeDefButton = (new bb_gui_GuiButton().bb_GuiButton_new("upgradedefbutton.png", "", "", 150, 350));
		hexOptionsButton = (new bb_gui_GuiButton().bb_GuiButton_new("optionsbutton.png", "", "", 250, 150));
		
		zoomButton = (new bb_gui_GuiButton().bb_GuiButton_new("zoom.png", "", "", 70, 440));
		
		// Victory and defeat share the centre position; in a finished game OnRender draws defeat
		// first and victory over it when the human still holds a hex.
		gameOverButton = (new bb_gui_GuiButton().bb_GuiButton_new("gameoverbutton.png", "", "", 400, 240));
		victoryButton = (new bb_gui_GuiButton().bb_GuiButton_new("victorybutton.png", "", "", 400, 240));
		defeatButton = (new bb_gui_GuiButton().bb_GuiButton_new("defeatbutton.png", "", "", 400, 240));
		
		// Upgrade and build buttons are both updated and drawn 400 units further right when the
		// selected hex lies in the left half of the map.
		upgradeButton = (new bb_gui_GuiButton().bb_GuiButton_new("upgradebutton.png", "", "", 150, 250));
		warningButton = (new bb_gui_GuiButton().bb_GuiButton_new("warningbutton.png", "", "", 400, 240));
		
		// Scale from the device size to the 800 by 480 virtual canvas that every coordinate in
		// this class uses; OnRender applies it at the start of each frame. Example: a 1600 by 960
		// screen gives 2 on both axes.
		bb_.bb_gscalex = (float)bb_graphics.bb_DeviceWidth() / 800;
		bb_.bb_gscaley = (float)bb_graphics.bb_DeviceHeight() / 480;

		// Each battle round adds to both sides a roll taken as a truncated Rnd(1000) modulo this
		// value, 0 to 19 for a non-negative draw.
		bb_.bb_maxdiceroll = 20;
		//Initialise the game data
		bbm_InitialiseGameData();

		// Ten slots are made but only 0 to 8 are filled; tutorialMode never exceeds 8, and
		// OnRender indexes this array with it.
		bb_.bb_tutorialArray = (bb__Tutorial[]) bb_std_lang.resizeArray(bb_.bb_tutorialArray, 10);
		bb_.bb_tutorialArray[0] = (new bb__Tutorial().bb_Tutorial_new());
		bb_.bb_tutorialArray[0].bb_text = "Select the hex containing your city";
		bb_.bb_tutorialArray[1] = (new bb__Tutorial().bb_Tutorial_new());
		bb_.bb_tutorialArray[1].bb_text = "Press the 'Build' button to build an army";
		bb_.bb_tutorialArray[2] = (new bb__Tutorial().bb_Tutorial_new());
		bb_.bb_tutorialArray[2].bb_text = "Select an adjacent hex to move the army";
		bb_.bb_tutorialArray[3] = (new bb__Tutorial().bb_Tutorial_new());
		bb_.bb_tutorialArray[3].bb_text = "Press 'End Turn'";
		bb_.bb_tutorialArray[4] = (new bb__Tutorial().bb_Tutorial_new());
		bb_.bb_tutorialArray[4].bb_text = "Select the hex containing your army.";
		bb_.bb_tutorialArray[5] = (new bb__Tutorial().bb_Tutorial_new());
		bb_.bb_tutorialArray[5].bb_text = "Select the adjacent hex containing the castle";
		bb_.bb_tutorialArray[6] = (new bb__Tutorial().bb_Tutorial_new());
		bb_.bb_tutorialArray[6].bb_text = "Press 'End Turn'";
		bb_.bb_tutorialArray[7] = (new bb__Tutorial().bb_Tutorial_new());
		bb_.bb_tutorialArray[7].bb_text = "An enemy army has appeared. Move your army to the enemy's hex";
		bb_.bb_tutorialArray[8] = (new bb__Tutorial().bb_Tutorial_new());
		bb_.bb_tutorialArray[8].bb_text = "Congratulations you have completed the tutorial. Press Exit.";

		//Set update rate
		bb_app.bb_SetUpdateRate(30);

		return 0;		
	}

	/**
	 * Stops the music, and exits the app unless rallabex.bb_appsuspended is set.
	 */
	@Override
	public int bbm_OnSuspend() {
		
		bb_audio.bb_StopMusic();
		if (!rallabex.bb_appsuspended) MonkeyTools.ExitApp();
		return 0;
	}
	
	/**
	 * Clears the suspend flag and puts rallabex back into 'startup' mode, so the mode checks at
	 * the top of OnUpdate and OnRender apply again. It also restarts the menu music when music
	 * mode is 1, even during a game.
	 */
	@Override
	public int bbm_OnResume() {
		
		rallabex.bb_appsuspended = false;
		rallabex.bbm_ChooseMode("startup");
		
		if (bb_.bb_musicmode == 1)
		{
			bb_audio.bb_PlayMusic(bb_.bb_menumusic, 1);
			bb_audio.bb_SetMusicVolume(.35f);			
		}
		
		return 0;
		
	}
	
	/**
	 * Builds a fresh map for the current tutorialMode: 0 gives the fixed tutorial layout, any
	 * other value the random one. It also rewrites faction flags, gold and levels, so it must run
	 * after InitialiseGameData and after the menu has set the human and playing flags. A random
	 * layout may end up with fewer faction keeps than playing factions; the Play handler in
	 * OnUpdate calls this repeatedly until the layout passes its checks.
	 */
	public void bbm_CreateWorld() {
		gameIsOver = false;
		
		//Create the hexmap
		bb_.bb_hexmapArray = (bb__MapTile[]) bb_std_lang.resizeArray(bb_.bb_hexmapArray, 0);		
		bb_.bb_hexmapArray = (bb__MapTile[]) bb_std_lang.resizeArray(bb_.bb_hexmapArray, bb_.bb_hexmapwidth * bb_.bb_hexmapheight);		

		int index = 0;
		float ypos = 0;
		float offsety = 0;
		
		for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
		{
			bb_.bb_hexmapArray[index] = (new bb__MapTile().bb_MapTile_new());
			// x is column × 96 + 64, and y is 32 + 64 per row, plus 32 on odd columns, because
			// offsety flips between 0 and 32 on each tile and the width 8 is even. Example: index
			// 9 is row 1, column 1, at x 160, y 128.
			bb_.bb_hexmapArray[index].bb_x = index % bb_.bb_hexmapwidth * 96 + 64;
			bb_.bb_hexmapArray[index].bb_y = 32 + ypos + offsety;
			offsety = 32 - offsety;	
			
			// After the last tile of a row, y moves down 64; offsety has flipped eight times and
			// is back at 0, so every row starts unshifted.
			if ((index+1) % bb_.bb_hexmapwidth == 0)
				ypos = ypos + 64;
			
			bb_.bb_hexmapArray[index].bb_index = index;
			bb_.bb_hexmapArray[index].bb_factionindex = 0;
			bb_.bb_hexmapArray[index].bb_frame = 0;
			bb_.bb_hexmapArray[index].bb_baseimage = grassImage;
			// Each tile gets its own click button at its canvas position; OnUpdate polls these
			// buttons to select hexes.
			bb_.bb_hexmapArray[index].bb_button = new bb_gui_GuiButton().bb_GuiButton_new("alphabutton.png", "", "", bb_.bb_hexmapArray[index].bb_x, bb_.bb_hexmapArray[index].bb_y);

			bb_.bb_hexmapArray[index].bb_selected = false;
			bb_.bb_hexmapArray[index].bb_passable = true;
			
			bb_.bb_hexmapArray[index].bb_type = "Plains";
			bb_.bb_hexmapArray[index].bb_defenseratingbonus = 0;			
		}
		
		int index2 = 0;
		int keepHexes = 0;
		// 0 means the tutorial; Play sets -1 first, which takes the random branch.
		if (tutorialMode == 0)
		{
			//Hide the whole map under fog
			for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
			{
				bb_.bb_hexmapArray[index2].bb_foghidden = true;
				bb_.bb_hexmapArray[index2].bb_fogexplored = false;
			}
			// In the tutorial only the Barbarians (slot 2, the human) and the Fiends (slot 6) are
			// playing, whatever the menu chose.
			for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_factionArray) - 1; index = index + 1)
			{
				if (index == 2)
				{
					bb_.bb_factionArray[index].bb_ishumanplayer = true;
				}
				else
				{
					bb_.bb_factionArray[index].bb_ishumanplayer = false;
				}
				if (index == 2 || index == 6)
				{
					bb_.bb_factionArray[index].bb_isplaying = true;
				}
				else
				{
					bb_.bb_factionArray[index].bb_isplaying = false;
				}
			}
			
			//Set up player's barbarian city + neutral city
			humanPlayerIndex = 2;

			bb_.bb_factionArray[2].bb_gold = 150;
			// Hex 42 is row 5, column 2. With pop 5, att 2 and def 2, a first Barbarian army here
			// has attack 2 + 3 = 5, defence 2 + 4 = 6 and 5 hit points at level 0.
			index = 42;

			bb_.bb_hexmapArray[index].bb_baseimage = keepImage;
			bb_.bb_hexmapArray[index].bb_factionindex = 2;
			bb_.bb_hexmapArray[index].bb_basepop = 5;
			bb_.bb_hexmapArray[index].bb_baseatt = 1;
			bb_.bb_hexmapArray[index].bb_basedef = 1;	
				
			bb_.bb_hexmapArray[index].bb_pop = 5;
			bb_.bb_hexmapArray[index].bb_att = 2;
			bb_.bb_hexmapArray[index].bb_def = 2;
			bb_.bb_hexmapArray[index].bb_gold = 0;
			
			bb_.bb_hexmapArray[index].bb_type = "City";
			// The tutorial always begins on the human's turn.
			factionTurnIndex = 2;
			
			// Hex 44, two columns to the right on the same row, is a neutral city holding 50 gold
			// that the tutorial asks the player to take.
			index = 44;
			bb_.bb_hexmapArray[index].bb_baseimage = keepImage;
			bb_.bb_hexmapArray[index].bb_factionindex = 0;
			bb_.bb_hexmapArray[index].bb_basepop = 5;
			bb_.bb_hexmapArray[index].bb_baseatt = 1;
			bb_.bb_hexmapArray[index].bb_basedef = 1;	
				
			bb_.bb_hexmapArray[index].bb_pop = bb_.bb_hexmapArray[index].bb_basepop;
			bb_.bb_hexmapArray[index].bb_att = bb_.bb_hexmapArray[index].bb_baseatt;
			bb_.bb_hexmapArray[index].bb_def = bb_.bb_hexmapArray[index].bb_basedef;
			bb_.bb_hexmapArray[index].bb_gold = 50;
			bb_.bb_hexmapArray[index].bb_type = "City";
			
			//Populate tutorial mode with woods around
			for (index2 = 27; index2 <= 60; index2 = index2 + 1)
			{
				// Indices 27 to 60 become impassable woods except 42 to 45. Every other neighbour
				// of those four hexes is woods, so the player's armies stay on hexes 42 to 45,
				// where 45 is the spot the Fiend army later appears.
				if (index2 != 42 && index2 != 44 && index2 != 43 && index2 != 45)
				{
					bb_.bb_hexmapArray[index2].bb_passable = false;
					bb_.bb_hexmapArray[index2].bb_baseimage = treeImage;
					bb_.bb_hexmapArray[index2].bb_type = "Woods";				
				}
			}			
		} 
		else 
		{
			//Initialise the fog
			for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
			{
				bb_.bb_hexmapArray[index2].bb_foghidden = true;
				bb_.bb_hexmapArray[index2].bb_fogexplored = false;
			}
			//Populate with mountains at random positions away from the top and bottom rows
			for (index2 = 1; index2 <= 2; index2 = index2 + 1)
			{
				// Each of two attempts draws a hex and makes a three-hex mountain cluster: that
				// hex, the next index and the hex 8 lower in index (one row up). Draws in row 0 or
				// row 7 are skipped, which keeps index - 8 and index + 1 inside the array, so
				// fewer than two clusters may appear.
				index = (int)bb_random.bb_Rnd(1000) % 64;
				if (index >= 8 && index < 56)
				{
					bb_.bb_hexmapArray[index].bb_passable = false;
					bb_.bb_hexmapArray[index].bb_baseimage = mountainImage;
					bb_.bb_hexmapArray[index].bb_type = "Mountains";				
					bb_.bb_hexmapArray[index + 1].bb_passable = false;
					bb_.bb_hexmapArray[index + 1].bb_baseimage = mountainImage;
					bb_.bb_hexmapArray[index + 1].bb_type = "Mountains";				
					bb_.bb_hexmapArray[index - 8].bb_passable = false;
					bb_.bb_hexmapArray[index - 8].bb_baseimage = mountainImage;	
					bb_.bb_hexmapArray[index - 8].bb_type = "Mountains";				
				}
			}		
			//Populate with trees at random levels
			for (index2 = 1; index2 <= 3; index2 = index2 + 1)
			{
				// Three attempts at single wood hexes in indices 0 to 55; a keep placed later on
				// one of them makes it passable again.
				index = (int)bb_random.bb_Rnd(1000) % 64;
				if (index >= 0 && index < 56)
				{
					bb_.bb_hexmapArray[index].bb_passable = false;
					bb_.bb_hexmapArray[index].bb_baseimage = treeImage;
					bb_.bb_hexmapArray[index].bb_type = "Woods";				
				}
			}
			//Set up player keeps + gold + amount of keeps to be placed
			for (index = 1; index <= bb_std_lang.arrayLength(bb_.bb_factionArray) - 1; index = index + 1)
			{
				// Every faction slot 1 to 6 gets 200 gold. Each playing faction except the dragon
				// gets one keep at a random hex from 0 to 53. Two factions can draw the same hex,
				// and the later one overwrites the earlier; the Play handler's retry detects this
				// by counting owned hexes.
				bb_.bb_factionArray[index].bb_gold = 200;
				keepHexes = 54;
				index2 = (int)bb_random.bb_Rnd(1000) % keepHexes;
				if (index2 >= 0 && index2 < keepHexes && bb_.bb_factionArray[index].bb_isplaying && index != 5)
				{
					bb_.bb_hexmapArray[index2].bb_passable = true;
					bb_.bb_hexmapArray[index2].bb_baseimage = keepImage;
					bb_.bb_hexmapArray[index2].bb_factionindex = index;
					bb_.bb_hexmapArray[index2].bb_basepop = 5;
					bb_.bb_hexmapArray[index2].bb_baseatt = 1;
					bb_.bb_hexmapArray[index2].bb_basedef = 1;	
						
					bb_.bb_hexmapArray[index2].bb_pop = 5;
					bb_.bb_hexmapArray[index2].bb_att = 1;
					bb_.bb_hexmapArray[index2].bb_def = 1;
					bb_.bb_hexmapArray[index2].bb_gold = 50;
					bb_.bb_hexmapArray[index2].bb_type = "City";
					
					// The turn starts with the human's faction, provided its keep was placed.
					if (bb_.bb_factionArray[index].bb_ishumanplayer)
						factionTurnIndex = index; 
				}
			}
			//Place keeps at random levels
			for (index = 1; index <= 12; index = index + 1)
			{
				// Up to 12 neutral cities are added. A draw that hits any existing keep image is
				// skipped, so faction keeps are never overwritten here.
				keepHexes = 54;
				index2 = (int)bb_random.bb_Rnd(1000) % keepHexes;
				if (index2 >= 0 && index2 < keepHexes && bb_.bb_hexmapArray[index2].bb_baseimage != keepImage)
				{
					bb_.bb_hexmapArray[index2].bb_passable = true;
					bb_.bb_hexmapArray[index2].bb_baseimage = keepImage;
					bb_.bb_hexmapArray[index2].bb_factionindex = 0;
					bb_.bb_hexmapArray[index2].bb_basepop = 5;
					bb_.bb_hexmapArray[index2].bb_baseatt = 1;
					bb_.bb_hexmapArray[index2].bb_basedef = 1;	
						
					bb_.bb_hexmapArray[index2].bb_pop = bb_.bb_hexmapArray[index2].bb_basepop;
					bb_.bb_hexmapArray[index2].bb_att = bb_.bb_hexmapArray[index2].bb_baseatt;
					bb_.bb_hexmapArray[index2].bb_def = bb_.bb_hexmapArray[index2].bb_basedef;
					bb_.bb_hexmapArray[index2].bb_gold = 50;
					bb_.bb_hexmapArray[index2].bb_type = "City";
				}
			}			
		}
		//Reset faction levels
		for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_factionArray) - 1; index = index + 1)
		{
			// Levels and upgrade progress restart at zero for every faction in both branches.
			bb_.bb_factionArray[index].bb_level = 0;
			bb_.bb_factionArray[index].bb_readytoupgrade = false;
			bb_.bb_factionArray[index].bb_upgradepercent = 0;
		}

		// No earlier selection exists, so the first click of a new game cannot trigger a move.
		previousHexSelected = -1;
	}
	
	/**
	 * Reports whether index2 is a hex neighbour of index and both lie on the map; terrain and
	 * armies are not consulted. With odd columns drawn 32 lower, an even column touches the row
	 * above at -9 and -7, and an odd column touches the row below at +7 and +9. Both also touch ±1
	 * and ±8, which gives six neighbours, four on the outer columns. Example: from 42, 33 and 35
	 * pass while 49 fails.
	 */
	public boolean bbm_CanMoveToHex(int index,int index2,String checkFog) {
		boolean result = false;
		
		// -1 is the no-target value BestHexToMoveTo can return.
		if(index2 == -1)
			return false;		
		
		// Column 0: apart from ±8, only index + 1 and index - 7 are neighbours, so the test never
		// wraps to column 7 of another row.
		if (index % 8 == 0 && bb_math.bb_Abs(index - index2) != 8)
		{
			if(index - index2 != 7)
			if(index2 - index != 1)
				return false;			
		}
		else if (index % 8 == 7 && bb_math.bb_Abs(index - index2) != 8)
		{
			// Column 7: apart from ±8, only index - 1 and index + 7.
			if(index - index2 != 1)
			if(index2 - index != 7)
				return false;	
		}
		else if (bb_math.bb_Abs(index - index2) != 1 && bb_math.bb_Abs(index - index2) != 8)
		{
			// Interior hexes, diagonal offsets: an even column reaches the row above (index - 9,
			// index - 7) and an odd column the row below (index + 7, index + 9).
			if(index % 2 == 0)
			{
				if(index - index2 != 9)
				if(index - index2 != 7)
				return false;						
			}
			else
			{
				if(index2 - index != 9)
				if(index2 - index != 7)
				return false;						
			}
		}
		else if (bb_math.bb_Abs(index - index2) == 1)
		{
			if (index % 8 == 0)
			if (index2 % 8 != 1)
				return false;

			if (index % 8 == 7)
			if (index2 % 8 != 6)
				return false;
		}

				
		// Bounds are checked last, so an off-map target such as 3 - 8 = -5 from the top row passes
		// the offset tests and fails here.
		result = (index >= 0 && index < bb_std_lang.arrayLength(bb_.bb_hexmapArray) && index2 >= 0 && index2 < bb_std_lang.arrayLength(bb_.bb_hexmapArray));
		return result;
	}
	
	/**
	 * Same neighbour test as CanMoveToHex, but the result is also false when the target is
	 * impassable (woods or mountains). BestHexToMoveTo uses it so the AI's search walks only open
	 * ground; armies and owners on the target are not considered.
	 */
	public boolean bbm_CanMoveToPassableHex(int index,int index2) {
		boolean result = false;
		
		if(index2 == -1)
			return false;		
		
		if (index % 8 == 0 && bb_math.bb_Abs(index - index2) != 8)
		{
			if(index - index2 != 7)
			if(index2 - index != 1)
				return false;			
		}
		else if (index % 8 == 7 && bb_math.bb_Abs(index - index2) != 8)
		{
			if(index - index2 != 1)
			if(index2 - index != 7)
				return false;	
		}
		else if (bb_math.bb_Abs(index - index2) != 1 && bb_math.bb_Abs(index - index2) != 8)
		{
			if(index % 2 == 0)
			{
				if(index - index2 != 9)
				if(index - index2 != 7)
				return false;						
			}
			else
			{
				if(index2 - index != 9)
				if(index2 - index != 7)
				return false;						
			}
		}
		else if (bb_math.bb_Abs(index - index2) == 1)
		{
			if (index % 8 == 0)
			if (index2 % 8 != 1)
				return false;

			if (index % 8 == 7)
			if (index2 % 8 != 6)
				return false;
		}
		
		if((index >= 0 && index < bb_std_lang.arrayLength(bb_.bb_hexmapArray) && index2 >= 0 && index2 < bb_std_lang.arrayLength(bb_.bb_hexmapArray)))
			result = bb_.bb_hexmapArray[index2].bb_passable;
		else
			result = false;
		
		return result;
	}
	
	/**
	 * Recomputes visibility from scratch every frame. Every hex is hidden first; then each human
	 * city, and each human army on a non-city hex, reveals its own hex and its neighbours.
	 * fogexplored is set true here and cleared in this class only by CreateWorld, so it records
	 * what has been seen so far, and foglastimage keeps what was last seen on each hex. A finished
	 * game reveals everything.
	 */
	public void bbm_CheckFog() {
		int index = 0;
		int dir = 0;
		int neighbour = 0;
		for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
		{
			bb_.bb_hexmapArray[index].bb_foghidden = true;						
		}

		if (gameIsOver)
		{
			for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
			{
				bb_.bb_hexmapArray[index].bb_foghidden = false;
				bb_.bb_hexmapArray[index].bb_fogexplored = true;
			}
		}
		else
		{
			for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
			{
				// Non-city hexes (basepop 0 or less) see only through a human army standing on
				// them; city hexes see through ownership alone.
				if (bb_.bb_hexmapArray[index].bb_basepop <= 0)
				{
					if (bb_.bb_hexmapArray[index].bb_army != null)
					{
						if (bb_.bb_hexmapArray[index].bb_army.bb_factionindex == humanPlayerIndex)
						{
							bb_.bb_hexmapArray[index].bb_foghidden = false;
							bb_.bb_hexmapArray[index].bb_fogexplored = true;
							bb_.bb_hexmapArray[index].bb_foglastimage = bb_.bb_hexmapArray[index].bb_baseimage;			
							// The eight offsets include both ±7 and ±9; CanMoveToHex rejects the
							// pair that are not neighbours for this column, and any that fall off
							// the map.
							for (dir = 0; dir <= 7; dir = dir + 1)
							{
								if (dir == 0)
									neighbour = index + 1;
								else if (dir == 1)
									neighbour = index - 1;
								else if (dir == 2)
									neighbour = index + 8;
								else if (dir == 3)
									neighbour = index - 8;
								else if (dir == 4)
									neighbour = index + 7;
								else if (dir == 5)
									neighbour = index + 9;
								else if (dir == 6)
									neighbour = index - 7;
								else if (dir == 7)
									neighbour = index - 9;
								
								if (bbm_CanMoveToHex(index, neighbour, "CheckFog"))
								{
									bb_.bb_hexmapArray[neighbour].bb_foghidden = false;
									bb_.bb_hexmapArray[neighbour].bb_fogexplored = true;
									bb_.bb_hexmapArray[neighbour].bb_foglastimage = bb_.bb_hexmapArray[neighbour].bb_baseimage;
									// A neighbour that is a city owned by a faction other than
									// neutral is remembered by that faction's fort image, so a
									// fogged enemy city keeps showing the fort last seen; other
									// hexes keep their base image.
									if (bb_.bb_hexmapArray[neighbour].bb_factionindex > 0 && bb_.bb_hexmapArray[neighbour].bb_basepop > 0)
									{
										if (bb_.bb_factionArray[bb_.bb_hexmapArray[neighbour].bb_factionindex].bb_fortimage != null)				
											bb_.bb_hexmapArray[neighbour].bb_foglastimage = bb_.bb_factionArray[bb_.bb_hexmapArray[neighbour].bb_factionindex].bb_fortimage;
									}
									else
									{
										bb_.bb_hexmapArray[neighbour].bb_foglastimage = bb_.bb_hexmapArray[neighbour].bb_baseimage;			
									}
								}			
							}							
						}						
					}
				}
				else
				{
					// A human-owned city reveals itself and its neighbours even with no army
					// present.
					if (bb_.bb_hexmapArray[index].bb_factionindex == humanPlayerIndex)
					{
						bb_.bb_hexmapArray[index].bb_foghidden = false;
						bb_.bb_hexmapArray[index].bb_fogexplored = true;
						bb_.bb_hexmapArray[index].bb_foglastimage = bb_.bb_hexmapArray[index].bb_baseimage;			
						for (dir = 0; dir <= 7; dir = dir + 1)
						{
							if (dir == 0)
								neighbour = index + 1;
							else if (dir == 1)
								neighbour = index - 1;
							else if (dir == 2)
								neighbour = index + 8;
							else if (dir == 3)
								neighbour = index - 8;
							else if (dir == 4)
								neighbour = index + 7;
							else if (dir == 5)
								neighbour = index + 9;
							else if (dir == 6)
								neighbour = index - 7;
							else if (dir == 7)
								neighbour = index - 9;
							
							if (bbm_CanMoveToHex(index, neighbour, "CheckFog"))
							{
								bb_.bb_hexmapArray[neighbour].bb_foghidden = false;
								bb_.bb_hexmapArray[neighbour].bb_fogexplored = true;
								bb_.bb_hexmapArray[neighbour].bb_foglastimage = bb_.bb_hexmapArray[neighbour].bb_baseimage;
								if (bb_.bb_hexmapArray[neighbour].bb_factionindex > 0 && bb_.bb_hexmapArray[neighbour].bb_basepop > 0)
								{
									if (bb_.bb_factionArray[bb_.bb_hexmapArray[neighbour].bb_factionindex].bb_fortimage != null)				
										bb_.bb_hexmapArray[neighbour].bb_foglastimage = bb_.bb_factionArray[bb_.bb_hexmapArray[neighbour].bb_factionindex].bb_fortimage;
								}
								else
								{
									bb_.bb_hexmapArray[neighbour].bb_foglastimage = bb_.bb_hexmapArray[neighbour].bb_baseimage;			
								}
								
							}			
						}								
					}
				}
			}			
		}
	}
	/**
	 * Carries out one move order from index to index2, if the hexes are neighbours, the target is
	 * passable, and the army on index is unmoved and belongs to the faction whose turn it is. A
	 * friendly target merges the two armies, an empty one is simply entered and captured, and an
	 * enemy one starts a dice battle that runs until one side has no hit points. Both human clicks
	 * and the AI go through here.
	 */
	public boolean bbm_MoveArmyAcrossHex(int index,int index2) {		
		boolean result = false;
		int roll = 0;
		
		if(index2 == -1)
			return false;
		
		if (index % 8 == 0 && bb_math.bb_Abs(index - index2) != 8)
		{
			if(index - index2 != 7)
			if(index2 - index != 1)
				return false;			
		}
		else if (index % 8 == 7 && bb_math.bb_Abs(index - index2) != 8)
		{
			if(index - index2 != 1)
			if(index2 - index != 7)
				return false;	
		}
		else if (bb_math.bb_Abs(index - index2) != 1 && bb_math.bb_Abs(index - index2) != 8)
		{
			if(index % 2 == 0)
			{
				if(index - index2 != 9)
				if(index - index2 != 7)
				return false;						
			}
			else
			{
				if(index2 - index != 9)
				if(index2 - index != 7)
				return false;						
			}
		}
		else if (bb_math.bb_Abs(index - index2) == 1)
		{
			if (index % 8 == 0)
			if (index2 % 8 != 1)
				return false;

			if (index % 8 == 7)
			if (index2 % 8 != 6)
				return false;
		}
		
		if(index >= 0 && index < bb_std_lang.arrayLength(bb_.bb_hexmapArray) && index2 >= 0 && index2 < bb_std_lang.arrayLength(bb_.bb_hexmapArray))
		{
			if (bb_.bb_hexmapArray[index2].bb_passable)
			{
				if (bb_.bb_hexmapArray[index].bb_army != null)
				{
					// hasmoved blocks a second move in the same turn. It also stops the AI's
					// forward scan from moving an army again after the army has stepped to a later
					// index.
					if (bb_.bb_hexmapArray[index].bb_army.bb_hasmoved)
					{
						result = false;
					}
					else
					{
						// Only the faction whose turn it is may move; another faction's army met
						// by the AI scan is refused here.
						if (bb_.bb_hexmapArray[index].bb_army.bb_factionindex == factionTurnIndex)
						{
							if (bb_.bb_hexmapArray[index2].bb_army != null)
							{
								if (bb_.bb_hexmapArray[index].bb_army.bb_factionindex == bb_.bb_hexmapArray[index2].bb_army.bb_factionindex)
								{
									// Merge: attack and defence become averages weighted by hit
									// points, and hit points add up. Example: attack 4 with 6 hit
									// points joining attack 8 with 2 gives (24 + 16) / 8 = 5 and 8
									// hit points. Hit points are summed last because both averages
									// need the old values, and the merged army counts as moved.
									bb_.bb_hexmapArray[index2].bb_army.bb_attackrating = (bb_.bb_hexmapArray[index2].bb_army.bb_attackrating * bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints + bb_.bb_hexmapArray[index].bb_army.bb_attackrating*bb_.bb_hexmapArray[index].bb_army.bb_hitpoints)/(bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints+bb_.bb_hexmapArray[index].bb_army.bb_hitpoints);
									bb_.bb_hexmapArray[index2].bb_army.bb_defenserating = (bb_.bb_hexmapArray[index2].bb_army.bb_defenserating * bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints + bb_.bb_hexmapArray[index].bb_army.bb_defenserating*bb_.bb_hexmapArray[index].bb_army.bb_hitpoints)/(bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints+bb_.bb_hexmapArray[index].bb_army.bb_hitpoints);
									bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints = bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints + bb_.bb_hexmapArray[index].bb_army.bb_hitpoints;
									bb_.bb_hexmapArray[index].bb_army = null;
									bb_.bb_hexmapArray[index2].bb_army.bb_hasmoved = true;
								}
								else
								{
									// Attacking during tutorial step 7 completes the tutorial.
									if (tutorialMode == 7)
										tutorialMode = 8;
									
									// Goblin attackers get 2 extra hit points for the battle, but
									// a Goblin attacker left with 2 or fewer afterwards is wiped
									// out below.
									if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_name.compareTo("Goblins") == 0)
										bb_.bb_hexmapArray[index].bb_army.bb_hitpoints = bb_.bb_hexmapArray[index].bb_army.bb_hitpoints + 2;
									// A Fiend attacker first strikes the defender for its own
									// defence rating; if that leaves the defender at 0 or below,
									// the dice loop does not run.
									if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_name.compareTo("Fiends") == 0)
										bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints = bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints - bb_.bb_hexmapArray[index].bb_army.bb_defenserating;
									
									if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_ishumanplayer)
									{
										if (bb_.bb_soundmode != 0)
											if (fightingSound != null)
												bb_audio.bb_PlaySound(fightingSound, 0, 0);
									}
									// Each pass is one round: both sides add a roll to their
									// rating, with the adjustments below, and only a strictly
									// higher attacker score costs the defender 1 hit point; ties
									// cost the attacker. Example: attack 5 + roll 12 = 17 against
									// defence 6 + roll 11 = 17 is a tie, so the attacker loses 1.
									while (bb_.bb_hexmapArray[index].bb_army.bb_hitpoints > 0 && bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints > 0)
									{
										roll = (int)bb_random.bb_Rnd(1000) % bb_.bb_maxdiceroll;
										float attscore = bb_.bb_hexmapArray[index].bb_army.bb_attackrating + roll;
										roll = (int)bb_random.bb_Rnd(1000) % bb_.bb_maxdiceroll;
										float score = bb_.bb_hexmapArray[index2].bb_army.bb_defenserating + roll;
										// Knights defending a city add 1 to each round's defence
										// score.
										if (bb_.bb_factionArray[bb_.bb_hexmapArray[index2].bb_army.bb_factionindex].bb_name.compareTo("Knights") == 0 && bb_.bb_hexmapArray[index2].bb_basepop > 0)
											score = score + 1;
										
										// When Undead meet Knights or Barbarians, in either role,
										// the living side's score drops by 2.
										if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_name.compareTo("Undead") == 0)
										{
											if (bb_.bb_factionArray[bb_.bb_hexmapArray[index2].bb_army.bb_factionindex].bb_name.compareTo("Knights") == 0 || bb_.bb_factionArray[bb_.bb_hexmapArray[index2].bb_army.bb_factionindex].bb_name.compareTo("Barbarians") == 0)
												score = score - 2;
										}
										else if (bb_.bb_factionArray[bb_.bb_hexmapArray[index2].bb_army.bb_factionindex].bb_name.compareTo("Undead") == 0)
										{
											if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_name.compareTo("Knights") == 0 || bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_name.compareTo("Barbarians") == 0)
												attscore = attscore - 2;
										}
										if (attscore - score > 0)
											bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints = bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints - 1;
										else
											bb_.bb_hexmapArray[index].bb_army.bb_hitpoints = bb_.bb_hexmapArray[index].bb_army.bb_hitpoints - 1;
									}
									// This runs after the loop, so a Goblin that won with 2 or
									// fewer hit points dies here. The hex it won then has no army
									// and keeps its old owner.
									if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_name.compareTo("Goblins") == 0 && bb_.bb_hexmapArray[index].bb_army.bb_hitpoints <= 2)
									{
										bb_.bb_hexmapArray[index].bb_army.bb_hitpoints = 0;
									}
									// Defender destroyed: the target is taken only if the attacker
									// still has hit points.
									if (bb_.bb_hexmapArray[index2].bb_army.bb_hitpoints <= 0)
									{
										//Captured hex
										bb_.bb_hexmapArray[index2].bb_army = null;
										if (bb_.bb_hexmapArray[index].bb_army.bb_hitpoints > 0)
										{											
											// A win adds 20 upgrade points to the faction recorded
											// on the source hex, so five wins make it ready. A
											// defence that holds adds 15 to the defender's hex
											// faction instead.
											bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_upgradepercent = bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_upgradepercent + 20;
											if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_upgradepercent >= 100)
												bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_readytoupgrade = true;
											
											// Barbarians gain 1 attack per win unless their attack
											// is already a multiple of 3: 4 becomes 5, 5 becomes
											// 6, and 6 stays 6.
											if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_name.compareTo("Barbarians") == 0)
												if (bb_.bb_hexmapArray[index].bb_army.bb_attackrating % 3 != 0)
												{
													bb_.bb_hexmapArray[index].bb_army.bb_attackrating = bb_.bb_hexmapArray[index].bb_army.bb_attackrating + 1;
												}
											// Undead heal 2 hit points per win.
											if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_name.compareTo("Undead") == 0)
												bb_.bb_hexmapArray[index].bb_army.bb_hitpoints = bb_.bb_hexmapArray[index].bb_army.bb_hitpoints + 2;
											// A Fiend army that wins on a non-city hex has its hit
											// points set to its attack plus 1, which can raise or
											// lower them.
											if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_name.compareTo("Fiends") == 0 && bb_.bb_hexmapArray[index2].bb_basepop == 0)
												bb_.bb_hexmapArray[index].bb_army.bb_hitpoints = bb_.bb_hexmapArray[index].bb_army.bb_attackrating + 1;
											
											// The winner moves in, the hex takes the army's
											// faction, and CaptureHex runs on the tile. The battle
											// marker lets Undead armies heal here at the start of
											// their next turn.
											bb_.bb_hexmapArray[index2].bb_army = bb_.bb_hexmapArray[index].bb_army;											
											bb_.bb_hexmapArray[index].bb_army = null;
											bb_.bb_hexmapArray[index2].bb_factionindex = bb_.bb_hexmapArray[index2].bb_army.bb_factionindex;													
											bb_.bb_hexmapArray[index2].bbm_CaptureHex();
											bb_.bb_hexmapArray[index2].bb_army.bb_hasmoved = true;
											bb_.bb_hexmapArray[index2].bb_battlehex = true;
											// Bonuses pay out only to the human: type 1 adds 5
											// attack, type 2 adds 4 defence, type 3 adds 1000
											// gold, and the type is cleared once taken. For AI
											// factions the bonus stays on the hex.
											if (bb_.bb_hexmapArray[index2].bb_factionindex == humanPlayerIndex && bb_.bb_hexmapArray[index2].bb_bonustype != 0)
											{
												if (bb_.bb_hexmapArray[index2].bb_bonustype == 1)
													bb_.bb_hexmapArray[index2].bb_army.bb_attackrating = bb_.bb_hexmapArray[index2].bb_army.bb_attackrating + 5;
												else if (bb_.bb_hexmapArray[index2].bb_bonustype == 2)
													bb_.bb_hexmapArray[index2].bb_army.bb_defenserating = bb_.bb_hexmapArray[index2].bb_army.bb_defenserating + 4;
												else if (bb_.bb_hexmapArray[index2].bb_bonustype == 3)
													bb_.bb_factionArray[humanPlayerIndex].bb_gold = bb_.bb_factionArray[humanPlayerIndex].bb_gold + 1000;
												bb_.bb_hexmapArray[index2].bb_bonustype = 0;
											}
										}								
									}											
									else
									{
										bb_.bb_factionArray[bb_.bb_hexmapArray[index2].bb_factionindex].bb_upgradepercent = bb_.bb_factionArray[bb_.bb_hexmapArray[index2].bb_factionindex].bb_upgradepercent + 15;
										if (bb_.bb_factionArray[bb_.bb_hexmapArray[index2].bb_factionindex].bb_upgradepercent >= 100)
											bb_.bb_factionArray[bb_.bb_hexmapArray[index2].bb_factionindex].bb_readytoupgrade = true;
									}
									// The attacker is removed if it lost; a beaten defender was
									// already cleared above.
									if (bb_.bb_hexmapArray[index].bb_army != null)
									{
										if (bb_.bb_hexmapArray[index].bb_army.bb_hitpoints <= 0)
											bb_.bb_hexmapArray[index].bb_army = null;
									}
								}													
							}
							else
							{
								if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_army.bb_factionindex].bb_ishumanplayer)
								{
									if (bb_.bb_soundmode != 0)
										if (marchingSound != null)
											bb_audio.bb_PlaySound(marchingSound, 0, 0);
								}
								
								// Tutorial step 5 advances only when the army walks into a neutral
								// city.
								if (tutorialMode == 5)
									if (bb_.bb_hexmapArray[index2].bb_basepop > 0 && bb_.bb_hexmapArray[index2].bb_factionindex == 0)
										tutorialMode = 6;	
								
								// Entering an empty hex takes it over without a battle, even an
								// unguarded enemy city; unlike a won battle, it sets no battle
								// marker.
								bb_.bb_hexmapArray[index2].bb_army = bb_.bb_hexmapArray[index].bb_army;
								bb_.bb_hexmapArray[index].bb_army = null;
								bb_.bb_hexmapArray[index2].bb_factionindex = bb_.bb_hexmapArray[index2].bb_army.bb_factionindex;													
								bb_.bb_hexmapArray[index2].bbm_CaptureHex();
								bb_.bb_hexmapArray[index2].bb_army.bb_hasmoved = true;
								if (bb_.bb_hexmapArray[index2].bb_factionindex == humanPlayerIndex && bb_.bb_hexmapArray[index2].bb_bonustype != 0)
								{
									if (bb_.bb_hexmapArray[index2].bb_bonustype == 1)
										bb_.bb_hexmapArray[index2].bb_army.bb_attackrating = bb_.bb_hexmapArray[index2].bb_army.bb_attackrating + 5;
									else if (bb_.bb_hexmapArray[index2].bb_bonustype == 2)
										bb_.bb_hexmapArray[index2].bb_army.bb_defenserating = bb_.bb_hexmapArray[index2].bb_army.bb_defenserating + 4;
									else if (bb_.bb_hexmapArray[index2].bb_bonustype == 3)
										bb_.bb_factionArray[humanPlayerIndex].bb_gold = bb_.bb_factionArray[humanPlayerIndex].bb_gold + 1000;
									bb_.bb_hexmapArray[index2].bb_bonustype = 0;
								}
							}							
							// True for any order carried out, including a lost battle, so callers
							// cannot tell a win from a loss by this value.
							result = true;
						}
						else
						{
							result = false;
						}
					}								
				}
				
			}
			else
			{
				result = false;
			}								
			
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Depth-limited search for the AI. The top call (recurseamount 12) returns the hex next to
	 * index that the army should step to. That is either an adjacent city it does not own, or the
	 * first step of the route whose nearest such city is closest. Deeper calls return a score
	 * instead: the remaining depth at which a target city was found, or -1 if none is within
	 * reach. bb_hexcheckedArray must be sized to the map and filled with 100 before each top call,
	 * as OnUpdate does.
	 */
	public int bbm_BestHexToMoveTo(int index,int recurseamount) {
		int result = 0;
		int reliability = 0;
		int finalindex = 0;
		int dir = 0;
		int neighbour = 0;
		result = -1;
		// Depth used up: nothing was found along this branch.
		if (recurseamount <= 0)
		{
			result = -1;
		}
		else
		{
			//Check to see if any forts adjacent which the AI can attack
			for (dir = 0; dir <= 7; dir = dir + 1)
			{
				// Only passable neighbours count. A city held by any other faction, neutral
				// included, is a target; when there are several, the last in direction order wins.
				if (dir == 0)
					neighbour = index + 1;
				else if (dir == 1)
					neighbour = index - 1;
				else if (dir == 2)
					neighbour = index + 8;
				else if (dir == 3)
					neighbour = index - 8;
				else if (dir == 4)
					neighbour = index + 7;
				else if (dir == 5)
					neighbour = index + 9;
				else if (dir == 6)
					neighbour = index - 7;
				else if (dir == 7)
					neighbour = index - 9;
				
				if (bbm_CanMoveToPassableHex(index, neighbour))
				{
					if (bb_.bb_hexmapArray[neighbour].bb_basepop > 0 && bb_.bb_hexmapArray[neighbour].bb_factionindex != factionTurnIndex)
						result = neighbour;
				}
			}
			// At the top level an adjacent target is returned at once, without searching further.
			if (result != -1 && recurseamount == 12)
			{
				return result;
			}
			else
			{
				// Below the top level, a found city returns recurseamount as the score. Without
				// one, the call returns the best of the directional scores below, or -1. So a
				// direction scores higher the nearer the city its route leads to.
				if (recurseamount < 12 && result != -1)
					result = recurseamount;
				else
				{
					// Score per direction, left at -1 when the neighbour is blocked or not worth
					// revisiting.
					int reliabilityd[] = new int[8];
					
					//Check in all directions if any routes go to High reliability forts
					for (dir = 0; dir <= 7; dir = dir + 1)
					{
						reliabilityd[dir] = -1;
						if (dir == 0)
							neighbour = index + 1;
						else if (dir == 1)
							neighbour = index - 1;
						else if (dir == 2)
							neighbour = index + 8;
						else if (dir == 3)
							neighbour = index - 8;
						else if (dir == 4)
							neighbour = index + 7;
						else if (dir == 5)
							neighbour = index + 9;
						else if (dir == 6)
							neighbour = index - 7;
						else if (dir == 7)
							neighbour = index - 9;

					
						if (bbm_CanMoveToPassableHex(index, neighbour))
						{
							// 100 marks an unvisited hex. A visited hex is searched again only if
							// this path reaches it with at least as much depth left as before, and
							// its mark then becomes the current depth. Without this, the branching
							// recursion to depth 12 would expand the same hexes many times over.
							if (bb_.bb_hexcheckedArray[neighbour] == 100 || bb_.bb_hexcheckedArray[neighbour] <= recurseamount)
							{
								bb_.bb_hexcheckedArray[neighbour] = recurseamount;
								reliabilityd[dir] = bbm_BestHexToMoveTo(neighbour, recurseamount - 1);
							}
						}
					}
					// Top level: the direction with the highest positive score wins, the first one
					// on ties. Example: if direction 2 scores 11 (a target two steps away) and
					// direction 5 scores 10, the army steps to index + 8. If no direction scores
					// above 0, finalindex stays 0 and index + 1 is returned, leaving
					// MoveArmyAcrossHex to decide whether that step is legal.
					if (recurseamount == 12)
					{
						reliability = 0;
						for (dir = 0; dir <= 7; dir = dir + 1)
						{
							if (reliabilityd[dir] > reliability)
							{
								reliability = reliabilityd[dir];
								finalindex = dir;
							}
						}
						if (finalindex == 0)
							neighbour = index + 1;
						else if (finalindex == 1)
							neighbour = index - 1;
						else if (finalindex == 2)
							neighbour = index + 8;
						else if (finalindex == 3)
							neighbour = index - 8;
						else if (finalindex == 4)
							neighbour = index + 7;
						else if (finalindex == 5)
							neighbour = index + 9;
						else if (finalindex == 6)
							neighbour = index - 7;
						else if (finalindex == 7)
							neighbour = index - 9;
						
						result = neighbour;
					}
					else
					{
						// Lower levels pass up the best score among their directions, or -1 if
						// none reached a target.
						result = -1;
						for (dir = 0; dir <= 7; dir = dir + 1)
						{
							if (reliabilityd[dir] > result)
								result = reliabilityd[dir];
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * An army costs 150 on a city hex and nothing elsewhere, and off-map indices also give 0.
	 * BuildArmy reads a cost of 0 as cannot-build, and OnRender hides the cost text for it.
	 */
	public int bbm_ReturnArmyCost(int index) {
		int result = 0;
		if(index >= 0 && index < bb_std_lang.arrayLength(bb_.bb_hexmapArray))
		{
			if (bb_.bb_hexmapArray[index].bb_basepop == 0)
				result = 0;
			else
				result = 150;
		}
		else
		{
			result = 0;
		}
		return result;
	}
	
	/**
	 * Puts troops on hex index, raised from the population, attack and defence of hex hexindex
	 * plus the bonuses of the faction that owns hex index. An existing army is reinforced: the new
	 * troops bring pop + popbonus hit points, and attack and defence become hit-point-weighted
	 * averages, with no level added. Otherwise a new army is made, with the faction level added to
	 * attack and defence and twice the level to hit points.
	 */
	public void bbm_AddArmyToHex(int index,int hexindex) {
		if (bb_.bb_hexmapArray[index].bb_army != null)
		{
			bb_.bb_hexmapArray[index].bb_army.bb_attackrating = (bb_.bb_hexmapArray[index].bb_army.bb_attackrating * bb_.bb_hexmapArray[index].bb_army.bb_hitpoints + (bb_.bb_hexmapArray[hexindex].bb_att + bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_attbonus) * (bb_.bb_hexmapArray[hexindex].bb_pop + bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_popbonus))/(bb_.bb_hexmapArray[index].bb_army.bb_hitpoints + bb_.bb_hexmapArray[hexindex].bb_pop + bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_popbonus);
			bb_.bb_hexmapArray[index].bb_army.bb_defenserating = (bb_.bb_hexmapArray[index].bb_army.bb_defenserating * bb_.bb_hexmapArray[index].bb_army.bb_hitpoints + (bb_.bb_hexmapArray[hexindex].bb_def + bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_defbonus) * (bb_.bb_hexmapArray[hexindex].bb_pop + bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_popbonus))/(bb_.bb_hexmapArray[index].bb_army.bb_hitpoints + bb_.bb_hexmapArray[hexindex].bb_pop + bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_popbonus);
			// Hit points change last because both averages above divide by the old total. Example:
			// attack 7 with 5 hit points, joined by troops of attack 5 and population 5, gives (35
			// + 25) / 10 = 6 and 10 hit points.
			bb_.bb_hexmapArray[index].bb_army.bb_hitpoints = bb_.bb_hexmapArray[index].bb_army.bb_hitpoints + bb_.bb_hexmapArray[hexindex].bb_pop + bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_popbonus;
		}
		else
		{
			bb_.bb_hexmapArray[index].bb_army = (new bb__Army().bb_Army_new());
			bb_.bb_hexmapArray[index].bb_army.bb_image = bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_armyimage;
			bb_.bb_hexmapArray[index].bb_army.bb_offsety = -32;
			bb_.bb_hexmapArray[index].bb_army.bb_frame = 0;
			bb_.bb_hexmapArray[index].bb_army.bb_factionindex = bb_.bb_hexmapArray[index].bb_factionindex;
			bb_.bb_hexmapArray[index].bb_army.bb_level = bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_level;
			bb_.bb_hexmapArray[index].bb_army.bb_attackrating = bb_.bb_hexmapArray[index].bb_att + bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_attbonus + bb_.bb_hexmapArray[index].bb_army.bb_level;
			bb_.bb_hexmapArray[index].bb_army.bb_defenserating = bb_.bb_hexmapArray[index].bb_def + bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_defbonus + bb_.bb_hexmapArray[index].bb_army.bb_level;
			// Example: Goblins (popbonus 3) at level 1 on a city with population 5 get 5 + 3 + 2 =
			// 10 hit points.
			bb_.bb_hexmapArray[index].bb_army.bb_hitpoints = bb_.bb_hexmapArray[index].bb_pop + bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_popbonus + bb_.bb_hexmapArray[index].bb_army.bb_level*2;
		}		
	}
	
	/**
	 * Spends 150 gold of the faction that owns the hex to raise or reinforce an army on a city
	 * hex. It returns false when the index is off the map, the hex is not a city, or the owner's
	 * gold is short. Example: 200 gold allows one build and leaves 50.
	 */
	public boolean bbm_BuildArmy(int index) {
		boolean result = false;
		int cost = 0;
		boolean canafford = true;
		if(index >= 0 && index < bb_std_lang.arrayLength(bb_.bb_hexmapArray))
		{
			if (bb_.bb_hexmapArray[index].bb_basepop == 0)
			{
				result = false;
			}
			else
			{
				canafford = true;
				cost = bbm_ReturnArmyCost(index);
				if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_gold < cost || cost == 0)
					canafford = false;
				if (canafford)
				{
					bbm_AddArmyToHex(index, index);
					bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_gold = bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_gold - cost;					
					if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_ishumanplayer)
					{
						if (bb_.bb_soundmode != 0)
							if (marchingSound != null)
								bb_audio.bb_PlaySound(marchingSound, 0, 0);										
						// Tutorial step 1 advances on the first build.
						if (tutorialMode == 1)
							tutorialMode = 2;
					}
					result = true;
				}
				else
				{
					result = false;
				}						
			}			
		}
		else
		{
			result = false;
		}
		return result;
	}
	/**
	 * Runs one frame of logic, 30 times a second, in a fixed order where each stage can end the
	 * frame early: rallabex's own screens, the title fade, the exit button or escape, then the
	 * menu or the game. In a game it checks for victory or defeat, handles zoom and drag panning
	 * and refreshes the fog. It then either starts the current faction's turn or plays it. An AI
	 * turn is played and passed on in one frame, while the human clicks hexes and buttons until
	 * pressing End Turn.
	 */
	@Override
	public int bbm_OnUpdate() {
		
		int index3 = 0;
		int index = 0;		
		int index2 = 0;
		int pcount = 0;
		int count = 0;
		int neighbour = 0;
		
		//----------------------------------------------------------
		//AD and intro update
		//----------------------------------------------------------
		if (rallabex.bb_mode.compareTo("exit") == 0 || rallabex.bb_mode.compareTo("startup") == 0)
		{
			// While rallabex is in "exit" or "startup" mode and its update returns non-zero, the rest
			// of the frame is skipped.
			if (rallabex.bbm_Update()!=0)
				return 0;
		}
				
		// The title fades for 150 frames before any input is read.
		if (titleTime < 150 && titleImage != null)
		{
			titleTime++;
			if (titleTime < 75)
				titleAlpha = titleAlpha + 0.05f;
			if (titleTime > 75)
				titleAlpha = titleAlpha - 0.015f;
			if (titleAlpha > 1)
				titleAlpha = 1;
			if (titleAlpha < 0)
				titleAlpha = 0;
			return 0;
		}
		
		// Exit button or escape key
		if (exitButton.bbm_Update() || bb_input.bb_KeyHit(27)!=0)
		{
			// In the menu this asks rallabex for its 'exit' mode; in a game it abandons the game,
			// restores menu music and returns to the menu.
			if (inMenu)
				rallabex.bbm_ChooseMode("exit");
			else
			{
				bb_audio.bb_StopMusic();
				if (bb_.bb_musicmode == 1)
				{
					bb_audio.bb_PlayMusic(bb_.bb_menumusic, 1);
					bb_audio.bb_SetMusicVolume(.35f);			
				}
				inMenu = true;
				rallabex.bbm_ChooseMode("menu");
			}
			
			return 0;
		}
		if (inMenu)
		{
			// A rallabex still in 'startup' is switched to 'menu'; menu input below runs only
			// while its mode is 'menu'.
			if (rallabex.bb_mode.compareTo("startup") == 0)
				rallabex.bbm_ChooseMode("menu");
			rallabex.bbm_Update();
			if (rallabex.bb_mode.compareTo("menu") == 0)
			{
				//----------------------------------------------------------
				//AD
				//----------------------------------------------------------
				rallabex.bbm_AdUpdate();			
				
				index = (int)bb_random.bb_Rnd(10);
				
				// Clicking a slot cycles it. A slot that is not the human becomes the human
				// player; the old human stays playing, now as AI, and the scan stops. Clicking the
				// human slot turns off its playing flag and leaves no human, which the Play check
				// then rejects.
				for (index = 1; index <= bb_std_lang.arrayLength(bb_.bb_factionArray) - 1; index = index + 1)
				{
					if (bb_.bb_factionArray[index].bb_playable)
					{
						if (bb_.bb_factionArray[index].bb_button.bbm_Update())
						{
							if (!bb_.bb_factionArray[index].bb_ishumanplayer)
							{
								for (index3 = 1; index3 <= bb_std_lang.arrayLength(bb_.bb_factionArray) - 1; index3 = index3 + 1)
								{
									bb_.bb_factionArray[index3].bb_ishumanplayer = false;
								}
								bb_.bb_factionArray[index].bb_ishumanplayer = true;
								humanPlayerIndex = index;
								bb_.bb_factionArray[index].bb_isplaying = true;
								break;
							}
							else
							{
								if (bb_.bb_factionArray[index].bb_isplaying)
								{
									bb_.bb_factionArray[index].bb_isplaying = false;
								}
								else
								{
									bb_.bb_factionArray[index].bb_isplaying = true;
								}
								bb_.bb_factionArray[index].bb_ishumanplayer = false;
							}
						}	
					}
				}
				// While the warning is up, Play and Tutorial are ignored and any mouse hit
				// dismisses it; faction clicks above are still taken.
				if (warningMode)
				{
					if (bb_input.bb_MouseHit(0)!=0)
						warningMode = false;
					return 0;
				}
				// Play needs a human faction and at least two playing factions, not counting the
				// dragon (slot 5).
				if (playButton.bbm_Update())
				{
					pcount = 0;
					boolean playerexist = false;
					for (index2 = 1; index2 <= bb_std_lang.arrayLength(bb_.bb_factionArray) - 1; index2 = index2 + 1)
					{
						if (bb_.bb_factionArray[index2].bb_isplaying && index2 != 5)
						{
							pcount++;
						}
						if (bb_.bb_factionArray[index2].bb_ishumanplayer)
						{
							humanPlayerIndex = index2;
							playerexist = true;
						}
					}
					if (!playerexist || pcount < 2)
					{
						warningMode = true;
						return 0;
					}
					inMenu = false;
					gameMode = 0;
					tutorialMode = -1;
					// Regenerates until the number of owned hexes equals the number of playing
					// factions, meaning no keeps collided, and no two hexes of different factions
					// are neighbours. Example: with three factions, a layout where two keeps
					// landed on one hex counts 2 owned hexes, not 3, and is rejected.
					boolean oktogo = false;
					while (!oktogo)
					{
						bbm_CreateWorld();
						count = 0;
						for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
						{
							if (bb_.bb_hexmapArray[index2].bb_factionindex > 0)
								count++;
						}

						if (count == pcount)
							oktogo = true;
						
						for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
						{
							if (bb_.bb_hexmapArray[index2].bb_factionindex > 0)
							{
								for (index3 = 0; index3 <= 7; index3 = index3 + 1)
								{
									neighbour = 0;
									if (index3 == 0)
										neighbour = index2 + 1;
									else if (index3 == 1)
										neighbour = index2 - 1;
									else if (index3 == 2)
										neighbour = index2 + 8;
									else if (index3 == 3)
										neighbour = index2 - 8;
									else if (index3 == 4)
										neighbour = index2 + 7;
									else if (index3 == 5)
										neighbour = index2 + 9;
									else if (index3 == 6)
										neighbour = index2 - 7;
									else if (index3 == 7)
										neighbour = index2 - 9;
									
									if (bbm_CanMoveToHex(index2, neighbour, "CheckFog"))
									{
										if (bb_.bb_hexmapArray[neighbour].bb_factionindex > 0)
										{									
											if (bb_.bb_hexmapArray[neighbour].bb_factionindex != bb_.bb_hexmapArray[index2].bb_factionindex)
											{
												oktogo = false;
												// Setting index3 to 7 ends the direction loop for
												// this hex once a clash is found.
												index3 = 7;
											}	
										}
									}												
								}						
							}
						}												
					}
					
					// New games start unzoomed and unpanned.
					bb_.bb_zoom = 1;
					bb_.bb_cornerx = 0;
					bb_.bb_cornery = 0;					
				}
				if (tutorialButton.bbm_Update())
				{
					inMenu = false;
					gameMode = 0;
					tutorialMode = 0;
					bbm_CreateWorld();
					bb_.bb_zoom = 1;
					bb_.bb_cornerx = 0;
					bb_.bb_cornery = 0;
				}
			}	
			// Game music starts on the frame Play or Tutorial leaves the menu.
			if (!inMenu)
			{
				if (bb_.bb_musicmode == 1)
				{
					bb_audio.bb_PlayMusic(bb_.bb_gamemusic, 1);
					bb_audio.bb_SetMusicVolume(.35f);			
				}
			}

		} 
		else 
		{
			// Victory and defeat are checked only outside the tutorial.
			if (tutorialMode == -1)
			{
				// Marks which of factions 1 to 6 still own a city, or own a hex with an army on
				// it; the dragon is ignored. The human loses when unmarked and wins when it is the
				// only faction marked. Example: if only slot 2 is marked and the human is 2, the
				// sum is 1 and the game ends.
				int[] factionIndexes = new int[7];
				for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
				{
					if (bb_.bb_hexmapArray[index2].bb_factionindex > 0 && bb_.bb_hexmapArray[index2].bb_factionindex != 5)
					{
						if (bb_.bb_hexmapArray[index2].bb_basepop > 0)
							factionIndexes[bb_.bb_hexmapArray[index2].bb_factionindex] = 1;						
						else if(bb_.bb_hexmapArray[index2].bb_army != null)
							factionIndexes[bb_.bb_hexmapArray[index2].bb_factionindex] = 1;						
					}
				}
				
				if (factionIndexes[humanPlayerIndex] == 0)
					gameIsOver = true;
				
				if ((factionIndexes[1] + factionIndexes[2] + factionIndexes[3] + factionIndexes[4] + factionIndexes[6]) == 1)
				{
					if(factionIndexes[humanPlayerIndex] == 1)			
						gameIsOver = true;
				}
				
				// While the game is over, only the game-over button is handled; pressing it
				// returns to the menu with menu music.
				if (gameIsOver)
				{				
					//Show all map
					bbm_CheckFog();					
					if (gameOverButton.bbm_Update())
					{
						inMenu = true;
						bb_audio.bb_StopMusic();
						if (bb_.bb_musicmode == 1)
						{
							bb_audio.bb_PlayMusic(bb_.bb_menumusic, 1);
							bb_audio.bb_SetMusicVolume(.35f);			
						}
						rallabex.bbm_ChooseMode("menu");
					}
					return 0;
				}
			}
			
			if (zoomButton.bbm_Update())
			{
				// 3 - zoom toggles between 1 and 2. Zooming in centres the view on the selected
				// hex and clamps the corner to 0..400 by 0..240. Example: a hex at x 448, y 256
				// gives corners 48 × 2 + 200 = 296 and 16 × 2 + 120 = 152.
				bb_.bb_zoom = 3 - bb_.bb_zoom;
				if (bb_.bb_zoom == 2)
				{
					//Centre around selected hex if any
					for (index3 = 0; index3 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index3 = index3 + 1)
					{
						if (bb_.bb_hexmapArray[index3].bb_selected)
						{
							//Offset of the tile from the centre of the 800x480 GUI, scaled by the zoom
							bb_.bb_cornerx = (bb_.bb_hexmapArray[index3].bb_x - (400) )*bb_.bb_zoom + 200;
							bb_.bb_cornery = (bb_.bb_hexmapArray[index3].bb_y - (240) )*bb_.bb_zoom + 120;
							
							// Clamping stops hexes near an edge from pulling the view past the
							// limits; a hex at x 160 gives -280, clamped to 0.
							if (bb_.bb_cornerx < 0)
								bb_.bb_cornerx = 0;
							if (bb_.bb_cornery < 0)
								bb_.bb_cornery = 0;						
							
							if (bb_.bb_cornerx > 400)
								bb_.bb_cornerx = 400;
							if (bb_.bb_cornery > 240)
								bb_.bb_cornery = 240;
							break;
						}
					}														
				}
				else
				{
					//Stay at centre
					bb_.bb_cornerx = 0;
					bb_.bb_cornery = 0;			
				}
			}
			// Drag panning: on each frame the button stays down, the corner moves opposite to the
			// pointer, so dragging left by 20 adds 20 to cornerx. The same 0..400 and 0..240
			// limits apply, and at zoom 1 panning is cancelled.
			olmb = lmb;
			if (bb_input.bb_MouseDown(0)!=0)
			{
				lmb = true;
				float mx = bb_input.bb_MouseX(); 
				float my = bb_input.bb_MouseY();
				if (olmb)
				{				
					float dx = -1 * (mx - omx);
					float dy = -1 * (my - omy);	
					bb_.bb_cornerx = bb_.bb_cornerx + dx;
					bb_.bb_cornery = bb_.bb_cornery + dy;						
					if (bb_.bb_cornerx < 0)
					bb_.bb_cornerx = 0;
					if (bb_.bb_cornery < 0)
					bb_.bb_cornery = 0;	
					
					if (bb_.bb_cornerx > 400)
					bb_.bb_cornerx = 400;
					if (bb_.bb_cornery > 240)
					bb_.bb_cornery = 240;

					if (bb_.bb_zoom == 1)
					{
						bb_.bb_cornerx = 0;
						bb_.bb_cornery = 0;
					}
				}
				omx = mx;
				omy = my;
			}
			else
			{
				lmb = false;	
			}
			
			// Fog is recomputed before any turn logic, so moves made last frame show at once.
			bbm_CheckFog();
			// The first frame of a faction's turn only starts it: UpdateEachTurn runs on the
			// faction, selections are cleared, the Undead heal and the dragon may spawn. The turn
			// itself is played from the next frame on.
			if (!bb_.bb_factionArray[factionTurnIndex].bb_startedturn)
			{
				bb_.bb_factionArray[factionTurnIndex].bbm_UpdateEachTurn();
				bb_.bb_factionArray[factionTurnIndex].bb_startedturn = true;
				
				//Unselect all hexes
				for (index3 = 0; index3 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index3 = index3 + 1)
				{
					bb_.bb_hexmapArray[index3].bb_selected = false;
				}
				previousHexSelected = -1;
				
				// Undead armies standing where they won a battle regain the sum of two truncated
				// Rnd draws in hit points, and the marker is cleared so each win pays out once.
				if (bb_.bb_factionArray[factionTurnIndex].bb_name.compareTo("Undead") == 0)
				{
					for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
					{
						if (bb_.bb_hexmapArray[index].bb_battlehex)
						{
							if (bb_.bb_hexmapArray[index].bb_army != null)
							{
								if (bb_.bb_hexmapArray[index].bb_army.bb_factionindex == factionTurnIndex)
								{
									bb_.bb_hexmapArray[index].bb_battlehex = false;
									bb_.bb_hexmapArray[index].bb_army.bb_hitpoints = bb_.bb_hexmapArray[index].bb_army.bb_hitpoints + (int)bb_random.bb_Rnd(0, 2) + (int)bb_random.bb_Rnd(0, 3);
								}							
							}
						}
					}
				}
				
				// The dragon spawns only when its timer runs out, no dragon army is on the map,
				// and an empty non-city hex exists. The timer restarts from Rnd(6,12) even when
				// the spawn is skipped.
				if (factionTurnIndex == 5)
				{
					//Wanderer dragon
					if (wandererTurn > 0)
						wandererTurn--;
					if (wandererTurn <= 0)
					{
						wandererTurn = (int)bb_random.bb_Rnd(6, 12);
						index2 = 0;
						for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
						{
							if (bb_.bb_hexmapArray[index].bb_army == null)
							{
								if (bb_.bb_hexmapArray[index].bb_basepop == 0)
									index2++;							
							}					
						}
						//Do not spawn if the wanderer already has an army
						for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
						{
							if (bb_.bb_hexmapArray[index].bb_army != null)
							{
								if (bb_.bb_hexmapArray[index].bb_army.bb_factionindex == factionTurnIndex)
								{
									index2 = 0;
								}							
							}
							if (index2 == 0)
								break;
						}
						// Picks the k-th empty non-city hex, with k from 1 to the count. Example:
						// 40 such hexes and a draw of 517 give 517 % 40 + 1 = 38. After a spawn
						// the method returns at once, ending the frame.
						if (index2 > 0)
						{
							index2 = (int)bb_random.bb_Rnd(1000) % index2;
							index2++;
							if (index2 > 0)
							{
								for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
								{
									if (bb_.bb_hexmapArray[index].bb_army == null)
									{
										if (bb_.bb_hexmapArray[index].bb_basepop == 0)
											index2 = index2 - 1;							
									}
									if (index2 == 0)
									{
										bb_.bb_hexmapArray[index].bb_army = (new bb__Army().bb_Army_new());
										bb_.bb_hexmapArray[index].bb_army.bb_image = bb_.bb_factionArray[factionTurnIndex].bb_armyimage;
										bb_.bb_hexmapArray[index].bb_army.bb_offsety = -32;
										bb_.bb_hexmapArray[index].bb_army.bb_frame = 0;
										bb_.bb_hexmapArray[index].bb_army.bb_factionindex = factionTurnIndex;
										bb_.bb_hexmapArray[index].bb_army.bb_level = 1;
										bb_.bb_hexmapArray[index].bb_army.bb_attackrating = 10;
										bb_.bb_hexmapArray[index].bb_army.bb_defenserating = 8;
										bb_.bb_hexmapArray[index].bb_army.bb_hitpoints = 8;
										return 0;
									}
								}								
							}							
						}

					}									
				}
			} 
			else 
			{
				// AI factions play only outside the tutorial. In the tutorial every turn goes
				// through the input branch below, and non-human turns are then passed on at the
				// end of the frame.
				if (!bb_.bb_factionArray[factionTurnIndex].bb_ishumanplayer && tutorialMode == -1)
				{										
					String aitype = bb_.bb_factionArray[factionTurnIndex].bb_aitype;
					// Scans every hex and tries up to five random directions on each.
					// MoveArmyAcrossHex refuses hexes without an unmoved dragon army, so only the
					// dragon moves, at most once.
					if (aitype.compareTo("wanderer") == 0)
					{
						for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
						{							
							for (index3 = 0; index3 <= 4; index3 = index3 + 1)
							{
								int dir = ((int)bb_random.bb_Rnd(1000) % 8);				
								if (dir >= 0 && dir < 8)
								{
									if (dir == 0 && bbm_MoveArmyAcrossHex(index2, index2 + 1))
									{
										break;
									} 
									else if (dir == 1 && bbm_MoveArmyAcrossHex(index2, index2 -1))
									{
										break;
									}
									else if (dir == 2 && bbm_MoveArmyAcrossHex(index2, index2 + 8))
									{
										break;
									}
									else if (dir == 3 && bbm_MoveArmyAcrossHex(index2, index2 - 8))
									{
										break;
									}
									else if (dir == 4 && bbm_MoveArmyAcrossHex(index2, index2 + 7))
									{
										break;
									}
									else if (dir == 5 && bbm_MoveArmyAcrossHex(index2, index2 + 9))
									{
										break;
									}
									else if (dir == 6 && bbm_MoveArmyAcrossHex(index2, index2 - 7))
									{
										break;									
									}
									else if (dir == 7 && bbm_MoveArmyAcrossHex(index2, index2 - 9))
									{
										break;									
									}	
								}									
							}
						}
					}
					else if (aitype.compareTo("spamunits") == 0)
					{
						// Each own army first tries the step from BestHexToMoveTo. If that fails
						// and the army has not moved, it tries up to 11 random directions. Armies
						// that step to a later index are skipped when the scan reaches them,
						// because they are marked moved.
						for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
						{
							if (bb_.bb_hexmapArray[index2].bb_army != null)
							{
								if (bb_.bb_hexmapArray[index2].bb_army.bb_factionindex == factionTurnIndex)
								{
									// The marks are reset for every army because each search
									// writes depths into them.
									bb_.bb_hexcheckedArray = (int[]) bb_std_lang.resizeArray(bb_.bb_hexcheckedArray, 0);
									bb_.bb_hexcheckedArray = (int[]) bb_std_lang.resizeArray(bb_.bb_hexcheckedArray, bb_std_lang.arrayLength(bb_.bb_hexmapArray));
									
									for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
									{
										bb_.bb_hexcheckedArray[index] = 100;
									}
									
									if (!bbm_MoveArmyAcrossHex(index2, bbm_BestHexToMoveTo(index2, 12)))
									{
										if (!bb_.bb_hexmapArray[index2].bb_army.bb_hasmoved)
										{
											for (index3 = 0; index3 <= 10; index3 = index3 + 1)
											{
												int dir = ((int)bb_random.bb_Rnd(1000) % 8);				
												if (dir >= 0 && dir < 8)
												{
													if (dir == 0 && bbm_MoveArmyAcrossHex(index2, index2 + 1))
													{
														break;
													} 
													else if (dir == 1 && bbm_MoveArmyAcrossHex(index2, index2 -1))
													{
														break;
													}
													else if (dir == 2 && bbm_MoveArmyAcrossHex(index2, index2 + 8))
													{
														break;
													}
													else if (dir == 3 && bbm_MoveArmyAcrossHex(index2, index2 - 8))
													{
														break;
													}
													else if (dir == 4 && bbm_MoveArmyAcrossHex(index2, index2 + 7))
													{
														break;
													}
													else if (dir == 5 && bbm_MoveArmyAcrossHex(index2, index2 + 9))
													{
														break;
													}
													else if (dir == 6 && bbm_MoveArmyAcrossHex(index2, index2 - 7))
													{
														break;									
													}
													else if (dir == 7 && bbm_MoveArmyAcrossHex(index2, index2 - 9))
													{
														break;
													}
												}	
											}										
										}
									}
								}								
							}						
						}
						
						// After moving, the faction levels up if ready, then spends its gold 150
						// at a time on one randomly chosen city it owns. Example: 320 gold makes
						// two builds there and leaves 20.
						int cities = 0;
						for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
						{
							if (bb_.bb_hexmapArray[index2].bb_factionindex == factionTurnIndex)
							{
								if (bb_.bb_hexmapArray[index2].bb_basepop > 0)
									cities++;							
							}
						}
						// Levelling comes before building, so armies raised this turn already get
						// the new level.
						if (bb_.bb_factionArray[factionTurnIndex].bb_readytoupgrade)
						{
							bb_.bb_factionArray[factionTurnIndex].bb_readytoupgrade = false;
							bb_.bb_factionArray[factionTurnIndex].bb_upgradepercent = 0;
							bb_.bb_factionArray[factionTurnIndex].bb_level = bb_.bb_factionArray[factionTurnIndex].bb_level + 1;
						}
						if (bb_.bb_factionArray[factionTurnIndex].bb_gold >= 150 && cities > 0)
						{
							//Select random city
							cities = (int)bb_random.bb_Rnd(1000) % cities;
							cities = cities + 1;
							for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
							{
								if (bb_.bb_hexmapArray[index2].bb_factionindex == factionTurnIndex)
								{
									if (bb_.bb_hexmapArray[index2].bb_basepop > 0)
									{
										cities--;
										if (cities <= 0)
										{
											// The chosen hex is an owned city and each build costs
											// 150, so BuildArmy succeeds on every pass and the
											// loop ends once gold drops below 150.
											while (bb_.bb_factionArray[factionTurnIndex].bb_gold >= 150)
											{
												bbm_BuildArmy(index2);											
											}
											break;
										}
									}						
								}						
							}						
						}						
					}

				}
				else
				{
					// specialscase is set while the pointer is over the build button or an active
					// upgrade button, as the buttons' previous update left it. It skips the
					// hex-click handling below, so a button press does not also select the hex
					// beneath it.
					boolean specialscase = false;
					if (gameMode == 0)
					{
						for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
						{
							if (bb_.bb_hexmapArray[index].bb_selected)
							{
								// Buttons for a hex in the left half are shifted 400 to the right,
								// the same offset OnRender draws them with.
								float xposoffset = 0;
								if (bb_.bb_hexmapArray[index].bb_x < 400)
									xposoffset = 400;
								else
									xposoffset = 0;							
								if (hexMilitaryBuildButton.bb_mouseover || (upgradeButton.bb_mouseover && bb_.bb_factionArray[factionTurnIndex].bb_readytoupgrade))
								{
									specialscase = true;
								}
								else
								{
									specialscase = false;
								}								
								// Build fires only for a hex whose owner is human; BuildArmy then
								// checks that the hex is a city and the gold suffices.
								if (hexMilitaryBuildButton.bbm_Update(xposoffset,0) && bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_ishumanplayer)
								{
									bbm_BuildArmy(index);
								}
								if (bb_.bb_factionArray[factionTurnIndex].bb_readytoupgrade)
								{
									if (upgradeButton.bbm_Update(xposoffset,0))
									{
										bb_.bb_factionArray[factionTurnIndex].bb_level = bb_.bb_factionArray[factionTurnIndex].bb_level + 1;
										bb_.bb_factionArray[factionTurnIndex].bb_readytoupgrade = false;
										bb_.bb_factionArray[factionTurnIndex].bb_upgradepercent = 0;	
									}
								}								
							}						
						}
					}
					if (!specialscase)
					{
						if (gameMode == 0)
						{		
							int currhex = -1;
							// A click selects that hex and clears every other selection.
							// previousHexSelected takes any selection seen before the click in
							// scan order, and otherwise keeps its value from earlier frames.
							for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
							{
								if (bb_.bb_hexmapArray[index].bb_selected)
								{
									previousHexSelected = index;
								}
								
								if (bb_.bb_hexmapArray[index].bb_button.bbm_Update("offset",bb_.bb_cornerx,bb_.bb_cornery,bb_.bb_zoom))
								{
									for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
									{
										if (index2 == index)
										{
											hexMode = 0;
											bb_.bb_hexmapArray[index].bb_selected = true;
											// Tutorial step 0 wants hex 42, the player's city;
											// step 4 wants any hex holding an army.
											if (tutorialMode == 0 && index == 42)
												tutorialMode = 1;
											if (tutorialMode == 4)
												if (bb_.bb_hexmapArray[index].bb_army != null)											
													tutorialMode = 5;
											currhex = index;
										}
										else
										{										
											bb_.bb_hexmapArray[index2].bb_selected = false;
										}
									}									
								}				
								
							}
							
							// A click on a different hex after a human-owned hex was selected is a
							// move order from the old hex to the new one; a successful move clears
							// all selections.
							if (previousHexSelected != -1 && currhex != -1 && previousHexSelected != currhex)
							{
								if (bb_.bb_factionArray[bb_.bb_hexmapArray[previousHexSelected].bb_factionindex].bb_ishumanplayer)
								{
								
									if (bbm_MoveArmyAcrossHex(previousHexSelected, currhex))
									{
										if (tutorialMode == 2)
											tutorialMode = 3;
										for (index2 = 0; index2 <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index2 = index2 + 1)
										{
											bb_.bb_hexmapArray[index2].bb_selected = false;
										}
									}
								}
							}
							

						} 
					}
				}

				// Every tile gets its per-frame update on each frame of play once the turn has
				// started.
				for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
				{
					bb_.bb_hexmapArray[index].bbm_UpdateEachFrame();
				}
				
				// Human turns end only on End Turn; any other faction's turn ends in the frame it
				// was played.
				if (bb_.bb_factionArray[factionTurnIndex].bb_ishumanplayer)
				{
					if (endTurnButton.bbm_Update())
					{
						if (tutorialMode == 3)
							tutorialMode = 4;	
						
						if (tutorialMode == 6)
						{
							tutorialMode = 7;
							//Place an enemy army next to the player, with 1 hitpoint after the Fiends' population bonus
							bb_.bb_hexmapArray[45].bb_factionindex = 6;
							// Population 1 - (-2) = 3, plus the -2 popbonus and level 0 in
							// AddArmyToHex, gives 3 - 2 = 1. Hex 45 stays Fiend-owned, with
							// population back at 0.
							bb_.bb_hexmapArray[45].bb_pop = 1 - bb_.bb_factionArray[6].bb_popbonus;
							bbm_AddArmyToHex(45, 45);
							bb_.bb_hexmapArray[45].bb_pop = 0;
							
						}
						
						bb_.bb_factionArray[factionTurnIndex].bb_startedturn = false;
						// The next slot is taken modulo 7, including slots that are not playing,
						// and the view returns to the unzoomed map.
						factionTurnIndex = (factionTurnIndex + 1) % bb_std_lang.arrayLength(bb_.bb_factionArray);
						bb_.bb_zoom = 1;
						bb_.bb_cornerx = 0;
						bb_.bb_cornery = 0;	
					}					
				}
				else
				{
					bb_.bb_factionArray[factionTurnIndex].bb_startedturn = false;
					factionTurnIndex = (factionTurnIndex + 1) % bb_std_lang.arrayLength(bb_.bb_factionArray);					
				}					
			}
		}
		return 0;		
	}
	
	/**
	 * Draws the frame chosen by the same state OnUpdate uses, on the 800 by 480 virtual canvas
	 * scaled to the device. After the title fade it shows the loading image for one frame, then
	 * one more cleared loading frame. From then on it draws the menu with faction slots and lore
	 * text, or the map with buttons, gold, tutorial text and the game-over overlays. The exit
	 * button is drawn last unless a branch returns early.
	 */
	@Override
	public int bbm_OnRender() {
		
		bb_graphics.bb_Cls(0, 0, 0);
		bb_graphics.bb_Scale(bb_.bb_gscalex, bb_.bb_gscaley);
		
		//----------------------------------------------------------
		//AD and intro draw
		//----------------------------------------------------------
		if (rallabex.bb_mode.compareTo("exit") == 0 || rallabex.bb_mode.compareTo("startup") == 0)
		{
			if (rallabex.bbm_Draw()!=0)
				return 0;
		}
		
		int index = 0;
		if (titleImage != null && titleTime < 150)
		{
			bb_graphics.bb_SetAlpha(titleAlpha);
			bb_graphics.bb_DrawImage(titleImage, 400, 240, 0, 0.78125f, 480/(float)512, 0);	
			bb_graphics.bb_SetAlpha(1);
			// On the last title frame the loading image replaces the title.
			if (titleTime == 149)
			{
				if (loadingImage != null)
				{
					bb_graphics.bb_Cls(0, 0, 0);
					bb_graphics.bb_DrawImage(loadingImage, 400, 240, 0);					
				}				
			}
		} 
		else if (!loading)
		{
			bb_graphics.bb_Cls(0, 0, 0);
			if (loadingImage != null)
				bb_graphics.bb_DrawImage(loadingImage, 400, 240, 0);
			
			// loading stays true for the rest of the run, so this branch runs only once.
			loading = true;
		} 
		else 
		{
			if (loadingLevel)
			{
				//Create level
				bbm_CreateWorld();
				loadingLevel = false;
			}
			if (!preRendered)
			{
				bb_graphics.bb_Cls(0, 0, 0);
				preRendered = true;
				
				if (loadingImage != null)
					bb_graphics.bb_DrawImage(loadingImage, 400, 240, 0);
	
			}

			if (inMenu)
			{
				if (menuImage != null)
					bb_graphics.bb_DrawImage(menuImage, 400, 240, 0, 0.78125f, 480/(float)512, 0);
				
				//----------------------------------------------------------
				//AD
				//----------------------------------------------------------
				rallabex.bbm_Draw();			
				// In 'control panel' mode only the menu backdrop and rallabex's drawing appear;
				// faction slots, buttons and exit are skipped.
				if (rallabex.bb_mode.compareTo("control panel") == 0)
					return 0;
				
				// Each slot's bar below its button shows Player in green, AI in red, or just the
				// word Empty, matching the three states menu clicks cycle through.
				for (index = 1; index <= bb_std_lang.arrayLength(bb_.bb_factionArray) - 1; index = index + 1)
				{
					if (bb_.bb_factionArray[index].bb_button != null)
					{						
						if (bb_.bb_factionArray[index].bb_ishumanplayer && bb_.bb_factionArray[index].bb_isplaying)
						{
							bb_graphics.bb_SetColor(3, 118, 3);
							bb_graphics.bb_DrawRect(bb_.bb_factionArray[index].bb_button.bb_x - (bb_.bb_factionArray[index].bb_button.bb_image.bbm_Width()*0.5f), bb_.bb_factionArray[index].bb_button.bb_y + (bb_.bb_factionArray[index].bb_button.bb_image.bbm_Height()*0.5f), bb_.bb_factionArray[index].bb_button.bb_image.bbm_Width(), 16);
							bb_graphics.bb_SetColor(255, 255, 255);
							bb_graphics.bb_DrawText("Player", 8+bb_.bb_factionArray[index].bb_button.bb_x - (bb_.bb_factionArray[index].bb_button.bb_image.bbm_Width()*0.5f), bb_.bb_factionArray[index].bb_button.bb_y + (bb_.bb_factionArray[index].bb_button.bb_image.bbm_Height()*0.5f)+7, 0, 0);
						}
						else if (bb_.bb_factionArray[index].bb_isplaying)
						{
							bb_graphics.bb_SetColor(118, 3, 3);
							bb_graphics.bb_DrawRect(bb_.bb_factionArray[index].bb_button.bb_x - (bb_.bb_factionArray[index].bb_button.bb_image.bbm_Width()*0.5f), bb_.bb_factionArray[index].bb_button.bb_y + (bb_.bb_factionArray[index].bb_button.bb_image.bbm_Height()*0.5f), bb_.bb_factionArray[index].bb_button.bb_image.bbm_Width(), 16);
							bb_graphics.bb_SetColor(255, 255, 255);
							bb_graphics.bb_DrawText("AI", 8+bb_.bb_factionArray[index].bb_button.bb_x - (bb_.bb_factionArray[index].bb_button.bb_image.bbm_Width()*0.5f), bb_.bb_factionArray[index].bb_button.bb_y + (bb_.bb_factionArray[index].bb_button.bb_image.bbm_Height()*0.5f)+7, 0, 0);
						}
						else
						{
							bb_graphics.bb_DrawText("Empty", 8+bb_.bb_factionArray[index].bb_button.bb_x - (bb_.bb_factionArray[index].bb_button.bb_image.bbm_Width()*0.5f), bb_.bb_factionArray[index].bb_button.bb_y + (bb_.bb_factionArray[index].bb_button.bb_image.bbm_Height()*0.5f)+7, 0, 0);
						}
						if (bb_.bb_factionArray[index].bb_button != null)
							bb_.bb_factionArray[index].bb_button.bbm_Draw();	
						
						if (bb_.bb_factionArray[index].bb_ishumanplayer)
						{
							// At 1.5 times scale, x 800/3 lands at 400, the canvas centre, and y
							// 200 lands at 300.
							bb_graphics.bb_PushMatrix();
							bb_graphics.bb_Scale(bb_.bb_gscalex*1.5f, bb_.bb_gscaley*1.5f);

							String factionname = bb_.bb_factionArray[index].bb_name;
							if (factionname.compareTo("Undead") == 0)
							{
								bb_graphics.bb_DrawText("The Unliving Battlehost rises from a thousand", 800/3.0f, 200, .5f, .5f);
								bb_graphics.bb_DrawText("years of slumber to capture the kingdoms for ", 800/3.0f, 200+15, .5f, .5f);
								bb_graphics.bb_DrawText("their necrotic masters. ", 800/3.0f, 200+30, .5f, .5f);								
								bb_graphics.bb_DrawText("The Unliving can return from the grave.", 800/3.0f, 260, .5f, .5f);								
							}
							else if (factionname.compareTo("Goblins") == 0)
							{
								bb_graphics.bb_DrawText("The Cruel Goblin Hordes spread like a disease", 800/3.0f, 200, .5f, .5f);
								bb_graphics.bb_DrawText("across the land, breeding and seething their ", 800/3.0f, 200+15, .5f, .5f);
								bb_graphics.bb_DrawText("way to victory.  ", 800/3.0f, 200+30, .5f, .5f);								
								bb_graphics.bb_DrawText("Goblins are more numerous than all others.", 800/3.0f, 260, .5f, .5f);								
							}
							else if (factionname.compareTo("Barbarians") == 0)
							{
								bb_graphics.bb_DrawText("The Plains Barbarians seek to dominate the land.", 800/3.0f, 200, .5f, .5f);
								bb_graphics.bb_DrawText("None can stand before their vicious battle fury.", 800/3.0f, 200+15, .5f, .5f);
								bb_graphics.bb_DrawText("Plains Barbarians have many offensive bonuses.", 800/3.0f, 200+60, .5f, .5f);
							}
							else if (factionname.compareTo("Knights") == 0)
							{
								bb_graphics.bb_DrawText("The Okanian Knights fight to defend their lands", 800/3.0f, 200, .5f, .5f);
								bb_graphics.bb_DrawText("from the ignoble hordes that surround them. Only", 800/3.0f, 200+15, .5f, .5f);
								bb_graphics.bb_DrawText("by their stout hearted defense will the land be", 800/3.0f, 200+30, .5f, .5f);
								bb_graphics.bb_DrawText("secured.", 800/3.0f, 200+45, .5f, .5f);
								bb_graphics.bb_DrawText("Okanian Knights have many defensive bonuses.", 800/3.0f, 200+60, .5f, .5f);
							}
							else if (factionname.compareTo("Fiends") == 0)
							{
								bb_graphics.bb_DrawText("Sensing their opportunity at this time, Dark Fiends", 800/3.0f, 200, .5f, .5f);
								bb_graphics.bb_DrawText("from beyond the black mist have invaded the land ", 800/3.0f, 200+15, .5f, .5f);
								bb_graphics.bb_DrawText("to draw this land back into the abyss.", 800/3.0f, 200+30, .5f, .5f);
								bb_graphics.bb_DrawText("Dark Fiends are few in number, yet supremely powerful.", 800/3.0f, 200+60, .5f, .5f);
							}
							
							bb_graphics.bb_PopMatrix();
						}
					}
				}
				playButton.bbm_Draw();
				tutorialButton.bbm_Draw();
				
				if (warningMode)
					warningButton.bbm_Draw();
				
				//----------------------------------------------------------
				//AD
				//----------------------------------------------------------
				rallabex.bbm_AdDraw(fontImage);
	
			} 
			else 
			{
				// Hexes are drawn in index order, row by row.
				for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
				{
					bb_.bb_hexmapArray[index].bbm_Draw(0);
				}	
				if (gameIsOver)
				{
					// Defeat is drawn first. If the human still owns a hex holding a city or an
					// army, victory is drawn over it, and the frame ends either way.
					defeatButton.bbm_Draw();
					for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
					{
						if (bb_.bb_hexmapArray[index].bb_factionindex == humanPlayerIndex)
						{
							if (bb_.bb_hexmapArray[index].bb_army != null || bb_.bb_hexmapArray[index].bb_basepop > 0)
							{
								victoryButton.bbm_Draw();
								return 0;
							}							
						}
					}						
					return 0;
				}
				else
				{
					for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
					{
						if (bb_.bb_hexmapArray[index].bb_selected)
						{
							
						}
					}
					for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
					{
						if (bb_.bb_hexmapArray[index].bb_selected)
						{
							// The same 400-unit shift as in OnUpdate, so the drawn buttons line up
							// with the clickable ones.
							float xposoffset = 0;
							if (bb_.bb_hexmapArray[index].bb_x < 400)
								xposoffset = 400;
							else
								xposoffset = 0;
							// The build button appears only when the owner is human, the hex has
							// population, and the gold covers the cost.
							if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_gold >= bbm_ReturnArmyCost(index) && bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_ishumanplayer && bb_.bb_hexmapArray[index].bb_pop > 0)
							{
								hexMilitaryBuildButton.bbm_Draw(xposoffset,0);
							}
							if (bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_readytoupgrade && bb_.bb_factionArray[bb_.bb_hexmapArray[index].bb_factionindex].bb_ishumanplayer && bb_.bb_hexmapArray[index].bb_basepop > 0)
							{
								upgradeButton.bbm_Draw(xposoffset,0);
							}						
						}
					}
					
					if (bb_.bb_factionArray[factionTurnIndex].bb_ishumanplayer)
					{
						bb_graphics.bb_PushMatrix();
						// HUD text at 1.5 times scale: gold at (64,16) and, for the current
						// faction's own selected city, the build cost beside it.
						bb_graphics.bb_Scale(1.5f*bb_.bb_gscalex, 1.5f*bb_.bb_gscaley);
						bb_graphics.bb_DrawText("Gold:" + String.valueOf(bb_.bb_factionArray[factionTurnIndex].bb_gold), 64, 16, 0, 0);
						for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
						{
							if (bb_.bb_hexmapArray[index].bb_selected)
							{
								if (bb_.bb_hexmapArray[index].bb_factionindex == factionTurnIndex)
								{
									if (bbm_ReturnArmyCost(index) > 0)
										bb_graphics.bb_DrawText("Build Cost:" + String.valueOf(bbm_ReturnArmyCost(index)), 166, 16, 0, 0);
								}									
							}
						}
						bb_graphics.bb_PopMatrix();
						// End Turn pulses once no unmoved army of the current faction remains and
						// gold is below one army's cost. Its scale swings 1 ± 0.2, one cycle every
						// 1440 ms, since Millisecs / 4 is used as degrees.
						boolean completed = true;
						for (index = 0; index <= bb_std_lang.arrayLength(bb_.bb_hexmapArray) - 1; index = index + 1)
						{
							if (bb_.bb_hexmapArray[index].bb_army != null)
							{
								if (bb_.bb_hexmapArray[index].bb_army.bb_factionindex == factionTurnIndex)
									if (!bb_.bb_hexmapArray[index].bb_army.bb_hasmoved)
										completed = false;
							}
							if (!completed)
								break;
						}
						if (bb_.bb_factionArray[factionTurnIndex].bb_gold < 150 && completed)
						{
							bb_graphics.bb_DrawImage(endTurnButton.bb_image, endTurnButton.bb_x, endTurnButton.bb_y, 0, 1 + 0.2f * (float)Math.sin(bb_app.bb_Millisecs() / 4 * bb_std_lang.D2R),1 + 0.2f * (float)Math.sin(bb_app.bb_Millisecs() / 4 * bb_std_lang.D2R), 0);
						}
						else
						{
							endTurnButton.bbm_Draw();
						}
						
					}
										

					
					zoomButton.bbm_Draw();


					// Text comes from the tutorial array at index tutorialMode; x 800/3 and y 160
					// at 1.5 scale land at 400, 240, the canvas centre.
					if (tutorialMode > -1)
					{
						bb_graphics.bb_PushMatrix();
						bb_graphics.bb_Scale(bb_.bb_gscalex*1.5f, bb_.bb_gscaley*1.5f);
						bb_graphics.bb_DrawText(bb_.bb_tutorialArray[tutorialMode].bb_text, 800/3.0f, 160, .5f, .5f);
						bb_graphics.bb_PopMatrix();
					}
					
				}	
				
			}
					
			// After the tutorial's last step, the exit button pulses the same way End Turn does.
			if (tutorialMode == 8 && !inMenu)
				bb_graphics.bb_DrawImage(exitButton.bb_image, exitButton.bb_x, exitButton.bb_y, 0, 1 + 0.2f * (float)Math.sin(bb_app.bb_Millisecs() / 4 * bb_std_lang.D2R),1 + 0.2f * (float)Math.sin(bb_app.bb_Millisecs() / 4 * bb_std_lang.D2R), 0);
			else
				exitButton.bbm_Draw();
	
		}			
		return 0;
	}
	
}
