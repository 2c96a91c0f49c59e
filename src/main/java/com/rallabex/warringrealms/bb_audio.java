/*
 * Static wrappers that forward each call to the one gxtkAudio in bb_device, which bb_AppDevice
 * sets when it is built; any call made before then dereferences null and throws.
 */
package com.rallabex.warringrealms;

class bb_audio
{
	static gxtkAudio bb_device;
	
	public static int bb_PlayMusic(String path, int flags){
		return bb_device.PlayMusic(path, flags);
	}
	
	public static int bb_StopMusic(){
		return bb_device.StopMusic();
	}
	
	public static int bb_SetMusicVolume(float volume){
		return bb_device.SetMusicVolume(volume);
	}
	
	/**
	 * Null when the asset is missing.
	 */
	public static bb_audio_Sound bb_LoadSound(String path){
		// A null sample becomes a null Sound, so callers must check it before bb_PlaySound, which
		// reads sound.bb_sample.
		gxtkSample sample = bb_device.LoadSample(path);
		if(sample == null) return null;
		return (new bb_audio_Sound()).bb_Sound_new(sample);
	}
	
	public static int bb_PlaySound(bb_audio_Sound sound, int channel, int flags){
		return bb_device.PlaySample(sound.bb_sample, channel, flags);
	}
}
