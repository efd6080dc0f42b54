/*
 * Manages one scrolling list screen of Components, with an optional title bar, a subtitle with
 * arrows, a scroll gauge and a footer showing a hint and a clock. The constructor fixes the list
 * geometry and publishes the view size into Component's static fields. layout must run once the
 * items are added, because it measures them to choose between a scroll gauge and centering
 * padding, and it places a full-screen window on the display. draw then recomputes every item's
 * top from scroll each frame and paints only the visible items. handleKey lets the selected item
 * consume a key before it moves focus or scrolls.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Resources {
    /**
     * Index into items of the focused item, or -1 while no focusable item has been added.
     */
    public int selected = -1;
    public int scroll = 0;
    /**
     * Extra top offset that vertically centres short content when centered is set; computed in
     * layout.
     */
    private int padding = 0;

    private boolean needsLayout = false;
    
    private boolean hasBottomBar = false;
    
    private int listTop;
    private int listHeight;
    private int footerHeight;
    
    private String title;
    private String subtitle;
    private int optionIndex;
    private int optionCount;
    
    private int arrowMode = 0;
    
    private boolean fullScreen = false;
    
    public boolean centered;
    
    private int contentHeight = 0;
    
    private GaugeBar scrollBar;

    private boolean blinkOn = true;

    private int bgColor;    
    private int offsetX = 0;
    private int offsetY = 0;

    
    private Vector items;
    
    private String cachedDate = null;

    public boolean compact;
    
    public int viewHeight;
    public int viewWidth;
    
    /**
     * Static, so each new instance's constructor overwrites the step used by every other instance.
     */
    private static int scrollStep = 10;

    public static int titleHeight;
    public static int subtitleHeight;
    
    public static int windowTitleHeight;
    
    public static Image barImage;
    public static Image subtitleImage;
    public static Image arrowImage;
    
    public Resources() {
        this( null );
    }

    public Resources( String title ) {
        this( title, null, 0, 0, 0, false, false );
    }
    
    public Resources( String title, boolean fullscreen ) {
        this( title, null, 0, 0, 0, false, fullscreen );
    }
    
    
    public Resources( String title, String subtitle, int optionIndex, int optionCount, int arrowMode, boolean hasBottomBar, boolean fullscreen ) {
        this.fullScreen = fullscreen;
        
        this.title = title;
        this.subtitle = subtitle;
        this.optionIndex = optionIndex;
        this.optionCount = optionCount;
        this.arrowMode = arrowMode;
        
        this.hasBottomBar = hasBottomBar;
        
        // Footer height is the value of ProgramScreen.font.getDigitHeight() plus 5 pixels, or 0
        // without a bottom bar.
        footerHeight = hasBottomBar ? ProgramScreen.font.getDigitHeight() + 5 : 0;
        
        scrollBar = null;
        centered = false;
        
        // In full-screen mode viewWidth and viewHeight are not set here; the caller assigns them,
        // and layout derives listHeight from them.
        if ( fullScreen ) {
            listTop = windowTitleHeight - 1;
        } else {
            viewHeight = ProgramScreen.viewHeight;
            viewWidth = ProgramScreen.screenWidth;
            // Title and subtitle stack their heights and a title alone uses titleHeight. Without a
            // title the list starts at 0, even if a subtitle is given.
            listTop = ( this.title != null ) ? ( ( this.subtitle != null ) ? ( titleHeight + subtitleHeight ) : ( titleHeight ) ) : ( 0 );

            listHeight = viewHeight - listTop - footerHeight;
        }
        
        // Arrow modes 1 and 3 scroll by the list height less getTextHeight() + 2; other modes
        // scroll by getTextHeight() + 2 alone.
        scrollStep = ( arrowMode == 1 || arrowMode == 3 ) ? ( listHeight - ( ProgramScreen.font.getTextHeight() + 2 ) ) : ( ProgramScreen.font.getTextHeight() + 2 );
        
        items = new Vector( 25 );

        // Components read the view size from these statics, so they must match the screen being
        // built.
        Component.areaHeight = viewHeight;
        Component.areaWidth = viewWidth;
    }
    
    public final void layout() {
        // Republished because a full-screen caller sets the view size after construction, and
        // another instance may have overwritten the statics since.
        Component.areaHeight = viewHeight;
        Component.areaWidth = viewWidth;
                
        if ( fullScreen ) {
            int margin = 0;
            margin = compact ? 5 : 0;
            
            // Alignment 0 centres the window, and 1 to 3 put it 2 pixels above the bottom at the
            // left, centre or right; any other value keeps the previous offsets. For example, a
            // 150x100 view on a 176x208 screen centres at 13, 54.
            switch ( Colors.alignment ) {
            case 0:
                offsetX = ProgramScreen.screenWidth / 2 - viewWidth / 2 + margin;
                offsetY = ProgramScreen.viewHeight / 2 - viewHeight / 2 + margin;
                break;
                
            case 1:
                offsetX = 2 + margin;
                offsetY = ProgramScreen.viewHeight - viewHeight - 2 - margin;
                break;
                
            case 2:
                offsetX = ProgramScreen.screenWidth / 2 - viewWidth / 2 + margin;
                offsetY = ProgramScreen.viewHeight - viewHeight - 2 - margin;
                break;
                
            case 3:
                offsetX = ProgramScreen.screenWidth - viewWidth - 2 - margin;
                offsetY = ProgramScreen.viewHeight - viewHeight - 2 - margin;
                break;
            }
            
            bgColor = 14937854;
            listHeight = viewHeight - listTop;
        }
        else {
            offsetX = 0;
            offsetY = 0;
            bgColor = 15988733;
        }
        
        // A scroll gauge appears only when the content overflows the list. Otherwise, with
        // centered set, half the spare height becomes top padding: 60 pixels of content in a
        // 100-pixel list gives padding 20.
        contentHeight = measureContent();
        
        if ( contentHeight > listHeight ) {
            scrollBar = new GaugeBar( viewWidth - ( fullScreen ? 5 : 4 ), listTop, listHeight, contentHeight );
        } else if ( centered && contentHeight < listHeight ) {
            padding = ( listHeight - contentHeight ) / 2;
        }
    }
    
    public final void setOptionState( int optionCount, int optionIndex ) {
        this.optionCount = optionCount;
        this.optionIndex = optionIndex;
    }

    public final void toggleBlink() {
        blinkOn = !blinkOn;
    }
    
    public final void draw( Graphics g ) {
        g.translate( offsetX, offsetY );
        
        g.setColor( bgColor );
        g.fillRect( 0, 0, viewWidth, viewHeight );
        
        int itemY = 0;
        int itemHeight;
        int lastHeight = 0;

        // scroll the selected item into view
        if ( needsLayout ) {
            int bottomLine = viewHeight - footerHeight - 1;
            if ( selected >= 0 && selected < items.size() ) {
                int cmp_tempy = -scroll + listTop;

                for ( int i = 0; i < this.selected; ++i ) {
                    cmp_tempy += ( ( Component )items.elementAt( i ) ).getHeight();
                }
                int cmp_bottom = cmp_tempy + ( ( Component )items.elementAt( selected ) ).getHeight();
                
                boolean ok = ( cmp_bottom > listTop && cmp_tempy < bottomLine && ( cmp_bottom <= bottomLine ) && ( cmp_tempy >= listTop ) );
                
                if ( !ok )
                    if ( cmp_tempy < listTop )
                        scroll -= listTop - cmp_tempy;
                    else
                        scroll += ( cmp_bottom - bottomLine );
            }
            needsLayout = false;
        }
        
        int count = items.size();
        int bottom = viewHeight - footerHeight - 1;
        for ( int i = 0; i < count; ++i ) {
            Component v = ( Component )items.elementAt( i );               

            itemHeight = v.getHeight();
            // Zero-height items keep the last non-zero height, which the visibility test below
            // uses as extra margin.
            if ( itemHeight > 0 ) lastHeight = itemHeight;
            v.top = itemY - scroll + listTop + padding;
            // An item is painted when any part of it lies between listTop and the bottom line;
            // outside full-screen mode, one more item height is allowed below.
            v.visible = ( v.top + itemHeight ) > listTop && v.top < bottom + ( fullScreen ? 0 : lastHeight );
            if ( v.visible ) v.paint( g );
            itemY += itemHeight;
        }
        
        // header
        if ( title != null ) {
            // Headers are drawn after the items so they cover items scrolled up past listTop.
            if ( fullScreen ) {
                g.setClip( 0, 0, viewWidth, listTop );
                g.drawImage( barImage, 0, 0, Graphics.TOP | Graphics.LEFT );

                g.setColor( 0x333300 );
                g.drawRect( 0, 0, viewWidth - 1, ProgramScreen.font.getTextHeight() + 2 );

                // text
                g.setColor( 0 );
                ProgramScreen.drawText( g, title, ( viewWidth / 2 - ProgramScreen.stringWidth( title ) / 2 ), 1 );

                g.setClip( 1, 1, viewWidth, viewHeight );
                g.setColor( 0x646464 );
                g.drawRect( 0, 0, viewWidth, viewHeight );

                g.setClip( 0, 0, viewWidth + 1, viewHeight + 1 );
                g.setColor( 0x333300 );
                g.drawRect( 0, 0, viewWidth - 1, viewHeight - 1 );
                g.setClip( 0, 0, viewWidth - 1, viewHeight - 1 );
            } else {
                g.drawImage( barImage, 0, 0, Graphics.TOP | Graphics.LEFT );
                int triangle_ly = titleHeight / 2 - 4;

                g.setClip( 3, triangle_ly, 5, 8 );
                // The clip shows one of two image regions: the left arrow changes when optionIndex
                // is 0, and the right one when optionIndex reaches optionCount.
                g.drawImage( arrowImage, optionIndex == 0 ? 3 : -7, triangle_ly, 0 );

                g.setClip( viewWidth - 8, triangle_ly, 5, 8 );
                g.drawImage( arrowImage, ( optionCount - 1 <= optionIndex - 1 ) ? ( viewWidth - 13 ) : ( viewWidth - 23 ), triangle_ly, 0 );

                g.setColor( 0 );
                g.setClip( 0, 0, viewWidth, viewHeight );
                ProgramScreen.drawText( g, title, ( viewWidth / 2 - ProgramScreen.stringWidth( title ) / 2 ), titleHeight / 2 - ProgramScreen.font.getTextHeight() / 2 );
            }
        }
        
        // sub header
        if ( subtitle != null ) {
            boolean arrowsPresent = false;
            
            g.drawImage( subtitleImage, 0, titleHeight, Graphics.TOP | Graphics.LEFT );
            
            // Arrow modes 1 and 3 show the left arrow, 4 shows a left arrow from another image
            // region, and 2 and 3 show the right arrow.
            int triangle_ly = titleHeight + ( subtitleHeight - 1 ) / 2 - 4;
            if ( arrowMode == 1 || arrowMode == 3 ) {
                // left arrow
                g.setClip( 2, triangle_ly, 8, 8 );
                g.drawImage( arrowImage, -6, triangle_ly - 8, Graphics.TOP | Graphics.LEFT );
                arrowsPresent = true;
            }
            else if ( arrowMode == 4 ) {
                // left arrow
                g.setClip( 2, triangle_ly, 8, 8 );
                g.drawImage( arrowImage, -14, triangle_ly - 8, Graphics.TOP | Graphics.LEFT );
                arrowsPresent = true;
            }

            if ( arrowMode == 2 || arrowMode == 3 ) {
                // right arrow
                g.setClip( viewWidth - 10, triangle_ly, 8, 8 );
                g.drawImage( arrowImage, viewWidth - 10, triangle_ly - 8, Graphics.TOP | Graphics.LEFT );                
                arrowsPresent = true;
            }
            
            if ( arrowsPresent )
                g.setClip( 0, 0, viewWidth, viewHeight );
            g.setColor( 0 );
            ProgramScreen.drawText( g, subtitle, ( viewWidth / 2 - ProgramScreen.stringWidth( subtitle ) / 2 ), titleHeight + ( subtitleHeight - 1 ) / 2 - ProgramScreen.font.getTextHeight() / 2 );
        }

        
        // scrollbar
        if ( scrollBar != null ) {
            scrollBar.drawGauge( g, this.scroll );
        }
        
        // bottom guides
        if ( !fullScreen && ProgramScreen.showGuides ) {
            // The clip is widened 40 pixels past the view so that the band below it can be
            // painted.
            g.setClip( 0, 0, viewWidth, viewHeight + 40 );
            g.setColor( 0x00FF00 );
            g.fillRect( 0, viewHeight, viewWidth, viewHeight + 40 );
        }

        if ( hasBottomBar ) {
            g.setColor( 0xAAAAFF );
            g.fillRect( 0, viewHeight - footerHeight, viewWidth, viewHeight );
            
            g.setColor( 0x886600 );
            g.drawLine( 0, viewHeight - footerHeight, viewWidth, viewHeight - footerHeight );
            
            // bottom
            String time = ProgramScreen.getInstance().getTimeText();
            // The time text must have at least three characters: the first two are the hours, and
            // everything from index 3 on is the minutes.
            String hour = time.substring( 0, 2 );
            String minute = time.substring( 3 );
            // The separator alternates between ':' (58) and a space (32) each time toggleBlink
            // flips blinkOn.
            int sep_char = blinkOn ? 58 : 32;

            g.setColor( Colors.colorFg );
            if ( cachedDate == null ) cachedDate = ProgramScreen.dateFormatter.formatDate( 11 );
            ProgramScreen.font.drawDigits( g, cachedDate, ProgramScreen.font.getDigitWidth(), viewHeight - footerHeight + 2 );
            
            ProgramScreen.font.drawDigits( g, new StringBuffer( String.valueOf( hour ) ).append( ( char )sep_char ).append( minute ).toString(), viewWidth - ProgramScreen.font.getClockWidth(), viewHeight - footerHeight + 2 );
        }
    }

    /**
     * Offers the key to the selected item first. Otherwise, down and 8 move to the next focusable
     * item, and up and 2 to the previous one. With none left in that direction, they scroll if
     * more content lies that way, or else wrap to the first or last focusable item. Returns true
     * for every up or down key.
     */
    public final boolean handleKey( int i1 ) {
        boolean b = false;

        if ( selected >= 0 && selected < items.size() ) {
            if ( ( ( Component )items.elementAt( selected ) ).handleKey( i1 ) ) {
                return true;
            }
        }
        switch ( i1 ) {
        case Canvas.KEY_NUM8:
        case Canvas.DOWN: {
            if ( arrowMode != 1 || arrowMode != 3 ) {
                // next focusable item below the selection
                int next = -1;
                if ( selected != items.size() ) {
                    for ( int j = selected + 1; j < items.size(); ++j ) {
                        if ( ( ( Component )items.elementAt( j ) ).focusable ) {
                            next = j;
                            break;
                        }
                    }
                }
                if ( next != -1 ) {
                    select( next );
                    b = true;
                    break;
                }
            }
            // Bit 2 means content remains below. The step is cut so that scroll stops at content
            // minus listHeight: content 300, list 100, scroll 190 and step 20 give s = 10 and a
            // move of 10, ending at 200.
            final int flags = getScrollFlags();
            if ( ( flags & 2 ) > 0 ) {
                int s = measureContent() - listHeight - scroll;
                scroll += scrollStep - ( s < scrollStep ? ( scrollStep - s ) : 0 );
            } else {
                // wrap around to the first focusable item
                int first = -1;
                for ( int j = 0; j < items.size(); ++j ) {
                    if ( ( ( Component )items.elementAt( j ) ).focusable ) {
                        first = j;
                        break;
                    }
                }
                select( first );
            }
            b = true;
            break;
        }

        case Canvas.KEY_NUM2:
        case Canvas.UP: {
            if ( arrowMode != 1 || arrowMode != 3 ) {
                // previous focusable item above the selection
                int prev = -1;
                if ( selected != 0 ) {
                    for ( int j = selected - 1; j >= 0; --j ) {
                        if ( ( ( Component )items.elementAt( j ) ).focusable ) {
                            prev = j;
                            break;
                        }
                    }
                }
                if ( prev != -1 ) {
                    select( prev );
                    b = true;
                    break;
                }
            }
            final int flags = getScrollFlags();
            // Bit 1 means scroll is above 0; the step is capped by scroll, so it never goes
            // negative.
            if ( ( flags & 1 ) > 0 ) {
                scroll -= ( scroll > scrollStep ? scrollStep : scroll );
            } else {
                // wrap around to the last focusable item
                int last = -1;
                for ( int j = items.size() - 1; j >= 0; --j ) {
                    if ( ( ( Component )items.elementAt( j ) ).focusable ) {
                        last = j;
                        break;
                    }
                }
                select( last );
            }
            b = true;
            break;
        }
        }

        return b;
    }

    public final int getScrollRange() {
        return measureContent() - listHeight;
    }

    /**
     * Bit 1 means the list is scrolled away from the top, and bit 2 means content continues below
     * the visible list. All item heights are summed on every call.
     */
    private int getScrollFlags() {
        int res = 0;
        if ( scroll > 0 ) res = 1;
        if ( scroll + listHeight  < measureContent() ) res |= 2;
        return res;
    }
    
    /**
     * The first focusable item added while nothing is selected receives focus and becomes the
     * selection.
     */
    public final void addItem( Component item ) {
        items.addElement( item );
        if ( item.focusable && this.selected == -1 ) {
            item.focus();
            selected = items.size() - 1;
        }
    }
    
    /**
     * Inserts at slot 3 and moves selected up by one when it sat at or after that slot, so it
     * keeps pointing to the same item.
     */
    public final void addItem( Component item, int i ) {
        items.insertElementAt( item, 3 );
        if ( selected == -1 ) {
            if ( item.focusable ) {
                item.focus();
                selected = 3;
            }
        } else if ( selected >= 3 ) {
            ++selected;
        }
    }
    
    /**
     * Removes slot 3, lowering selected by one when it was at or after that slot.
     */
    public final void removeItem( int index ) {
        if ( selected >= 3 ) --selected;
        items.removeElementAt( 3 );
    }

    private int measureContent() {
        int result = 0;
        for ( int i = 0; i < items.size(); ++i ) {
            result += ( ( Component )items.elementAt( i ) ).getHeight();
        }
        return result;
    }
    
    /**
     * Moves focus from the old item to i and sets needsLayout, so the next draw scrolls it into
     * view; selecting the current index does nothing.
     */
    public final void select( int i ) {
        if ( i != selected ) {
            if ( selected >= 0 && selected < items.size() ) ( ( Component )items.elementAt( selected ) ).unfocus();
            selected = i;
            ( ( Component )items.elementAt( selected ) ).focus();
            needsLayout = true;
        }
    }
    
    public final Vector getItems() {
        return items;
    }
    
    /**
     * Empties and drops the item list; draw, handleKey and the item methods all read items, so
     * none of them may be called afterwards.
     */
    public final void dispose() {
        if ( items != null ) {
            items.removeAllElements();
            items = null;
        }
    }
}
