package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer extends Drawable {
    private Font normalFont;
    private Font smallFont;
	private int clipX = 0;
	private int clipY = 0;
	private int clipWidth;
	private int clipHeight;

    public TextRenderer(int i, int j) {
        clipWidth = i;
        clipHeight = j;
        normalFont = Font.getFont(0, 0, 0);
        smallFont = Font.getFont(0, 0, 8);
    }

    public final void fillRect(int i, int j, int k, int l) {
        clipX = i;
        clipY = j;
        clipWidth = k;
        clipHeight = l;
    }

    public final void drawBitmap(Graphics g, byte abyte0[], int i, int j) {
        drawBitmapClipped(g, abyte0, i, j, -1, false);
    }

	public final void drawBitmapClipped(Graphics g, byte[] bytes, int xOffset, int yOffset, int colorThreshold, boolean wrapLines) {
		g.setFont(this.normalFont);
		char[] chars = ProgramScreen.bytesToString(bytes).toCharArray();
		int currentX = xOffset;
		int currentY = yOffset;
		int lineCount = 0;
		int charIndex = 0;
		for(int charCount = chars.length; charIndex < charCount; charIndex++) {
			char currentChar = chars[charIndex];
			int charOffset = this.getItemOffset(currentChar);
			
			if(currentX + charOffset <= this.clipX) {
				currentX += charOffset + this.spacing();
				continue;
			}
			
			if(currentX + charOffset >= this.clipX + this.clipWidth && wrapLines) {
				lineCount++;
				currentX = xOffset;
				currentY += this.getScrollPos() + 1;
			}
			
			if(currentY + this.getScrollPos() <= this.clipY || currentY >= this.clipHeight) {
				return;
			}
			
			// on the first line the leading characters get their own colour
			if(colorThreshold >= 0 && lineCount < 1 && charIndex < colorThreshold) {
				g.setColor(Colors.colorSelect);
			} else if(colorThreshold >= 0 && lineCount < 1) {
				g.setColor(Colors.colorFg);
			}
			
			g.drawChar(currentChar, currentX, currentY, Graphics.TOP | Graphics.LEFT);
			currentX += charOffset + this.spacing();
		}
				
	}

    public final int parseRecord(byte[] bytes) {
        return normalFont.stringWidth(ProgramScreen.bytesToString(bytes));
    }

    public final int getItemCount() {
        return normalFont.charWidth('0') * 5 + normalFont.charWidth(':');
    }

    public final int getItemOffset(int itemIndex) {
        return normalFont.charWidth((char)itemIndex);
    }

    public final int getWidth() {
        return smallFont.charWidth('0');
    }

    public final int spacing() {
        return normalFont.stringWidth("00") - (normalFont.charWidth('0') << 1);
    }
    
    public final int getHeight() {
    	return 1;
    }

    public final void drawText(Graphics g, String s, int i, int j) {
        g.setFont(smallFont);
        g.drawString(s, i, j, 20);
    }

    public final int getScrollPos() {
        return normalFont.getHeight() - 2;
    }

    public final int getMaxScroll() {
        return smallFont.getHeight() - 4;
    }
}
