/*
 * Full-screen canvas that forwards paint and key events to one BaseCanvas chosen at construction.
 * screenType 0 builds a MainCanvas from the height and width, and 1 reuses the ProgramScreen
 * screen, so screenType must be set beforehand.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class RootCanvas extends FullCanvas {
    private BaseCanvas mainCanvas;

    public RootCanvas() {
        if ( BaseCanvas.screenType == 0 ) {
            mainCanvas = new MainCanvas( this.getHeight(), this.getWidth() );
        } else if ( BaseCanvas.screenType == 1 ) {
            mainCanvas = ProgramScreen.getInstance();
        }
    }

    public void paint( Graphics g ) {
        mainCanvas.paint( g );
    }

    public void keyPressed( int keyCode ) {
        mainCanvas.keyPressed( keyCode );
    }

    public void keyRepeated( int keyCode ) {
        mainCanvas.keyRepeated( keyCode );
    }

}
