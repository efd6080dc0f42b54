package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Элемент с подсветкой. При отрисовке вызывается drawBackground()
 */
public final class HighlightedItem extends Label {
    /**
     * @param _label текст
     */
    public HighlightedItem( String _label ) {
        super( _label ); 
        focusable = true;
    }
    
    public final void paint( Graphics g ) {
        drawBackground( g);
        super.paint( g);
    }
}
