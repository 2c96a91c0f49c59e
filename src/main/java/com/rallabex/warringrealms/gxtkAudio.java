package com.rallabex.warringrealms;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

/**
 * Sounds play from a SoundPool on the channels, music from a MediaPlayer, both from the assets.
 */
class gxtkAudio
{
	SoundPool pool = new SoundPool(32, AudioManager.STREAM_MUSIC, 0);
	gxtkChannel[] channels = new gxtkChannel[32];
	MediaPlayer music;
	float musicVolume = 1.0f;
	
	gxtkAudio(){
		for(int i = 0; i < channels.length; ++i) channels[i] = new gxtkChannel();
	}
	
	/**
	 * Null when the asset is missing.
	 */
	gxtkSample LoadSample(String path){
		try{
			AssetFileDescriptor fd = MonkeyGame.activity.getAssets().openFd(path);
			gxtkSample sample = new gxtkSample();
			sample.sound = pool.load(fd, 1);
			fd.close();
			return sample;
		}catch(IOException e){
			return null;
		}
	}
	
	/**
	 * Plays on the channel, stopping what it played before; flag 1 loops.
	 */
	int PlaySample(gxtkSample sample, int channel, int flags){
		gxtkChannel chan = channels[channel];
		if(chan.stream != 0) pool.stop(chan.stream);
		chan.stream = pool.play(sample.sound, chan.volume, chan.volume, 0, (flags & 1) != 0 ? -1 : 0, chan.rate);
		return 0;
	}
	
	/**
	 * Replaces any music with the asset; flag 1 loops. -1 when the asset is missing.
	 */
	int PlayMusic(String path, int flags){
		StopMusic();
		try{
			AssetFileDescriptor fd = MonkeyGame.activity.getAssets().openFd(path);
			music = new MediaPlayer();
			music.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			music.prepare();
		}catch(IOException e){
			music = null;
			return -1;
		}
		music.setLooping((flags & 1) != 0);
		music.setVolume(musicVolume, musicVolume);
		music.start();
		return 0;
	}
	
	int StopMusic(){
		if(music != null){
			music.stop();
			music.release();
			music = null;
		}
		return 0;
	}
	
	int SetMusicVolume(float volume){
		musicVolume = volume;
		if(music != null) music.setVolume(volume, volume);
		return 0;
	}
}
