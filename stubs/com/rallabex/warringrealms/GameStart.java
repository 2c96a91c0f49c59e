package com.rallabex.warringrealms;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The start: runs MonkeyGame under Robolectric and reads commands, one a line, from the file
 * given or standard input:
 *   frames N    draws N frames
 *   tap X Y     a touch down at X,Y held for two frames, then up, with a frame after it
 *   back        the Back key
 *   pause       leaves the app
 *   resume      comes back to it
 * Each intent the game starts is printed. It ends at the end of the commands, or with status 0
 * when the game ends itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	public static void main(String[] args){
		if(args.length > 0) System.setProperty("game.commands", args[0]);
		Result result = JUnitCore.runClasses(GameStart.class);
		for(Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
	
	@Test
	public void run() throws Exception {
		String file = System.getProperty("game.commands");
		BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
		GameHost host = new GameHost().launch();
		host.frames(1);
		String line;
		while((line = in.readLine()) != null){
			String[] words = line.trim().split("\\s+");
			if(words[0].equals("frames")) host.frames(Integer.parseInt(words[1]));
			else if(words[0].equals("tap")) host.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			else if(words[0].equals("back")) host.back();
			else if(words[0].equals("pause")) host.pause();
			else if(words[0].equals("resume")) host.resume();
			else if(words[0].length() > 0) System.out.println("unknown command: " + line);
			for(Intent intent = host.nextIntent(); intent != null; intent = host.nextIntent()){
				System.out.println("intent: " + intent.getAction() + " " + intent.getDataString());
			}
			if(MonkeyGame.app.dead) System.out.println("the game stopped after an error");
		}
	}
}
