/*
 * Draws a 4-pixel-wide vertical scroll gauge. Four shaded track columns run barHeight pixels down
 * from the origin. A thumb is drawn over them, with its top scaled from a position and its length
 * scaled from the track length, both against maxValue.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GaugeBar
{
    private int originX;
    private int originY;
    private int barHeight;
    private int maxValue;
    
    public GaugeBar(final int originX, final int originY, final int barHeight, final int maxValue) {
        this.originX = originX;
        this.originY = originY;
        this.barHeight = barHeight;
        this.maxValue = maxValue;
    }
    
    /**
     * n is a position in 0..maxValue; a maxValue of zero makes the divisions below throw
     * ArithmeticException.
     */
    public final void drawGauge(final Graphics graphics, final int n) {
        graphics.setColor(8692932);
        graphics.drawLine(this.originX, this.originY, this.originX, this.originY + this.barHeight);
        graphics.setColor(10468568);
        graphics.drawLine(this.originX + 1, this.originY, this.originX + 1, this.originY + this.barHeight);
        graphics.setColor(12901362);
        graphics.drawLine(this.originX + 2, this.originY, this.originX + 2, this.originY + this.barHeight);
        graphics.setColor(15202303);
        graphics.drawLine(this.originX + 3, this.originY, this.originX + 3, this.originY + this.barHeight);
        // Position and thumb size pass through a percentage step with integer division. Example:
        // barHeight 50, maxValue 200 and n 100 give n2 50, thumbTop originY+25, n3 52 and n4 13,
        // so the thumb covers originY+24 to originY+38.
        final int n2 = n * 100 / this.maxValue;
        final int n3 = (this.barHeight + 2) * 100 / this.maxValue;
        // max(1, ...) keeps the thumb top at least one pixel below the track top when n is 0.
        final int thumbTop = this.originY + Math.max(1, n2 * this.barHeight / 100);
        int n4;
        // The thumb length is forced to 2 pixels when rounding gives 0, and is capped at the track
        // length.
        if ((n4 = n3 * this.barHeight / 100) == 0) {
            n4 = 2;
        }
        else if (n4 > this.barHeight) {
            n4 = this.barHeight;
        }
        graphics.setColor(12895487);
        graphics.drawLine(this.originX, thumbTop - 1, this.originX, thumbTop - 1 + n4 + 1);
        graphics.setColor(7369471);
        graphics.drawLine(this.originX + 1, thumbTop - 1, this.originX + 1, thumbTop - 1 + n4 + 1);
        graphics.setColor(4079350);
        graphics.drawLine(this.originX + 2, thumbTop - 1, this.originX + 2, thumbTop - 1 + n4 + 1);
        graphics.setColor(1118681);
        graphics.drawLine(this.originX + 3, thumbTop - 1, this.originX + 3, thumbTop - 1 + n4 + 1);
    }
}
