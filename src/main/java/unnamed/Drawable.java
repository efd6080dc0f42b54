/*
 * Declares the glyph metrics and drawing calls that concrete renderers must supply for MIDP
 * `Graphics`. They cover digit, text, clock and byte-string sizes, clipping, and drawing of
 * byte-encoded text or digit strings at given coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Drawable {
    public abstract int     getDigitWidth();
    public abstract int     getLineGap();  
    public abstract int     getDigitHeight();  
    public abstract int     getTextHeight();  
    public abstract void    setClip( int x, int y, int width, int height );
    public abstract int     charWidth( int c );
    public abstract int     getClockWidth();
    public abstract int     bytesWidth( byte[] data );
    public abstract void    drawBytes( Graphics g, byte[] data, int x, int y );
    public abstract void    drawBytes( Graphics g, byte[] data, int x, int y, int colored, boolean wrap );    
    public abstract void    drawDigits( Graphics g, String text, int x, int y);
}
