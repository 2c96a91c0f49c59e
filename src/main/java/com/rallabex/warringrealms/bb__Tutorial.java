/*
 * Holds one tutorial text; bb_Tutorial_new only returns this.
 */
package com.rallabex.warringrealms;

class bb__Tutorial{
	String bb_text;
	
	public bb__Tutorial(){
		bb_text="";
	}
	
	public bb__Tutorial bb_Tutorial_new(){
		return this;
	}
}
