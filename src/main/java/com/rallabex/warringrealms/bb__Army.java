/*
 * Holds one army's owner, hit points, ratings, level, image, draw offsets and animation frame;
 * bb_Army_new only returns this.
 */
package com.rallabex.warringrealms;

class bb__Army{
	int bb_factionindex;
	boolean bb_hasmoved;
	int bb_hitpoints;
	bb_graphics_Image bb_image;
	float bb_offsety;
	int bb_frame;
	int bb_level;
	int bb_attackrating;
	int bb_defenserating;
	float bb_offsetx;
	
	public bb__Army(){
		bb_factionindex=0;
		bb_hasmoved=false;
		bb_hitpoints=0;
		bb_image=null;
		bb_offsety=0.0f;
		bb_frame=0;
		bb_level=0;
		bb_attackrating=0;
		bb_defenserating=0;
		bb_offsetx=0.0f;
	}
	
	public bb__Army bb_Army_new(){
		return this;
	}
}
