/*
 * Base for drawable screen items. Each instance keeps its own height, top offset and focus flag,
 * and subclasses paint themselves with shared helpers for background, frame, aligned text and
 * sizing. Those helpers forward to ProgramScreen's font and metrics. Each instance reads
 * ProgramScreen.font when it is constructed, so the font must be set before the first component is
 * created.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component
{
    /**
     * Static, so every instance shares it; drawAligned overwrites it on each call.
     */
    private static int textX;
    /**
     * Read once per instance at construction, so later font changes do not reach components that
     * already exist.
     */
    public final int fontHeight = ProgramScreen.font.getTextHeight();
    public int align = 0;
    public int height = 0;
    public static int areaWidth;
    public static int areaHeight;
    public int backgroundColor = 0xF3F7FD;
    private int focusColor = 0x9F9BFD;
    public boolean focusable = false;
    public int top = 0;
    protected boolean visible = false;
    private boolean focused = false;
    /**
     * Captured when the class is first initialized, so ProgramScreen.hasPim and timeSync must
     * already be set by then.
     */
    public static boolean reminderSync = ProgramScreen.hasPim && ProgramScreen.timeSync;

    public final int getHeight()
        {
            return height;
        }

    public final boolean isFocused()
        {
            return focused;
        }

    protected boolean handleKey( int key )
        {
            return false;
        }

    public abstract void paint( Graphics g );

    /**
     * Has no effect unless focusable is true, so a non-focusable item never takes focusColor.
     */
    public final void focus()
        {
            if ( focusable )
            {
                focused = true;
            }
        }

    public final void unfocus()
        {
            if ( focusable )
            {
                focused = false;
            }
        }

    private int currentBackground()
        {
            if ( focused )
            {
                return focusColor;
            }
            return backgroundColor;
        }

    protected final void drawBackground( Graphics g )
        {
            // the default background colour is left unpainted
            if ( currentBackground() != 0xF3F7FD )
            {
                g.setColor( currentBackground() );
                // Fills the full area width, from top down to height; a focused item is filled
                // with focusColor.
                g.fillRect( 0, top, areaWidth, height );
            }
        }

    /**
     * Draws a three-tone border: a narrow vertical rectangle just inside each side, then a pair of
     * horizontal lines one and two pixels inside the top and bottom edges.
     */
    protected static void drawFrame( Graphics g, int x, int y, int width, int height )
        {
            g.setColor( 251, 202, 106 );
            g.drawRect( x + 1, y + 2, 1, height - 3 );
            g.drawRect( x + width - 2, y + 2, 1, height - 3 );
            g.setColor( 229, 151, 0 );
            g.drawLine( x + 1, y + 1, x + width - 1, y + 1 );
            g.drawLine( x + 1, y + height - 1, x + width - 1, y + height - 1 );
            g.setColor( 248, 179, 48 );
            g.drawLine( x + 1, y + 2, x + width - 1, y + 2 );
            g.drawLine( x + 1, y + height - 2, x + width - 1, y + height - 2 );
        }

    // align: 2 = right, 1 = centre, anything else = left
    protected final void drawAligned( Graphics g, String text, int y, int align )
        {
            // Example with areaWidth 176 and a 40-pixel text: right alignment gives x 120, centre
            // gives 88 - 20 + 1 = 69, and left gives 18.
            if ( align == 2 )
            {
                textX = areaWidth - ProgramScreen.stringWidth( text ) - 16;
            } else if ( align == 1 )
            {
                textX = areaWidth / 2 - ProgramScreen.stringWidth( text ) / 2 + 1;
            } else
            {
                textX = 18;
            }
            ProgramScreen.drawText( g, text, textX, y );
        }

    protected static void drawString( Graphics g, String text, int x, int y )
        {
            ProgramScreen.drawText( g, text, x, y );
        }

    protected static int stringWidth( String text )
        {
            return ProgramScreen.stringWidth( text );
        }

    public static int bytesWidth( byte[] data )
        {
            return ProgramScreen.bytesWidth( data );
        }

    protected static int charWidth( char ch )
        {
            return ProgramScreen.charWidth( ch );
        }

    // mode: 0 = one line, 1 = one row, 2 = one line with padding
    protected final void setHeightMode( int mode )
        {
            if ( mode == 0 )
            {
                height = ProgramScreen.lineHeight;
                return;
            }
            if ( mode == 1 )
            {
                height = rowHeight();
                return;
            }
            // Any other mode leaves height unchanged.
            if ( mode == 2 )
            {
                height = ProgramScreen.lineHeight + 4;
            }
        }

    protected static int rowHeight()
        {
            // The result is never below 13: a lineHeight of 11 gives 13, and 15 gives 15.
            if ( ProgramScreen.lineHeight > 13 )
            {
                return ProgramScreen.lineHeight;
            }
            return 13;
        }

    protected static int paddedLineHeight()
        {
            return ProgramScreen.lineHeight + 4;
        }

    public final void setLines( int count )
        {
            // Each line takes the font height plus the line gap, with one extra pixel overall.
            // Height 12, gap 2 and three lines give 43; zero lines give 1.
            height = ( fontHeight + ProgramScreen.font.getLineGap() ) * count + 1;
        }

    public static void setTextClip( int x, int y, int width, int height )
        {
            ProgramScreen.setTextClip( x, y, width, height );
        }
}
