/*
 * Holds one loaded sample for bb_audio.bb_PlaySound to hand to the device.
 */
package com.rallabex.warringrealms;

class bb_audio_Sound
{
	gxtkSample bb_sample = null;
	
	public bb_audio_Sound bb_Sound_new(gxtkSample sample){
		bb_sample = sample;
		return this;
	}
}
