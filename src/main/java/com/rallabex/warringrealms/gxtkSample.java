package com.rallabex.warringrealms;

/**
 * A sound loaded into the audio device's SoundPool.
 */
class gxtkSample
{
	int sound;
}
