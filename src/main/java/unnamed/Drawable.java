package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Drawable {
    public abstract int     getWidth();
    public abstract int     getHeight();  
    public abstract int     getMaxScroll();  
    public abstract int     getScrollPos();  
    public abstract void    fillRect( int x, int y, int width, int height );
    public abstract int     getItemOffset( int num );
    public abstract int     getItemCount();
    public abstract int     parseRecord( byte[] record );
    public abstract void    drawBitmap( Graphics g, byte[] data, int xRight, int yBottom );
    public abstract void    drawBitmapClipped( Graphics g, byte[] data, int xRight, int yBottom, int scale, boolean shift );    
    public abstract void    drawText( Graphics g, String text, int width, int align);
}
