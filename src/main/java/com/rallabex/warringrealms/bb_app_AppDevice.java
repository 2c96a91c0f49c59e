package com.rallabex.warringrealms;

/**
 * Joins the devices to the modules and the renderer's hooks to the game's.
 */
class bb_app_AppDevice extends gxtkApp
{
	bb_app_App app;
	
	public bb_app_AppDevice bb_AppDevice_new(bb_app_App app){
		this.app = app;
		bb_graphics.bb_context = (new bb_graphics_GraphicsContext()).bb_GraphicsContext_new(graphics);
		bb_input.bb_SetInputDevice(input);
		bb_audio.bb_device = audio;
		return this;
	}
	
	int OnCreate(){
		return app.bbm_OnCreate();
	}
	
	int OnUpdate(){
		return app.bbm_OnUpdate();
	}
	
	/**
	 * The game draws with a fresh matrix, white and alpha 1.
	 */
	int OnRender(){
		bb_graphics_GraphicsContext context = bb_graphics.bb_context;
		context.bb_matrix = new float[]{1, 0, 0, 1, 0, 0};
		context.bb_matrixstack.clear();
		bb_graphics.bb_SetColor(255.0f, 255.0f, 255.0f);
		bb_graphics.bb_SetAlpha(1.0f);
		graphics.BeginRender();
		bb_graphics.bb_renderDevice = graphics;
		app.bbm_OnRender();
		bb_graphics.bb_renderDevice = null;
		return 0;
	}
	
	int OnSuspend(){
		return app.bbm_OnSuspend();
	}
	
	int OnResume(){
		return app.bbm_OnResume();
	}
}
