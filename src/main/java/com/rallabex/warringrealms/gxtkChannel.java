/*
 * Plain holder of one sound channel's volume, pan, rate and stream number.
 */
package com.rallabex.warringrealms;

class gxtkChannel
{
	float volume = 1.0f;
	float pan;
	float rate = 1.0f;
	int stream;
}
