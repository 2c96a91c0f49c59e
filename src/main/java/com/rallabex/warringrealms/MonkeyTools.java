/*
 * Ends the whole process with status 0 when ExitApp is called.
 */
package com.rallabex.warringrealms;

class MonkeyTools
{
	static void ExitApp(){
		System.exit( 0 );
	}
}
