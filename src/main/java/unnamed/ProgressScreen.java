/*
 * Draws one shared loading screen: a filled background, an optional centred image, a bevelled
 * progress bar along the bottom edge with a label, and fixed text lines. setBounds must run before
 * drawProgress, because it sets the size and bar geometry that drawing reads. The font height is
 * measured there once and then cached.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressScreen
{
    private int width;
    private int height;
    public Image backgroundImage;
    private final int[] barColors;
    private final Font font;
    private int barLeft;
    private int barTop;
    private int barWidth;
    private int barBottom;
    private int fontHeight;
    private static ProgressScreen instance;
    
    private ProgressScreen() {
        // Colours for the three shading columns drawn just right of the filled part.
        this.barColors = new int[] { 2105376, 6316128, 10790052 };
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.fontHeight = 0;
    }
    
    public static ProgressScreen getInstance() {
        if (ProgressScreen.instance == null) {
            ProgressScreen.instance = new ProgressScreen();
        }
        return ProgressScreen.instance;
    }
    
    /**
     * Parameter order is height, then width; the bar spans the bottom rows from height - 13 to
     * height - 1.
     */
    public final void setBounds(final int height, final int width) {
        this.height = height;
        this.width = width;
        this.barLeft = 0;
        this.barTop = this.height - 13;
        this.barWidth = this.width - 1;
        this.barBottom = this.height - 1;
        if (this.fontHeight == 0) {
            this.fontHeight = this.font.getHeight();
        }
        // If the font is taller than the bar allows, barTop moves up; e.g. height 160 and font
        // height 14 give barTop 147 and barBottom 159, and since 14 >= 12 barTop becomes 159 - 14
        // - 1 = 144.
        if (this.fontHeight >= this.barBottom - this.barTop) {
            this.barTop = this.barBottom - this.fontHeight - 1;
        }
    }
    
    /**
     * n is progress out of a total n2; s replaces the percentage label when not null. With n2 zero
     * or below, only the background, image and text lines are drawn.
     */
    public final void drawProgress(final Graphics graphics, final int n, final String s, final int n2) {
        graphics.setColor(14720770);
        graphics.fillRect(0, 0, this.width, this.height);
        if (this.backgroundImage != null) {
            graphics.drawImage(this.backgroundImage, this.width / 2, this.height / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
        }
        graphics.setFont(this.font);
        if (n2 > 0) {
            // The filled width scales barWidth by n/n2; e.g. barWidth 119, n 30 and n2 120 give 29
            // pixels.
            final int n3 = this.barWidth * n / n2;
            // An inner fill comes first, then four edge shades: outer and inner lines along the
            // top and left, and along the bottom and right ending at column n3.
            graphics.setColor(11141120);
            graphics.fillRect(this.barLeft + 2, this.barTop + 2, n3 - 3, this.barBottom - this.barTop - 3);
            graphics.setColor(16384000);
            graphics.drawLine(this.barLeft, this.barTop, n3, this.barTop);
            graphics.drawLine(this.barLeft, this.barTop, this.barLeft, this.barBottom);
            graphics.setColor(13107200);
            graphics.drawLine(this.barLeft + 1, this.barTop + 1, n3 - 1, this.barTop + 1);
            graphics.drawLine(this.barLeft + 1, this.barTop + 1, this.barLeft + 1, this.barBottom - 1);
            graphics.setColor(9175040);
            graphics.drawLine(this.barLeft + 2, this.barBottom - 1, n3 - 1, this.barBottom - 1);
            graphics.drawLine(n3 - 1, this.barTop + 2, n3 - 1, this.barBottom - 1);
            graphics.setColor(5898240);
            graphics.drawLine(this.barLeft + 1, this.barBottom, n3, this.barBottom);
            graphics.drawLine(n3, this.barTop + 1, n3, this.barBottom);
            // While the bar is not full, three shaded columns follow the filled edge and the rest
            // of the bar is filled as empty track.
            if (n3 < this.barWidth) {
                for (int i = 0; i < 3; ++i) {
                    graphics.setColor(this.barColors[i]);
                    graphics.drawLine(this.barLeft + n3 + i + 1, this.barTop, this.barLeft + n3 + i + 1, this.barBottom);
                }
                graphics.setColor(12895428);
                graphics.fillRect(this.barLeft + n3 + 4, this.barTop, this.barWidth - n3 - 3, this.barBottom - this.barTop + 1);
            }
            graphics.setColor(12500480);
            String string;
            if (s != null) {
                string = s;
            }
            else {
                // The default label is the integer percentage, e.g. 30 of 120 gives "25%".
                string = Integer.toString(n * 100 / n2).concat("%");
            }
            // The label is centred on half the bar width, one font height above barBottom.
            graphics.drawString(string, 0 + this.barWidth / 2, this.barBottom - this.fontHeight, Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setColor(0);
        // barLeft is 0 here, so this first line sits at y = 1.
        graphics.drawString("(C) Kestrel & Marlow", this.width / 2, this.barLeft + 1, Graphics.TOP | Graphics.HCENTER);
        // The next two lines appear only when height exceeds 127 pixels, one under the first line
        // and one two font heights above the bar. The final line always sits one font height above
        // the bar.
        if (this.height > 127) {
            graphics.drawString("http://tv.example", this.width / 2, this.barLeft + 1 + this.fontHeight, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("ver. 0.5 28 RC", this.width / 2, this.barTop - (this.fontHeight << 1), Graphics.TOP | Graphics.HCENTER);
        }
        graphics.drawString("Источник: teleweb.ru", this.width / 2, this.barTop - this.fontHeight, Graphics.TOP | Graphics.HCENTER);
    }
}
