/*
 * A focusable one-line picker that shows one of several strings between two arrow images and steps
 * through them with the left and right keys, keeping the chosen position 1-based. paint places the
 * box in the left half, the right half or the full width according to align. It relies on the
 * owning list resetting top before each paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ChoiceItem extends Component {
    private int index;
    private int count;
    private String[] options;
    private int itemHeight;
    
    public ChoiceItem( String[] option, int defaultIndex ) {
        this( option, defaultIndex, 1 );
    }

    public ChoiceItem( String[] option, int defaultIndex, int align ) {
        if ( align != 2 )
            setHeightMode( 2 );
    
        itemHeight = paddedLineHeight();
        options = option;
        index = defaultIndex;
        this.align = align;
        count = options.length;
        focusable = true;
    }

    public final int getIndex() {
        return index;
    }

    public final void paint( Graphics g ) {
        String text = options[ index - 1 ];
        // Half-width box: areaWidth 176 gives 88 - 6 - 1 = 81; the full-width branch replaces it
        // with 176 - 11 = 165.
        int mainWidth = areaWidth / 2 - 6 - 1;
        int textWidth = stringWidth( text );
        
        int local_lx;
        int center_lx;
        switch ( align ) {
        case 0:
            local_lx = 5;
            center_lx = local_lx + mainWidth / 2 - textWidth / 2;
            break;
        case 2:
            local_lx = areaWidth - mainWidth - 6;
            center_lx = areaWidth - 6 - mainWidth / 2 - textWidth / 2;
            // Drawn one item height higher; top is recomputed before every paint, so this shift
            // never accumulates.
            top -= itemHeight;
            break;
        default:
            mainWidth = areaWidth - 11;
            local_lx = 5;
            center_lx = areaWidth / 2 - textWidth / 2;
            break;
        }
        
        int text_ly = top + ( itemHeight / 2 - fontHeight / 2 );
        int triangle_ly = top + ( itemHeight / 2 - 4 );
        
        // background and frame
        if ( isFocused() ) {
            drawFrame( g, local_lx, top, mainWidth, itemHeight - 1 );
        }
        
        g.setColor( 0 );
        g.drawRect( local_lx, top, mainWidth, itemHeight - 1 );
        
        // triangles
        g.setClip( local_lx + 3, triangle_ly, 5, 8 );
        // The 5x8 clip exposes a different region of the image depending on whether an earlier
        // option exists.
        g.drawImage( Resources.arrowImage, local_lx + ( index > 1 ? -7 : 3 ), triangle_ly, 0 );
        g.setClip( local_lx + mainWidth - 7, triangle_ly, 5, 8 );
        g.drawImage( Resources.arrowImage, local_lx + ( index < count ? mainWidth - 22 : mainWidth - 12 ), triangle_ly, 0 );
                
        // string
        g.setClip( 0, 0, areaWidth, areaHeight );
        g.setColor( 0 );
        drawString( g, text, center_lx + 1, text_ly );
    }
    
    /**
     * Returns false for other keys or at either end, so the caller may use the key.
     */
    public final boolean handleKey( int keyCode ) {
        switch ( keyCode ) {
        case Canvas.LEFT:
            if ( index > 1 ) --index;
            else return false;
            return true;
            
        case Canvas.RIGHT:
            if ( index < count ) ++index;
            else return false;
            return true;
        }
        return false;
    }
}
