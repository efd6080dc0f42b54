/*
 * Draws a push button as a bevelled, gradient-filled box with a centred caption, and flips a
 * pressed flag on the fire key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends Component {
	private String caption;
	private boolean pressed;
	private int itemHeight;

	public ButtonItem(String s) {
		this(s, 1);
	}

	/**
	 * flag is the alignment: 0 is the left half, 2 the right half and any other value full width;
	 * every alignment except 2 sets height mode 1.
	 */
	public ButtonItem(String s, int flag) {
		if(flag != 2)
			setHeightMode(1);
		itemHeight = rowHeight();
		align = flag;
		caption = s;
		focusable = true;
	}
	public final void setPressed(boolean flag) {
		pressed = flag;
	}

	public final boolean isPressed() {
		return pressed;
	}

	public final void paint(Graphics g) {
		int i = 5;
		// For areaWidth 128, j is 57, so a left button spans x 5 to 62 and a right one starts at
		// 128 - 57 - 6 = 65.
		int j = areaWidth / 2 - 7;
		int k = stringWidth(caption);
		int l = 0;
		if(align == 0) {
			l = 5 + j / 2 - k / 2;
		} else if(align == 2) {
			i = areaWidth - j - 6;
			l = areaWidth - 6 - j / 2 - k / 2;
			top -= itemHeight;
		} else {
			j = areaWidth - 11;
			l = areaWidth / 2 - k / 2;
		}
		byte byte0 = 1;
		int k1 = i;
		int i2 = top + byte0;
		int j2 = j;
		int k2 = itemHeight - 2 * byte0;
		int l2 = i2 + k2;
		int i3 = k1 + j2;
		// Light lines on the top and left and dark ones on the right and bottom frame the gradient
		// fill.
		g.setColor(148, 149, 162);
		g.drawLine(k1, l2 - byte0, k1, i2 + byte0);
		g.drawLine(k1 + byte0, i2, i3 - byte0, i2);
		g.setColor(90, 91, 100);
		g.drawLine(i3, i2 + byte0, i3, l2 - byte0);
		g.drawLine(i3 - byte0, l2, k1 + byte0, l2);
		ProgramScreen.fillGradient(g, k1, i2, i3, l2, 0xffffff, 0xbcd4f6, 2);
		if(isFocused())
			drawFrame(g, k1, i2, j2, k2);
		int j1 = top + itemHeight / 2 - fontHeight / 2;
		g.setColor(0);
		drawString(g, caption, l + 1, j1 + 1);
	}

	public final boolean handleKey(int i) {
		if(i == ProgramScreen.fireKey) {
			pressed = !pressed;
			return true;
		} else {
			return super.handleKey(i);
		}
	}
}
