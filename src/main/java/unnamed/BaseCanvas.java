/*
 * Abstract canvas that RootCanvas forwards painting and keys to; the static screenType picks which
 * implementation RootCanvas wraps.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends Canvas {
    public static short screenType;
    
    public static Thread initThread;
    
    public void setFullScreenMode( boolean flag ) {
        super.setFullScreenMode( flag );
    }
    
    public abstract void paint( Graphics g );
    
    public abstract void keyPressed( int keyCode );
    
    public abstract void keyRepeated( int keyCode );
    
}
