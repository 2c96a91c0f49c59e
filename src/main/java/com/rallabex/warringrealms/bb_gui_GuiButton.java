/*
 * Clickable image button for a GUI laid out in a fixed 480x800 portrait or 800x480 landscape
 * coordinate space. The setup overload loads the normal, hover and pressed images and derives
 * per-axis scale factors from the device size. Each Update overload divides the raw mouse position
 * by those factors and hit-tests the base image's rectangle, centred on the button position.
 * Update must run each frame before Draw, because Draw chooses its image from the hover and
 * pressed flags that Update leaves behind. A click is reported only on the frame the button is
 * released while still over it.
 */
package com.rallabex.warringrealms;

class bb_gui_GuiButton
{
	/**
	 * Base, hover and pressed images; only the base image's size defines the hit area, and with no
	 * base image no hit test is done.
	 */
	bb_graphics_Image bb_image = null;
	bb_graphics_Image bb_mouseoverimage = null;
	bb_graphics_Image bb_mousedownimage = null;
	float bb_x = 0.0f;
	float bb_y = 0.0f;
	
	/**
	 * Device size divided by the reference layout size; only the loading overload sets these.
	 */
	float bb_guiscalex = 0.0f;
	float bb_guiscaley = 0.0f;
	
	/**
	 * clicked is true only for the Update call that saw the release; mousedown tracks a press that
	 * began on the button.
	 */
	boolean bb_clicked = false;
	boolean bb_mousedown = false;
	boolean bb_mouseover = false;

	public bb_gui_GuiButton bb_GuiButton_new(String imageFile, String mouseOverFile, String mouseDownFile, float guiX, float guiY){ 
		bb_image = bb_graphics.bb_LoadImage(imageFile,1,1);
		bb_mouseoverimage = bb_graphics.bb_LoadImage(mouseOverFile,1,1);
		bb_mousedownimage = bb_graphics.bb_LoadImage(mouseDownFile,1,1);
		bb_x = guiX; bb_y = guiY;
		
		// Example: a 1080x1920 portrait device gives scales 2.25 and 2.4, so a touch at (225, 576)
		// maps to layout point (100, 240).
		if(bb_graphics.bb_DeviceWidth() < bb_graphics.bb_DeviceHeight())
		{
			bb_guiscalex = bb_graphics.bb_DeviceWidth() / 480.0f;
			bb_guiscaley = bb_graphics.bb_DeviceHeight() / 800.0f;
		}else{
			bb_guiscalex = bb_graphics.bb_DeviceWidth() / 800.0f;
			bb_guiscaley = bb_graphics.bb_DeviceHeight() / 480.0f;
		}
		
		return this; 
	}
	
	public bb_gui_GuiButton bb_GuiButton_new(){ 
		return this; 
	}

	/**
	 * Same test as the parameterless overload, with the rectangle shifted by the offsets to match
	 * Draw(offsetX, offsetY).
	 */
	public boolean bbm_Update(float offsetX, float offsetY){
		bb_clicked = false;
		boolean oldMouseDown = bb_mousedown;
		int lmb = bb_input.bb_MouseDown(0);	
		float mx = bb_input.bb_MouseX() / bb_guiscalex; float my = bb_input.bb_MouseY() / bb_guiscaley;
		if(bb_image != null){
			bb_mouseover = false;
			// The image is centred on the button position: with x 100 and a 160-wide image a hit
			// needs 20 < mx < 180, and the edges do not count.
			if(mx > (bb_x + offsetX)-bb_image.bbm_Width()*0.5f && mx < (bb_x + offsetX)+bb_image.bbm_Width()*0.5f){//x axis hit
				if(my > (bb_y + offsetY)-bb_image.bbm_Height()*0.5f && my < (bb_y + offsetY)+bb_image.bbm_Height()*0.5f){//y axis hit
					bb_mouseover = true;
					// A press registers only on the frame the mouse goes down, and a click only
					// when a press made here is now released, so holding never repeats a click.
					if((!oldMouseDown) && lmb != 0){bb_mousedown = true;}
					if((oldMouseDown) && lmb == 0){ bb_clicked = true;}
				}
			}
		}
		// Clearing the pressed state when the pointer leaves cancels a press dragged off the
		// button; releasing also clears it.
		if(!bb_mouseover || lmb == 0){bb_mousedown = false;}
		return bb_clicked;
	}
	
	public boolean bbm_Update(){
		bb_clicked = false;
		boolean oldMouseDown = bb_mousedown;
		int lmb = bb_input.bb_MouseDown(0);	
		float mx = bb_input.bb_MouseX() / bb_guiscalex; float my = bb_input.bb_MouseY() / bb_guiscaley;
		if(bb_image != null){
			bb_mouseover = false;
			if(mx > bb_x-bb_image.bbm_Width()*0.5f && mx < bb_x+bb_image.bbm_Width()*0.5f){//x axis hit
				if(my > bb_y-bb_image.bbm_Height()*0.5f && my < bb_y+bb_image.bbm_Height()*0.5f){//y axis hit
					bb_mouseover = true;
					if((!oldMouseDown) && lmb != 0){bb_mousedown = true;}
					if((oldMouseDown) && lmb == 0){ bb_clicked = true;}
				}
			}
		}
		if(!bb_mouseover || lmb == 0){bb_mousedown = false;}
		return bb_clicked;
	}
	
	/**
	 * Edges are turned from world to screen units by subtracting the view corner and multiplying
	 * by zoom; x 500, width 100, corner 400 and zoom 2 give 100 < mx < 300.
	 */
	public boolean bbm_Update(String str, float cornerX, float cornerY, float zoom){
		bb_clicked = false;
		boolean oldMouseDown = bb_mousedown;
		int lmb = bb_input.bb_MouseDown(0);	
		float mx = bb_input.bb_MouseX() / bb_guiscalex; float my = bb_input.bb_MouseY() / bb_guiscaley;
		if(bb_image != null){
			bb_mouseover = false;
			if(mx > (bb_x-bb_image.bbm_Width()*0.5f-cornerX)*zoom && mx < (bb_x+bb_image.bbm_Width()*0.5f-cornerX)*zoom){//x axis hit
				if(my > (bb_y-bb_image.bbm_Height()*0.5f-cornerY)*zoom && my < (bb_y+bb_image.bbm_Height()*0.5f-cornerY)*zoom){//y axis hit
					bb_mouseover = true;
					if((!oldMouseDown) && lmb != 0){bb_mousedown = true;}
					if((oldMouseDown) && lmb == 0){ bb_clicked = true;}
				}
			}
		}
		if(!bb_mouseover || lmb == 0){bb_mousedown = false;}
		return bb_clicked;
	}
	
	/**
	 * Uses the pressed image, else the hover image, else the base image; a missing image falls
	 * through to the next choice.
	 */
	public void bbm_Draw(){
		if(bb_mousedownimage != null && bb_mousedown){
			bb_graphics.bb_DrawImage(bb_mousedownimage,bb_x,bb_y,0);
		}else if(bb_mouseoverimage != null && bb_mouseover){
			bb_graphics.bb_DrawImage(bb_mouseoverimage,bb_x,bb_y,0);
		}else if(bb_image != null && !bb_clicked){
			bb_graphics.bb_DrawImage(bb_image,bb_x,bb_y,0);
		}else if(bb_image != null && bb_clicked){
			bb_graphics.bb_DrawImage(bb_image,bb_x,bb_y,0);
		}
	}
	
	public void bbm_Draw(float offsetX, float offsetY){
		if(bb_mousedownimage != null && bb_mousedown){
			bb_graphics.bb_DrawImage(bb_mousedownimage,bb_x+offsetX,bb_y+offsetY,0);
		}else if(bb_mouseoverimage != null && bb_mouseover){
			bb_graphics.bb_DrawImage(bb_mouseoverimage,bb_x+offsetX,bb_y+offsetY,0);
		}else if(bb_image != null && !bb_clicked){
			bb_graphics.bb_DrawImage(bb_image,bb_x+offsetX,bb_y+offsetY,0);
		}else if(bb_image != null && bb_clicked){
			bb_graphics.bb_DrawImage(bb_image,bb_x+offsetX,bb_y+offsetY,0);
		}
	}

}
