/*
 * Measures and draws text with the medium and small system fonts. drawBytes decodes bytes through
 * ProgramScreen.bytesToString and draws them one character at a time inside a clip rectangle that
 * is kept in fields rather than set on the Graphics.
 */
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

    public TextRenderer(int width, int height) {
        clipWidth = width;
        clipHeight = height;
        normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public final void setClip(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    public final void drawBytes(Graphics g, byte data[], int x, int y) {
        drawBytes(g, data, x, y, -1, false);
    }

	public final void drawBytes(Graphics g, byte[] bytes, int xOffset, int yOffset, int colorThreshold, boolean wrapLines) {
		g.setFont(this.normalFont);
		char[] chars = ProgramScreen.bytesToString(bytes).toCharArray();
		int currentX = xOffset;
		int currentY = yOffset;
		int lineCount = 0;
		int charIndex = 0;
		for(int charCount = chars.length; charIndex < charCount; charIndex++) {
			char currentChar = chars[charIndex];
			int charOffset = this.charWidth(currentChar);
			
			// Characters ending left of clipX are skipped but still advance x.
			if(currentX + charOffset <= this.clipX) {
				currentX += charOffset + this.spacing();
				continue;
			}
			
			if(currentX + charOffset >= this.clipX + this.clipWidth && wrapLines) {
				lineCount++;
				currentX = xOffset;
				currentY += this.getTextHeight() + 1;
			}
			
			// Drawing stops entirely at the first character whose line lies above clipY or starts
			// at or below clipHeight.
			if(currentY + this.getTextHeight() <= this.clipY || currentY >= this.clipHeight) {
				return;
			}
			
			// on the first line the leading characters get their own colour
			if(colorThreshold >= 0 && lineCount < 1 && charIndex < colorThreshold) {
				g.setColor(Colors.colorSelect);
			} else if(colorThreshold >= 0 && lineCount < 1) {
				g.setColor(Colors.colorFg);
			}
			
			// With colorThreshold -1 no colour is set here, so the caller's colour is used.
			g.drawChar(currentChar, currentX, currentY, Graphics.TOP | Graphics.LEFT);
			currentX += charOffset + this.spacing();
		}
				
	}

    public final int bytesWidth(byte[] bytes) {
        return normalFont.stringWidth(ProgramScreen.bytesToString(bytes));
    }

    public final int getClockWidth() {
        return normalFont.charWidth('0') * 5 + normalFont.charWidth(':');
    }

    public final int charWidth(int c) {
        return normalFont.charWidth((char)c);
    }

    public final int getDigitWidth() {
        return smallFont.charWidth('0');
    }

    /**
     * The extra gap the font puts between two characters, taken as the width of "00" minus two
     * single zeros.
     */
    public final int spacing() {
        return normalFont.stringWidth("00") - (normalFont.charWidth('0') << 1);
    }
    
    public final int getLineGap() {
    	return 1;
    }

    public final void drawDigits(Graphics g, String text, int x, int y) {
        g.setFont(smallFont);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Line height used by drawBytes, two pixels under the font height.
     */
    public final int getTextHeight() {
        return normalFont.getHeight() - 2;
    }

    public final int getDigitHeight() {
        return smallFont.getHeight() - 4;
    }
}
