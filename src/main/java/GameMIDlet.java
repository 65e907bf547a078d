import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Note: for MIDP applications there has to be a 'main'
// constructor created with no arguments
//
public class GameMIDlet extends MIDlet implements Runnable { 

  /**
   * Sleep time in milliseconds between repaints; at 100 the loop repaints about ten times a
   * second.
   */
  static short frameDelay = 100;
  static int frameCount = 0;
  static GameMIDlet instance;

  CardGameCanvas canvas = new CardGameCanvas();
  Thread gameThread;
  
  static int byteCount = 0;
  int slot = 0;
  long startTime = 0;

  
  //===================================================================================
  //  Default constructor.
  //
  public GameMIDlet()
  {
    // Stored before the thread starts so quit() can reach this MIDlet from static code.
    instance = this;
    // The sounds are loaded once, before the first frame can play one.
    new SoundManager();
    gameThread = new Thread(this);
    
    // This sets up the display to use the current CardGameCanvas, and also hooks up
    // the KeyPressed event handling as well.
    //
    Display.getDisplay(this).setCurrent(canvas);    
    // Started from the constructor, so repainting begins before startApp() is called and the loop
    // ignores pause.
    gameThread.start();
  }

  //===================================================================================
  //  Initialization routine. Called when MIDlet is started. Called immediately after
  //  constructor is run and can be called multiple times.
  //
  public void startApp()
  {
  }
  
  //===================================================================================
  //  Called when the MIDlet is paused. Nothing is done here.
  public void pauseApp()
  {
  }
  
  //===================================================================================
  //  Handles shutdown of the MIDlet. Called when MIDP invokes 'destroyApp()' or 
  //  'notifyDestroyed()'
  //
  public void destroyApp(boolean unconditional)
  {
    // Ends the repaint loop in run().
    gameThread = null;
  }

  //===================================================================================
  //  Shuts down the application by forcing a shutdown.
  //
  public static void quit()
  {
    // destroyApp ends the repaint loop and notifyDestroyed ends the MIDlet; quit() must not be
    // called twice because instance becomes null.
    instance.destroyApp(true);
    instance.notifyDestroyed(); 
    instance = null;
  }
    
  //===================================================================================
  //  Thread's main loop. Repaints the canvas every 'frameDelay' milliseconds and
  //  advances 'frameCount' while the canvas is in STATE_PLAYING.
  //
  public void run()
  {
	  
    // The loop runs until destroyApp clears gameThread.
    while (gameThread != null)
    {
    	try
    	{
    	// If the game is in STATE_PLAYING, increment 'frameCount'. 
    	  if (CardGameCanvas.currentState == CardGameCanvas.STATE_PLAYING)
    	  {
    		  // Counts only frames spent in STATE_PLAYING, one per pass, so it grows about once per
    		  // frameDelay.
    		  frameCount++;	
    	  }
		  // Sleeping before the repaint means the first frame is drawn only after one delay.
		  Thread.sleep(frameDelay);  
		  canvas.repaint();
		 
    	} // try
    	catch(Exception e){}	
    } // while
  } // run
}
