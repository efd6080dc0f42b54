/*
 * A label drawn over a seven-line band that shades from a darker to a lighter colour, starting 4
 * pixels below top, with the upper rows inset further than the lower ones. The label text is
 * painted last so it sits on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GradientHeader extends Label {
    public GradientHeader( String text ) {
        super( text, 2, 1 );
        offset = 2;
    }

    public final void paint( Graphics g ) {
        int y = top + 4;
        g.setColor( 0xFFCB6B );
        g.drawLine( 2 + 5,   y,  areaWidth - 8, y );
        g.setColor( 0xFFD280 );
        g.drawLine( 2 + 3, y+1,  areaWidth - 6, y+1 );
        g.setColor( 0xFFDA95 );
        g.drawLine( 2 + 3, y+2,  areaWidth - 6, y+2 );
        g.setColor( 0xFFE1AA );
        g.drawLine( 2 + 2, y+3,  areaWidth - 5, y+3 );
        g.setColor( 0xFFE9BF );
        g.drawLine( 2 + 2, y+4,  areaWidth - 5, y+4 );
        g.setColor( 0xFFF0D5 );
        g.drawLine( 2 + 2, y+5,  areaWidth - 5, y+5 );
        g.setColor( 0xFFF7EA );
        g.drawLine( 2 + 2, y+6,  areaWidth - 5, y+6 );
        
        super.paint( g );
    }
}
