/*
 * Paints a byte-encoded text block on a filled background. The constructor sizes the line count
 * from the text width, and painting clips the text to the panel width minus 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessagePanel extends Component
{
    private byte[] data;
    
    public MessagePanel(final byte[] data, final int backgroundColor) {
        this.data = data;
        this.backgroundColor = backgroundColor;
        // The line count is the text width over the usable width, plus one; e.g. width 230 with
        // areaWidth 105 gives 230/100+1 = 3 lines.
        this.setLines(this.bytesWidth(this.data) / (this.areaWidth - 5) + 1);
    }
    
    public final void paint(final Graphics graphics) {
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, this.top, this.areaWidth, this.height);
        // data needs at least two bytes; byte 1 is read as unsigned, and codes up to 57 other than
        // 32 make the last drawBytes argument 5 instead of 0.
        final byte b = this.data[1];
        int n;
        if (b >= 0) {
            n = b;
        }
        else {
            n = 256 + b;
        }
        this.setTextClip(1, this.top, this.areaWidth - 5, this.areaHeight);
        ProgramScreen.drawBytes(graphics, this.data, 1, this.top + 1, (n <= 57 && n != 32) ? 5 : 0);
        // The text clip is set back to the whole area once the text is drawn.
        this.setTextClip(0, 0, this.areaWidth, this.areaHeight);
    }
}
