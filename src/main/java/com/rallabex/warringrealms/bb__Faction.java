/*
 * Holds one faction's identity, images, treasury, bonuses, AI type and upgrade state. Its turn
 * update scans every tile in bb_.bb_hexmapArray and runs the turn update of each tile whose owner
 * equals bb_index. Those tiles credit bb_.bb_factionArray[bb_index], so bb_index must match this
 * faction's slot for the gold to land here.
 */
package com.rallabex.warringrealms;

class bb__Faction{
	String bb_name;
	boolean bb_isplaying;
	bb_graphics_Image bb_image;
	bb_graphics_Image bb_icon;
	bb_gui_GuiButton bb_button;
	bb_graphics_Image bb_armyimage;
	bb_graphics_Image bb_fortimage;
	int bb_index;
	boolean bb_ishumanplayer;
	boolean bb_startedturn;
	int bb_gold;
	int bb_popbonus;
	int bb_attbonus;
	int bb_defbonus;
	String bb_aitype;
	boolean bb_playable;
	int bb_level;
	boolean bb_readytoupgrade;
	int bb_upgradepercent;
	
	public bb__Faction(){
		bb_name="";
		bb_isplaying=false;
		bb_image=null;
		bb_icon=null;
		bb_button=null;
		bb_armyimage=null;
		bb_fortimage=null;
		bb_index=0;
		bb_ishumanplayer=false;
		bb_startedturn=false;
		bb_gold=0;
		bb_popbonus=0;
		bb_attbonus=0;
		bb_defbonus=0;
		bb_aitype="";
		bb_playable=false;
		bb_level=0;
		bb_readytoupgrade=false;
		bb_upgradepercent=0;
	}
	
	public bb__Faction bb_Faction_new(){
		return this;
	}
	
	public void bbm_UpdateEachTurn(){
		int t_mapindex=0;
		while(t_mapindex<=bb_std_lang.arrayLength(bb_.bb_hexmapArray)-1){
			if(bb_.bb_hexmapArray[t_mapindex].bb_factionindex==bb_index){
				bb_.bb_hexmapArray[t_mapindex].bbm_UpdateEachTurn();
			}
			t_mapindex=t_mapindex+1;
		}
	}
}
