/*
 * Loads a fixed set of MIDI and WAV resources into prefetched media players once, at construction,
 * and then plays them by index so that only one sounds at a time. play checks the canvas's soundOn
 * flag, stops every other player, and then starts the chosen one. The constructor must run before
 * play, stop or release, because the static players array stays empty until then. Slots whose
 * player could not be created stay null.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final  class SoundManager{
	
	  static String[] soundFiles = {
		  "choicecard.mid",
		  "gamestart.mid",
		  "peng.mid",
		  "ting.mid",
		  
		  "chu.wav",
		  "fen.wav",
		  "hu.wav",
		  "nanchi.wav",
		  "nangang.wav",
		  
		  "nanhu.wav",
		  "nanpeng.wav",
		  "nanzimo.wav",
		  "nvchi.wav",
		  "nvgang.wav",
		  
		  "nvhu.wav",
		  "nvpeng.wav",
		  "nvzimo.wav",
		  
		  "cs.wav"
	  };
	  
	  static String[] mimeTypes = {
		  "audio/midi",
		  "audio/midi",
		  "audio/midi",
		  "audio/midi",

				  "audio/x-wav",
				  "audio/x-wav",
				  "audio/x-wav",
				  "audio/x-wav",
				  "audio/x-wav",
				  
				  "audio/x-wav",
				  "audio/x-wav",
				  "audio/x-wav",
				  "audio/x-wav",
				  "audio/x-wav",
				  
				  "audio/x-wav",
				  "audio/x-wav",
				  "audio/x-wav",
				  
				  "audio/x-wav"
	  };
	  
	 /**
	  * One slot for each of the 18 names in soundFiles and mimeTypes, matched by index; the loops
	  * use players.length, so all three arrays must keep the same length.
	  */
	 private static Player[] players = new Player[18];
	 static int counter=0;
	 static int mode=0;
	 
	 public SoundManager(){
		 for (int i = 0; i < players.length; i++) {
			 // The leading slash looks up each name at the root of the resources.
			 InputStream in= getClass().getResourceAsStream("/"+soundFiles[i]);
			 try{ 
				 players[i]=Manager.createPlayer(in,mimeTypes[i]);
				 players[i].realize();
				 players[i].prefetch();
				 // the game start music loops, everything else plays once
				 if(i==1)
				 players[i].setLoopCount(-1);
				 else
				 players[i].setLoopCount(1);
				 
			 } catch (Exception e) {
					e.printStackTrace();
			} 
		 }
	 }
	 public static void play(int i) {
		 // With soundOn false no sound starts and none is stopped.
		 if(CardGameCanvas.soundOn){
			 stopOthers(i);
			 try { 
				 // Skipping a player that is already STARTED keeps the looping game start music
				 // (index 1) running through repeated play(1) calls instead of restarting it.
				 if(players[i].getState()!=Player.STARTED)
					players[i].start();
				 
			 } catch (MediaException e) {
			 }catch (Exception e) {
			 }
			 
		 }
	 }
	 
		public static final void stop(int i) {
			try {
				if (players[i]!=null)
				players[i].stop();
			} catch (MediaException e) {
				
			}
		}
	 
	 /**
	  * Like stopAll() and release(), this skips the null slots of sounds that failed to load.
	  */
	 public static final void stopOthers(int n) {
			for (int i = 0; i < players.length; i++)
				if (i!=n && players[i]!=null) {
				try {
					players[i].stop();
		
				} catch (MediaException e) {
					
				}
				}
		}
		public static final void stopAll() {
			for (int i = 0; i < players.length; i++)
				if (players[i]!=null) {
				try {
					
					players[i].stop();
				
		
				} catch (MediaException e) {
					
				}
				}
		}
		public static final void release() {
			for (int i = 0; i < players.length; i++)
				if (players[i]!=null)
					players[i].close();
					
			
		}
}
