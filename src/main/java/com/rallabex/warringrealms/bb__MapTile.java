/*
 * Models one map hex: its world position, owning faction, terrain stats, optional army and fog
 * state. Turn updates credit the tile's gold to its owner and let its army move again; frame
 * updates advance animation. Drawing maps world to screen as zoom times (position minus the
 * bb_.bb_cornerx/bb_cornery corner). The fort or base image goes down first, then army figures and
 * the bonus icon, then DrawDetail.
 */
package com.rallabex.warringrealms;

class bb__MapTile{
	float bb_x;
	float bb_y;
	int bb_index;
	/**
	 * Index into bb_.bb_factionArray; it must be in range whenever the tile updates or draws.
	 */
	int bb_factionindex;
	int bb_frame;
	bb_graphics_Image bb_baseimage;
	bb_gui_GuiButton bb_button;
	boolean bb_selected;
	boolean bb_passable;
	String bb_type;
	int bb_defenseratingbonus;
	/**
	 * Drawing needs bb_fogexplored. Once a tile is explored, bb_foghidden chooses the dimmed
	 * remembered view over the live one.
	 */
	boolean bb_foghidden;
	boolean bb_fogexplored;
	int bb_basepop;
	int bb_baseatt;
	int bb_basedef;
	int bb_pop;
	int bb_att;
	int bb_def;
	int bb_gold;
	int bb_bonustype;
	bb_graphics_Image bb_bonusimage;
	bb__Army bb_army;
	bb_graphics_Image bb_foglastimage;
	boolean bb_battlehex;
	
	public bb__MapTile(){
		bb_x=0.0f;
		bb_y=0.0f;
		bb_index=0;
		bb_factionindex=0;
		bb_frame=0;
		bb_baseimage=null;
		bb_button=null;
		bb_selected=false;
		bb_passable=false;
		bb_type="";
		bb_defenseratingbonus=0;
		bb_foghidden=false;
		bb_fogexplored=false;
		bb_basepop=0;
		bb_baseatt=0;
		bb_basedef=0;
		bb_pop=0;
		bb_att=0;
		bb_def=0;
		bb_gold=0;
		bb_bonustype=0;
		bb_bonusimage=null;
		bb_army=null;
		bb_foglastimage=null;
		bb_battlehex=false;
	}
	
	public bb__MapTile bb_MapTile_new(){
		return this;
	}
	
	/**
	 * For example, a tile worth 3 gold owned by faction 2 raises bb_.bb_factionArray[2].bb_gold by
	 * 3 each turn.
	 */
	public void bbm_UpdateEachTurn(){
		bb_.bb_factionArray[bb_factionindex].bb_gold=bb_.bb_factionArray[bb_factionindex].bb_gold+bb_gold;
		if(bb_army!=null){
			bb_army.bb_hasmoved=false;
		}
	}
	
	public void bbm_CaptureHex(){
		bb_pop=bb_basepop;
	}
	
	/**
	 * Frames wrap with modulo: with 4 frames, frame 3 steps to 0. A single-frame base image pins
	 * the tile frame to 0, while a single-frame army image leaves the army frame unchanged.
	 */
	public void bbm_UpdateEachFrame(){
		if(bb_baseimage!=null){
			if(bb_baseimage.bbm_Frames()>1){
				bb_frame=(bb_frame+1) % bb_baseimage.bbm_Frames();
			}else{
				bb_frame=0;
			}
		}
		if(bb_army!=null){
			if(bb_army.bb_image!=null){
				if(bb_army.bb_image.bbm_Frames()>1){
					bb_army.bb_frame=(bb_army.bb_frame+1) % bb_army.bb_image.bbm_Frames();
				}
			}
		}
	}
	
	/**
	 * Draws only for an explored, visible tile holding an army. Hit points are drawn as text above
	 * the tile. Each attack point adds a 2 by 6 red bar, and each defense point adds a cyan bar on
	 * a lower row. Bar i starts at x+8+4i, so attack 3 puts bars at x+12, x+16 and x+20, all
	 * scaled by zoom.
	 */
	public void bbm_DrawDetail(){
		int t_i=0;
		if(bb_fogexplored==true){
			if(bb_foghidden==false){
				if(bb_army!=null){
					bb_graphics.bb_SetColor(32.0f,255.0f,32.0f);
					bb_graphics.bb_DrawText(String.valueOf(bb_army.bb_hitpoints),(bb_x+16.0f-bb_.bb_cornerx)*bb_.bb_zoom,(bb_y-38.0f-bb_.bb_cornery)*bb_.bb_zoom,0.0f,0.0f);
					bb_graphics.bb_SetColor(255.0f,32.0f,32.0f);
					t_i=1;
					while(t_i<=bb_army.bb_attackrating){
						bb_graphics.bb_DrawRect((bb_x+8.0f+t_i*4-bb_.bb_cornerx)*bb_.bb_zoom,(bb_y-24.0f-bb_.bb_cornery)*bb_.bb_zoom,2.0f*bb_.bb_zoom,6.0f*bb_.bb_zoom);
						t_i=t_i+1;
					}
					bb_graphics.bb_SetColor(32.0f,255.0f,255.0f);
					t_i=1;
					while(t_i<=bb_army.bb_defenserating){
						bb_graphics.bb_DrawRect((bb_x+8.0f+t_i*4-bb_.bb_cornerx)*bb_.bb_zoom,(bb_y-10.0f-bb_.bb_cornery)*bb_.bb_zoom,2.0f*bb_.bb_zoom,6.0f*bb_.bb_zoom);
						t_i=t_i+1;
					}
					bb_graphics.bb_SetColor(255.0f,255.0f,255.0f);
				}
			}
		}
	}
	
	/**
	 * A tile never explored draws nothing. A nonzero t_flag skips every image layer and leaves
	 * only DrawDetail for visible tiles.
	 */
	public void bbm_Draw(int t_flag){
		if(bb_fogexplored==true){
			// A fogged tile shows, in gray, the last image remembered for it, or the current base
			// image if none was kept.
			if(bb_foghidden==true){
				bb_graphics.bb_SetColor(128.0f,128.0f,128.0f);
				if(bb_foglastimage!=null){
					bb_graphics.bb_DrawImage(bb_foglastimage,bb_.bb_zoom*(bb_x-bb_.bb_cornerx),bb_.bb_zoom*(bb_y-bb_.bb_cornery),0.0f,bb_.bb_zoom,bb_.bb_zoom,bb_frame);
				}else{
					bb_graphics.bb_DrawImage(bb_baseimage,bb_.bb_zoom*(bb_x-bb_.bb_cornerx),bb_.bb_zoom*(bb_y-bb_.bb_cornery),0.0f,bb_.bb_zoom,bb_.bb_zoom,bb_frame);
				}
				bb_graphics.bb_SetColor(255.0f,255.0f,255.0f);
			}else{
				if(t_flag==0){
					// The owner's fort image replaces the base image only on tiles whose base
					// population is above zero.
					if(bb_.bb_factionArray[bb_factionindex].bb_fortimage!=null && bb_basepop>0){
						// The selection tint wins over the owner tint. Factions 1, 2, 3, 4 and 6
						// have their own tints; any other index, 0 and 5 included, draws white.
						if(bb_selected==true){
							bb_graphics.bb_SetColor(255.0f,128.0f,32.0f);
						}else{
							if(bb_factionindex==1){
								bb_graphics.bb_SetColor(255.0f,160.0f,255.0f);
							}else if(bb_factionindex==2){
								bb_graphics.bb_SetColor(255.0f,255.0f,32.0f);
							}else if(bb_factionindex==3){
								bb_graphics.bb_SetColor(128.0f,255.0f,128.0f);
							}else if(bb_factionindex==4){
								bb_graphics.bb_SetColor(128.0f,255.0f,255.0f);
							}else if(bb_factionindex==6){
								bb_graphics.bb_SetColor(255.0f,128.0f,128.0f);
							}else{
								bb_graphics.bb_SetColor(255.0f,255.0f,255.0f);
							}
						}
						bb_graphics.bb_DrawImage(bb_.bb_factionArray[bb_factionindex].bb_fortimage,bb_.bb_zoom*(bb_x-bb_.bb_cornerx),bb_.bb_zoom*(bb_y-bb_.bb_cornery),0.0f,bb_.bb_zoom,bb_.bb_zoom,bb_frame);
						bb_graphics.bb_SetColor(255.0f,255.0f,255.0f);
						if(bb_battlehex==true){
							if(bb_.bb_battleheximage!=null){
								bb_graphics.bb_DrawImage(bb_.bb_battleheximage,bb_.bb_zoom*(bb_x-bb_.bb_cornerx),bb_.bb_zoom*(bb_y-bb_.bb_cornery),0.0f,bb_.bb_zoom,bb_.bb_zoom,0);
							}
						}
					}else if(bb_baseimage!=null){
						if(bb_selected==true){
							bb_graphics.bb_SetColor(255.0f,128.0f,32.0f);
						}else{
							if(bb_factionindex==1){
								bb_graphics.bb_SetColor(255.0f,160.0f,255.0f);
							}else if(bb_factionindex==2){
								bb_graphics.bb_SetColor(255.0f,255.0f,32.0f);
							}else if(bb_factionindex==3){
								bb_graphics.bb_SetColor(128.0f,255.0f,128.0f);
							}else if(bb_factionindex==4){
								bb_graphics.bb_SetColor(128.0f,255.0f,255.0f);
							}else if(bb_factionindex==6){
								bb_graphics.bb_SetColor(255.0f,128.0f,128.0f);
							}else{
								bb_graphics.bb_SetColor(255.0f,255.0f,255.0f);
							}
						}
						bb_graphics.bb_DrawImage(bb_baseimage,bb_.bb_zoom*(bb_x-bb_.bb_cornerx),bb_.bb_zoom*(bb_y-bb_.bb_cornery),0.0f,bb_.bb_zoom,bb_.bb_zoom,bb_frame);
						bb_graphics.bb_SetColor(255.0f,255.0f,255.0f);
						if(bb_battlehex==true){
							if(bb_.bb_battleheximage!=null){
								bb_graphics.bb_DrawImage(bb_.bb_battleheximage,bb_.bb_zoom*(bb_x-bb_.bb_cornerx),bb_.bb_zoom*(bb_y-bb_.bb_cornery),0.0f,bb_.bb_zoom,bb_.bb_zoom,0);
							}
						}
					}
					bb_graphics.bb_SetColor(255.0f,255.0f,255.0f);
					if(bb_army!=null){
						// A human player's army that has already moved is grayed out; armies of
						// non-human factions always draw at full color.
						if(bb_army.bb_hasmoved==true && bb_.bb_factionArray[bb_army.bb_factionindex].bb_ishumanplayer==true){
							bb_graphics.bb_SetColor(128.0f,128.0f,128.0f);
						}else{
							bb_graphics.bb_SetColor(255.0f,255.0f,255.0f);
						}
						// Hit points set how many figures are drawn at 0.7 of the zoom. Under 10
						// draws one figure; 10 to 19 draws two figures, 24 units left and right.
						// At 20 or more, a third figure is added 24 units higher. For example, 15
						// hit points draws two figures.
						if(bb_army.bb_hitpoints<10){
							if(bb_army.bb_image!=null){
								bb_graphics.bb_DrawImage(bb_army.bb_image,(bb_x+bb_army.bb_offsetx-bb_.bb_cornerx)*bb_.bb_zoom,(bb_y+bb_army.bb_offsety-bb_.bb_cornery)*bb_.bb_zoom,0.0f,bb_.bb_zoom*0.7f,bb_.bb_zoom*0.7f,bb_army.bb_frame);
							}
						}else if(bb_army.bb_hitpoints<20){
							if(bb_army.bb_image!=null){
								bb_graphics.bb_DrawImage(bb_army.bb_image,(bb_x+bb_army.bb_offsetx-24.0f-bb_.bb_cornerx)*bb_.bb_zoom,(bb_y+bb_army.bb_offsety-bb_.bb_cornery)*bb_.bb_zoom,0.0f,bb_.bb_zoom*0.7f,bb_.bb_zoom*0.7f,bb_army.bb_frame);
								bb_graphics.bb_DrawImage(bb_army.bb_image,(bb_x+bb_army.bb_offsetx+24.0f-bb_.bb_cornerx)*bb_.bb_zoom,(bb_y+bb_army.bb_offsety-bb_.bb_cornery)*bb_.bb_zoom,0.0f,bb_.bb_zoom*0.7f,bb_.bb_zoom*0.7f,bb_army.bb_frame);
							}
						}else{
							if(bb_army.bb_image!=null){
								bb_graphics.bb_DrawImage(bb_army.bb_image,(bb_x+bb_army.bb_offsetx-bb_.bb_cornerx)*bb_.bb_zoom,(bb_y+bb_army.bb_offsety-24.0f-bb_.bb_cornery)*bb_.bb_zoom,0.0f,bb_.bb_zoom*0.7f,bb_.bb_zoom*0.7f,bb_army.bb_frame);
								bb_graphics.bb_DrawImage(bb_army.bb_image,(bb_x+bb_army.bb_offsetx-24.0f-bb_.bb_cornerx)*bb_.bb_zoom,(bb_y+bb_army.bb_offsety-bb_.bb_cornery)*bb_.bb_zoom,0.0f,bb_.bb_zoom*0.7f,bb_.bb_zoom*0.7f,bb_army.bb_frame);
								bb_graphics.bb_DrawImage(bb_army.bb_image,(bb_x+bb_army.bb_offsetx+24.0f-bb_.bb_cornerx)*bb_.bb_zoom,(bb_y+bb_army.bb_offsety-bb_.bb_cornery)*bb_.bb_zoom,0.0f,bb_.bb_zoom*0.7f,bb_.bb_zoom*0.7f,bb_army.bb_frame);
							}
						}
					}
					// A bonus icon appears only when the tile has a nonzero bonus type and its
					// image is loaded.
					if(bb_bonustype!=0){
						if(bb_bonusimage!=null){
							bb_graphics.bb_DrawImage(bb_bonusimage,(bb_x-bb_.bb_cornerx)*bb_.bb_zoom,(bb_y-bb_.bb_cornery)*bb_.bb_zoom,0.0f,bb_.bb_zoom*0.7f,bb_.bb_zoom*0.7f,bb_frame);
						}
					}
				}
				bb_graphics.bb_SetColor(255.0f,255.0f,255.0f);
				bbm_DrawDetail();
			}
		}
	}
}
