/*
 * Renders text from packed rectangle fonts. The constructor parses a main font, indexed by
 * character code minus 32, and a 12-glyph digit font into per-glyph rectangle tables plus one
 * width per glyph. drawBytes lays out byte strings left to right against a clip window set by the
 * constructor or setClip; it can wrap to new lines and highlight a prefix. drawDigits draws
 * numeric strings with the digit font. The width helpers read the same tables, so measuring and
 * drawing advance by the same glyph width plus gap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PixelFont extends Drawable
{
    /**
     * Indexed as [x, y, width, height][glyph][rect]; a glyph record with a zero count leaves its
     * entries null.
     */
    private byte[][][] glyphRects;
    private int gap2;
    private int clipHeight;
    private int clipWidth;
    private byte[] widths;
    private int charGap;
    private int height2;
    private int height;
    private int lineGap;
    private byte[][][] glyphRects2;
    private byte[] widths2;
    private int clipX;
    private int clipY;
    
    // A font record starts with height, character gap and line gap, followed per glyph by a
    // rectangle count and that many (x, y, width, height) rectangles; a zero count is an empty glyph.
    public PixelFont(final byte[] array, final byte[] array2, final int n, final int n2) {
        this.clipX = 0;
        this.clipY = 0;
        this.height = array[0];
        this.charGap = array[1];
        this.lineGap = array[2];
        final int length = array.length - 3;
        // n3 is the glyph index and is incremented once per record, empty or not, so an empty
        // glyph still takes up its index.
        int n3 = -1;
        this.glyphRects = new byte[4][256][];
        this.widths = new byte[256];
        for (int i = 3; i < length; ++i) {
            ++n3;
            final byte count = array[i];
            if (count != 0) {
                this.glyphRects[0][n3] = new byte[count];
                this.glyphRects[1][n3] = new byte[count];
                this.glyphRects[2][n3] = new byte[count];
                this.glyphRects[3][n3] = new byte[count];
                byte width = 0;
                // i steps past the count byte, then moves four bytes per rectangle; the decrement
                // after the loop cancels the for loop's own ++i.
                ++i;
                for (int j = 0; j < count; ++j) {
                    this.glyphRects[0][n3][j] = array[i];
                    this.glyphRects[1][n3][j] = array[i + 1];
                    this.glyphRects[2][n3][j] = array[i + 2];
                    // The width is the farthest right edge among the rectangles. For example,
                    // rectangles at x 0 width 3 and at x 2 width 2 give max(3, 4) = 4. The sum is
                    // cast to byte.
                    width = maxByte((byte)(array[i] + array[i + 2]), width);
                    this.glyphRects[3][n3][j] = array[i + 3];
                    i += 4;
                }
                this.widths[n3] = width;
                --i;
            }
            else {
                this.widths[n3] = 0;
            }
        }
        // Glyph 0 (space) takes the width of glyph 13, so drawBytes and bytesWidth advance over a
        // space by that width; drawBytes never draws glyph 0.
        this.widths[0] = this.widths[13];
        // The digit font record uses the same layout with 12 glyphs.
        this.height2 = array2[0];
        this.gap2 = array2[1];
        final int length2 = array2.length - 3;
        int n4 = -1;
        this.glyphRects2 = new byte[4][12][];
        this.widths2 = new byte[12];
        for (int k = 3; k < length2; ++k) {
            ++n4;
            final byte count2 = array2[k];
            if (count2 != 0) {
                this.glyphRects2[0][n4] = new byte[count2];
                this.glyphRects2[1][n4] = new byte[count2];
                this.glyphRects2[2][n4] = new byte[count2];
                this.glyphRects2[3][n4] = new byte[count2];
                byte width2 = 0;
                ++k;
                for (int l = 0; l < count2; ++l) {
                    this.glyphRects2[0][n4][l] = array2[k];
                    this.glyphRects2[1][n4][l] = array2[k + 1];
                    this.glyphRects2[2][n4][l] = array2[k + 2];
                    width2 = maxByte((byte)(array2[k] + array2[k + 2]), width2);
                    this.glyphRects2[3][n4][l] = array2[k + 3];
                    k += 4;
                }
                this.widths2[n4] = width2;
                --k;
            }
            else {
                this.widths2[n4] = 0;
            }
        }
        // The last two constructor arguments become the initial clip width and height, with the
        // clip origin at 0,0.
        this.clipWidth = n;
        this.clipHeight = n2;
    }
    
    public final void setClip(final int clipX, final int clipY, final int clipWidth, final int clipHeight) {
        this.clipX = clipX;
        this.clipY = clipY;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }
    
    public final void drawBytes(final Graphics graphics, final byte[] data, final int x, final int y) {
        // Passes -1 and false, so the Graphics colour is not changed and no wrapping happens.
        this.drawBytes(graphics, data, x, y, -1, false);
    }
    
    /**
     * The glyph index is the unsigned byte minus 32, so bytes below 32 give a negative index into
     * widths.
     */
    public final void drawBytes(final Graphics graphics, final byte[] data, int x, int y, final int colored, final boolean wrap) {
        final int length = data.length;
        final int left = x;
        int line = 0;
        for (int i = 0; i < length; ++i) {
            final int glyph = toUnsigned(data[i]) - 32;
            final byte width = this.widths[glyph];
            // Space, zero-width glyphs and glyphs ending at or left of clipX are not drawn, but
            // still advance x by width plus charGap.
            if (glyph != 0 && width != 0 && x + width > this.clipX) {
                // With wrap on, a glyph whose right edge reaches clipX + clipWidth starts a new
                // line at the starting x, one height plus lineGap lower.
                if (x + width >= this.clipX + this.clipWidth && wrap) {
                    ++line;
                    x = left;
                    y += this.height + this.lineGap;
                }
                // A glyph is drawn only while y + height > clipY and y < clipHeight; the first
                // glyph failing this ends the call and drops the rest of the string.
                if (y + this.height > this.clipY && y < this.clipHeight) {
                    // Only the first line is coloured: glyphs before index colored get the highlight colour.
                    if (colored >= 0 && line < 1 && i < colored) {
                        graphics.setColor(Colors.colorSelect);
                    }
                    else if (colored >= 0 && line < 1) {
                        graphics.setColor(Colors.colorFg);
                    }
                    final int rectCount = this.glyphRects[0][glyph].length;
                    for (int j = 0; j < rectCount; ++j) {
                        graphics.fillRect(x + this.glyphRects[0][glyph][j], y + this.glyphRects[1][glyph][j], this.glyphRects[2][glyph][j], this.glyphRects[3][glyph][j]);
                    }
                    // continue skips the shared advance below, so a drawn glyph advances x only
                    // once.
                    x += width + this.charGap;
                    continue;
                }
                return;
            }
            x += width + this.charGap;
        }
    }
    
    /**
     * Adds width plus charGap for every byte, including after the last one; e.g. glyph widths 4
     * and 5 with charGap 1 give 11.
     */
    public final int bytesWidth(final byte[] data) {
        int width = 0;
        for (int i = 0; i < data.length; ++i) {
            width += this.widths[toUnsigned(data[i]) - 32] + this.charGap;
        }
        return width;
    }
    
    public final int getTextHeight() {
        return this.height;
    }
    
    /**
     * The width of five glyph-0 digits, glyph 11 and six gaps; e.g. widths 5 and 2 with gap2 1
     * give 6 + 25 + 2 = 33.
     */
    public final int getClockWidth() {
        return this.gap2 * 6 + this.widths2[0] * 5 + this.widths2[11];
    }
    
    public final int charWidth(final int c) {
        return this.widths[c - 32] + this.charGap;
    }
    
    public final int getDigitWidth() {
        return this.widths2[0] + this.gap2;
    }
    
    public final int getLineGap() {
        return this.lineGap;
    }
    
    public final int getDigitHeight() {
        return this.height2;
    }
    
    // Digits map to glyphs 0-9 and '.' to glyph 11; a space advances by the width of glyph 10.
    public final void drawDigits(final Graphics graphics, final String s, int n, final int n2) {
        // getBytes uses the platform default encoding.
        final byte[] bytes = s.getBytes();
        for (int length = bytes.length, i = 0; i < length; ++i) {
            final int unsigned = toUnsigned(bytes[i]);
            if (unsigned == 32) {
                n += this.widths2[10] + this.gap2;
            }
            else {
                int n3;
                // '.' (46) becomes 46 - 35 = 11; every other non-space character is taken as code
                // minus 48, so only '0' to '9' land on digit glyphs.
                if (unsigned == 46) {
                    n3 = unsigned - 35;
                }
                else {
                    n3 = unsigned - 48;
                }
                final int rectCount = this.glyphRects2[0][n3].length;
                for (int j = 0; j < rectCount; ++j) {
                    graphics.fillRect(n + this.glyphRects2[0][n3][j], n2 + this.glyphRects2[1][n3][j], this.glyphRects2[2][n3][j], this.glyphRects2[3][n3][j]);
                }
                // x advances by this glyph's own width plus gap2, so spacing follows each digit's
                // width.
                n += this.widths2[n3] + this.gap2;
            }
        }
    }
    
    private static byte maxByte(final byte b, final byte b2) {
        byte b3;
        if (b >= b2) {
            b3 = b;
        }
        else {
            b3 = b2;
        }
        return b3;
    }
    
    /**
     * Maps a signed byte to 0..255; e.g. -1 becomes 255.
     */
    private static int toUnsigned(final byte b) {
        int n;
        if (b < 0) {
            n = 256 + b;
        }
        else {
            n = b;
        }
        return n;
    }
}
