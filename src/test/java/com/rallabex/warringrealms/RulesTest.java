/*
 * Drives the game's rule methods directly on a map built by plainMap and checks what they leave
 * behind on the shared bb_ tile and faction arrays. The map has 64 hexes in rows of 8; odd columns
 * sit half a hex lower, as hexY shows. Most tests call rule methods with no frame drawn. The turn
 * and game-over tests first run toMenu and then draw single frames, so the game loop applies its
 * own turn logic to the map set up before each frame.
 */
package com.rallabex.warringrealms;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The game's rules, called as the game calls them.
 */
public class RulesTest extends GameTestBase
{
	@Test
	public void hexesTouchByColumnParityAndNeverAcrossTheEdges(){
		// Hex 8 starts row 1 at column 0, so hex 7 (end of row 0) and hex 15 (end of row 1) are
		// refused even though their indices are close; 15 likewise refuses 16 and 8 across the
		// right edge.
		plainMap();
		assertTrue(game.bbm_CanMoveToHex(8, 1, ""));
		assertTrue(game.bbm_CanMoveToHex(8, 9, ""));
		assertTrue(game.bbm_CanMoveToHex(8, 16, ""));
		assertFalse(game.bbm_CanMoveToHex(8, 7, ""));
		assertFalse(game.bbm_CanMoveToHex(8, 15, ""));
		assertTrue(game.bbm_CanMoveToHex(15, 22, ""));
		assertTrue(game.bbm_CanMoveToHex(15, 14, ""));
		assertFalse(game.bbm_CanMoveToHex(15, 16, ""));
		assertFalse(game.bbm_CanMoveToHex(15, 8, ""));
		assertTrue(game.bbm_CanMoveToHex(10, 1, ""));
		assertTrue(game.bbm_CanMoveToHex(10, 3, ""));
		assertFalse(game.bbm_CanMoveToHex(10, 17, ""));
		assertTrue(game.bbm_CanMoveToHex(11, 18, ""));
		assertTrue(game.bbm_CanMoveToHex(11, 20, ""));
		assertFalse(game.bbm_CanMoveToHex(11, 2, ""));
		// Indices below 0 or above 63 fall off the top or bottom of the map and are refused rather
		// than wrapped.
		assertFalse(game.bbm_CanMoveToHex(2, -6, ""));
		assertFalse(game.bbm_CanMoveToHex(60, 68, ""));
		// CanMoveToHex still accepts a blocked neighbour; only CanMoveToPassableHex also checks
		// bb_passable.
		bb_.bb_hexmapArray[18].bb_passable = false;
		assertTrue(game.bbm_CanMoveToHex(10, 18, ""));
		assertFalse(game.bbm_CanMoveToPassableHex(10, 18));
		assertTrue(game.bbm_CanMoveToPassableHex(10, 11));
		assertFalse(game.bbm_CanMoveToPassableHex(10, -1));
	}
	
	@Test
	public void movesAreRefusedOffTurnAfterMovingAndOntoBlockedOrDistantHexes(){
		plainMap();
		bb__Army army = army(18, 2, 5, 3, 3);
		army(26, 3, 5, 3, 3);
		bb_.bb_hexmapArray[19].bb_passable = false;
		// Each refusal has its own cause: 20 is two columns away, 19 is blocked, 17 holds no army,
		// and the army on 26 belongs to faction 3 while faction 2 has the turn.
		assertFalse(game.bbm_MoveArmyAcrossHex(18, 20));
		assertFalse(game.bbm_MoveArmyAcrossHex(18, 19));
		assertFalse(game.bbm_MoveArmyAcrossHex(17, 9));
		assertFalse(game.bbm_MoveArmyAcrossHex(26, 34));
		army.bb_hasmoved = true;
		assertFalse(game.bbm_MoveArmyAcrossHex(18, 17));
		// A refused move must leave both armies where they were.
		assertSame(army, bb_.bb_hexmapArray[18].bb_army);
		assertNotNull(bb_.bb_hexmapArray[26].bb_army);
	}
	
	@Test
	public void aSeededBattleEndsWithOneSideBeatenAndScoresTheWinner(){
		plainMap();
		// The seed fixes the dice, but the test accepts either winner and checks the score that
		// goes with each.
		bb_random.bb_Seed = 1234;
		army(18, 2, 6, 8, 8);
		army(19, 4, 6, 8, 8);
		assertTrue(game.bbm_MoveArmyAcrossHex(18, 19));
		bb__Army attacker = bb_.bb_hexmapArray[19].bb_army;
		if(attacker.bb_factionindex == 2){
			assertNull(bb_.bb_hexmapArray[18].bb_army);
			assertEquals(2, bb_.bb_hexmapArray[19].bb_factionindex);
			assertTrue(attacker.bb_hitpoints > 0 && attacker.bb_hitpoints <= 7);
			assertEquals(20, bb_.bb_factionArray[2].bb_upgradepercent);
		}else{
			assertNull(bb_.bb_hexmapArray[18].bb_army);
			assertTrue(attacker.bb_hitpoints > 0 && attacker.bb_hitpoints <= 6);
			assertEquals(15, bb_.bb_factionArray[4].bb_upgradepercent);
		}
	}
	
	@Test
	public void factionAbilitiesChangeTheFight(){
		plainMap();
		// With bb_maxdiceroll at 1, the asserts below expect exact hitpoints and attack values for
		// each faction's fight.
		bb_.bb_maxdiceroll = 1;
		bb_.bb_factionArray[1].bb_upgradepercent = 80;
		game.factionTurnIndex = 1;
		army(9, 1, 4, 5, 1);
		army(10, 4, 3, 1, 6);
		assertTrue(game.bbm_MoveArmyAcrossHex(9, 10));
		assertEquals(1, bb_.bb_hexmapArray[10].bb_army.bb_factionindex);
		assertEquals(6, bb_.bb_hexmapArray[10].bb_army.bb_hitpoints);
		assertTrue(bb_.bb_factionArray[1].bb_readytoupgrade);
		
		game.factionTurnIndex = 6;
		army(20, 6, 4, 7, 5);
		army(21, 3, 5, 1, 1);
		assertTrue(game.bbm_MoveArmyAcrossHex(20, 21));
		assertEquals(8, bb_.bb_hexmapArray[21].bb_army.bb_hitpoints);
		
		game.factionTurnIndex = 3;
		// An attacker with 0 hitpoints leaves both hexes empty, and the defender's faction keeps
		// the hex.
		army(34, 3, 0, 9, 1);
		army(35, 2, 2, 1, 1);
		assertTrue(game.bbm_MoveArmyAcrossHex(34, 35));
		assertNull(bb_.bb_hexmapArray[34].bb_army);
		assertNull(bb_.bb_hexmapArray[35].bb_army);
		assertEquals(2, bb_.bb_hexmapArray[35].bb_factionindex);
		
		game.factionTurnIndex = 2;
		army(41, 2, 3, 4, 1);
		city(42, 4).bb_army = null;
		// The defending army is placed after city() so that its faction and hitpoints replace the
		// city's settings.
		army(42, 4, 1, 1, 4).bb_hitpoints = 1;
		assertTrue(game.bbm_MoveArmyAcrossHex(41, 42));
		assertEquals(4, bb_.bb_hexmapArray[42].bb_factionindex);
		assertNull(bb_.bb_hexmapArray[41].bb_army);
		army(49, 2, 3, 5, 1);
		army(50, 4, 1, 1, 1);
		assertTrue(game.bbm_MoveArmyAcrossHex(49, 50));
		assertEquals(6, bb_.bb_hexmapArray[50].bb_army.bb_attackrating);
	}
	
	@Test
	public void capturesResetTheCityAndOnlyTheHumanTakesBonuses(){
		plainMap();
		// City 10 has no owner (faction 0), so the capture checks its reset: pop goes back to its
		// base of 5 and the bonus is used up.
		bb__MapTile target = city(10, 0);
		target.bb_pop = 2;
		target.bb_bonustype = 1;
		army(9, 2, 5, 3, 3);
		assertTrue(game.bbm_MoveArmyAcrossHex(9, 10));
		assertEquals(2, target.bb_factionindex);
		assertEquals(5, target.bb_pop);
		assertEquals(8, target.bb_army.bb_attackrating);
		assertTrue(target.bb_army.bb_hasmoved);
		assertEquals(0, target.bb_bonustype);
		
		bb_.bb_hexmapArray[20].bb_bonustype = 3;
		army(19, 2, 5, 3, 3);
		assertTrue(game.bbm_MoveArmyAcrossHex(19, 20));
		assertEquals(1200, bb_.bb_factionArray[2].bb_gold);
		
		// The same kind of capture by faction 3, not the human's, must leave the bonus on the tile
		// and the defense unchanged.
		game.factionTurnIndex = 3;
		bb_.bb_hexmapArray[30].bb_bonustype = 2;
		army(29, 3, 5, 3, 3);
		assertTrue(game.bbm_MoveArmyAcrossHex(29, 30));
		assertEquals(3, bb_.bb_hexmapArray[30].bb_army.bb_defenserating);
		assertEquals(2, bb_.bb_hexmapArray[30].bb_bonustype);
	}
	
	@Test
	public void buildingNeedsACityAndGoldAndReinforcesByHitpoints(){
		plainMap();
		bb_.bb_factionArray[1].bb_gold = 300;
		city(18, 1);
		assertTrue(game.bbm_BuildArmy(18));
		bb__Army army = bb_.bb_hexmapArray[18].bb_army;
		assertEquals(2, army.bb_attackrating);
		assertEquals(3, army.bb_defenserating);
		assertEquals(7, army.bb_hitpoints);
		army.bb_attackrating = 5;
		bb_.bb_hexmapArray[18].bb_att = 1;
		// Reinforcing the same hex raises hitpoints from 7 to 14. Attack goes from 5 to 3 after
		// the tile's bb_att is set to 1. Together with the build, this takes gold from 300 to 150.
		game.bbm_AddArmyToHex(18, 18);
		assertEquals(3, army.bb_attackrating);
		assertEquals(14, army.bb_hitpoints);
		assertEquals(150, bb_.bb_factionArray[1].bb_gold);
		bb_.bb_factionArray[1].bb_gold = 149;
		assertFalse(game.bbm_BuildArmy(18));
		bb_.bb_factionArray[1].bb_gold = 1000;
		bb_.bb_hexmapArray[19].bb_factionindex = 1;
		assertFalse(game.bbm_BuildArmy(19));
		assertNull(bb_.bb_hexmapArray[19].bb_army);
		// Index 64 is one past the last hex.
		assertFalse(game.bbm_BuildArmy(64));
		
		// A faction level of 2 gives stronger new armies than the default build above.
		bb_.bb_factionArray[1].bb_level = 2;
		city(30, 1);
		assertTrue(game.bbm_BuildArmy(30));
		assertEquals(4, bb_.bb_hexmapArray[30].bb_army.bb_attackrating);
		assertEquals(11, bb_.bb_hexmapArray[30].bb_army.bb_hitpoints);
	}
	
	/**
	 * The array is rebuilt for all 64 hexes and filled with 100 before each search, so no marks
	 * from an earlier search carry over.
	 */
	int bestMove(int from){
		bb_.bb_hexcheckedArray = new int[64];
		java.util.Arrays.fill(bb_.bb_hexcheckedArray, 100);
		return game.bbm_BestHexToMoveTo(from, 12);
	}
	
	@Test
	public void theAiHeadsForTheNearestCityItDoesNotOwn(){
		plainMap();
		game.factionTurnIndex = 3;
		city(20, 2);
		assertEquals(20, bestMove(19));
		assertEquals(28, bestMove(36));
		bb_.bb_hexmapArray[28].bb_passable = false;
		// With 28 blocked, the route from 36 goes through 29 instead.
		assertEquals(29, bestMove(36));
	}
	
	@Test
	public void theGameEndsWhenTheHumanIsGoneOrAlone(){
		toMenu();
		plainMap();
		host.frames(1);
		assertFalse(game.gameIsOver);
		// Faction 5 now holds hex 63 and an army, so one frame is enough to end the game.
		bb_.bb_hexmapArray[63].bb_factionindex = 5;
		army(62, 5, 5, 5, 5);
		host.frames(1);
		assertTrue(game.gameIsOver);
		
		plainMap();
		bb_.bb_hexmapArray[63].bb_factionindex = 0;
		army(62, 3, 5, 5, 5);
		host.frames(1);
		assertFalse(game.gameIsOver);
		// Removing the human's own city ends the game on the next frame.
		bb_.bb_hexmapArray[0].bb_factionindex = 0;
		host.frames(1);
		assertTrue(game.gameIsOver);
	}
	
	@Test
	public void aTurnStartPaysTheTilesRestsTheArmiesAndRegeneratesUndead(){
		toMenu();
		plainMap();
		game.factionTurnIndex = 1;
		bb_.bb_factionArray[1].bb_gold = 0;
		city(18, 1);
		city(20, 1);
		bb__Army army = army(19, 1, 5, 3, 3);
		army.bb_hasmoved = true;
		bb_.bb_hexmapArray[19].bb_battlehex = true;
		bb_.bb_hexmapArray[19].bb_gold = 7;
		// Faction 1 earns 50 from each of its two cities plus 7 from hex 19, which army() gave to
		// faction 1: 0 + 50 + 50 + 7 = 107.
		host.frames(1);
		assertEquals(107, bb_.bb_factionArray[1].bb_gold);
		assertFalse(army.bb_hasmoved);
		assertFalse(bb_.bb_hexmapArray[19].bb_battlehex);
		assertTrue(army.bb_hitpoints >= 5 && army.bb_hitpoints <= 8);
	}
	
	@Test
	public void theDragonAppearsWhenItsCountRunsOutAndRoams(){
		toMenu();
		plainMap();
		game.factionTurnIndex = 5;
		game.wandererTurn = 1;
		host.frames(1);
		assertTrue(game.wandererTurn >= 6);
		int dragon = -1;
		// The last faction-5 army found is taken; if none is found, dragon stays -1 and the next
		// index fails the test.
		for(bb__MapTile tile : bb_.bb_hexmapArray){
			if(tile.bb_army != null && tile.bb_army.bb_factionindex == 5) dragon = tile.bb_index;
		}
		assertEquals(0, bb_.bb_hexmapArray[dragon].bb_basepop);
		assertEquals(10, bb_.bb_hexmapArray[dragon].bb_army.bb_attackrating);
		// On the next frame the army leaves its hex and the turn passes to faction 6.
		host.frames(1);
		assertNull(bb_.bb_hexmapArray[dragon].bb_army);
		assertEquals(6, game.factionTurnIndex);
	}
}
