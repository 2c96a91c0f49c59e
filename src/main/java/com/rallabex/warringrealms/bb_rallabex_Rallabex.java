/*
 * Drives a logo splash sequence, a small control panel of share and link buttons, and a rotating
 * text advertisement. The state is a mode string set through bbm_ChooseMode. "startup" and "exit"
 * run a 150-frame logo fade, "menu" polls one button that opens "control panel", and "control
 * panel" polls buttons that hand off to Android through extern and raise bb_appsuspended.
 * Advertisements are fetched once, at construction, as pipe-separated text and link pairs. Each
 * frame, bbm_AdUpdate advances the rotation and handles taps, and bbm_AdDraw renders the current
 * text with fades.
 */
package com.rallabex.warringrealms;

class bb_rallabex_Rallabex
{
	/**
	 * Compared as a string; any value outside the four known modes makes Update and Draw do
	 * nothing and return 0.
	 */
	String bb_mode = "";
	int bb_logotime = 0;
	float bb_logoalpha = 0.0f;
	bb_graphics_Image bb_rallabex_logo = null;
	bb_graphics_Image bb_rallabex_web = null;
	String bb_advertising = "";
	bb_graphics_Image bb_adfont = null;
	bb_gui_GuiButton bb_share = null;
	bb_gui_GuiButton bb_visitwebsite = null;
	bb_gui_GuiButton bb_viewotherapps = null;
	bb_gui_GuiButton bb_rateourapp = null;
	bb_gui_GuiButton bb_gotopanel = null;
	bb_gui_GuiButton bb_backtomenu = null;
	float bb_adx = 0.0f;
	float bb_adwidth = 0.0f;
	float bb_ady = 0.0f;
	bb_gui_GuiButton bb_rallabex_web_link = null;
	String bb_visitsitetext = "";
	String bb_shareappsubject = "";
	String bb_shareapptext = "";
	String bb_viewotherapptext = "";
	String bb_rateapptext = "";
	/**
	 * Set before each external launch; nothing in this class clears it.
	 */
	boolean bb_appsuspended = false;
	int bb_adtime = 0;
	/**
	 * Even index of the current text in the split advertisement string; its link sits at index +
	 * 1.
	 */
	int bb_adindex = 0;

	public bb_rallabex_Rallabex bb_Rallabex_new(){ 
		bb_mode = "startup";
		bb_logotime = 0;
		bb_logoalpha = 0.0f;
		bb_rallabex_logo = bb_graphics.bb_LoadImage("rallabex_logo.png",1,1);
		bb_rallabex_web = bb_graphics.bb_LoadImage("rallabex_website.png",1,1);
		
		// Trimming turns a whitespace-only reply into an empty one, so blank replies also fall
		// back to the built-in pair below.
		this.bb_advertising = mnet.HttpGet("http://ads.vendor.example/ads/ads.txt", 3000, 5000).trim();
		if(bb_advertising.length() == 0)
		{
			this.bb_advertising = "Visit Vendor Today!|http://www.vendor.example/|";
		}
		
		bb_adfont = bb_graphics.bb_LoadImage("adfont.png",96,1);
		
		// Positions use the same layout space that GuiButton scales to. The website link button is
		// created only in landscape and stays null in portrait. The two panel buttons share one
		// image and position, but each is polled in a different mode.
		if(bb_graphics.bb_DeviceWidth() < bb_graphics.bb_DeviceHeight())
		{
			bb_share = new bb_gui_GuiButton().bb_GuiButton_new("share1.png","","",100,240);
			bb_visitwebsite = new bb_gui_GuiButton().bb_GuiButton_new("visit1.png","","",335,240);
			bb_viewotherapps = new bb_gui_GuiButton().bb_GuiButton_new("otherapps1.png","","",100,470);
			bb_rateourapp = new bb_gui_GuiButton().bb_GuiButton_new("rateapp1.png","","",335,470);
			bb_gotopanel = new bb_gui_GuiButton().bb_GuiButton_new("soniqcontrol.png","","",100,720);
			bb_backtomenu = new bb_gui_GuiButton().bb_GuiButton_new("soniqcontrol.png","","",100,720);
			// The ad tap area spans adx ± adwidth horizontally, so in portrait it covers 60 to
			// 420.
			this.bb_adx = 240.0f;
			this.bb_adwidth = 180.0f;
			this.bb_ady = 50;
		}else{
			bb_share = new bb_gui_GuiButton().bb_GuiButton_new("share1.png","","",200,100);
			bb_visitwebsite = new bb_gui_GuiButton().bb_GuiButton_new("visit1.png","","",400,100);
			bb_viewotherapps = new bb_gui_GuiButton().bb_GuiButton_new("otherapps1.png","","",200,240);
			bb_rateourapp = new bb_gui_GuiButton().bb_GuiButton_new("rateapp1.png","","",400,240);
			bb_gotopanel = new bb_gui_GuiButton().bb_GuiButton_new("soniqcontrol.png","","",700,400);
			bb_backtomenu = new bb_gui_GuiButton().bb_GuiButton_new("soniqcontrol.png","","",700,400);
			bb_rallabex_web_link = new bb_gui_GuiButton().bb_GuiButton_new("rallabex_website.png","","",400,450);
			this.bb_adx = 400.0f;
			this.bb_adwidth = 300.0f;
			this.bb_ady = 50;
		}
		return this; 
	}
	
	/**
	 * Only startup and exit reset the logo timer and alpha, so entering either one replays the
	 * fade from black.
	 */
	public void bbm_ChooseMode(String mode){ 
		this.bb_mode = mode;
		if(this.bb_mode.compareTo("startup") == 0)
		{
			bb_logotime = 0;
			bb_logoalpha = 0.0f;
		}else if(this.bb_mode.compareTo("menu") == 0)
		{
		
		}else if(this.bb_mode.compareTo("control panel") == 0)
		{
		
		}else if(this.bb_mode.compareTo("exit") == 0)
		{
			bb_logotime = 0;
			bb_logoalpha = 0.0f;
		}
	}
	
	/**
	 * Returns 1 while a logo animation is still playing and 0 otherwise, including on every menu
	 * and control panel frame.
	 */
	public int bbm_Update(){
		if(this.bb_mode.compareTo("startup") == 0)
		{
			bb_logotime += 1; if(bb_logotime >= 150){return 0;}
			if(bb_rallabex_logo == null){return 0;}
			// Alpha climbs 0.05 per frame and clamps at 1 after 20 frames. From frame 75 it drops
			// 0.015 per frame and reaches 0 around frame 141, before the 150-frame cutoff.
			if(bb_logotime < 75){bb_logoalpha += 0.05f; if(bb_logoalpha > 1.0f){bb_logoalpha = 1.0f;}}else{bb_logoalpha -= 0.015f; if(bb_logoalpha < 0.0f){bb_logoalpha = 0.0f;}}
			return 1;
		}else if(this.bb_mode.compareTo("menu") == 0)
		{
			if(bb_gotopanel != null)
			{
				if(bb_gotopanel.bbm_Update())
				{
					bbm_ChooseMode("control panel");
				}
			}
		}else if(this.bb_mode.compareTo("control panel") == 0)
		{
			if(bb_backtomenu != null)
			{
				// The back button is checked first. When it fires the mode becomes menu, but the
				// other panel buttons are still polled later in this same call.
				if(bb_backtomenu.bbm_Update())
				{
					bbm_ChooseMode("menu");
				}
			}
			if(bb_share != null)
			{
				if(bb_share.bbm_Update())
				{	
					bb_appsuspended = true;
					extern.shareApp(bb_shareapptext);
				}
			}
			if(bb_visitwebsite != null)
			{
				if(bb_visitwebsite.bbm_Update())
				{	
					bb_appsuspended = true;
					extern.launchBrowser(bb_visitsitetext);
				}
			}
			if(bb_viewotherapps != null)
			{
				if(bb_viewotherapps.bbm_Update())
				{	
					bb_appsuspended = true;
					extern.launchBrowser(bb_viewotherapptext);
				}
			}
			if(bb_rateourapp != null)
			{
				if(bb_rateourapp.bbm_Update())
				{	
					bb_appsuspended = true;
					extern.launchBrowser(bb_rateapptext);
				}
			}
		}else if(this.bb_mode.compareTo("exit") == 0)
		{	
			// Exit ends the process once the fade has run 150 frames, or at once if the logo
			// failed to load.
			bb_logotime += 1; if(bb_logotime >= 150){MonkeyTools.ExitApp(); return 0;}
			if(bb_rallabex_logo == null){MonkeyTools.ExitApp(); return 0;}
			if(bb_logotime < 75){bb_logoalpha += 0.05f; if(bb_logoalpha > 1.0f){bb_logoalpha = 1.0f;}}else{bb_logoalpha -= 0.015f; if(bb_logoalpha < 0.0f){bb_logoalpha = 0.0f;}}
			return 1;
		}
		return 0;
	}
	
	/**
	 * The "no connection" text turns off rotation and taps. Otherwise adtime counts up to 150 and
	 * wraps, and each wrap moves adindex to the next text and link pair.
	 */
	public void bbm_AdUpdate()
	{
		if(bb_advertising.compareTo("no connection") == 0){return;}
		this.bb_adtime += 1;
		if(bb_adtime > 150)
		{
			bb_adtime = 0;
			bb_adindex += 2;
			
			// Wraps once no full pair remains: with six split items adindex goes 0, 2, 4, and then
			// 6 > 4 resets it to 0.
			if(bb_adindex > (bb_std_lang.arrayLength(bb_std_lang.split(bb_advertising,"|"))-2))
			{
				bb_adindex = 0;
			}
		}
		// MouseHit fires once per press, and the tap band is 24 units tall around ady. Unlike in
		// GuiButton, these raw mouse coordinates are not divided by the GUI scale.
		if(bb_input.bb_MouseHit(0) != 0 && bb_input.bb_MouseY() > this.bb_ady-12 && bb_input.bb_MouseY() < this.bb_ady+12)
		{
			// The index check keeps the link lookup inside the split array when the last text has
			// no link after it.
			if(bb_input.bb_MouseX() > this.bb_adx-this.bb_adwidth && bb_input.bb_MouseX() < this.bb_adx+this.bb_adwidth && bb_adindex+1 < bb_std_lang.arrayLength(bb_std_lang.split(bb_advertising,"|")))
			{
				bb_appsuspended = true;
				extern.launchBrowser(bb_std_lang.split(bb_advertising,"|")[bb_adindex+1]);
			}
		}
	}
	
	/**
	 * Startup and exit clear the screen and return 1 when the logo is drawn. Menu and control
	 * panel draw their buttons over the existing frame and return 0.
	 */
	public int bbm_Draw(){
			if(this.bb_mode.compareTo("startup") == 0)
			{
					bb_graphics.bb_Cls(0.0f, 0.0f, 0.0f);
	
					if(bb_rallabex_logo == null){return 0;}
					// Stops drawing the logo past the fade end; the exit branch has no such check
					// because its update leaves the app at that point.
					if(bb_logotime >= 150){return 0;}
					if(bb_graphics.bb_DeviceWidth() < bb_graphics.bb_DeviceHeight()){
						bb_graphics.bb_SetAlpha(bb_logoalpha);
						bb_graphics.bb_DrawImage(bb_rallabex_logo,240,400,0);
						// Alpha goes back to full so the website image and any later drawing are
						// not faded.
						bb_graphics.bb_SetAlpha(1.0f);
						bb_graphics.bb_DrawImage(bb_rallabex_web,240,650,0);
					}else{
						bb_graphics.bb_SetAlpha(bb_logoalpha);
						bb_graphics.bb_DrawImage(bb_rallabex_logo,400,240,0);
						bb_graphics.bb_SetAlpha(1.0f);
						bb_graphics.bb_DrawImage(bb_rallabex_web,400,400,0);
					}

					return 1;
			}else if(this.bb_mode.compareTo("control panel") == 0)
			{
				if(bb_backtomenu != null){bb_backtomenu.bbm_Draw();}
				if(bb_share != null){bb_share.bbm_Draw();}
				if(bb_visitwebsite != null){bb_visitwebsite.bbm_Draw();}
				if(bb_viewotherapps != null){bb_viewotherapps.bbm_Draw();}
				if(bb_rateourapp != null){bb_rateourapp.bbm_Draw();}
			}else if(this.bb_mode.compareTo("menu") == 0)
			{
				if(bb_gotopanel != null){bb_gotopanel.bbm_Draw();}
			}else if(this.bb_mode.compareTo("exit") == 0)
			{
					bb_graphics.bb_Cls(0.0f, 0.0f, 0.0f);

					if(bb_rallabex_logo == null){return 0;}
					if(bb_graphics.bb_DeviceWidth() < bb_graphics.bb_DeviceHeight()){
						bb_graphics.bb_SetAlpha(bb_logoalpha);
						bb_graphics.bb_DrawImage(bb_rallabex_logo,240,400,0);
						bb_graphics.bb_SetAlpha(1.0f);
						bb_graphics.bb_DrawImage(bb_rallabex_web,240,650,0);
					}else{
						bb_graphics.bb_SetAlpha(bb_logoalpha);
						bb_graphics.bb_DrawImage(bb_rallabex_logo,400,240,0);
						bb_graphics.bb_SetAlpha(1.0f);
						bb_graphics.bb_DrawImage(bb_rallabex_web,400,400,0);
					}
					return 1;
			}
			return 0;
	}
	
	/**
	 * Fades the text in over adtime 0 to 29 and out over 121 to 150; for example, adtime 135 gives
	 * alpha (150 - 135) / 30 = 0.5. The colour switches between yellow and white every 10 frames.
	 * Colour, alpha and font are put back afterwards because these graphics settings are global,
	 * and originalFont is the font to restore.
	 */
	public void bbm_AdDraw(bb_graphics_Image originalFont)
	{	
		if(bb_advertising.compareTo("no connection") == 0){return;}
		if(bb_adfont != null){bb_graphics.bb_SetFont(bb_adfont,32);}
		bb_graphics.bb_SetAlpha(1.0f);
		if(bb_adtime < 30){bb_graphics.bb_SetAlpha(bb_adtime/30.0f);}
		if(bb_adtime > 120){bb_graphics.bb_SetAlpha((150-bb_adtime)/30.0f);}
		if(bb_adtime % 20 < 10){bb_graphics.bb_SetColor(255.0f, 255.0f, 32.0f);}else{bb_graphics.bb_SetColor(255.0f, 255.0f, 255.0f);}
		bb_graphics.bb_DrawText(bb_std_lang.split(bb_advertising,"|")[bb_adindex],this.bb_adx,this.bb_ady,0.5f,0.5f);
		bb_graphics.bb_SetColor(255.0f, 255.0f, 255.0f);
		bb_graphics.bb_SetAlpha(1.0f);
		if(originalFont != null){bb_graphics.bb_SetFont(originalFont,32);}
	}
	
}
