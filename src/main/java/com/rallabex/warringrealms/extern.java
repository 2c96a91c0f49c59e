/*
 * Android intent helpers, each started from the shared MonkeyGame activity: a view intent for an
 * address, a send intent with subject and text, and a share chooser.
 */
package com.rallabex.warringrealms;

import android.content.Intent;
import android.net.Uri;

class extern
{
	static void launchBrowser(String address)
	{
		// If no installed activity handles the resulting URI, startActivity throws
		// ActivityNotFoundException.
		Uri uriUrl = Uri.parse( address );
		Intent launchBrowser = new Intent( Intent.ACTION_VIEW, uriUrl );
		MonkeyGame.activity.startActivity( launchBrowser );
	}
	
	static void launchEmail(String subject, String message)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);   
		MonkeyGame.activity.startActivity( emailIntent );
	}
	
	static void shareApp(String message)
	{	
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/html");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		MonkeyGame.activity.startActivity(Intent.createChooser(sharingIntent, "Share using"));
	}
}
