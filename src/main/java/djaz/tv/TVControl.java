/*
 * Serves as the MIDlet entry point: the first startApp picks and shows a canvas, runs the
 * MainCanvas init thread to completion and then shows the program screen, while later startApp
 * calls only resume through setPaused.
 */
package djaz.tv;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;
import unnamed.ProgramScreen;

public class TVControl extends MIDlet {
	private boolean paused;
	private boolean started;
	public static TVControl instance;
    public static Display display;

	public TVControl() {
        display = Display.getDisplay(this);
	}

	public void startApp() {
		if(started) {
            setPaused(false);
            return;
        } else {
            started = true;
            // The canvas from createCanvas is used only when nokia.mid.ui.DirectUtils exists and
            // the profiles string lacks MIDP-2.
            if(!MainCanvas.hasClass("nokia.mid.ui.DirectUtils") || System.getProperty("microedition.profiles").indexOf("MIDP-2") != -1) {
                display.setCurrent(new MainCanvas(0,0));
            } else {
                display.setCurrent(MainCanvas.createCanvas());
            }
            instance = this;
        }
		
		MainCanvas.initThread.start();
		
		// wait until the initialisation thread has finished
		while(MainCanvas.initThread.isAlive()) {
            Thread.yield();
        }
		
		ProgramScreen.getInstance().show();
	}
	
	/**
	 * Pausing clears the current displayable; resuming re-shows the program screen only after a
	 * recorded pause.
	 */
	public final void setPaused(boolean paused_l) {
		if(paused_l)
            display.setCurrent(null);
        else if(paused) {
        	ProgramScreen.getInstance().show();
            display.setCurrent(display.getCurrent());
        }
        paused = paused_l;
	}
	
	public void pauseApp() {}

	public void destroyApp(boolean flag) {}
}
